// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads;

public class InitialConfiguration {
    private final String error;

    public InitialConfiguration(String error) {
        this.error = error;
    }

    /** The initialisation error, or null when the SDK is ready. */
    public String a() {
        return error;
    }
}
