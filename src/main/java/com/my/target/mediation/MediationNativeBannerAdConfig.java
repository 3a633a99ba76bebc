/*
 * Native banner config with the same two extra accessors as the native ad config: a cache policy
 * and an optional menu factory.
 */
package com.my.target.mediation;

import androidx.annotation.Nullable;

import com.my.target.common.menu.MenuFactory;

public interface MediationNativeBannerAdConfig extends MediationAdConfig
{
	int getCachePolicy();

	@Nullable
	MenuFactory getMenuFactory();
}
