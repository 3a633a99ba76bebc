/*
 * Handles a pick in the theme list dialog: index 0 turns the dark theme on and index 1 turns it
 * off. Each choice updates both the in-memory AppSettings flag and the stored preference under the
 * dark theme key, then refreshes the summary of the preference that opened the dialog.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

import support.common.util.AppSettings;
import support.common.util.StringResolver;

public class SettingsActivity$ItemChoiceClickListener$ItemChoiceListener implements DialogInterface.OnClickListener {
    public final SettingsActivity$ItemChoiceClickListener parent;

    public SettingsActivity$ItemChoiceClickListener$ItemChoiceListener(SettingsActivity$ItemChoiceClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other index changes nothing, yet the summary below is still rebuilt from the current
        // flag.
        switch (which) {
            case 0:
                AppSettings.darkTheme = true;
                SettingsActivity.preferencesOf(this.parent.activity).edit().putBoolean(StringResolver.get(this.parent.activity, R.string.dark_theme_key), true).apply();
                break;
            case 1:
                AppSettings.darkTheme = false;
                SettingsActivity.preferencesOf(this.parent.activity).edit().putBoolean(StringResolver.get(this.parent.activity, R.string.dark_theme_key), false).apply();
                break;
        }
        // Runs after the switch so the label matches whatever value the flag now holds.
        this.parent.preference.setSummary(AppUtils.getThemeLabel(this.parent.activity, AppSettings.darkTheme));
    }
}
