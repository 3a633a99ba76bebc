/*
 * Responds to a click on the consent preference by offering a personalized and a non-personalized
 * option, with the pick handled by a ConsentChoiceListener that holds this object.
 */
package com.lorbevo.music;

import android.preference.Preference;

import i.b.k.b;

import app.common.core.ResourceStrings;

public class ConsentChoiceClick implements Preference.OnPreferenceClickListener {
    public final SettingsActivity owner;
    public final Preference preference;

    public ConsentChoiceClick(SettingsActivity prefs, Preference preference) {
        this.owner = prefs;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        b.a builder = new b.a(owner);
        builder.setTitle(ResourceStrings.get(owner, R.string.pref_consent_title));
        builder.setItems(new String[]{ResourceStrings.get(owner, R.string.consent_personalized),
                        ResourceStrings.get(owner, R.string.consent_non_personalized)},
                new ConsentChoiceListener(this));
        // Skips showing while the activity is finishing, because its window may already be gone.
        if (!owner.isFinishing())
            builder.show();
        return false;
    }
}
