/*
 * Handles dialog button and list clicks for several unrelated screens, choosing the action by the
 * integer passed at construction rather than by subclass. Each branch casts the target and extra
 * objects to the types it expects, so callers must pair the id with matching objects: 0 writes a
 * backup, 1 opens a folder-tree picker for a download row, 2 serves a download row's item menu, 3
 * re-requests permissions, 4 records a dialog acknowledgement, 5 opens a link from a server
 * response and closes the activity, and any other id runs a search.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; any id outside 0 to 5 falls to the search branch.
     */
    private final int classId;
    /**
     * Untyped payloads whose real types depend on classId; a mismatch fails with
     * ClassCastException inside onClick.
     */
    private final Object target, extra;

    SettingsDialogListener(@NonNull final Object target, final Object extra, final int inst) {
        this.classId = inst;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Uri fileUri;
        switch (this.classId) {
            case 0: {
                final SettingsFragment fragment = (SettingsFragment) this.target;
                final Context context = (Context) this.extra;
                // The snackbar appears only when createBackupFile returns true; a failure is not
                // reported by this branch.
                if (Utils.createBackupFile(context, null)) {
                    Utils.ShowSnackbarNotification(fragment.getListView(), Strings.get(context, R.string.operation_done),
                            Snackbar.LENGTH_SHORT, null, null);
                }
                break;
            }
            case 1: {
                final DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler holder = (DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler) this.target;
                final Uri folder = (Uri) this.extra;
                // A tree picker returns a directory URI, which is delivered to the callback
                // registered behind activityResultRequestSAF.
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // EXTRA_INITIAL_URI exists only from API 26, so on older versions folder is
                // ignored and the picker opens at its default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, folder);
                }

                // A launch failure, such as no activity handling the intent, is logged and shown
                // as a toast instead of crashing the click.
                try {
                    holder.adapter.host.activityResultRequestSAF.launch(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(holder.adapter.host.mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                final DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler holder = (DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler) this.target;
                final DownloadItem dObject = (DownloadItem) this.extra;
                final Intent shareIntent;
                // which is the index of the tapped menu entry; index 1 and any index above 3 match
                // no case and do nothing.
                switch (which) {
                    case 0: // Share
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The audio path wins when both paths are set, and the MIME type follows
                        // whichever path was used.
                        if (dObject.filePath != null) {
                            fileUri = Utils.GetUriForFile(holder.adapter.host.mContext, new File(dObject.filePath));
                            // A path already stored as a content URI is parsed directly, replacing
                            // the value GetUriForFile produced by treating it as a file path.
                            if (dObject.filePath.startsWith(Strings.get(holder.adapter.host.mContext, R.string.content_scheme_prefix))) {
                                fileUri = Uri.parse(dObject.filePath);
                            }
                            shareIntent.setType(Strings.get(holder.adapter.host.mContext, R.string.mime_type_audio));
                        } else if (dObject.filePathVideo != null) {
                            fileUri = Utils.GetUriForFile(holder.adapter.host.mContext, new File(dObject.filePathVideo));
                            if (dObject.filePathVideo.startsWith(Strings.get(holder.adapter.host.mContext, R.string.content_scheme_prefix))) {
                                fileUri = Uri.parse(dObject.filePathVideo);
                            }
                            shareIntent.setType(Strings.get(holder.adapter.host.mContext, R.string.mime_type_video));
                        } else {
                            // With neither path set, the list is rebuilt and a missing-file
                            // message shown; fileUri stays null, so no share starts.
                            fileUri = null;
                            holder.adapter.host.initAdapter(true);
                            Utils.ShowSnackbarNotification(holder.adapter.host.mRecyclerView,
                                    Strings.get(holder.adapter.host.mContext, R.string.file_missing_message),
                                    Snackbar.LENGTH_LONG, Strings.get(holder.adapter.host.mContext, android.R.string.ok), null);
                        }

                        if (fileUri != null) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            // The read grant lets the app chosen in the chooser open the shared
                            // URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            holder.adapter.host.mContext.startActivity(Intent.createChooser(shareIntent,
                                    Strings.get(holder.adapter.host.mContext, R.string.share_chooser_title)));
                        }
                        break;
                    case 2:
                        // Opens a folder browser starting at the configured downloads directory.
                        new FolderBrowser(
                                holder.adapter.host.mContext,
                                new File(Utils.getPathForDownloads(holder.adapter.host.getContext()))
                        );
                        break;
                    case 3: // Reload
                        Utils.notifyDatasetChanged(holder.adapter.host.mRecyclerAdapter);
                        break;
                }
                break;
            }
            case 3: {
                final MainActivity activity = (MainActivity) this.target;
                final ArrayList<String> missingPermissions = (ArrayList<String>) this.extra;
                // Have the permissions which was already denied be requested again
                ActivityCompat.requestPermissions(
                        activity,
                        missingPermissions.toArray(new String[0]),
                        1
                );
                // The dialog is closed explicitly after the request is sent; the outcome arrives
                // in the activity's permission callback with request code 1.
                dialog.dismiss();
                break;
            }
            case 4: {
                final MainActivity activity = (MainActivity) this.target;
                final SharedPreferences sharedPref = (SharedPreferences) this.extra;
                // apply() writes asynchronously, but later reads through the same
                // SharedPreferences see true at once.
                dialog.dismiss();
                sharedPref.edit()
                        .putBoolean(Strings.get(activity, R.string.pref_key_dialog_acknowledged), true)
                        .apply();
                break;
            }
            case 5: {
                final MainActivity activity = (MainActivity) this.target;
                final JSONObject response = (JSONObject) this.extra;
                try {
                    // The value stored under the url key is parsed as a URI and opened with
                    // ACTION_VIEW.
                    final String packageName = response.getString(Strings.get(activity, R.string.json_key_url));
                    final Intent launchGooglePlay = new Intent(Intent.ACTION_VIEW);
                    launchGooglePlay.setData(Uri.parse(packageName));
                    activity.startActivity(launchGooglePlay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the activity finishes even when the key is missing and
                // nothing was opened.
                activity.finish();
                break;
            }
            default: {
                final MainActivity target = (MainActivity) this.target;
                final String query = (String) this.extra;
                target.search(query);
                // After the search, switches to the first page with smooth scrolling unless it is
                // already shown; a null pager skips the switch.
                if (target.mViewPager != null && target.mViewPager.getCurrentItem() != 0) {
                    target.mViewPager.setCurrentItem(0, true);
                }
                break;
            }
        }
    }
}
