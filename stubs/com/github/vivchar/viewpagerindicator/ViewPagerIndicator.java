// Stand-in for the ViewPagerIndicator library, which cannot be had here: a row of dots, one per
// page of the pager, the current page's dot selected and drawn in the accent colour.
package com.github.vivchar.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends LinearLayout {
    /**
     * Fixed colours and 8 dp dots: the library's styling attributes set in the layout are not read
     * here.
     */
    private static final int SELECTED = 0xFFFF4081;
    private static final int NORMAL = 0xFFBDBDBD;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(new View(getContext()), lp);
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? SELECTED : NORMAL);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position);
        }
    }
}
