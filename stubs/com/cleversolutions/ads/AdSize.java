// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads;

public final class AdSize {
    /** The standard 320 x 50 banner. */
    public static final AdSize e = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
