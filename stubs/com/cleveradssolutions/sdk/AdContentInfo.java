// Stand-in for the CAS ad SDK's full-screen ads (not served by any registry; ads are not rebuilt
// here): the members MainActivity calls, under the names it calls them.
package com.cleveradssolutions.sdk;

public class AdContentInfo {
    public final AdFormat format;

    public AdContentInfo(AdFormat format) {
        this.format = format;
    }
}
