/*
 * Positive-button handler of the storage warning dialog; pressing it starts the folder picker for
 * the activity held by the parent listener.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

public class SettingsActivity$ResetDialogClickListener$ResetDialogOkListener implements DialogInterface.OnClickListener {
    public final SettingsActivity$ResetDialogClickListener parent;

    public SettingsActivity$ResetDialogClickListener$ResetDialogOkListener(SettingsActivity$ResetDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.pickFolder(this.parent.activity);
    }
}
