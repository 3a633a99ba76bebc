/*
 * Fetches a version number over HTTP in the background, stores a preference flag based on it, and
 * tells a listener whether the number is above 226. onPreExecute notifies the listener first.
 * doInBackground builds the URL from two resource strings, parses the reply and returns a boolean,
 * which onPostExecute hands to the listener. The Context is held weakly and is read from the
 * reference again at each use.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Asks the update server for a version number. postExecute receives true only when that number
 * exceeds 226, the version the update dialog shows for this build.
 */
class UpdateCheckTask extends AsyncTask<Void, Void, Object> {
    public interface UpdaterClassListener {
        void preExecute();

        void postExecute(Boolean result);
    }

    /**
     * A WeakReference does not keep the Context alive, so get() can return null once the Context
     * has been collected.
     */
    public final WeakReference<Context> mContext;
    public final UpdaterClassListener listener;

    public UpdateCheckTask(Context context, UpdaterClassListener listener) {
        this.mContext = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Void... voids) {
        // This stays false on every failure path, so the listener gets false for a network error,
        // a null body or a non-numeric body.
        boolean result = false;
        try {
            String updateInfo;
            try {
                String json = HttpHelper.get(
                        EncryptedStrings.get(mContext.get(), R.string.update_server_url)
                                + EncryptedStrings.get(mContext.get(), R.string.update_version_path));
                updateInfo = json;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
            if (updateInfo != null) {
                // a response of -2 sets the flag, any other value clears it
                if (Integer.parseInt(updateInfo) == -2) {
                    PreferenceManager.getDefaultSharedPreferences(mContext.get())
                            .edit()
                            .putBoolean(EncryptedStrings.get(mContext.get(), R.string.pref_update_flag), true)
                            .apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(mContext.get())
                            .edit()
                            .remove(EncryptedStrings.get(mContext.get(), R.string.pref_update_flag))
                            .apply();
                }
                // the server reports a newer version than this build
                if (Integer.parseInt(updateInfo) > 226) {
                    result = true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(Object o) {
        // doInBackground always returns a boxed boolean, so this cast matches.
        super.onPostExecute((Boolean) o);
        listener.postExecute((Boolean) o);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // AsyncTask runs this on the UI thread before doInBackground starts.
        listener.preExecute();
    }
}
