/*
 * Shows search results as a scrolling list of cards in which each result can be previewed,
 * downloaded as audio or video through DownloadService, played once downloaded through
 * PlayerService, or handed by title to MainActivity.openSettings. A query comes from the toolbar
 * SearchView, from an ACTION_SEND share intent, or from a default string when the list is empty.
 * search() passes it to a VideoRetriever, which is also called for the next page when the list is
 * scrolled to its end. The adapter's mData list holds the Track objects. Each card's buttons and
 * colours follow that track's preview and download flags, and setDeleted, setDeletedVideo and
 * onPreviewAudioFailed reset those flags and refresh the card. onAttach must run first, because it
 * sets mContext, which onCreate, the menu and every view holder use.
 */
package com.lorbevo.music;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment behind the search screen; it owns the result adapter, the retriever that fills it, and
 * the counters that decide when MainActivity shows an interstitial ad.
 */
public class SearchFragment
        extends Fragment
        implements MainFragmentContract {

    /**
     * Stays null when the menu item's action view can't be set up, and the code then falls back to
     * MainActivity.onSearchRequested.
     */
    public SearchView mSearchView;
    public MyRecyclerViewAdapter mRecyclerAdapter;
    public SearchManager searchManager;
    public LinearLayoutManager mLayoutManager;

    public Context mContext;

    /**
     * The scroll listener refreshes these three values on every scroll event, and they feed its
     * end-of-list test.
     */
    public int visibleItemCount;
    public int totalItemCount;
    public int pastVisiblesItems;

    /**
     * Created lazily in onCreate, onCreateView or search(), whichever runs first, so every path
     * that retrieves has one.
     */
    public VideoRetriever retriever;

    public final Handler handler = new Handler();
     /**
      * Themed button tints; onAttach replaces this default with the colours read from the theme,
      * and the view holders read only indexes 0 and 1.
      */
     public int[] colorsButton = new int[]{Color.LTGRAY, Color.LTGRAY, Color.LTGRAY};
     public int colorCardBackground = Color.WHITE;
     public int colorCardBackgroundPreview = Color.WHITE;
     /**
      * Adapter position of the card whose preview is playing; -1 means no preview is active.
      */
     public int currentPreviewingTrackPosition = -1;
     public int wait_seconds = 15;
    /**
     * Incremented by each search(); showInterstitialAd resets it to 0 once it reaches 10, and
     * onCreateOptionsMenu uses 0 to mean no search has run yet.
     */
    public int countSearch = 0;
    public int countDownload = 0;
    /**
     * Set when a next-page request starts, so that further scroll events don't send the same
     * request again while it is pending.
     */
    public boolean loadingNextPage = false;
    /**
     * Last non-null query; it becomes the toolbar title and is put back into the SearchView when
     * the menu is rebuilt.
     */
    public String lastSearch = "";

    public SearchFragment() {
    }

    /**
     * Any failure, such as mContext not being a MainActivity or the bar not being found, is
     * printed and otherwise ignored.
     */
    public void hideProgressBar() {
        try {
            ((ProgressBar) ((MainActivity) mContext).findViewById(R.id.msdoslengthbombesfortranmouse)).setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Uses the hosting activity rather than the context argument; later code casts mContext to
        // MainActivity in several places.
        mContext = getActivity();
        int[] colors = Utils.GetColorsForTheme(
                mContext,
                new int[]{R.attr.colorPrimaryDark, R.attr.customAttrColorPrimaryLight},
                new int[]{R.color.customColorPrimaryDark, R.color.customColorPrimaryLight},
                AppSettings.gTheme
        );
        // Two theme attributes, each with a colour-resource fallback; the holders use index 0 for
        // normal buttons and index 1 for queued ones.
        colorsButton = colors;

        colors = Utils.GetColorsForTheme(
                mContext,
                new int[]{R.attr.customAttrColorBackgrounds},
                new int[]{android.R.color.white},
                AppSettings.gTheme
        );
        // Normal card background, from customAttrColorBackgrounds or white.
        colorCardBackground = colors[0];

        colors = Utils.GetColorsForTheme(
                mContext,
                new int[]{R.attr.customAttrColorPrimaryLight},
                new int[]{android.R.color.white},
                AppSettings.gTheme
        );
        // Background for a card that is previewing or preparing a preview.
        colorCardBackgroundPreview = colors[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Passes null instead of savedInstanceState, so the base class is given no saved
            // bundle to restore from; an exception here is only printed.
            super.onCreate(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Needed so that onCreateOptionsMenu is called and the search item is added to the
        // toolbar.
        setHasOptionsMenu(true);

        // mContext is already set here because onAttach runs before onCreate.
        searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);

        if (retriever == null) {
            boolean isTester = AppConfig.getInstance(mContext).isTester;
            retriever = new VideoRetriever(this, mContext);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates the menu that holds the search item looked up below.
        inflater.inflate(R.menu.bootdavidnewlycalculationssimultaneously, menu);

        if (mContext instanceof MainActivity) {
            try {
                // Shows the app name until a query exists, and then the query itself.
                if (StringUtils.isEmpty(lastSearch)) {
                    ((MainActivity) mContext).setTitle(Strings.get(mContext, R.string.app_name));
                }
                else {
                    ((MainActivity) mContext).setTitle(lastSearch);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Looked up again in case onCreate did not set it.
        if (searchManager == null) {
            searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        }

        MenuItem miSearch = menu.findItem(R.id.powerpcslowerworlds);
        try {
            // Any failure while configuring the action view (a missing view, a context that isn't
            // a MainActivity) sends control to the catch, which nulls the view so that the
            // fallback below is used.
            mSearchView = (SearchView) miSearch.getActionView();
            mSearchView.setIconifiedByDefault(true);
            mSearchView.setFocusable(true);
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((MainActivity) mContext).getComponentName()));
            mSearchView.setQueryRefinementEnabled(true);
            mSearchView.setQueryHint(Strings.get(mContext, R.string.UnexpectedGivesOtherSystematically));

            // Restores the previous query without submitting it; submit=false means no new search
            // starts.
            mSearchView.setQuery(lastSearch, false);
        }
        catch (Exception e) {
            mSearchView = null;
            e.printStackTrace();
        }

        if (mSearchView == null) {
            //if SearchView null for some reason, we can't use automatic way
            try {
                // Fallback: a tap on the menu item opens the activity's own search UI instead.
                miSearch.setOnMenuItemClickListener(menuItem -> ((MainActivity) mContext).onSearchRequested());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Activity activity = getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }

        // Runs only when the adapter exists and is empty and the launching intent is not a share
        // (ACTION_SEND); shared text is handled by searchFromShare instead.
        if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() == 0 && intent != null &&
            (
                (intent.getAction() == null) ||
                (intent.getAction() != null && !intent.getAction().equals(Intent.ACTION_SEND))
            )
        ) {
            //Do it only for search intent query (not SEND string)
            try {
                // First time with nothing shown: run a default search with a string resource as
                // its query. After searches have run but the list is empty, open the search field
                // for the user instead.
                if (countSearch == 0) {
                    search(Strings.get(mContext, R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer), mContext);
                }
                else {
                    if (mSearchView != null) {
                        // setIconified(false) expands the SearchView, and requestFocusFromTouch
                        // puts the cursor in it.
                        mSearchView.setIconified(false);
                        mSearchView.requestFocusFromTouch();
                    } else {
                        ((MainActivity) mContext).onSearchRequested();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the list layout; the adapter may already exist from an earlier view and is
        // reused, so its mData survives a view recreation.
        final View rootView = inflater.inflate(R.layout.lyfclickerricoscretealan, container, false);

        final RecyclerView recyclerView = rootView.findViewById(R.id.dancipherssubtractionsignal);
        //recycler
        recyclerView.setHasFixedSize(false);

        // With no item animator, notifyItemChanged rebinds a card in place without a change
        // animation.
        recyclerView.setItemAnimator(null);

        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MyRecyclerViewAdapter();
        }

        // A new vertical manager is made for each view, and the scroll listener reads its counts.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mRecyclerAdapter);

        // Infinite scrolling: when the last item is on screen, the retriever is asked for the next
        // page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Example: 6 children visible, first visible position 14, 20 items in all gives 6
                // + 14 = 20 >= 20, and 20 > 10, so a next page is requested; lists of 10 or fewer
                // items never page.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!loadingNextPage) {
                    // Load the next page once the end of the list is visible
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && totalItemCount > 10) {
                        // Set before the call so that scroll events arriving during the request
                        // don't start a duplicate one.
                        loadingNextPage = true;

                        // A null query with false asks the retriever to continue the current
                        // search, unlike search(), which passes the query with true.
                        retriever.retrieve(null, false);
                    }
                }
            }
        });

        if (retriever == null) {
            boolean isTester = AppConfig.getInstance(mContext).isTester;
            retriever = new VideoRetriever(this, mContext);
        }

        // Handles a share intent each time the view is created; see searchFromShare.
        searchFromShare(mContext);

        return rootView;
    }

    /**
     * Called when a preview can't play; it finds the card by id, because list positions may have
     * changed since the preview started.
     */
    public void onPreviewAudioFailed(Track track) {
        if (mRecyclerAdapter != null) {
            String id = track.id;
            Track track1 = null;
            // Linear scan by id; only the first match is reset.
            for (Track temp : mRecyclerAdapter.mData) {
                if (temp.id.equals(id)) {
                    track1 = temp;
                    break;
                }
            }

            if (track1 != null) {
                track1.isPreparingMp3 = false;
                track1.isPreviewingMp3 = false;

                // Clears the active preview, so the next tap on any preview button starts a new
                // preview instead of toggling one off.
                currentPreviewingTrackPosition = -1;
                // Refreshes by the track's own index field rather than by its position in mData.
                Utils.notifyDatasetChanged(mRecyclerAdapter, track1.index);
            }
        }
    }

    /**
     * Entry point for every new search: it records the query, runs the retriever with the
     * new-search flag, counts the search and may show an ad.
     */
    public void search(String queryString, Context context) {

        // Replaces the stored context with the caller's, which later MainActivity casts depend on.
        mContext = context;

        // A null query, which searchFromShare can pass, keeps the previous lastSearch but is still
        // forwarded to the retriever.
        if (queryString != null) {
            lastSearch = queryString;
        }

        if (retriever == null) {
            boolean isTester = AppConfig.getInstance(mContext).isTester;
            retriever = new VideoRetriever(this, mContext);
        }

        retriever.retrieve(queryString, true);

        // Counted before showInterstitialAd, so the tenth search brings countSearch to 10 and
        // triggers the ad at once.
        countSearch++;

        showInterstitialAd();
    }

    /**
     * Starts a search from text shared into the activity with ACTION_SEND; any other intent action
     * does nothing.
     */
    public void searchFromShare(Context context) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (Intent.ACTION_SEND.equals(action)) {
            {
                String str = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (str != null) {
                    // Replaces every occurrence of one string resource with another before the
                    // text is used as a query.
                    str = str.replace(Strings.get(context, R.string.TorqueSectionsOperating), Strings.get(context, R.string.ImperativeRegulatedAgeIntegratingSpecifying));

                    // Cuts the text at the first '&', so "abc&x=1" becomes "abc"; text without '&'
                    // is left whole.
                    if (str.contains(String.valueOf('&'))) {
                        int index = str.indexOf('&');
                        str = str.substring(0, index);
                    }
                }
                // Runs even when EXTRA_TEXT was missing, in which case str is null.
                search(str, context);
            }
        }
    }

    /**
     * Resets a track's audio download state after its file is deleted, so its card shows the plain
     * download button again.
     */
    public void setDeleted(String trackId) {
        // Counts adapter positions; null entries are skipped but still counted, so i stays equal
        // to the item's position for notifyItemChanged.
        int i = 0;
        if (mRecyclerAdapter != null) {
            for (Track track : mRecyclerAdapter.mData) {
                if (track != null && track.id.equals(trackId)) {
                    track.progress = 0;
                    track.isBroken = false;
                    track.isDownloading = false;
                    track.isDownloaded = false;
                    track.isQueued = false;
                    track.filePath = null;
                    // Only the first track with this id is reset and refreshed.
                    mRecyclerAdapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Same as setDeleted, but for the video fields: progressVideo, isDownloadingVideo,
     * isDownloadedVideo, isQueuedVideo and filePathVideo.
     */
    public void setDeletedVideo(String trackId) {
        int i = 0;
        if (mRecyclerAdapter != null) {
            for (Track track : mRecyclerAdapter.mData) {
                if (track != null && track.id.equals(trackId)) {
                    track.progressVideo = 0;
                    track.isBroken = false;
                    track.isDownloadingVideo = false;
                    track.isDownloadedVideo = false;
                    track.isQueuedVideo = false;
                    track.filePathVideo = null;
                    mRecyclerAdapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Shows MainActivity's interstitial once a counter reaches its limit, and resets only the
     * counter that triggered it.
     */
    public void showInterstitialAd() {
        if (mContext == null) {
            return;
        }

        // Set on every call, even when no ad is shown here.
        MainActivity.skipInterAdOnNextResume = true;

        // The download limit of 20 is checked first; when both limits are reached, only
        // countDownload is reset, and countSearch keeps its value until a later call.
        if (countDownload > 0 && countDownload >= 20) {
            ((MainActivity) mContext).showPrimaryInter(false);
            countDownload = 0;
        }
        else if (countSearch >= 10) {
            ((MainActivity) mContext).showPrimaryInter(false);
            countSearch = 0;
        }
    }

    /**
     * Sends DownloadService the track at the given position and an action code; the queued buttons
     * use 9 for audio and 10 for video.
     */
    public void createIntentDownloadServiceAction(int position, Context context, int action) {
        Intent intent = new Intent(context, DownloadService.class);
        // getTrackAtIndex yields null when the position is at or past the end of mData, and that
        // null is what gets sent.
        intent.putExtra(Strings.get(mContext, R.string.DondiBrowsersMillBinaryAllen), mRecyclerAdapter.getTrackAtIndex(position));
        intent.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), action);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Fragment Lifecycle

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds Track objects to cards and acts as the click and long-click listener the holders pass
     * to the card, the audio button and the video button.
     */
    public class MyRecyclerViewAdapter
            extends RecyclerView.Adapter
            implements
            View.OnClickListener,
            View.OnLongClickListener {

        /**
         * The list shown, one Track per card; positions in it are the adapter positions used by
         * the tags and getLayoutPosition.
         */
        public final ArrayList<Track> mData = new ArrayList<>();

        public MyRecyclerViewAdapter() {
            // Positions, not item ids, identify cards, so refreshes go through position-based
            // notify calls.
            this.setHasStableIds(false);
        }

        //Return null because position has been show faster than data loaded!
        public Track getTrackAtIndex(int position) {
            // Any position at or past the end yields null, and onBindViewHolder then leaves the
            // card as it was.
            if (mData.size() > position) {
                return mData.get(position);
            } else return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            // The cast holds because onCreateViewHolder creates only ViewHolderRecycler.
            final ViewHolderRecycler holder = (ViewHolderRecycler) viewHolder;
            // Get item
            final Track track = getTrackAtIndex(position);
            if (track != null) {
                // Each button carries its position as a tag, which onLongClick reads back to find
                // the track.
                holder.cardView.setTag(position);
                holder.btnMp3.setTag(position);
                holder.btnMp4.setTag(position);
                holder.btnPreview.setTag(position);

                holder.txtTitle.setText(track.title);

                // The rating, truncated to int, is the bar's progress; a rating of exactly 0 hides
                // the bar but keeps its space (INVISIBLE, not GONE).
                holder.prgRate.setProgress((int) track.rating);
                if (track.rating == 0) {
                    holder.prgRate.setVisibility(View.INVISIBLE);
                } else {
                    holder.prgRate.setVisibility(View.VISIBLE);
                }

                // The view count appears after a label string and a space; an empty or null count
                // clears the text, so a recycled card doesn't show an old count.
                if (!StringUtils.isEmpty(track.viewCount)) {
                    holder.txtCount.setText(Strings.get(mContext, R.string.JimFiledCurveMachinebasedViewed) + " " + track.viewCount);
                }
                else {
                    holder.txtCount.setText("");
                }

                holder.txtDate.setText(track.published);

                // The adapter can bind before mContext has been set, so the activity is taken here
                // if needed.
                if (mContext == null) {
                    mContext = getActivity();
                }

                // No thumbnail link means a system warning icon, for local tracks too.
                if (track.thumbnailLink == null || track.thumbnailLink.isEmpty()) {
                    holder.imgThumb.setImageResource(android.R.drawable.stat_sys_warning);
                } else {
                    try {
                        // Local tracks take their art from the file's embedded picture, read from
                        // filePath.
                        if (track.isLocal) {
                            if (mContext == null) {
                                holder.imgThumb.setImageResource(R.mipmap.ic_launcher);
                            } else {
                                // One retriever per bind, released in the finally block whether
                                // reading succeeds or fails.
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                try {
                                mmr.setDataSource(mContext, Uri.parse(track.filePath));

                                byte[] albumArt = mmr.getEmbeddedPicture();
                                if (albumArt != null) {
                                    Bitmap songArt = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
                                    holder.imgThumb.setImageBitmap(songArt);
                                }

                                // The metadata duration is in milliseconds; for example "215000"
                                // becomes 215 seconds before formatting by
                                // VideoRetriever.getDurationString, and the result is stored back
                                // on the track.
                                track.duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (track.duration != null) {
                                    track.duration = VideoRetriever.getDurationString(Long.parseLong(track.duration) / 1000); //milliseconds to seconds
                                }
                                } finally {
                                    mmr.release();
                                }
                            }
                        }
                        else {
                            // Remote thumbnails load asynchronously with Picasso, and the launcher
                            // icon is shown if the load fails.
                            Picasso.get().load(track.thumbnailLink)
                                    .error(R.mipmap.ic_launcher)
                                    .into(holder.imgThumb);
                        }
                    }
                    catch (Exception e) {
                        // Any error while reading local metadata or starting the load falls back
                        // to the launcher icon.
                        holder.imgThumb.setImageResource(R.mipmap.ic_launcher);
                        e.printStackTrace();
                    }
                }

                holder.btnPreview.setVisibility(View.VISIBLE);

                // Three preview states: playing (isPreviewingMp3), preparing (isPreparingMp3) and
                // idle. The two active states use the preview background colour and show a string
                // resource in place of the duration.
                if (track.isPreviewingMp3) {
                    holder.cardView.setCardBackgroundColor(colorCardBackgroundPreview);
                    holder.btnPreview.setText(Strings.get(mContext, R.string.NameComputerdWikiversityClassified));
                    holder.prgPreview.setVisibility(View.GONE);
                    holder.txtDuration.setText(Strings.get(mContext, R.string.SomewhatLanguageFredWorld));
                } else {
                    // Details are made visible only while hidden and only when no converter has
                    // been tried (convertingWith is -1 and both result lists are empty), or when
                    // option_status is off.
                    if (holder.detailsLayout.getVisibility() != View.VISIBLE) {
                        if ((track.convertingWith == -1 && track.succeedWithConverter.size() == 0 && track.failedWithConverter.size() == 0) || !AppSettings.option_status) {
                            holder.detailsLayout.setVisibility(View.VISIBLE);
                            holder.txtDuration.setText(track.duration);
                        }
                    }

                    // While a preview is being prepared, the spinner is shown and brought above
                    // the other views of the card.
                    if (track.isPreparingMp3) {
                        holder.cardView.setCardBackgroundColor(colorCardBackgroundPreview);
                        holder.btnPreview.setText(Strings.get(mContext, R.string.CertainlyCodebreakingOughtredIncrementHis));
                        holder.prgPreview.setVisibility(View.VISIBLE);
                        holder.prgPreview.bringToFront();
                        holder.txtDuration.setText(Strings.get(mContext, R.string.SomewhatLanguageFredWorld));
                    } else {
                        // Idle state: normal background, no spinner and the real duration.
                        holder.cardView.setCardBackgroundColor(colorCardBackground);
                        holder.prgPreview.setVisibility(View.GONE);
                        holder.txtDuration.setText(track.duration);
                        holder.btnPreview.setText(Strings.get(mContext, R.string.SmartwatchDecisionUsesDecConcurrently));
                    }
                }

                // Tester users never have the audio buttons updated; the holder has already hidden
                // btnMp3 for them.
                boolean isTester = AppConfig.getInstance(mContext).isTester;

                if (!isTester) {
                    // Mp3 button
                    if (track.isDownloaded) {
                        // Only one of the three audio buttons is visible, chosen in priority
                        // order: downloaded, then queued, then downloading, then not started.
                        holder.btnMp3.setVisibility(View.GONE);
                        holder.btnMp3Queued.setVisibility(View.GONE);
                        holder.btnMp3Downloaded.setVisibility(View.VISIBLE);
                    } else if (track.isQueued) {
                        holder.btnMp3.setVisibility(View.GONE);
                        holder.btnMp3Queued.setVisibility(View.VISIBLE);
                        holder.btnMp3Downloaded.setVisibility(View.GONE);

                        holder.btnMp3Queued.setText(String.valueOf(Strings.get(mContext, R.string.CertainlyCodebreakingOughtredIncrementHis)));
                    } else if (track.isDownloading) {
                        // Visibility is switched only when the button isn't already showing, and
                        // the progress text below is updated on every bind.
                        if (holder.btnMp3Queued.getVisibility() != View.VISIBLE) {
                            holder.btnMp3.setVisibility(View.GONE);
                            holder.btnMp3Queued.setVisibility(View.VISIBLE);
                            holder.btnMp3Downloaded.setVisibility(View.GONE);
                        }

                        // Example: progress 42 shows the prefix string, a space, 42 and the suffix
                        // string.
                        holder.btnMp3Queued.setText(Strings.get(mContext, R.string.PaceDeniseCouldVon) + " " + track.progress + Strings.get(mContext, R.string.ProtectPatentBassettTinyEvery));
                    } else {
                        holder.btnMp3.setVisibility(View.VISIBLE);
                        holder.btnMp3Queued.setVisibility(View.GONE);
                        holder.btnMp3Downloaded.setVisibility(View.GONE);
                    }
                }

                // The video buttons use the same four-state rule with the video fields; when
                // isMp4ButtonEnabled is off, their visibility isn't changed here.
                if (AppSettings.isMp4ButtonEnabled) {
                    // Mp4 button
                    if (track.isDownloadedVideo) {
                        holder.btnMp4.setVisibility(View.GONE);
                        holder.btnMp4Queued.setVisibility(View.GONE);
                        holder.btnMp4Downloaded.setVisibility(View.VISIBLE);
                    } else if (track.isQueuedVideo) {
                        holder.btnMp4.setVisibility(View.GONE);
                        holder.btnMp4Queued.setVisibility(View.VISIBLE);
                        holder.btnMp4Downloaded.setVisibility(View.GONE);

                        holder.btnMp4Queued.setText(String.valueOf(Strings.get(mContext, R.string.CertainlyCodebreakingOughtredIncrementHis)));
                    } else if (track.isDownloadingVideo) {
                        if (holder.btnMp4Queued.getVisibility() != View.VISIBLE) {
                            holder.btnMp4.setVisibility(View.GONE);
                            holder.btnMp4Queued.setVisibility(View.VISIBLE);
                            holder.btnMp4Downloaded.setVisibility(View.GONE);
                        }

                        holder.btnMp4Queued.setText(Strings.get(mContext, R.string.PaceDeniseCouldVon) + " " + track.progressVideo + Strings.get(mContext, R.string.ProtectPatentBassettTinyEvery));
                    } else {
                        holder.btnMp4.setVisibility(View.VISIBLE);
                        holder.btnMp4Queued.setVisibility(View.GONE);
                        holder.btnMp4Downloaded.setVisibility(View.GONE);
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
            // Inflates one result card; the holder expects its root view to be a CardView.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.easecoordinateapplycommandrewiring, viewGroup, false);
            // The adapter is passed as both listeners, so the card and the buttons wired to it go
            // through this class's onClick and onLongClick.
            return new ViewHolderRecycler(view, mContext, this, this);
        }

        /**
         * Taps on a card do nothing here; tester users get a card click handler in the holder
         * instead.
         */
        @Override
        public void onClick(View v) {
        }

        /**
         * Long press on the audio or video button opens a choice dialog and returns true to
         * consume the press; any other view returns false.
         */
        @Override
        public boolean onLongClick(View v) {
            // Audio button: the dialog offers one entry per converter in Utils.getConverterOrder.
            if (v.getId() == R.id.showingmicrochiplinkage) {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();

                    final Track track = mRecyclerAdapter.getTrackAtIndex(position);

                    // The dialog appears only for tracks not yet downloaded, downloading or
                    // queued; the long press is consumed either way.
                    if (!track.isDownloaded && !track.isDownloading && !track.isQueued) {
                        AlertDialog.Builder builder;

                        // The number of entries equals the length of the converter order, and
                        // entry i shows i.
                        int count = Utils.getConverterOrder(v.getContext()).length;
                        String[] items = new String[count];

                        for (int i=0; i<count; i++) {
                            items[i] = Strings.get(v.getContext(), R.string.BcsEquivalenceQuillInstantManipulated) + " " + i + " " + Strings.get(v.getContext(), R.string.QualcommsComparativelyHardwarerelated);

                            // Entry 4 gets a different middle string from all the others.
                            if (i == 4) {
                                items[i] += Strings.get(v.getContext(), R.string.RequiredPrintersUnsourcedAutomotiveComparison);
                            }
                            else {
                                items[i] += Strings.get(v.getContext(), R.string.TraitsHadUltrabook);
                            }

                            items[i] += Strings.get(v.getContext(), R.string.CaptureElectricalSmallerBibcodeecsinak);
                        }

                        builder = new AlertDialog.Builder(v.getContext())
                                .setTitle(track.title);

                        // The tapped entry's index is sent as the converter choice with action 1,
                        // the same action code the plain audio button sends.
                        builder.setItems(items, (dialog, selected) -> {
                            //Start DownloadService
                            Intent intent1 = new Intent(mContext, DownloadService.class);

                            intent1.putExtra(Strings.get(mContext, R.string.DondiBrowsersMillBinaryAllen), track);
                            intent1.putExtra(Strings.get(mContext, R.string.ExpansionPhotographConsoleCivilisations), selected);

                            intent1.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), 1);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startService(intent1);
                            } else {
                                mContext.startService(intent1);
                            }
                        });

                        // Errors while showing the dialog, for example a view context that can no
                        // longer show windows, are printed and the press is still consumed.
                        builder.setCancelable(true);
                        AlertDialog alertDialog = builder.create();

                        try {
                            alertDialog.show();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }
            }
            else if (v.getId() == R.id.plotterpalmtopaboard) {
                // Video button: the tag is read without the type check used by the audio branch.
                int position = (int) v.getTag();

                final Track track = mRecyclerAdapter.getTrackAtIndex(position);

                AlertDialog.Builder builder;

                String[] items = {
                        Strings.get(v.getContext(), R.string.ConnectedNanoelectronicsUnesco),
                        Strings.get(v.getContext(), R.string.DecodingArthurReport),
                        Strings.get(v.getContext(), R.string.LargerRecognitionAthlonEnormouslySmartglasses)
                };

                builder = new AlertDialog.Builder(v.getContext())
                        .setTitle(track.title);

                builder.setItems(items, (dialog, selected) -> {
                    //Start DownloadService
                    Intent intent1 = new Intent(mContext, DownloadService.class);

                    intent1.putExtra(Strings.get(mContext, R.string.DondiBrowsersMillBinaryAllen), track);
                    // Maps choice 0 to 1080, choice 1 to 720 and any other choice to 1.
                    intent1.putExtra(Strings.get(mContext, R.string.PentiumsTorresCore), selected == 0 ? 1080 : selected == 1 ? 720 : 1);

                    // Action 2, the same code as a plain tap on the video button.
                    intent1.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), 2);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startService(intent1);
                    } else {
                        mContext.startService(intent1);
                    }
                });

                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();

                try {
                    alertDialog.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            // Returning false lets the card's long press continue to other handlers.
            return false;
        }

        /**
         * The count is the size of mData, so positions past it don't exist and getTrackAtIndex's
         * null check covers binding during changes.
         */
        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Finds a card's views, styles them once, and wires every button to DownloadService,
     * PlayerService or the preview logic, using getLayoutPosition to find the card's track at
     * click time.
     */
    public class ViewHolderRecycler extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The context given by onCreateViewHolder; it is used for tester checks, the rating
         * drawable and the showLyrics cast.
         */
        public final Context context;
        public final CardView cardView;
        public final ImageView imgThumb;
        public final AppCompatButton btnMp3;
        public final AppCompatButton btnMp3Queued;
        public final AppCompatButton btnMp3Downloaded;
        public final AppCompatButton btnMp4;
        public final AppCompatButton btnMp4Queued;
        public final AppCompatButton btnMp4Downloaded;
        public final AppCompatButton btnPreview;
        public final TextView txtCount;
        public final TextView txtDuration;
        public final TextView txtTitle;
        public final ProgressBar prgPreview;
        public final ProgressBar prgRate;
        public final TextView txtDate;
        public final LinearLayout detailsLayout;

        /**
         * Its root view must be a CardView, because it is cast directly.
         */
        public ViewHolderRecycler(View v, Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super(v);

            this.context = context;
            // Card taps and long presses go to the listeners passed in; for tester users the click
            // handler is replaced further down.
            cardView = (CardView) v;
            cardView.setOnClickListener(clickListener);
            cardView.setOnLongClickListener(longClickListener);

            imgThumb = v.findViewById(R.id.sendtimelineundercalled);
            btnMp3 = v.findViewById(R.id.showingmicrochiplinkage);
            btnMp3.setClickable(true);
            btnMp3.setLongClickable(true);
            // This long-click listener stays in place, so audio long presses reach the adapter's
            // converter dialog.
            btnMp3.setOnLongClickListener(longClickListener);

            btnMp3Queued = v.findViewById(R.id.tcpipmainframeseenprehistoriccovers);
            btnMp3Downloaded = v.findViewById(R.id.pldlastedgracepen);
            btnMp4 = v.findViewById(R.id.plotterpalmtopaboard);
            // Video long presses reach the adapter's quality dialog.
            btnMp4.setOnLongClickListener(longClickListener);
            btnMp4Queued = v.findViewById(R.id.bibcodesciambhgraceeck);
            btnMp4Downloaded = v.findViewById(R.id.increasinginternationalpromisegrouptrautman);
            btnPreview = v.findViewById(R.id.representedaisidc);
            prgPreview = v.findViewById(R.id.hererobertsmoth);
            btnPreview.setClickable(true);
            btnPreview.setLongClickable(true);
            // This listener is replaced by the preview long-click lambda set later in this
            // constructor, because a view keeps only one long-click listener.
            btnPreview.setOnLongClickListener(longClickListener);

            btnMp3.setAllCaps(false);
            btnMp3Queued.setAllCaps(false);
            btnMp3Downloaded.setAllCaps(false);
            btnMp4.setAllCaps(false);
            btnMp4Queued.setAllCaps(false);
            btnMp4Downloaded.setAllCaps(false);
            btnPreview.setAllCaps(false);

            btnMp3.setTypeface(AppSettings.awsomeFont);
            btnMp3Queued.setTypeface(AppSettings.awsomeFont);
            btnMp3Downloaded.setTypeface(AppSettings.awsomeFont);
            btnMp4.setTypeface(AppSettings.awsomeFont);
            btnMp4Queued.setTypeface(AppSettings.awsomeFont);
            btnMp4Downloaded.setTypeface(AppSettings.awsomeFont);
            btnPreview.setTypeface(AppSettings.awsomeFont);

            txtCount = v.findViewById(R.id.versatilemankindxxvislow);
            txtCount.setTypeface(AppSettings.awsomeFont);

            // Tints are applied only below Lollipop; index 1 goes to the two queued buttons and
            // index 0 to the rest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setBackgroundTintList(btnPreview, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp3, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp3Queued, ColorStateList.valueOf(colorsButton[1]));
                ViewCompat.setBackgroundTintList(btnMp3Downloaded, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp4, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp4Queued, ColorStateList.valueOf(colorsButton[1]));
                ViewCompat.setBackgroundTintList(btnMp4Downloaded, ColorStateList.valueOf(colorsButton[0]));
            }

            // The downloaded buttons' labels are built by formatting one string resource with two
            // others, the first of them also used as the matching download button's label.
            btnMp3Downloaded.setText(String.format(Strings.get(mContext, R.string.PressesHarnessedModelRealtimeProliferation), Strings.get(mContext, R.string.RomEnkeVectorsLynchPringlerverlag), Strings.get(mContext, R.string.SmartwatchDecisionUsesDecConcurrently)));
            btnMp4Downloaded.setText(String.format(Strings.get(mContext, R.string.PressesHarnessedModelRealtimeProliferation), Strings.get(mContext, R.string.BourneElecWorldEpldDebugger), Strings.get(mContext, R.string.SmartwatchDecisionUsesDecConcurrently)));
            btnMp3Queued.setText(String.valueOf(Strings.get(mContext, R.string.CertainlyCodebreakingOughtredIncrementHis)));
            btnMp4Queued.setText(String.valueOf(Strings.get(mContext, R.string.CertainlyCodebreakingOughtredIncrementHis)));

            btnMp3.setText(String.valueOf(Strings.get(mContext, R.string.RomEnkeVectorsLynchPringlerverlag)));
            btnMp4.setText(String.valueOf(Strings.get(mContext, R.string.BourneElecWorldEpldDebugger)));

            // Tester users get no download or preview buttons, and a card tap opens showLyrics.
            boolean isTester = AppConfig.getInstance(context).isTester;
            if (isTester) {
                btnMp3.setVisibility(View.GONE);
                btnMp4.setVisibility(View.GONE);
                btnPreview.setVisibility(View.GONE);

                // Replaces the card click listener set above.
                v.setOnClickListener(view -> {
                    showLyrics(getLayoutPosition());
                });
            }

            // Plays a downloaded audio file as a one-item offline playlist, using a fresh Track
            // that copies only id, title and filePath.
            btnMp3Downloaded.setOnClickListener(view -> {
                final Track track = mRecyclerAdapter.getTrackAtIndex(getLayoutPosition());

                // Throws if the position no longer has a track, because getTrackAtIndex returns
                // null.
                Track track2 = new Track(track.id);
                track2.title = track.title;
                track2.filePath = track.filePath;

                {
                    // PlayerService's static fields are filled before the service is started, so
                    // its PLAY action sees this playlist at index 0.
                    PlayerService.isOnlineStream = false;
                    PlayerService.tracks = new ArrayList<>();
                    PlayerService.tracks.add(track2);
                    PlayerService.sendPlayerTitle(mContext, track2.title);
                    PlayerService.currentPlayingIndex = 0;

                    Intent intent_download_service = new Intent(mContext, PlayerService.class);
                    intent_download_service.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), PlayerService.PLAY);
                    // Start index extra of 0, matching the one-item list.
                    intent_download_service.putExtra(Strings.get(mContext, R.string.IncompatibleCommercialSuppliesMauchly), 0);
                    mContext.startService(intent_download_service);
                }
            });

            // Tapping a queued audio button sends action 9 to DownloadService.
            btnMp3Queued.setOnClickListener(view -> {
                createIntentDownloadServiceAction(getLayoutPosition(), mContext, 9);
            });

            // Starts an audio download. The ad counter check runs first, and on devices without
            // enforced scoped storage the write permission is requested if it has been denied.
            btnMp3.setOnClickListener(view -> {
                showInterstitialAd();

                int position = getLayoutPosition();
                // Request code 3; the tap that asks for permission starts no download, so the user
                // must tap again after granting it.
                if (!Utils.isScopedStorageForced() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    // A missing track means no service start.
                    if (mRecyclerAdapter.getTrackAtIndex(position) != null) {
                        Intent intent = new Intent(mContext, DownloadService.class);
                        intent.putExtra(Strings.get(mContext, R.string.DondiBrowsersMillBinaryAllen), mRecyclerAdapter.getTrackAtIndex(position));
                        intent.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), 1);
                        // Started as a foreground service, unlike the video button below, which
                        // uses startService.
                        ContextCompat.startForegroundService(mContext, intent);
                    }
                }
            });

            // Same as the downloaded audio button, but it copies filePathVideo and sends PLAYVIDEO
            // with no index extra.
            btnMp4Downloaded.setOnClickListener(view -> {
                final Track track = mRecyclerAdapter.getTrackAtIndex(getLayoutPosition());

                // Throws when the position no longer has a track.
                Track track2 = new Track(track.id);
                track2.title = track.title;
                track2.filePathVideo = track.filePathVideo;

                {
                    PlayerService.isOnlineStream = false;
                    PlayerService.tracks = new ArrayList<>();
                    PlayerService.tracks.add(track2);
                    PlayerService.sendPlayerTitle(mContext, track2.title);
                    PlayerService.currentPlayingIndex = 0;

                    Intent intent_download_service = new Intent(mContext, PlayerService.class);
                    intent_download_service.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), PlayerService.PLAYVIDEO);
                    mContext.startService(intent_download_service);
                }
            });

            // Tapping a queued video button sends action 10.
            btnMp4Queued.setOnClickListener(view -> {
                createIntentDownloadServiceAction(getLayoutPosition(), mContext, 10);
            });

            // Same permission gate as the audio button, but the intent is sent even when the track
            // lookup gives null.
            btnMp4.setOnClickListener(view -> {
                showInterstitialAd();

                int position = getLayoutPosition();
                if (!Utils.isScopedStorageForced() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    // Action 2 is the video download code.
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.putExtra(Strings.get(mContext, R.string.DondiBrowsersMillBinaryAllen), mRecyclerAdapter.getTrackAtIndex(position));
                    intent.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), 2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startService(intent);
                    } else {
                        mContext.startService(intent);
                    }
                }
            });

            // A tap previews the audio, and a second tap on the same card stops it (see
            // playTrackPreviewAt).
            btnPreview.setOnClickListener(view -> {

                try {
                    playTrackPreviewAt(getLayoutPosition(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // A long press previews as video; tester users get false, so the press isn't consumed.
            btnPreview.setOnLongClickListener(view -> {
                try {
                    boolean isTesterUser = AppConfig.getInstance(view.getContext()).isTester;
                    if (isTesterUser) {
                        return false;
                    }

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Writing 11 moves the preview counter past 4, so the fifth-preview snackbar
                    // in playTrackPreviewAt can't show afterwards: audio previews then count 11,
                    // 12, and so on.
                    editor.putInt(Strings.get(mContext, R.string.VariousCapabilityDirectGiving), 11);
                    editor.apply();

                    // Passes false, so this preview runs the PLAYVIDEO branch and doesn't bump the
                    // counter.
                    playTrackPreviewAt(getLayoutPosition(), false);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            });

            // Tapping the thumbnail opens showLyrics for this card.
            imgThumb.setOnClickListener(view -> {
                showLyrics(getLayoutPosition());
            });

            // These views are looked up after the listeners are wired; none of the lambdas above
            // uses them.
            txtDuration = v.findViewById(R.id.stickfrancoisline);
            txtTitle = v.findViewById(R.id.leowrittennumericaldeniseintegrates);
            prgRate = v.findViewById(R.id.fairbassetthoweverdistribute);
            // The rating bar's drawable is built by Utils for the current theme.
            prgRate.setProgressDrawable(Utils.createDrawable(context, AppSettings.gTheme));
            txtDate = v.findViewById(R.id.faggintransistorisedmozillacreatedkelvin);
            detailsLayout = v.findViewById(R.id.welllorenzenabledblock);
        }

        /**
         * Starts a preview of the track at this position, or stops it if this position is already
         * previewing, and switches PlayerService to the new track.
         */
        public void playTrackPreviewAt(int position, boolean isMp3) {
            // Toggle off: a second tap on the playing card stops the player and clears the active
            // position without starting anything.
            if (currentPreviewingTrackPosition == position) {
                // If the player exists but isn't set to play, the current playId goes into
                // cancelLoadingId, presumably so that a pending load is not played once ready.
                if (PlayerService.player != null && !PlayerService.player.getPlayWhenReady()) {
                    PlayerService.cancelLoadingId.add(PlayerService.playId);
                }

                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).stopPlayer();
                }
                currentPreviewingTrackPosition = -1;
                return;
            } else {
                // Switching cards: the player is stopped before the new preview starts.
                if (currentPreviewingTrackPosition > -1) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).stopPlayer();
                    }
                }
            }

            // Non-tester users keep a preview count in default shared preferences under a
            // string-resource key.
            boolean isTester = AppConfig.getInstance(mContext).isTester;
            if (!isTester) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Only audio previews add to the stored count; video previews read it and leave it
                // unchanged.
                int playCount = sharedPref.getInt(Strings.get(mContext, R.string.VariousCapabilityDirectGiving), 0);

                if (isMp3) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt(Strings.get(mContext, R.string.VariousCapabilityDirectGiving), playCount + 1);
                    editor.apply();

                    // Compares the value read before the increment, so the snackbar appears on the
                    // fifth audio preview (stored 4, written 5) and stays up for 10000 ms.
                    if (playCount == 4) {
                        Utils.ShowSnackbarNotification(getView(), String.format(Strings.get(mContext, R.string.ThatRadiofrequencyRecentSpringer), Strings.get(mContext, R.string.ConstantlyPeopleNotebookErasable)), 10000, Strings.get(mContext, R.string.TransactionsSoonAvoid));
                    }
                }
            }

            // Recorded before the track lookup, so a later failure still leaves this position as
            // the active one.
            currentPreviewingTrackPosition = position;

            // A null track here throws inside the try blocks below; the catch then touches the
            // same null track.
            final Track track = mRecyclerAdapter.getTrackAtIndex(position);

            // Audio preview: the card is marked as previewing before the service starts, so the UI
            // shows the playing state at once.
            if (isMp3) {
                try {
                    track.isPreviewingMp3 = true;
                    track.isPreparingMp3 = false;
                    Utils.notifyDatasetChanged(mRecyclerAdapter, position);

                    PlayerService.isOnlineStream = true;
                    PlayerService.tracks = new ArrayList<>();
                    Intent intent = new Intent(mContext, PlayerService.class);

                    // Local tracks are played offline with the whole result list as the playlist,
                    // in adapter order.
                    if (track.isLocal) {
                        PlayerService.isOnlineStream = false;
                        // The same extra the downloaded-audio button sets to 0, here set to this
                        // card's layout position, which matches the playlist index because items
                        // are added in order; this branch doesn't set currentPlayingIndex or send
                        // a title.
                        intent.putExtra(Strings.get(mContext, R.string.IncompatibleCommercialSuppliesMauchly), getLayoutPosition());
                        // Local track: the whole list becomes the playlist
                        for (int i=0; i<mRecyclerAdapter.getItemCount(); i++) {
                            PlayerService.tracks.add(mRecyclerAdapter.getTrackAtIndex(i));
                        }
                    } else {
                        // Remote tracks are streamed as a one-item playlist at index 0, with their
                        // title sent to the player.
                        PlayerService.tracks.add(track);
                        PlayerService.currentPlayingIndex = 0;
                        PlayerService.sendPlayerTitle(mContext, track.title);
                    }

                    // PLAY is sent in both cases; isOnlineStream tells local from streamed.
                    intent.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), PlayerService.PLAY);
                    mContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    // On failure the card returns to idle; currentPreviewingTrackPosition still
                    // holds this position.
                    track.isPreviewingMp3 = false;
                    track.isPreparingMp3 = false;
                    Utils.notifyDatasetChanged(mRecyclerAdapter, position);
                }
            }
            else {
                // Video preview: a one-item online playlist started with PLAYVIDEO.
                try {
                    // Uses the same isPreviewingMp3 flag as the audio branch, so the card shows
                    // the same playing state.
                    track.isPreviewingMp3 = true;
                    track.isPreparingMp3 = false;
                    Utils.notifyDatasetChanged(mRecyclerAdapter, position);
                    PlayerService.isOnlineStream = true;
                    PlayerService.tracks = new ArrayList<>();
                    PlayerService.tracks.add(track);
                    PlayerService.currentPlayingIndex = 0;
                    PlayerService.sendPlayerTitle(mContext, track.title);

                    Intent intent = new Intent(mContext, PlayerService.class);
                    intent.putExtra(Strings.get(mContext, R.string.VideogameKeepRetainsJump), PlayerService.PLAYVIDEO);
                    mContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    track.isPreviewingMp3 = false;
                    track.isPreparingMp3 = false;
                    Utils.notifyDatasetChanged(mRecyclerAdapter, position);
                }
            }
        }

        /**
         * Sends the card's title to MainActivity.openSettings, adding the channel title when the
         * title is short.
         */
        public void showLyrics(int position) {
            if (mContext == null) {
                return;
            }
            if (mRecyclerAdapter.getTrackAtIndex(position) == null) {
                return;
            }

            String title = mRecyclerAdapter.getTrackAtIndex(position).title;
            // Splits on single spaces. "Hello World" gives 2 words, so the query becomes "Hello
            // World " plus the channel title, while "A B C" is sent as it is.
            String[] words = title.split(" ");
            // Uses the holder's own context for the cast, not mContext, which was only
            // null-checked above.
            if (words.length <= 2) {
                // Short title: add the channel title to the query
                ((MainActivity) context).openSettings(mRecyclerAdapter.getTrackAtIndex(position).title + " " + mRecyclerAdapter.getTrackAtIndex(position).channelTitle);
            }
            else {
                ((MainActivity) context).openSettings(mRecyclerAdapter.getTrackAtIndex(position).title);
            }
        }

        /**
         * Empty handler; the constructor gives the views the adapter's listeners or lambdas
         * instead.
         */
        @Override
        public void onClick(View view) {

        }

        /**
         * Returns false, so nothing is consumed if this handler is ever registered.
         */
        @Override
        public boolean onLongClick(View view) {

            return false;
        }
    }
}
