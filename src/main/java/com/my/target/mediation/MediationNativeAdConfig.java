/*
 * Mediation config for native ads that adds a cache policy value and an optional menu factory.
 */
package com.my.target.mediation;

import androidx.annotation.Nullable;

import com.my.target.common.menu.MenuFactory;

public interface MediationNativeAdConfig extends MediationAdConfig
{
	int getCachePolicy();

	@Nullable
	MenuFactory getMenuFactory();
}
