package com.lorbevo.music;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the tab strip and view pager in step: selecting a tab moves the pager to the same index,
 * and tapping the current tab again expands the app bar.
 */
class MainActivity$10 implements TabLayout.OnTabSelectedListener {

    public final MainActivity outer;
    public final CustomAppBarLayout appBarLayout;

    public MainActivity$10(MainActivity mainActivity, CustomAppBarLayout layout) {
        outer = mainActivity;
        appBarLayout = layout;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The app bar is optional; with none, reselecting does nothing.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true, true);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        outer.mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
