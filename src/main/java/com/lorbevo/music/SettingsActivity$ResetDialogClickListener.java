/*
 * Shows a storage warning when its preference is clicked. It offers a dismiss button that only
 * closes the dialog and a choose-folder button whose listener hands off to the folder picker.
 */
package com.lorbevo.music;

import android.app.Dialog;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import support.common.util.StringResolver;

public class SettingsActivity$ResetDialogClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity activity;

    public SettingsActivity$ResetDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null neutral listener leaves that button with only the dialog's default closing
        // behaviour.
        Dialog dialog = new AlertDialog.Builder(this.activity).setTitle(StringResolver.get(this.activity, R.string.storage_warning_title)).setMessage(StringResolver.get(this.activity, R.string.storage_warning_message)).setNeutralButton(StringResolver.get(this.activity, R.string.dialog_dismiss), null).setPositiveButton(StringResolver.get(this.activity, R.string.choose_folder), new SettingsActivity$ResetDialogClickListener$ResetDialogOkListener(this)).create();
        if (!this.activity.isFinishing()) {
            dialog.show();
        }
        // Unlike the theme listener, this one marks the click as handled.
        return true;
    }
}
