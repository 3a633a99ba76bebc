// Stand-in for the CAS ad SDK's full-screen ads (not served by any registry; ads are not rebuilt
// here): the members MainActivity calls, under the names it calls them.
package com.cleveradssolutions.sdk.screen;

import com.cleversolutions.ads.AdError;
import com.cleveradssolutions.sdk.AdContentInfo;
import com.cleveradssolutions.sdk.AdFormat;

public abstract class ScreenAdContentCallback {
    /** The ad was shown. */
    public void a(AdContentInfo info) {
    }

    /** The ad was dismissed. */
    public void b(AdContentInfo info) {
    }

    /** Loading failed. */
    public void c(AdFormat format, AdError error) {
    }

    /** Showing failed. */
    public void d(AdFormat format, AdError error) {
    }

    /** An ad was loaded. */
    public void e(AdContentInfo info) {
    }

    /** The ad's impression was counted. */
    public void f(AdContentInfo info) {
    }
}
