package com.lorbevo.music;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * The tab select listener. When tab is clicked, go to respective page.
 */
class MainActivityTabListener implements TabLayout.OnTabSelectedListener {
    public final ElevationAppBarLayout appBarLayout;
    public final MainActivity outer;

    public MainActivityTabListener(MainActivity outer, ElevationAppBarLayout elevationLayout) {
        this.outer = outer;
        this.appBarLayout = elevationLayout;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The tab position is used directly as the pager page index, so tab order must match page
        // order.
        this.outer.mViewPager.setCurrentItem(tab.position);
    }

    @Override
    public void onTabUnselected() {
    }

    @Override
    public void onTabReselected() {
        // Make sure the app bar is always shown when tab is reselected
        AppBarLayout layout = appBarLayout;
        // Without an app bar layout, reselecting a tab does nothing.
        if (layout != null) {
            layout.setExpanded(true, true, true);
        }
    }
}
