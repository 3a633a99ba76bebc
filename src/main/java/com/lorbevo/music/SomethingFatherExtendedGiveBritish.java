/*
 * Builds and runs a settings screen on the older PreferenceActivity API. onCreate inflates three
 * categories from XML, then creates checkbox and action preferences in code and adds them to those
 * categories by position. Checkbox writes reach onSharedPreferenceChanged, which onCreate
 * registers and onDestroy unregisters; it copies each value into a static field on AppConstants or
 * a helper save. The storage-folder row runs a picker flow: launchFolderPicker starts a picker,
 * onActivityResult unpacks the result, and handleSelectedPath stores each writable choice and
 * refreshes that row.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;

import np.StartupNotice;

/**
 * Acts as the preference activity and also as its own SharedPreferences listener, so every write
 * to the default preferences while it is alive is routed through onSharedPreferenceChanged below.
 */
public class SomethingFatherExtendedGiveBritish extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreate before showPathSummary and updatePathPreference first run; both
     * dereference it, so calling either earlier would throw a NullPointerException.
     */
    private Preference pathPreference;
    /**
     * Kept so onDestroy unregisters the listener on the same instance it was registered on.
     */
    private SharedPreferences prefs;
    private final ArrayList<String> pendingPaths = new ArrayList<>();
    private int selectedMode = AppConstants.defaultMode;
    // keep a reference so we can dismiss it on destroy to avoid window leaks
    private AlertDialog dialog;
    /**
     * Starts one of two pickers, both with request code 0, the only code onActivityResult accepts.
     * On API 21 and above the system tree picker returns a content tree URI; older devices get
     * FilePickerActivity.
     */
    @SuppressWarnings("deprecation")
    private void launchFolderPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // The persistable grant requested here is what later lets onActivityResult call
            // takePersistableUriPermission on the returned URI.
            intent.addFlags(
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |  // the granted access may be persisted
                Intent.FLAG_GRANT_READ_URI_PERMISSION |  // read access to the subtree we are given access to
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION  // write access to the subtree we are given access to
            );
            startActivityForResult(intent, 0);
        } else {
            // Fallback picker for devices below API 21, configured with the picker's own string
            // extras; mode 1 is passed as given.
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
            intent.putExtra("nononsense.intent.MODE", 1);
            // The picker opens at the directory the setting already points to, so the user starts
            // from the current choice.
            intent.putExtra("nononsense.intent.START_PATH", SoftwareIslandMotoyoshiSagePractically.getStoreDirectory(this));
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Tree URIs, recognised by a prefix from resources, are shown in shortened form. The URI's
     * path is split with String.split, so the separator resource is read as a regex. The piece
     * after the first separator is shown, so a path splitting into three pieces shows only the
     * second. Fewer than two pieces show a fallback string. Any other path is shown unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void showPathSummary (String path) {
        if (path.startsWith(ResourceStrings.get(this, R.string.SwitchingNavigationNeverVacuum))) {
            try {
                String[] parts = Uri.parse(path).getPath().split(ResourceStrings.get(this, R.string.GnulinuxLtdSymbolicScreenFertile));
                // A path with no separator splits into one piece, and that case shows the fallback
                // text instead of indexing past the array.
                if (parts.length < 2) {
                    pathPreference.setSummary(ResourceStrings.get(this, R.string.ChartierFiveSuppliedTelephone));
                } else {
                    pathPreference.setSummary(parts[1]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                pathPreference.setSummary(path);
            }
        } else {
            pathPreference.setSummary(path);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void updatePathPreference() {
        /*  Set up the folder path preference on the basis of whether we are in private directory or not. */
        if (SoftwareIslandMotoyoshiSagePractically.getStoreDirectory(this).contains("com.lorbevo.music")) {
            // Reached when the store directory path contains the app's own package name. The row
            // then gets a warning icon, and a click shows an explanation dialog before any picker
            // opens; only the positive button continues to launchFolderPicker.
            pathPreference.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
            pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The neutral button has a null listener, so it only closes the dialog and
                    // leaves the setting as it is.
                    @SuppressLint("RestrictedApi") AlertDialog dialog = new AlertDialog.Builder(SomethingFatherExtendedGiveBritish.this)
                        .setTitle(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.AnalyzersStuffAbstractHill))
                        .setMessage(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.KeyboardsStrangEthernet))
                        .setNeutralButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.OriginatedReachedTelevisionAlan), null)
                        .setPositiveButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.MnemonicsConsolesSetsModified), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                launchFolderPicker();
                            }
                        }
                    ).create();
    
                    // Showing a window for an activity that is finishing can fail with a
                    // BadTokenException; each dialog in this class is shown only after this check.
                    if (! isFinishing()) {
                        dialog.show();
                    }
                    // Returning true tells the framework the click was handled here.
                    return true;
                }
            });

        } else {
            // Both branches reset the icon and the click listener, so a warning icon from an
            // earlier call is removed once a non-private folder is chosen.
            pathPreference.setIcon(null);
            pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    launchFolderPicker();
                    return true;
                }
            });
        }
    }

    /**
     * Accepts a chosen path only if canWriteToPath approves it; the path is then saved, its
     * summary redrawn and the icon and listener re-evaluated. A refused path is not saved, leaves
     * the summary unchanged and only shows an error dialog with a single OK button.
     */
    private void handleSelectedPath(String path) {

        if (SoftwareIslandMotoyoshiSagePractically.canWriteToPath(this, path)) {
            SoftwareIslandMotoyoshiSagePractically.saveStringPreference(this, path);
            showPathSummary(path);
            updatePathPreference();
        } else {
            @SuppressLint("RestrictedApi") AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceStrings.get(this, R.string.DesktopsLabsTheir));
            builder.setMessage(ResourceStrings.get(this, R.string.AfricaAlongSollaSpreadsheet));
            builder.setPositiveButton(ResourceStrings.get(this, android.R.string.ok), null);
            if (! isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * Saves the theme index, stores the list's scroll state in a Bundle and restarts the activity.
     * onCreate later looks for a Parcelable under the same resource-string key in its intent
     * extras and restores it.
     */
    public void restartWithListState(int idx) {
        SoftwareIslandMotoyoshiSagePractically.setThemeIndex(this, idx);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceStrings.get(this,R.string.PatentBatteriesLocationsManager), getListView().onSaveInstanceState());
        SoftwareIslandMotoyoshiSagePractically.restartActivity(this, bundle);
    }

    /**
     * Handles only a successful result for request code 0 that carries data. A tree URI with the
     * expected prefix is taken as a folder grant; anything else is read as a file-picker result,
     * with one path or several.
     */
    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {

            // The prefix test uses the same resource string that showPathSummary checks, so a
            // stored tree URI is later recognised and shortened there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && data.getData() != null && data.getData().toString().startsWith(ResourceStrings.get(this, R.string.SwitchingNavigationNeverVacuum))) {
                Uri uri = data.getData();
    
                if (uri != null) {
                    androidx.e.a.a.b(this, uri);
                    // Both the grant and the persisted permission cover read and write, the same
                    // pair launchFolderPicker asked for.
                    grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Persisting the grant keeps access to the folder across restarts. This needs
                    // the persistable flag from launchFolderPicker; the URI string itself, not a
                    // file path, is what gets saved.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    handleSelectedPath(uri.toString());
                }
            } else {    // result of the file picker: one path or several
                // Each path from a multiple selection goes through handleSelectedPath separately,
                // so every writable one is saved in turn and the summary ends on the last one
                // processed.
                boolean multiple = data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                if (multiple) {
                    // On API 16 and above the selections come as ClipData URIs; below that, as a
                    // string list under the picker's own key. Either way, each is reduced with
                    // getPath to a filesystem path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ClipData cd = data.getClipData();
                        if (cd != null) {
                            // Despite its name, path is the item index into the ClipData.
                            for (int path = 0; path < cd.getItemCount(); path++) {
                                ClipData.Item item = cd.getItemAt(path);
                                handleSelectedPath(item.getUri().getPath());
                            }
                        }
                    } else {
                        ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                        if (paths != null) {
                            for (String path: paths) {
                                handleSelectedPath(Uri.parse(path).getPath());
                            }
                        }
                    }
                } else if (data.getData() != null) {
                    handleSelectedPath(data.getData().getPath());
                }
            }
        }
    }

    /**
     * Applies the style with force set to true and never calls super, so the style's attributes
     * always replace any already in the theme, whatever the first flag says.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first)
    {
        theme.applyStyle(resId, true);
        return;
    }

    /**
     * The theme helper runs before super.onCreate, so whatever it applies is in place before any
     * views are created. The XML screen then supplies three categories, the code-built preferences
     * are added to them, and the list background and any saved scroll state are set last.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartupNotice.show();
        SoftwareIslandMotoyoshiSagePractically.applyTheme(this);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.suchworldefficiency);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // From this point every write to the default preferences, including checkbox toggles on
        // this screen, reaches onSharedPreferenceChanged until onDestroy unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // This screen object is passed back to setPreferenceScreen at the end of onCreate.
        @SuppressLint("WrongViewCast") PreferenceScreen preferenceScreen = getPreferenceScreen();


        // Categories are looked up by adapter position, so the XML must keep PreferenceCategory
        // entries at positions 0, 1 and 2. Reordering them would cause a ClassCastException or
        // give the wrong titles.
        PreferenceCategory general = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(0);
        general.setTitle(ResourceStrings.get(this, R.string.FullyDatedPci));

        PreferenceCategory settings = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(1);
        settings.setTitle(ResourceStrings.get(this, R.string.PuzzleVectorsComponentsChangingAlan));

        PreferenceCategory about = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(2);
        about.setTitle(ResourceStrings.get(this, R.string.ObjectorientedRestructuringTotalCrescent));

        // Its key matches the first branch of onSharedPreferenceChanged, which copies the value
        // into AppConstants.managerFlag; both this default and that read's fallback are true.
        CheckBoxPreference managerFlagPref = new CheckBoxPreference(this);
        managerFlagPref.setTitle(ResourceStrings.get(this, R.string.EngineeringTheoreticalDecision));
        managerFlagPref.setSummary(ResourceStrings.get(this, R.string.UnprocessedCommonsLoopProject));
        managerFlagPref.setKey(ResourceStrings.get(this, R.string.ManagerUnescoRepeated));
        managerFlagPref.setDefaultValue(true);

        // A toggle here is forwarded by onSharedPreferenceChanged to savePlaybackFlag.
        CheckBoxPreference playBackFlagPref = new CheckBoxPreference(this);
        playBackFlagPref.setTitle(ResourceStrings.get(this, R.string.JuneQdosDesktopFensomWashington));
        playBackFlagPref.setSummary(ResourceStrings.get(this, R.string.FreeGpuReadsDefenceDimension));
        playBackFlagPref.setKey(ResourceStrings.get(this, R.string.PdpDongarraRaulTasks));
        playBackFlagPref.setDefaultValue(true);

        // A toggle here is forwarded to saveAutoFlag. Unlike the other checkboxes on this screen,
        // it defaults to off.
        CheckBoxPreference automaticFlagPref = new CheckBoxPreference(this);
        automaticFlagPref.setTitle(ResourceStrings.get(this, R.string.DramaticallyUsedNumeralsWay));
        automaticFlagPref.setSummary(ResourceStrings.get(this, R.string.WorkedProduceMemory));
        automaticFlagPref.setKey(ResourceStrings.get(this, R.string.AuthorityPolymathSeveralApplicableFactoring));
        automaticFlagPref.setDefaultValue(false);

        // A toggle here is forwarded to saveBooleanPreference through its key.
        CheckBoxPreference exitFlagPref = new CheckBoxPreference(this);
        exitFlagPref.setTitle(ResourceStrings.get(this, R.string.SometimesLynchNorman));
        exitFlagPref.setSummary(ResourceStrings.get(this, R.string.ThatHampshireGoldenAccounting));
        exitFlagPref.setKey(ResourceStrings.get(this, R.string.EnormouslyBallanddiskMillCalculates));
        exitFlagPref.setDefaultValue(true);

        Preference authorPref = new Preference(this);
        authorPref.setTitle(ResourceStrings.get(this, R.string.MilitarysGuardianLesMillIndicated));
        authorPref.setKey(ResourceStrings.get(this, R.string.CiteMechanicallyGnomeThinkRemoved));
        authorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The click only constructs an AboutDialog with this activity as its context.
                new AboutDialog(SomethingFatherExtendedGiveBritish.this);
                return true;
            }
        });

        // Created before the summary and listener helpers run, since both act on this field. The
        // summary comes from the current store directory, and the icon and click behaviour from
        // whether that directory is private.
        pathPreference = new Preference(this);
        pathPreference.setTitle(ResourceStrings.get(this,R.string.MagneticReplacementOperationsMassively));
        showPathSummary(SoftwareIslandMotoyoshiSagePractically.getStoreDirectory(this));
        updatePathPreference();

        CheckBoxPreference fileOwingFlag = new CheckBoxPreference(this);
        fileOwingFlag.setTitle(ResourceStrings.get(this, R.string.ShareSimdCylindersEngin));
        fileOwingFlag.setSummary(ResourceStrings.get(this, R.string.DevelopedFalseMac));
        fileOwingFlag.setKey(ResourceStrings.get(this, R.string.OwingWashingtonMemoriesMultimedia));
        // The change listener runs before the new value is stored, and returning true lets it be
        // stored. AppConstants.owingFlag is therefore set here first and then set again to the
        // same value by onSharedPreferenceChanged.
        fileOwingFlag.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    AppConstants.owingFlag = (Boolean) newValue;
                }
                return true;
            }
        });

        // Clears recent search suggestions; a snackbar then confirms it.
        Preference clearHistoryPref = new Preference(this);
        clearHistoryPref.setTitle(ResourceStrings.get(this,R.string.TaylorMainframesIndustryRecorded));
        clearHistoryPref.setKey(ResourceStrings.get(this,R.string.TranslateIncarnationsBusiness));

        clearHistoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // The authority string and mode must match those the suggestions provider was set
                // up with, or clearHistory would target a different store.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(SomethingFatherExtendedGiveBritish.this, "com.lorbevo.music.TowerChondaycomMalmstadt", 1);
                suggestions.clearHistory();

                // The snackbar is wrapped so a failure to show it is only logged; by then the
                // history has already been cleared.
                try {
                    SoftwareIslandMotoyoshiSagePractically.showSnackbar(getListView(), ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.CruxYorkStartingUnique), -1, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        // The same two strings serve as the row's title and summary and as the dialog's title and
        // message. Only the positive button acts; the negative button has no listener.
        Preference resetConsentPref = new Preference(this);
        resetConsentPref.setTitle(ResourceStrings.get(this,R.string.YueNeuchatelDrainGlossaryPersia));
        resetConsentPref.setSummary(ResourceStrings.get(this,R.string.DeviceAndrewExpansionRepresentationWar));

        resetConsentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                @SuppressLint("RestrictedApi") AlertDialog.Builder builder = new AlertDialog.Builder(SomethingFatherExtendedGiveBritish.this)
                        .setTitle(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.YueNeuchatelDrainGlossaryPersia))
                        .setMessage(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.DeviceAndrewExpansionRepresentationWar))
                        .setPositiveButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.RandellHistoireInformationFollowingChemical), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the consent helper's state and then stores true under a
                                // resource-string key; apply writes that value asynchronously.
                                ConsentHelper.get(SomethingFatherExtendedGiveBritish.this).clear();
                                PreferenceManager.getDefaultSharedPreferences(SomethingFatherExtendedGiveBritish.this)
                                        .edit().putBoolean(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.AtmFiringEhealthVery), true)
                                        .apply();
                            }
                        })
                        .setNegativeButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.PartiallyEquivalenceEnigmaUsefulness), null);
                if (! isFinishing()) {
                    builder.show();
                }

                return true;
            }
        });


        // When a file already exists at the download path, the export waits for the positive
        // button in a confirmation dialog. Otherwise it exports at once. Both paths show the same
        // snackbar after exportBackup returns.
        Preference exportPref = new Preference(this);
        exportPref.setTitle(ResourceStrings.get(this,R.string.DisplayPioneeringCircularEducationDummer));
        exportPref.setSummary(ResourceStrings.get(this,R.string.PentiumComparativelyEstablishedLow));
        exportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                File backupFile = new File(SoftwareIslandMotoyoshiSagePractically.getDownloadPath(SomethingFatherExtendedGiveBritish.this));

                if (backupFile.exists()) {
                    @SuppressLint("RestrictedApi") AlertDialog.Builder builder = new AlertDialog.Builder(SomethingFatherExtendedGiveBritish.this);
                    builder.setTitle(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.BodyGroundCrash));
                    builder.setMessage(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.LaidHiredNaturalJust));
                    builder.setNegativeButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.BrianClcwebMansAis), null);
                    builder.setPositiveButton(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.RandellHistoireInformationFollowingChemical), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SoftwareIslandMotoyoshiSagePractically.exportBackup(SomethingFatherExtendedGiveBritish.this);

                                SoftwareIslandMotoyoshiSagePractically.showSnackbar(getListView(),ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ExecutingQuicklyGraphic),-1,null,null);

                        }
                    });
                    if (! isFinishing()) {
                        builder.show();
                    }
                }
                else
                {
                    SoftwareIslandMotoyoshiSagePractically.exportBackup(SomethingFatherExtendedGiveBritish.this);

                        SoftwareIslandMotoyoshiSagePractically.showSnackbar(getListView(),ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ExecutingQuicklyGraphic),-1,null,null);

                }


                return true;
            }
        });

        // Imports only when the backup file exists at the download path; otherwise a short toast
        // is shown and nothing else happens.
        Preference importPref = new Preference(this);
        importPref.setTitle(ResourceStrings.get(this,R.string.SpecializedTellTodays));
        importPref.setSummary(ResourceStrings.get(this,R.string.KeptQdosTorqueCharette));
        importPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                File backupFile = new File(SoftwareIslandMotoyoshiSagePractically.getDownloadPath(SomethingFatherExtendedGiveBritish.this));
                if (backupFile.exists()) {
                    SoftwareIslandMotoyoshiSagePractically.importBackup(SomethingFatherExtendedGiveBritish.this);
                }
                else
                {
                    Toast.makeText(SomethingFatherExtendedGiveBritish.this, ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ResponsibleCrescentTerm),Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });

        // The summary switches between two strings by state, and the new value is copied into
        // AppConstants.fictionFlag before it is stored.
        CheckBoxPreference fiction = new CheckBoxPreference(this);
        fiction.setTitle(ResourceStrings.get(this,R.string.FictionTruthGeniusDoi));
        fiction.setKey(ResourceStrings.get(this,R.string.SecurityProducedPdpAffectFieldeffect));
        fiction.setDefaultValue(false);
        // The listener refers to the local fiction variable, which works because that variable is
        // never reassigned.
        fiction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    boolean fictionFlag = (Boolean)newValue;
                    if (fictionFlag) {
                        fiction.setSummary(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ExecutedSealedIncreasesTouchpadEspecially));
                    }
                    else  {
                        fiction.setSummary(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this, R.string.RoleAdvanceAstronomyPracticalQuite));
                    }

                    AppConstants.fictionFlag = fictionFlag;
                }
                return true;
            }
        });

        // The initial summary follows AppConstants.fictionFlag rather than the stored preference,
        // so it shows whatever that static field holds when the screen opens.
        if (AppConstants.fictionFlag) {
            fiction.setSummary(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ExecutedSealedIncreasesTouchpadEspecially));
        }
        else  {
            fiction.setSummary(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.RoleAdvanceAstronomyPracticalQuite));
        }

        // Display order within each category follows these addPreference calls. authorPref goes
        // into the second category, after the checkboxes.
        general.addPreference(managerFlagPref);
        settings.addPreference(pathPreference);

        settings.addPreference(fileOwingFlag);
        settings.addPreference(fiction);

        settings.addPreference(playBackFlagPref);
        settings.addPreference(automaticFlagPref);
        settings.addPreference(exitFlagPref);
        settings.addPreference(authorPref);

        about.addPreference(exportPref);
        about.addPreference(importPref);
        about.addPreference(clearHistoryPref);
        about.addPreference(resetConsentPref);
        // The summary is the label for AppConstants.defaultMode. A click builds a ListView backed
        // by PathListAdapter inside an AlertDialog.
        Preference themeDialogPref = new Preference(this);
        themeDialogPref.setTitle(ResourceStrings.get(this,R.string.WouldLacksRendering));
        themeDialogPref.setSummary(SoftwareIslandMotoyoshiSagePractically.getLabel(this, AppConstants.defaultMode));
        themeDialogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                final LinearLayout linear = new LinearLayout(SomethingFatherExtendedGiveBritish.this);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linear.setLayoutParams(linearParams);
                ListView listView = new ListView(SomethingFatherExtendedGiveBritish.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                listView.setLayoutParams(params);
                listView.setAdapter(new PathListAdapter(SomethingFatherExtendedGiveBritish.this));
                @SuppressLint("RestrictedApi") AlertDialog.Builder builder = new AlertDialog.Builder(SomethingFatherExtendedGiveBritish.this);
                // Each click replaces the field, so onDestroy can dismiss only the most recently
                // opened dialog.
                dialog = builder.create();
                dialog.a(listView);
                if (! isFinishing()) {
                    dialog.show();
                }
                // Returning false reports the click as unhandled, unlike the rows that return
                // true.
                return false;
            }
        });

        about.addPreference(themeDialogPref);
        Preference iabPref = new Preference(this);
        iabPref.setTitle(ResourceStrings.get(this,R.string.ThinParisLinuxRoutledgeNooten));
        // The summary depends only on whether the current consent status is PERSONALIZED, so every
        // other status gives the same text.
        iabPref.setSummary(SoftwareIslandMotoyoshiSagePractically.getTitleString(this, ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.PERSONALIZED)));

        iabPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference pref) {
                @SuppressLint("RestrictedApi") AlertDialog.Builder builder = new AlertDialog.Builder(SomethingFatherExtendedGiveBritish.this);
                builder.setTitle(ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.ThinParisLinuxRoutledgeNooten));
                builder.setItems(new CharSequence[]
                                {ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.PrethContainingWhich), ResourceStrings.get(SomethingFatherExtendedGiveBritish.this,R.string.SlimlineEaseClaudeStep)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                dialog.dismiss();
                                // Item 0 selects PERSONALIZED and item 1 NON_PERSONALIZED; a
                                // status is written only if it differs from the current one. For
                                // example, from an unknown status, choosing item 1 writes
                                // NON_PERSONALIZED and the summary becomes the non-personalized
                                // text.
                                switch (which) {
                                    case 0:
                                        if (!ConsentInformation.getInstance(SomethingFatherExtendedGiveBritish.this).getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
                                            ConsentInformation.getInstance(SomethingFatherExtendedGiveBritish.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                        }
                                        break;
                                    case 1:
                                        if (!ConsentInformation.getInstance(SomethingFatherExtendedGiveBritish.this).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
                                            ConsentInformation.getInstance(SomethingFatherExtendedGiveBritish.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                        }
                                        break;

                                }
                                // The summary is recomputed after any write, so it reflects the
                                // status now stored.
                                iabPref.setSummary(SoftwareIslandMotoyoshiSagePractically.getTitleString(SomethingFatherExtendedGiveBritish.this, ConsentInformation.getInstance(SomethingFatherExtendedGiveBritish.this).getConsentStatus().equals(ConsentStatus.PERSONALIZED)));

                            }
                        });
                if (! isFinishing()) {
                    builder.show();
                }
                return false;
            }
        });

        about.addPreference(iabPref);
        // Re-installs the same screen object, now holding every added preference.
        setPreferenceScreen(preferenceScreen);

        // The background is the theme's custom colour attribute, or white when the attribute is
        // absent; only one attribute is requested, hence index 0.
        getListView().setBackgroundColor(SoftwareIslandMotoyoshiSagePractically.getThemeColors(this, new int[] {R.attr.customAttrColorBackgrounds},new int[] {android.R.color.white})[0]);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This restores the scroll state saved by restartWithListState, using the same key.
            final Parcelable parcel = bundle.getParcelable(ResourceStrings.get(this,R.string.PatentBatteriesLocationsManager));
            if (parcel != null) {
                // Posting defers the restore until the list has been laid out with its items, so
                // the saved position has something to apply to.
                getListView().post(new Runnable() {
                    public void run() {
                        getListView().onRestoreInstanceState(parcel);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sets this static flag on CompassUnresponsiveUsefulness to true.
        CompassUnresponsiveUsefulness.adClicked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed activity no longer receives
        // preference changes.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Dismissing the tracked list dialog keeps its window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Each key is compared with resource strings in turn and the first match wins. The boolean
        // is then read with a fallback of true or false depending on the branch.
        if (key.equals(ResourceStrings.get(this, R.string.ManagerUnescoRepeated))) {
            AppConstants.managerFlag = prefs.getBoolean(key, true);
        }
        else if (key.equals(ResourceStrings.get(this, R.string.PdpDongarraRaulTasks))) {
            SoftwareIslandMotoyoshiSagePractically.savePlaybackFlag((Context) this, prefs.getBoolean(key, true));
        }
        else if (key.equals(ResourceStrings.get(this, R.string.AuthorityPolymathSeveralApplicableFactoring))) {
            SoftwareIslandMotoyoshiSagePractically.saveAutoFlag(this, prefs.getBoolean(key, true));
        }
        else if (key.equals(ResourceStrings.get(this, R.string.EnormouslyBallanddiskMillCalculates))) {
            SoftwareIslandMotoyoshiSagePractically.saveBooleanPreference(this, prefs.getBoolean(key, true));
        }
        else if (key.equals(ResourceStrings.get(this, R.string.CellOvensPaceClockBedini))) {
            AppConstants.cellFlag = prefs.getBoolean(key, true);
        }
        else if (key.equals(ResourceStrings.get(this, R.string.ComputerrelatedBceMicrosequencerIntervention))) {
            AppConstants.computerFlag = prefs.getBoolean(key, false);
        }
        else if (key.equals(ResourceStrings.get(this, R.string.OwingWashingtonMemoriesMultimedia))) {
            // Same field as fileOwingFlag's change listener writes, so both writes agree once the
            // value is stored.
            AppConstants.owingFlag = prefs.getBoolean(key, false);
        }
    }
}
