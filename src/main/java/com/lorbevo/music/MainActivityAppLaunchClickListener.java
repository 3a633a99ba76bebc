/*
 * Handles clicks that leave the app for a target described by a JSON object. Kind 0 opens the
 * object's URL in a viewer, and any other kind launches the installed app named by its package
 * field. In both cases the activity finishes after the launch call.
 */
package com.lorbevo.music;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

public final class MainActivityAppLaunchClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final JSONObject object;

    public MainActivityAppLaunchClickListener(MainActivity activity, JSONObject jsonObject, int i) {
        this.kind = i;
        this.activity = activity;
        this.object = jsonObject;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                JSONObject jsonObject = this.object;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                try {
                    // The JSON key name comes from a string resource. A missing key makes
                    // getString throw, which the catch below handles, so the click then does
                    // nothing.
                    String string = jsonObject.getString(ResourceStrings.get(mainActivity, R.string.json_key_url));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(string));
                    mainActivity.startActivity(intent);
                    // finish runs only after startActivity returns without error, so a failed
                    // launch keeps the activity open.
                    mainActivity.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            default: {
                MainActivity mainActivity = this.activity;
                JSONObject jsonObject = this.object;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                try {
                    // getLaunchIntentForPackage returns null when the named package has no
                    // launchable activity. The package key is read from a string resource, like
                    // the URL key above.
                    mainActivity.startActivity(mainActivity.getPackageManager().getLaunchIntentForPackage(jsonObject.getString(ResourceStrings.get(mainActivity, R.string.json_key_package))));
                    mainActivity.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
