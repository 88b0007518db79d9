/*
 * A ViewPager subclass with no behaviour of its own; its two-argument constructor lets layout
 * inflation build it from XML attributes.
 */
package com.garnefen.psc.viewpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the four bottom tabs, declared in activity_main; MainActivity keeps it and the tab bar
 * on the same page.
 */
public class HomeViewPager extends ViewPager {

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
