// Stand-in for the gongwen marquee library, written for this build from its callers.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Shows the factory's items one after the other (startFlipping/stopFlipping come from
 * ViewFlipper). A tap tells the OnItemClickListener the shown item's view, text and position.
 */
public class SimpleMarqueeView<E> extends ViewFlipper {

    private List<E> data;
    private OnItemClickListener<TextView, E> listener;

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getDisplayedChild();
                if (listener != null && data != null && position < data.size()) {
                    listener.onItemClickListener((TextView) getCurrentView(), data.get(position), position);
                }
            }
        });
    }

    /** Replaces the shown items by one view per item of the factory, starting at the first. */
    public void setMarqueeFactory(MarqueeFactory<TextView, E> factory) {
        removeAllViews();
        data = factory.getData();
        for (E item : data) {
            addView(factory.createItemView(item));
        }
    }

    public void setOnItemClickListener(OnItemClickListener<TextView, E> listener) {
        this.listener = listener;
    }
}
