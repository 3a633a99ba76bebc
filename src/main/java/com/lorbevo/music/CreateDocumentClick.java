/*
 * Starts a backup export when its preference is clicked. On API 21 and above it opens the system
 * document picker and leaves the write to the owning SettingsActivity's result handling. On older
 * releases it writes to a fixed backup path. If that file already exists, it asks first and hands
 * the write to RetryClick, which reuses this object's owner.
 */
package com.lorbevo.music;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import i.b.k.b;

import app.common.core.ResourceStrings;

import java.io.File;

public class CreateDocumentClick implements Preference.OnPreferenceClickListener {

    public final SettingsActivity owner;

    public CreateDocumentClick(SettingsActivity prefs) {
        this.owner = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The request code 2 must match the code the owner checks when the picked document comes
        // back.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType(ResourceStrings.get(owner, R.string.backup_mime_type));
            intent.putExtra(Intent.EXTRA_TITLE, ResourceStrings.get(owner,
                    R.string.backup_file_name));

            owner.startActivityForResult(intent, 2);
        } else {
            // An existing file at the fixed path leads to a confirmation whose positive button
            // runs the backup. The negative button has no listener and only closes it.
            File file = new File(AppUtils.getBackupFilePath(owner));
            if (file.exists()) {
                b.a builder = new b.a(owner);
                builder.setTitle(ResourceStrings.get(owner, R.string.overwrite_backup_title));
                builder.setMessage(ResourceStrings.get(owner, R.string.overwrite_backup_message));
                builder.setNegativeButton(ResourceStrings.get(owner, R.string.button_no), null);
                builder.setPositiveButton(ResourceStrings.get(owner, R.string.button_confirm),
                        new RetryClick(this));

                if (!owner.isFinishing()) builder.show();

            } else {
                // The snackbar appears only when the backup reports success; a failure shows
                // nothing here.
                boolean success = AppUtils.createBackup(owner, null);

                if (success) {
                    AppUtils.showSnackbar(owner.getListView(),
                            ResourceStrings.get(owner, R.string.operation_done),
                            -1, null, null);
                }

            }

        }
        // True marks the click as handled on both paths.
        return true;
    }
}
