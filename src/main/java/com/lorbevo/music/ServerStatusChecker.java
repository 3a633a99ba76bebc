/*
 * Checks in the background whether a server address read from resources answers with HTTP 200 and
 * reports the outcome through the listener. onCheckStarted runs before the check, then exactly one
 * of onServerOnline or onServerOffline runs after it. Under AsyncTask, all three callbacks run on
 * the main thread.
 */
package com.lorbevo.music;

import android.os.AsyncTask;

class ServerStatusChecker extends AsyncTask<String, Void, Integer> {

    private final ServerStatusCheckerListener listener;

    ServerStatusChecker(ServerStatusCheckerListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        final String server = EncryptedStrings.get(App.appContext, 2131952352);
        // Failure is signalled by null rather than another code; onPostExecute treats null and any
        // value other than 200 as offline.
        if (!HttpHelper.isPage200(server))
            return null;
        return 200;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (integer == null || integer != 200)
            listener.onServerOffline();
        else
            listener.onServerOnline();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onCheckStarted();
    }

    interface ServerStatusCheckerListener {
        void onServerOnline();

        void onServerOffline();

        void onCheckStarted();
    }
}
