// Stand-in for the CAS ad SDK's full-screen ads (not served by any registry; ads are not rebuilt
// here): the members MainActivity calls, under the names it calls them.
// Showing it opens a plain full-screen dialog with the word "Ad" that closes on a tap.
package com.cleveradssolutions.sdk.screen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.cleveradssolutions.sdk.AdContentInfo;
import com.cleveradssolutions.sdk.AdFormat;

public class CASInterstitial {
    private ScreenAdContentCallback callback;
    private boolean loaded;
    public Dialog shown;

    public CASInterstitial(String casId) {
    }

    /** Loads an ad; the placeholder is ready at once. */
    public void a(Activity activity) {
        loaded = true;
        if (callback != null) {
            activity.runOnUiThread(() -> callback.e(new AdContentInfo(AdFormat.INTERSTITIAL)));
        }
    }

    /** Autoload. */
    public void b(boolean enabled) {
    }

    /** Autoshow. */
    public void c(boolean enabled) {
    }

    public void d(ScreenAdContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the loaded ad. */
    public void e(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdContentInfo info = new AdContentInfo(AdFormat.INTERSTITIAL);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        shown.setContentView(view);
        view.setOnClickListener(v -> shown.dismiss());
        shown.setOnDismissListener(d -> {
            if (callback != null) {
                callback.b(info);
            }
        });
        shown.show();
        if (callback != null) {
            callback.a(info);
            callback.f(info);
        }
    }
}
