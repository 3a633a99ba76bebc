/*
 * Handles button clicks on dialogs raised by MainActivity, picking one of four actions by the
 * classId fixed at construction. Depending on the case it dismisses the dialog, closes the
 * activity, or both, and one case goes on to the share dialog.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.constraintlayout.widget.ConstraintLayout;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda0 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 are explicit, and any other value falls to
     * default.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ MainActivity mainActivity;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda0(MainActivity mainActivity, int i) {
        this.classId = i;
        this.mainActivity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                Activity activity = this.mainActivity;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                activity.getClass();
                // Case 0 dismisses and then closes the activity; case 1 below only dismisses,
                // leaving the activity open.
                dialogInterface.dismiss();
                activity.finish();
                return;
            case 1:
                MainActivity mainActivity = this.mainActivity;
                ConstraintLayout constraintLayout2 = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                dialogInterface.dismiss();
                return;
            case 2:
                MainActivity mainActivity2 = this.mainActivity;
                ConstraintLayout constraintLayout3 = MainActivity.mCustomPlayerControlsLayout;
                mainActivity2.getClass();
                dialogInterface.dismiss();
                // The share dialog opens only after this dialog is dismissed, so the two are not
                // on screen together.
                mainActivity2.shareAppDialog();
                return;
            default:
                Activity activity2 = this.mainActivity;
                ConstraintLayout constraintLayout4 = MainActivity.mCustomPlayerControlsLayout;
                // Default finishes the activity without calling dismiss on the dialog.
                activity2.finish();
                return;
        }
    }
}
