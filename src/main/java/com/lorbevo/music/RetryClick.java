/*
 * Runs the backup to the fixed path once overwriting is confirmed, then shows the done snackbar on
 * success, using the owner held by the CreateDocumentClick that created it.
 */
package com.lorbevo.music;

import android.content.DialogInterface;

import app.common.core.ResourceStrings;

public class RetryClick implements DialogInterface.OnClickListener {
    public final CreateDocumentClick click;

    public RetryClick(CreateDocumentClick createDocumentClick) {
        this.click = createDocumentClick;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean success = AppUtils.createBackup(click.owner, null);

        if (success) {
            AppUtils.showSnackbar(click.owner.getListView(),
                    ResourceStrings.get(click.owner,
                            R.string.operation_done), -1, null, null);
        }
    }
}
