/*
 * Applies a choice from the flag dialog. Index 0 sets AppConfig.flagged and the stored boolean
 * under the R.string.AddGivenAlsoCertainty key to true, and index 1 sets both to false. The outer
 * listener's preference summary is then rebuilt from AppConfig.flagged.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

import lib.core.app.AppConfig;
import lib.core.app.StringResolver;

public class FlagChoiceDialogListener implements DialogInterface.OnClickListener {
    public final FlagChoiceClickListener outer;

    public FlagChoiceDialogListener(final FlagChoiceClickListener flagChoiceClickListener) {
        this.outer = flagChoiceClickListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                AppConfig.flagged = true;
                SettingsActivity.getPrefs(this.outer.activity).edit().putBoolean(StringResolver.resolve(this.outer.activity, R.string.AddGivenAlsoCertainty), true).apply();
                break;
            case 1:
                AppConfig.flagged = false;
                SettingsActivity.getPrefs(this.outer.activity).edit().putBoolean(StringResolver.resolve(this.outer.activity, R.string.AddGivenAlsoCertainty), false).apply();
                break;
        }
        // Runs for every index, so an index other than 0 or 1 stores nothing but still redraws the
        // summary from the current value of AppConfig.flagged.
        this.outer.preference.setSummary(AppUtils.getFlagLabel(this.outer.activity, AppConfig.flagged));
    }
}
