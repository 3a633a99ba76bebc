/*
 * Shows a login form dialog whose texts all come from EncryptedStrings.get, and it also implements
 * TaskListener. The no button's listener receives the username and password fields, the cookie
 * radio button and this fragment. This fragment's preExecute and postExecute then show a progress
 * dialog and, afterwards, an outcome alert. preExecute has to run before postExecute, because
 * mDialog is only created there.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class LoginDialogFragment extends DialogFragment implements TaskListener {

    /**
     * Set from getActivity() when the view is built; every dialog created in the callbacks uses it
     * as its context.
     */
    public FragmentActivity mContext;
    /**
     * Progress dialog created by preExecute and dismissed by postExecute.
     */
    public AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext = getActivity();

        final View view = inflater.inflate(R.layout.dialog_login,
                container, false);

        ((TextView)view.findViewById(R.id.login_title)).setText(EncryptedStrings.get(mContext, R.string.login_title));
        ((TextView)view.findViewById(R.id.login_message)).setText(EncryptedStrings.get(mContext, R.string.login_message));
        ((TextView)view.findViewById(R.id.login_options_label)).setText(EncryptedStrings.get(mContext, R.string.login_options_label));

        ((RadioButton)view.findViewById(R.id.radio_login_password)).setText(EncryptedStrings.get(mContext, R.string.login_option_password));
        ((RadioButton)view.findViewById(R.id.radio_login_cookies)).setText(EncryptedStrings.get(mContext, R.string.login_option_cookies));


        Button yesButton = view.findViewById(R.id.button_yes);
        yesButton.setSingleLine();
        yesButton.setText(EncryptedStrings.get(mContext, R.string.login_yes));

        Button noButton = view.findViewById(R.id.button_no);
        noButton.setSingleLine();
        noButton.setText(EncryptedStrings.get(mContext, R.string.login_no));

        EditText usernameEditText = view.findViewById(R.id.edit_username);
        usernameEditText.setHint(EncryptedStrings.get(mContext, R.string.hint_username));
        usernameEditText.requestFocus();

        EditText passwordEditText = view.findViewById(R.id.edit_password);
        passwordEditText.setHint(EncryptedStrings.get(mContext, R.string.hint_password));

        RadioButton useCookiesRadioButton = view.findViewById(R.id.radio_login_cookies);

        // The title bar must be dropped before the dialog's content is set, so it is requested
        // here while the view is still being built; the null checks skip this when the fragment is
        // not shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The yes button only closes the dialog, without reading the fields.
        yesButton.setOnClickListener(view1 -> dismiss());

        // The no button hands both fields, the cookie choice, this fragment as the TaskListener
        // and the value 1 to UpdateDialogViewClickListener.
        noButton.setOnClickListener(new UpdateDialogViewClickListener(this, usernameEditText, passwordEditText, useCookiesRadioButton, 1));

        return view;
    }

    @Override
    public void preExecute() {
        // The dialog is built, not cancellable, even when the activity is finishing, so mDialog is
        // set for postExecute; it is shown only while the activity is alive.
        mDialog = new AlertDialog.Builder(mContext).setTitle(EncryptedStrings.get(mContext, R.string.login_progress_title)).setCancelable(false).create();
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing())
            mDialog.show();
    }

    @Override
    public void postExecute(Object o, boolean serverStatus) {
        // Only a String result is handled; any other object leaves both the progress dialog and
        // this fragment open.
        if(o instanceof String) {
            String str = (String)o;
            try{
                // Success means the trimmed reply equals the trimmed
                // R.string.login_success_response text, ignoring case, so extra surrounding spaces
                // or a different letter case still count.
                if(str.trim().equalsIgnoreCase(EncryptedStrings.get(mContext, R.string.login_success_response).trim())) {
                    mDialog.dismiss();
                    if (mContext instanceof Activity && !((Activity) mContext).isFinishing())
                        new AlertDialog.Builder(mContext).setTitle(EncryptedStrings.get(mContext, R.string.login_success_title)).setMessage(EncryptedStrings.get(mContext, R.string.login_success_message)).setPositiveButton(EncryptedStrings.get(mContext, R.string.ok), null).create().show();
                }else {
                    mDialog.dismiss();
                    if (mContext instanceof Activity && !((Activity) mContext).isFinishing())
                        new AlertDialog.Builder(mContext).setTitle(EncryptedStrings.get(mContext, R.string.login_failed_title)).setMessage(EncryptedStrings.get(mContext, R.string.login_failed_message)).setPositiveButton(EncryptedStrings.get(mContext, R.string.ok), null).create().show();
                }
                // Both outcomes close the progress dialog, show an alert only while the activity
                // is alive, and then close this fragment; an exception in these steps is printed
                // and leaves the fragment open.
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
