/*
 * Provides an EditText that, while empty, draws a search icon and the hint 搜索 side by side,
 * centred in the view. The constructor reads the size and colour attributes first, then builds the
 * paint from them. The icon is loaded on attach and released on detach, and onDraw adds the hint
 * after the normal drawing.
 */
package com.garnefen.psc.utis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.garnefen.psc.R;

public class SearchView extends AppCompatEditText {
    public Drawable icon = null;   			        // 左边的图标
    public float iconSize = 0;                         // 图标尺寸
    public float textSize = 0;
    public Paint textPaint;
    public int textColor = 0xFF000000;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initPaint, which uses the colour and size they set.
        readAttributes(context, attrs);
        initPaint();
    }

    public final void drawHint(Canvas canvas) {
        if(getText().toString().length() == 0) {
            // 输入为空时居中绘制图标和提示文字
            float textWidth = textPaint.measureText("搜索");
            float textHeight = getTextHeight(textPaint);

            // The icon, an 8 px gap and the text are centred as one block: with a width of 300, an
            // icon of 48 and text of 56, iconX is (300-48-56-8)/2 = 94.
            float iconX = (getWidth() - iconSize- textWidth-8) / 2;
            float iconY = (getHeight() - iconSize) / 2;
            canvas.save();
            canvas.translate(getScrollX() + iconX, getScrollY() + iconY);

            if(icon != null) {
                icon.draw(canvas);
            }

            // textY is the bottom of a vertically centred text box. Subtracting the font's bottom
            // gives the baseline, and iconY is subtracted because the canvas is already shifted by
            // it.
            float textY = getHeight() - (getHeight() - textHeight) / 2;
            canvas.drawText("搜索", getScrollX() + iconSize+8, getScrollY() + textY - textPaint.getFontMetrics().bottom - iconY, textPaint);

            canvas.restore();
        }
    }

    public final void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // 获取xml中定义的属性值
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.searchedit);

        float density = context.getResources().getDisplayMetrics().density;
        // The default is 18 dp in pixels plus half a pixel, so 54.5 at density 3, which setBounds
        // cuts to 54.
        iconSize = array.getDimension(R.styleable.searchedit_searchIconSize, 18 * density + 0.5f);
        textColor = array.getColor(R.styleable.searchedit_searchTextColor, 0xFF848484);
        textSize = array.getDimension(R.styleable.searchedit_searchTextSize, 14 * density + 0.5f);

        array.recycle();
    }

    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom-fm.top;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 如果没设置图标，则加载默认图标
        if(icon == null) {
            try {
                icon = this.getContext().getResources().getDrawable(R.mipmap.search);
                // A drawable draws nothing until it has bounds; any failure leaves icon null, and
                // then only the text is drawn.
                icon.setBounds(0, 0, (int)iconSize, (int)iconSize);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if(icon != null) {
            // Setting icon back to null makes the next attach load it again.
            icon.setCallback(null);
            icon = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHint(canvas);
    }

}
