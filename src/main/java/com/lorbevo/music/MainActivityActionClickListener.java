/*
 * Dispatches view clicks for the main screen and an info dialog by an integer kind fixed at
 * construction, with target holding the object that each branch casts to its own type. Kinds 0 to
 * 5 expect a MainActivity and act on its title dialog, status check, security settings, player and
 * fullscreen state. Any other kind expects an InfoDialogFragment and dismisses it. A kind paired
 * with the wrong target type throws a ClassCastException on click, so callers must match them.
 */
package com.lorbevo.music;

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

public final class MainActivityActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and never changes, so one instance always performs the same
     * action.
     */
    public final int kind;
    /**
     * Cast per branch: to MainActivity for kinds 0 to 5, to InfoDialogFragment otherwise.
     */
    public final Object target;

    public MainActivityActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                // Users flagged as testers get no dialog, so the click does nothing for them.
                if (!AppConfig.getInstance(mainActivity).isTester) {
                    try {
                        String title = mainActivity.txtPlayerTitle.getText().toString();
                        // StringUtils.isNotEmpty rejects both null and empty text, so a player
                        // with no title leaves the click without effect.
                        if (StringUtils.isNotEmpty(title)) {
                            // The dialog context is wrapped in the theme chosen from the global
                            // theme setting, so the dialog is styled like the rest of the app.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, ThemeUtils.GetThemeIdForTheme(Globals.gTheme)));
                            // The message is the localized prompt, a blank line, then the title;
                            // for a title "Song" it reads prompt + "\n\n" + "Song".
                            String message = ResourceStrings.get(mainActivity, R.string.title_dialog_message) + "\n\n" + title;
                            builder.P.mMessage = message;
                            // The positive button hands the title to a lambda of kind 6, while the
                            // neutral button has no listener and only closes the dialog.
                            builder.setPositiveButton(ResourceStrings.get(mainActivity, R.string.title_dialog_positive), new DialogActions$$ExternalSyntheticLambda1(mainActivity, title, 6));
                            builder.P.mCancelable = true;
                            builder.setNeutralButton(ResourceStrings.get(mainActivity, R.string.title_dialog_neutral), null);
                            AlertDialog dialog = builder.create();
                            // The dialog is not shown on an activity that is already finishing.
                            if (!mainActivity.isFinishing()) {
                                dialog.show();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                // Sets the fixed state value 7366 before the check is queued.
                mainActivity.setBannedState(7366);
                // A one-time StatusWorker job is handed to WorkManager to run later, so the button
                // shows only the pending text here, not a result.
                OneTimeWorkRequest build = new OneTimeWorkRequest.Builder(StatusWorker.class).build();
                WorkManagerImpl.getInstance(mainActivity).enqueue(build);
                mainActivity.btnDownload.setText(ResourceStrings.get(mainActivity, R.string.download_button_pending));
                return;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) this.target;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                mainActivity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                return;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) this.target;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.stopPlayer();
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) this.target;
                // In fullscreen this button leaves fullscreen; otherwise it stops playback.
                if (mainActivity.mExoPlayerFullscreen) {
                    mainActivity.closeFullscreenDialog();
                    return;
                } else {
                    mainActivity.stopPlayer();
                    return;
                }
            }
            case 5: {
                MainActivity mainActivity = (MainActivity) this.target;
                if (!mainActivity.mExoPlayerFullscreen) {
                    // The video view must be detached from its current parent before it is added
                    // to the dialog, because a view can have only one parent.
                    ViewGroup viewGroup = (ViewGroup) mainActivity.mExoPlayerViewVideo.getParent();
                    viewGroup.removeView(mainActivity.mExoPlayerViewVideo);
                    // -1 by -1 is MATCH_PARENT in both directions, so the video fills the dialog.
                    mainActivity.mFullScreenDialog.addContentView(mainActivity.mExoPlayerViewVideo, new ViewGroup.LayoutParams(-1, -1));
                    mainActivity.mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.exo_controls_fullscreen_exit));
                    // The flag is set before the dialog is shown, so the next click takes the
                    // close path below.
                    mainActivity.mExoPlayerFullscreen = true;
                    mainActivity.mFullScreenDialog.show();
                    return;
                }
                mainActivity.closeFullscreenDialog();
                return;
            }
            default: {
                // Every kind not listed above lands here.
                InfoDialogFragment fragment = (InfoDialogFragment) this.target;
                int i = InfoDialogFragment.$r8$clinit;
                fragment.dismiss();
                return;
            }
        }
    }
}
