/*
 * Bundles three callbacks for MainActivity. An activity result is forwarded to a static handler, a
 * submitted rating form is sent out as a request, and AppLovin SDK readiness is recorded. On
 * readiness, queued ad callables are run after a delay through the activity's handler, not at
 * once.
 */
package com.lorbevo.music;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.codemybrainsout.ratingdialog.RatingDialog;

public final class MainActivityCallbacks implements RatingDialog.Builder.RatingDialogFormListener, ActivityResultCallback, AppLovinSdk.SdkInitializationListener {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity.onActivityResultReceived(this.activity, (ActivityResult) obj);
    }

    @Override
    public final void onFormSubmitted(String str) {
        MainActivity mainActivity = this.activity;
        ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
        mainActivity.getClass();
        MainActivity$11 listener = new MainActivity$11(mainActivity);
        // The request arguments are the type code "3", the submitted text and an empty third
        // field, and the reply goes to the activity's listener.
        new RequestTask(mainActivity, listener).execute(new String[]{String.valueOf(3), str, ""});
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        MainActivity mainActivity = this.activity;
        mainActivity.isAppLovinAdsInitialized = true;
        // With no queued callables, only the readiness flag changes.
        if (mainActivity.applovinCallables != null) {
            try {
                mainActivity.mHandler.postDelayed(new MainActivityRunnable(mainActivity, 1), Globals.adDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
