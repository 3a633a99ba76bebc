/*
 * Handles the two-item choice dialog opened by SummaryChoiceListener. Item 0 turns
 * AppConstants.modeEnabled on and item 1 turns it off, and each also stores that value in the
 * activity's SharedPreferences under a resource-string key. The clicked preference's summary is
 * then redrawn from the static flag.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

import y5.AppConstants;
import y5.ResourceStrings;

public class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    public final SummaryChoiceListener listener;

    public ChoiceClickListener(SummaryChoiceListener summaryChoiceListener) {
        listener = summaryChoiceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the choice is applied, so it closes whichever index
        // arrives.
        dialog.dismiss();
        switch (which) {
            case 0:
                AppConstants.modeEnabled = true;
                MetaloxidesiliconPascalsViewedFossumPlease.getPrefs(listener.please).edit().putBoolean(ResourceStrings.getString(listener.please, R.string.HistoireDesktopSkipInvolvingRelatively), true).apply();
                break;
            case 1:
                AppConstants.modeEnabled = false;
                MetaloxidesiliconPascalsViewedFossumPlease.getPrefs(listener.please).edit().putBoolean(ResourceStrings.getString(listener.please, R.string.HistoireDesktopSkipInvolvingRelatively), false).apply();
                break;
        }
        // This runs for any index, so an index other than 0 or 1 leaves both the flag and the
        // stored value unchanged and just redraws the current label.
        listener.preference.setSummary(AppUtils.getModeLabel(listener.please,AppConstants.modeEnabled));
    }
}
