// Stand-in for the gongwen marquee library, written for this build from its callers.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items a marquee view shows and makes one view per item.
 */
public abstract class MarqueeFactory<V extends View, E> {

    protected final Context context;
    private List<E> data = new ArrayList<>();

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    public void setData(List<E> data) {
        this.data = new ArrayList<>(data);
    }

    List<E> getData() {
        return data;
    }

    protected abstract V createItemView(E data);
}
