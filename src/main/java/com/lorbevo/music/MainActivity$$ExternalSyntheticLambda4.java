package com.lorbevo.music;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.Callable;

/**
 * Completion callback for AdMob initialization that marks the SDK ready on MainActivity and then
 * runs the one piece of work deferred until that point.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda4 implements OnInitializationCompleteListener {
    public final /* synthetic */ Callable callable;
    public final /* synthetic */ MainActivity mainActivity;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda4(MainActivity mainActivity, Callable callable) {
        this.mainActivity = mainActivity;
        this.callable = callable;
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        MainActivity mainActivity = this.mainActivity;
        Callable callable = this.callable;
        // The flag is set before the call, so code run by the callable already sees AdMob as
        // initialized; an exception from it is only logged.
        mainActivity.isAdmobAdsInitialized = true;
        try {
            callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
