package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationSetsUpContextDownloadsAndTheme() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.appContext);

        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/a.mp3", app.getCacheDir()).build();
        assertEquals(1, OkDownload.with().downloadStrategy().determineBlockCount(task, 64L << 20));

        // No theme stored and a day-mode system: theme 0, whose accent the app's theme resolves
        // through appcompat's attr at its fixed id.
        assertEquals(0, Globals.gTheme);
        TypedValue value = new TypedValue();
        assertTrue(app.getTheme().resolveAttribute(0x7f04011d, value, true));
        assertEquals(0xFFFF6F00, value.data);
    }

    @Test
    public void storedThemeIsUsedUnlessTheSystemIsInNightMode() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.RevolutionaryConsumptionEventStatisticsWhenever), 4).apply();
        App.checkThemeIntoV(app);
        assertEquals(4, Globals.gTheme);
        assertEquals(R.style.AppThemeGreen, App.GetThemeIdForTheme(Globals.gTheme));

        RuntimeEnvironment.setQualifiers("+night");
        App.checkThemeIntoV(app);
        assertEquals(1, Globals.gTheme);

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.SortRaceWiresPresses), false).apply();
        App.checkThemeIntoV(app);
        assertEquals(4, Globals.gTheme);
    }
}
