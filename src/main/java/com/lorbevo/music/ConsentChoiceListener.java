/*
 * Opens a two-item choice dialog when the consent preference is clicked.
 * ConsentChoiceClickListener later reads the activity and preference kept here, and it maps item
 * index 0 and 1 to its two consent values, so the order of the items matters.
 */
package com.lorbevo.music;

import android.preference.Preference;

import i.b.k.b;

import app.core.support.ResourceHelper;

public class ConsentChoiceListener implements Preference.OnPreferenceClickListener {
    public final ChurchturingOrganicInvolvedMainframeViewed activity;
    public final Preference preference;

    public ConsentChoiceListener(ChurchturingOrganicInvolvedMainframeViewed activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        b.a builder = new b.a(activity);
        builder.setTitle(ResourceHelper.getString(activity, R.string.SshdEngineersFair));
        String[] items = {ResourceHelper.getString(activity, R.string.OtherwiseChoicePro), ResourceHelper.getString(activity, R.string.LossSimpleMips)};
        builder.setItems(items, new ConsentChoiceClickListener(this));
        if (!activity.isFinishing()) {
            builder.show();
        }
        // Returning false leaves the click unconsumed even after the dialog is shown.
        return false;
    }
}
