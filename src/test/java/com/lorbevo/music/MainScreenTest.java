package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsToolbarTwoTabsAndPlayerArea() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> activity.findViewById(R.id.tab_layout) != null
                && ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount() == 2);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.findViewById(R.id.toolbar), activity.findViewById(2131362348));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter().getItemCount());
    }
}
