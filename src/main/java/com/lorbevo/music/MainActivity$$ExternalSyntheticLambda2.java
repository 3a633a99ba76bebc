/*
 * Routes clicks from MainActivity's player, download and settings controls, plus one
 * InfoDialogFragment button, through one listener chosen by classId. The owner is cast to
 * MainActivity for cases 0 to 5 and to InfoDialogFragment otherwise, so the id and the owner type
 * must match or the cast throws ClassCastException. Player cases share the mExoPlayerFullscreen
 * flag and mFullScreenDialog: case 5 moves the video view into the dialog and sets the flag, while
 * case 2 and the second press of the toggle leave fullscreen through closeFullscreenDialog.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import org.apache.commons.lang3.StringUtils;

public final /* synthetic */ class MainActivity$$ExternalSyntheticLambda2 implements View.OnClickListener {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object owner;

    public /* synthetic */ MainActivity$$ExternalSyntheticLambda2(Object obj, int i) {
        this.classId = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                // The title dialog is offered only when the user is not flagged as a tester;
                // otherwise the click does nothing.
                if (!UserState.getInstance(mainActivity).isTester) {
                    try {
                        String title = mainActivity.txtPlayerTitle.getText().toString();
                        // An empty title skips the dialog entirely.
                        if (StringUtils.isNotEmpty(title)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, AppUtils.GetThemeIdForTheme(AppConfig.gTheme)));
                            StringBuilder sb = new StringBuilder();
                            sb.append(StringResources.get(mainActivity, R.string.title_dialog_message));
                            // A blank line separates the resource prompt from the title text.
                            sb.append("\n\n");
                            sb.append(title);
                            builder.setMessage(sb.toString());
                            builder.setPositiveButton(StringResources.get(mainActivity, R.string.title_dialog_positive), new DialogHelper$$ExternalSyntheticLambda1(mainActivity, title, 6));
                            builder.setCancelable(true);
                            // A null listener still lets the neutral button close the dialog.
                            builder.setNeutralButton(StringResources.get(mainActivity, R.string.title_dialog_neutral), null);
                            AlertDialog dialog = builder.create();
                            // Showing a dialog for an activity that is finishing can fail, so the
                            // show is skipped in that state.
                            if (!mainActivity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) this.owner;
                ConstraintLayout constraintLayout2 = MainActivity.mCustomPlayerControlsLayout;
                mainActivity2.stopPlayer();
                return;
            case 2:
                MainActivity mainActivity3 = (MainActivity) this.owner;
                // In fullscreen this only leaves fullscreen; the player is stopped only from the
                // windowed state.
                if (mainActivity3.mExoPlayerFullscreen) {
                    mainActivity3.closeFullscreenDialog();
                    return;
                } else {
                    mainActivity3.stopPlayer();
                    return;
                }
            case 3:
                MainActivity mainActivity4 = (MainActivity) this.owner;
                ConstraintLayout constraintLayout3 = MainActivity.mCustomPlayerControlsLayout;
                mainActivity4.setBannedState(7366);
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackgroundWorker.class).build();
                // Queues a single run of BackgroundWorker through WorkManager, then resets the
                // download button label.
                WorkManagerImpl.getInstance(mainActivity4).enqueue(request);
                mainActivity4.btnDownload.setText(StringResources.get(mainActivity4, R.string.download_button_text));
                return;
            case 4:
                Activity activity = (MainActivity) this.owner;
                ConstraintLayout constraintLayout4 = MainActivity.mCustomPlayerControlsLayout;
                activity.getClass();
                // Opens the system security settings screen through its intent action.
                activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                return;
            case 5:
                MainActivity mainActivity5 = (MainActivity) this.owner;
                if (!mainActivity5.mExoPlayerFullscreen) {
                    ((ViewGroup) mainActivity5.mExoPlayerViewVideo.getParent()).removeView(mainActivity5.mExoPlayerViewVideo);
                    // -1 is MATCH_PARENT for both width and height, so the video fills the dialog.
                    mainActivity5.mFullScreenDialog.addContentView(mainActivity5.mExoPlayerViewVideo, new ViewGroup.LayoutParams(-1, -1));
                    mainActivity5.mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mainActivity5, R.drawable.exo_controls_fullscreen_exit));
                    mainActivity5.mExoPlayerFullscreen = true;
                    mainActivity5.mFullScreenDialog.show();
                    return;
                }
                // Already fullscreen, so the same button closes it again.
                mainActivity5.closeFullscreenDialog();
                return;
            default:
                InfoDialogFragment fragment = (InfoDialogFragment) this.owner;
                int i = InfoDialogFragment.$r8$clinit;
                // Any classId above 5 reaches here and expects an InfoDialogFragment owner.
                fragment.dismiss();
                return;
        }
    }
}
