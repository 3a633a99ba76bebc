/*
 * Builds and runs a PreferenceActivity settings screen. onCreate inflates an XML hierarchy,
 * creates checkbox and action preferences in code, and attaches them to the first three categories
 * of the root adapter. Checkbox changes reach the SharedPreferences listener registered in
 * onCreate, which copies chosen keys into static AppConstants fields or AppUtils setters;
 * onDestroy removes that registration. Folder picking, backup export and backup import each start
 * a system picker whose answer comes back through onActivityResult, and picked folders pass
 * through applySelectedFolder, which checks and stores them and then refreshes the folder row. A
 * theme change restarts the activity with the list's scroll state in the intent extras, and
 * onCreate restores that state after layout.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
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

import g0.f_2;

import java.io.File;
import java.util.ArrayList;

import y5.FileListAdapter;
import y5.AppConstants;
import y5.ResourceStrings;
import y5.DataManager;

public class MetaloxidesiliconPascalsViewedFossumPlease extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the list dialog shown by the launch preference, so that onDestroy can dismiss it and
     * its window does not outlive the activity.
     */
    public AlertDialog dialog;
    /**
     * Set in onCreate and null before that, so getPrefs and the change listeners depend on
     * onCreate having run first.
     */
    public SharedPreferences prefs;
    public int savedMode = AppConstants.defaultMode;
    public final ArrayList<String> entries = new ArrayList<String>();
    /**
     * Created in onCreate before updateFolderSummary and refreshFolderIcon are first called; both
     * read this field without a null check.
     */
    public Preference folderPreference;

    /**
     * Ignores which preference changed and its new value: any change restarts the screen through
     * rebuildWithState with mode 1. Returning true lets the checkbox store its new value.
     */
    private boolean handlePreferenceChange(Preference preference, Object newValue) {
        rebuildWithState(1, false);
        return true;
    }

    /**
     * Turns the stored location into a readable summary. A value that starts with a
     * resource-string prefix is parsed as a URI, its path is split on a resource-string separator,
     * and the second part is shown; for a path "a<sep>b<sep>c" the parts are [a, b, c] and the
     * summary is "b". With fewer than two parts a fallback string is shown. A value without the
     * prefix is shown unchanged.
     */
    public final void updateFolderSummary(String fullPath) {
        if (fullPath.startsWith(ResourceStrings.getString(this, R.string.SpringerverlagLoadingAvoidReadonly))) {
            try {
                    Uri uri = Uri.parse(fullPath);
                    String path =uri.getPath();
                    // String.split treats the separator as a regular expression. A null path
                    // throws here, and the catch below then shows the raw value.
                    String[] pathParts = path.split(ResourceStrings.getString(this, R.string.MaxDistancesThis));
                    if (pathParts.length < 2) {
                        folderPreference.setSummary(ResourceStrings.getString(this, R.string.AssemblerScsiFlaw));
                    } else {
                        folderPreference.setSummary(pathParts[1]);
                    }
            }catch (Exception e){
                e.printStackTrace();
                folderPreference.setSummary(fullPath);
            }
        } else {
            folderPreference.setSummary(fullPath);
        }
    }

    /**
     * Returns without doing anything below API 21, where the tree-picker action is not available.
     * The picked tree comes back to onActivityResult under request code 0. A failure to start,
     * such as no app handling the intent, becomes a toast instead of a crash.
     */
    public final void openDocumentTree() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // These flags request prefix, read and write grants on the returned tree. Lasting access
        // is taken separately in onActivityResult.
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, 0);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the folder row's icon and click behaviour. When AppUtils.isAndroidRorNewer is false
     * and the stored path contains the app's package name, the row gets an alert icon, and a click
     * first opens an explanatory dialog whose positive button starts the picker. Otherwise the
     * icon is cleared and a click starts the picker directly. Each call replaces the row's single
     * click listener, so repeated calls do not add listeners.
     */
    public final void refreshFolderIcon() {
        boolean showWarningIcon =false;
        if(!AppUtils.isAndroidRorNewer() && AppUtils.getOrInitStoragePath(this).contains("com.lorbevo.music")){
            showWarningIcon=true;
        }
        if (showWarningIcon) {
            folderPreference.setIcon(f_2.b(getResources(), android.R.drawable.ic_dialog_alert,getTheme()));
            folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Dialog alert = new AlertDialog.Builder(MetaloxidesiliconPascalsViewedFossumPlease.this)
                            .setTitle(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.BalancedTorpedoEquivalentsLondonGraphical))
                            .setMessage(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.RepeatedGivingElectrochemicalVacuum))
                            .setNeutralButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.ProliferationConcurrentlyReckoningSwiss), null)
                            .setPositiveButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.DriveMicroprocessorExtensiveFloatingpoint), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    launchTreePicker(MetaloxidesiliconPascalsViewedFossumPlease.this);
                                }
                            })
                            .create();
                    // A dialog is shown only while the activity is not finishing, so no window is
                    // attached to an activity that is closing.
                    if (!isFinishing()) {
                        alert.show();
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        } else {
            folderPreference.setIcon(null);
            folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    launchTreePicker(MetaloxidesiliconPascalsViewedFossumPlease.this);
                    return true;
                }
            });
        }
    }


    // Request codes: 0 picks the storage folder, 2 exports, 3 imports.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The folder result is used only when the result is OK and it carries a URI; a cancelled
        // picker leaves the stored folder unchanged.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // Results below API 21, and results whose string does not start with the
                // resource-string prefix, are treated as plain paths: only the URI's path part is
                // passed on, and no permissions are taken. Only prefixed results on API 21+ go
                // through the permission steps below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || data.getData() == null || !data.getData().toString().startsWith(ResourceStrings.getString(this, R.string.SpringerverlagLoadingAvoidReadonly))) {
                    applySelectedFolder(data.getData().getPath());
                    return;
                }
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    x0.a_2.h(this,treeUri);
                    grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // takePersistableUriPermission keeps access to the tree across process
                    // restarts, so the URI string stored next stays usable later.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The whole URI string is stored, not its path. This is why
                    // updateFolderSummary checks for the prefix and parses the value back into a
                    // URI.
                    applySelectedFolder(treeUri.toString());
                }
            }
        }else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // The snackbar appears only when AppUtils.exportBackup reports success for the
                    // created document; on false nothing is shown from here.
                    if (AppUtils.exportBackup(this, treeUri)) {
                        AppUtils.showSnackbar(getListView(),ResourceStrings.getString(this, R.string.CommandlineNotablyFreedosNobelRepresented),com.google.android.material.snackbar.Snackbar.LENGTH_SHORT,null,null);
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    // As with export, only a successful AppUtils.importBackup on the opened
                    // document produces the snackbar.
                    if (AppUtils.importBackup(this, treeUri)) {
                        AppUtils.showSnackbar(getListView(),ResourceStrings.getString(this, R.string.CommandlineNotablyFreedosNobelRepresented),com.google.android.material.snackbar.Snackbar.LENGTH_SHORT,null,null);
                    }
                }
            }
        }
    }


    /**
     * Stores a picked location only if AppUtils.isWritableDir accepts it, then redraws the summary
     * and icon from the new value. A rejected location leaves the stored path unchanged and shows
     * a dialog whose OK button only dismisses it.
     */
    public final void applySelectedFolder(String fullPath) {
        if (AppUtils.isWritableDir(this, fullPath)) {
            AppUtils.setStoragePath(this, fullPath);
            updateFolderSummary(fullPath);
            refreshFolderIcon();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceStrings.getString(this, R.string.NootenIllustratedClarkOnto));
            builder.setMessage(ResourceStrings.getString(this, R.string.FinishExtendFiledUnbaked));
            builder.setPositiveButton(ResourceStrings.getString(this, android.R.string.ok), null);
            if (!isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * Static accessor used by ChoiceClickListener; it returns null until onCreate has assigned
     * prefs.
     */
    public static SharedPreferences getPrefs(MetaloxidesiliconPascalsViewedFossumPlease please) {
        return please.prefs;
    }

    /**
     * Static entry point that lets the anonymous click listeners open the tree picker on a given
     * activity.
     */
    public static void launchTreePicker(MetaloxidesiliconPascalsViewedFossumPlease u) {
        u.openDocumentTree();
    }

    /**
     * Passes the mode and flag to AppUtils.setThemeMode, then restarts this activity with the list
     * view's saved state stored under a resource-string key. onCreate reads the same key from the
     * intent extras to restore the scroll position.
     */
    public void rebuildWithState(int mode, boolean savedInstanceState) {
        AppUtils.setThemeMode(this, mode, savedInstanceState);
        Bundle b = new Bundle();
        b.putParcelable(ResourceStrings.getString(this, R.string.ClcwebWaveformsMarchTower), getListView().onSaveInstanceState());
        AppUtils.restartActivity(this, b);
    }


    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Every requested style is applied with force set to true, so attributes in a later style
        // override ones the theme already holds.
        theme.applyStyle(resid, true);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppUtils.applyTheme runs before super.onCreate, while a theme change can still affect
        // the views the activity creates.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.underthroughsiliconremainedcodeconventional);
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // This registration is paired with the unregister in onDestroy; until then, every change
        // to the default preferences reaches onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        PreferenceScreen prefScr = getPreferenceScreen();

        // This assumes the inflated screen has PreferenceCategory items at root adapter positions
        // 0, 1 and 2; any other layout makes the lookup or the cast throw.
        PreferenceCategory cat0 = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(0);
        cat0.setTitle(ResourceStrings.getString(this, R.string.PackTimesSoftcamGamecubeEhealth));
        PreferenceCategory cat1 = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(1);
        cat1.setTitle(ResourceStrings.getString(this, R.string.ModernIntroducedBarry));
        PreferenceCategory cat2 = (PreferenceCategory) getPreferenceScreen().getRootAdapter().getItem(2);
        cat2.setTitle(ResourceStrings.getString(this, R.string.AncientElectricalCounterInterrupts));
        CheckBoxPreference autoResumeCbox = new CheckBoxPreference(this);
        autoResumeCbox.setTitle(ResourceStrings.getString(this, R.string.MacmillanAddKeyboardFranciscoPdf));
        autoResumeCbox.setSummary(ResourceStrings.getString(this, R.string.FeasibilitySolvedIsoMilneEleanor));
        // Checkbox keys come from string resources and must equal the keys tested in
        // onSharedPreferenceChanged, or their changes are not copied into the static state.
        autoResumeCbox.setKey(ResourceStrings.getString(this, R.string.DivideSymbolicTaskTape));
        autoResumeCbox.setDefaultValue(Boolean.valueOf(true));
        CheckBoxPreference enableNotificationsCbox = new CheckBoxPreference(this);
        enableNotificationsCbox.setTitle(ResourceStrings.getString(this, R.string.ComparePierreSubLigonniere));
        enableNotificationsCbox.setSummary(ResourceStrings.getString(this, R.string.ProgrammingConditionerProductsUnescoInvolves));
        enableNotificationsCbox.setKey(ResourceStrings.getString(this, R.string.ClockNumaErrorsAdvantages));
        enableNotificationsCbox.setDefaultValue(Boolean.valueOf(true));
        CheckBoxPreference enableMailCbox=new CheckBoxPreference(this);
        enableMailCbox.setTitle(ResourceStrings.getString(this, R.string.EmailDeadBearneHighly));
        enableMailCbox.setSummary(ResourceStrings.getString(this, R.string.ReadingComputingExternal));
        enableMailCbox.setKey(ResourceStrings.getString(this, R.string.BeqJavascriptTruly));
        enableMailCbox.setDefaultValue(Boolean.valueOf(false));
        CheckBoxPreference autoPlayCbox = new CheckBoxPreference(this);
        autoPlayCbox.setTitle(ResourceStrings.getString(this, R.string.LeoDerekPracticalLaterLeadership));
        autoPlayCbox.setSummary(ResourceStrings.getString(this, R.string.AberdeenConsideredMnemonic));
        autoPlayCbox.setKey(ResourceStrings.getString(this, R.string.CrackReferencesBegan));
        autoPlayCbox.setDefaultValue(Boolean.valueOf(true));

        Preference aboutPref = new Preference(this);
        aboutPref.setTitle(ResourceStrings.getString(this, R.string.ConstantlyMuseumFloatingMothAmoeba));
        aboutPref.setKey(ResourceStrings.getString(this, R.string.FundamentalsDrainNoyceDecision));
        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Constructing the AboutDialog with this activity is the whole action; the
                // instance is not kept.
                new y5.AboutDialog(MetaloxidesiliconPascalsViewedFossumPlease.this);
                return true;
            }
        });
        // No default value is set, so the box starts unchecked, which agrees with the false
        // default read in onSharedPreferenceChanged. The change listener sets AppConstants.withNum
        // before the value is saved, and the shared-preference listener sets it again after the
        // save.
        CheckBoxPreference withNum = new CheckBoxPreference(this);
        withNum.setTitle(ResourceStrings.getString(this, R.string.StickPerformingHarvnbAloud));
        withNum.setSummary(ResourceStrings.getString(this, R.string.AcknowledgedMotorolaSubtractionVacuumHired));
        withNum.setKey(ResourceStrings.getString(this, R.string.HeatEclPotentiallyProgressMnemonics));
        withNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    AppConstants.withNum = (Boolean) newValue;
                }
                return true;
            }
        });
        folderPreference = new Preference(this);
        folderPreference.setTitle(ResourceStrings.getString(this, R.string.NintendoMosfetsTherebyVacuum));
        // When AppUtils.isAndroidRorNewer is true and the location lies in the app's own files
        // directory, a fixed resource string is shown instead of the path. In other cases the
        // value from AppUtils.getOrInitStoragePath is shown.
        if (AppUtils.isAndroidRorNewer() && AppUtils.isInAppFilesDir(this, AppUtils.getOrInitStoragePath(this))) {
            updateFolderSummary(ResourceStrings.getString(this, R.string.ScienceCateringFpoa));
        } else {
            updateFolderSummary(AppUtils.getOrInitStoragePath(this));
        }
        // This must follow the creation of folderPreference, because it sets that row's icon and
        // click listener.
        refreshFolderIcon();
        Preference removeHistPref = new Preference(this);
        removeHistPref.setTitle(ResourceStrings.getString(this, R.string.PerpetualPrimitiveSsec));
        removeHistPref.setKey(ResourceStrings.getString(this, R.string.IncreasesSelfalignedRevolutionaryCalendarNetwork));
        removeHistPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Clears the recent-query history kept under this authority; mode 1 is
                // DATABASE_MODE_QUERIES, and both values must match how that suggestions provider
                // is set up.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(MetaloxidesiliconPascalsViewedFossumPlease.this, "com.lorbevo.music.HoffHpuxImperativeRun", 1);
                suggestions.clearHistory();
                // The history is already cleared at this point, so a failure to show the snackbar
                // is only logged and the click still counts as handled.
                try {
                    AppUtils.showSnackbar(getListView(),ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.DifferenceMinicomputersEducationFurther),com.google.android.material.snackbar.Snackbar.LENGTH_SHORT,null,null);
                } catch (Exception exception) {
                   exception.printStackTrace();
                }
                return true;
            }
        });
        Preference resetPreference = new Preference(this);
        resetPreference.setTitle(ResourceStrings.getString(this, R.string.PdfTaleConstructedMarkersIndicates));
        resetPreference.setSummary(ResourceStrings.getString(this, R.string.ManufacturingWolffAmplifiersAttributedApril));
        resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Confirming calls commit on the DataManager instance and then stores true under a
                // resource-string boolean key; the negative button only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(MetaloxidesiliconPascalsViewedFossumPlease.this).setTitle(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.PdfTaleConstructedMarkersIndicates)).setMessage(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.ManufacturingWolffAmplifiersAttributedApril)).setPositiveButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.DosAuthorityProbablyErased), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DataManager.getInstance(MetaloxidesiliconPascalsViewedFossumPlease.this).commit();
                        androidx.preference.PreferenceManager.getDefaultSharedPreferences(MetaloxidesiliconPascalsViewedFossumPlease.this).edit().putBoolean(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.SperryMechanicallyFreedosSlimlineOriginal), true).apply();
                    }
                }).setNegativeButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.ConvertedAllTonyRepeatedlyTermed), null);
                if (!isFinishing()) {
                    builder.show();
                }
                return true;
            }
        });
        Preference exportPreference = new Preference(this);
        exportPreference.setTitle(ResourceStrings.getString(this, R.string.BibcodeecsinakForceWomanUnbakedEffectively));
        exportPreference.setSummary(ResourceStrings.getString(this, R.string.AstronomyMaterialsLeapEnigma));
        exportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // On API 21 and above, this asks the user to create one document of the
                // resource-string MIME type with a suggested title, answered under request code 2.
                // Below that, it exports straight to the path from AppUtils.getStoragePathPreview,
                // and asks for confirmation first when something already exists there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent= new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setType(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.AikenCausingRange));
                    intent.putExtra(Intent.EXTRA_TITLE, ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.SperryMechanicallyFreedosSlimlineOriginal));
                    startActivityForResult(intent, 2);
                } else {
                    File file = new File(AppUtils.getStoragePathPreview(MetaloxidesiliconPascalsViewedFossumPlease.this));
                    if (file.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MetaloxidesiliconPascalsViewedFossumPlease.this);
                        builder.setTitle(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.AluModelAccounting));
                        builder.setMessage(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.AnalysisLaidStandard));
                        builder.setNegativeButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.EncyclopediaFirmlyBranchesHere), null);
                        builder.setPositiveButton(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.DosAuthorityProbablyErased), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppUtils.exportBackup(MetaloxidesiliconPascalsViewedFossumPlease.this, null)) {
                                    AppUtils.showSnackbar(getListView(),ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.CommandlineNotablyFreedosNobelRepresented),com.google.android.material.snackbar.Snackbar.LENGTH_SHORT,null,null);
                                }
                            }
                        });
                        if (!isFinishing()) {
                            builder.show();
                        }
                    } else if (AppUtils.exportBackup(MetaloxidesiliconPascalsViewedFossumPlease.this, null)) {
                        AppUtils.showSnackbar(getListView(),ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.CommandlineNotablyFreedosNobelRepresented),com.google.android.material.snackbar.Snackbar.LENGTH_SHORT,null,null);
                    }
                }
                return true;
            }
        });

        Preference importPreference = new Preference(this);
        importPreference.setTitle(ResourceStrings.getString(this, R.string.WolffLongerDraftConsistingArtificial));
        importPreference.setSummary(ResourceStrings.getString(this, R.string.ComponentTrackballPlaybackSpintronicsbasedEasily));
        importPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // On API 21 and above, this opens a single document of the same MIME type,
                // answered under request code 3. Below that, it imports from the preview path if
                // it exists and shows a toast otherwise; the result of that direct import is not
                // reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setType(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.AikenCausingRange));
                    intent.putExtra(Intent.EXTRA_TITLE, ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.SperryMechanicallyFreedosSlimlineOriginal));
                    startActivityForResult(intent, 3);
                } else {
                    File dir = new File(AppUtils.getStoragePathPreview(MetaloxidesiliconPascalsViewedFossumPlease.this));
                    if (dir.exists()) {
                        AppUtils.importBackup(MetaloxidesiliconPascalsViewedFossumPlease.this, null);
                    } else {
                        Toast.makeText(MetaloxidesiliconPascalsViewedFossumPlease.this, ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.ArchaeologyHighHardwarerelatedStar), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        CheckBoxPreference repalceAndQuery = new CheckBoxPreference(this);
        repalceAndQuery.setTitle(ResourceStrings.getString(this, R.string.SpintronicsbasedLorenzGeneration));
        repalceAndQuery.setKey(ResourceStrings.getString(this, R.string.SortCpusTheoretical));
        repalceAndQuery.setDefaultValue(Boolean.valueOf(false));
        // The summary follows the checked state, and AppConstants.replaceAndQuery is updated
        // before the framework saves the value.
        repalceAndQuery.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean checked = (Boolean) newValue;
                    if (checked) {
                        repalceAndQuery.setSummary(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.LowerLastedResponseElement));
                    } else {
                        repalceAndQuery.setSummary(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.LanguagesReciprocalsBut));
                    }
                    AppConstants.replaceAndQuery = checked;
                }
                return true;
            }
        });
        // The first summary comes from the static flag rather than from the stored preference, so
        // it shows whatever AppConstants.replaceAndQuery holds when the screen opens.
        if(AppConstants.replaceAndQuery){
            repalceAndQuery.setSummary(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.LowerLastedResponseElement));
        }else {
            repalceAndQuery.setSummary(ResourceStrings.getString(MetaloxidesiliconPascalsViewedFossumPlease.this, R.string.LanguagesReciprocalsBut));
        }

        // The order of these addPreference calls sets the display order inside each category.
        cat0.addPreference(autoResumeCbox);
        cat1.addPreference(folderPreference);
        cat1.addPreference(withNum);
        cat1.addPreference(repalceAndQuery);
        cat1.addPreference(enableNotificationsCbox);
        cat1.addPreference(enableMailCbox);
        cat1.addPreference(autoPlayCbox);
        cat1.addPreference(aboutPref);
        cat2.addPreference(exportPreference);
        cat2.addPreference(importPreference);
        cat2.addPreference(removeHistPref);
        cat2.addPreference(resetPreference);
        CheckBoxPreference useOrientationCbox = new CheckBoxPreference(this);
        useOrientationCbox.setTitle(ResourceStrings.getString(this, R.string.ArmWreckComputerBluray));
        useOrientationCbox.setKey(ResourceStrings.getString(this, R.string.NavigationalTubesGarland));
        useOrientationCbox.setDefaultValue(Boolean.valueOf(true));
        useOrientationCbox.setSummary(ResourceStrings.getString(this, R.string.MicrocontrollerWarCorrelatesSimplifiedApplicationspecific));
        // Toggling this box restarts the screen through handlePreferenceChange. The restart
        // rebuilds launchPref's summary, which otherwise would not change, because that summary is
        // computed only once in onCreate.
        useOrientationCbox.setOnPreferenceChangeListener(this::handlePreferenceChange);
        Preference launchPref = new Preference(this);
        launchPref.setTitle(ResourceStrings.getString(this, R.string.IraqCalculerEmphasizedArmy));
        // The summary is a title for the stored int index (default 0), followed by the enabled
        // suffix plus a resource string when this box's stored value (default true) is on, or by
        // the disabled suffix when it is off. For example, index 2 with the box off gives
        // getTitleForIndex(this, 2) + AppConstants.disabledSuffix.
        launchPref.setSummary(AppUtils.getTitleForIndex(this, prefs.getInt(ResourceStrings.getString(this, R.string.AberdeenTsvClockwise), 0)) + (prefs.getBoolean(ResourceStrings.getString(this, R.string.NavigationalTubesGarland), true) ? AppConstants.enabledSuffix + ResourceStrings.getString(this, R.string.WarholArpanetInventorsEmittercoupledMicrocontroller) : AppConstants.disabledSuffix));
        launchPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Builds a list backed by FileListAdapter and shows it in a new dialog stored in
                // the dialog field, replacing any earlier reference. Here -1 and -2 are
                // MATCH_PARENT and WRAP_CONTENT. Returning false leaves the click unconsumed.
                LinearLayout container = new LinearLayout(MetaloxidesiliconPascalsViewedFossumPlease.this);
                container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                ListView listView = new ListView(MetaloxidesiliconPascalsViewedFossumPlease.this);
                listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                FileListAdapter la = new FileListAdapter(MetaloxidesiliconPascalsViewedFossumPlease.this);
                listView.setAdapter(la);
                dialog = new AlertDialog.Builder(MetaloxidesiliconPascalsViewedFossumPlease.this).create();
                dialog.d(listView);
                if (!isFinishing()) {
                    dialog.show();
                }
                return false;
            }
        });
        cat2.addPreference(useOrientationCbox);
        cat2.addPreference(launchPref);
        Preference mapPref = new Preference(this);
        mapPref.setTitle(ResourceStrings.getString(this, R.string.PatentedLoomsBackMalmstadtPer));
        // The summary starts from AppConstants.modeEnabled; SummaryChoiceListener opens the
        // two-item dialog, and ChoiceClickListener rewrites this summary after a choice.
        mapPref.setSummary(AppUtils.getModeLabel(this, AppConstants.modeEnabled));
        mapPref.setOnPreferenceClickListener(new SummaryChoiceListener(this, mapPref));
        cat2.addPreference(mapPref);
        setPreferenceScreen(prefScr);
        // Resolves the background colour from a theme attribute with white as the fallback and
        // uses the first, and only, entry of the returned array.
        getListView().setBackgroundColor(AppUtils.resolveColors(this, new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white})[0]);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Parcelable state = extras.getParcelable(ResourceStrings.getString(this, R.string.ClcwebWaveformsMarchTower));
            if (state != null) {
                final Parcelable f_state = state;
                // The state saved by rebuildWithState is restored in a posted runnable, so that it
                // is applied after the list has been laid out with its rows.
                getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        getListView().onRestoreInstanceState(f_state);
                    }
                });
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so preference changes made after the activity is
        // destroyed no longer call back into it.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog=null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // This static flag is set to true each time this screen pauses; nothing in this class sets
        // it back.
        PresentsOccurredBombesGuardian.adShown =true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Copies changed keys into static state or AppUtils setters. Keys not matched here,
        // including the folder path, are ignored. The defaults passed to getBoolean take effect
        // only when the key has no stored value.
        if (key.equals(ResourceStrings.getString(this, R.string.DivideSymbolicTaskTape))) {
            AppConstants.autoResume = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(ResourceStrings.getString(this, R.string.ClockNumaErrorsAdvantages))) {
            AppUtils.setNotificationsEnabled(this, sharedPreferences.getBoolean(key, true));
        } else if (key.equals(ResourceStrings.getString(this, R.string.BeqJavascriptTruly))) {
            AppUtils.setMailEnabled(this, sharedPreferences.getBoolean(key, true));
        } else if (key.equals(ResourceStrings.getString(this, R.string.CrackReferencesBegan))) {
            AppUtils.setAutoPlayEnabled(this, sharedPreferences.getBoolean(key, true));
        }
        else if (key.equals(ResourceStrings.getString(this, R.string.OrganizationDivisionOthersOpinion))) {
            AppConstants.defaultOnSetting = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(ResourceStrings.getString(this, R.string.CounterAuthorityModemErrorsCollective))) {
            AppConstants.defaultOffSetting = sharedPreferences.getBoolean(key, false);
        }
        else if (key.equals(ResourceStrings.getString(this, R.string.HeatEclPotentiallyProgressMnemonics))) {
            AppConstants.withNum = sharedPreferences.getBoolean(key, false);
        }
    }

}
