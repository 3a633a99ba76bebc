package com.lorbevo.music;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StringResourcesTest {

    @Test
    public void numericIdsReadThroughEncryptedStringsKeyTheConverterCounters() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("KleinrockPeripheralsCorp", EncryptedStrings.get(context, 2131952527));
        assertEquals(R.string.ExpansionPhotographConsoleCivilisations, 2131952448);

        VideoItem item = new VideoItem("v1");
        item.succeedWithConverter.add(2);
        item.failedWithConverter.add(0);
        item.failedWithConverter.add(3);
        item.saveConverterStats(context);
        item.saveConverterStats(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(2, prefs.getInt("KleinrockPeripheralsCorp2", 0));
        assertEquals(2, prefs.getInt("ExpansionPhotographConsoleCivilisations3", 0));
        assertEquals(0, prefs.getInt("KleinrockPeripheralsCorp0", 0));
    }
}
