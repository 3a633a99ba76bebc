package com.lorbevo.music;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

/**
 * Receives the server reply for a feedback submission and tells the user whether it was accepted
 * through a simple alert dialog.
 */
class MainActivity$11 implements TaskListener {
    public final MainActivity outer;
    public MainActivity$11(final MainActivity mainActivity) {
        outer = mainActivity;
    }


    @Override
    public void preExecute() {

    }

    @Override
    public void postExecute(Object result, boolean flag) {
        // Only String results are handled; null or any other type shows no dialog. The flag
        // argument is ignored.
        if (result instanceof String){
            // Both sides are trimmed and compared ignoring case, so a reply of " OK\n" matches a
            // resource value of "ok"; any other string counts as an error.
            if(((String)result).trim().equalsIgnoreCase(StringResources.get(outer, R.string.feedback_success_response).trim())){
                AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                builder.setTitle(StringResources.get(outer, R.string.feedback_success_title));
                builder.setMessage(StringResources.get(outer, R.string.feedback_success_message));
                builder.setPositiveButton(StringResources.get(outer, R.string.ok_button), null);
                Dialog dialog = builder.create();
                dialog.show();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                builder.setTitle(StringResources.get(outer, R.string.feedback_error_title));
                builder.setMessage(StringResources.get(outer, R.string.feedback_error_message));
                builder.setPositiveButton(StringResources.get(outer, R.string.ok_button), null);
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
