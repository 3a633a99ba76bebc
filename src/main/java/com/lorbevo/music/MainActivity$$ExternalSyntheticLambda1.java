/*
 * Click handler for views built from a JSON entry, using the captured object either to open a link
 * or to launch another installed app, then closing MainActivity. JSON key names come from string
 * resources, and any failure is logged and leaves the activity open.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONException;
import org.json.JSONObject;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final /* synthetic */ int classId;
    public final /* synthetic */ MainActivity mainActivity;
    /**
     * Entry that supplies the URL or package name; which key is read depends on classId.
     */
    public final /* synthetic */ JSONObject object;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda1(MainActivity mainActivity, JSONObject jsonObject, int i) {
        this.classId = i;
        this.mainActivity = mainActivity;
        this.object = jsonObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                Activity activity = this.mainActivity;
                JSONObject jsonObject = this.object;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                activity.getClass();
                try {
                    String string = jsonObject.getString(StringResources.get(activity, R.string.json_key_url));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(string));
                    activity.startActivity(intent);
                    // Finishing comes after startActivity, so a missing key or a URL no app can
                    // handle throws first and the activity stays open.
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                Activity activity2 = this.mainActivity;
                JSONObject jsonObject2 = this.object;
                ConstraintLayout constraintLayout2 = MainActivity.mCustomPlayerControlsLayout;
                activity2.getClass();
                try {
                    // Looks up the launcher intent for the package name stored in the entry; if
                    // that lookup or the start fails, the catch below skips finish.
                    activity2.startActivity(activity2.getPackageManager().getLaunchIntentForPackage(jsonObject2.getString(StringResources.get(activity2, R.string.json_key_package))));
                    activity2.finish();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
