package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.snackbar.Snackbar;

public final class UpdateDialogViewClickListener implements View.OnClickListener {
  private final Object second;
  private final Object third;
  private final TextView first;
  private final Object owner;
  private final int kind;

  public UpdateDialogViewClickListener(Object controller, TextView view, Object param1, Object param2, int kind) {
    this.kind = kind;
    this.owner = controller;
    this.first = view;
    this.second = param1;
    this.third = param2;
  }

  @Override
    public final void onClick(View v)
    {
    switch (kind) {
      case 0: {
        UpdateDialog controller = (UpdateDialog) owner;
        AppCompatButton view = (AppCompatButton) first;
        Context context = (Context) second;
        AlertDialog alert11 = (AlertDialog) third;

        UpdateCheckTask.UpdaterClassListener newListener = new UpdateCheckTask.UpdaterClassListener() {
          @Override public void preExecute() {}
          @Override
          public void postExecute(Boolean newerVersion) {
            // Only a newer version changes the button; otherwise it stays the check button.
            if (!newerVersion) return;
            // Replacing the listener means the next tap runs UpdateDialogInstallClickListener kind
            // 0 instead of another check.
            view.setOnClickListener(new UpdateDialogInstallClickListener(context, alert11, 0));
            view.setText(EncryptedStrings.get(context,R.string.HorseytlBroaderTheGil));
            view.setVisibility(View.VISIBLE);
          }
        };

        (new UpdateCheckTask(context, newListener)).execute();
        break;
      }
      default: {
        LoginDialogFragment fbController = (LoginDialogFragment) owner;
        EditText etEmail = (EditText) first;
        EditText etFeedback = (EditText) second;
        RadioButton rbIsBugReport = (RadioButton) third;
        String email = etEmail.getText().toString().trim();
        String feedback = etFeedback.getText().toString().trim();

        // Trimmed feedback needs at least three characters, so "  ok " becomes "ok" of length 2
        // and only shows the snackbar. The email is not checked and may be empty.
        if (feedback.length() > 2) {
          AsyncTask<String, Void, String> submitFeedback = new SendStatusTask(fbController.mContext, fbController);
          // Arguments go in the order type, feedback, email, with type "2" for a bug report and
          // "1" otherwise.
          submitFeedback.execute((rbIsBugReport.isChecked() ? String.valueOf(2) : String.valueOf(1)), feedback, email);
        } else {
          App.ShowSnackbarNotification(fbController.getView(), EncryptedStrings.get(fbController.mContext, R.string.ParadigmsFrancePresperDoll), Snackbar.LENGTH_LONG, null);
        }
        break;
      }
    }
    }
}
