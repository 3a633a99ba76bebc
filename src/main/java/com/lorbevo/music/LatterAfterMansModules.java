/*
 * An activity that shows only an alert dialog, built from an intent extra, and finishes when that
 * dialog is dismissed in any way.
 */
package com.lorbevo.music;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class LatterAfterMansModules extends AppCompatActivity {

    // Shows the message passed in the intent and closes the activity once the dialog is dismissed.
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(DocumentaImagePentiumAddingJournal.get(this, R.string.RevealedConditionHoffFabricatedIntegrate));

        // The same resource string is used for the dialog title and the extra key. A missing extra
        // gives a null message.
        String str = getIntent().getStringExtra(DocumentaImagePentiumAddingJournal.get(this, R.string.RevealedConditionHoffFabricatedIntegrate));
        builder.setMessage(str);

        // With a null listener, the button just dismisses the dialog, and the dismiss listener
        // then finishes the activity.
        builder.setPositiveButton(DocumentaImagePentiumAddingJournal.get(this, R.string.TransactionsSoonAvoid), null);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        // The dialog is not shown when the activity is already finishing.
        if (!this.isFinishing()) {
            builder.create().show();
        }
    }
}
