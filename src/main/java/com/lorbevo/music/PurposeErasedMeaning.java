/*
 * Shows search results as a scrolling list of cards inside a fragment and turns presses on each
 * card into service requests. A retriever is asked for results on a new search, on text shared to
 * the host activity, or when scrolling reaches the end of the list. The results live in the
 * adapter's mData list, and onBindViewHolder draws each row from the item's flags. Card buttons
 * start, queue or play downloads through OxideModuleBoth intents and start previews through
 * LanguagessomeApplicationsUnitedSpringerVolumes, whose static tracks, index and stream flag are
 * set here before each start. Search and download counters decide when the host activity is asked
 * for an interstitial, and a shared handler drives the countdown dialogs.
 */
package com.lorbevo.music;

import static com.lorbevo.music.CognitiveTediousMuseePatternbasedCommissioned.skipInterAdOnNextResume;
import static com.lorbevo.music.EstablishmentPortsInsteadVector.get;
import static com.lorbevo.music.LanguagessomeApplicationsUnitedSpringerVolumes.sendPlayerTitle;
import static com.lorbevo.music.LargeCreationArxivcsEducationCalculators.awsomeFont;
import static com.lorbevo.music.LargeCreationArxivcsEducationCalculators.gTheme;
import static com.lorbevo.music.LargeCreationArxivcsEducationCalculators.isMp4ButtonEnabled;
import static com.lorbevo.music.ScannerPassivationArmvaProfessionsOther.getDurationString;
import static com.lorbevo.music.TransistorResistorsMacmillan.ShowSnackbarNotification;
import static com.lorbevo.music.TransistorResistorsMacmillan.createDrawable;
import static com.lorbevo.music.TransistorResistorsMacmillan.notifyDatasetChanged;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.widget.Button;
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
 * Fragment that owns the result list, its adapter and its view holders; both inner classes read
 * and write this fragment's fields (mContext, handler, wait_seconds, mRecyclerAdapter,
 * currentPreviewingTrackPosition) directly.
 */
public class PurposeErasedMeaning extends Fragment implements TouchscreenWorldwideKilby {

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the countdown runnables run through it, and onDestroy clears it.
     */
    public final Handler handler = new Handler();
    /**
     * Set to the host activity in onAttach and replaced by the context passed to search; many
     * casts to CognitiveTediousMuseePatternbasedCommissioned rely on it being that activity.
     */
    public Context mContext;
    /**
     * ViewHolderRecycler reads indexes 0 and 1 as button tints; onAttach replaces this three-entry
     * default with the array returned by GetColorsForTheme.
     */
    public int[] colorsButton = new int[]{Color.LTGRAY, Color.LTGRAY, Color.LTGRAY};
    /**
     * Card colour for rows in their normal state; it stays white until onAttach loads the theme
     * colour.
     */
    public int colorCardBackground = Color.WHITE;
    /**
     * Card colour for rows that are previewing or preparing a preview.
     */
    public int colorCardBackgroundPreview = Color.WHITE;

    public SearchView mSearchView;
    public SearchManager searchManager;

    /**
     * Position of the row whose preview is playing, or -1 for none; playTrackPreviewAt toggles it
     * and onPreviewAudioFailed resets it.
     */
    public int currentPreviewingTrackPosition = -1;
    /**
     * Seconds left on the countdown dialog; both download buttons share it, and it is reset to 10
     * each time a dialog opens, so the starting 15 is overwritten before any tick reads it.
     */
    public int wait_seconds = 15;
    /**
     * Searches since the last interstitial; search increments it and showInterstitialAd resets it
     * at 10 or more.
     */
    public int countSearch = 0;
    /**
     * Checked before countSearch in showInterstitialAd, with a threshold of 20.
     */
    public int countDownload = 0;
    public MyRecyclerViewAdapter mRecyclerAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * Refreshed from the layout manager on every scroll event and used only for the end-of-list
     * test.
     */
    public int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * While true, the scroll listener sends no further next-page requests; the scroll listener is
     * the only code here that sets it.
     */
    public boolean loadingNextPage = false;
    /**
     * Last non-null query; it becomes the activity title and the text placed in the search view.
     */
    public String lastSearch = "";
    /**
     * Created lazily by whichever of onCreate, onCreateView or search runs first with it still
     * null, always with this fragment, a context and the tester flag.
     */
    public ScannerPassivationArmvaProfessionsOther retriever;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity from getActivity is kept rather than the context argument, so later casts
        // to the activity type work.
        mContext = getActivity();
        // Two attribute and fallback-colour pairs are passed, giving the two tints that
        // ViewHolderRecycler reads as colorsButton[0] and colorsButton[1].
        colorsButton = TransistorResistorsMacmillan.GetColorsForTheme(mContext, new int[]{R.attr.colorPrimaryDark, R.attr.customAttrColorPrimaryLight}, new int[]{R.color.customColorPrimaryDark, R.color.customColorPrimaryLight}, gTheme);

        // Only one attribute is passed here, so the single colour is taken from index 0.
        colorCardBackground = TransistorResistorsMacmillan.GetColorsForTheme(mContext, new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white}, gTheme)[0];

        colorCardBackgroundPreview = TransistorResistorsMacmillan.GetColorsForTheme(mContext, new int[]{R.attr.customAttrColorPrimaryLight}, new int[]{android.R.color.white}, gTheme)[0];

    }

    /**
     * Asks the host activity for an interstitial once one counter reaches its threshold, then
     * resets only that counter. The download counter is checked first: with countDownload 20 and
     * countSearch 12, only countDownload drops to 0, and countSearch keeps 12 for the next call. A
     * null context returns before the static flag is touched.
     */
    public final void showInterstitialAd() {
        if (mContext == null) return;
        // Set on every call that has a context, whether or not an interstitial is then shown.
        skipInterAdOnNextResume = true;
        // The >= 20 test already implies > 0, so the effective threshold is 20.
        if (countDownload > 0 && countDownload >= 20) {
            ((CognitiveTediousMuseePatternbasedCommissioned) mContext).showPrimaryInter(false);
            countDownload = 0;
        } else if (countSearch >= 10) {
            ((CognitiveTediousMuseePatternbasedCommissioned) mContext).showPrimaryInter(false);
            countSearch = 0;
        }
    }

    /**
     * Needs mContext, which onAttach sets because it runs before onCreate; getSystemService is
     * called on it directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The superclass gets null instead of the saved bundle; any exception it throws is
            // printed and creation continues.
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without this call the fragment gets no onCreateOptionsMenu callback and the search item
        // never appears.
        setHasOptionsMenu(true);

        searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);

        // Creating the retriever here means it exists before onCreateView registers the scroll
        // listener that calls it.
        if (retriever == null)
            retriever = new ScannerPassivationArmvaProfessionsOther(this, mContext, NaturalAbstractionErased.getInstance(mContext).isTester);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.konradelectrochemicalserasoncommercial, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.cardcountercorpscivilisations);
        // The list size changes as pages arrive, so fixed size is off.
        recyclerView.setHasFixedSize(false);
        // With no item animator, the frequent notifyItemChanged calls for progress and preview
        // state redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        if (mRecyclerAdapter == null)
            mRecyclerAdapter = new MyRecyclerViewAdapter();

        mLayoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Child count, item count and first visible position together tell whether the
                // last item is on screen.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Paging starts when the visible rows reach the end: with 20 items, 8 visible and
                // the first visible at 12, 8 + 12 = 20 >= 20, so a request is made.
                if (!loadingNextPage && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Lists of 10 items or fewer never ask for another page, so a short result set
                    // does not trigger paging.
                    if (totalItemCount > 10) {
                        loadingNextPage = true;
                        // Called with a null query and false, unlike search, which passes its
                        // query and true.
                        retriever.retrieve(null, false);
                    }
                }
            }
        });

        // Covers the case where onCreate did not leave a retriever in place.
        if (retriever == null)
            retriever = new ScannerPassivationArmvaProfessionsOther(this, mContext, NaturalAbstractionErased.getInstance(mContext).isTester);

        // Runs on every view creation, so a share intent still on the activity is searched again
        // whenever the view is rebuilt.
        searchFromShare(mContext);

        return v;
    }

    /**
     * Runs a retrieval with the given query and counts it toward the search interstitial. A null
     * query still triggers retrieval but keeps the previous lastSearch. Starting from countSearch
     * 0, the tenth call raises it to 10, and if countDownload is below 20 that call asks for the
     * interstitial and resets the count to 0.
     */
    public void search(final String search, final Context context) {
        // The passed context replaces mContext, so later casts, intents and string lookups use it.
        mContext = context;
        if (search != null)
            lastSearch = search;

        if (retriever == null)
            retriever = new ScannerPassivationArmvaProfessionsOther(this, context, NaturalAbstractionErased.getInstance(context).isTester);

        // true marks a fresh search, in contrast to the false used for next-page requests.
        retriever.retrieve(search, true);

        countSearch++;
        showInterstitialAd();
    }

    /**
     * Reads text from an ACTION_SEND intent on the host activity, replaces one resource string
     * with another, keeps the part before the first '&' and searches with it. For example, shared
     * text of the form "a&b" reaches search as "a" after the replacement. A send intent without
     * text still calls search with null, which repeats retrieval without changing lastSearch.
     */
    public void searchFromShare(final Context context) {
        String result;
        // Without an activity there is no intent to read, so nothing happens.
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        if (intent == null) return;

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            result = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (result != null) {
                // Both strings come from resources; every occurrence of the first is replaced
                // before the '&' cut.
                result = result.replace(get(context, R.string.FingersMiniSirRegular), get(context, R.string.SpeedsStephenSolelyAlanExhibition));
                // String.valueOf('&') is "&", so this checks for the character before cutting at
                // its first index.
                if (result.contains(String.valueOf('&')))
                    result = result.substring(0, result.indexOf('&'));
            }
            search(result, context);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending runnable and message, including any countdown tick
        // still queued.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the search menu item, titles the activity from lastSearch, and, when the list is
     * empty and the activity was not opened by a share, either runs a first default search or
     * opens the search input.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.eniaccontrollerreservations, menu);

        // The title is changed only when the context is the expected activity type; other contexts
        // skip it.
        if (mContext instanceof CognitiveTediousMuseePatternbasedCommissioned) {
            try {
                // isEmpty is true for both null and "", so either gives the app name as title.
                if (StringUtils.isEmpty(lastSearch))
                    ((CognitiveTediousMuseePatternbasedCommissioned) mContext).setTitle(get(mContext, R.string.app_name));
                else
                    ((CognitiveTediousMuseePatternbasedCommissioned) mContext).setTitle(lastSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Normally set in onCreate; this covers a menu built while it is still null.
        if (searchManager == null)
            searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);

        final MenuItem searchItem = menu.findItem(R.id.marksrobotregardjoemechanicalelectromechanical);

        // get the SearchView and set the searchable configuration
        try {
            // A null item or an action view of another type throws here, and the catch sets
            // mSearchView to null so the fallback listener below is used.
            mSearchView = (SearchView) searchItem.getActionView();

            mSearchView.setIconifiedByDefault(true);
            mSearchView.setFocusable(true);

            // The activity's component name selects the searchable configuration that the search
            // manager holds for that activity.
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((CognitiveTediousMuseePatternbasedCommissioned) mContext).getComponentName()));
            mSearchView.setQueryRefinementEnabled(true);
            mSearchView.setQueryHint(get(mContext, R.string.DecReachedKahngProEvolution));
            // false fills in the previous query without submitting it.
            mSearchView.setQuery(lastSearch, false);
        } catch (Exception e) {
            mSearchView = null;
            e.printStackTrace();
        }

        if (mSearchView == null) {
            try {
                // Fallback when no search view exists: pressing the item calls the activity's
                // onSearchRequested and returns its result as the handled flag.
                searchItem.setOnMenuItemClickListener((MenuItem.OnMenuItemClickListener)
                        item -> (((CognitiveTediousMuseePatternbasedCommissioned) mContext).onSearchRequested()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = null;
        Activity activity = getActivity();
        if (activity != null)
            intent = activity.getIntent();

        // Only an empty list triggers the automatic search or focus below, so rebuilding the menu
        // over existing results changes nothing.
        if (mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() == 0) {
            // A null intent or a share action leaves things alone; shares are searched by
            // searchFromShare. An intent with a null action falls through to the else branch.
            if (intent == null || (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND))) {
                // Do nothing;
            } else {
                try {
                    // On the first run with no search yet, the default query from resources is
                    // searched. Once a search has run and the list is still empty, the search view
                    // is expanded and focused, or the activity's search is opened when there is no
                    // view.
                    if (countSearch == 0)
                        search(get(mContext, R.string.LorenzBerryIdeasTopics), mContext);
                    else if (mSearchView != null) {
                        mSearchView.setIconified(false);
                        mSearchView.requestFocusFromTouch();
                    } else {
                        ((CognitiveTediousMuseePatternbasedCommissioned) mContext).onSearchRequested();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the results in mData and binds each one to a ViewHolderRecycler. The adapter itself is
     * passed to every holder as both click and long-click listener, so onLongClick tells the
     * buttons apart by view id.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

        /**
         * List positions here are the ones stored in view tags and looked up through
         * getLayoutPosition.
         */
        public final ArrayList<BibcodenaturmBudgetComputeInsulating> mData = new ArrayList<>();

        public MyRecyclerViewAdapter() {
            setHasStableIds(false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.partlyprincetonraul, parent, false);

            // The same adapter instance is passed as both listener types.
            return new ViewHolderRecycler(itemView, mContext, this, this);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Returns null when the index is at or past the end, for example index 5 in a 5-item list.
         * A negative index passes the size check and reaches mData.get.
         */
        public BibcodenaturmBudgetComputeInsulating getTrackAtIndex(int index) {
            if (mData.size() > index)
                return mData.get(index);

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holderG, int position) {
            ViewHolderRecycler holder = (ViewHolderRecycler) holderG;

            BibcodenaturmBudgetComputeInsulating SC = getTrackAtIndex(position);

            // A null item leaves the recycled view exactly as it was.
            if (SC == null) return;

            // The position is stored on the card and on each button, and onLongClick reads it back
            // to find the item.
            holder.cardView.setTag(position);

            holder.btnMp3.setTag(position);
            holder.btnMp4.setTag(position);
            holder.btnPreview.setTag(position);

            holder.txtTitle.setText(SC.title);
            // The rating is truncated to int for the bar; a rating of 0 uses INVISIBLE, which
            // hides the bar but keeps its space.
            holder.prgRate.setProgress((int) SC.rating);
            if (SC.rating == 0) {
                holder.prgRate.setVisibility(View.INVISIBLE);
            } else {
                holder.prgRate.setVisibility(View.VISIBLE);
            }

            // A non-empty view count gets a resource prefix and a space; null or empty gives blank
            // text.
            if (!StringUtils.isEmpty(SC.viewCount))
                holder.txtCount.setText(get(mContext, R.string.AsccharvardFrankfurtDecemberComplex) + " " + SC.viewCount);
            else
                holder.txtCount.setText("");

            holder.txtDate.setText(SC.published);

            // Binding can run before mContext is set, so the activity is used as a fallback.
            if (mContext == null) mContext = getActivity();

            // The link only has to be non-empty; local items then read their artwork and duration
            // from filePath instead of the link.
            if (SC.thumbnailLink != null && !SC.thumbnailLink.isEmpty()) {
                try {
                    if (SC.isLocal) {
                        if (mContext == null) {
                            holder.imgThumb.setImageResource(R.mipmap.ic_launcher);
                        } else {
                            // The metadata read happens on the binding thread on every bind of a
                            // local item.
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                            mediaMetadataRetriever.setDataSource(mContext, Uri.parse(SC.filePath));

                            byte[] bytes = mediaMetadataRetriever.getEmbeddedPicture();
                            // When there is no embedded picture, the image view is not changed
                            // here.
                            if (bytes != null)
                                holder.imgThumb.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));

                            // Duration metadata is milliseconds as text; for example "215000"
                            // becomes 215000 / 1000 = 215 seconds for getDurationString, and the
                            // item's duration field is overwritten with the formatted value. Text
                            // that is not a number throws, and the outer catch shows the launcher
                            // icon.
                            SC.duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (SC.duration != null) {
                                SC.duration = getDurationString(Long.parseLong(SC.duration) / 1000);
                            }
                            } finally {
                                // Released in finally, so a failing setDataSource still frees the
                                // retriever before the outer catch runs.
                                mediaMetadataRetriever.release();
                            }
                        }
                    } else {
                        // Picasso loads asynchronously and shows the launcher icon if loading
                        // fails.
                        Picasso.get().load(SC.thumbnailLink).error(R.mipmap.ic_launcher).into(holder.imgThumb);
                    }
                } catch (Exception e) {
                    holder.imgThumb.setImageResource(R.mipmap.ic_launcher);
                    e.printStackTrace();
                }
            } else {
                // An item with no thumbnail link shows the system warning icon.
                holder.imgThumb.setImageResource(android.R.drawable.stat_sys_warning);
            }

            holder.btnPreview.setVisibility(View.VISIBLE);
            // A playing preview gets the preview colour, the stop-style label, a hidden spinner
            // and a fixed duration text instead of the item's duration.
            if (SC.isPreviewingMp3) {
                holder.cardView.setCardBackgroundColor(colorCardBackgroundPreview);
                holder.btnPreview.setText(get(mContext, R.string.PublicNotionallyDrumTelephoneInstruct));
                holder.prgPreview.setVisibility(View.GONE);
                holder.txtDuration.setText(get(mContext, R.string.SimpleDrdosPotentiallyAlgorithmsConsiderably));
            } else {
                // detailsLayout is only ever made visible here. It stays hidden while
                // option_status is set and the item has convertingWith other than -1 or any
                // recorded converter successes or failures.
                if (holder.detailsLayout.getVisibility() != View.VISIBLE) {
                    if ((SC.convertingWith != -1 || SC.succeedWithConverter.size() != 0 || SC.failedWithConverter.size() != 0) && LargeCreationArxivcsEducationCalculators.option_status) {
                        // Do Nothing;
                    } else {
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        holder.txtDuration.setText(SC.duration);
                    }
                }

                // A preview that is preparing shows the spinner on top of the button and the same
                // fixed duration text as a playing one.
                if (SC.isPreparingMp3) {
                    holder.cardView.setCardBackgroundColor(colorCardBackgroundPreview);
                    holder.btnPreview.setText(get(mContext, R.string.SpendNeedSupersededMitHans));
                    holder.prgPreview.setVisibility(View.VISIBLE);
                    holder.prgPreview.bringToFront();
                    holder.txtDuration.setText(get(mContext, R.string.SimpleDrdosPotentiallyAlgorithmsConsiderably));
                } else {
                    // The idle state resets the colour, spinner, duration and label, so a reused
                    // row loses any preview look.
                    holder.cardView.setCardBackgroundColor(colorCardBackground);
                    holder.prgPreview.setVisibility(View.GONE);
                    holder.txtDuration.setText(SC.duration);
                    holder.btnPreview.setText(get(mContext, R.string.NetworkingPracticalDoll));
                }
            }

            final boolean isTester = NaturalAbstractionErased.getInstance(mContext).isTester;
            // The audio button group is updated unless the tester flag is set, and the video
            // button group only when isMp4ButtonEnabled is set.
            if (!isTester) {
                // Checks run in order downloaded, queued, downloading, idle; if several flags are
                // true, the first one wins.
                if (SC.isDownloaded) {
                    holder.btnMp3.setVisibility(View.GONE);
                    holder.btnMp3Queued.setVisibility(View.GONE);
                    holder.btnMp3Downloaded.setVisibility(View.VISIBLE);
                } else if (SC.isQueued) {
                    holder.btnMp3.setVisibility(View.GONE);
                    holder.btnMp3Queued.setVisibility(View.VISIBLE);
                    holder.btnMp3Downloaded.setVisibility(View.GONE);
                    holder.btnMp3Queued.setText(String.valueOf(get(mContext, R.string.SpendNeedSupersededMitHans)));
                } else if (SC.isDownloading) {
                    // The buttons are switched only when the queued button is not yet visible;
                    // later progress updates change only its text.
                    if (holder.btnMp3Queued.getVisibility() != View.VISIBLE) {
                        holder.btnMp3.setVisibility(View.GONE);
                        holder.btnMp3Queued.setVisibility(View.VISIBLE);
                        holder.btnMp3Downloaded.setVisibility(View.GONE);
                    }
                    // Text is prefix, space, progress and suffix; for example progress 42 gives
                    // prefix + " 42" + suffix.
                    holder.btnMp3Queued.setText(get(mContext, R.string.ColingeRaulKytheraOverEmail) + " " + SC.progress + get(mContext, R.string.UnbakedPriceDirectors));
                } else {
                    holder.btnMp3.setVisibility(View.VISIBLE);
                    holder.btnMp3Queued.setVisibility(View.GONE);
                    holder.btnMp3Downloaded.setVisibility(View.GONE);
                }
            }

            // When this static switch is off, the video buttons keep whatever state the holder or
            // a previous bind left them in.
            if (isMp4ButtonEnabled) {
                if (SC.isDownloadedVideo) {
                    holder.btnMp4.setVisibility(View.GONE);
                    holder.btnMp4Queued.setVisibility(View.GONE);
                    holder.btnMp4Downloaded.setVisibility(View.VISIBLE);
                } else if (SC.isQueuedVideo) {
                    holder.btnMp4.setVisibility(View.GONE);
                    holder.btnMp4Queued.setVisibility(View.VISIBLE);
                    holder.btnMp4Downloaded.setVisibility(View.GONE);
                    holder.btnMp4Queued.setText(String.valueOf(get(mContext, R.string.SpendNeedSupersededMitHans)));
                } else if (SC.isDownloadingVideo) {
                    if (holder.btnMp4Queued.getVisibility() != View.VISIBLE) {
                        holder.btnMp4.setVisibility(View.GONE);
                        holder.btnMp4Queued.setVisibility(View.VISIBLE);
                        holder.btnMp4Downloaded.setVisibility(View.GONE);
                    }
                    holder.btnMp4Queued.setText(get(mContext, R.string.ColingeRaulKytheraOverEmail) + " " + SC.progressVideo + get(mContext, R.string.UnbakedPriceDirectors));
                } else {
                    holder.btnMp4.setVisibility(View.VISIBLE);
                    holder.btnMp4Queued.setVisibility(View.GONE);
                    holder.btnMp4Downloaded.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Dispatches by view id. The audio button opens a list of converter choices and the video
         * button a list of three options; each choice starts OxideModuleBoth with the item and the
         * chosen value. Returns true when handled, so no click follows; long presses on the card
         * match neither id and return false.
         */
        @Override
        public boolean onLongClick(final View v) {
            if (v.getId() == R.id.torpedovolumesleounesco) {
                // If the tag is missing or not an Integer, this branch ends without returning and
                // the method returns false.
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int tag = (Integer) v.getTag();
                    BibcodenaturmBudgetComputeInsulating SC = mRecyclerAdapter.getTrackAtIndex(tag);
                    // An item already downloaded, downloading or queued gets no dialog, but the
                    // long press is still consumed.
                    if (SC.isDownloaded || SC.isDownloading || SC.isQueued) {
                        // Do nothing
                    } else {
                        // One dialog row per entry in the converter order array.
                        int bitRateOptions = TransistorResistorsMacmillan.getConverterOrder(v.getContext()).length;
                        String[] rateArray = new String[bitRateOptions];
                        for (int i = 0; i < bitRateOptions; i++) {
                            // Each label is a prefix, a space, the 0-based index, a space, then a
                            // middle string between two resource strings; only index 4 uses the
                            // alternate middle string. With 6 entries, rows 0 to 3 and 5 share the
                            // default string and row 4 has the other.
                            rateArray[i] = get(v.getContext(), R.string.PurelyRevolutionizingRequired) + " " + i + " " + get(v.getContext(), R.string.HumancomputerZurichDioxide) + get(v.getContext(), i == 4 ? R.string.MessageRetrievedSpeedPersonalDocumenta : R.string.RevolutionTinyDrivingDominant) + get(v.getContext(), R.string.OutputBaldiContainedNoiseSeen);
                        }

                        // The pressed row's 0-based index is sent as the second extra, and 1 goes
                        // under the third key, the same value the audio button's click sends.
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext()).setTitle(SC.title).setItems(rateArray, (dialog, item) -> {
                            Intent intent = new Intent(mContext, OxideModuleBoth.class);
                            intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), SC);
                            intent.putExtra(get(mContext, R.string.HarwellPowerRebuildSophisticatedCoombs), item);
                            intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startService(intent);
                            } else {
                                mContext.startService(intent);
                            }
                        }).setCancelable(true);

                        // Failures in show are caught and printed, leaving the long press
                        // consumed.
                        Dialog alert = builder.create();

                        try {
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            } else if (v.getId() == R.id.establishedhoweverdisambiguationthose) {
                int tag = (Integer) v.getTag();
                BibcodenaturmBudgetComputeInsulating SC = mRecyclerAdapter.getTrackAtIndex(tag);

                // Exactly three rows, so the tapped index is 0, 1 or 2.
                String[] rateArray = new String[]{get(v.getContext(), R.string.IdeaAdditionComputationalAnyNearly), get(v.getContext(), R.string.AnotherConsolesPostArpanet), get(v.getContext(), R.string.JapanFatherIsoFabricatedWhereas)};

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext()).setTitle(SC.title).setItems(rateArray, (dialog, item) -> {
                    Intent intent = new Intent(mContext, OxideModuleBoth.class);
                    intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), SC);
                    // Row 0 sends 1080, row 1 sends 720, and row 2 sends 1.
                    intent.putExtra(get(mContext, R.string.InaccurateDemonstratingAreLacked), item == 0 ? 1080 : (item == 1 ? 720 : 1));
                    // 2 under the third key matches what the video button's click sends.
                    intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startService(intent);
                    } else {
                        mContext.startService(intent);
                    }
                }).setCancelable(true);

                Dialog alert = builder.create();

                try {
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(final View v) {

        }
    }

    /**
     * Finds each row view once, sets fonts, tints and fixed labels, and attaches handlers that
     * look up the item with getLayoutPosition when pressed, so they follow the row after it moves.
     * Final fields assigned near the end of the constructor are read only by those handlers, which
     * run later.
     */
    public class ViewHolderRecycler extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final LinearLayout detailsLayout;
        public final CardView cardView;
        public final Context c;
        public final TextView txtTitle;
        public final TextView txtDate;
        public final TextView txtCount;
        public final TextView txtDuration;
        public final ImageView imgThumb;

        public final AppCompatButton btnMp3;
        public final AppCompatButton btnMp3Queued;
        public final AppCompatButton btnMp3Downloaded;
        public final AppCompatButton btnMp4;
        public final AppCompatButton btnMp4Queued;
        public final AppCompatButton btnMp4Downloaded;
        public final AppCompatButton btnPreview;

        public final ProgressBar prgPreview, prgRate;

        public ViewHolderRecycler(View itemView, Context cxt, View.OnClickListener CL, View.OnLongClickListener LC) {
            super(itemView);
            // Kept for the tester check, the rating drawable and the casts in showLyrics.
            c = cxt;

            // The row layout's root must be a CardView, or this cast throws.
            cardView = (CardView) itemView;
            cardView.setOnClickListener(CL);
            cardView.setOnLongClickListener(LC);

            imgThumb = itemView.findViewById(R.id.behindcontrollergirls);

            btnMp3 = itemView.findViewById(R.id.torpedovolumesleounesco);
            btnMp3.setClickable(true);
            btnMp3.setLongClickable(true);
            // Long presses on the audio button reach the adapter's onLongClick, which opens the
            // converter choice dialog.
            btnMp3.setOnLongClickListener(LC);

            btnMp3Queued = itemView.findViewById(R.id.kilowattsrapidflowavailable);
            btnMp3Downloaded = itemView.findViewById(R.id.lowerendarrayrandom);

            btnMp4 = itemView.findViewById(R.id.establishedhoweverdisambiguationthose);
            // Long presses on the video button reach the adapter's onLongClick, which opens the
            // three-option dialog.
            btnMp4.setOnLongClickListener(LC);

            btnMp4Queued = itemView.findViewById(R.id.measurementwolfftinyembarrassingly);
            btnMp4Downloaded = itemView.findViewById(R.id.givenporatquizaugustfound);

            btnPreview = itemView.findViewById(R.id.macintoshspringerverlagmonographspreadsheettransistorized);
            prgPreview = itemView.findViewById(R.id.windowslaptopexampledecipherment);
            btnPreview.setClickable(true);
            btnPreview.setLongClickable(true);
            // This listener is replaced further down in this constructor, so the preview long
            // press uses that later lambda.
            btnPreview.setOnLongClickListener(LC);

            btnMp3.setAllCaps(false);
            btnMp3Queued.setAllCaps(false);
            btnMp3Downloaded.setAllCaps(false);

            btnMp4.setAllCaps(false);
            btnMp4Queued.setAllCaps(false);
            btnMp4Downloaded.setAllCaps(false);

            btnPreview.setAllCaps(false);

            btnMp3.setTypeface(awsomeFont);
            btnMp3Queued.setTypeface(awsomeFont);
            btnMp3Downloaded.setTypeface(awsomeFont);

            btnMp4.setTypeface(awsomeFont);
            btnMp4Queued.setTypeface(awsomeFont);
            btnMp4Downloaded.setTypeface(awsomeFont);

            btnPreview.setTypeface(awsomeFont);

            txtCount = itemView.findViewById(R.id.frequentlycalledgerard);
            txtCount.setTypeface(awsomeFont);

            // Background tints are applied only below API 21; index 0 tints normal buttons and
            // index 1 tints the queued ones.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setBackgroundTintList(btnPreview, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp3, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp3Queued, ColorStateList.valueOf(colorsButton[1]));
                ViewCompat.setBackgroundTintList(btnMp3Downloaded, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp4, ColorStateList.valueOf(colorsButton[0]));
                ViewCompat.setBackgroundTintList(btnMp4Queued, ColorStateList.valueOf(colorsButton[1]));
                ViewCompat.setBackgroundTintList(btnMp4Downloaded, ColorStateList.valueOf(colorsButton[0]));
            }

            // The format string takes two resource strings, the audio label and the label shared
            // with the preview button.
            btnMp3Downloaded.setText(String.format(get(mContext, R.string.CerfStoredprogramBibcodesciambsRobertsShockleys), get(mContext, R.string.EstimatesBecauseLarryAnsi), get(mContext, R.string.NetworkingPracticalDoll)));

            btnMp4Downloaded.setText(String.format(get(mContext, R.string.CerfStoredprogramBibcodesciambsRobertsShockleys), get(mContext, R.string.PerformEntireLeoDrdosTasks), get(mContext, R.string.NetworkingPracticalDoll)));

            btnMp3Queued.setText(String.valueOf(get(mContext, R.string.SpendNeedSupersededMitHans)));

            btnMp4Queued.setText(String.valueOf(get(mContext, R.string.SpendNeedSupersededMitHans)));

            btnMp3.setText(String.valueOf(get(mContext, R.string.EstimatesBecauseLarryAnsi)));

            btnMp4.setText(String.valueOf(get(mContext, R.string.PerformEntireLeoDrdosTasks)));

            // Tester mode hides the download and preview buttons and makes a tap on the row open
            // showLyrics.
            if (NaturalAbstractionErased.getInstance(c).isTester) {
                btnMp3.setVisibility(View.GONE);
                btnMp4.setVisibility(View.GONE);
                btnPreview.setVisibility(View.GONE);
                itemView.setOnClickListener(view -> {
                    showLyrics(getLayoutPosition());
                });
            }

            // Plays a saved audio file: a new item carries only the id, title and filePath,
            // becomes the single entry of the player's static tracks at index 0 with streaming
            // off, and the player service starts with PLAY and 0 under the second key.
            btnMp3Downloaded.setOnClickListener(v -> {
                BibcodenaturmBudgetComputeInsulating SC = mRecyclerAdapter.getTrackAtIndex(getLayoutPosition());

                BibcodenaturmBudgetComputeInsulating downloadedSC = new BibcodenaturmBudgetComputeInsulating(SC.id);
                downloadedSC.title = SC.title;
                downloadedSC.filePath = SC.filePath;

                LanguagessomeApplicationsUnitedSpringerVolumes.isOnlineStream = false;

                LanguagessomeApplicationsUnitedSpringerVolumes.tracks = new ArrayList<>();
                LanguagessomeApplicationsUnitedSpringerVolumes.tracks.add(downloadedSC);
                sendPlayerTitle(mContext, downloadedSC.title);

                LanguagessomeApplicationsUnitedSpringerVolumes.currentPlayingIndex = 0;

                Intent myIntent = new Intent(mContext, LanguagessomeApplicationsUnitedSpringerVolumes.class);
                myIntent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), LanguagessomeApplicationsUnitedSpringerVolumes.PLAY);
                myIntent.putExtra(get(mContext, R.string.GreatCiteLackPrice), 0);

                mContext.startService(myIntent);
            });

            btnMp3Queued.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, OxideModuleBoth.class);
                // Sends the item with 9 under the third key; the audio button's click and long
                // press send 1.
                intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(getLayoutPosition()));
                intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 9);
                mContext.startService(intent);
            });

            // Counts toward the interstitial first. When scoped storage is not forced and write
            // permission is denied, only a permission request with request code 3 is made, and the
            // press must be repeated after granting. Otherwise the admobDisabled flag chooses
            // between a countdown dialog whose dismissal starts the download and a direct
            // foreground start.
            btnMp3.setOnClickListener(v -> {
                showInterstitialAd();

                // Captured now because the dialog path starts the download seconds later, when the
                // holder may show a different row.
                final int layoutPosition = getLayoutPosition();
                final Context context = mContext;
                if (!TransistorResistorsMacmillan.isScopedStorageForced() && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((CognitiveTediousMuseePatternbasedCommissioned) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
                } else {
                    CognitiveTediousMuseePatternbasedCommissioned activity = (CognitiveTediousMuseePatternbasedCommissioned) context;
                    if (activity.admobDisabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // the download starts once the countdown dialog is dismissed
                        builder.setOnDismissListener(dialogInterface -> {
                            Intent intent = new Intent(context, OxideModuleBoth.class);
                            // The item is looked up again at dismissal with the saved position, so
                            // it is whatever is at that position then.
                            intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(layoutPosition));
                            intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 1);
                            context.startService(intent);
                        });
                        // The dialog cannot be cancelled, and its positive button is disabled
                        // below, so only the countdown's dismiss closes it.
                        builder.setCancelable(false);
                        builder.setTitle(get(context, R.string.EdgarContrastsSophisticated));
                        builder.setMessage(get(context, R.string.RepeatedlyHalfNotesCoordinateController));
                        builder.setPositiveButton(get(context, android.R.string.ok), null);
                        final AlertDialog alertDialog = builder.create();
                        // Ticks once a second: while wait_seconds is above 0 it shows the value on
                        // the button and decrements it; at 0 it dismisses, firing the dismiss
                        // listener. Starting at 10, the button shows 10 down to 1, and the
                        // eleventh tick, about 11 seconds after showing, dismisses.
                        Runnable countdown = new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                if (wait_seconds <= 0) {
                                    alertDialog.dismiss();
                                } else {
                                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    b.setText(get(context, android.R.string.ok) + get(mContext, R.string.HumancomputerZurichDioxide) + wait_seconds + get(mContext, R.string.OutputBaldiContainedNoiseSeen));
                                    wait_seconds--;
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        };
                        // A finishing activity returns before the dialog is shown, so nothing is
                        // started.
                        if (activity.isFinishing()) {
                            return;
                        }
                        alertDialog.show();
                        // getButton returns the button only once the dialog is shown, so this must
                        // come after show.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        // Reset before the first tick is posted, because the field is shared and
                        // may hold 0 from an earlier dialog.
                        wait_seconds = 10;
                        handler.postDelayed(countdown, 1000);
                    } else if (mRecyclerAdapter.getTrackAtIndex(layoutPosition) != null) {
                        Intent intent = new Intent(context, OxideModuleBoth.class);
                        intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(layoutPosition));
                        intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 1);
                        ContextCompat.startForegroundService(context, intent);
                    }
                }
            });

            // Plays a saved video: a new item carries the id, title and filePathVideo as the
            // player's only track at index 0, with streaming off and PLAYVIDEO; unlike the audio
            // version, no index extra is sent.
            btnMp4Downloaded.setOnClickListener(view -> {
                BibcodenaturmBudgetComputeInsulating SC = mRecyclerAdapter.getTrackAtIndex(getLayoutPosition());

                BibcodenaturmBudgetComputeInsulating downloadedSC = new BibcodenaturmBudgetComputeInsulating(SC.id);
                downloadedSC.title = SC.title;
                downloadedSC.filePathVideo = SC.filePathVideo;

                LanguagessomeApplicationsUnitedSpringerVolumes.isOnlineStream = false;

                LanguagessomeApplicationsUnitedSpringerVolumes.tracks = new ArrayList<>();
                LanguagessomeApplicationsUnitedSpringerVolumes.tracks.add(downloadedSC);
                sendPlayerTitle(mContext, downloadedSC.title);

                LanguagessomeApplicationsUnitedSpringerVolumes.currentPlayingIndex = 0;

                Intent myIntent = new Intent(mContext, LanguagessomeApplicationsUnitedSpringerVolumes.class);
                myIntent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), LanguagessomeApplicationsUnitedSpringerVolumes.PLAYVIDEO);

                mContext.startService(myIntent);
            });

            btnMp4Queued.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, OxideModuleBoth.class);
                // Sends the item with 10 under the third key, the video counterpart of the 9 sent
                // by the queued audio button.
                intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(getLayoutPosition()));
                intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 10);
                mContext.startService(intent);
            });

            // Same permission and countdown flow as the audio button, with 2 under the third key;
            // the direct path uses startService and has no item null check.
            btnMp4.setOnClickListener(v -> {
                showInterstitialAd();

                final int layoutPosition = getLayoutPosition();
                final Context context = mContext;
                if (!TransistorResistorsMacmillan.isScopedStorageForced() && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((CognitiveTediousMuseePatternbasedCommissioned) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
                } else {
                    CognitiveTediousMuseePatternbasedCommissioned activity = (CognitiveTediousMuseePatternbasedCommissioned) context;
                    if (activity.admobDisabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // the download starts once the countdown dialog is dismissed
                        builder.setOnDismissListener(dialogInterface -> {
                            Intent intent = new Intent(context, OxideModuleBoth.class);
                            intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(layoutPosition));
                            intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 2);
                            context.startService(intent);
                        });
                        builder.setCancelable(false);
                        builder.setTitle(get(context, R.string.EdgarContrastsSophisticated));
                        builder.setMessage(get(context, R.string.RepeatedlyHalfNotesCoordinateController));
                        builder.setPositiveButton(get(context, android.R.string.ok), null);
                        final AlertDialog alertDialog = builder.create();
                        Runnable countdown = new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                if (wait_seconds <= 0) {
                                    alertDialog.dismiss();
                                } else {
                                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    b.setText(get(context, android.R.string.ok) + get(mContext, R.string.HumancomputerZurichDioxide) + wait_seconds + get(mContext, R.string.OutputBaldiContainedNoiseSeen));
                                    wait_seconds--;
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        };
                        if (activity.isFinishing()) {
                            return;
                        }
                        alertDialog.show();
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        wait_seconds = 10;
                        handler.postDelayed(countdown, 1000);
                    } else {
                        Intent intent = new Intent(context, OxideModuleBoth.class);
                        intent.putExtra(get(mContext, R.string.TranscendentalLeftDroveInvented), mRecyclerAdapter.getTrackAtIndex(layoutPosition));
                        intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), 2);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }
                }
            });
            // A press on preview plays audio; any exception is printed.
            btnPreview.setOnClickListener(v -> {
                try{
                    playTrackPreviewAt(getLayoutPosition(), true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
            // Replaces the adapter listener set earlier, so long presses on preview never reach
            // the adapter's onLongClick. In tester mode it returns false. Otherwise it stores 11
            // in the preview counter, which is past 5, so later audio taps count up from 11 and
            // never show the snackbar, and then plays the video preview.
            btnPreview.setOnLongClickListener(view -> {
                try {
                    if(NaturalAbstractionErased.getInstance(view.getContext()).isTester)return false;
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(get(mContext, R.string.OperateColingeExplosionHughes), 11).apply();
                    playTrackPreviewAt(getLayoutPosition(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            });

            // Tapping the thumbnail opens showLyrics for the row, in any mode.
            imgThumb.setOnClickListener(v -> showLyrics(getLayoutPosition()));

            txtDuration = itemView.findViewById(R.id.decodingopenbunchvalves);

            txtTitle = itemView.findViewById(R.id.foundinterconnectedmans);

            prgRate = itemView.findViewById(R.id.rewiringhalacytasks);
            // The rating bar's drawable comes from the holder's context and the current theme.
            prgRate.setProgressDrawable(createDrawable(c, gTheme));

            txtDate = itemView.findViewById(R.id.groupscopelandoccupyishangohence);
            detailsLayout = itemView.findViewById(R.id.actversatilitylisted);
        }


        /**
         * Toggles a preview. Pressing the row already previewing stops the player and clears the
         * position; pressing another row stops any current preview first, marks this row as
         * previewing and starts the player service. isClickedOnAudio true plays audio, where local
         * items load the whole list; false plays video for this item only.
         */
        public void playTrackPreviewAt(final int index, final boolean isClickedOnAudio) {
            if (currentPreviewingTrackPosition == index) {
                // When a player exists but is not set to play, the current playId goes into
                // cancelLoadingId before stopping.
                if (LanguagessomeApplicationsUnitedSpringerVolumes.player != null && !LanguagessomeApplicationsUnitedSpringerVolumes.player.getPlayWhenReady()) {
                    LanguagessomeApplicationsUnitedSpringerVolumes.cancelLoadingId.add(LanguagessomeApplicationsUnitedSpringerVolumes.playId);
                }

                if (mContext instanceof CognitiveTediousMuseePatternbasedCommissioned) {
                    ((CognitiveTediousMuseePatternbasedCommissioned) mContext).stopPlayer();
                }
                currentPreviewingTrackPosition = -1;
                return;
            } else if (currentPreviewingTrackPosition > -1 && mContext instanceof CognitiveTediousMuseePatternbasedCommissioned) {
                ((CognitiveTediousMuseePatternbasedCommissioned) mContext).stopPlayer();
            }

            if (!NaturalAbstractionErased.getInstance(mContext).isTester) {
                // Counts audio preview taps in default shared preferences, skipped in tester mode.
                // Starting from 0, the fifth tap saves 5 and shows a 10000 ms snackbar; every
                // later value skips it.
                int pos = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(get(mContext, R.string.OperateColingeExplosionHughes), 0);
                if (isClickedOnAudio) {
                    pos++;
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(get(mContext, R.string.OperateColingeExplosionHughes), pos).apply();
                    if (pos == 5) {
                        ShowSnackbarNotification(getView(), String.format(get(mContext, R.string.FormMaxNeuchatelGivenBell), get(mContext, R.string.RouteAllNavigationalLargescale)), 10000, get(mContext, R.string.RunningSawDavis), null);
                    }
                }
            }

            // Set before the service starts, so a second press on the same row is taken as a stop.
            currentPreviewingTrackPosition = index;

            BibcodenaturmBudgetComputeInsulating SC = mRecyclerAdapter.getTrackAtIndex(index);

            if (isClickedOnAudio) {
                try {
                    // Flags are set and the row redrawn before the service starts, so the preview
                    // state shows at once.
                    SC.isPreviewingMp3 = true;
                    SC.isPreparingMp3 = false;
                    notifyDatasetChanged(mRecyclerAdapter, index);

                    LanguagessomeApplicationsUnitedSpringerVolumes.isOnlineStream = true;
                    LanguagessomeApplicationsUnitedSpringerVolumes.tracks = new ArrayList<>();
                    Intent intent = new Intent(mContext, LanguagessomeApplicationsUnitedSpringerVolumes.class);
                    // Local items turn streaming off, load every list item in order into the
                    // player and pass the holder's own position under the second key;
                    // currentPlayingIndex and the title are left to the player.
                    if (SC.isLocal) {
                        LanguagessomeApplicationsUnitedSpringerVolumes.isOnlineStream = false;
                        intent.putExtra(get(mContext, R.string.GreatCiteLackPrice), getLayoutPosition());
                        for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                            LanguagessomeApplicationsUnitedSpringerVolumes.tracks.add(mRecyclerAdapter.getTrackAtIndex(i));
                        }
                    } else {
                        // Remote items become the player's only track at index 0, and the title is
                        // sent right away.
                        LanguagessomeApplicationsUnitedSpringerVolumes.tracks.add(SC);
                        LanguagessomeApplicationsUnitedSpringerVolumes.currentPlayingIndex = 0;
                        sendPlayerTitle(mContext, SC.title);
                    }
                    intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), LanguagessomeApplicationsUnitedSpringerVolumes.PLAY);
                    mContext.startService(intent);
                } catch (Exception e) {
                    // On any failure the flags are cleared and the row redrawn, so it leaves the
                    // preview state.
                    e.printStackTrace();
                    SC.isPreparingMp3 = false;
                    SC.isPreviewingMp3 = false;
                    notifyDatasetChanged(mRecyclerAdapter, index);
                }
            } else {
                // Video path: the item is loaded as the only streaming track at index 0 and the
                // service gets PLAYVIDEO.
                try {
                    SC.isPreviewingMp3 = true;
                    SC.isPreparingMp3 = false;
                    notifyDatasetChanged(mRecyclerAdapter, index);

                    LanguagessomeApplicationsUnitedSpringerVolumes.isOnlineStream = true;
                    LanguagessomeApplicationsUnitedSpringerVolumes.tracks = new ArrayList<>();
                    LanguagessomeApplicationsUnitedSpringerVolumes.tracks.add(SC);
                    LanguagessomeApplicationsUnitedSpringerVolumes.currentPlayingIndex = 0;
                    sendPlayerTitle(mContext, SC.title);
                    Intent intent = new Intent(mContext, LanguagessomeApplicationsUnitedSpringerVolumes.class);
                    intent.putExtra(get(mContext, R.string.TimesharingPresentsElectricalFilmEnke), LanguagessomeApplicationsUnitedSpringerVolumes.PLAYVIDEO);
                    mContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    SC.isPreparingMp3 = false;
                    SC.isPreviewingMp3 = false;
                    notifyDatasetChanged(mRecyclerAdapter, index);
                }
            }
        }

        /**
         * Calls the activity's openSettings with text built from the row's item. Titles that split
         * on single spaces into at most two parts get a space and channelTitle appended: "Hello
         * World" becomes "Hello World " plus channelTitle, while "A B C" is sent unchanged. It
         * returns early without a context or an item.
         */
        public final void showLyrics(final int pos) {
            if (mContext == null)
                return;

            if (mRecyclerAdapter.getTrackAtIndex(pos) == null)
                return;

            if (mRecyclerAdapter.getTrackAtIndex(pos).title.split(" ").length <= 2) {
                ((CognitiveTediousMuseePatternbasedCommissioned) c).openSettings(mRecyclerAdapter.getTrackAtIndex(pos).title + " " + mRecyclerAdapter.getTrackAtIndex(pos).channelTitle);
            } else {
                ((CognitiveTediousMuseePatternbasedCommissioned) c).openSettings(mRecyclerAdapter.getTrackAtIndex(pos).title);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Finds the first list item whose id equals the given one, clears its preview flags and the
     * preview position, and redraws it. Only the id of the argument is used, so it may be a
     * different instance from the one in the list. The redraw uses the item's index field, which
     * must equal its list position to refresh the right row.
     */
    public void onPreviewAudioFailed(final BibcodenaturmBudgetComputeInsulating SC) {
        if (mRecyclerAdapter != null) {
            String id = SC.id;
            BibcodenaturmBudgetComputeInsulating found = null;
            for (BibcodenaturmBudgetComputeInsulating track : mRecyclerAdapter.mData) {
                if (track.id.equals(id)) {
                    found = track;
                    break;
                }
            }

            if (found != null) {
                found.isPreparingMp3 = false;
                found.isPreviewingMp3 = false;

                currentPreviewingTrackPosition = -1;
                notifyDatasetChanged(mRecyclerAdapter, found.index);
            }
        }
    }

    /**
     * Resets the audio download state of the first item with the given id and redraws it by list
     * position. Null entries are skipped but still counted, so i always equals the current
     * position.
     */
    public void setDeleted(final String id) {
        if (mRecyclerAdapter != null) {
            int i = 0;
            for (BibcodenaturmBudgetComputeInsulating SC : mRecyclerAdapter.mData) {
                if (SC != null) {
                    if (SC.id.equals(id)) {
                        SC.progress = 0;

                        // isBroken is shared with the video state, so this reset also clears it
                        // for video.
                        SC.isBroken = false;
                        SC.isDownloading = false;
                        SC.isDownloaded = false;
                        SC.isQueued = false;
                        SC.filePath = null;

                        mRecyclerAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Video counterpart of setDeleted: clears the video progress, flags and path of the first item
     * with the id, counting null entries so i stays equal to the position.
     */
    public void setDeletedVideo(final String id) {
        if (mRecyclerAdapter != null) {
            int i = 0;
            for (BibcodenaturmBudgetComputeInsulating SC : mRecyclerAdapter.mData) {
                if (SC != null) {
                    if (SC.id.equals(id)) {
                        SC.progressVideo = 0;

                        SC.isBroken = false;
                        SC.isDownloadingVideo = false;
                        SC.isDownloadedVideo = false;
                        SC.isQueuedVideo = false;
                        SC.filePathVideo = null;
                        mRecyclerAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Hides a progress bar in the host activity's layout. Any failure, such as mContext not being
     * that activity or the view being absent, is caught and printed.
     */
    public final void hideProgressBar() {
        try {
            ((ProgressBar) ((CognitiveTediousMuseePatternbasedCommissioned) mContext).findViewById(R.id.palgenerationperform)).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
