/*
 * Builds and runs the settings screen. onCreate loads three categories from XML, fills them with
 * preferences created in code and wires listeners that open dialogs or document pickers, or
 * rebuild the screen. Picker results return through onActivityResult, keyed by request code: 0 for
 * a folder, 2 for export and 3 for import. A picked folder goes through handlePickedPath, which
 * stores it, updates the summary and reattaches the folder entry's icon and listener. While
 * registered, from onCreate to onDestroy, onSharedPreferenceChanged copies stored values into
 * AppConfig fields and AppUtils setters.
 */
package com.lorbevo.music;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;

import k.m.a.a_2;

import lib.core.app.AccountDatabase;
import lib.core.app.AppConfig;
import lib.core.app.FolderListAdapter;
import lib.core.app.LicenseActivity;
import lib.core.app.StringResolver;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Default shared preferences, assigned and registered in onCreate. FlagChoiceDialogListener
     * reaches it through getPrefs, and onDestroy unregisters this activity from it.
     */
    public SharedPreferences prefs;
    /**
     * The storage-folder entry. It is created in onCreate before setPathSummary or
     * updateFolderPreference run, because both write to it.
     */
    public Preference pathPreference;
    /**
     * The folder-list dialog opened from preference5. Each click replaces it, and it is kept so
     * that onDestroy can dismiss it.
     */
    public AlertDialog dialog;

    public SettingsActivity() {
    }

    /**
     * Static accessors let the anonymous listeners and FlagChoiceDialogListener reach this
     * activity's fields. setDialog returns the value it has just assigned.
     */
    public static AlertDialog getDialog(final SettingsActivity activity) {
        return activity.dialog;
    }

    public static AlertDialog setDialog(final SettingsActivity activity, final AlertDialog dialog) {
        return activity.dialog = dialog;
    }

    public static SharedPreferences getPrefs(final SettingsActivity activity) {
        return activity.prefs;
    }

    /**
     * Opens the folder picker for the click and dialog listeners attached in
     * updateFolderPreference.
     */
    public static void pickFolder(final SettingsActivity activity) {
        activity.launchFolderPicker();
    }

    /**
     * Change handler for checkBoxPreference7. It passes 1 and false to saveListState and then
     * returns true, so the checkbox still stores its new value. Neither argument is read.
     */
    private boolean refreshOnChange(final Preference preference, final Object newValue) {
        this.saveListState(1, false);
        return true;
    }

    /**
     * Accepts a path only if AppUtils.isWritableDirectory approves it. From the tree picker this
     * is a full URI string, and from the legacy picker it is a plain file path. On success the
     * path is stored, shown and used to reattach the folder entry's icon and listener. On failure
     * the stored path is left unchanged and an error dialog is shown.
     */
    public final void handlePickedPath(final String path) {
        if (AppUtils.isWritableDirectory(this, path)) {
            AppUtils.setStoredPath(this, path);
            this.setPathSummary(path);
            this.updateFolderPreference();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResolver.resolve(this, R.string.WiresReadsLesRevealed));
            builder.setMessage(StringResolver.resolve(this, R.string.TommyCryptographyPracticalSmallerExchanges));
            // The OK button has no listener. It only closes the dialog, so the user must start the
            // picker again.
            builder.setPositiveButton(StringResolver.resolve(this, android.R.string.ok), null);
            // Skipped while the activity is finishing, so that no dialog is attached to a window
            // that is going away.
            if (!this.isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * Both branches start their picker with request code 0, which onActivityResult routes to
     * handlePickedPath.
     */
    public final void launchFolderPicker() {
        // API 21 and later use the system document-tree picker, limited to one local tree. Flags
        // 64, 1 and 2 ask for a persistable grant with read and write access, which
        // onActivityResult later takes.
        if (Build.VERSION.SDK_INT >= 21) {
            final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            intent.addFlags(64);
            intent.addFlags(1);
            intent.addFlags(2);
            // startActivityForResult throws when no installed app handles the action. The error
            // message is then shown as a short toast instead of ending the activity.
            try {
                this.startActivityForResult(intent, 0);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this, exception.getLocalizedMessage(), 0).show();
            }
        }
        else {
            // Earlier versions use the file-picker library's FilePickerActivity with single
            // selection and folder creation allowed. It starts at the currently stored path or the
            // default.
            final Intent intent2 = new Intent(this, FilePickerActivity.class);
            intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent2.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
            intent2.putExtra("nononsense.intent.MODE", 1);
            intent2.putExtra("nononsense.intent.START_PATH", AppUtils.getStoredPathOrDefault(this));
            this.startActivityForResult(intent2, 0);
        }
    }

    /**
     * Passes both arguments to AppUtils.setThemeIndex, then hands AppUtils.restartActivity a
     * bundle holding the list view's saved state. onCreate reads the same key back to restore the
     * scroll position after the rebuild.
     */
    public void saveListState(final int checked, final boolean restartNecessary) {
        AppUtils.setThemeIndex(this, checked, restartNecessary);
        final Bundle extras = new Bundle();
        // The key must match the one read in onCreate; otherwise the restored screen opens
        // scrolled to the top.
        extras.putParcelable(StringResolver.resolve(this, R.string.RdedInterfacePlacement), this.getListView().onSaveInstanceState());
        AppUtils.restartActivity(this, extras);
    }

    /**
     * Strings that start with the prefix from R.string.SunosSpeakersOrderMayjune are parsed as
     * URIs, and their path is split on the separator from R.string.IncludingAcrossOnline.
     * String.split treats that separator as a regular expression. For a path shaped A<sep>B<sep>C,
     * the pieces are A, B and C, and the summary shows B. Any other string is shown unchanged.
     */
    public final void setPathSummary(final String s) {
        if (s.startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune))) {
            try {
                final String[] split = Uri.parse(s).getPath().split(StringResolver.resolve(this, R.string.IncludingAcrossOnline));
                // A path with no separator yields a single piece, so the fixed string from
                // R.string.StorageCannotPiecesTypically is shown instead.
                if (split.length < 2) {
                    this.pathPreference.setSummary(StringResolver.resolve(this, R.string.StorageCannotPiecesTypically));
                } else {
                    this.pathPreference.setSummary(split[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                this.pathPreference.setSummary(s);
            }
        } else {
            this.pathPreference.setSummary(s);
        }
    }

    /**
     * Must run after every change to the stored path, because the icon and click behaviour are
     * chosen from it. onCreate and handlePickedPath both call it after setting the summary.
     */
    public final void updateFolderPreference() {
        // Before Android Q, a stored path inside the app's own directory gets a warning icon and dialog
        if (!AppUtils.isAndroidQOrLater() && AppUtils.getStoredPathOrDefault(this).contains("com.lorbevo.music")) {
            this.pathPreference.setIcon(ResourcesCompat.getDrawable(this.getResources(), android.R.drawable.ic_dialog_alert, this.getTheme()));
            this.pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle(StringResolver.resolve(SettingsActivity.this, R.string.GenerationsStatementsRather));
                    builder.setMessage(StringResolver.resolve(SettingsActivity.this, R.string.AllelectronicExpansionEven));
                    builder.setNeutralButton(StringResolver.resolve(SettingsActivity.this, R.string.ComputeraidedMechanismsFlawTouchscreenTransistorized), null);
                    // The positive button reopens the picker so that another folder can be chosen.
                    // The neutral button only closes the dialog.
                    builder.setPositiveButton(StringResolver.resolve(SettingsActivity.this, R.string.DisplayIntellectualZenithConcentratesEntscheidungsproblem), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            SettingsActivity.pickFolder(SettingsActivity.this);
                        }
                    });
                    final Dialog create = builder.create();
                    if (!SettingsActivity.this.isFinishing()) {
                        create.show();
                    }
                    return true;
                }
            });
        }
        else {
            // In every other case the warning icon is cleared, and a click goes straight to the
            // picker with no dialog.
            this.pathPreference.setIcon(null);
            this.pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    SettingsActivity.pickFolder(SettingsActivity.this);
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int resultCode, final int n, final Intent intent) {
        final int sdk_INT = Build.VERSION.SDK_INT;
        // Request 0 counts as a legacy-picker file path in three cases: before API 21, when there
        // is no data, or when the data lacks the prefix from R.string.SunosSpeakersOrderMayjune.
        if (resultCode == 0 && n == -1 && intent != null && (sdk_INT < 21 || intent.getData() == null || !intent.getData().toString().startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune)))) {
            // With the multiple-selection extra set, each returned item passes through
            // handlePickedPath in turn. Each accepted path overwrites the previous one, so the
            // last writable path is the one stored.
            if (intent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                // ClipData on a result intent exists from API 16. Older versions read the
                // library's path-list extra instead.
                if (sdk_INT >= 16) {
                    final ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); ++i) {
                            this.handlePickedPath(clipData.getItemAt(i).getUri().getPath());
                        }
                    }
                }
                else {
                    // This list holds URI strings, so only the path part of each one is passed on.
                    final ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("nononsense.intent.PATHS");
                    if (stringArrayListExtra != null) {
                        for (final String s : stringArrayListExtra) {
                            this.handlePickedPath(Uri.parse(s).getPath());
                        }
                    }
                }
            }
            else if (intent.getData() != null) {
                this.handlePickedPath(intent.getData().getPath());
            }
        }
        else if (resultCode == 0 && n == -1 && intent != null && sdk_INT >= 21) {
            final Uri data = intent.getData();
            if (data != null) {
                // a_2.h runs first. Read and write access (1 | 2 = 3) is then granted and
                // persisted, so the tree stays reachable after the app restarts. The full URI
                // string is stored, and setPathSummary later shortens it for display.
                a_2.h(this, data);
                this.grantUriPermission(this.getPackageName(), data, 3);
                this.getContentResolver().takePersistableUriPermission(data, 3);
                this.handlePickedPath(data.toString());
            }
        }
        else if (resultCode == 2 && n == -1 && intent != null) {
            final Uri data2 = intent.getData();
            if (data2 != null && AppUtils.exportToJson(this, data2)) {
                AppUtils.showSnackbar(this.getListView(), StringResolver.resolve(this, R.string.CoinRecentlyPartially), -1, null, null);
            }
        }
        else if (resultCode == 3 && n == -1 && intent != null) {
            final Uri data3 = intent.getData();
            if (data3 != null && AppUtils.importFromJson(this, data3)) {
                AppUtils.showSnackbar(this.getListView(), StringResolver.resolve(this, R.string.CoinRecentlyPartially), -1, null, null);
            }
        }
    }

    @Override
    public void onApplyThemeResource(final Resources.Theme theme, final int newValue, final boolean before) {
        theme.applyStyle(newValue, true);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // The theme is applied before super.onCreate so that every view created afterwards uses
        // it.
        AppUtils.applyTheme(this);
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.niemanunivacspendopenalrepeated);
        (this.prefs = PreferenceManager.getDefaultSharedPreferences(this)).registerOnSharedPreferenceChangeListener(this);
        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        // The XML must supply at least three top-level PreferenceCategory items, in this order;
        // the casts fail otherwise. Every entry inside them is created in code below.
        PreferenceCategory preferenceCategory = (PreferenceCategory) this.getPreferenceScreen().getRootAdapter().getItem(0);
        preferenceCategory.setTitle(StringResolver.resolve(this, R.string.AgesCircuitDataTheoreticalexperimental));
        PreferenceCategory preferenceCategory2 = (PreferenceCategory) this.getPreferenceScreen().getRootAdapter().getItem(1);
        preferenceCategory2.setTitle(StringResolver.resolve(this, R.string.YongConventionalStore));
        PreferenceCategory preferenceCategory3 = (PreferenceCategory) this.getPreferenceScreen().getRootAdapter().getItem(2);
        preferenceCategory3.setTitle(StringResolver.resolve(this, R.string.DisplayportPartiallyReducing));
        // The keys set on these checkboxes are the ones onSharedPreferenceChanged matches.
        // setDefaultValue supplies the value when nothing is stored under a key yet.
        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
        checkBoxPreference.setTitle(StringResolver.resolve(this, R.string.OreillyInstitutionsGreaterClockConsists));
        checkBoxPreference.setSummary(StringResolver.resolve(this, R.string.GiovanniAmbiguityScalarCloth));
        checkBoxPreference.setKey(StringResolver.resolve(this, R.string.DerKeepsManagesAllowingMid));
        checkBoxPreference.setDefaultValue(true);
        CheckBoxPreference checkBoxPreference2 = new CheckBoxPreference(this);
        checkBoxPreference2.setTitle(StringResolver.resolve(this, R.string.TransferStepCalled));
        checkBoxPreference2.setSummary(StringResolver.resolve(this, R.string.DisplaysWheneverHutchinsonScience));
        checkBoxPreference2.setKey(StringResolver.resolve(this, R.string.AsccharvardOftenBrainsItself));
        checkBoxPreference2.setDefaultValue(true);
        CheckBoxPreference checkBoxPreference3 = new CheckBoxPreference(this);
        checkBoxPreference3.setTitle(StringResolver.resolve(this, R.string.SpecializedDistanceWatchmakerClockwiseProgressed));
        checkBoxPreference3.setSummary(StringResolver.resolve(this, R.string.InterpretationRootCatalogue));
        checkBoxPreference3.setKey(StringResolver.resolve(this, R.string.InternationalFactsDhistoireReferences));
        checkBoxPreference3.setDefaultValue(false);
        CheckBoxPreference checkBoxPreference4 = new CheckBoxPreference(this);
        checkBoxPreference4.setTitle(StringResolver.resolve(this, R.string.ListedLabeledPrehistoireFpoaMainly));
        checkBoxPreference4.setSummary(StringResolver.resolve(this, R.string.PlanimeterReduceNonenglishbasedPegasus));
        checkBoxPreference4.setKey(StringResolver.resolve(this, R.string.MostNintendoNew));
        checkBoxPreference4.setDefaultValue(true);
        Preference preference = new Preference(this);
        preference.setTitle(StringResolver.resolve(this, R.string.BriefSecondLess));
        preference.setKey(StringResolver.resolve(this, R.string.ComplicatedHddSometimes));
        // A click constructs a LicenseActivity with this activity and returns true, marking the
        // click as handled.
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new LicenseActivity(SettingsActivity.this);
                return true;
            }
        });
        // Must be created before setPathSummary and updateFolderPreference are called a few lines
        // below, since both dereference it.
        this.pathPreference = new Preference(this);
        this.pathPreference.setTitle(StringResolver.resolve(this, R.string.ReferredGatesPiecesKermitFailure));
        // From Android Q on, a stored path inside the app's files directory is shown as the fixed
        // string from R.string.JackBowdenClockwiseBytes rather than as the path itself.
        if (AppUtils.isAndroidQOrLater() && AppUtils.isInsideFilesDir(this, AppUtils.getStoredPathOrDefault(this)))
            this.setPathSummary(StringResolver.resolve(this, R.string.JackBowdenClockwiseBytes));
        else
            this.setPathSummary(AppUtils.getStoredPathOrDefault(this));

        this.updateFolderPreference();
        CheckBoxPreference checkBoxPreference5 = new CheckBoxPreference(this);
        checkBoxPreference5.setTitle(StringResolver.resolve(this, R.string.ParallelProducingLeastDuringInstruments));
        checkBoxPreference5.setSummary(StringResolver.resolve(this, R.string.PlanaEleanorProposalQualifiesMicrosequencer));
        checkBoxPreference5.setKey(StringResolver.resolve(this, R.string.IntroducedVariousSwitzerlandDes));
        // Sets AppConfig.sideEffects as soon as the box is toggled. onSharedPreferenceChanged sets
        // it again from the stored value under the same key. Returning true lets the value be
        // saved.
        checkBoxPreference5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object) {
                if (object instanceof Boolean) {
                    AppConfig.sideEffects = (Boolean) object;
                }
                return true;
            }
        });


        Preference preference_clearHistory = new Preference(this);
        preference_clearHistory.setTitle(StringResolver.resolve(this, R.string.StanfordMicrocomputersSurveyComparable));
        preference_clearHistory.setKey(StringResolver.resolve(this, R.string.GraphicalWorldJava));
        preference_clearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mode 1 is SearchRecentSuggestions.DATABASE_MODE_QUERIES. clearHistory removes
                // every saved query for the given authority.
                new SearchRecentSuggestions(SettingsActivity.this, "com.lorbevo.music.DesktopsProductsEnticknapSequencing", 1).clearHistory();
                // The snackbar call is guarded so that a failure there only logs, after the
                // history has already been cleared.
                try {
                    AppUtils.showSnackbar(SettingsActivity.this.getListView(), StringResolver.resolve(SettingsActivity.this, R.string.HollowUnsourcedSix), -1, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


        Preference preference_reset = new Preference(this);
        preference_reset.setTitle(StringResolver.resolve(this, R.string.DimensionGetPlanJerry));
        preference_reset.setSummary(StringResolver.resolve(this, R.string.GreerTargetDifferential));
        preference_reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this).setTitle(StringResolver.resolve(SettingsActivity.this, R.string.DimensionGetPlanJerry)).setMessage(StringResolver.resolve(SettingsActivity.this, R.string.GreerTargetDifferential));
                // Only the positive button acts. It resets AccountDatabase and stores true under
                // the key from R.string.ConsistsCompactHyperbolicRestrictedProduce. The export and
                // import intents also use this string as their suggested file name. The negative
                // button just closes the dialog.
                AlertDialog.Builder builder2 = builder.setPositiveButton(StringResolver.resolve(SettingsActivity.this, R.string.LanguageReadContinuedIllustratedLinkage), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AccountDatabase.getInstance(SettingsActivity.this).reset();
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putBoolean(StringResolver.resolve(SettingsActivity.this, R.string.ConsistsCompactHyperbolicRestrictedProduce), true).apply();
                    }
                }).setNegativeButton(StringResolver.resolve(SettingsActivity.this, R.string.ChallengedSwadeBombes), null);
                if (!SettingsActivity.this.isFinishing()) {
                    builder2.show();
                }
                return true;
            }
        });


        Preference preference_exportDataToJSON = new Preference(this);
        preference_exportDataToJSON.setTitle(StringResolver.resolve(this, R.string.AddressCareersProposed));
        preference_exportDataToJSON.setSummary(StringResolver.resolve(this, R.string.TommyWebcamDifferential));
        preference_exportDataToJSON.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // On API 21 and later the user picks where the export document is created, typed
                // with the string from R.string.ScalesJacquardPaidSpintronicsbased. The export
                // itself happens in onActivityResult under request code 2.
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                    intent.addFlags(64);
                    intent.addFlags(1);
                    intent.addFlags(2);
                    intent.setType(StringResolver.resolve(SettingsActivity.this, R.string.ScalesJacquardPaidSpintronicsbased));
                    intent.putExtra("android.intent.extra.TITLE", StringResolver.resolve(SettingsActivity.this, R.string.ConsistsCompactHyperbolicRestrictedProduce));
                    SettingsActivity.this.startActivityForResult(intent, 2);
                    return true;
                }
                // Before API 21, AppUtils.exportToJson is called with a null URI. When the
                // location from AppUtils.getSavedDirectory already exists, a confirmation dialog
                // comes first, and the export runs only from its positive button.
                boolean z = new File(AppUtils.getSavedDirectory(SettingsActivity.this)).exists();
                if (z) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle(StringResolver.resolve(SettingsActivity.this, R.string.WidelyAlphaClosedVon));
                    builder.setMessage(StringResolver.resolve(SettingsActivity.this, R.string.AdvancedPdpShippedTerminals));
                    builder.setNegativeButton(StringResolver.resolve(SettingsActivity.this, R.string.ShooterIntegratedRarelyEverPcs), null);
                    builder.setPositiveButton(StringResolver.resolve(SettingsActivity.this, R.string.LanguageReadContinuedIllustratedLinkage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (AppUtils.exportToJson(SettingsActivity.this, null)) {
                                AppUtils.showSnackbar(SettingsActivity.this.getListView(), StringResolver.resolve(SettingsActivity.this, R.string.CoinRecentlyPartially), -1, null, null);
                            }
                        }
                    });
                    if (!SettingsActivity.this.isFinishing()) {
                        builder.show();
                    }
                } else if (AppUtils.exportToJson(SettingsActivity.this, null)) {
                    AppUtils.showSnackbar(SettingsActivity.this.getListView(), StringResolver.resolve(SettingsActivity.this, R.string.CoinRecentlyPartially), -1, null, null);
                }
                return true;
            }
        });
        Preference preference4 = new Preference(this);
        preference4.setTitle(StringResolver.resolve(this, R.string.CrcKnowledgeAhead));
        preference4.setSummary(StringResolver.resolve(this, R.string.ModuleStockholmGeoffreyWolff));
        preference4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mirrors the export entry. API 21 and later pick a document and import under
                // request code 3. Earlier versions import from the saved location if it exists,
                // with no success message, and otherwise show a short toast.
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                    intent.addFlags(64);
                    intent.addFlags(1);
                    intent.addFlags(2);
                    intent.setType(StringResolver.resolve(SettingsActivity.this, R.string.ScalesJacquardPaidSpintronicsbased));
                    intent.putExtra("android.intent.extra.TITLE", StringResolver.resolve(SettingsActivity.this, R.string.ConsistsCompactHyperbolicRestrictedProduce));
                    SettingsActivity.this.startActivityForResult(intent, 3);
                } else if (new File(AppUtils.getSavedDirectory(SettingsActivity.this)).exists()) {
                    AppUtils.importFromJson(SettingsActivity.this, null);
                } else {
                    Toast.makeText(SettingsActivity.this, StringResolver.resolve(SettingsActivity.this, R.string.SummitHittingerDoijproc), 0).show();
                }
                return true;
            }
        });
        CheckBoxPreference checkBoxPreference6 = new CheckBoxPreference(this);
        checkBoxPreference6.setTitle(StringResolver.resolve(this, R.string.MathematicalWhetherQuicklyTotally));
        checkBoxPreference6.setKey(StringResolver.resolve(this, R.string.KindIncarnationsRuleConditionerCompass));
        checkBoxPreference6.setDefaultValue(false);
        // Keeps the summary text and AppConfig.compactMode in step with the new value before the
        // checkbox stores it. Non-Boolean values are ignored but still accepted.
        checkBoxPreference6.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object) {
                if (object instanceof Boolean) {
                    boolean isCompactMode = ((Boolean) object).booleanValue();
                    if (isCompactMode) {
                        checkBoxPreference6.setSummary(StringResolver.resolve(SettingsActivity.this, R.string.ComplexCapabilityElectromechanicalTsvSilicon));
                    } else {
                        checkBoxPreference6.setSummary(StringResolver.resolve(SettingsActivity.this, R.string.SpendTommySuzanne));
                    }
                    AppConfig.compactMode = isCompactMode;
                }
                return true;
            }
        });
        // The starting summary follows AppConfig.compactMode, not the value stored for this
        // checkbox's key.
        if (AppConfig.compactMode) {
            checkBoxPreference6.setSummary(StringResolver.resolve(this, R.string.ComplexCapabilityElectromechanicalTsvSilicon));
        } else {
            checkBoxPreference6.setSummary(StringResolver.resolve(this, R.string.SpendTommySuzanne));
        }
        // The order of additions sets the display order. Category one holds only
        // checkBoxPreference. Category two holds pathPreference, checkboxes 5, 6, 2, 3 and 4, then
        // preference. Category three holds export, import, history and reset, followed by the
        // entries added below.
        preferenceCategory.addPreference(checkBoxPreference);
        preferenceCategory2.addPreference(this.pathPreference);
        preferenceCategory2.addPreference(checkBoxPreference5);
        preferenceCategory2.addPreference(checkBoxPreference6);
        preferenceCategory2.addPreference(checkBoxPreference2);
        preferenceCategory2.addPreference(checkBoxPreference3);
        preferenceCategory2.addPreference(checkBoxPreference4);
        preferenceCategory2.addPreference(preference);
        preferenceCategory3.addPreference(preference_exportDataToJSON);
        preferenceCategory3.addPreference(preference4);
        preferenceCategory3.addPreference(preference_clearHistory);
        preferenceCategory3.addPreference(preference_reset);
        CheckBoxPreference checkBoxPreference7 = new CheckBoxPreference(this);
        checkBoxPreference7.setTitle(StringResolver.resolve(this, R.string.ShockleysCryCollectivelyThermionicUnbaked));
        checkBoxPreference7.setKey(StringResolver.resolve(this, R.string.AlongGrahamHandful));
        checkBoxPreference7.setDefaultValue(true);
        checkBoxPreference7.setSummary(StringResolver.resolve(this, R.string.FollowRepetitiveIncludingPrehistoricEmergence));
        // Any change rebuilds the screen through refreshOnChange. preference5's summary reads this
        // checkbox's key but is computed only in onCreate.
        checkBoxPreference7.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object) {
                return SettingsActivity.this.refreshOnChange(preference, object);
            }
        });
        Preference preference5 = new Preference(this);
        preference5.setTitle(StringResolver.resolve(this, R.string.AbacusIecImageAmdRange));
        // The summary is the category name for the int stored under
        // R.string.ApacheBbcIntelligenceApplicationspecificFigure, or 0 when unset. When
        // checkBoxPreference7's key is true (default true), it is followed by
        // AppConfig.enabledLabel plus the suffix string; otherwise by AppConfig.disabledLabel. For
        // example, a stored 2 with the box checked gives getCategoryName(this, 2) + enabledLabel +
        // suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.getCategoryName(this, this.prefs.getInt(StringResolver.resolve(this, R.string.ApacheBbcIntelligenceApplicationspecificFigure), 0)));
        String str;
        if (this.prefs.getBoolean(StringResolver.resolve(this, R.string.AlongGrahamHandful), true)) {
            str = AppConfig.enabledLabel + StringResolver.resolve(this, R.string.PegasusJumpFailAbstracted);
        } else {
            str = AppConfig.disabledLabel;
        }
        sb.append(str);
        preference5.setSummary(sb.toString());
        preference5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinearLayout linearLayout = new LinearLayout(SettingsActivity.this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                ListView listView = new ListView(SettingsActivity.this);
                listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                listView.setAdapter(new FolderListAdapter(SettingsActivity.this));
                // The list with its FolderListAdapter goes into a new dialog held in the dialog
                // field, replacing any earlier one. onDestroy can then dismiss it. Returning false
                // leaves the click unconsumed.
                SettingsActivity.setDialog(SettingsActivity.this, new AlertDialog.Builder(SettingsActivity.this).create());
                SettingsActivity.getDialog(SettingsActivity.this).setView(listView);
                if (!SettingsActivity.this.isFinishing()) {
                    SettingsActivity.getDialog(SettingsActivity.this).show();
                }
                return false;
            }
        });
        preferenceCategory3.addPreference(checkBoxPreference7);
        preferenceCategory3.addPreference(preference5);
        Preference preference6 = new Preference(this);
        preference6.setTitle(StringResolver.resolve(this, R.string.HiredPhysicsEncountered));
        // The summary starts from AppConfig.flagged via AppUtils.getFlagLabel, the same call
        // FlagChoiceDialogListener makes after a choice.
        preference6.setSummary(AppUtils.getFlagLabel(this, AppConfig.flagged));
        // The listener receives preference6 itself, so the chosen flag can be written back into
        // this entry's summary.
        preference6.setOnPreferenceClickListener(new FlagChoiceClickListener(this, preference6));
        preferenceCategory3.addPreference(preference6);
        this.setPreferenceScreen(preferenceScreen);


        // The list background is the first colour AppUtils.resolveThemeColors returns for
        // customAttrColorBackgrounds, with android.R.color.white given in its second array.
        this.getListView().setBackgroundColor(AppUtils.resolveThemeColors(this, new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white})[0]);
        // After a rebuild from saveListState, the extras carry the list's saved state. Restoring
        // it is posted to the list view's queue so that it runs after onCreate has finished
        // filling the screen.
        Bundle bundle2 = this.getIntent().getExtras();
        if (bundle2 != null) {
            final Parcelable parcelable = bundle2.getParcelable(StringResolver.resolve(this, R.string.RdedInterfacePlacement));
            if (parcelable != null) {
                this.getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.getListView().onRestoreInstanceState(parcelable);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops preference callbacks from reaching a destroyed activity. Dismissing
        // the stored dialog keeps its window from outliving the activity.
        super.onDestroy();
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause, including the pause that precedes a rebuild from saveListState.
        AppState.adShown = true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences ksp, String str) {
        if (str.equals(StringResolver.resolve(this, R.string.DerKeepsManagesAllowingMid))) {
            AppConfig.trackEnabled = ksp.getBoolean(str, true);
        } else if (str.equals(StringResolver.resolve(this, R.string.AsccharvardOftenBrainsItself))) {
            AppUtils.setTransferStepFlag(this, ksp.getBoolean(str, true));
        } else if (str.equals(StringResolver.resolve(this, R.string.InternationalFactsDhistoireReferences))) {
            AppUtils.setTrackFlagEnabled(this, ksp.getBoolean(str, true));
        } else if (str.equals(StringResolver.resolve(this, R.string.MostNintendoNew))) {
            AppUtils.setHintsEnabled(this, ksp.getBoolean(str, true));
        } else if (str.equals(StringResolver.resolve(this, R.string.CmosProceedingsSkip))) {
            // The getBoolean defaults apply only when a key has no stored value. They are true for
            // the first five keys and false for the last two.
            AppConfig.skipEnabled = ksp.getBoolean(str, true);
        } else if (str.equals(StringResolver.resolve(this, R.string.UtilizeMoseleyDrivingStatesCapable))) {
            AppConfig.autoFlag = ksp.getBoolean(str, false);
        } else if (str.equals(StringResolver.resolve(this, R.string.IntroducedVariousSwitzerlandDes))) {
            AppConfig.sideEffects = ksp.getBoolean(str, false);
        }
    }
}
