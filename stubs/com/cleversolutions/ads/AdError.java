// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
