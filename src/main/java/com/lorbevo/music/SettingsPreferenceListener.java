/*
 * Reacts to settings-screen preference clicks and to the built-in player checkbox change. The
 * integer given at construction picks the click action: 0 clears search suggestions, 1 asks before
 * deleting the download history table, 2 and 3 create or restore a backup, through the document
 * picker from API 21 or through a fixed config file path before it, 4 shows a theme chooser, and
 * any other id warns about the download folder and offers a picker. Dialogs are shown only while
 * the host activity is not finishing. The change callback expects its target to be a
 * CheckBoxPreference and mirrors the new value into a global flag.
 */
package com.lorbevo.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.SearchRecentSuggestions;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Chooses the click action; any id other than 0 to 4 uses the folder-warning branch.
     */
    private final int classId;
    private final Object target;
    /**
     * Used for strings, dialogs and the database; the local context variables in onPreferenceClick
     * only copy it.
     */
    private final Context context;

    SettingsPreferenceListener(@NonNull final Object target, @NonNull final Context context, final int inst) {
        this.classId = inst;
        this.target = target;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(@NonNull final Preference preference) {
        final AlertDialog.Builder builder;
        final SettingsFragment fragment;
        final Context context;

        switch (this.classId) {
            case 0:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                // The authority and mode passed here must match the suggestions provider's
                // configuration for clearHistory to reach the recorded queries.
                new SearchRecentSuggestions(context,
                        "com.lorbevo.music.DozenDefiningEquipmentNor", 1).clearHistory();
                // Any exception while showing the snackbar is only logged; the history is already
                // cleared by then.
                try {
                    Utils.ShowSnackbarNotification(
                            fragment.getListView(), Strings.get(context, R.string.search_history_cleared), Snackbar.LENGTH_SHORT, null, null
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 1:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                builder = new AlertDialog.Builder(context)
                        .setTitle(Strings.get(context, R.string.pref_clear_download_history_title))
                        .setMessage(Strings.get(context, R.string.pref_clear_download_history_summary))
                        .setPositiveButton(Strings.get(context, R.string.dialog_yes),
                                (dialog, which) -> {
                                    // Null where-clause arguments make delete remove every row of
                                    // the downloads table.
                                    final DownloadsDatabase database = DownloadsDatabase.getInstance(context);
                                    try {
                                        DownloadsDatabase.mInstance.getWritableDatabase()
                                                .delete(database.DATABASE_TABLE_DOWNLOADS, null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even when the delete threw, so this boolean flag is set
                                    // whenever Yes is pressed.
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit()
                                            .putBoolean(Strings.get(context, R.string.backup_file_name), true)
                                            .apply();
                                })
                        .setNegativeButton(Strings.get(context, R.string.dialog_no), null);
                // Showing a dialog for a finishing activity can fail with a bad window token, so
                // the dialog is skipped in that state.
                if (!fragment.requireActivity().isFinishing()) {
                    builder.show();
                }
                return true;
            case 2:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                // From API 21 the user picks the destination document and the result goes to
                // activityResultCreateBackup; EXTRA_TITLE only suggests the file name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setType(Strings.get(context, R.string.backup_mime_type));
                    intent.putExtra(Intent.EXTRA_TITLE, Strings.get(context, R.string.backup_file_name));
                    fragment.activityResultCreateBackup.launch(intent);
                } else {
                    // Before API 21 the backup goes to a fixed path; an existing file first
                    // triggers an overwrite confirmation whose Yes runs SettingsDialogListener
                    // branch 0, which writes the backup.
                    if (new File(Utils.getPathForYT3AppConfig(context)).exists()) {
                        builder = new AlertDialog.Builder(context)
                                .setTitle(Strings.get(context, R.string.backup_overwrite_title))
                                .setMessage(Strings.get(context, R.string.backup_overwrite_message))
                                .setNegativeButton(Strings.get(context, R.string.dialog_cancel), null)
                                .setPositiveButton(Strings.get(context, R.string.dialog_yes),
                                        new SettingsDialogListener(fragment, context, 0));
                        if (!fragment.requireActivity().isFinishing()) {
                            builder.show();
                        }
                    } else {
                        // No earlier file exists, so the backup is written at once and success
                        // shown as a snackbar.
                        if (Utils.createBackupFile(context, null)) {
                            Utils.ShowSnackbarNotification(
                                    fragment.getListView(), Strings.get(context, R.string.operation_done), Snackbar.LENGTH_SHORT, null, null
                            );
                        }
                    }
                }
                return true;
            case 3:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                // Restore mirrors backup: from API 21 the picked document goes to
                // activityResultRestore, otherwise the fixed path is read if it exists and a toast
                // reports its absence.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setType(Strings.get(context, R.string.backup_mime_type));
                    intent.putExtra(Intent.EXTRA_TITLE, Strings.get(context, R.string.backup_file_name));
                    fragment.activityResultRestore.launch(intent);
                } else {
                    if (new File(Utils.getPathForYT3AppConfig(context)).exists()) {
                        // The boolean result of the restore is ignored in this branch.
                        Utils.restoreFromBackupFile(context, null);
                    } else {
                        Toast.makeText(context, Strings.get(context, R.string.backup_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case 4:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                final LinearLayout layoutRoot = new LinearLayout(context);
                layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                final ListView listView = new ListView(context);
                listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                listView.setAdapter(new ThemeListAdapter(context, fragment));
                final AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
                // The chooser is kept in the fragment's field rather than a local, so the fragment
                // holds the open dialog.
                fragment.dialogThemeChooser = dBuilder.create();
                fragment.dialogThemeChooser.setView(listView);
                if (!fragment.requireActivity().isFinishing()) {
                    fragment.dialogThemeChooser.show();
                }
                // Unlike every other branch this returns false, so the click is reported as
                // unhandled and Preference continues its own click handling.
                return false;
            default:
                fragment = (SettingsFragment) this.target;
                context = this.context;
                // The positive button opens the fragment's folder picker; the neutral button only
                // closes the dialog.
                builder = new AlertDialog.Builder(context)
                        .setTitle(Strings.get(context, R.string.download_folder_warning_title))
                        .setMessage(Strings.get(context, R.string.download_folder_warning_message))
                        .setNeutralButton(Strings.get(context, R.string.dialog_dismiss), null)
                        .setPositiveButton(Strings.get(context, R.string.choose_folder),
                                (dialog, which) -> fragment.showFolderPicker());
                final Dialog dialog = builder.create();
                if (!fragment.requireActivity().isFinishing()) {
                    dialog.show();
                }
                return true;
        }
    }

    @Override
    public boolean onPreferenceChange(@NonNull final Preference preference, final Object o) {
        final CheckBoxPreference cbPreference = (CheckBoxPreference) this.target;
        final Context context = this.context;
        // Non-Boolean values skip the summary and flag update but still return true, so the
        // preference accepts them.
        if (o instanceof Boolean) {
            final boolean value = (boolean) o;
            if (value) {
                cbPreference.setSummary(Strings.get(context, R.string.pref_built_in_player_summary_on));
            } else {
                cbPreference.setSummary(Strings.get(context, R.string.pref_built_in_player_summary_off));
            }
            // The global changes here, before Preference persists the new value, which happens
            // only after this method returns true.
            Globals.option_use_built_in_player = value;
        }
        return true;
    }
}
