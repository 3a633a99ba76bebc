/*
 * Shows a borderless full-screen dialog whose Back press also takes the owning activity out of
 * fullscreen mode.
 */
package com.lorbevo.music;

import android.app.Dialog;
import android.content.Context;

class FullscreenDialog extends Dialog {
    public final MainActivity activity;

    public FullscreenDialog(MainActivity activity, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
    }
    @Override
    public void onBackPressed() {
        // Fullscreen is exited before the dialog's own default Back handling runs.
        if (activity.isFullscreen)
            activity.exitFullscreen();
        super.onBackPressed();
    }
}
