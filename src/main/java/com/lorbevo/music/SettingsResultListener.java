/*
 * Receives the settings screen's picker results and two preference events, all routed back to one
 * SettingsFragment. The constructor id picks the result action: 1 writes a backup to the chosen
 * document, 2 restores from it, and any other id treats the result as a chosen download folder.
 * The change callback reapplies the theme from a switch and restarts through the fragment, and the
 * click callback only opens the folder picker.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

final class SettingsResultListener implements Preference.OnPreferenceChangeListener, ActivityResultCallback<ActivityResult>, Preference.OnPreferenceClickListener {

    /**
     * Read only by onActivityResult; the two preference callbacks behave the same for every id.
     */
    private final int classId;
    private final SettingsFragment fragment;

    SettingsResultListener(@NonNull final SettingsFragment settingsFragment, final int inst) {
        super();
        this.classId = inst;
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceChange(@NonNull final Preference preference, Object newValue) {
        final SettingsFragment settings = this.fragment;
        final Boolean checked = (Boolean) newValue;
        final FragmentActivity activity = settings.getActivity();
        // A detached fragment has no activity; then the theme is left unchanged, yet the change is
        // still accepted by returning true.
        if (activity != null) {
            // Checked forces theme 1; unchecked restores the saved theme choice, or 0 when none is
            // saved.
            if (checked) {
                Globals.gTheme = 1;
            } else {
                Globals.gTheme = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getInt(Strings.get(activity, R.string.pref_key_theme), 0);
            }
            settings.saveThemeAndRestart(false);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(@NonNull final Preference preference) {
        final SettingsFragment settings = this.fragment;
        settings.showFolderPicker();
        return true;
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
        Uri uri = null;
        final SettingsFragment settings = this.fragment;
        final Context context;

        switch (this.classId) {
            case 1:
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the result arrives.
                context = settings.requireContext();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    uri = result.getData() != null ? result.getData().getData() : null;
                    // A cancelled picker or missing URI does nothing, and a failed backup shows no
                    // message.
                    if (uri != null && Utils.createBackupFile(context, uri)) {
                        Utils.ShowSnackbarNotification(settings.getListView(), Strings.get(context, R.string.operation_done), Snackbar.LENGTH_SHORT, null, null);
                    }
                }
                break;
            case 2:
                context = settings.requireContext();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    uri = result.getData() != null ? result.getData().getData() : null;
                    // As with backup, the snackbar appears only when the restore reports success.
                    if (uri != null && Utils.restoreFromBackupFile(context, uri)) {
                        Utils.ShowSnackbarNotification(settings.getListView(), Strings.get(context, R.string.operation_done), Snackbar.LENGTH_SHORT, null, null);
                    }
                }
                break;
            default:
                if (result.getResultCode() == Activity.RESULT_OK) {
                    context = settings.requireContext();

                    // Content URIs from API 21 get persistable read and write access, keeping the
                    // folder usable after a restart, and the full URI string is stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && result.getData() != null && result.getData().getData() != null &&
                            result.getData().getData().toString().startsWith(Strings.get(context, R.string.content_scheme_prefix))) {
                        uri = result.getData().getData();
                        if (uri != null) {
                            context.grantUriPermission(context.getPackageName(), uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            context.getContentResolver().takePersistableUriPermission(uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            settings.handleDirectoryChoice(uri.toString());
                        }
                    } else {
                        if (result.getData() != null) {
                            uri = result.getData().getData();
                        }
                        if (uri != null) {
                            settings.handleDirectoryChoice(uri.getPath());
                        }
                    }
                }
        }
    }
}
