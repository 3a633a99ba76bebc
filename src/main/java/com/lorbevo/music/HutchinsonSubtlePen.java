/*
 * Keeps two ordered five-slot fallback chains of ad ids, one for banners and one for
 * interstitials, where -1 marks an empty slot. load fills the chains from default shared
 * preferences. It then removes ids 3 and 4 on older API levels and may cut both chains down with
 * limitToStartappAds. The getFailOver methods walk a chain by returning the id in the slot after
 * the current one.
 */
package com.lorbevo.music;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

class HutchinsonSubtlePen {

    /**
     * Banner ids in fallback order. The defaults give the sequence 1, 3, 2, 4, 5.
     */
    public int primaryBanner = 1;
    public int secondaryBanner = 3;
    public int tertiaryBanner = 2;
    public int fourthlyBanner = 4;
    public int fifthlyBanner = 5;

    public int primaryInterstitial = 1;
    public int secondaryInterstitial = 3;
    public int tertiaryInterstitial = 2;
    public int fourthlyInterstitial = 4;
    public int fifthlyInterstitial = 5;

    public static HutchinsonSubtlePen instance;

    public HutchinsonSubtlePen() {
        // API 23 and below drop id 3, and API 19 and below also drop id 4. On API 19, for example,
        // the banner chain 1,3,2,4,5 becomes 1,2,4,5,-1 and then 1,2,5,-1,-1.
        if (Build.VERSION.SDK_INT <= 23) {
            disableAdById(3);
            if (Build.VERSION.SDK_INT <= 19) {
                disableAdById(4);
            }
        }
    }

    /**
     * Removes the first of slots one to four that holds id in each chain, shifts the later slots
     * up by one and sets the fifth slot to -1. An id that is absent, or held only in the fifth
     * slot, leaves that chain unchanged.
     */
    public final void disableAdById(int id) {
        if (primaryBanner == id) {
            primaryBanner = secondaryBanner;
            secondaryBanner = tertiaryBanner;
            tertiaryBanner = fourthlyBanner;
            fourthlyBanner = fifthlyBanner;
            fifthlyBanner = -1;
        } else if (secondaryBanner == id) {
            secondaryBanner = tertiaryBanner;
            tertiaryBanner = fourthlyBanner;
            fourthlyBanner = fifthlyBanner;
            fifthlyBanner = -1;
        } else if (tertiaryBanner == id) {
            tertiaryBanner = fourthlyBanner;
            fourthlyBanner = fifthlyBanner;
            fifthlyBanner = -1;
        } else if (fourthlyBanner == id) {
            fourthlyBanner = fifthlyBanner;
            fifthlyBanner = -1;
        }

        if (primaryInterstitial == id) {
            primaryInterstitial = secondaryInterstitial;
            secondaryInterstitial = tertiaryInterstitial;
            tertiaryInterstitial = fourthlyInterstitial;
            fourthlyInterstitial = fifthlyInterstitial;
            fifthlyInterstitial = -1;
        } else if (secondaryInterstitial == id) {
            secondaryInterstitial = tertiaryInterstitial;
            tertiaryInterstitial = fourthlyInterstitial;
            fourthlyInterstitial = fifthlyInterstitial;
            fifthlyInterstitial = -1;
        } else if (tertiaryInterstitial == id) {
            tertiaryInterstitial = fourthlyInterstitial;
            fourthlyInterstitial = fifthlyInterstitial;
            fifthlyInterstitial = -1;
        } else if (fourthlyInterstitial == id) {
            fourthlyInterstitial = fifthlyInterstitial;
            fifthlyInterstitial = -1;
        }
    }

    /**
     * Scans from the first slot, so the earliest match wins, and returns the id in the next slot.
     * With the chain 1,3,2,4,5, an input of 2 gives 4. An unknown id gives -1, and so does a match
     * whose next slot is already empty.
     */
    public final int getFailOverAdBanner(int currentAdType) {
        if (currentAdType == primaryBanner) {
            return secondaryBanner;
        } else if (currentAdType == secondaryBanner) {
            return tertiaryBanner;
        } else if (currentAdType == tertiaryBanner) {
            return fourthlyBanner;
        } else if (currentAdType == fourthlyBanner) {
            return fifthlyBanner;
        } else {
            return -1;
        }
    }

    /**
     * Same lookup as the banner version, applied to the interstitial chain.
     */
    public final int getFailOverAdInterstitial(int currentAdType) {
        if (currentAdType == primaryInterstitial) {
            return secondaryInterstitial;
        } else if (currentAdType == secondaryInterstitial) {
            return tertiaryInterstitial;
        } else if (currentAdType == tertiaryInterstitial) {
            return fourthlyInterstitial;
        } else if (currentAdType == fourthlyInterstitial) {
            return fifthlyInterstitial;
        } else {
            return -1;
        }
    }

    /**
     * Leaves at most one banner, id 2, and sets it only if the first slot was not already empty.
     * All interstitial slots are cleared, so every failover lookup returns -1.
     */
    public final void limitToStartappAds() {
        if (primaryBanner != -1) {
            primaryBanner = 2;
        }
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
        SharedPreferences prefs = c.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(c), Context.MODE_PRIVATE);
        try {
            // Each chain is stored as one string of ids, split by a separator held in a string
            // resource. If the split does not give exactly five parts, the chain keeps its current
            // values. A non-numeric part throws and is printed, but the slots parsed before it
            // keep their new values.
            String banner = prefs.getString(DocumentaImagePentiumAddingJournal.get(c, R.string.ConclusionsUsesUnescoExact), DocumentaImagePentiumAddingJournal.get(c, R.string.CadetUntilBasedCoordinateFirewire));
            String[] ads = banner.split(DocumentaImagePentiumAddingJournal.get(c, R.string.ElectricalShortlyNeedsHoerni));
            if (ads.length == 5) {
                primaryBanner = Integer.parseInt(ads[0]);
                secondaryBanner = Integer.parseInt(ads[1]);
                tertiaryBanner = Integer.parseInt(ads[2]);
                fourthlyBanner = Integer.parseInt(ads[3]);
                fifthlyBanner = Integer.parseInt(ads[4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String interstitial = prefs.getString(DocumentaImagePentiumAddingJournal.get(c, R.string.RegardMarchantDrainTimeline), DocumentaImagePentiumAddingJournal.get(c, R.string.PresentationSpeedsRepetitiveHumancomputerDirectx));
            String[] ads = interstitial.split(DocumentaImagePentiumAddingJournal.get(c, R.string.ElectricalShortlyNeedsHoerni));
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

        // Running this again after loading stops stored chains from bringing back ids that are
        // removed on older API levels.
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
                // If the package name held in the resource differs from this literal, the ads are
                // limited.
                if (!DocumentaImagePentiumAddingJournal.get(c, R.string.str_app_pn).equals("com.lorbevo.music")) {
                    limitToStartappAds();
                } else {
                    // API 29 and up asks isRunningInUserTestHarness. Older versions compare a
                    // system setting with "true" or check isRunningInTestHarness. A missing
                    // setting returns null and does not match, so the harness check still runs.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (ActivityManager.isRunningInUserTestHarness()) {
                            limitToStartappAds();
                        }
                    } else if (String.valueOf(true).toLowerCase().equals(Settings.System.getString(c.getContentResolver(), DocumentaImagePentiumAddingJournal.get(c, R.string.TubeTelephoneHereSwissOccurred)))
                            || ActivityManager.isRunningInTestHarness()) {
                        limitToStartappAds();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is printed, and the chains stay as they were after loading.
            e.printStackTrace();
        }
    }
}
