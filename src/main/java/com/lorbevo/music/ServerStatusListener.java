package com.lorbevo.music;

/**
 * Case 2 of MainActivityUpdateRunnable uses this activity to add the status dialog.
 */
class ServerStatusListener implements
        ServerStatusChecker.ServerStatusCheckerListener {

    public final MainActivity activity;

    public ServerStatusListener(MainActivity activity) {
        this.activity = activity;
    }
}
