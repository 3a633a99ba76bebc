// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads;

/** The initialised SDK for one CAS id. */
public class MediationManager {
    public final String casId;

    public MediationManager(String casId) {
        this.casId = casId;
    }
}
