/*
 * Pages through a fixed set of four drawable images, inflating one item_pager view per page and
 * adding it to the ViewPager. instantiateItem returns that view as the page key, so
 * isViewFromObject can compare by identity and destroyItem can remove it directly.
 */
package com.norsalix.dance.Adapetr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norsalix.dance.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Page order and count come from this array; getCount and getCountSize both return its length.
     */
    int ints[] = {R.drawable.game_1, R.drawable.game_2, R.drawable.game_3, R.drawable.game_4};
    private LayoutInflater layoutInflater;
    private Context context;


    public ViewPagerAdapter(Context mActivity) {
        this.context = mActivity;
    }

    public int getCountSize() {
        return ints.length;
    }

    @Override
    public int getCount() {
        return ints.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // page view gets default params when it is added.
        View v = layoutInflater.inflate(R.layout.item_pager, null);
        ImageView view = v.findViewById(R.id.iv_pager);
        view.setImageResource(ints[position]);
        ViewPager vp = (ViewPager) container;
        vp.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

}
