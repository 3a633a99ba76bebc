// TEMPORARY PLACEHOLDER, not a library stand-in: issue 4 builds the app's real DownloadJob, whose
// isWifiConnected/isMobileConnected the player passes to TrackConverter.convertVideoPreview.
// Delete this folder and its pom include when issue 4 is merged.
package com.lorbevo.music;

import android.content.Context;

class DownloadJob {
    static boolean isWifiConnected(Context context) {
        return false;
    }

    static boolean isMobileConnected(Context context) {
        return false;
    }
}
