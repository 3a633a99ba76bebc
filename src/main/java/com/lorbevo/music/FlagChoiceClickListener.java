/*
 * Shows a two-item list dialog when the flag preference is clicked and passes the choice to a
 * FlagChoiceDialogListener. That listener reads this object's activity and preference fields to
 * store the choice and redraw that preference's summary.
 */
package com.lorbevo.music;

import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import lib.core.app.StringResolver;

public class FlagChoiceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity activity;
    public final Preference preference;

    public FlagChoiceClickListener(final SettingsActivity activity, final Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(StringResolver.resolve(this.activity, R.string.HiredPhysicsEncountered));
        // Item order matters: the first entry arrives as index 0 and the second as index 1 in
        // FlagChoiceDialogListener.onClick, where 0 means true and 1 means false.
        builder.setItems(new String[] { StringResolver.resolve(this.activity, R.string.FiftyHuffConferenceIntegratesStep), StringResolver.resolve(this.activity, R.string.CustomizedBelowCauseKythera) }, new FlagChoiceDialogListener(this));
        if (!this.activity.isFinishing()) {
            builder.show();
        }
        return false;
    }
}
