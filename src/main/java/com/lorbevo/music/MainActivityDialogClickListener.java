/*
 * Dialog button handler for MainActivity whose action is fixed by kind. Kind 0 dismisses the
 * dialog and finishes the activity, 1 only dismisses, 2 dismisses and opens the share dialog, and
 * any other value finishes without dismissing. The button index argument is ignored, so one
 * instance acts the same for every button it is attached to.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityDialogClickListener(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                Activity finishingActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                finishingActivity.getClass();
                dialogInterface.dismiss();
                finishingActivity.finish();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                dialogInterface.dismiss();
                // The current dialog is closed before the share dialog is requested.
                mainActivity.shareAppDialog();
                return;
            }
            default: {
                Activity finishingActivity = this.activity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                // Unlike kind 0, this path does not dismiss the dialog before finishing.
                finishingActivity.finish();
                return;
            }
        }
    }
}
