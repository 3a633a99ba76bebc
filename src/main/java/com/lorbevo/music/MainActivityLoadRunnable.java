/*
 * Carries one of three deferred actions to be run later as a Runnable, picked by an integer code
 * and applied to two untyped arguments. Code 0 hands a JSON object to MainActivity._access$400 for
 * the activity held by the MainActivity$2 argument. Code 1 appends a page of search results to the
 * SearchFragment adapter, or, when the list is null and there is neither Wi-Fi nor mobile network,
 * shows a no-connection alert. Any other code registers a Picasso Target under the download id and
 * loads the track's thumbnail into it. Each branch casts the arguments unchecked, so their types
 * must match the code.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

final public class MainActivityLoadRunnable implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for the thumbnail path.
     */
    private final int classId;
    private final Object first;
    private final Object second;

    @Override
    public void run() {
        switch (classId){
            case 0: {
                MainActivity$2 finalObject = ((MainActivity$2)first);
                JSONObject jsonObject = (JSONObject)second;

                MainActivity._access$400(finalObject.activity, jsonObject);
            }
            break;
            case 1:{
                SearchLoader.retrieveAsync owner = ((SearchLoader.retrieveAsync)first);
                // A null list marks a failed fetch; an empty list still resets the paging flag,
                // hides the progress bar and notifies the adapter.
                ArrayList<?extends Track> _tracks = (ArrayList) second;

                if(_tracks != null) {
                    SearchFragment searchFragment = (SearchFragment) owner.owner.listener;
                    searchFragment.loadingNextPage = false;
                    searchFragment.hideProgressBar();
                    SearchFragment.MyRecyclerViewAdapter adapter = searchFragment.mRecyclerAdapter;
                    if (adapter != null && adapter.mData != null) {
                        // Both branches append: inserting at index 0 of an empty list is the same
                        // as inserting at its size, so new results always follow earlier pages.
                        if (adapter.mData.size() == 0) {
                            adapter.mData.addAll(0, _tracks);
                        } else {
                            adapter.mData.addAll(adapter.mData.size(), _tracks);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    SearchFragment searchFragment = (SearchFragment) owner.owner.listener;
                    searchFragment.hideProgressBar();
                    // Only report the failure when there is no network at all
                    if (!TrackDownloader.isWifi(searchFragment.mContext)
                            && !TrackDownloader.isMobile(searchFragment.mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(searchFragment.mContext,
                                UiHelper.GetThemeIdForTheme(AppGlobals.gTheme)));
                        builder.setTitle(AppStrings.get(searchFragment.mContext, R.string.no_connection_title))
                                .setMessage(AppStrings.get(searchFragment.mContext, R.string.no_connection_message))
                                .setCancelable(true)
                                .setPositiveButton(AppStrings.get(searchFragment.mContext, R.string.dialog_positive_button), null);
                        Dialog dialog = builder.create();
                        // The dialog is shown only while the context is an activity that is not
                        // finishing, because a dialog needs a live activity window; any other
                        // context gets no dialog.
                        if (searchFragment.mContext instanceof Activity && !((Activity) searchFragment.mContext).isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            }
            break;
            default:{
                TrackDownloader trackDownloader = (TrackDownloader)first;
                Target target = (Target)second;

                Target imgTarget = target;
                // Keeping the target in the registry under the download id holds a strong
                // reference to it, since Picasso keeps targets only weakly and could otherwise
                // drop the load before delivery.
                DownloadRegistry.targetArrayList.put(trackDownloader.downloadId, imgTarget);
                // Prefers the high-resolution thumbnail and falls back to the normal link when it
                // is null or empty, as StringUtils.isEmpty treats both alike.
                Picasso.get()
                        .load(StringUtils.isEmpty(trackDownloader.t.thumbnailLinkHigh) ? trackDownloader.t.thumbnailLink : trackDownloader.t.thumbnailLinkHigh)
                        .into(imgTarget);
            }
            break;
        }


    }

    /**
     * The arguments are stored unchanged; nothing is checked until run casts them.
     */
    public MainActivityLoadRunnable(Object first, Object second, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }
}
