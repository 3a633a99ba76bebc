/*
 * Runs one of two follow-up jobs on the activity. Kind 0 reloads the download list adapter, and
 * any other kind runs the AppLovin callables queued before the SDK was ready and then drops the
 * queue. The background task posts kind 0 to the activity's handler, and the SDK callback posts
 * kind 1 to the same handler.
 */
package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class MainActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getDownloadFragment().initAdapter(true);
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                ArrayList callables = mainActivity.applovinCallables;
                if (callables != null) {
                    Iterator it = callables.iterator();
                    // Each callable runs inside its own try, so a failing call is printed and the
                    // remaining calls still run.
                    while (it.hasNext()) {
                        try {
                            ((Callable) it.next()).call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                ArrayList remainingCallables = mainActivity.applovinCallables;
                if (remainingCallables != null) {
                    remainingCallables.clear();
                }
                // Once the list is cleared and set to null, a repeated run or a later SDK callback
                // finds null and calls nothing.
                mainActivity.applovinCallables = null;
                return;
            }
        }
    }
}
