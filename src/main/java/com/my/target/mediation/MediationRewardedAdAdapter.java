/*
 * Contract for a rewarded ad served through a mediated network. It follows the same load, show and
 * dismiss shape as the interstitial adapter. Its listener adds onReward, which carries a Reward,
 * and has no video-completed callback.
 */
package com.my.target.mediation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.my.target.ads.Reward;

public interface MediationRewardedAdAdapter extends MediationAdapter
{
	void load(@NonNull MediationAdConfig mediationAdConfig, @NonNull MediationRewardedAdListener listener, @NonNull Context context);

	void show(@NonNull Context context);

	void dismiss();

	interface MediationRewardedAdListener
	{
		void onLoad(@NonNull MediationRewardedAdAdapter adapter);

		void onNoAd(@NonNull String reason, @NonNull MediationRewardedAdAdapter adapter);

		void onDisplay(@NonNull MediationRewardedAdAdapter adapter);

		void onDismiss(@NonNull MediationRewardedAdAdapter adapter);

		/**
		 * The Reward object is passed alongside the adapter, so the receiver gets both what was
		 * earned and which adapter granted it.
		 */
		void onReward(@NonNull Reward reward, @NonNull MediationRewardedAdAdapter adapter);

		void onClick(@NonNull MediationRewardedAdAdapter adapter);
	}
}
