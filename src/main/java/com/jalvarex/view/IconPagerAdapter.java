package com.jalvarex.view;

/**
 * Interface for PagerAdapter to provide icons for PagerIndicator
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
