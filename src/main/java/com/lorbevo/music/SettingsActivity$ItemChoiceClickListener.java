/*
 * Opens a theme choice dialog when its preference is clicked. The dark label is listed before the
 * light label so that indices 0 and 1 line up with the branches of the item listener, which
 * receives this object to reach the activity and preference.
 */
package com.lorbevo.music;

import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import support.common.util.StringResolver;

public class SettingsActivity$ItemChoiceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity activity;
    public final Preference preference;

    public SettingsActivity$ItemChoiceClickListener(SettingsActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(StringResolver.get(this.activity, R.string.theme_title));
        builder.setItems(new String[]{StringResolver.get(this.activity, R.string.theme_dark), StringResolver.get(this.activity, R.string.theme_light)}, new SettingsActivity$ItemChoiceClickListener$ItemChoiceListener(this));
        // Skipping show while the activity is finishing keeps the dialog off a closing window.
        if (!this.activity.isFinishing()) {
            builder.show();
        }
        // Returning false reports the click as not handled.
        return false;
    }
}
