/*
 * Fetches a remote number in the background to decide whether a newer version exists, and sets or
 * clears an update flag preference. The listener hears onStartCheckingUpdate before the request
 * and onAsyncTaskFinished with the result afterwards, both on the main thread.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
class UpdaterClass extends AsyncTask<Void, Void, Boolean> {

    public final UpdaterClassListener listener;
    /**
     * Held weakly so a running check does not keep the context alive; if it has been collected,
     * the preference step is skipped.
     */
    public final WeakReference<Context> mContext;

    public UpdaterClass(Context mContext, UpdaterClassListener listener) {
        this.mContext = new WeakReference<>(mContext);
        this.listener = listener;
    }

    public Boolean doInBackground(Void... voids) {

        try {
            String updaterUrl = ResourceStrings.get(mContext.get(), R.string.update_base_url) +
                    ResourceStrings.get(mContext.get(), R.string.update_version_path);

            String data;
            try {
                data = HttpHelper.get(updaterUrl);
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure counts as no update.
                return false;
            }

            if (data != null) {
                Context context = mContext.get();
                if (context != null) {
                    // A reply of -2 sets the flag and any other number removes it; for example,
                    // "230" clears the flag and then returns true.
                    if(Integer.parseInt(data) == -2)
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean(ResourceStrings.get(context, R.string.pref_update_flag), true).apply();
                    else
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .remove(ResourceStrings.get(context, R.string.pref_update_flag)).apply();
                }

                // Only numbers above 226 count as newer, so "226" or "-2" return false; a
                // non-numeric reply throws NumberFormatException and also returns false.
                if (Integer.parseInt(data) > 226)
                    return true;

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void onPostExecute(Boolean newUpdate) {
        super.onPostExecute(newUpdate);
        // doInBackground always returns a non-null Boolean, so unboxing it for the listener cannot
        // fail.
        listener.onAsyncTaskFinished(newUpdate);
    }

    public void onPreExecute() {
        super.onPreExecute();
        listener.onStartCheckingUpdate();
    }

    public interface UpdaterClassListener {

        void onAsyncTaskFinished(boolean newUpdate);

        void onStartCheckingUpdate();
    }
}
