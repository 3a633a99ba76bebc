// Stand-in for the CAS ad SDK (not served by any registry; ads are not rebuilt here): the members
// MainActivity calls, under the names it calls them. No ad network is contacted.
package com.cleversolutions.ads.android;

import android.app.Activity;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.MediationManager;

public final class CAS {
    public static class Settings {
        public boolean debugMode;

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }

    public interface InitListener {
        void onInitialized(InitialConfiguration configuration);
    }

    public static class ManagerBuilder {
        private String casId;
        private InitListener listener;

        /** The app's CAS id. */
        public ManagerBuilder d(String casId) {
            this.casId = casId;
            return this;
        }

        /** The ad types to prepare. */
        public ManagerBuilder c(AdType... types) {
            return this;
        }

        /** Test ads. */
        public ManagerBuilder a(boolean testMode) {
            return this;
        }

        public ManagerBuilder b(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Initialises the SDK and reports to the listener on the main thread. */
        public MediationManager e(Activity activity) {
            MediationManager manager = new MediationManager(casId);
            if (listener != null) {
                activity.runOnUiThread(() -> listener.onInitialized(new InitialConfiguration(null)));
            }
            return manager;
        }
    }

    public static final Settings b = new Settings();

    private CAS() {
    }

    public static ManagerBuilder a() {
        return new ManagerBuilder();
    }
}
