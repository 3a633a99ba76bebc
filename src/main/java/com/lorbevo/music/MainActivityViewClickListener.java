/*
 * Click handler with two modes. Kind 0 passes the File in value to the activity's file-chosen
 * handler. Any other kind opens the link from a string resource in a viewer and then dismisses the
 * AlertDialog held in value. The context must be a MainActivity for kind 0, because it is cast
 * there.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import java.io.File;

public final class MainActivityViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object value;
    public final Context context;

    public MainActivityViewClickListener(Context context, Object obj, int i) {
        this.kind = i;
        this.context = context;
        this.value = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onFileChosen((MainActivity) this.context, (File) this.value);
                return;
            default:
                Context context = this.context;
                AppCompatDialog appCompatDialog = (AlertDialog) this.value;
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ResourceStrings.get(context, R.string.link_url))));
                // The dialog is dismissed only after startActivity returns, so it stays open if
                // the launch throws.
                appCompatDialog.dismiss();
                return;
        }
    }
}
