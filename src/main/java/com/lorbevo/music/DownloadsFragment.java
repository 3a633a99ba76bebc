/*
 * Shows the app's download list as a RecyclerView of audio and video rows, each identified by its
 * idx together with its isVideoItem flag. Rows are loaded from DownloadDatabase on a background
 * thread, with queued items placed ahead of completed ones, and are then changed in place by the
 * add, mark, update and remove methods that other code calls while downloads run. The fragment
 * passes each such call to its inner adapter. Most of these calls are dropped while no adapter
 * exists, but the two pending-item calls create one first through loadItems. The view holder
 * handles taps: it pauses or retries downloads through DownloadService, confirms deletion of files
 * or library entries, opens finished files, and offers a share action on long press. A flag in
 * default shared preferences is checked on every resume and forces a full reload when set.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.net.URLDecoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment holds the context, the theme colors and the RecyclerView that the inner adapter and
 * its view holders read directly, so those inner classes depend on this instance's lifecycle
 * state.
 */
public class DownloadsFragment extends Fragment {
    /**
     * Set in onCreateView. Adapter methods check it for null before scrolling because rows can be
     * added before any view exists.
     */
    private RecyclerView recyclerView;
    /**
     * Created lazily by loadItems and kept across view recreation, so the rows survive a new
     * onCreateView; onCreateView only reattaches it.
     */
    private DownloadListAdapterRecycler adapter;

    /**
     * Set to the hosting activity in onAttach. Several click paths cast it to MainActivity or
     * Activity, so it must hold an activity rather than an application context.
     */
    public Context context;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment reaches the created state; every result is routed to onFolderPicked.
     */
    ActivityResultLauncher filePickerLauncher;

    /**
     * Theme colors used by each ViewHolderRecycler constructor for button tints and text, and by
     * onBindViewHolder for the card background.
     */
    private int buttonTintColor;
    private  int buttonTextColor;
    private int secondaryButtonColor;
    private int cardBackgroundColor;
    public DownloadsFragment() {
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result ->{
                    onFolderPicked(result);
                }
        );
        // Fallback ARGB values that apply only until onAttach replaces all four with colors
        // resolved from the current theme.
        buttonTintColor = -7829368;
        buttonTextColor = -16777216;
        secondaryButtonColor = -7829368;
        cardBackgroundColor = -1;
    }
    /**
     * Called from onResume, after onAttach has set context. When the boolean stored under the
     * resource key is true, it forces a reload that ignores the current row count, then clears the
     * flag so that one set flag causes one reload.
     */
    private void checkPendingRefresh() {
        boolean pendingRefresh = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(EncryptedStrings.get(context,
                        R.string.AblePatchManagementCheckeredAnticipated), false);

        if (pendingRefresh) {
            loadItems(true);

            // The key is removed rather than set to false, so the next read falls back to the
            // false default. The reload itself runs on its own thread and may finish after this
            // write.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit()
                    .remove(EncryptedStrings.get(context,
                            R.string.AblePatchManagementCheckeredAnticipated))
                    .apply();
        }
    }
    /**
     * Removes the MediaStore record for a deleted file. The delete targets the document's URI when
     * one is given, or otherwise the audio or video collection from App.getMediastoreCollection,
     * and is filtered on the DATA column matching filePath. If at least one row is deleted it
     * returns. When nothing is deleted or the call throws, it creates a MediaScanner on a file
     * path instead so the media index can catch up. It runs on the background thread started by
     * confirmRemoveFile, after the file itself has been deleted.
     */
    private void deleteFileFromStorage(Context context, String filePath, DocumentFile documentFile, boolean isAudio) {
        Uri uri = null;
        if (documentFile != null) {
            uri = documentFile.getUri();
        } else {
            uri = App.getMediastoreCollection(isAudio);
        }
        if (uri != null) {
            try {
                // The selection is the DATA column name followed by two resource strings, and
                // selectionArgs passes filePath as its one argument, so the path is never spliced
                // into the query text.
                String selection = MediaStore.MediaColumns.DATA + EncryptedStrings.get(context, R.string.com_HH26_equal_sign) + EncryptedStrings.get(context, R.string.com_HH26_arg_placeholder);
                String[] selectionArgs = {filePath};
                int deleted = context.getContentResolver().delete(uri, selection, selectionArgs);
                // A positive count means the MediaStore row is gone and no rescan is needed; zero
                // falls through to the MediaScanner fallback below.
                if (deleted > 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (documentFile != null) {
                try {
                    // Uses the fragment's own context field, not the parameter, to turn the
                    // document URI into a file path. When that yields null, the original filePath
                    // is scanned instead.
                    String guessedPath = PathUtils.getPath(this.context, uri);
                    if (guessedPath != null) {
                        new MediaScanner(context, new File(guessedPath));
                    }
                    else{
                        new MediaScanner(context, new File(filePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                new MediaScanner(context, new File(filePath));
            }
        }
    }
    /**
     * Returns null when context has not been set yet; setItems treats a null queue as nothing to
     * prepend.
     */
    private ArrayList getQueuedItems() {
        if (context != null) {
            DownloadDatabase dm = DownloadDatabase.getInstance(context);
            return dm.getQueuedItems();
        }
        return null;
    }
    /**
     * Returns null before context is set; setItems then leaves the existing list in place instead
     * of replacing it.
     */
    private ArrayList getCompletedItems() {
        if (context != null) {
            DownloadDatabase dm = DownloadDatabase.getInstance(context);
            return dm.getAllDownloadsAsTrack();
        }
        return null;
    }

    /**
     * Runs on the thread started by loadItems, so both database reads stay off the main thread.
     * setItems then posts the results back to the main looper.
     */
    private void reloadAdapterItems() {
        ArrayList completeItems = getCompletedItems();
        ArrayList queueItems = getQueuedItems();
        adapter.setItems(completeItems, queueItems);
    }
    /**
     * Handles the folder picker result. On RESULT_OK with a returned URI whose string starts with
     * the resource prefix, it grants read and write access and takes a persistable permission so
     * later DocumentFile access keeps working across restarts. App.appContext stands in when the
     * fragment is no longer attached. The list is not reloaded here.
     */
    private void onFolderPicked(ActivityResult result) {
        Context context = getContext();
        if (context == null) context = App.appContext;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri treeUri = null;
            if(result.getData() != null) {
                treeUri = result.getData().getData();
            }
            // A null URI, or one without the expected prefix, is ignored, so no permission is
            // requested for it.
            if (treeUri != null && treeUri.toString().startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                context.grantUriPermission(context.getPackageName(), treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * Like most forwarding methods below, this does nothing while adapter is null. An update that
     * arrives before loadItems has run is dropped rather than queued, and only a later database
     * reload can show that row.
     */
    void addBrokenAudio(VideoItem m) {
        if (adapter == null) return;
        adapter.markAudioBroken(m);
    }

    void markAudioDownloaded(VideoItem m, Context context) {
        if (adapter == null) return;
        adapter.markAudioDownloadedItem(m, context);
    }

    /**
     * Forwards a progress tick; the adapter updates the audio row for idx or inserts one at the
     * top when none exists.
     */
    void addDownloadingAudio(String videoTitle, String id, int idx, int progress, String bytesReadable,Context context) {
        if (adapter == null) return;
        adapter.addDownloadingAudioItem(videoTitle, id, idx, progress, bytesReadable,context);
    }

    /**
     * Unlike the other forwarders, this creates the adapter through loadItems(false) before
     * adding, so the pending row is not dropped. The reload that loadItems starts delivers its
     * result later through setItems.
     */
    void addPendingAudio(VideoItem m, Context context) {
        if (adapter == null) loadItems(false);
        adapter.addPendingAudioItem(m, context);
    }

    /**
     * Forwards a size or state refresh for the audio row with m's idx; nothing happens when no
     * such row exists.
     */
    void updateAudioSize(VideoItem m, Context context) {
        if (adapter == null) return;
        adapter.updateAudioSizeItem(m, context);
    }
    /**
     * Removes the first video row with m's idx, if any.
     */
    void removeVideoItem(VideoItem m) {
        if (adapter == null) return;
        adapter.removeVideo(m);
    }

    /**
     * Marks the video row broken, or inserts a broken video row at the top when none matches.
     */
    void addBrokenVideo(VideoItem m) {
        if (adapter == null) return;
        adapter.markVideoBroken(m);
    }

    /**
     * Switches the matching video row to the finished state; a missing row is not created.
     */
    void markVideoDownloaded(VideoItem m, Context context) {
        if (adapter == null) return;
        adapter.markVideoDownloadedItem(m, context);
    }

    /**
     * Video counterpart of addDownloadingAudio: updates progress or inserts a new video row at the
     * top.
     */
    void addDownloadingVideo(String videoTitle, String id, int idx, int progress, String bytesReadable,Context context) {
        if (adapter == null) return;
        adapter.addDownloadingVideoItem(videoTitle, id, idx, progress, bytesReadable, context);
    }

    /**
     * Creates the adapter first, as addPendingAudio does, so a pending video row is never dropped.
     */
    void addPendingVideo(VideoItem m, Context context) {
        if (adapter == null) loadItems(false);
        adapter.addPendingVideoItem(m, context);
    }

    /**
     * Refreshes the description, broken flag and video path of the matching video row.
     */
    void updateVideoSize(VideoItem m, Context context) {
        if (adapter == null) return;
        adapter.updateVideoSizeItem(m, context);
    }
    /**
     * The boolean is passed on as the adapter's enable flag. True enables delete and copies the
     * file path, and false disables delete on the audio row.
     */
    void setAudioDeleteState(VideoItem audioItem, boolean isVideo,String newDescription) {
        if (adapter == null) return;
        adapter.setAudioDeleteItemState(audioItem, isVideo,newDescription);
    }
    /**
     * Same as setAudioDeleteState, for the video row with the item's idx.
     */
    void setVideoDeleteState(VideoItem audioItem, boolean isVideo, String newDescription) {
        if (adapter == null) return;
        adapter.setVideoDeleteItemState(audioItem, isVideo, newDescription);
    }
    /**
     * Stores getActivity() rather than the context argument, then resolves four theme colors. Each
     * App.GetColorsForTheme call gets one attribute and one fallback color resource, and only
     * element 0 of the returned array is used.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = getActivity();
        buttonTintColor = App.GetColorsForTheme(this.context, new int[]{R.attr.colorPrimary},
                new int[]{R.color.bc_com_HH26_blue_transparent}, Globals.gTheme)[0];
        buttonTextColor = App.GetColorsForTheme(this.context, new int[]{R.attr.colorOnPrimary},
                new int[]{R.color.bc_com_HH26_blue_gray_text}, Globals.gTheme)[0];
        secondaryButtonColor = App.GetColorsForTheme(this.context, new int[]{R.attr.colorSurfaceVariant},
                new int[]{R.color.bc_com_HH26_blue_darker}, Globals.gTheme)[0];
        cardBackgroundColor = App.GetColorsForTheme(this.context, new int[]{R.attr.cardBackgroundColor},
                new int[]{android.R.color.white}, Globals.gTheme)[0];
    }

    /**
     * The saved bundle is not handed to the base class, and any exception from super.onCreate is
     * printed and ignored. loadItems(false) then starts the first database load before any view
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadItems(false);
    }

    /**
     * Besides chaining to the base class, this hides the soft keyboard and, when hosted by
     * MainActivity, sets the activity title to the downloads string. Failures are printed and
     * ignored.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        App.hideKeyboard(getActivity());

        if (context instanceof MainActivity) {
            try {
                MainActivity activity = (MainActivity) context;
                activity.setTitle(EncryptedStrings.get(context, R.string.com_HH26_downloads));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the list layout and attaches the shared adapter. If onCreate did not create the
     * adapter, the loadItems call here creates it and starts the load.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.com_HH26_fragment_downloads, container, false);

        if (adapter == null) loadItems(false);

        recyclerView = rootView.findViewById(R.id.com_HH26_downloads_recycler_view);
        // As soon as a fling reaches the settling state it is stopped, so the list moves only
        // while it is being dragged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) recyclerView.stopScroll();
            }
        });
        // With no item animator, the frequent notifyItemChanged calls from progress updates rebind
        // rows in place without change animations. A fixed size tells RecyclerView that adapter
        // changes do not alter its own dimensions.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each resume checks the shared-preferences refresh flag, so a reload requested while the
     * fragment was paused happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPendingRefresh();
    }

    /**
     * Returns 0 while the adapter has not been created.
     */
    int getAdapterItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Creates the adapter if needed. A non-empty list is kept unless forceReload is true;
     * otherwise a new thread runs reloadAdapterItems. Because the load is asynchronous, the count
     * stays 0 until setItems posts, so a second loadItems(false) in that window starts another
     * load.
     */
    void loadItems(boolean forceReload) {
        if (adapter == null) adapter = new DownloadListAdapterRecycler();
        if (adapter.getItemCount() != 0 && !forceReload) return;
        new Thread(this::reloadAdapterItems).start();
    }

    /**
     * Ignored when no adapter exists; the adapter also ignores bitrates of zero or below.
     */
    void updateAudioBitrate(VideoItem audioItem) {
        if (adapter != null) adapter.updateBitrate(audioItem);
    }

    void removeAudioItem(VideoItem item) {
        if (adapter == null)  return;
        adapter.removeAudio(item);
    }
    /**
     * Holds a raw list of VideoItem rows. A row is found by linear scan on idx plus the
     * isVideoItem flag, while a position counter tracks its index for the targeted notify call.
     * New rows go to index 0 and the list scrolls to the top. Each mutator is wrapped in a try
     * block that prints and swallows exceptions.
     */
    public class DownloadListAdapterRecycler extends RecyclerView.Adapter<DownloadListAdapterRecycler.ViewHolderRecycler> {
        /**
         * Replaced wholesale by setItems on the main looper. All other changes go through notify
         * calls, which RecyclerView requires to happen on the main thread.
         */
        private ArrayList items;

        DownloadListAdapterRecycler() {
            items = new ArrayList();
        }

        /**
         * Despite its name, this fills MusicPlayerService's static queue and starts MusicPlayerService. All
         * the statics are assigned before the start request goes out.
         */
        private void startDownloadServiceFor(VideoItem selectedItem) {
            MusicPlayerService.autoQueue = false;
            MusicPlayerService.queue = new ArrayList();

            // When the tapped row has an audio path, the queue is every finished row with an audio
            // path, in list order, and the start index is the tapped row's place in that filtered
            // list. Example: rows [video done, audio A done, audio B at 40, audio C done] and a
            // tap on C give the queue [A, C] with startIndex 1.
            if (selectedItem.filePath != null) {
                int queueIndex = -1;
                int startIndex = -1;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    // Only finished rows that have an audio path join the queue; queueIndex counts
                    // only those rows, so it is the index within the queue, not within items.
                    if (item.progress >= 100 && item.filePath != null) {
                        queueIndex++;
                        // The match is on idx alone, and the title broadcast is sent for the
                        // matched row while the queue is still being built.
                        if (item.idx == selectedItem.idx) {
                            startIndex = queueIndex;
                            MusicPlayerService.sendTitleBroadcast(context, item.title);
                        }
                        // Each queue entry is a new VideoItem carrying only the id, title and
                        // audio path, so the service's queue does not share row objects with this
                        // list.
                        VideoItem s = new VideoItem(item.id);
                        s.title = item.title;
                        s.filePath = item.filePath;
                        MusicPlayerService.queue.add(s);
                    }
                }
                // Stays -1 when the tapped row did not qualify for the filtered queue, and this
                // value is sent to the service unchanged.
                MusicPlayerService.currentIndex = startIndex;
                Intent i = new Intent(context, MusicPlayerService.class);
                i.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), MusicPlayerService.playAction);
                i.putExtra(EncryptedStrings.get(context, R.string.com_HH26_start_index), startIndex);
                ContextCompat.startForegroundService(context, i);
            } else {
                // When there is no audio path, a single-entry queue with the video path is built
                // and the video play action is sent instead.
                VideoItem s = new VideoItem(selectedItem.id);
                s.title = selectedItem.title;
                s.filePathVideo = selectedItem.filePathVideo;
                MusicPlayerService.autoQueue = false;
                MusicPlayerService.queue = new ArrayList();
                MusicPlayerService.queue.add(s);
                MusicPlayerService.currentIndex = 0;

                MusicPlayerService.sendTitleBroadcast(context, s.title);
                Intent i = new Intent(context, MusicPlayerService.class);
                i.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), MusicPlayerService.playVideoAction);
                ContextCompat.startForegroundService(context, i);
            }
        }

        /**
         * The guard skips a position past the end, since rows can be removed between layout and
         * bind. The description is set first and then replaced whenever a positive bitrate is
         * present.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolderRecycler holder, int position) {
            if (items.size() <= position) {
                return;
            }
            VideoItem item = (VideoItem) items.get(position);

            holder.titleView.setText(item.title);
            holder.progressBar.setProgress(item.progress);
            holder.descriptionView.setText(item.description);
            holder.card.setCardBackgroundColor(cardBackgroundColor);

            if(item.bitrate > 0) {
                // The text is two resource strings, the separator and the bitrate number; for a
                // bitrate of 128 the line ends with the separator followed by 128.
                holder.descriptionView.setText(EncryptedStrings.get(context, R.string.com_HH26_volume) +
                        EncryptedStrings.get(context, R.string.com_HH26_slash) +
                        Globals.SEPARATOR + item.bitrate);
            }

            // A finished row hides the progress bar and the second button. Its action button is
            // either a delete button or, when isDeleteDisabled is set, a disabled button with the
            // unavailable text.
            if (item.progress >= 100) {
                holder.progressBar.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                if(item.isDeleteDisabled){
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setText(EncryptedStrings.get(context, R.string.com_HH26_share_unavailable));
                }
                else{
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setText(EncryptedStrings.get(context, R.string.com_HH26_delete));
                }
            } else {
                // An unfinished row always shows progress and an enabled action button. A broken
                // row offers cancel plus a logs button, and a running row offers pause with the
                // second button hidden.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionButton.setEnabled(true);
                if (item.isBroken) {
                    holder.actionButton.setText(EncryptedStrings.get(context, R.string.com_HH26_cancel));
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.shareButton.setText(EncryptedStrings.get(context, R.string.com_HH26_View) +
                            Globals.SEPARATOR + EncryptedStrings.get(context, R.string.com_HH26_logs));
                } else {
                    holder.actionButton.setText(EncryptedStrings.get(context, R.string.com_HH26_pause));
                    holder.shareButton.setVisibility(View.GONE);
                }
            }
            // The icon is a glyph string drawn with the icon font that the view holder sets on
            // typeIconView.
            if(item.isVideoItem){
                holder.typeIconView.setText(EncryptedStrings.get(context, R.string.com_HH26_icon_video_library));
            }
            else{
                holder.typeIconView.setText(EncryptedStrings.get(context, R.string.com_HH26_icon_library_music));
            }
        }

        /**
         * Copies a positive bitrate onto the audio row with m's idx and rebinds only that row; a
         * bitrate of zero or below returns at once.
         */
        void updateBitrate(VideoItem m) {
            if (m.bitrate <= 0) {
                return;
            }

            try {
                int position = 0;

                // The first test skips video rows and rows with other idx values while counting,
                // so any row that passes it is the audio row for m.idx, and position is its index.
                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != m.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }
                    if (!item.isVideoItem) {
                        item.bitrate = m.bitrate;
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public ViewHolderRecycler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row comes from the same layout, whose root must be a CardView because the view
            // holder casts it.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.com_HH26_list_downloads_row, parent, false);
            return new ViewHolderRecycler(view);
        }

        /**
         * Removes the first audio row with m's idx. The break right after remove keeps the
         * for-each iterator from advancing over a changed list, which would throw
         * ConcurrentModificationException.
         */
        void removeAudio(VideoItem m) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != m.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }
                    if (!item.isVideoItem) {
                        items.remove(item);
                        notifyItemRemoved(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * If an audio row for m's idx exists, it is flagged broken and takes m's description and
         * audio path, and the whole list rebinds. Otherwise a new broken audio row built from m's
         * fields is inserted at the top.
         */
        void markAudioBroken(VideoItem m) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != m.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.isBroken = true;
                        item.description = m.description;
                        item.filePath = m.filePath;
                        notifyDataSetChanged();
                        return;
                    }
                    position++;
                }
                // The new row copies only id, title, idx, progress, description and audio path;
                // the video path and other fields keep their VideoItem defaults.
                VideoItem brokenItem = new VideoItem(m.id);
                brokenItem.title = m.title;
                brokenItem.idx = m.idx;
                brokenItem.isVideoItem = false;
                brokenItem.progress = m.progress;
                brokenItem.description = m.description;
                brokenItem.filePath = m.filePath;
                brokenItem.isBroken = true;

                // The row goes in at index 0, both the insert and a full change are signalled, and
                // the list scrolls up so the new row is visible.
                items.add(0, brokenItem);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Setting progress to 100 makes onBindViewHolder show the finished state. The description
         * becomes the ready hint, and the delete permission follows the source. No row is created
         * when none matches.
         */
        void markAudioDownloadedItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.isDownloaded = true;
                        item.progress = 100;
                        item.filePath = source.filePath;
                        // The ready hint replaces whatever progress text the row had, including a
                        // bitrate-free working line.
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_ready_hint);
                        item.isDeleteDisabled = source.isDeleteDisabled;
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Updates the audio row for idx with the new progress and a description of the working
         * hint, separator and bytesReadable, or inserts such a row at the top. Example: progress
         * 40 with a bytesReadable value shows the bar at 40 and that value after the hint.
         */
        void addDownloadingAudioItem(String videoTitle, String id, int idx, int progress, String bytesReadable, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.progress = progress;
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                                + Globals.SEPARATOR + bytesReadable;
                        notifyItemChanged(position);
                        return;
                    }
                    position++;
                }
                // A row created here has no file paths yet; they arrive later through
                // updateAudioSizeItem or markAudioDownloadedItem.
                VideoItem source = new VideoItem(id);
                source.title = videoTitle;
                source.idx = idx;
                source.isVideoItem = false;
                source.progress = progress;
                source.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                        + Globals.SEPARATOR + bytesReadable;

                items.add(0, source);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Finds an unfinished audio row for source's idx and switches its text to the pending
         * hint; otherwise it inserts a new pending audio row at the top.
         */
        void addPendingAudioItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {

                    // Finished rows are passed over before the idx test, so a finished audio row
                    // for the same idx does not stop a new pending row from being inserted.
                    if (item.progress >= 100)
                        continue;

                    if (item.idx != source.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_pending_hint);
                        notifyItemChanged(position);
                        notifyDataSetChanged();
                        return;
                    }

                    position++;
                }
                // The row is built from source, then the video path is cleared and the row is
                // forced to an audio row with progress 0, so onBindViewHolder shows it as running.
                VideoItem m = new VideoItem(source);
                m.filePathVideo = null;
                m.isVideoItem = false;
                m.description = EncryptedStrings.get(context, R.string.com_HH26_pending_hint);
                m.progress = 0;

                items.add(0, m);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The description becomes the working hint, followed by separator, size, separator and the
         * percent string when size is non-empty, or by Globals.EMPTY otherwise. The broken flag is
         * cleared and the audio path taken from source, so a retried row returns to the pause
         * state.
         */
        void updateAudioSizeItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                                + (source.size != null && !source.size.isEmpty() ? Globals.SEPARATOR +
                                source.size + Globals.SEPARATOR +
                                EncryptedStrings.get(context, R.string.com_HH26_percent) : Globals.EMPTY);
                        item.isBroken = false;
                        item.filePath = source.filePath;
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Mirror of removeAudio for video rows: the test skips audio rows, and the loop breaks
         * right after removal.
         */
        void removeVideo(VideoItem source) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        items.remove(item);
                        notifyItemRemoved(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Mirror of markAudioBroken for video rows. An existing row takes the video path and
         * description, and otherwise a broken video row is inserted at the top.
         */
        void markVideoBroken(VideoItem source) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        item.isBroken = true;
                        item.description = source.description;
                        item.filePathVideo = source.filePathVideo;
                        notifyDataSetChanged();
                        return;
                    }
                    position++;
                }
                // Only id, title, idx, progress, description and video path are copied onto the
                // new row.
                VideoItem brokenItem = new VideoItem(source.id);
                brokenItem.title = source.title;
                brokenItem.idx = source.idx;
                brokenItem.isVideoItem = true;
                brokenItem.progress = source.progress;
                brokenItem.description = source.description;
                brokenItem.filePathVideo = source.filePathVideo;
                brokenItem.isBroken = true;

                items.add(0, brokenItem);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Mirror of markAudioDownloadedItem. It sets isDownloadedVideo and the video path, leaves
         * the audio fields untouched, and creates no row when none matches.
         */
        void markVideoDownloadedItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        item.isDownloadedVideo = true;
                        item.progress = 100;
                        item.filePathVideo = source.filePathVideo;
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_ready_hint);
                        item.isDeleteDisabled = source.isDeleteDisabled;
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Mirror of addDownloadingAudioItem for video rows: it updates progress and text or
         * inserts a new video row at the top.
         */
        void addDownloadingVideoItem(String videoTitle, String id, int idx, int progress, String bytesReadable, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        item.progress = progress;
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                                + Globals.SEPARATOR + bytesReadable;
                        notifyItemChanged(position);
                        return;
                    }
                    position++;
                }
                VideoItem m = new VideoItem(id);
                m.title = videoTitle;
                m.idx = idx;
                m.isVideoItem = true;
                m.progress = progress;
                m.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                        + Globals.SEPARATOR + bytesReadable;

                items.add(0, m);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Video counterpart of addPendingAudioItem. Finished rows are passed over, and a new
         * pending row has its audio path cleared and progress set to 0.
         */
        void addPendingVideoItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {

                    if (item.progress >= 100)
                        continue;

                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }
                    if (item.isVideoItem) {
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_pending_hint);
                        notifyItemChanged(position);
                        notifyDataSetChanged();
                        return;
                    }
                    position++;
                }
                VideoItem m = new VideoItem(source);
                m.isVideoItem = true;
                m.filePath = null;
                m.description = EncryptedStrings.get(context, R.string.com_HH26_pending_hint);
                m.progress = 0;

                items.add(0, m);
                notifyItemInserted(0);
                notifyDataSetChanged();

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Same description rule as updateAudioSizeItem; it clears the broken flag and copies the
         * video path.
         */
        void updateVideoSizeItem(VideoItem source, Context context) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        item.description = EncryptedStrings.get(context, R.string.com_HH26_working_hint)
                                + (source.size != null && !source.size.isEmpty() ? Globals.SEPARATOR +
                                source.size + Globals.SEPARATOR +
                                EncryptedStrings.get(context, R.string.com_HH26_percent) : Globals.EMPTY);
                        item.isBroken = false;
                        item.filePathVideo = source.filePathVideo;
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Delete becomes disabled exactly when the flag is false. The description changes only
         * when newDescription is non-null, and the audio path is copied only when delete is being
         * enabled. Example: a call with false and null disables delete, so the row shows the
         * disabled unavailable button and keeps its text.
         */
        void setAudioDeleteItemState(VideoItem source, boolean isToDeleteAudio, String newDescription) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (!item.isVideoItem) {
                        item.isDeleteDisabled = !isToDeleteAudio;
                        if (newDescription != null) {
                            item.description = newDescription;
                        }
                        if (isToDeleteAudio) {
                            item.filePath = source.filePath;
                        }
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Video counterpart of setAudioDeleteItemState: the flag and description rules are the
         * same, and the video path is copied when enabling.
         */
        void setVideoDeleteItemState(VideoItem source, boolean isToDeleteVideo, String newDescription) {
            try {
                int position = 0;

                for (VideoItem item : (ArrayList<VideoItem>) items) {
                    if (item.idx != source.idx || !item.isVideoItem) {
                        position++;
                        continue;
                    }

                    if (item.isVideoItem) {
                        item.isDeleteDisabled = !isToDeleteVideo;
                        if (newDescription != null) {
                            item.description = newDescription;
                        }
                        if(isToDeleteVideo) {
                            item.filePathVideo = source.filePathVideo;
                        }
                        notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Removes the first audio row with idx and returns at once, which keeps the for-each loop
         * from continuing over the changed list. This method has no try block, unlike the other
         * mutators.
         */
        void removeAudioByIdx(int idx) {
            int position = 0;
            for (VideoItem item : (ArrayList<VideoItem>) items) {
                if (item.idx == idx && !item.isVideoItem) {
                    items.remove(item);
                    notifyItemRemoved(position);
                    App.notifyDatasetChanged(this);
                    return;
                }
                position++;
            }
        }
        /**
         * A row matches when it has idx and is either a video row or carries a video path, so an
         * audio row holding a video path can also match. Only the first match in list order is
         * removed.
         */
        void removeVideoByIdx(int idx) {
            int position = 0;
            for (VideoItem item : (ArrayList<VideoItem>) items) {
                if (item.idx == idx && (item.filePathVideo != null || item.isVideoItem)) {
                    items.remove(item);
                    notifyItemRemoved(position);
                    App.notifyDatasetChanged(this);
                    return;
                }
                position++;
            }
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Ids equal positions, so a row's id changes whenever rows before it are inserted or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null for a position outside the list because the exception is caught, and click
         * handlers stop on null.
         */
        VideoItem getItem(int position) {
            try {
                return (VideoItem) items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Returns the first row with this idx and kind, or null when none exists. onClick uses it
         * to look the row up again by identity rather than by position.
         */
        VideoItem findItem(int idx, boolean isVideo) {
            for (VideoItem item : (ArrayList<VideoItem>) items) {
                if (item.idx != idx || item.isVideoItem != isVideo) {
                    continue;
                }
                return item;
            }
            return null;
        }

        void setItems(ArrayList full, ArrayList queue) {
            // This runs on the thread started by loadItems. The list change and the change notice
            // are therefore posted to the main looper, where RecyclerView reads and is notified.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A null full list keeps the current rows. Otherwise the adapter keeps the
                // database's own list object, and queued rows are inserted at its front in their
                // original order. Example: full [C1, C2] and queue [Q1, Q2] give [Q1, Q2, C1, C2].
                if (full != null)
                    items = full;

                if (queue != null) {
                    int position = 0;
                    for (VideoItem item : (ArrayList<VideoItem>) queue) {
                        items.add(position, item);
                        position++;
                    }
                }
                notifyDataSetChanged();
            });
        }

        /**
         * Binds one row's views and handles its clicks. The action button, the second button and
         * the card body share one onClick that tells them apart by view, while a long press on the
         * card body opens the share menu.
         */
        class ViewHolderRecycler extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnLongClickListener {
            final CardView card;
            public final TextView titleView;
            final TextView descriptionView;
            final ProgressBar progressBar;
            final Button actionButton;
            final AppCompatButton shareButton;
            final TextView typeIconView;

            ViewHolderRecycler(View itemView) {
                super(itemView);

                card = (CardView) itemView;
                titleView = itemView.findViewById(R.id.com_HH26_item_title);
                descriptionView = itemView.findViewById(R.id.com_HH26_item_description);
                progressBar = itemView.findViewById(R.id.com_HH26_progress_bar);
                // Each holder gets a progress drawable built for the current theme, so rows
                // created under one theme keep that drawable when reused.
                progressBar.setProgressDrawable(App.createDrawable(context, Globals.gTheme));
                actionButton = itemView.findViewById(R.id.com_HH26_cancel_button);
                shareButton = itemView.findViewById(R.id.com_HH26_view_logs_button);
                typeIconView = itemView.findViewById(R.id.com_HH26_type_icon);
                typeIconView.setTypeface(Globals.awsomeFont);
                typeIconView.setTextSize(30);
                actionButton.setTypeface(Globals.awsomeFont);
                shareButton.setTypeface(Globals.awsomeFont);
                // Tints come from the colors resolved in onAttach; both buttons use the same text
                // color with different backgrounds.
                ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(buttonTintColor));
                actionButton.setTextColor(buttonTextColor);
                ViewCompat.setBackgroundTintList(shareButton, ColorStateList.valueOf(secondaryButtonColor));
                shareButton.setTextColor(buttonTextColor);
                actionButton.setOnClickListener(this);
                actionButton.setClickable(true);
                shareButton.setOnClickListener(this);
                shareButton.setClickable(true);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * Handles removal of a row that has no file paths. The row is removed on the main
             * thread first, then the audio or video database record is deleted on a new thread,
             * along with the broken-download record when the tapped row is broken.
             */
            private void confirmDeleteAudio(boolean isAudio, VideoItem audioItem, VideoItem item, DialogInterface dialog, int which) {
                if (adapter != null) {
                    if (isAudio) {
                        adapter.removeAudioByIdx(audioItem.idx);
                    } else {
                        adapter.removeVideoByIdx(audioItem.idx);
                    }
                    App.notifyDatasetChanged(adapter);
                }
                new Thread() {
                    public void run() {
                        if (isAudio) {
                            DownloadDatabase.getInstance(context).delete(audioItem.id);
                        } else {
                            DownloadDatabase.getInstance(context).deleteVideo(audioItem.id);
                        }
                        if (item.isBroken) {
                            DownloadDatabase.getInstance(context).deleteBrokenDownload(item);
                        }
                    }
                }.start();
            }

            /**
             * Handles deletion of a finished or broken download that has a file path. A path that
             * starts with the resource prefix is opened as a DocumentFile, and a plain File is
             * built from the path in every case for the later MediaStore and OkDownload steps. The
             * songs screen state is reset and the row removed on the main thread before the
             * background work starts.
             */
            private void confirmRemoveFile(boolean isAudio, VideoItem audioItem, VideoItem item, DialogInterface dialog, int which) {
                DocumentFile pickedFile = null;
                File file = null;

                if (isAudio) {
                    if(audioItem.filePath.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                        pickedFile = DocumentFile.fromSingleUri(context, Uri.parse(audioItem.filePath));
                    }
                    file = new File(audioItem.filePath);

                    // Assumes context is MainActivity; a failed cast or a missing songs fragment
                    // is printed and does not stop the deletion.
                    try {
                        ((MainActivity) context).getSongsFragment().resetAudioDownload(audioItem.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adapter != null) {
                        adapter.removeAudioByIdx(audioItem.idx);
                    }
                } else {
                    if(audioItem.filePathVideo.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                        pickedFile = DocumentFile.fromSingleUri(context, Uri.parse(audioItem.filePathVideo));
                    }
                    file = new File(audioItem.filePathVideo);

                    try {
                        ((MainActivity) context).getSongsFragment().resetVideoDownload(audioItem.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adapter != null) {
                        adapter.removeVideoByIdx(audioItem.idx);
                    }
                }
                App.notifyDatasetChanged(adapter);
                final DocumentFile finalDocumentFile = pickedFile;
                final File finalFile = file;
                // The background thread deletes the file, then the database record, then the
                // MediaStore entry, then any broken-download record, and finally the OkDownload
                // breakpoint for the same link and target, so a later download of that link does
                // not resume from stale data.
                new Thread() {
                    public void run() {
                        if (finalDocumentFile != null) {
                            // When DocumentFile.delete reports false, a direct ContentResolver
                            // delete on the same URI is tried as a second attempt.
                            if (!finalDocumentFile.delete()) {
                                try {
                                    context.getContentResolver().delete(finalDocumentFile.getUri(), null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                finalFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isAudio) {
                            DownloadDatabase.getInstance(context)
                                    .delete(audioItem.id);
                        } else {
                            DownloadDatabase.getInstance(context)
                                          .deleteVideo(audioItem.id);
                        }
                        deleteFileFromStorage(context, finalFile.getAbsolutePath(), finalDocumentFile, isAudio);
                        if (item.isBroken) {
                            DownloadDatabase.getInstance(context)
                                    .deleteBrokenDownload(item);
                        }
                        // The task is rebuilt from the row's mp4 or mp3 link and the same target
                        // so findOrCreateId resolves the id that OkDownload stored for it. Any
                        // failure here is ignored because the file and records are already gone.
                        try {
                            DownloadTask task = null;
                            if (finalDocumentFile != null)
                                task = new DownloadTask
                                        .Builder(item.isVideoItem ?
                                        item.directLinkToMp4 : item.directLinkToMp3,
                                        finalDocumentFile.getUri())
                                        .build();
                            else
                                task = new DownloadTask
                                        .Builder(item.isVideoItem ? item.directLinkToMp4
                                        : item.directLinkToMp3,
                                        finalFile)
                                        .build();
                            int id = OkDownload.with().breakpointStore()
                                    .findOrCreateId(task);
                            OkDownload.with().breakpointStore()
                                    .remove(id);

                        } catch (Exception ignored) {
                        }
                    }
                }.start();
            }

            /**
             * Handles removal of a finished row whose file is missing. The songs screen state is
             * reset and the row removed only when the database delete returns true, so a failed
             * delete leaves the list unchanged.
             */
            private void confirmRemoveFromLibrary(boolean isAudio, VideoItem audioItem, DialogInterface dialog, int which) {
                if (isAudio) {
                    if (DownloadDatabase.getInstance(context)
                            .delete(audioItem.id)) {
                        ((MainActivity) context).getSongsFragment().resetAudioDownload(audioItem.id);
                        adapter.removeAudioByIdx(audioItem.idx);
                    }
                } else {
                    if (DownloadDatabase.getInstance(context)
                            .deleteVideo(audioItem.id)) {
                        ((MainActivity) context).getSongsFragment().resetVideoDownload(audioItem.id);
                        adapter.removeVideoByIdx(audioItem.idx);
                    }
                }
            }

            /**
             * Opens the system folder picker for one local tree with persistable read and write
             * grants. The initial location is set only on Android O and later, where
             * EXTRA_INITIAL_URI exists, and the result comes back through filePickerLauncher to
             * onFolderPicked.
             */
            private void openFolderPicker(Uri dirUri, DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, dirUri);
                }
                try {
                    filePickerLauncher.launch(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            /**
             * onLongClick builds a list with one entry, so this dialog sends which as 0. Sharing
             * prefers the audio path over the video path and sets the matching MIME type. A path
             * that starts with the resource prefix is parsed directly as a URI instead of going
             * through App.GetUriForFile.
             */
            private void handleLongClickAction(VideoItem item, DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    Uri uri = null;
                    if (item.filePath != null) {
                        uri = App.GetUriForFile(context, new File(item.filePath));
                        if(item.filePath.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                            uri = Uri.parse(item.filePath);
                        }
                        i.setType(EncryptedStrings.get(context, R.string.com_HH26_audio_aac));
                    } else if (item.filePathVideo != null) {
                        uri = App.GetUriForFile(context, new File(item.filePathVideo));
                        if(item.filePathVideo.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                            uri = Uri.parse(item.filePathVideo);
                        }
                        i.setType(EncryptedStrings.get(context, R.string.com_HH26_video_mp4));
                    } else {
                        // A row with neither path cannot be shared, so the list is reloaded from
                        // the database and an error snackbar is shown.
                        loadItems(true);
                        App.ShowSnackbarNotification(recyclerView, EncryptedStrings.get(context, R.string.com_HH26_download_error),
                                0, EncryptedStrings.get(context, android.R.string.ok));
                    }

                    if (uri != null) {
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        // The read grant lets the app chosen in the share chooser open the content
                        // URI.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        context.startActivity(Intent.createChooser(i, EncryptedStrings.get(context, R.string.com_HH26_share_using)));
                    }
                } else if (which == 2) {
                    // Index 2 starts a MediaScanner over the downloads folder from
                    // App.getPathForDownloads; index 3 only rebinds the adapter.
                    File fileToDelete = new File(App.getPathForDownloads(getContext()));

                    new MediaScanner(context, fileToDelete);
                } else if (which == 3) {
                    App.notifyDatasetChanged(adapter);
                }
            }
            /**
             * The row is taken from the holder's layout position at the time of the click, and a
             * stale position yields null, which ends the handler.
             */
            @Override
            public void onClick(View view) {
                VideoItem item = adapter
                        .getItem(getLayoutPosition());
                if (item == null)
                    return;
                // This hands a VideoItem built from the row to DownloadService, with one action
                // code for audio and another for video. It then clears the broken flag locally so
                // the row rebinds in the pause state.
                if (view == shareButton) {
                    Intent s = new Intent(view.getContext(), DownloadService.class);
                    VideoItem m2 = new VideoItem(item);
                    if (!item.isVideoItem) {
                        s.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), 1);
                    } else {
                        m2.isVideoItem = true;
                        s.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), 2);
                    }
                    s.putExtra(EncryptedStrings.get(context, R.string.DondiBrowsersMillBinaryAllen), m2);
                    ContextCompat.startForegroundService(view.getContext(), s);

                    item.isBroken = false;
                    App.notifyDatasetChanged(adapter, getLayoutPosition());
                } else if (view == actionButton) {
                    // A running download that is not broken is cancelled by sending
                    // DownloadService action 9 for audio or 10 for video, using a plain
                    // startService. Finished or broken rows fall through to the delete flow.
                    if (item.progress < 100 && !item.isBroken) {
                        VideoItem mm = new VideoItem(item);
                         Intent cancel = new Intent(context, DownloadService.class);
                        cancel.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), !mm.isVideoItem
                                ? 9 : 10);
                        cancel.putExtra(EncryptedStrings.get(context, R.string.DondiBrowsersMillBinaryAllen), mm);
                        context.startService(cancel);
                        return;
                    }
                    // The row is looked up again by idx and kind, and if it cannot be found the
                    // user gets a cannot-delete toast.
                    VideoItem audioItem = adapter.findItem(item.idx, item.isVideoItem);

                    if (audioItem == null) {
                        Toast.makeText(context, EncryptedStrings.get(context, R.string.com_HH26_cannot_delete),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAudio = !audioItem.isVideoItem;

                    // No dialog is built while the hosting activity is finishing.
                    if (context instanceof MainActivity && ((MainActivity) context).isFinishing()) {
                        return;
                    }
                    // With both paths empty there is no file to delete, so the dialog offers only
                    // removal from the library, handled by confirmDeleteAudio.
                    if(StringUtils.isEmpty(audioItem.filePath) && StringUtils.isEmpty(audioItem.filePathVideo)) {
                        new AlertDialog.Builder(context)
                                .setTitle(EncryptedStrings.get(context, R.string.com_HH26_confirm_output_delete))
                                .setMessage(EncryptedStrings.get(context, R.string.com_HH26_items_will_be_removed_from_library) + Globals.lineBreak + audioItem.title)
                                .setNegativeButton(EncryptedStrings.get(context, R.string.com_HH26_lower_cancel), null)
                                .setPositiveButton(EncryptedStrings.get(context, R.string.com_HH26_title_remove), (dialog, which) -> confirmDeleteAudio(isAudio, audioItem, item, dialog, which))
                                .create()
                                .show();
                    }
                    else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                        // The name shown is the URL-decoded path cut after the last slash resource
                        // string. If no such string occurs, lastIndexOf returns -1 and the whole
                        // decoded path is kept. An unsupported encoding leaves the raw path.
                        String fileName = isAudio ? audioItem.filePath : audioItem.filePathVideo;
                        try {
                            fileName = URLDecoder.decode(fileName, EncryptedStrings.get(context, R.string.com_HH26_url_encoding_format));
                            fileName = fileName.substring(fileName.lastIndexOf(EncryptedStrings.get(context, R.string.com_HH26_slash)) + 1);
                        }
                        catch(final UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        alertDialog.setTitle(EncryptedStrings.get(context, R.string.com_HH26_confirm_output_delete))
                                .setMessage(EncryptedStrings.get(context, R.string.com_HH26_are_you_sure_you_want_to_delete) + Globals.lineBreak +
                                        Globals.lineBreak + fileName)
                                .setNegativeButton(EncryptedStrings.get(context, R.string.com_HH26_no), null)
                                .setPositiveButton(EncryptedStrings.get(context, R.string.com_HH26_confirm_output_delete), (dialog, which) -> confirmRemoveFile(isAudio, audioItem, item, dialog, which))
                                .create()
                                .show();
                    }

                } else if (item.progress >= 100 && !item.isDeleteDisabled) {
                    // A tap on the card body of a finished row with delete enabled opens the file.
                    // It first resolves the file as a DocumentFile for prefixed paths or a File
                    // otherwise, and checks that it exists.
                    DocumentFile documentFile = null;
                    File pickedFile = null;
                    boolean isAudio = true;
                    if(context == null)
                        return;
                    try {
                        // The audio path wins for non-video rows; otherwise the video path is used
                        // and isAudio becomes false. With neither path both targets stay null and
                        // the row counts as missing audio.
                        if (item.filePath != null && !item.isVideoItem) {
                            if(item.filePath.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                                documentFile = DocumentFile.fromSingleUri(context,Uri.parse(item.filePath));
                                isAudio = true;
                            }
                            else {
                                pickedFile = new File(item.filePath);
                                isAudio = true;
                            }
                        } else if(item.filePathVideo != null){
                            if(item.filePathVideo.startsWith(EncryptedStrings.get(context, R.string.com_HH26_uri_raw_resource))) {
                                documentFile = DocumentFile.fromSingleUri(context, Uri.parse(item.filePathVideo));
                            }
                            else
                                pickedFile = new File(item.filePathVideo);
                            isAudio = false;
                        }
                    }catch (Exception e){
                        // Any failure while resolving paths resets everything to the missing-audio
                        // state, which leads to the not-found dialog below.
                        e.printStackTrace();
                        isAudio = true;
                        pickedFile = null;
                        documentFile = null;
                    }
                    // A missing file opens a dialog whose positive button removes the library
                    // entry. The extra removal question appears only under forced scoped storage,
                    // and the locate-folder button appears only for document URIs in that mode.
                    if(!((pickedFile != null && pickedFile.exists()) || (documentFile != null &&
                            documentFile.exists()))) {
                        final boolean removeAudio = isAudio;
                        AlertDialog.Builder sureDialogBuilder = new AlertDialog.Builder(context)
                                .setCancelable(true)
                                .setTitle(EncryptedStrings.get(context, R.string.com_HH26_could_not_found_file_on_storage))
                                .setMessage(EncryptedStrings.get(context, R.string.com_HH26_requested_item_is_not_on) +
                                        (App.isScopedStorageForced() ?
                                                Globals.lineBreak + Globals.lineBreak + EncryptedStrings.get(context, R.string.com_HH26_do_you_want_to_remove_it) : Globals.EMPTY))
                                .setNegativeButton(EncryptedStrings.get(context, R.string.com_HH26_lower_cancel), null)
                                .setPositiveButton(EncryptedStrings.get(context, R.string.com_HH26_confirm_output_delete), (dialog, which) -> confirmRemoveFromLibrary(removeAudio, item, dialog, which));

                        if(documentFile!=null && App.isScopedStorageForced()) {
                            Uri rootUri = documentFile.getUri();
                            sureDialogBuilder.setNeutralButton(EncryptedStrings.get(context, R.string.com_HH26_locate_folder), (dialog, which) -> openFolderPicker(rootUri, dialog, which));
                        }
                        if(context instanceof Activity && !((Activity) context).isFinishing())
                            sureDialogBuilder.show();
                        return;
                    }
                    // With the built-in player option set, playback goes to MusicPlayerService and
                    // no outside app is asked.
                    if(Globals.option_use_built_in_player) {
                        startDownloadServiceFor(item);
                        return;
                    }

                    // A new task flag is set because the intent is started from the context field,
                    // and the read grant lets the viewer open content URIs.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (isAudio) {
                        try {
                            if (documentFile != null)
                                i.setDataAndType(documentFile.getUri(), EncryptedStrings.get(context, R.string.com_HH26_audio_aac));
                            else
                                i.setDataAndType(App.GetUriForFile(context, pickedFile),
                                        EncryptedStrings.get(context, R.string.com_HH26_audio_aac));
                            context.startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(context, EncryptedStrings.get(context,
                                            R.string.com_HH26_toast_no_audio_app_found),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (documentFile != null) {
                                i.setDataAndType(documentFile.getUri(), EncryptedStrings.get(context,
                                        R.string.com_HH26_video_mp4));
                            } else
                                i.setDataAndType(App.GetUriForFile(context, pickedFile),
                                        EncryptedStrings.get(context, R.string.com_HH26_video_mp4));
                            context.startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(context, EncryptedStrings.get(context, R.string.com_HH26_toast_no_video_app_found),
                                    Toast.LENGTH_SHORT).show();
                            // When no video app accepts the intent, a toast is shown and the
                            // built-in player is started instead. The audio branch above only
                            // shows a toast.
                            startDownloadServiceFor(item);
                        }
                    }
                }
            }

            /**
             * Only finished rows get the share menu, and the click is consumed then. Unfinished
             * rows, missing rows and a finishing activity return false.
             */
            @Override
            public boolean onLongClick(View view) {
                VideoItem item = adapter.getItem(getLayoutPosition());
                if (item == null)
                    return false;
                if (item.progress >= 100) {
                    if (context instanceof MainActivity) {
                        if (((MainActivity) context).isFinishing())
                            return false;
                    }
                    String[] items = new String[]{
                            EncryptedStrings.get(context, R.string.com_HH26_share_item_title),
                    };
                    // The dialog is wrapped in the app theme for the current Globals.gTheme so its
                    // colors match the rest of the screen, and it is shown only while the activity
                    // is not finishing.
                    Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, App.GetThemeIdForTheme(Globals.gTheme)))
                                            .setTitle(item.title)
                                            .setItems(items, (dialogInterface, which) -> handleLongClickAction(item, dialogInterface, which)).create();
                    if(context instanceof Activity && !((Activity) context).isFinishing())
                        dialog.show();
                    return true;
                }
                return false;
            }
        }
    }
}
