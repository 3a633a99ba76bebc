/*
 * Posts a status report to a server on a background thread. execute passes a device id, a status
 * type and a share channel. doInBackground adds the language, package name and a fixed version
 * code, then posts the form, and the response string goes to the listener on the main thread. The
 * context is held weakly, so the task does not keep it alive.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

class SendStatusTask extends AsyncTask<String, Void, String> {

    public final WeakReference<Context> mContext;
    public final TaskListener mListener;

    public SendStatusTask(Context context, TaskListener listener) {
        this.mContext = new WeakReference<>(context);
        this.mListener = listener;
    }

    @Override
    public String doInBackground(String... params) {
        // params must hold at least three values in this order; fewer throws
        // ArrayIndexOutOfBoundsException.
        String device_id = ((String[]) params)[0];
        String status_type = ((String[]) params)[1];
        String share_channel = ((String[]) params)[2];
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_device_id), device_id);
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_status_type), status_type);
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_language), AppSettings.getInstance(mContext.get()).language);
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_share_channel), share_channel);
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_package), mContext.get().getPackageName());
        values.put(EncryptedStrings.get(mContext.get(), R.string.key_version_code), String.valueOf(224));

        String json = null;
        try {

            String url = EncryptedStrings.get(mContext.get(), R.string.server_url);
            url += EncryptedStrings.get(mContext.get(), R.string.status_path);
            // On IOException the error is printed and null is returned, so the listener receives
            // null.
            json = HttpHelper.post(url, values, null);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.preExecute();
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mListener != null) {
            // serverStatus is passed as true even when result is null.
            mListener.postExecute(result, true);
        }
    }
}
