// Stand-in for the LSettingView library's LSettingItem, written for this build from its callers.
package com.leon.lib.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the text of the layout attribute leftText (app namespace) and an arrow on the
 * right (rightStyle iconShow, the only style the layouts use). A tap calls click with false.
 */
public class LSettingItem extends LinearLayout {

    public interface OnLSettingItemClick {
        void click(boolean isChecked);
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private OnLSettingItemClick mOnLSettingItemClick;

    public LSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, dp(12), pad, dp(12));

        TextView leftText = new TextView(context);
        // Only leftText is read; the library's item also honours other attributes, such as its
        // left icon, which are ignored here.
        leftText.setText(text(attrs, "leftText"));
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        addView(arrow);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLSettingItemClick != null) {
                    mOnLSettingItemClick.click(false);
                }
            }
        });
    }

    public void setmOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        mOnLSettingItemClick = onLSettingItemClick;
    }

    private CharSequence text(AttributeSet attrs, String name) {
        if (attrs == null) {
            return "";
        }
        int id = attrs.getAttributeResourceValue(NS, name, 0);
        if (id != 0) {
            return getContext().getText(id);
        }
        String value = attrs.getAttributeValue(NS, name);
        return value == null ? "" : value;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
