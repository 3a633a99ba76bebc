// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads;

import com.cleversolutions.ads.android.CASBannerView;

public interface AdViewListener {
    /** Loading failed. */
    void a(CASBannerView view, AdError error);

    /** An ad was loaded. */
    void b(CASBannerView view);

    /** An ad was shown. */
    void c(CASBannerView view, AdStatusHandler status);

    /** An ad was clicked. */
    void d(CASBannerView view);
}
