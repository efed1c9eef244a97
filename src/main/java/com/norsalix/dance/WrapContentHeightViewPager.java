/*
 * Measures twice: once so ViewPager adds its pages, then again with an exact height taken from the
 * tallest page measured without a height limit.
 */
package com.norsalix.dance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its tallest page (plus its vertical padding).
 */
public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass adds the pages (ViewPager populates while measuring).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Pages get the pager's width minus horizontal padding, never below zero, and keep the
        // parent's width mode.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.getMode(widthMeasureSpec));
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: pages 120 and 200 px tall with 8 px top and bottom padding give an exact height
        // of 216. With no pages, or only zero-height ones, the caller's height spec is used
        // unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
