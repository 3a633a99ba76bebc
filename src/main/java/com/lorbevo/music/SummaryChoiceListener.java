/*
 * Opens a titled dialog with two resource-string items each time its preference is clicked. The
 * choice goes to a ChoiceClickListener, which reads this object's activity and preference fields
 * to store the choice and redraw the summary.
 */
package com.lorbevo.music;

import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import y5.ResourceStrings;

public class SummaryChoiceListener implements Preference.OnPreferenceClickListener {
    public final Preference preference;
     public final MetaloxidesiliconPascalsViewedFossumPlease please;
    public SummaryChoiceListener(MetaloxidesiliconPascalsViewedFossumPlease ctx, Preference pref) {
        please = ctx;
        preference = pref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(please);
        builder.setTitle(ResourceStrings.getString(please, R.string.PatentedLoomsBackMalmstadtPer));
        builder.setItems(new String[]{ResourceStrings.getString(please, R.string.ProcessedDecisionPlanimeter), ResourceStrings.getString(please, R.string.AutomaticPatentedBerlinheidelberg)}, new ChoiceClickListener(this));
        // A dialog is shown only while the activity is not finishing, so no window is attached to
        // an activity that is closing.
        if (!please.isFinishing()) {
            builder.show();
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
