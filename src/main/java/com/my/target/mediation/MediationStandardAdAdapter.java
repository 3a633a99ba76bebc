/*
 * Contract for a standard, in-layout banner from a mediated network. Unlike the full-screen
 * adapters, it has no show or dismiss.
 */
package com.my.target.mediation;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.target.ads.MyTargetView;

public interface MediationStandardAdAdapter extends MediationAdapter
{
	/**
	 * Requested size comes as a MyTargetView.AdSize in addition to the config.
	 */
	void load(@NonNull MediationAdConfig mediationAdConfig, @NonNull MyTargetView.AdSize adSize, @NonNull MediationStandardAdListener listener, @NonNull Context context);

	interface MediationStandardAdListener
	{
		/**
		 * The loaded ad arrives as a ready View for the caller to place.
		 */
		void onLoad(@NonNull View adView, @NonNull MediationStandardAdAdapter adapter);

		void onNoAd(@NonNull String reason, @NonNull MediationStandardAdAdapter adapter);

		void onShow(@NonNull MediationStandardAdAdapter adapter);

		void onClick(@NonNull MediationStandardAdAdapter adapter);
	}
}
