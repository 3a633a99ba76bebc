package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void startAppliesTheStoredThemeKeepsFirstRunPrefsAndHearsThePlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(context.getString(R.string.SortRaceWiresPresses), false)
                .putInt(context.getString(R.string.RevolutionaryConsumptionEventStatisticsWhenever), 6).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> activity.nowPlayingText != null);
        assertEquals(App.GetThemeIdForTheme(6), (int) shadowOf(activity).callGetThemeResId());
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_first_run), false));
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_relinked), false));
        assertTrue(prefs.getLong(context.getString(R.string.pref_first_run_time), 0) > 0);

        // The player's broadcasts reach the screen: the title, then the player area shown and hidden.
        Intent title = new Intent(context.getString(2131952200)).putExtra(context.getString(2131951881), 101)
                .putExtra(context.getString(2131951674), "Now playing");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(title);
        assertEquals("Now playing", activity.nowPlayingText.getText().toString());
        Intent show = new Intent(context.getString(2131952200)).putExtra(context.getString(2131951881), 102)
                .putExtra(context.getString(2131951674), true);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(show);
        assertTrue(activity.isPlayerVisible());
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(show.putExtra(context.getString(2131951674), false));
        assertFalse(activity.isPlayerVisible());
    }
}
