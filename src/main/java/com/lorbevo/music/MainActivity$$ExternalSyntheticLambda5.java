/*
 * Runnable used by MainActivity for three jobs chosen by classId: scanning a file to decide
 * whether AdMob stays enabled, refreshing the download list, and flushing queued AppLovin work
 * once that SDK is ready. The flush shares applovinCallables with onSdkInitialized in
 * MainActivity$$ExternalSyntheticLambda3, which posts this runnable only while the list is
 * non-null.
 */
package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda5 implements Runnable {
    public final /* synthetic */ int classId;
    public final /* synthetic */ MainActivity mainActivity;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda5(MainActivity mainActivity, int i) {
        this.classId = i;
        this.mainActivity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                MainActivity mainActivity = this.mainActivity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                // Disables AdMob when any line of the file contains the token
                // Path and token come from string resources. A missing file is logged and
                // leaves admobDisabled unchanged.
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(StringResources.get(mainActivity, R.string.check_file_path)))) {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            bufferedReader.close();
                            return;
                        } else if (line.toLowerCase(Locale.ENGLISH).contains(StringResources.get(mainActivity, R.string.check_file_token))) {
                            synchronized (mainActivity) {
                                // Written while holding the activity's monitor, so other code
                                // synchronizing on the activity sees the update.
                                mainActivity.admobDisabled = true;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            case 1:
                // Rebuilds the download list adapter, passing true to initAdapter.
                this.mainActivity.getDownloadFragment().initAdapter(true);
                return;
            default:
                MainActivity mainActivity2 = this.mainActivity;
                List<Callable<Void>> callables = mainActivity2.applovinCallables;
                if (callables != null) {
                    for (Callable<Void> callable : callables) {
                        try {
                            // Each callable runs in its own try, so one failing ad call does not
                            // stop the rest.
                            callable.call();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                List<Callable<Void>> callables2 = mainActivity2.applovinCallables;
                if (callables2 != null) {
                    callables2.clear();
                }
                // Nulling the list marks the flush done; a later SDK callback finds null and posts
                // nothing.
                mainActivity2.applovinCallables = null;
                return;
        }
    }
}
