/*
 * Builds the app's settings screen in code on top of the preferences_main XML and mirrors several
 * choices into static fields of Globals, so other code can read them without going through
 * SharedPreferences. onCreatePreferences fills the three XML categories with check boxes and
 * action items. The download folder moves through showFolderPicker, activityResultDirectory,
 * handleDirectoryChoice, setReadablePath and updateDownloadPathOption. Backup and restore use
 * document launchers on Lollipop and later, and a fixed config file path on older versions. The
 * fragment listens to SharedPreferences only between onResume and onPause. Theme changes go
 * through saveThemeAndRestart, which asks MainActivity to re-show the fragment with its saved
 * scroll state.
 */
package com.lorbevo.music;

import static com.lorbevo.music.Globals.gTheme;
import static com.lorbevo.music.Globals.gUsePersonalizedAds;
import static com.lorbevo.music.Globals.option_clear_notifications;
import static com.lorbevo.music.Globals.option_status;
import static com.lorbevo.music.Globals.option_suggestions;
import static com.lorbevo.music.Globals.option_use_built_in_player;
import static com.lorbevo.music.MainActivity.adShown;
import static com.lorbevo.music.EncryptedStrings.get;
import static com.lorbevo.music.App.GetColorsForTheme;
import static com.lorbevo.music.App.ShowSnackbarNotification;
import static com.lorbevo.music.App.createBackupFile;
import static com.lorbevo.music.App.getPathForDownloads;
import static com.lorbevo.music.App.getPathForYT3AppConfig;
import static com.lorbevo.music.App.isPathWritable;
import static com.lorbevo.music.App.isScopedStorageForced;
import static com.lorbevo.music.App.restoreFromBackupFile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Acts as the settings UI and as its own SharedPreferences change listener. The public preference
 * fields are assigned in onCreatePreferences and stay null until then, so any method that
 * dereferences them must run after that call.
 */
public class PreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process death.
     */
    public PreferencesFragment() {

    }
    /**
     * Checked state decides whether themeButton is enabled (see onViewCreated), and its change
     * listener forces or restores gTheme.
     */
    public CheckBoxPreference pAutoDarkMode;
    /**
     * Opens the theme chooser dialog. Its summary shows the stored theme name, plus a suffix when
     * auto dark mode is on.
     */
    public Preference themeButton;
    /**
     * Kept in a field so onDestroy can dismiss it. Each click on themeButton replaces it with a
     * new dialog.
     */
    public AlertDialog dialogThemeChooser;
    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * fragment reaches CREATED. Registering later, for example from a click handler, throws.
     */
    public ActivityResultLauncher<Intent> activityResultDirectory = registerForActivityResult
            (new ActivityResultContracts.StartActivityForResult(), result -> {
        // Any result other than RESULT_OK, such as the user cancelling, leaves the stored folder
        // unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Context context = requireContext();
            // A URI whose text starts with the prefix from get(context,
            // R.string.AnalyticalHalfFailure) is stored as its full string. Any other result falls
            // to the else branch and stores only the path part.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    result.getData() != null &&
                    result.getData().getData() != null &&
                    result.getData().getData().toString().startsWith(get(context, R.string.AnalyticalHalfFailure))) {
                Uri uri = result.getData().getData();
                if (uri != null) {
                    // Grants read and write access on the chosen tree to this package, so later
                    // file operations under that URI are allowed.
                    context.grantUriPermission(context.getPackageName(), uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Makes the grant persistable. Without it, access to the stored URI would be
                    // lost after the process restarts, even though the preference still holds it.
                    context.getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Passes the full URI string, so setReadablePath later takes its prefix branch
                    // to build a short summary.
                    handleDirectoryChoice(uri.toString());
                }
            } else {
                // Fallback for older versions or other URIs: only uri.getPath() is stored, and a
                // null URI stores nothing.
                Uri uri = result.getData() != null ? result.getData().getData() : null;
                if (uri != null) {
                    handleDirectoryChoice(uri.getPath());
                }
            }
        }
    });

    /**
     * Receives the document the user created for a backup and hands its URI to createBackupFile.
     * The snackbar appears only when that call returns true; failures show nothing here.
     */
    public ActivityResultLauncher<Intent> activityResultCreateBackup =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                Context context = requireContext();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri uri = result.getData() != null ? result.getData().getData() : null;
                    if (uri != null) {
                        if (createBackupFile(context, uri)) {
                            ShowSnackbarNotification(getListView(), get(context,
                                    R.string.DistanceCiteQuillCinemaThesis), Snackbar.LENGTH_SHORT, null);
                        }
                    }
                }
            });

    /**
     * Receives the document the user picked for restoring and passes it to restoreFromBackupFile.
     * It shares the success snackbar text with the backup path.
     */
    public ActivityResultLauncher<Intent> activityResultRestore =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                Context context = requireContext();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri uri = result.getData() != null ? result.getData().getData() : null;
                    if (uri != null) {
                        if (restoreFromBackupFile(context, uri)) {
                            ShowSnackbarNotification(getListView(), get(context,
                                    R.string.DistanceCiteQuillCinemaThesis), Snackbar.LENGTH_SHORT, null);
                        }
                    }
                }
            });

    /**
     * Validates and saves a chosen download location. Only a path that isPathWritable accepts is
     * persisted under the key from AtallaIndeedHarwellSay, and the summary and warning icon are
     * then refreshed. A rejected path stores nothing and only shows an alert.
     */
    public final void handleDirectoryChoice(String path) {
        Context context = requireContext();
        if (isPathWritable(context, path)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes asynchronously. The in-memory value is visible at once, so the
            // following calls can already read it.
            pref.edit().putString(get(context, R.string.AtallaIndeedHarwellSay), path).apply();
            setReadablePath(path);
            // Re-checks whether the warning icon and dialog still apply now that the path has
            // changed.
            updateDownloadPathOption();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setTitle(get(context, R.string.SynchronousMazorOrchestrates))
                    .setMessage(get(context, R.string.ComputeraidedAsicTodaySparcHyman))
                    .setPositiveButton(get(context, android.R.string.ok), null);
            // Skips the dialog while the activity is finishing. Showing a window on an activity
            // being torn down can fail with a bad token error.
            if (!requireActivity().isFinishing()) {
                alertDialog.create().show();
            }
        }
    }

    /**
     * Assigned in onCreatePreferences before setReadablePath and updateDownloadPathOption are
     * first called. Both methods dereference it without a null check.
     */
    public Preference pDownloadFolder;
    /**
     * Set in onCreatePreferences, which PreferenceFragmentCompat runs from onCreate. That is why
     * onResume and onPause can use it without a null check.
     */
    public SharedPreferences pref;

    /**
     * Does nothing below Lollipop, because ACTION_OPEN_DOCUMENT_TREE requires API 21. On newer
     * versions the chosen tree arrives in activityResultDirectory.
     */
    public final void showFolderPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Asks for a single, device-local folder, with permission flags that allow the
            // persistable grant taken in the result callback.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A launch failure, for example when no app handles the intent, is logged and shown as
            // a toast instead of crashing the screen.
            try {
                activityResultDirectory.launch(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(requireContext(), ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps the Globals option fields in step with stored values by comparing the changed key
     * against each resolved key string. The isAdded check comes first because requireContext
     * throws once the fragment is detached. The key can be null when all preferences are cleared
     * on newer Android versions.
     */
    @Override
    public final void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences, String key) {
        if (!isAdded() || key == null) return;
        Context context = requireContext();
        if (key.equals(get(context, R.string.BackPartlyAircraft))) {
            // For example, unchecking the suggestions box stores false under this key, and
            // option_suggestions becomes false. The default of true matches that check box's
            // default.
            option_suggestions = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(get(context, R.string.OrganizationCountriesCapacityFaxPerforming))) {
            sharedPreferences.getBoolean(key, true);
        } else if (key.equals(get(context, R.string.NuclearOreganQuickRackmount))) {
            // Defaults to false when no value is stored under this key.
            option_status = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(get(context, R.string.SpeedRobertsRoots))) {
            // Shares its key with pNoNotification, whose own change listener sets the same field
            // just before this runs.
            option_clear_notifications = sharedPreferences.getBoolean(key, false);
        }
    }

    @Override
    public final void onOptionsMenuClosed(@NonNull Menu menu) {
        super.onOptionsMenuClosed(menu);
        // Sets MainActivity's static adShown flag whenever the options menu closes on this screen.
        adShown = true;
    }

    /**
     * Colors the list background, reads back any saved scroll state, and sets whether themeButton
     * is enabled. It runs after onCreatePreferences, so the preference fields are already assigned
     * here.
     */
    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Theme index 1 takes its color from the colorPrimaryDark attribute, and every other index
        // takes it from customAttrColorBackgrounds. Index [0] takes the single color requested.
        if (gTheme == 1) {
            getListView().setBackgroundColor(GetColorsForTheme(view.getContext(),
                    new int[]{androidx.appcompat.R.attr.colorPrimaryDark},
                    new int[]{android.R.color.white}, gTheme)[0]);
        } else {
            getListView().setBackgroundColor(GetColorsForTheme(view.getContext(),
                    new int[]{R.attr.customAttrColorBackgrounds},
                    new int[]{android.R.color.white}, gTheme)[0]);
        }
        // The arguments may carry LayoutManager state under the key from ExploitNasaThereStarting.
        // Restoring it keeps the list at the position it had before the fragment was re-shown.
        if (getArguments() != null) {
            RecyclerView.LayoutManager layoutManager = getListView().getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(getArguments().getParcelable(get(view.getContext(),
                        R.string.ExploitNasaThereStarting)));
            }
        }
        // Auto dark mode checked means themeButton is disabled, and unchecked means enabled. This
        // runs only when the view is created; the pAutoDarkMode listener does not touch
        // themeButton itself.
        if (pAutoDarkMode != null && themeButton != null) {
            boolean enabled = !pAutoDarkMode.isChecked();
            themeButton.setEnabled(enabled);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The call to super builds the preference hierarchy by invoking onCreatePreferences.
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the XML screen with preferences created in code and wires their listeners. Categories
     * are fetched by position 0, 1 and 2 and cast, so the XML must start with three
     * PreferenceCategory entries in that order, or a ClassCastException or index error follows.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_main);
        Context context = requireContext();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceScreen preferenceScreen = getPreferenceManager().getPreferenceScreen();
        PreferenceCategory categoryGeneral = (PreferenceCategory) preferenceScreen.getPreference(0);
        categoryGeneral.setTitle(get(context, R.string.CopelandUsageIetReadingPortrait));
        categoryGeneral.setIconSpaceReserved(false);
        PreferenceCategory categoryDownload = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().getPreference(1);
        categoryDownload.setTitle(get(context, R.string.FreeUsefulnessSsdCde));
        categoryDownload.setIconSpaceReserved(false);
        PreferenceCategory categoryBackup = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().getPreference(2);
        categoryBackup.setTitle(get(context, R.string.ApplicationUpdateFagginProgrammer));
        categoryBackup.setIconSpaceReserved(false);
        // Check boxes persist under their key. setDefaultValue applies only while nothing is
        // stored under that key yet.
        CheckBoxPreference pSuggestions = new CheckBoxPreference(context);
        pSuggestions.setTitle(get(context, R.string.ArpanetTruthJumpsLetterConventionally));
        pSuggestions.setSummary(get(context, R.string.AllenNounTheseMeuerAutomotive));
        pSuggestions.setKey(get(context, R.string.BackPartlyAircraft));
        pSuggestions.setDefaultValue(true);
        pSuggestions.setIconSpaceReserved(false);
        CheckBoxPreference pKeepStatus = new CheckBoxPreference(context);
        pKeepStatus.setTitle(get(context, R.string.PerformingSummingInterconnectsNextReferences));
        pKeepStatus.setSummary(get(context, R.string.DeviceandleadSideInteractiveIbmBreak));
        pKeepStatus.setKey(get(context, R.string.NuclearOreganQuickRackmount));
        pKeepStatus.setDefaultValue(true);
        pKeepStatus.setIconSpaceReserved(false);
        CheckBoxPreference pClearNotifications = new CheckBoxPreference(context);
        pClearNotifications.setTitle(get(context, R.string.LogarithmsAliveTasks));
        pClearNotifications.setSummary(get(context, R.string.LawsRevealedCollectivelyWikimedia));
        pClearNotifications.setKey(get(context, R.string.IcsTrackballAutomatonRealtimeCertainly));
        pClearNotifications.setDefaultValue(false);
        pClearNotifications.setIconSpaceReserved(false);
        CheckBoxPreference loadThumbsInList = new CheckBoxPreference(context);
        loadThumbsInList.setTitle(get(context, R.string.PrincetonAutomationAsynchronousIncreasingMetaloxidesilicon));
        loadThumbsInList.setSummary(get(context, R.string.AbstractBombesProportion));
        loadThumbsInList.setKey(get(context, R.string.CalculatePatternsObsolete));
        loadThumbsInList.setDefaultValue(true);
        loadThumbsInList.setIconSpaceReserved(false);
        // Each click constructs a new UpdateDialog with this context, and the click counts as
        // handled.
        Preference pOptionsDialog = new Preference(context);
        pOptionsDialog.setTitle(get(context, R.string.MazorEncodedBlockFeature));
        pOptionsDialog.setKey(get(context, R.string.RadioComposedInsulating));
        pOptionsDialog.setOnPreferenceClickListener(p -> {
            new UpdateDialog(context);
            return true;
        });
        pOptionsDialog.setIconSpaceReserved(false);
        // Must be assigned before setReadablePath and updateDownloadPathOption run below, since
        // both write to it.
        pDownloadFolder = new Preference(context);
        pDownloadFolder.setTitle(get(context, R.string.ActMicrophoneFrance));
        // When scoped storage is forced and downloads live under the app's internal files
        // directory, a fixed text replaces the raw internal path in the summary.
        if (isScopedStorageForced() && getPathForDownloads(context).startsWith(context.getFilesDir().getAbsolutePath())) {
            setReadablePath(get(context, R.string.ObjectorientedRegularPegasusTemplateJennifer));
        } else {
            setReadablePath(getPathForDownloads(context));
        }
        pDownloadFolder.setIconSpaceReserved(false);
        updateDownloadPathOption();
        CheckBoxPreference pNoNotification = new CheckBoxPreference(context);
        pNoNotification.setTitle(get(context, R.string.ComputersOfficeUsbSavedHdmi));
        pNoNotification.setSummary(get(context, R.string.AisMagneticBranchingScsiSee));
        pNoNotification.setKey(get(context, R.string.SpeedRobertsRoots));
        // Updates option_clear_notifications immediately. Returning true lets the new value be
        // persisted, which also triggers onSharedPreferenceChanged for the same key while the
        // fragment is resumed.
        pNoNotification.setOnPreferenceChangeListener((p, newValue) -> {
            if (newValue instanceof Boolean) {
                option_clear_notifications = (Boolean) newValue;
            }
            return true; });
        pNoNotification.setIconSpaceReserved(false);
        Preference clear_search_history = new Preference(context);
        clear_search_history.setTitle(get(context, R.string.LogarithmMetaloxidesiliconZilog));
        clear_search_history.setKey(get(context, R.string.PoweredResetDecided));
        clear_search_history.setOnPreferenceClickListener(p -> {
            // Mode 1 is SearchRecentSuggestions.DATABASE_MODE_QUERIES. clearHistory removes every
            // saved query held by the provider with this authority.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
                    "com.lorbevo.music.PublishingJackDevicesFoundationAgatha", 1);
            suggestions.clearHistory();
            // A failure while showing the confirmation is only logged; the history has already
            // been cleared.
            try {
                ShowSnackbarNotification(getListView(), get(context,
                        R.string.RepresentComplexityDoronList),
                        Snackbar.LENGTH_SHORT, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        });
        clear_search_history.setIconSpaceReserved(false);
        Preference pClearFolder = new Preference(context);
        pClearFolder.setTitle(get(context, R.string.FinalOpenAndrew));
        pClearFolder.setSummary(get(context, R.string.SagePhilosophyMultiplayer));
        // Asks for confirmation first; only the positive button changes anything. It deletes every
        // row of the downloads table and then stores true under the key from
        // AblePatchManagementCheckeredAnticipated.
        pClearFolder.setOnPreferenceClickListener(p -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setTitle(get(context, R.string.FinalOpenAndrew))
                    .setMessage(get(context, R.string.SagePhilosophyMultiplayer))
                    .setPositiveButton(get(context, R.string.FeaturesThroughsiliconTranscendentalJaquetdroz),
                            (dialog, which) -> {
                                DownloadDatabase db = DownloadDatabase.getInstance(context);
                                try {
                                    // A null where clause deletes all rows. If the delete throws,
                                    // the exception is logged and the flag below is still written.
                                    DownloadDatabase.mInstance.getWritableDatabase()
                                            .delete(db.DATABASE_TABLE_DOWNLOADS, null, null);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                PreferenceManager.getDefaultSharedPreferences(context)
                                        .edit().putBoolean(get(context,
                                        R.string.AblePatchManagementCheckeredAnticipated),
                                        true).apply();
                            })
                    .setNegativeButton(get(context, R.string.ItsMeanPerformNavigationalDriving), null);
            if (!requireActivity().isFinishing()) {
                alertDialog.show();
            }
            return true;
        });
        pClearFolder.setIconSpaceReserved(false);
        Preference pPrefBackup = new Preference(context);
        pPrefBackup.setTitle(get(context, R.string.NeuchatelMuchUnivacAffect));
        pPrefBackup.setSummary(get(context, R.string.DeviceMazorXmlHad));
        // On Lollipop and later, the user picks a new document with the MIME type from
        // BrotherTransistorizedWould and a suggested name, and activityResultCreateBackup writes
        // the backup. Older versions use the fixed file at getPathForYT3AppConfig instead.
        pPrefBackup.setOnPreferenceClickListener(p -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType(get(context, R.string.BrotherTransistorizedWould));
                intent.putExtra(Intent.EXTRA_TITLE, get(context,
                        R.string.AblePatchManagementCheckeredAnticipated));
                activityResultCreateBackup.launch(intent);
            } else {
                // If that file already exists, the user must confirm in a dialog before
                // createBackupFile runs. Otherwise the backup is written straight away.
                File backupFile = new File(getPathForYT3AppConfig(context));
                if (backupFile.exists()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                            .setTitle(get(context, R.string.MassproductionVersatilityPerpetualInput))
                            .setMessage(get(context, R.string.ChmPerhapsMechanicalSeminal))
                            .setNegativeButton(get(context, R.string.KermitLackedDoiesejBlock), null)
                            .setPositiveButton(get(context, R.string.FeaturesThroughsiliconTranscendentalJaquetdroz),
                                    (dialog, which) -> {
                                        // On this path no document URI exists, so null is passed
                                        // to createBackupFile.
                                        if (createBackupFile(context, null)) {
                                            ShowSnackbarNotification(getListView(), get(context,
                                                    R.string.DistanceCiteQuillCinemaThesis),
                                                    Snackbar.LENGTH_SHORT, null);
                                        }
                                    });
                    if (!requireActivity().isFinishing()) {
                        alertDialog.show();
                    }
                } else {
                    if (createBackupFile(context, null)) {
                        ShowSnackbarNotification(getListView(), get(context,
                                R.string.DistanceCiteQuillCinemaThesis),
                                Snackbar.LENGTH_SHORT, null);
                    }
                }
            }
            return true;
        });
        pPrefBackup.setIconSpaceReserved(false);
        Preference pPrefRestore = new Preference(context);
        pPrefRestore.setTitle(get(context, R.string.IbmRepresentedWilliam));
        pPrefRestore.setSummary(get(context, R.string.DnaDocumentationEngines));
        // Lollipop and later open a document chooser and pass the result to activityResultRestore.
        // Older versions restore from the fixed config file only when it exists, and show a toast
        // when it does not.
        pPrefRestore.setOnPreferenceClickListener(p -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType(get(context, R.string.BrotherTransistorizedWould));
                intent.putExtra(Intent.EXTRA_TITLE, get(context,
                        R.string.AblePatchManagementCheckeredAnticipated));
                activityResultRestore.launch(intent);
            } else {
                File file = new File(getPathForYT3AppConfig(context));
                if (file.exists()) {
                    // The return value is not checked here, so unlike the launcher path no success
                    // snackbar appears.
                    restoreFromBackupFile(context, null);
                } else {
                    Toast.makeText(context, get(context, R.string.BerkeleyMarchKahng), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        });
        pPrefRestore.setIconSpaceReserved(false);
        CheckBoxPreference pUseBuiltInPlayer = new CheckBoxPreference(context);
        pUseBuiltInPlayer.setTitle(get(context, R.string.RestructuringBoardKleinSubtractionClcweb));
        pUseBuiltInPlayer.setKey(get(context, R.string.DesignedSkipEngineerIntel));
        pUseBuiltInPlayer.setDefaultValue(false);
        // Keeps the summary and option_use_built_in_player in step with the new value. For
        // example, checking the box selects the FictionalTorresBatteriesRods summary and sets the
        // field to true.
        pUseBuiltInPlayer.setOnPreferenceChangeListener((p, newValue) -> {
            if (newValue instanceof Boolean) {
                boolean value = (Boolean) newValue;
                if (value) {
                    pUseBuiltInPlayer.setSummary(get(context, R.string.FictionalTorresBatteriesRods));
                } else {
                    pUseBuiltInPlayer.setSummary(get(context, R.string.TravelSchematicOppositeGrahamcumming));
                }
                option_use_built_in_player = value;
            }
            return true; });
        pUseBuiltInPlayer.setIconSpaceReserved(false);
        // The initial summary follows the current option_use_built_in_player field, not a fresh
        // read of the stored preference.
        if (option_use_built_in_player) {
            pUseBuiltInPlayer.setSummary(get(context, R.string.FictionalTorresBatteriesRods));
        } else {
            pUseBuiltInPlayer.setSummary(get(context, R.string.TravelSchematicOppositeGrahamcumming));
        }
        // The order of addPreference calls sets the display order within each category, while the
        // categories keep their XML order.
        categoryGeneral.addPreference(pSuggestions);
        categoryDownload.addPreference(pDownloadFolder);
        categoryDownload.addPreference(pNoNotification);
        categoryDownload.addPreference(pUseBuiltInPlayer);
        categoryDownload.addPreference(pKeepStatus);
        categoryDownload.addPreference(pClearNotifications);
        categoryDownload.addPreference(loadThumbsInList);
        categoryDownload.addPreference(pOptionsDialog);
        categoryBackup.addPreference(pPrefBackup);
        categoryBackup.addPreference(pPrefRestore);
        categoryBackup.addPreference(clear_search_history);
        categoryBackup.addPreference(pClearFolder);
        // Checking the box forces gTheme to 1. Unchecking it restores the stored theme index, or 0
        // if none is stored. saveThemeAndRestart(false) then applies the theme without saving, so
        // the forced 1 never overwrites the user's manual choice.
        pAutoDarkMode = new CheckBoxPreference(context);
        pAutoDarkMode.setTitle(get(context, R.string.SealedCommunicationsInitialize));
        pAutoDarkMode.setKey(get(context, R.string.SortRaceWiresPresses));
        pAutoDarkMode.setDefaultValue(true);
        pAutoDarkMode.setSummary(get(context, R.string.MailRadiofrequencyRemoveDioptra));
        pAutoDarkMode.setOnPreferenceChangeListener((p, newValue) -> {
            // CheckBoxPreference delivers a Boolean, so this unboxing cast matches what it sends.
            boolean value = (boolean) newValue;
            // When the fragment has no activity, gTheme is left unchanged, but returning true
            // still persists the new checked state.
            Context ctx = getActivity();
            if (ctx != null) {
                if (value) {
                    gTheme = 1;
                } else {
                    gTheme = PreferenceManager.getDefaultSharedPreferences(ctx)
                            .getInt(get(ctx,
                            R.string.RevolutionaryConsumptionEventStatisticsWhenever), 0);
                }
                saveThemeAndRestart(false);
            }
            return true; });
        pAutoDarkMode.setIconSpaceReserved(false);
        themeButton = new Preference(context);
        themeButton.setTitle(get(context, R.string.UnitManufacturersChangedProvingLess));
        String themeName;
        // Maps the stored theme index to a display name. Indexes 0 to 17 each have their own text;
        // any other value, such as 42, falls to default and shows the same name as 0.
        int gAvailableThemes = pref.getInt(get(context, R.string.RevolutionaryConsumptionEventStatisticsWhenever), 0);
        switch (gAvailableThemes) {
            case 0: {
                themeName = get(context, R.string.SquareExploreComes);
                break;
            }
            case 1: {
                themeName = get(context, R.string.MiddleRayhanDevelopment);
                break;
            }
            case 2: {
                themeName = get(context, R.string.RapidArpaBjt);
                break;
            }
            case 3: {
                themeName = get(context, R.string.FreeWorkingControllerFromeRoss);
                break;
            }
            case 4: {
                themeName = get(context, R.string.UniversityCrackedDeniseArrangements);
                break;
            }
            case 5: {
                themeName = get(context, R.string.WillNextWhenever);
                break;
            }
            case 6: {
                themeName = get(context, R.string.AssistStudyVarietiesMark);
                break;
            }
            case 7: {
                themeName = get(context, R.string.PerformingEuropeanSchedulingGirvan);
                break;
            }
            case 8: {
                themeName = get(context, R.string.UnlikeSoftwarerelatedRandomCounterpartsCellular);
                break;
            }
            case 9: {
                themeName = get(context, R.string.FromHarryDoing);
                break;
            }
            case 10: {
                themeName = get(context, R.string.ScalesSaxenaJacquardsAis);
                break;
            }
            case 11: {
                themeName = get(context, R.string.EntscheidungsproblemExperimentalGroundKhzJacquard);
                break;
            }
            case 12: {
                themeName = get(context, R.string.ChrisExampleVgaTommySoftwares);
                break;
            }
            case 13: {
                themeName = get(context, R.string.UnlikeFieldMetastabilityArtProgrammer);
                break;
            }
            case 14: {
                themeName = get(context, R.string.ServedAboutAdmiralPmid);
                break;
            }
            case 15: {
                themeName = get(context, R.string.ConvertedHardwareLoopSiliconbasedContributions);
                break;
            }
            case 16: {
                themeName = get(context, R.string.PdfRandellReduction);
                break;
            }
            case 17: {
                themeName = get(context, R.string.PlacedExperienceExecutingNotice);
                break;
            }
            default: {
                themeName = get(context, R.string.SquareExploreComes);
            }
        }
        // Reads the auto dark mode key with default true, matching pAutoDarkMode's default. When
        // it is on, a space and the text from RoyalVanNieman are appended to the theme name.
        themeButton.setSummary(themeName + (pref.getBoolean(get(context, R.string.SortRaceWiresPresses), true) ? " " +
                get(context, R.string.RoyalVanNieman) : ""));
        // Shows a dialog listing themes through ThemeAdapter, which receives this fragment.
        // Returning false leaves the click marked as not handled by this listener.
        themeButton.setOnPreferenceClickListener(p -> {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ListView lv = new ListView(context);
            lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lv.setAdapter(new ThemeAdapter(context, this));
            // Stored in dialogThemeChooser so onDestroy can dismiss it if the fragment goes away
            // while it is open.
            dialogThemeChooser = new AlertDialog.Builder(context).create();
            dialogThemeChooser.setView(lv);
            if (!requireActivity().isFinishing()) {
                dialogThemeChooser.show();
            }
            return false;
        });
        themeButton.setIconSpaceReserved(false);
        categoryBackup.addPreference(pAutoDarkMode);
        categoryBackup.addPreference(themeButton);
        Preference personalizedAds = new Preference(context);
        personalizedAds.setTitle(get(context, R.string.DissolvedColossiWidelyBoundariesOtherwise));
        personalizedAds.setSummary(gUsePersonalizedAds ? get(context, R.string.QdosItemsCadetSnapdragonParisc) :
                get(context, R.string.DesignkEsataExpansion));
        // Offers two choices: item 0 turns personalized ads on and item 1 turns them off. The
        // choice updates both gUsePersonalizedAds and the stored value under the key from
        // IntelbSeeMultiplicationModify, then refreshes the summary.
        personalizedAds.setOnPreferenceClickListener(p -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setTitle(get(context, R.string.DissolvedColossiWidelyBoundariesOtherwise))
                    .setItems(new String[]{get(context, R.string.QdosItemsCadetSnapdragonParisc), get(context, R.string.DesignkEsataExpansion)}, (dialog, which) -> {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                gUsePersonalizedAds = true;
                                pref.edit().putBoolean(get(context, R.string.IntelbSeeMultiplicationModify), true).apply();
                                break;
                            case 1:
                                gUsePersonalizedAds = false;
                                pref.edit().putBoolean(get(context, R.string.IntelbSeeMultiplicationModify), false).apply();
                                break;
                        }
                        // The summary is rebuilt from the global after the switch, so it always
                        // matches the value just written.
                        personalizedAds.setSummary(gUsePersonalizedAds ? get(context, R.string.QdosItemsCadetSnapdragonParisc) : get(context, R.string.DesignkEsataExpansion));
                    });
            if (!requireActivity().isFinishing()) {
                alertDialog.show();
            }
            return false;
        });
        personalizedAds.setIconSpaceReserved(false);
        categoryBackup.addPreference(personalizedAds);
        // Hands the filled screen back to the fragment so the list binds the preferences created
        // above.
        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dialogThemeChooser != null) {
            dialogThemeChooser.dismiss();
            dialogThemeChooser = null;
        }
    }

    /**
     * Unregisters together with onResume. onSharedPreferenceChanged therefore only runs while the
     * screen is resumed, and changes made while paused do not update the globals here.
     */
    @Override
    public final void onPause() {
        pref.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Registers this fragment itself, which stays referenced for the whole time it is registered.
     * SharedPreferences holds its listeners only weakly.
     */
    @Override
    public final void onResume() {
        pref.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    /**
     * Applies gTheme to the host activity and asks MainActivity to re-show this screen, keeping
     * its scroll position. It does nothing when the host is not a MainActivity. save=true also
     * persists gTheme as the manual theme index.
     */
    public final void saveThemeAndRestart(boolean save) {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            int theme = gTheme;
            if (save) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(get(activity, R.string.RevolutionaryConsumptionEventStatisticsWhenever), theme).apply();
            }
            // setTheme only affects views inflated afterwards. That is why the fragment is hidden
            // and shown again instead of simply being redrawn.
            activity.setTheme(App.GetThemeIdForTheme(gTheme));
            RecyclerView.LayoutManager layoutManager = getListView().getLayoutManager();
            if (layoutManager != null) {
                MainActivity act = (MainActivity) activity;
                // The LayoutManager state is captured before hiding and passed to
                // showInfoFragment. onViewCreated can then restore it from the arguments. Without
                // a LayoutManager, nothing is re-shown.
                Parcelable parcelable = layoutManager.onSaveInstanceState();
                act.hideInfoFragment(false);
                act.showInfoFragment(false, parcelable);
            }
        }
    }

    /**
     * Turns a stored location into a short summary. Plain paths are shown as they are. URI strings
     * with the AnalyticalHalfFailure prefix show the piece between the first and second separator
     * of their decoded path.
     */
    public final void setReadablePath(String path) {
        Context context = requireContext();
        if (path.startsWith(get(context, R.string.AnalyticalHalfFailure))) {
            try {
                Uri uri = Uri.parse(path);
                String strUriDecoded = uri.getPath();
                if (strUriDecoded != null) {
                    // String.split treats the separator as a regular expression and drops trailing
                    // empty pieces. A path ending right after its first separator therefore yields
                    // one piece and gets the fallback text.
                    String[] split = strUriDecoded.split(get(context, R.string.ChooseCalculiHaue));
                    if (split.length < 2) {
                        pDownloadFolder.setSummary(get(context, R.string.ServeMonitorAids));
                        return;
                    }
                    // For example, a decoded path with three pieces split on the separator shows
                    // only the middle piece, split[1].
                    pDownloadFolder.setSummary(split[1]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // If parsing fails, the raw stored string is shown instead of a short form.
                pDownloadFolder.setSummary(path);
            }
        } else {
            pDownloadFolder.setSummary(path);
        }
    }

    /**
     * Sets the download folder's icon and click behavior for the current download path. Each call
     * replaces the previous click listener, so calling it again after a path change is enough to
     * switch modes.
     */
    public final void updateDownloadPathOption() {
        Context context = requireContext();
        // Downloads stored under the app's own folder get a warning icon and dialog
        boolean shouldWarnUser = !isScopedStorageForced() &&
                getPathForDownloads(context).contains("com.lorbevo.music");
        if (shouldWarnUser) {
            // The alert icon is resolved with the activity's theme, so it matches the active
            // theme.
            pDownloadFolder.setIcon(ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_dialog_alert, requireActivity().getTheme()));
            // In warning mode a click first shows an explanation dialog. The neutral button only
            // closes it, and the positive button opens the folder picker.
            pDownloadFolder.setOnPreferenceClickListener(p -> {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                        .setTitle(get(context, R.string.SpainContainFirstpersonChris))
                        .setMessage(get(context, R.string.MassproducedCookerLaws))
                        .setNeutralButton(get(context, R.string.FieldMicrosequencerRoot), null)
                        .setPositiveButton(get(context, R.string.IllustratedCommandlineNationalAstronomyArm), (dialog, which) -> {
                            showFolderPicker();
                        });
                if (!requireActivity().isFinishing()) {
                    alertDialog.create().show();
                }
                return true;
            });
        } else {
            // Removes any warning icon left from an earlier call, and a click goes straight to the
            // picker.
            pDownloadFolder.setIcon(null);
            pDownloadFolder.setOnPreferenceClickListener(p -> {
                showFolderPicker();
                return true;
            });
        }
    }


}
