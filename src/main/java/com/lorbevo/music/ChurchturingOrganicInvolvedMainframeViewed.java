/*
 * Builds and runs a settings screen on PreferenceActivity. onCreate loads a preference XML,
 * renames its first three categories and adds checkbox and action preferences built in code, then
 * restores a list scroll position if the launching intent carries one. Changes to several checkbox
 * keys reach onSharedPreferenceChanged, which copies them into Settings2 fields or
 * ComputationsNearlyFormalizedSocietiesFacilities setters. The storage directory, backup export
 * and backup import each start a picker with request code 0, 2 or 3, and onActivityResult
 * dispatches on that code. refreshSettings saves the list state and restarts the activity so
 * onCreate can restore it.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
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

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nononsenseapps.filepicker.FilePickerActivity;

import i.b.k.b;
import i.b.k.g;
import i.i.i.d.f;
import i.l.a.a;

import app.core.support.ActivityLauncher;
import app.core.support.ListAdapter;
import app.core.support.ProfileManager;
import app.core.support.ResourceHelper;
import app.core.support.Settings2;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own SharedPreferences change listener: it registers in onCreate and
 * unregisters in onDestroy.
 */
public class ChurchturingOrganicInvolvedMainframeViewed extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Kept as a field because onPathSelected, updateDirectorySummary and updateDirectoryPreference
     * change its summary, icon and click listener after onCreate. onCreate must assign it before
     * either update method runs.
     */
    public Preference directoryPreference;
    /**
     * Assigned in onCreate and used again in onDestroy to unregister, so onDestroy depends on
     * onCreate having completed this step.
     */
    public SharedPreferences preferences;
    /**
     * Holds the dialog opened by the appearance preference so that onDestroy can dismiss it and
     * clear the reference.
     */
    public b dialog;

    public ChurchturingOrganicInvolvedMainframeViewed() {
        new ArrayList<>();
        int defaultValue = Settings2.settingsDefault;
    }

    /**
     * Static accessor used by the appearance click listener. It returns whatever setDialog last
     * stored, or null before the first click.
     */
    public static b getDialog(ChurchturingOrganicInvolvedMainframeViewed viewed) {
        return viewed.dialog;
    }

    /**
     * Stores the dialog on the given activity and returns that same value, so a caller can assign
     * and use it in one expression.
     */
    public static b setDialog(ChurchturingOrganicInvolvedMainframeViewed viewed, b newDialog) {
        viewed.dialog = newDialog;
        return newDialog;
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before addPreferencesFromResource, so it
        // is already in place when any view is inflated.
        ComputationsNearlyFormalizedSocietiesFacilities.applyThemeToActivity(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ceasefabricatedrewrittenlimited);
        preferences = i.w.b.a(this);
        // From here on, every write to a key that this screen tracks goes through
        // onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);
        PreferenceScreen root = getPreferenceScreen();

        // The XML root must have at least three children, in this order, and each must be a
        // PreferenceCategory. A missing item or one of another type makes these casts or lookups
        // throw, and the screen is not built.
        PreferenceCategory firstCategory = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(0);
        firstCategory.setTitle(ResourceHelper.getString(this, R.string.FaxTwoCompatibilityInternal));

        PreferenceCategory secondCategory = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(1);
        secondCategory.setTitle(ResourceHelper.getString(this, R.string.MinicomputersJstorTrillions));

        PreferenceCategory thirdCategory = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(2);
        thirdCategory.setTitle(ResourceHelper.getString(this, R.string.CommodityspecificEachNormally));

        // setDefaultValue only matters while no value is stored under the key. It takes effect
        // when the preference is added to a category further down.
        CheckBoxPreference generalPreference = new CheckBoxPreference(this);
        generalPreference.setTitle(ResourceHelper.getString(this, R.string.EngineersCircuitPreviousClubsContains));
        generalPreference.setSummary(ResourceHelper.getString(this, R.string.ReplacedInsecurityCommodityInstitutions));
        generalPreference.setKey(ResourceHelper.getString(this, R.string.EffectsRossThoseTestAges));
        generalPreference.setDefaultValue(true);

        CheckBoxPreference extrasPreference = new CheckBoxPreference(this);
        extrasPreference.setTitle(ResourceHelper.getString(this, R.string.StackDrumTranscendentalPhilosophyVector));
        extrasPreference.setSummary(ResourceHelper.getString(this, R.string.TidepredictingGraphicalAlus));
        extrasPreference.setKey(ResourceHelper.getString(this, R.string.ProjSimplicityCatalogueDongarra));
        extrasPreference.setDefaultValue(true);

        CheckBoxPreference cacheExtractorPreference = new CheckBoxPreference(this);
        cacheExtractorPreference.setTitle(ResourceHelper.getString(this, R.string.TorqueYueAsynchronous));
        cacheExtractorPreference.setSummary(ResourceHelper.getString(this, R.string.LouisComponentProvidedEasilyEck));
        cacheExtractorPreference.setKey(ResourceHelper.getString(this, R.string.OddProbablyChangeCorporation));
        // This is the only checkbox built here that defaults to false. onSharedPreferenceChanged
        // still reads this key with a fallback of true, but that fallback is used only when no
        // value is stored.
        cacheExtractorPreference.setDefaultValue(false);

        CheckBoxPreference videoPlaybackPreference = new CheckBoxPreference(this);
        videoPlaybackPreference.setTitle(ResourceHelper.getString(this, R.string.ComesGiveHorst));
        videoPlaybackPreference.setSummary(ResourceHelper.getString(this, R.string.HelpQuantumAheadRewritableManufacturers));
        videoPlaybackPreference.setKey(ResourceHelper.getString(this, R.string.SeesPolymathManagerOffGauthiervillars));
        videoPlaybackPreference.setDefaultValue(true);

        Preference activityLauncherPreference = new Preference(this);
        activityLauncherPreference.setTitle(ResourceHelper.getString(this, R.string.CompilersFundingEasyAllelectricInstrumentation));
        activityLauncherPreference.setKey(ResourceHelper.getString(this, R.string.ThomasHistoricalSpaceHennessy));
        // Clicking only constructs an ActivityLauncher for this activity. The object is not
        // stored, and the click is reported as handled.
        activityLauncherPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                new ActivityLauncher(ChurchturingOrganicInvolvedMainframeViewed.this);
                return true;
            }
        });

        directoryPreference = new Preference(this);
        directoryPreference.setTitle(ResourceHelper.getString(this, R.string.CombinationPlanRight));
        // On Q or later, when the storage path counts as internal, the summary shows a fixed
        // string. In every other case updateDirectorySummary formats the path itself. Either way,
        // updateDirectoryPreference then sets the icon and click behaviour from the same path.
        if (ComputationsNearlyFormalizedSocietiesFacilities.isAndroidQOrLater()
                && ComputationsNearlyFormalizedSocietiesFacilities.isInternalPath(this, ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(this))) {
            updateDirectorySummary(ResourceHelper.getString(this, R.string.MightWorkedIrascible));
        } else {
            updateDirectorySummary(ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(this));
        }
        updateDirectoryPreference();

        CheckBoxPreference improvementsPreference = new CheckBoxPreference(this);
        improvementsPreference.setTitle(ResourceHelper.getString(this, R.string.JumpDisambiguationGrowing));
        improvementsPreference.setSummary(ResourceHelper.getString(this, R.string.InstituteLarryMonitorHandoperatedTorres));
        improvementsPreference.setKey(ResourceHelper.getString(this, R.string.AnalyzersImprovementsCenturiesLaboratoryPost));
        // The listener writes Settings2.improvementsEnabled at once. Returning true lets the value
        // be stored, and storing it also fires onSharedPreferenceChanged for the same key, which
        // writes the field a second time with the stored value.
        improvementsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newVal) {
                // Values that are not Boolean leave the field unchanged, but they are still
                // accepted because the method returns true.
                if (newVal instanceof Boolean) {
                    Boolean value = (Boolean) newVal;
                    Settings2.improvementsEnabled = value;
                }
                return true;
            }
        });

        Preference clearHistoryPreference = new Preference(this);
        clearHistoryPreference.setTitle(ResourceHelper.getString(this, R.string.ThoseDanVeryThus));
        clearHistoryPreference.setKey(ResourceHelper.getString(this, R.string.HeraldedPlacedInitializeAmerican));
        clearHistoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears the recent-query history kept under this authority. The mode argument has
                // to match the mode the suggestions provider was set up with.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(ChurchturingOrganicInvolvedMainframeViewed.this,
                        "com.lorbevo.music.IsbnAccessedEmphasized", 1);
                suggestions.clearHistory();
                // History is already cleared at this point. A failure while showing the snackbar
                // is only logged, so the click still counts as handled.
                try {
                    ComputationsNearlyFormalizedSocietiesFacilities.showSnackbar(ChurchturingOrganicInvolvedMainframeViewed.this.getListView(), ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.PackDeliveredSupplyGear), -1, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        Preference eraseProfilesPreferences = new Preference(this);
        eraseProfilesPreferences.setTitle(ResourceHelper.getString(this, R.string.LyfIdeaSpintronicsEarliestMoving));
        eraseProfilesPreferences.setSummary(ResourceHelper.getString(this, R.string.OptoelectronicsMidDirect));
        eraseProfilesPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Asks for confirmation first. The negative button has no listener and only closes
                // the dialog. The positive button resets ProfileManager and stores true under the
                // key string that export and import also use as the document title.
                b.a builder = new b.a(ChurchturingOrganicInvolvedMainframeViewed.this)
                .setTitle(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.LyfIdeaSpintronicsEarliestMoving))
                .setMessage(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.OptoelectronicsMidDirect))
                .setPositiveButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.TheaterInterruptsSignificant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProfileManager.getInstance(ChurchturingOrganicInvolvedMainframeViewed.this).reset();
                        i.w.b.a(ChurchturingOrganicInvolvedMainframeViewed.this).edit()
                                .putBoolean(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SimultaneouslyRestructuringIntegratesShell), true).apply();
                    }
                })
                .setNegativeButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.WheelsConnectionsComputerizedOriginated), null);
                // Every dialog shown in these files is skipped while the activity is finishing.
                if (!isFinishing()) {
                    builder.show();
                }
                return true;
            }
        });

        Preference exportDatabasePreference = new Preference(this);
        exportDatabasePreference.setTitle(ResourceHelper.getString(this, R.string.MixingMicrochipPerceptionConstructionKuo));
        exportDatabasePreference.setSummary(ResourceHelper.getString(this, R.string.AdvantageRarelyConvertedObject));
        exportDatabasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // On API 21 and up, the system document creator runs with request code 2 and
                // onActivityResult writes the backup to the chosen URI. The early return means the
                // fixed-path code below runs only on older versions.
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent exportIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    exportIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    exportIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    exportIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    exportIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    exportIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    exportIntent.setType(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.WolfSpringerverlagServiceComputerized));
                    exportIntent.putExtra(Intent.EXTRA_TITLE, ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SimultaneouslyRestructuringIntegratesShell));
                    startActivityForResult(exportIntent, 2);
                    return true;
                }
                // Before API 21, the backup goes to a fixed saved path. If a file already exists
                // there, a dialog asks first and only its positive button exports. If no file
                // exists, the export runs at once. In both cases the snackbar appears only when
                // exportJsonBackup returns true, and a failure shows nothing.
                File exportPath = new File(ComputationsNearlyFormalizedSocietiesFacilities.getSavedPath(ChurchturingOrganicInvolvedMainframeViewed.this));
                if (exportPath.exists()) {
                    b.a builder = new b.a(ChurchturingOrganicInvolvedMainframeViewed.this);
                    builder.setTitle(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.OptoelectronicsMainframeRoutineTheoreticalexperimentalDisplays));
                    builder.setMessage(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SurfaceHeavyAbility));
                    builder.setNegativeButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.KontoghiorghesSaidSpringerLeonard), null);
                    builder.setPositiveButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.TheaterInterruptsSignificant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ComputationsNearlyFormalizedSocietiesFacilities.exportJsonBackup(ChurchturingOrganicInvolvedMainframeViewed.this, null)) {
                                ComputationsNearlyFormalizedSocietiesFacilities.showSnackbar(ChurchturingOrganicInvolvedMainframeViewed.this.getListView(), ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.RemarksNetworkingFarEncyclopediaEstablished), -1, null, null);
                            }
                        }
                    });
                    if (!isFinishing()) {
                        builder.show();
                    }
                } else {
                    if (ComputationsNearlyFormalizedSocietiesFacilities.exportJsonBackup(ChurchturingOrganicInvolvedMainframeViewed.this, null)) {
                        ComputationsNearlyFormalizedSocietiesFacilities.showSnackbar(ChurchturingOrganicInvolvedMainframeViewed.this.getListView(), ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.RemarksNetworkingFarEncyclopediaEstablished), -1, null, null);
                    }
                }
                return true;
            }
        });

        Preference importDatabasePreference = new Preference(this);
        importDatabasePreference.setTitle(ResourceHelper.getString(this, R.string.ConnectionsUnwinViewedBalanced));
        importDatabasePreference.setSummary(ResourceHelper.getString(this, R.string.ExecuteLojekAnalyzerRapid));
        importDatabasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // On API 21 and up, the document opener uses request code 3, and onActivityResult
                // imports from the chosen URI and reports success.
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent importIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    importIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    importIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    importIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    importIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    importIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    importIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    importIntent.setType(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.WolfSpringerverlagServiceComputerized));
                    importIntent.putExtra(Intent.EXTRA_TITLE, ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SimultaneouslyRestructuringIntegratesShell));
                    startActivityForResult(importIntent, 3);
                    return true;
                }
                // Before API 21, the import reads from the same fixed path that the export uses.
                // Its result is not checked, so no success message appears. If the file is
                // missing, a toast is shown instead.
                File importPath = new File(ComputationsNearlyFormalizedSocietiesFacilities.getSavedPath(ChurchturingOrganicInvolvedMainframeViewed.this));
                if (importPath.exists()) {
                    ComputationsNearlyFormalizedSocietiesFacilities.importJsonBackup(ChurchturingOrganicInvolvedMainframeViewed.this, null);
                } else {
                    Toast.makeText(ChurchturingOrganicInvolvedMainframeViewed.this, ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.PurposesJobTimesharingIntegratorsDefining), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        CheckBoxPreference branchPreference = new CheckBoxPreference(this);
        branchPreference.setTitle(ResourceHelper.getString(this, R.string.InputsCoombsEquivalentsJim));
        branchPreference.setKey(ResourceHelper.getString(this, R.string.MessagePerformanceModemBranches));
        branchPreference.setDefaultValue(false);
        // branchPreference is captured by this listener. It changes its own summary and
        // Settings2.branchesEnabled before the value is stored. This key is not handled in
        // onSharedPreferenceChanged.
        branchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newVal) {
                if (newVal instanceof Boolean) {
                    Boolean value = (Boolean) newVal;
                    if (value) {
                        branchPreference.setSummary(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.FileHughesWimpPdaThomsons));
                    } else {
                        branchPreference.setSummary(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.CompatibilityPointcontactFunctions));
                    }
                    Settings2.branchesEnabled = value;
                }
                return true;
            }
        });
        // The initial summary comes from Settings2.branchesEnabled, not from the stored
        // preference. The two must agree when the screen opens, or the summary and the checkbox
        // can disagree.
        if (Settings2.branchesEnabled) {
            branchPreference.setSummary(ResourceHelper.getString(this, R.string.FileHughesWimpPdaThomsons));
        } else {
            branchPreference.setSummary(ResourceHelper.getString(this, R.string.CompatibilityPointcontactFunctions));
        }

        // Each category shows its preferences in the order they are added here. Adding a
        // preference is also the point where its default value is applied.
        firstCategory.addPreference(generalPreference);
        secondCategory.addPreference(directoryPreference);
        secondCategory.addPreference(improvementsPreference);
        secondCategory.addPreference(branchPreference);
        secondCategory.addPreference(extrasPreference);
        secondCategory.addPreference(cacheExtractorPreference);
        secondCategory.addPreference(videoPlaybackPreference);
        secondCategory.addPreference(activityLauncherPreference);

        thirdCategory.addPreference(exportDatabasePreference);
        thirdCategory.addPreference(importDatabasePreference);
        thirdCategory.addPreference(clearHistoryPreference);
        thirdCategory.addPreference(eraseProfilesPreferences);

        CheckBoxPreference disableCommentsPreference = new CheckBoxPreference(this);
        disableCommentsPreference.setTitle(ResourceHelper.getString(this, R.string.LatterZuseNoiseMinimizationKilowatts));
        disableCommentsPreference.setKey(ResourceHelper.getString(this, R.string.KnownDesktopsRuggedProgrammableAppliance));
        disableCommentsPreference.setDefaultValue(true);
        disableCommentsPreference.setSummary(ResourceHelper.getString(this, R.string.PrinterSmtpPciMassproduced));
        // Any change restarts the screen through onToggleChanged and refreshSettings(1, false).
        // The list position is kept across the restart.
        disableCommentsPreference.setOnPreferenceChangeListener((preference, value) -> onToggleChanged(preference, value));

        Preference appearancePreference = new Preference(this);
        appearancePreference.setTitle(ResourceHelper.getString(this, R.string.FiledVacuumExpensiveFrank));
        // The summary joins the section title for the stored int (0 if none) with an enabled or
        // disabled label, chosen by the same key as the checkbox above, with the same default of
        // true. For example, with nothing stored, it is the title for 0, followed by
        // Settings2.enabledLabel and the suffix string.
        appearancePreference.setSummary(ComputationsNearlyFormalizedSocietiesFacilities.getSectionTitle(this, preferences.getInt(ResourceHelper.getString(this, R.string.MagazineFosteredBlursIntent), 0))
                + (preferences.getBoolean(ResourceHelper.getString(this, R.string.KnownDesktopsRuggedProgrammableAppliance), true) ? Settings2.enabledLabel + ResourceHelper.getString(this, R.string.GenerationsSchmandtbesseratBeenWhileConventionally) : Settings2.disabledLabel));
        appearancePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each click builds a new dialog around a ListView backed by ListAdapter and
                // stores it through setDialog, replacing any earlier one. onDestroy can only
                // dismiss the most recent dialog.
                LinearLayout container = new LinearLayout(ChurchturingOrganicInvolvedMainframeViewed.this);
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ListView layoutView = new ListView(ChurchturingOrganicInvolvedMainframeViewed.this);
                layoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutView.setAdapter(new ListAdapter(ChurchturingOrganicInvolvedMainframeViewed.this));
                b.a dialogBuilder = new b.a(ChurchturingOrganicInvolvedMainframeViewed.this);
                setDialog(ChurchturingOrganicInvolvedMainframeViewed.this, dialogBuilder.create());
                getDialog(ChurchturingOrganicInvolvedMainframeViewed.this).d(layoutView);
                if (!isFinishing()) {
                    getDialog(ChurchturingOrganicInvolvedMainframeViewed.this).show();
                }
                // Returning false leaves the click unconsumed, so any default click handling of
                // the preference still runs.
                return false;
            }
        });

        thirdCategory.addPreference(disableCommentsPreference);
        thirdCategory.addPreference(appearancePreference);

        Preference consentPreference = new Preference(this);
        consentPreference.setTitle(ResourceHelper.getString(this, R.string.SshdEngineersFair));
        // The summary reflects whether the consent status equals PERSONALIZED.
        // ConsentChoiceListener keeps a reference to this preference so the choice dialog can
        // refresh the same summary later.
        consentPreference.setSummary(ComputationsNearlyFormalizedSocietiesFacilities.getToggleLabel(this, ConsentInformation.e(this).b().equals(ConsentStatus.PERSONALIZED)));
        consentPreference.setOnPreferenceClickListener(new ConsentChoiceListener(this, consentPreference));
        thirdCategory.addPreference(consentPreference);
        setPreferenceScreen(root);

        // One attribute is passed, with white as its fallback, so index 0 is the only entry used.
        int[] backgroundColors = ComputationsNearlyFormalizedSocietiesFacilities.obtainThemeColors(this, new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white});
        getListView().setBackgroundColor(backgroundColors[0]);

        // refreshSettings puts the saved list state into the restart extras under this same key. A
        // normal launch without it skips the restore.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Parcelable state = extras.getParcelable(ResourceHelper.getString(this, R.string.RackmountProgrammableDartAidSkip));
            if (state != null) {
                // Posting delays the restore until after this onCreate pass, when the list has
                // been filled from the preference screen.
                getListView().post(new Runnable() {
                    public void run() {
                        getListView().onRestoreInstanceState(state);
                    }
                });
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean onToggleChanged(Preference preference, Object value) {
        refreshSettings(1, false);
        return true;
    }

    /**
     * Called with either a tree URI string or a plain file path from onActivityResult. An accepted
     * path is saved, and then the summary, icon and click behaviour are refreshed. A rejected path
     * leaves the stored path unchanged and only shows an alert with an OK button.
     */
    public final void onPathSelected(String path) {
        if (ComputationsNearlyFormalizedSocietiesFacilities.canUsePath(this, path)) {
            ComputationsNearlyFormalizedSocietiesFacilities.saveStoragePath(this, path);
            updateDirectorySummary(path);
            updateDirectoryPreference();
        } else {
            b.a builder = new b.a(this);
            builder.setTitle(ResourceHelper.getString(this, R.string.LeapLiterallyKeepEncyclopediaActive));
            builder.setMessage(ResourceHelper.getString(this, R.string.ChangedEncyclopediaCrescent));
            builder.setPositiveButton(ResourceHelper.getString(this, android.R.string.ok), null);
            if (!isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * Applies the setting change before saving the list state, then restarts the activity with a
     * bundle that onCreate reads back under the same key.
     */
    public void refreshSettings(int code, boolean flag) {
        ComputationsNearlyFormalizedSocietiesFacilities.applySettingChange(this, code, flag);
        // Keeps the list position so onCreate can restore it from the extras
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceHelper.getString(this, R.string.RackmountProgrammableDartAidSkip), getListView().onSaveInstanceState());
        ComputationsNearlyFormalizedSocietiesFacilities.restartActivity(this, bundle);
    }

    /**
     * Only strings that start with the prefix resource are treated as URIs. The same prefix is
     * checked in onActivityResult for tree URIs. Their path is split on the separator resource,
     * and the second piece is shown, or a fallback string when there are fewer than two pieces.
     * Any other string is shown as it is.
     */
    public final void updateDirectorySummary(String path) {
        if (path.startsWith(ResourceHelper.getString(this, R.string.DisplaysEitherInc))) {
            try {
                Uri uri = Uri.parse(path);
                String[] decoded = uri.getPath().split(ResourceHelper.getString(this, R.string.KermitFrequentlyTechnologiesSawTranslate));
                if (decoded.length < 2) {
                    directoryPreference.setSummary(ResourceHelper.getString(this, R.string.ElisseeffFunctionalKelvinEngineering));
                } else {
                    directoryPreference.setSummary(decoded[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                directoryPreference.setSummary(path);
            }
        } else {
            directoryPreference.setSummary(path);
        }
    }

    /**
     * Each recognised key copies its new value into a Settings2 field or a setter, and other keys
     * are ignored. The default in each getBoolean applies only when the key has no stored value,
     * which is why the defaults differ from key to key.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.EffectsRossThoseTestAges))) {
            boolean enabled = sharedPreferences.getBoolean(key, true);
            Settings2.firstSettingEnabled = enabled;
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.ProjSimplicityCatalogueDongarra))) {
            ComputationsNearlyFormalizedSocietiesFacilities.setFlagOne(this, sharedPreferences.getBoolean(key, true));
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.OddProbablyChangeCorporation))) {
            ComputationsNearlyFormalizedSocietiesFacilities.setFlagThree(this, sharedPreferences.getBoolean(key, true));
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SeesPolymathManagerOffGauthiervillars))) {
            ComputationsNearlyFormalizedSocietiesFacilities.setFlagTwo(this, sharedPreferences.getBoolean(key, true));
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.GeneralizedHardwareAllowsBudgetSlti))) {
            Settings2.budgetEnabled = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.ReckoningThemselvesUnsourcedDavid))) {
            Settings2.reckoningEnabled = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.AnalyzersImprovementsCenturiesLaboratoryPost))) {
            Settings2.improvementsEnabled = sharedPreferences.getBoolean(key, false);
        }
    }

    /**
     * Both branches use request code 0, so the first branch of onActivityResult handles both the
     * tree picker and FilePickerActivity. If the tree picker cannot be started, the exception
     * message is shown as a toast. The file picker path is started without a catch.
     */
    public final void openDirectoryPicker() {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent i = new Intent(this, FilePickerActivity.class);
            i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
            i.putExtra("nononsense.intent.MODE", 1);
            String path = ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(ChurchturingOrganicInvolvedMainframeViewed.this);
            // The file picker opens at the currently stored path, which getOrCreateStoragePath
            // supplies.
            i.putExtra("nononsense.intent.START_PATH", path);
            startActivityForResult(i, 0);
        }
    }

    /**
     * The warning applies only below Q, and only when the stored path contains the package name.
     * In that case the preference shows an alert icon, and clicking it opens an explanation dialog
     * whose positive button calls openDirectoryPicker. Otherwise the icon is cleared and a click
     * opens the picker directly. Calling this after each path change keeps the icon and click
     * behaviour consistent with the path.
     */
    public final void updateDirectoryPreference() {
        boolean showWarning = !ComputationsNearlyFormalizedSocietiesFacilities.isAndroidQOrLater() && ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(this).contains("com.lorbevo.music");
        if (showWarning) {
            directoryPreference.setIcon(f.a(getResources(), android.R.drawable.ic_dialog_alert, getTheme()));
            directoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    b.a builder = new b.a(ChurchturingOrganicInvolvedMainframeViewed.this);
                    builder.setTitle(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.NaraChristieContentiousPointing))
                            .setMessage(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.DrainInventedSaraceNetworking))
                            .setNeutralButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.FunctionAidsStar), null)
                            .setPositiveButton(ResourceHelper.getString(ChurchturingOrganicInvolvedMainframeViewed.this, R.string.SocietiesWomenGleanings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openDirectoryPicker();
                                }
                            });
                    Dialog alertDialog = builder.create();
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                    return true;
                }
            });
        } else {
            directoryPreference.setIcon(null);
            directoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openDirectoryPicker();
                    return true;
                }
            });
        }
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        theme.applyStyle(resid, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, results with no data and unknown request codes fall through silently.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // A tree URI needs the SDK check and the same prefix that updateDirectorySummary
            // expects. Any other data is treated as a file picker result.
            if (Build.VERSION.SDK_INT >= 21 && data.getData() != null && data.getData().toString().startsWith(ResourceHelper.getString(this, R.string.DisplaysEitherInc))) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    a.h(this, treeUri);
                    grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Taking the persistable grant keeps read and write access to the tree after
                    // the app restarts, so the stored URI string stays usable.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    onPathSelected(treeUri.toString());
                }
            } else {
                // Each selected path goes to onPathSelected in turn, so when several paths are
                // accepted, the last one is the path that stays stored.
                if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        ClipData files = data.getClipData();
                        if (files != null) {
                            for (int i = 0; i < files.getItemCount(); i++) {
                                Uri uri = files.getItemAt(i).getUri();
                                onPathSelected(uri.getPath());
                            }
                        }
                    } else {
                        // Before API 16 there is no ClipData, so the paths are read from the
                        // picker's string list extra instead.
                        ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                        if (paths != null) {
                            for (String path : paths) {
                                onPathSelected(Uri.parse(path).getPath());
                            }
                        }
                    }
                } else if (data.getData() != null) {
                    String path = data.getData().getPath();
                    onPathSelected(path);
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The snackbar appears only when there is a URI and the export reports success.
            // Request code 3 follows the same rule for import.
            if (uri != null && ComputationsNearlyFormalizedSocietiesFacilities.exportJsonBackup(this, uri)) {
                ComputationsNearlyFormalizedSocietiesFacilities.showSnackbar(this.getListView(), ResourceHelper.getString(this, R.string.RemarksNetworkingFarEncyclopediaEstablished), -1, null, null);
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null && ComputationsNearlyFormalizedSocietiesFacilities.importJsonBackup(this, uri)) {
                ComputationsNearlyFormalizedSocietiesFacilities.showSnackbar(this.getListView(), ResourceHelper.getString(this, R.string.RemarksNetworkingFarEncyclopediaEstablished), -1, null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate. Afterwards, any dialog still open is
        // dismissed and the field is cleared.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        g current = dialog;
        if (current != null) {
            current.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets a static flag on another class each time this screen pauses.
        ActivateUltrabookInsidePerformsManual.needsReload = true;
    }

}
