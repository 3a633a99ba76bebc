/*
 * Contract for an interstitial ad served through a mediated network. load receives the config, a
 * listener and a context, and the adapter reports results back through that listener. Each
 * callback passes the adapter itself, so the receiver can tell which adapter fired.
 */
package com.my.target.mediation;

import android.content.Context;

import androidx.annotation.NonNull;

public interface MediationInterstitialAdAdapter extends MediationAdapter
{
	void load(@NonNull MediationAdConfig mediationAdConfig, @NonNull MediationInterstitialAdListener listener, @NonNull Context context);

	/**
	 * Unlike load, show and dismiss take no listener; their outcomes reach the caller only through
	 * the listener given to load.
	 */
	void show(@NonNull Context context);

	void dismiss();

	interface MediationInterstitialAdListener
	{
		void onLoad(@NonNull MediationInterstitialAdAdapter adapter);

		void onNoAd(@NonNull String reason, @NonNull MediationInterstitialAdAdapter adapter);

		void onDisplay(@NonNull MediationInterstitialAdAdapter adapter);

		void onDismiss(@NonNull MediationInterstitialAdAdapter adapter);

		void onClick(@NonNull MediationInterstitialAdAdapter adapter);

		void onVideoCompleted(@NonNull MediationInterstitialAdAdapter adapter);
	}
}
