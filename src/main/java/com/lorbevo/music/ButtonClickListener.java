/*
 * Routes a button click to one of two actions chosen by classId. With 0 it runs an UpdaterClass
 * task that closes a dialog when it completes and shows a snackbar if it fails. Any other value
 * reads two text fields and a radio button from a message form and starts a SendMessageTask. The
 * constructor stores untyped references, and onClick casts them by position, so each caller must
 * pass the types its branch expects or a ClassCastException follows.
 */
package com.lorbevo.music;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

// classId 0: update button of UpdateDialog; otherwise: send button of MessageFormFragment
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 runs the update action, and every other value runs the
     * message form.
     */
    public final int classId;
    public final Object owner;
    public final TextView first;
    public final Object second;
    public final Object third;

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0: {
                // The update branch ignores owner. second must be a Context and third the
                // AlertDialog to close on completion.
                Context context = (Context) second;
                AlertDialog alertDialog = (AlertDialog) third;
                UpdaterClass.UpdaterClassListener updaterClassListener = new UpdaterClass.UpdaterClassListener() {
                    @Override
                    public void OnProgress(int i2, int i3) {
                    }

                    @Override
                    public void OnComplete() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void OnError(String str) {
                        // Here first is cast to AppCompatButton, so the update branch needs a
                        // button passed in as the TextView.
                        Utils.ShowSnackbarNotification((AppCompatButton) first, EncryptedStrings.get(context, R.string.ControlFunctionalitySystemFunctionsNucleus), 0, null);
                    }
                };
                new UpdaterClass(context, updaterClassListener).execute(new Void[0]);
                return;
            }
            default:
                MessageFormFragment fragment = (MessageFormFragment) owner;
                EditText editText = (EditText) first;
                EditText editText2 = (EditText) second;
                RadioButton radioButton = (RadioButton) third;
                String trim = editText.getText().toString().trim();
                String trim2 = editText2.getText().toString().trim();
                // Messages of two trimmed characters or fewer are refused with a snackbar. For
                // example, "  hi " trims to "hi" (length 2) and stops here, while "hey" passes.
                if (trim2.length() <= 2) {
                    Utils.ShowSnackbarNotification(fragment.getView(), EncryptedStrings.get(fragment.mContext, R.string.PolymathOneInstituteConcentratesNine), 0, null);
                    return;
                }
                // The type code sent is "1" by default and "2" when the radio button is checked.
                String valueOf = String.valueOf(1);
                if (radioButton.isChecked()) {
                    valueOf = String.valueOf(2);
                }
                // Arguments go in the order type, second field, first field; only the second field
                // was length-checked.
                new SendMessageTask(fragment.mContext, fragment).execute(valueOf, trim2, trim);
                return;
        }
    }

    public ButtonClickListener(Object obj, TextView textView, Object obj2, Object obj3, int i) {
        this.classId = i;
        this.owner = obj;
        this.first = textView;
        this.second = obj2;
        this.third = obj3;
    }
}
