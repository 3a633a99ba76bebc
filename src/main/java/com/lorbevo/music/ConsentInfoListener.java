package com.lorbevo.music;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

class ConsentInfoListener implements ConsentInfoUpdateListener {
	
	final CourtSumVery activity;
	final ConsentInformation consentInformation;

	ConsentInfoListener(final CourtSumVery activity, final ConsentInformation consentInformation){
		this.activity = activity;
		this.consentInformation = consentInformation;
	}
	
	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		// When f() is false, no form is built and the ad flow starts at once.
		if(!consentInformation.f()) {
			activity.startAdFlow();
			return;
		}

		if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
			activity.startAdFlow();
		} else if(consentStatus == ConsentStatus.PERSONALIZED) {
			activity.startAdFlow();
		} else {
			// Only a status that is neither NON_PERSONALIZED nor PERSONALIZED builds a consent
			// form.
			try {
				URL privacyUrl = new URL(ResourceStrings
						.getString(activity, R.string.GraphicalEndConsiderablyLacks));
				// The form is kept on the activity so that ConsentFormResultListener can reach it
				// through owner.activity.
				activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
						.withListener(new ConsentFormResultListener(ConsentInfoListener.this))
						.a()
						.b()
						.c();
				activity.consentForm.a();
			} catch(MalformedURLException e) {
				e.printStackTrace();
				activity.startAdFlow();
			}
		}
	}
	
	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) {
		// If the update fails, the app still continues to the ad flow.
		activity.startAdFlow();
	}
}
