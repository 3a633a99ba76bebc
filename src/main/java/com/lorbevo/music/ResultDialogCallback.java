package com.lorbevo.music;

import androidx.appcompat.app.AlertDialog;

/**
 * Reports a status check's result to the user. When the result is a String, it is compared,
 * trimmed and ignoring case, with the expected status resource, and a match or mismatch alert is
 * shown on the activity. Results of any other type, including null, show nothing, and preExecute
 * does nothing.
 */
class ResultDialogCallback implements TaskCallback {

    public final MainActivity activity;

    public ResultDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void preExecute() {

    }

    @Override
    public void postExecute(Object result) {
        if(result instanceof String){
            // Both sides are trimmed, so a result that differs only by surrounding spaces or
            // letter case still counts as a match.
            if(((String)result).trim().equalsIgnoreCase(AppStrings.get(activity, R.string.expected_status_result).trim())) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(AppStrings.get(activity, R.string.status_match_title));
                alert.setMessage(AppStrings.get(activity, R.string.status_match_message));
                alert.setPositiveButton(AppStrings.get(activity, R.string.dialog_positive_button), null);
                alert.create().show();
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(AppStrings.get(activity, R.string.status_mismatch_title));
                alert.setMessage(AppStrings.get(activity, R.string.status_mismatch_message));
                alert.setPositiveButton(AppStrings.get(activity, R.string.dialog_positive_button), null);
                alert.create().show();
            }
        }

    }
}
