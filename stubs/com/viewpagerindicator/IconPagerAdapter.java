// Stands in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter, which no registry
// serves: the adapter side of IconPageIndicator.
package com.viewpagerindicator;

/**
 * Icon adapter of a page indicator: gives the drawable shown for each page.
 */
public interface IconPagerAdapter {
    /**
     * Returns the drawable resource of the page's icon, or 0 for no icon.
     */
    int getIconResId(int index);
}
