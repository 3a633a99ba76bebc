package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (J17) without the main screen: the screen is hosted by a plain activity. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private PreferencesFragment open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferencesFragment fragment = new PreferencesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private Preference row(PreferencesFragment f, int category, int title) {
        PreferenceGroup group = (PreferenceGroup) f.getPreferenceScreen().getPreference(category);
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (context.getString(title).contentEquals(group.getPreference(i).getTitle())) return group.getPreference(i);
        }
        throw new AssertionError("no row " + context.getString(title));
    }

    @Test
    public void suggestionAndStatusBoxesReachTheirReaders() {
        PreferencesFragment f = open();
        Globals.option_suggestions = true;
        row(f, 0, R.string.ArpanetTruthJumpsLetterConventionally).performClick();
        assertFalse(prefs.getBoolean("BackPartlyAircraft", true));
        assertFalse(Globals.option_suggestions);
        Uri uri = Uri.parse("content://com.lorbevo.music.PublishingJackDevicesFoundationAgatha/search_suggest_query");
        assertNull(context.getContentResolver().query(uri, null, " ?", new String[]{"a"}, null));

        // The converter-status box and option_status (read by the search tab) share one key.
        Globals.option_status = true;
        row(f, 1, R.string.PerformingSummingInterconnectsNextReferences).performClick();
        assertFalse(Globals.option_status);
        CheckBoxPreference player = (CheckBoxPreference) row(f, 1, R.string.RestructuringBoardKleinSubtractionClcweb);
        player.performClick();
        assertTrue(Globals.option_use_built_in_player);
        assertEquals(context.getString(R.string.FictionalTorresBatteriesRods), player.getSummary().toString());
    }

    @Test
    public void aWritableFolderIsStoredAndAnUnwritableOneRefused() throws Exception {
        PreferencesFragment f = open();
        String folder = temp.newFolder("music").getAbsolutePath();
        f.handleDirectoryChoice(folder);
        assertEquals(folder, OpenStoredThereforeQdos.getPathForDownloads(context));
        assertEquals(folder, f.pDownloadFolder.getSummary().toString());

        File file = temp.newFile("plain");
        f.handleDirectoryChoice(file.getAbsolutePath() + "/sub");
        assertEquals(folder, OpenStoredThereforeQdos.getPathForDownloads(context));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearDownloadHistoryEmptiesTheListAndFlagsAReload() {
        DownloadDatabase.getInstance(context).addDownload("id1", "/x/a.m4a", "A");
        PreferencesFragment f = open();
        row(f, 2, R.string.FinalOpenAndrew).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DownloadDatabase.getInstance(context).getAllDownloadsAsTrack().isEmpty());
        assertTrue(prefs.getBoolean("AblePatchManagementCheckeredAnticipated", false));
    }

    @Test
    public void personalisedAdsChoiceIsStoredAndFollowSystemDarkPicksTheDarkTheme() {
        PreferencesFragment f = open();
        Preference ads = row(f, 2, R.string.DissolvedColossiWidelyBoundariesOtherwise);
        ads.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertFalse(Globals.gUsePersonalizedAds);
        assertFalse(prefs.getBoolean("IntelbSeeMultiplicationModify", true));
        assertEquals(context.getString(R.string.DesignkEsataExpansion), ads.getSummary().toString());

        prefs.edit().putInt("RevolutionaryConsumptionEventStatisticsWhenever", 6).apply();
        f.pAutoDarkMode.performClick();
        assertEquals(6, Globals.gTheme);
        f.pAutoDarkMode.performClick();
        assertEquals(1, Globals.gTheme);
    }

    @Test
    public void converterListReordersTogglesAndShowsStats() {
        ConverterAdapter adapter = new ConverterAdapter(context);
        int[] order = OpenStoredThereforeQdos.getConverterOrder(context);
        adapter.onItemDragFinished(0, 2, true);
        assertEquals(Arrays.toString(new int[]{order[1], order[2], order[0], order[3], order[4]}),
                Arrays.toString(OpenStoredThereforeQdos.getConverterOrder(context)));
        adapter.onItemDragFinished(3, 3, true);

        int first = OpenStoredThereforeQdos.getConverterOrder(context)[0];
        ConversionStats stats = ConversionStats.getInstance();
        stats.conversionCounts.put(first, 4);
        stats.conversionSuccessCount.put(first, 3);
        stats.conversionTimes.put(first, new ArrayList<>(Arrays.asList(2, 4)));
        ConverterAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Success % 75: 3 s, speed: 0 kB/s", holder.mTextViewStatus.getText().toString());

        holder.toggleButton.setChecked(false);
        assertEquals(Arrays.asList(first), OpenStoredThereforeQdos.getDisabledConverters(context));
        holder.toggleButton.setChecked(true);
        assertTrue(OpenStoredThereforeQdos.getDisabledConverters(context).isEmpty());
    }
}
