// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
// The banner is a plain grey box with the word "Ad".
package com.cleversolutions.ads.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;

public class CASBannerView extends TextView {
    private AdViewListener listener;
    private boolean autoload;
    public boolean loaded;

    public CASBannerView(Context context, String casId) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setSize(AdSize size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAutoloadEnabled(boolean enabled) {
        autoload = enabled;
    }

    public boolean isAutoloadEnabled() {
        return autoload;
    }

    /** Loads an ad: the placeholder is ready at once and reported loaded, then shown. */
    public void b() {
        loaded = true;
        if (listener != null) {
            // Not View.post: the banner is not attached until the listener adds it.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                listener.b(this);
                listener.c(this, new AdStatusHandler());
            });
        }
    }

    /** Destroys the banner. */
    public void a() {
        loaded = false;
        listener = null;
    }
}
