package com.lorbevo.music;

/**
 * Case 2 of MainActivityUpdateRunnable uses this activity to add the status dialog. The listener
 * methods are not in this file, so the class is abstract.
 */
abstract class ServerStatusListener implements
        ServerStatusChecker.ServerStatusCheckerListener {

    public final MainActivity activity;

    public ServerStatusListener(MainActivity activity) {
        this.activity = activity;
    }
}
