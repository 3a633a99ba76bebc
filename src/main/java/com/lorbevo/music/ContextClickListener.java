/*
 * Bridges two framework callbacks to app actions: a preference click opens the
 * subscription-management dialog, and a picker's activity result persists read and write access to
 * the chosen content URI. The single target field is cast differently by each callback, so an
 * instance only works for the callback that matches the object it was built with.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.preference.Preference;

final class ContextClickListener implements Preference.OnPreferenceClickListener, ActivityResultCallback<ActivityResult> {

    /**
     * Must be a Context when used as a click listener and a DownloadsFragment when used as a
     * result callback; any other type fails with ClassCastException at the cast.
     */
    private final Object target;

    ContextClickListener(@NonNull final Object target) {
        super();
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        final Context context = (Context) this.target;
        new ManageSubscriptionsDialog(context);
        // Returning true marks the click as handled, so the preference does no further click
        // processing.
        return true;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        final Context context;
        final DownloadsFragment fragment = (DownloadsFragment) this.target;
        // A detached fragment has no context, so the app-wide context is used instead.
        if (fragment.getContext() != null) {
            context = fragment.getContext();
        } else {
            context = Utils.appContext;
        }

        // Cancelled results, and any result below API 21, leave permissions untouched.
        if (result.getResultCode() == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Uri uri = result.getData() != null ? result.getData().getData() : null;
            // Only URIs whose string starts with the content-scheme prefix resource get a grant; a
            // null URI skips the block.
            if (uri != null && uri.toString().startsWith(Strings.get(context, R.string.content_scheme_prefix))) {
                context.grantUriPermission(context.getPackageName(), uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
