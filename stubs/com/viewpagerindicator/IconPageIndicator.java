// Stands in for ViewPagerIndicator's com.viewpagerindicator.IconPageIndicator, which no registry
// serves. A small replacement: a row of page icons that follows a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows one icon per page of a ViewPager, taken from its adapter's getIconResId(index) (0 = no
 * icon), and marks the current page's icon as selected. Page changes are forwarded to the
 * listener set with setOnPageChangeListener.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener listener;

    public IconPageIndicator(Context context) {
        super(context);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);

        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        IconPagerAdapter icons = (IconPagerAdapter) adapter;
        // A pager without an adapter fails here with a NullPointerException in this stub, where
        // ViewPagerIndicator throws IllegalStateException before building icons.
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView view = new ImageView(getContext());
            int icon = icons.getIconResId(i);
            if (icon != 0) {
                view.setImageResource(icon);
            }
            addView(view);
        }
        markCurrent(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the icon of the given page and deselects the others. */
    public void markCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected state changes here, while ViewPagerIndicator's version also scrolls
        // the icon row to bring the selected icon into view.
        markCurrent(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
