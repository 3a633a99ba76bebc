/*
 * Contract for a mediated native banner. load hands back a NativeBanner model through onLoad. The
 * adapter's view can then be bound with registerView and released with unregisterView. The
 * listener also answers a query about automatic closing and receives the AdChoices icon.
 */
package com.my.target.mediation;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.banners.NativeBanner;

import java.util.List;

public interface MediationNativeBannerAdAdapter extends MediationAdapter
{
	void load(@NonNull MediationNativeBannerAdConfig mediationNativeBannerAdConfig, @NonNull MediationNativeBannerAdListener listener, @NonNull Context context);

	@Nullable
	View createView(@NonNull Context context);

	/**
	 * clickables may be null, and adChoicesPlacement is a plain int.
	 */
	void registerView(@NonNull View view, @Nullable List<View> clickables, int adChoicesPlacement);

	void unregisterView();

	interface MediationNativeBannerAdListener
	{
		void onLoad(@NonNull NativeBanner nativeAd, @NonNull MediationNativeBannerAdAdapter adapter);

		void onNoAd(@NonNull String reason, @NonNull MediationNativeBannerAdAdapter adapter);

		void onClick(@NonNull MediationNativeBannerAdAdapter adapter);

		void onShow(@NonNull MediationNativeBannerAdAdapter adapter);

		void onCloseAutomatically(@NonNull MediationNativeBannerAdAdapter adapter);

		void closeIfAutomaticallyDisabled(@NonNull MediationNativeBannerAdAdapter adapter);

		/**
		 * The only listener method that returns a value; the adapter asks it rather than notifying
		 * it.
		 */
		boolean shouldCloseAutomatically();

		/**
		 * iconImage may be null, and storeImageNow is a flag delivered alongside it.
		 */
		void onAdChoicesIconLoad(@Nullable ImageData iconImage, boolean storeImageNow, @NonNull MediationNativeBannerAdAdapter adapter);
	}
}
