package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.concurrent.Callable;

/**
 * Deferred ad step that calls one MainActivity show method chosen by classId: 0 showAdMob, 1 the
 * AppLovin banner, 2 the AppLovin interstitial, and any other value the AdMob interstitial.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda6 implements Callable {
    public final /* synthetic */ int classId;
    public final /* synthetic */ MainActivity mainActivity;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda6(MainActivity mainActivity, int i) {
        this.classId = i;
        this.mainActivity = mainActivity;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                this.mainActivity.showAdMob();
                return null;
            case 1:
                MainActivity mainActivity = this.mainActivity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.showAppLovinBanner();
                return null;
            case 2:
                this.mainActivity.showAppLovinInterstitial();
                return null;
            default:
                this.mainActivity.showAdMobIntersitial();
                return null;
        }
    }
}
