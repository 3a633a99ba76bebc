package com.lorbevo.music;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.codemybrainsout.ratingdialog.RatingDialog;

import java.io.File;

/**
 * One MainActivity-bound object serves three callbacks: an activity result that may grant install
 * permission, a rating form submission, and AppLovin SDK startup. Each callback reads or updates
 * MainActivity state and hands off to its methods or helper tasks.
 */
public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda3 implements ActivityResultCallback, RatingDialog.Builder.RatingDialogFormListener, AppLovinSdk.SdkInitializationListener {
    public final /* synthetic */ MainActivity mainActivity;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda3(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        MainActivity mainActivity = this.mainActivity;
        ActivityResult activityResult = (ActivityResult) obj;
        ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
        mainActivity.getClass();
        // -1 is RESULT_OK; the install starts only if the result was OK and the app may now
        // request package installs.
        if (activityResult.getResultCode() == -1 && mainActivity.getPackageManager().canRequestPackageInstalls()) {
            mainActivity.startApkInstallProcess(new File(AppUtils.getPathForDownloadYT3App(mainActivity)));
        }
    }

    @Override // com.codemybrainsout.ratingdialog.RatingDialog.Builder.RatingDialogFormListener
    public void onFormSubmitted(String str) {
        MainActivity mainActivity = this.mainActivity;
        ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
        mainActivity.getClass();
        // Sends the form text as the second argument after a first argument of 3; MainActivity$11
        // then shows a success or error dialog based on the reply.
        new ServerRequestTask(mainActivity, new MainActivity$11(mainActivity)).execute(String.valueOf(3), str, "");
    }

    @Override // com.applovin.sdk.AppLovinSdk.SdkInitializationListener
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.isAppLovinAdsInitialized = true;
        if (mainActivity.applovinCallables != null) {
            try {
                // Queued AppLovin work runs after AppConfig.adDelay on the activity handler; that
                // runnable calls each queued callable and then sets the list to null.
                mainActivity.mHandler.postDelayed(new MainActivity$$ExternalSyntheticLambda5(mainActivity, 2), AppConfig.adDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
