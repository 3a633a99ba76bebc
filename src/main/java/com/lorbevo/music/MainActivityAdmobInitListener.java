/*
 * When AdMob reports that initialization is complete, marks the activity as AdMob-ready and then
 * runs the single Callable this listener was built with.
 */
package com.lorbevo.music;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.Callable;

public final class MainActivityAdmobInitListener implements OnInitializationCompleteListener {
    public final Callable callable;
    public final MainActivity activity;

    public MainActivityAdmobInitListener(MainActivity activity, Callable callable) {
        this.activity = activity;
        this.callable = callable;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        MainActivity mainActivity = this.activity;
        Callable callable = this.callable;
        // The flag is set before the call, so it stays true even if the callable throws; such
        // failures are only printed.
        mainActivity.isAdmobAdsInitialized = true;
        try {
            callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
