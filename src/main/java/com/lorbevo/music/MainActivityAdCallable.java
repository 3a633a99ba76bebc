/*
 * Runs one of four ad-display calls on the activity, picked by the kind given at construction, so
 * a call can be wrapped as a Callable and run later. Kinds 0, 1 and 2 each name one call, and any
 * other value falls to the banner call in the default branch. call always returns null.
 */
package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.concurrent.Callable;

public final class MainActivityAdCallable implements Callable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityAdCallable(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        // 0 shows the AdMob interstitial, 1 the AdMob ad and 2 the AppLovin interstitial.
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.showAdMobIntersitial();
                return null;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.showAdMob();
                return null;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.showAppLovinInterstitial();
                return null;
            }
            default: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.showAppLovinBanner();
                return null;
            }
        }
    }
}
