// Stand-in for the gongwen marquee library, written for this build from its callers.
package com.gongwen.marqueen.util;

import android.view.View;

/**
 * Told which item a tap on a marquee view fell on: its view, its data and its position.
 */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
