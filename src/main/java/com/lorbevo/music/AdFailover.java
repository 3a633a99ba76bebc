/*
 * Keeps two five-slot priority chains of ad source ids, one for banners and one for interstitials,
 * where -1 marks an empty slot. load first replaces both chains with values from preferences. It
 * then drops ids 3 and 4 on older API levels, as the constructor does. disableAdById removes an id
 * by shifting later slots up, and getFailOverAdBanner or getFailOverAdInterstitial returns the id
 * after a given one, so a caller can walk a chain from its primary slot until it gets -1. Removals
 * made before load are lost, because load overwrites the fields.
 */
package com.lorbevo.music;

import android.os.Build;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.PreferenceManager;


class AdFailover {
    /**
     * Default banner order is 1, 3, 2, 4, 5. Each slot holds a source id, and -1 means there is no
     * further source.
     */
    public int primaryBanner = 1;
  	public int secondaryBanner = 3;
  	public int tertiaryBanner = 2;
  	public int fourthlyBanner = 4;
  	public int fifthlyBanner = 5;

  	/**
  	 * Interstitials start with the same order as banners but are changed independently.
  	 */
  	public int primaryInterstitial = 1;
  	public int secondaryInterstitial = 3;
  	public int tertiaryInterstitial = 2;
  	public int fourthlyInterstitial = 4;
  	public int fifthlyInterstitial = 5;

    /**
     * Shared instance field; nothing in this class assigns it.
     */
    public static AdFailover instance;

	public AdFailover() {
	  	// API 19 and below lose ids 3 and 4, and API 20 to 23 lose only 3. For example, on API 21
	  	// the banner chain becomes 1, 2, 4, 5, -1.
	  	if (Build.VERSION.SDK_INT <= 19)
	  	{
	  		disableAdById(3);
	  		disableAdById(4);
	  	}
	  	else if (Build.VERSION.SDK_INT <= 23)
	  		disableAdById(3);
      }
  	public final void disableAdById(int id) {
  	  	// Only the first slot holding id is removed, every later slot moves up one, and -1 fills
  	  	// the fifth slot. An id found only in the fifth slot, or not found at all, leaves the
  	  	// chain unchanged.
  	  	if (primaryBanner == id)
  	  	{
  	  		primaryBanner = secondaryBanner;
  	  		secondaryBanner = tertiaryBanner;
  	  		tertiaryBanner = fourthlyBanner;
  	  		fourthlyBanner = fifthlyBanner;
  	  		fifthlyBanner = -1;
  	  	}
  	  	else if (secondaryBanner == id)
  	  	{
  	  		secondaryBanner = tertiaryBanner;
  	  		tertiaryBanner = fourthlyBanner;
  	  		fourthlyBanner = fifthlyBanner;
  	  		fifthlyBanner = -1;
  	  	}
  	  	else if (tertiaryBanner == id)
  	  	{
  	  		tertiaryBanner = fourthlyBanner;
  	  		fourthlyBanner = fifthlyBanner;
  	  		fifthlyBanner = -1;
  	  	}
  	  	else if (fourthlyBanner == id)
  	  	{
  	  		fourthlyBanner = fifthlyBanner;
  	  		fifthlyBanner = -1;
  	  	}

  	  	// The interstitial chain is checked separately, so one call can remove the same id from
  	  	// both chains.
  	  	if (primaryInterstitial == id)
  	  	{
  	  		primaryInterstitial = secondaryInterstitial;
  	  		secondaryInterstitial = tertiaryInterstitial;
  	  		tertiaryInterstitial = fourthlyInterstitial;
  	  		fourthlyInterstitial = fifthlyInterstitial;
  	  		fifthlyInterstitial = -1;
  	  	}
  	  	else if (secondaryInterstitial == id)
  	  	{
  	  		secondaryInterstitial = tertiaryInterstitial;
  	  		tertiaryInterstitial = fourthlyInterstitial;
  	  		fourthlyInterstitial = fifthlyInterstitial;
  	  		fifthlyInterstitial = -1;
  	  	}
  	  	else if (tertiaryInterstitial == id)
  	  	{
  	  		tertiaryInterstitial = fourthlyInterstitial;
  	  		fourthlyInterstitial = fifthlyInterstitial;
  	  		fifthlyInterstitial = -1;
  	  	}
  	  	else if (fourthlyInterstitial == id)
  	  	{
  	  		fourthlyInterstitial = fifthlyInterstitial;
  	  		fifthlyInterstitial = -1;
  	  	}
  	}

  	/**
  	 * Returns the id in the slot after the one holding currentAdId. With 1, 2, 4, 5, -1 an
  	 * argument of 2 gives 4. An id in the fifth slot or not in the chain gives -1.
  	 */
  	public int getFailOverAdBanner(int currentAdId) {
  	  	if (currentAdId == primaryBanner)
  	  		return secondaryBanner;
  	  	else if (currentAdId == secondaryBanner)
  	  		return tertiaryBanner;
  	  	else if (currentAdId == tertiaryBanner)
  	  		return fourthlyBanner;
  	  	else if (currentAdId == fourthlyBanner)
  	  		return fifthlyBanner;

  	  	return -1;
  	}
  	/**
  	 * Same lookup over the interstitial chain.
  	 */
  	public int getFailOverAdInterstitial(int currentAdId) {
  	  	if (currentAdId == primaryInterstitial)
  	  		return secondaryInterstitial;
  	  	else if (currentAdId == secondaryInterstitial)
  	  		return tertiaryInterstitial;
  	  	else if (currentAdId == tertiaryInterstitial)
  	  		return fourthlyInterstitial;
  	  	else if (currentAdId == fourthlyInterstitial)
  	  		return fifthlyInterstitial;

  	  	return -1;
  	}

  	/**
  	 * Leaves banner id 2 as the only banner, unless the first banner slot was already -1. The
  	 * interstitial chain is emptied entirely.
  	 */
  	public void limitToStartappAds() {
  	  	if (primaryBanner != -1)
  	  		primaryBanner = 2;
  	  	secondaryBanner = -1;
  	  	tertiaryBanner = -1;
  	  	fourthlyBanner = -1;
  	  	fifthlyBanner = -1;

  	  	primaryInterstitial = -1;
  	  	secondaryInterstitial = -1;
  	  	tertiaryInterstitial = -1;
  	  	fourthlyInterstitial = -1;
  	  	fifthlyInterstitial = -1;
  	  }

    public final void load(Context c) {
        // Each chain is stored as one string that is split at a separator; only exactly five parts
        // replace the fields, otherwise the current values stay.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        try {
            String banner = prefs.getString(EncryptedStrings.get(c, R.string.ConclusionsUsesUnescoExact), EncryptedStrings.get(c, R.string.CadetUntilBasedCoordinateFirewire));
            String[] ads = banner.split(EncryptedStrings.get(c, R.string.ElectricalShortlyNeedsHoerni));
            if (ads.length == 5) {
                // A non-numeric part throws after the earlier slots are assigned, so the chain
                // keeps those new values; the exception is printed and loading goes on.
                primaryBanner = Integer.parseInt(ads[0]);
                secondaryBanner = Integer.parseInt(ads[1]);
                tertiaryBanner = Integer.parseInt(ads[2]);
                fourthlyBanner = Integer.parseInt(ads[3]);
                fifthlyBanner = Integer.parseInt(ads[4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Interstitials are parsed in their own try, so a bad banner string does not stop them.
        try {
            String interstitial = prefs.getString(EncryptedStrings.get(c, R.string.RegardMarchantDrainTimeline), EncryptedStrings.get(c, R.string.PresentationSpeedsRepetitiveHumancomputerDirectx));
            String[] ads = interstitial.split(EncryptedStrings.get(c, R.string.ElectricalShortlyNeedsHoerni));
            if (ads.length == 5) {
                primaryInterstitial = Integer.parseInt(ads[0]);
                secondaryInterstitial = Integer.parseInt(ads[1]);
                tertiaryInterstitial = Integer.parseInt(ads[2]);
                fourthlyInterstitial = Integer.parseInt(ads[3]);
                fifthlyInterstitial = Integer.parseInt(ads[4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeats the constructor's API-level removals, because the stored chains have just
        // replaced the trimmed defaults.
        if (Build.VERSION.SDK_INT <= 23) {
            disableAdById(3);
            if (Build.VERSION.SDK_INT <= 19) {
                disableAdById(4);
            }
        }

        // Restrict ads when running under a monkey or test harness, or in a build with another package name.
        try {
            if (App.isMonkey()) {
                limitToStartappAds();
            } else {
                if (!EncryptedStrings.get(c, R.string.str_app_pn).equals("com.lorbevo.music")) {
                    limitToStartappAds();
                } else {
                    // API 29 and up asks isRunningInUserTestHarness. Older versions compare a
                    // system setting with "true" or check isRunningInTestHarness. A missing
                    // setting returns null and does not match, so the harness check still runs.
                    if (Build.VERSION.SDK_INT >= 29) {
                        // This check exists only from API 29, so older versions use the setting
                        // and the older harness check instead.
                        if (ActivityManager.isRunningInUserTestHarness()) {
                            limitToStartappAds();
                        }
                    } else if (String.valueOf(true).toLowerCase().equals(Settings.System.getString(c.getContentResolver(), EncryptedStrings.get(c, R.string.TubeTelephoneHereSwissOccurred)))
                            || ActivityManager.isRunningInTestHarness()) {
                        limitToStartappAds();
                    }
                }
            }
        } catch (Exception e) {
            // A failure in any of these checks is printed and leaves the chains as loaded.
            e.printStackTrace();
        }
    }
}
