// Stand-in for the Google Mobile Ads banner (not served by any registry; ads are not rebuilt
// here): MainActivity keeps a field of this type and calls only these members.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
