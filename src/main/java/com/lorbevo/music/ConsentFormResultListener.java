package com.lorbevo.music;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class ConsentFormResultListener extends ConsentFormListener {
	final ConsentInfoListener owner;
	
	ConsentFormResultListener(ConsentInfoListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void a() {
		super.a();
		// The form is shown only if it exists and the activity is resumed.
		if(owner.activity.consentForm != null && owner.activity.resumed)
			owner.activity.consentForm.b();
	}
	
	@Override
	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {
		super.onConsentFormClosed(consentStatus, aBoolean);
		// Both branches start the ad flow, so the chosen status does not change the outcome.
		if(consentStatus == ConsentStatus.PERSONALIZED)
			owner.activity.startAdFlow();
		else
			owner.activity.startAdFlow();
	}
	
	@Override
	public void onConsentFormError(String errorDescription) {
		super.onConsentFormError(errorDescription);
		// A form error still continues to the ad flow.
		owner.activity.startAdFlow();
	}
	
	@Override
	public void b() {
		super.b();
	}
}
