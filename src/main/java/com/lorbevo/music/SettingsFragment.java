/*
 * Builds the app's settings screen in code on top of an XML screen whose first three children are
 * categories, then routes taps to dialogs, storage pickers and theme changes. onCreatePreferences
 * creates every row and wires its listeners to the private handlers; the pickers go through
 * activity-result launchers created as fields, and their results arrive in the on*Result methods,
 * which call AppUtils to export, import or save the folder. Preference values are mirrored into
 * static AppConfig fields, partly by per-row change listeners and partly by the shared-preference
 * listener, which is only registered between onResume and onPause. sharedPreferences is assigned
 * in onCreatePreferences, so that must run before onResume.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default SharedPreferences of the app, assigned in onCreatePreferences; onResume, onPause,
     * onThemeChoice and the theme summary all read it, so none of them may run before it is set.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Output-folder row. updatePathSummary passes its summary text to z0, and
     * updateRestrictionState swaps its icon and click listener whenever the folder changes.
     */
    private Preference pathPreference;
    /**
     * Theme-list row opened by showFolderChooser; onViewCreated sets its n0 state from
     * toggleDependency.
     */
    private Preference dependentPreference;
    /**
     * Theme toggle row; a change goes through onToggleChanged to setThemeFromToggle and then
     * applyTheme.
     */
    private CheckBoxPreference toggleDependency;

    // ⚙️ Activity result launchers
    ActivityResultLauncher<Intent> createDocumentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCreateDocumentResult(result)
    );

    /**
     * Serves the import picker from launchOpenDocument; its result is handled by
     * onOpenDocumentResult.
     */
    ActivityResultLauncher<Intent> openDocumentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onOpenDocumentResult(result)
    );

    /**
     * Serves the folder-tree picker from launchOpenTree; onOpenTreeResult handles its result.
     */
    ActivityResultLauncher<Intent> openTreeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onOpenTreeResult(result)
    );

    /**
     * Theme-list dialog from showFolderChooser, kept so onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * A public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process restart.
     */
    public SettingsFragment() {}

    // =========================================================
    // 📁 Handler untuk hasil folder picker
    // =========================================================
    private void onPathChosen(String path) {
        // The folder is saved before updateRestrictionState runs, because that method reads the
        // folder back through AppUtils.getOutputFolder; swapping the order would leave the icon
        // and click behaviour based on the old folder. An invalid folder is not saved and only an
        // error dialog is shown.
        Context context = requireContext();
        if (AppUtils.isValidFolder(context, path)) {
            AppUtils.saveOutputFolder(context, path);
            updatePathSummary(path);
            updateRestrictionState();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringProvider.get(context, R.string.report_error));
            builder.setMessage(StringProvider.get(context, R.string.folder_selected_wrong));
            builder.m(StringProvider.get(context, android.R.string.ok), null);
            // A dialog shown on a finishing activity has no window to attach to, so the error is
            // silently dropped in that case.
            if (!requireActivity().isFinishing()) {
                builder.create().show();
            }
        }
    }

    // =========================================================
    // 📄 Callback untuk hasil CREATE_DOCUMENT
    // =========================================================
    private void onCreateDocumentResult(ActivityResult result) {
        // Cancelling the picker, receiving no data, or a false return from exportBackup all end
        // with no feedback; the success snackbar only appears when exportBackup returns true.
        Context context = requireContext();
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri filepath = null;
            if (result.getData() != null) {
                filepath = result.getData().getData();
            }
            // The null check short-circuits, so exportBackup is never called with a null Uri.
            if (filepath != null && AppUtils.exportBackup(context, filepath)) {
                AppUtils.showSnackbar(
                        getListView(),
                        StringProvider.get(context, R.string.success),
                        -1,
                        null,
                        null
                );
            }
        }
    }

    // =========================================================
    // 📂 Callback untuk hasil OPEN_DOCUMENT
    // =========================================================
    private void onOpenDocumentResult(ActivityResult result) {
        // Same flow as the export callback, with importBackup deciding whether the success
        // snackbar is shown.
        Context context = requireContext();
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri filepath = null;
            if (result.getData() != null) {
                filepath = result.getData().getData();
            }
            if (filepath != null && AppUtils.importBackup(context, filepath)) {
                AppUtils.showSnackbar(
                        getListView(),
                        StringProvider.get(context, R.string.success),
                        -1,
                        null,
                        null
                );
            }
        }
    }

    // =========================================================
    // 🗂️ Callback untuk hasil OPEN_DOCUMENT_TREE
    // =========================================================
    private void onOpenTreeResult(ActivityResult result) {
        // Two kinds of result are told apart by whether the returned Uri string starts with the
        // package_folder string. Matching Uris get persistable read and write access and are
        // stored as the full Uri string; any other non-null Uri is stored only as its path part
        // via getPath. Non-OK results do nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Context context = requireContext();
            if (result.getData() != null
                    && result.getData().getData() != null
                    && result.getData().getData().toString().startsWith(
                    StringProvider.get(context, R.string.package_folder))) {

                Uri uri = result.getData().getData();
                if (uri != null) {
                    context.grantUriPermission(context.getPackageName(), uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // takePersistableUriPermission keeps the grant across restarts; it depends on
                    // the persistable flag that launchOpenTree adds to the intent.
                    context.getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The whole Uri string is passed on, so updatePathSummary later sees the
                    // package_folder prefix and shortens it for display.
                    onPathChosen(uri.toString());
                }
            } else {
                // Also reached when the result carries no data; then filepath stays null and
                // nothing is saved.
                Uri filepath = null;
                if (result.getData() != null) {
                    filepath = result.getData().getData();
                }
                if (filepath != null) {
                    onPathChosen(filepath.getPath());
                }
            }
        }
    }

    // =========================================================
    // 📂 OPEN_DOCUMENT launcher
    // =========================================================
    private boolean launchOpenDocument(Context context, Preference pref) {
        // Picks one local file of the type given by intent_type_file; the chosen Uri comes back in
        // onOpenDocumentResult. Returning true reports the click as handled.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(StringProvider.get(context, R.string.intent_type_file));
        intent.putExtra(Intent.EXTRA_TITLE, StringProvider.get(context, R.string.ytt_opml_file));
        openDocumentLauncher.launch(intent);
        return true;
    }

    // =========================================================
    // 🔄 Listener untuk toggle perubahan
    // =========================================================
    private boolean onToggleChanged(Preference pref, Object newValue) {
        // The cast assumes a Boolean newValue, which a checkbox row supplies; returning true lets
        // the new value be stored.
        setThemeFromToggle((Boolean) newValue);
        return true;
    }

    // =========================================================
    // 📂 Tampilkan dialog daftar (listview)
    // =========================================================
    private boolean showFolderChooser(Context context, Preference pref) {
        // Builds a ListView backed by ThemeListAdapter, which is handed this fragment, and shows
        // it in an AlertDialog. Returning false reports the click as not handled by this listener.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ListView listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.setAdapter(new ThemeListAdapter(context, this));

        // Each call replaces the field, so onDestroy only reaches the most recent dialog.
        dialog = new AlertDialog.Builder(context).create();
        dialog.j(listView);

        if (!requireActivity().isFinishing()) {
            dialog.show();
        }
        return false;
    }

    // =========================================================
    // 🎨 Pilih tema aplikasi
    // =========================================================
    private void onThemeChoice(Context context, Preference pref, DialogInterface di, int which) {
        // The dialog is dismissed first whatever was picked. which 0 stores true and 1 stores
        // false, both in AppConfig.blackTheme and under pref_black_key; any other index changes
        // nothing. The summary refresh after the switch runs in every case, using the current
        // flag.
        di.dismiss();
        switch (which) {
            case 0:
                AppConfig.blackTheme = true;
                sharedPreferences.edit().putBoolean(
                        StringProvider.get(context, R.string.pref_black_key), true).apply();
                break;
            case 1:
                AppConfig.blackTheme = false;
                sharedPreferences.edit().putBoolean(
                        StringProvider.get(context, R.string.pref_black_key), false).apply();
                break;
        }
        // pref is the selectAppTheme row passed in by showThemeDialog, so its text follows the new
        // flag, for example the black variant name after which 0.
        pref.z0(AppUtils.getThemeVariantName(context, AppConfig.blackTheme));
    }

    private boolean showThemeDialog(Context context, Preference pref, Preference preference) {
        // The item order fixes the index mapping used in onThemeChoice: position 0 is the black
        // theme and position 1 the grey theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringProvider.get(context, R.string.app_theme));
        builder.setItems(
                new String[]{
                        StringProvider.get(context, R.string.black_theme),
                        StringProvider.get(context, R.string.grey_theme)
                },
                (di, which) -> onThemeChoice(context, pref, di, which)
        );
        if (!requireActivity().isFinishing()) {
            builder.p();
        }
        return false;
    }

    // =========================================================
    // 🧹 Bersihkan riwayat pencarian
    // =========================================================
    private boolean clearSearchHistory(Context context, Preference pref) {
        // The authority string and DATABASE_MODE_QUERIES must match how the suggestions provider
        // is declared, or clearHistory does not reach its data. Clearing happens before any UI
        // work, so it still takes effect if the snackbar fails.
        new SearchRecentSuggestions(
                context,
                "com.lorbevo.music.SciencesTelegraphWireBooksRadio",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
        ).clearHistory();

        // Any exception from showing the snackbar is printed and swallowed, so true is still
        // returned after the history has been cleared.
        try {
            AppUtils.showSnackbar(
                    getListView(),
                    StringProvider.get(context, R.string.search_cleared),
                    -1,
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // =========================================================
    // 🔄 Dialog konfirmasi reset
    // =========================================================
    private boolean showResetDialog(Context context, Preference pref) {
        // On confirm, DataManager is reset first, and only afterwards is true written under the
        // ytt_opml_file key in the default preferences. Both happen inside the button callback, so
        // nothing changes unless the user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(StringProvider.get(context, R.string.reset_to_default))
                .setMessage(StringProvider.get(context, R.string.all_preferences_reset_hint))
                .m(
                        StringProvider.get(context, R.string.yes),
                        (di, which) -> {
                            DataManager.getInstance(context).reset();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                                    StringProvider.get(context, R.string.ytt_opml_file),
                                    true
                            ).apply();
                        }
                )
                .i(StringProvider.get(context, R.string.no), null);
        // The dialog is built either way but only shown while the activity is not finishing; true
        // is returned regardless.
        if (!requireActivity().isFinishing()) {
            builder.p();
        }
        return true;
    }

    // =========================================================
    // 📁 Buat file baru (CREATE_DOCUMENT)
    // =========================================================
    private boolean launchCreateDocument(Context context, Preference pref) {
        // Asks the user where to create one local file; EXTRA_TITLE supplies the suggested file
        // name, and the chosen Uri is handed to onCreateDocumentResult for the export.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(StringProvider.get(context, R.string.intent_type_file));
        intent.putExtra(Intent.EXTRA_TITLE, StringProvider.get(context, R.string.ytt_opml_file));
        createDocumentLauncher.launch(intent);
        return true;
    }

    // =========================================================
    // 📋 Dialog konfirmasi folder
    // =========================================================
    private void onFolderDialogConfirmed(DialogInterface di, int which) {
        // Both arguments are ignored; confirming only opens the folder-tree picker.
        launchOpenTree();
    }

    private boolean showConfirmDialog(Context context, Preference pref) {
        // Used as the folder row's click handler while updateRestrictionState finds the restricted
        // case, so the user sees an explanation before the picker opens through
        // onFolderDialogConfirmed.
        Dialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(StringProvider.get(context, R.string.android11))
                .setMessage(StringProvider.get(context, R.string.android11Summary))
                .j(StringProvider.get(context, R.string.cancel), null)
                .m(
                        StringProvider.get(context, R.string.ok),
                        (di, which) -> onFolderDialogConfirmed(di, which)
                )
                .create();
        if (!requireActivity().isFinishing()) {
            alertDialog.show();
        }
        return true;
    }

    // =========================================================
    // 📂 Ringkasan path folder
    // =========================================================
    private boolean onTreeSummaryClicked(Preference pref) {
        // Click handler for the unrestricted case, opening the picker directly.
        launchOpenTree();
        return true;
    }

    private void updatePathSummary(String path) {
        // path must be non-null, since startsWith is called on it. Paths with the package_folder
        // prefix are parsed as a Uri and split on the text_proto_separator string; String.split
        // treats that string as a regular expression. The second piece is shown, so a path
        // splitting into [a, b, c] shows b, and one with no separator yields one piece and the
        // could_not_resolve_real_path text. Parse errors fall back to the raw path, and a null Uri
        // path leaves the summary unchanged.
        Context context = requireContext();
        if (path.startsWith(StringProvider.get(context, R.string.package_folder))) {
            try {
                String file_path = Uri.parse(path).getPath();
                if (file_path != null) {
                    String[] segments = file_path.split(
                            StringProvider.get(context, R.string.text_proto_separator)
                    );
                    if (segments.length < 2) {
                        pathPreference.z0(
                                StringProvider.get(context, R.string.could_not_resolve_real_path)
                        );
                        return;
                    }
                    pathPreference.z0(segments[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pathPreference.z0(path);
            }
        } else {
            pathPreference.z0(path);
        }
    }

    private void launchOpenTree() {
        // Called from onTreeSummaryClicked and from the confirm dialog; the picked tree arrives in
        // onOpenTreeResult. The persistable flag is what lets onOpenTreeResult keep access later.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // launch can throw, for example when no activity handles the intent; the error text is
        // shown in a Toast instead of crashing the settings screen.
        try {
            openTreeLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // =========================================================
    // ⚙️ Cek batas restriksi pilihan direktori
    // =========================================================
    private void updateRestrictionState() {
        // On storage without scoped access, a saved folder whose path contains the app package
        // gets a warning icon and a click that first shows the explanation dialog. Every other
        // case clears the icon and opens the picker directly. Each call replaces the click
        // listener, so pathPreference must already exist and this must be re-run whenever the
        // folder changes.
        Context context = requireContext();
        if (!AppUtils.isScopedStorage()
                && AppUtils.getOutputFolder(context).contains("com.lorbevo.music")) {

            pathPreference.setIcon(
                    ResourcesCompat.e(
                            getResources(),
                            android.R.drawable.ic_dialog_alert,
                            requireActivity().getTheme()
                    )
            );

            pathPreference.setOnPreferenceClickListener(preference -> showConfirmDialog(context, preference));
        } else {
            pathPreference.setIcon(null);
            pathPreference.setOnPreferenceClickListener(this::onTreeSummaryClicked);
        }
    }

    // =========================================================
    // 🎨 Ganti tema berdasarkan toggle
    // =========================================================
    public void setThemeFromToggle(boolean isNightTheme) {
        // Returns quietly when the fragment has no activity, so a late toggle callback does
        // nothing.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Theme 1 is forced only when the toggle is on and the system is dark; otherwise the saved
        // theme int is used, defaulting to 0. Example: toggle on with a light system falls back to
        // the saved value.
        if (isNightTheme && AppUtils.isSystemDarkMode(getContext())) {
            AppConfig.theme = 1;
        } else {
            AppConfig.theme =
                    PreferenceManager.getDefaultSharedPreferences(activity).getInt(
                            StringProvider.get(activity, R.string.pref_app_theme_saved), 0);
        }
        applyTheme(false);
    }

    public void applyTheme(boolean restartAttempted) {
        // Only a MainActivity host is themed; any other host is left unchanged.
        // AppUtils.applyTheme runs before setTheme, and the list's scroll state is saved
        // afterwards and handed to MainActivity.restoreState so the position can be restored.
        // getListView needs the view to exist.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            AppUtils.applyTheme(
                    activity,
                    AppConfig.theme,
                    restartAttempted
            );
            activity.setTheme(AppUtils.getThemeResId(AppConfig.theme));

            RecyclerView.LayoutManager lm = getListView().getLayoutManager();
            if (lm != null) {
                Parcelable listState = lm.onSaveInstanceState();
                ((MainActivity) activity).restoreState(listState);
            }
        }
    }

    // =========================================================
    // 🧩 Lifecycle & Preference
    // =========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PreferenceFragmentCompat calls onCreatePreferences from its onCreate, which is where
        // sharedPreferences and all rows are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismissing the stored dialog stops it from outliving the fragment's window; the field is
        // then cleared so it is not dismissed twice.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        // Sets the static MainActivity.adShown flag each time the options menu closes.
        MainActivity.adShown = true;
    }

    @Override
    public void onPause() {
        // Paired with onResume, so AppConfig is only updated from this listener while the screen
        // is in the foreground; changes made elsewhere while paused are not mirrored here.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // requireContext throws when the fragment is not attached, so late callbacks are dropped
        // first.
        if (!isAdded()) return;

        Context context = requireContext();
        // Only four keys are mirrored into AppConfig, each with its own default: true, true, false
        // and false in order. Any other key is ignored here.
        if (key.equals(StringProvider.get(context, R.string.pref_thumbnail_quality_key))) {
            AppConfig.thumbnailQuality = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(StringProvider.get(context, R.string.background_mode_key))) {
            AppConfig.backgroundMode = sharedPreferences.getBoolean(key, true);
        } else if (key.equals(
                StringProvider.get(context, R.string.seek_by_chapters_key))) {
            // seekByChapters is also set by that row's own change listener, so both paths write
            // the same field.
            AppConfig.seekByChapters = sharedPreferences.getBoolean(key, false);
        } else if (key.equals(
                StringProvider.get(context, R.string.comments_with_timestamp_key))) {
            AppConfig.commentsWithTimestamp = sharedPreferences.getBoolean(key, false);
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        // Theme 1 takes the background from palette_black_background, any other theme from
        // app_theme_background; white is the fallback colour, and [0] takes the single resolved
        // value.
        super.onViewCreated(view, savedInstanceState);

        // Theme-aware background
        if (AppConfig.theme == 1) {
            getListView().setBackgroundColor(
                    AppUtils.resolveColors(
                            view.getContext(),
                            new int[]{R.attr.palette_black_background},
                            new int[]{android.R.color.white})[0]
            );
        } else {
            getListView().setBackgroundColor(
                    AppUtils.resolveColors(
                            view.getContext(),
                            new int[]{R.attr.app_theme_background},
                            new int[]{android.R.color.white})[0]
            );
        }

        // Restore scroll position
        if (getArguments() != null) {
            // The saved list state is read from the arguments under the surface_id string; if that
            // entry is missing, null is passed to onRestoreInstanceState.
            RecyclerView.LayoutManager lm = getListView().getLayoutManager();
            if (lm != null) {
                Parcelable savedState = getArguments()
                        .getParcelable(StringProvider
                                .get(view.getContext(), R.string.surface_id));
                lm.onRestoreInstanceState(savedState);
            }
        }

        // Aktifkan preferensi dependen sesuai toggle
        if (toggleDependency != null && dependentPreference != null) {
            // Links dependentPreference to the inverse of the toggle's I0() result once the view
            // exists; both fields are set at the end of onCreatePreferences.
            dependentPreference.n0(!toggleDependency.I0());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        // Muat preference dari XML
        i(R.xml.preferences_main);

        // The loaded XML must have PreferenceCategory children at positions 0, 1 and 2; the casts
        // below throw ClassCastException otherwise, and fewer children fail on the index.
        Context context = requireContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Ambil screen & kategori utama
        PreferenceScreen screen = getPreferenceScreen();
        // Each category is cast by position, so reordering the XML changes which rows land in
        // which category.
        PreferenceCategory appearanceCategory =
                (PreferenceCategory) getPreferenceScreen().getPreference(0);
        // Behaviour kategori ada di index ke-1
        PreferenceCategory behaviourCategory =
                (PreferenceCategory) getPreferenceScreen().getPreference(1);
        // Utilities kategori ada di index ke-2
        PreferenceCategory utilitiesCategory =
                (PreferenceCategory) getPreferenceScreen().getPreference(2);

        appearanceCategory.C0(
                StringProvider.get(context, R.string.appearance_title));
        appearanceCategory.r0(false);

        behaviourCategory.C0(
                StringProvider.get(context, R.string.behaviour_category_title));
        behaviourCategory.r0(false);

        utilitiesCategory.C0(
                StringProvider.get(context, R.string.utilities));
        utilitiesCategory.r0(false);

        // ----------------------------------------------------------
        // 1. Thumbnail quality
        // ----------------------------------------------------------
        CheckBoxPreference highQualityThumbnail =
                new CheckBoxPreference(context);
        // The key passed to t0 here matches the pref_thumbnail_quality_key checked in
        // onSharedPreferenceChanged, which copies changes into AppConfig.thumbnailQuality.
        highQualityThumbnail.C0(
                StringProvider.get(context, R.string.pref_thumbnail_quality_title));
        highQualityThumbnail.z0(
                StringProvider.get(context, R.string.pref_thumbnail_quality_summary));
        highQualityThumbnail.t0(
                StringProvider.get(context, R.string.pref_thumbnail_quality_key));
        highQualityThumbnail.m0(true);
        highQualityThumbnail.r0(false);

        // ----------------------------------------------------------
        // 2. Background mode
        // ----------------------------------------------------------
        CheckBoxPreference backgroundMode =
                new CheckBoxPreference(context);
        backgroundMode.C0(
                StringProvider.get(context, R.string.pref_background_mode_title));
        backgroundMode.z0(
                StringProvider.get(context, R.string.pref_background_mode_summary));
        backgroundMode.t0(
                StringProvider.get(context, R.string.pref_background_mode_key));
        backgroundMode.m0(true);
        backgroundMode.r0(false);

        // ----------------------------------------------------------
        // 3. Comments with timestamp
        // ----------------------------------------------------------
        CheckBoxPreference commentsTimestamp =
                new CheckBoxPreference(context);
        commentsTimestamp.C0(
                StringProvider.get(context, R.string.pref_comments_timestamp_title));
        commentsTimestamp.z0(
                StringProvider.get(context, R.string.pref_comments_timestamp_summary));
        commentsTimestamp.t0(
                StringProvider.get(context, R.string.pref_comments_timestamp_key));
        commentsTimestamp.m0(false);
        commentsTimestamp.r0(false);

        // ----------------------------------------------------------
        // 4. Always low resolution
        // ----------------------------------------------------------
        CheckBoxPreference alwaysLowResolution =
                new CheckBoxPreference(context);
        alwaysLowResolution.C0(
                StringProvider.get(context, R.string.pref_always_low_resolution_title));
        alwaysLowResolution.z0(
                StringProvider.get(context, R.string.pref_always_low_resolution_summary));
        alwaysLowResolution.t0(
                StringProvider.get(context, R.string.pref_always_low_resolution_key));
        alwaysLowResolution.m0(true);
        alwaysLowResolution.r0(false);

        // ----------------------------------------------------------
        // 5. Fix Android 12 banner image
        // ----------------------------------------------------------
        Preference fixAndroid12Banner =
                new Preference(context);
        fixAndroid12Banner.C0(
                StringProvider.get(context, R.string.fix_android12_banner));
        fixAndroid12Banner.t0(
                StringProvider.get(context, R.string.fix_android12_banner_key));
        // The helper reference is dropped right away, so anything it does must start in its
        // constructor; returning true reports the click as handled.
        fixAndroid12Banner.setOnPreferenceClickListener(preference -> {
            new BannerFixHelper(context);
            return true;
        });
        fixAndroid12Banner.r0(false);

        // ----------------------------------------------------------
        // 6. Output directory
        // ----------------------------------------------------------
        pathPreference = new Preference(context);
        pathPreference.C0(
                StringProvider.get(context, R.string.set_output_directory));
        // With scoped storage and the default folder, the ondemand text is shown instead of the
        // folder itself; any other case shows the saved folder. pathPreference must be assigned
        // before either call, because updatePathSummary writes to it.
        if (AppUtils.isScopedStorage()
                && AppUtils.isDefaultFolder(
                context,
                AppUtils.getOutputFolder(context))) {
            updatePathSummary(
                    StringProvider.get(context, R.string.ondemand));
        } else {
            updatePathSummary(
                    AppUtils.getOutputFolder(context));
        }
        pathPreference.r0(false);
        // Sets the icon and click handler for the folder just shown; without this call the row
        // would have no click listener.
        updateRestrictionState();

        // ----------------------------------------------------------
        // 7. Seek by chapters
        // ----------------------------------------------------------
        CheckBoxPreference seekByChapters =
                new CheckBoxPreference(context);
        seekByChapters.C0(
                StringProvider.get(context, R.string.pref_seek_by_chapters_title));
        seekByChapters.z0(
                StringProvider.get(context, R.string.pref_seek_by_chapters_summary));
        seekByChapters.t0(
                StringProvider.get(context, R.string.seek_by_chapters_key));
        // Copies the new value into AppConfig at once; the instanceof check skips non-Boolean
        // values, and true is returned in all cases so the value is still stored.
        seekByChapters.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof Boolean) {
                AppConfig.seekByChapters = (Boolean) newValue;
            }
            return true;
        });
        seekByChapters.r0(false);

        // ----------------------------------------------------------
        // 8. Clear search history
        // ----------------------------------------------------------
        Preference resetIntroImage =
                new Preference(context);
        resetIntroImage.C0(
                StringProvider.get(context, R.string.revert_to_default_intro));
        resetIntroImage.t0(
                StringProvider.get(context, R.string.revert_to_default_intro_key));
        // A tap clears the recent search suggestions through clearSearchHistory.
        resetIntroImage.setOnPreferenceClickListener(
                preference -> clearSearchHistory(context, preference));
        resetIntroImage.r0(false);

        // ----------------------------------------------------------
        // 9. Reset all
        // ----------------------------------------------------------
        Preference resetAll =
                new Preference(context);
        resetAll.C0(StringProvider.get(context, R.string.reset_to_default));
        resetAll.z0(
                StringProvider.get(context, R.string.all_preferences_reset_hint));
        // Opens the confirmation dialog; nothing is reset until the user confirms.
        resetAll.setOnPreferenceClickListener(
                preference -> showResetDialog(context, preference));
        resetAll.r0(false);

        // ----------------------------------------------------------
        // 10. Export
        // ----------------------------------------------------------
        Preference export = new Preference(context);
        export.C0(StringProvider.get(context, R.string.export));
        export.z0(
                StringProvider.get(context, R.string.backup_smartpipe_legacy));
        // Starts the export flow; the file picked in the create-document picker is passed to
        // AppUtils.exportBackup.
        export.setOnPreferenceClickListener(
                preference -> launchCreateDocument(context, preference));
        export.r0(false);

        // ----------------------------------------------------------
        // 11. Import
        // ----------------------------------------------------------
        Preference importPref = new Preference(context);
        importPref.C0(
                StringProvider.get(context, R.string.restore_pipe_legacy));
        importPref.z0(
                StringProvider.get(context, R.string.choose_legacy_backup));
        // Starts the import flow, ending in AppUtils.importBackup with the chosen file.
        importPref.setOnPreferenceClickListener(
                preference -> launchOpenDocument(context, preference));
        importPref.r0(false);

        // ----------------------------------------------------------
        // 12. Match system theme
        // ----------------------------------------------------------
        CheckBoxPreference matchSystemTheme =
                new CheckBoxPreference(context);
        matchSystemTheme.C0(
                StringProvider.get(context, R.string.pref_match_system_theme_title));
        matchSystemTheme.t0(
                StringProvider.get(context, R.string.pref_match_system_theme_key));
        matchSystemTheme.m0(false);

        // Update summary and flag on change
        matchSystemTheme.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof Boolean) {
                boolean enabled = (Boolean) newValue;
                if (enabled) {
                    matchSystemTheme.z0(
                            StringProvider.get(context,
                                    R.string.pref_match_system_theme_on));
                } else {
                    matchSystemTheme.z0(
                            StringProvider.get(context,
                                    R.string.pref_match_system_theme_off));
                }
                AppConfig.matchSystemTheme = enabled;
            }
            return true;
        });
        matchSystemTheme.r0(false);

        // The starting summary follows AppConfig.matchSystemTheme, not the stored preference
        // value.
        if (AppConfig.matchSystemTheme) {
            matchSystemTheme.z0(
                    StringProvider.get(context,
                            R.string.pref_match_system_theme_on));
        } else {
            matchSystemTheme.z0(
                    StringProvider.get(context,
                            R.string.pref_match_system_theme_off));
        }

        // ----------------------------------------------------------
        // Add preferences to categories
        // ----------------------------------------------------------
        // Appearance (index 0)
        appearanceCategory.J0(highQualityThumbnail);

        // Behaviour (index 1)
        behaviourCategory.J0(pathPreference);
        // Rows appear in the Behaviour category in the order of these calls.
        behaviourCategory.J0(seekByChapters);
        behaviourCategory.J0(matchSystemTheme);
        behaviourCategory.J0(backgroundMode);
        behaviourCategory.J0(commentsTimestamp);
        behaviourCategory.J0(alwaysLowResolution);
        behaviourCategory.J0(fixAndroid12Banner);

        // Utilities (index 2)
        utilitiesCategory.J0(export);
        utilitiesCategory.J0(importPref);
        utilitiesCategory.J0(resetIntroImage);
        utilitiesCategory.J0(resetAll);

        // ----------------------------------------------------------
        // App Theme & Theme toggle
        // ----------------------------------------------------------

        // 13. Theme toggle
        toggleDependency = new CheckBoxPreference(context);
        toggleDependency.C0(
                StringProvider.get(context, R.string.app_theme_toggle));
        toggleDependency.t0(
                StringProvider.get(context, R.string.darks_editor_isolation_key));
        toggleDependency.m0(true);
        toggleDependency.z0(
                StringProvider.get(context, R.string.app_theme_toggle_summary));
        // The change runs setThemeFromToggle, which may re-theme the host activity while the row
        // updates.
        toggleDependency.setOnPreferenceChangeListener((pref, newValue) ->
                onToggleChanged(pref, newValue));
        toggleDependency.r0(false);

        // 14. Theme selection list
        dependentPreference = new Preference(context);
        dependentPreference.C0(
                StringProvider.get(context, R.string.pref_isolation_output_name));
        // The summary is the name for the saved theme int (default 0) plus a suffix chosen by the
        // toggle's stored value (default true): the system suffix plus the separator string when
        // true, otherwise themeSuffix. Example: saved 2 with the toggle off gives getThemeName(2)
        // followed by themeSuffix. It is computed once here and not recomputed when the toggle
        // changes.
        dependentPreference.z0(
                AppUtils
                        .getThemeName(context,
                                sharedPreferences.getInt(
                                        StringProvider.get(context, R.string.pref_app_theme_saved),
                                        0))
                        + (sharedPreferences.getBoolean(
                        StringProvider.get(context, R.string.darks_editor_isolation_key),
                        true)
                        ? AppConfig.systemThemeSuffix
                        + StringProvider.get(context, R.string.darks_editor_separator)
                        : AppConfig.themeSuffix));

        // Despite the method name, the click opens the theme list dialog.
        dependentPreference.setOnPreferenceClickListener(
                preference -> showFolderChooser(context, preference));
        dependentPreference.r0(false);

        // Tambahkan ke utilitiesCategory (index 2)
        utilitiesCategory.J0(toggleDependency);
        utilitiesCategory.J0(dependentPreference);

        // 15. Select app theme menu (UTILITIES)
        Preference selectAppTheme = new Preference(context);
        selectAppTheme.C0(
                StringProvider.get(context, R.string.app_theme));
        selectAppTheme.z0(AppUtils
                .getThemeVariantName(context, AppConfig.blackTheme));
        // The row passes itself in, so onThemeChoice can refresh this same row after a pick.
        selectAppTheme.setOnPreferenceClickListener(
                preference -> showThemeDialog(context, selectAppTheme, preference));
        selectAppTheme.r0(false);

        // Tambahkan ke utilitiesCategory (index 2)
        utilitiesCategory.J0(selectAppTheme);

        // ----------------------------------------------------------
        // Set source of preferences screen
        // ----------------------------------------------------------
        setPreferenceScreen(screen);
    }
}
