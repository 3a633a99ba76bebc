/*
 * A Runnable holding two captured objects that runs one of three jobs, chosen by $r8$classId. Case
 * 0 registers a Picasso target under a download id and loads the track thumbnail into it. Case 1
 * passes a JSONObject to PlayerActivity._access$400. Any other id delivers a page of tracks to a
 * TrackListFragment's adapter. If that page is null, it hides the progress bar and, when neither
 * wifi nor mobile data is available, shows a no-connection dialog.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public final /* synthetic */ class MusicDownloaderCallbackHelper$$ExternalSyntheticLambda0 implements Runnable
{
    public final /* synthetic */ int $r8$classId;
    public final Object f$0;
    public final Object f$1;

    /**
     * The id is the last constructor argument, though it is the first field.
     */
    public /* synthetic */ MusicDownloaderCallbackHelper$$ExternalSyntheticLambda0(Object arg1, Object arg2, int arg0) {
        this.$r8$classId = arg0;
        this.f$0 = arg1;
        this.f$1 = arg2;
    }

    @Override
    public final void run()
    {
        switch (this.$r8$classId) {
            case 0:
                MusicDownloaderCallbackHelper ytDownloaderHelper = (MusicDownloaderCallbackHelper) this.f$0;
                Target target = (Target) this.f$1;
                Map<Integer, Target> targetArrayList = TargetRegistry.targetArrayList;
                // Picasso keeps only a weak reference to a Target, so this map entry keeps the
                // target reachable until MusicDownloaderCallback's runnables remove it by the same
                // downloadId.
                targetArrayList.put(ytDownloaderHelper.downloadId, target);
                // The high-resolution link is used unless it is null or empty; in that case the
                // plain thumbnailLink is used.
                Picasso.get().load(StringUtils.isEmpty(ytDownloaderHelper.t.thumbnailLinkHigh) ? ytDownloaderHelper.t.thumbnailLink : ytDownloaderHelper.t.thumbnailLinkHigh).into(target);
                return;
            case 1:
                PlayerActivity pCallback = ((PlayerActivityCallback) this.f$0).this$0;
                JSONObject nativeAds = (JSONObject) this.f$1;
                PlayerActivity._access$400(pCallback,nativeAds);
                return;
            default:
                TrackRetriever.retrieveAsync queryTask = (TrackRetriever.retrieveAsync) this.f$0;
                ArrayList<TrackInfo> trackList = (ArrayList) this.f$1;
                // A null list signals failure. An empty list still takes this branch and adds
                // nothing.
                if (trackList != null)
                {
                    TrackListFragment puyPlayFragment = (TrackListFragment) queryTask.this$0.listener;
                    String row = AppGlobals.keys[0];
                    // The flag is cleared only on this branch; the null branch leaves it
                    // unchanged.
                    puyPlayFragment.loadingNextPage = false;
                    puyPlayFragment.hideProgressBar();
                    TrackListFragment.MyRecyclerViewAdapter myRecyclerViewAdapter = puyPlayFragment.mRecyclerAdapter;
                    if (myRecyclerViewAdapter != null)
                    {
                        ArrayList dt = myRecyclerViewAdapter.mData;
                        if (dt != null)
                        {
                            // Both branches append, because inserting at index 0 of an empty list
                            // is the same as appending. For example, 20 existing rows plus 10 new
                            // tracks gives 30 rows, with the new tracks at indices 20 to 29.
                            if (dt.size() == 0)
                            {
                                myRecyclerViewAdapter.mData.addAll(0, trackList);
                            } else
                            {
                                myRecyclerViewAdapter.mData.addAll(myRecyclerViewAdapter.mData.size(), trackList);
                            }
                            // Every row is refreshed, not only the range that was added.
                            myRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                } else
                {
                    TrackListFragment puyPlayFragment = (TrackListFragment) queryTask.this$0.listener;
                    puyPlayFragment.hideProgressBar();
                    // The dialog appears only when neither wifi nor mobile data is reported;
                    // otherwise a failed load just hides the progress bar.
                    if (!MusicDownloaderCallbackHelper.isWifi(puyPlayFragment.mContext) && !MusicDownloaderCallbackHelper.isMobile(puyPlayFragment.mContext))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(puyPlayFragment.mContext, ThemeUtils
                                .GetThemeIdForTheme(AppGlobals.gTheme)));
                        builder.setTitle(StringProvider.get(puyPlayFragment.mContext, R.string.no_connection_title));
                        String message = StringProvider.get(puyPlayFragment.mContext, R.string.no_connection_message);
                        // The message and the cancelable flag are written straight into the
                        // builder's AlertParams instead of going through setters.
                        AlertController.AlertParams alertParams = builder.P;
                        alertParams.mMessage = message;
                        alertParams.mCancelable = true;
                        // With a null listener, the button only dismisses the dialog.
                        builder.setPositiveButton(StringProvider.get(puyPlayFragment.mContext, R.string.no_connection_button), null);
                        Dialog alert = builder.create();
                        Context rnContext = puyPlayFragment.mContext;
                        // A dialog needs a window from a running Activity, so it is skipped for
                        // non-Activity contexts and for activities that are finishing.
                        if (rnContext instanceof Activity && !((Activity) rnContext).isFinishing())
                        {
                            alert.show();
                        }
                    }
                }
                 return;
        }

    }
}
