/*
 * Runs a background check on a number and reports a yes or no to a listener: onStart fires before
 * the work, then the text returned by DevelopDistancesErasleftLondonJust.a for two concatenated
 * lookups is parsed as an integer, which also sets or clears a preference flag, and onResult
 * receives whether the number exceeds 512. The context is held weakly so a pending task does not
 * keep it alive.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

class BatteriesStructureAdvantage extends AsyncTask<Void, Void, Boolean> {
    private final UpdaterClassListener listener;
    private final WeakReference contextRef;

    BatteriesStructureAdvantage(Context context, UpdaterClassListener listener) {
        this.contextRef = new WeakReference(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    /**
     * Returns true only when the text parses to more than 512. "600" gives true; "-2" stores
     * PREF_APP_DISCARDED as true and gives false; any other number removes that flag; non-numeric
     * text is printed and gives false without touching preferences. An IOException or a null
     * result also gives false, and if the context has been collected the preference step is
     * skipped while the comparison still runs.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String json;
            try {
                json = DevelopDistancesErasleftLondonJust.a(MakingIncreasesIasIntelsUnion.a((Context) contextRef.get(), R.string.GITHUB_REPO_URL)
                        + MakingIncreasesIasIntelsUnion.a((Context) contextRef.get(), R.string.APP_VERSION_META_URL));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (json != null) {
                Context context = (Context) contextRef.get();
                if (context != null) {
                    if (Integer.parseInt(json) == -2) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit().putBoolean(MakingIncreasesIasIntelsUnion.a(context, R.string.PREF_APP_DISCARDED), true)
                                .apply();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit().remove(MakingIncreasesIasIntelsUnion.a(context, R.string.PREF_APP_DISCARDED))
                                .apply();
                    }
                }
                if (Integer.parseInt(json) > 512) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        listener.onResult(result);
    }

    interface UpdaterClassListener {
        void onStart();

        void onResult(boolean result);
    }
}
