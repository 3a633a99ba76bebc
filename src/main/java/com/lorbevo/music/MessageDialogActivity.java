/*
 * Shows a single alert dialog whose title comes from EncryptedStrings and whose message comes from
 * the launching intent, and finishes the activity once that dialog is dismissed.
 */
package com.lorbevo.music;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MessageDialogActivity
  extends AppCompatActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(EncryptedStrings.get(this, R.string.dialog_message_title));
    // The extra is looked up under the same resolved string used as the title, so senders must
    // store the message under that key.
    String message = getIntent().getStringExtra(EncryptedStrings.get(this, R.string.dialog_message_title));
    builder.setMessage(message);
    // With no click listener, the button only dismisses the dialog, which reaches the dismiss
    // listener and finishes the activity.
    builder.setPositiveButton(EncryptedStrings.get(this, R.string.dialog_positive_button), null);
    builder.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialogInterface)
      {
        finish();
      }
    });
    if (!this.isFinishing())
    {
      builder.create().show();
    }
  }
}
