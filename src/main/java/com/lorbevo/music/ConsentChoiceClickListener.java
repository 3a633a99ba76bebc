/*
 * Handles the choice made in the dialog that ConsentChoiceListener opens. Item 0 passes
 * PERSONALIZED to ConsentInformation and item 1 passes NON_PERSONALIZED, each only when the
 * current value does not already equal it. The summary of the preference stored in the listener is
 * then recomputed.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentChoiceClickListener implements DialogInterface.OnClickListener {
    public final ConsentChoiceListener listener;

    public ConsentChoiceClickListener(ConsentChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                if (!ConsentInformation.e(listener.activity).b().equals(ConsentStatus.PERSONALIZED)) {
                    ConsentInformation.e(listener.activity).m(ConsentStatus.PERSONALIZED);
                }
                break;
            case 1:
                if (!ConsentInformation.e(listener.activity).b().equals(ConsentStatus.NON_PERSONALIZED)) {
                    ConsentInformation.e(listener.activity).m(ConsentStatus.NON_PERSONALIZED);
                }
                break;
        }
        // The summary is computed the same way onCreate first sets it, so after every choice it
        // matches the current status.
        listener.preference.setSummary(ComputationsNearlyFormalizedSocietiesFacilities.getToggleLabel(listener.activity, ConsentInformation.e(listener.activity).b().equals(ConsentStatus.PERSONALIZED)));
    }
}
