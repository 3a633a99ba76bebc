/*
 * Shows the download list as cards in a RecyclerView and turns taps on each card into retry,
 * cancel, delete or play actions. A background thread reads three lists from
 * MatricesHoweverLessPrincipalRepeatedly (getCursorDownloads, showCursorVideoDownloads and
 * getBrokenDownloads) and posts them in that order into the adapter's mData on the UI thread.
 * Click handlers in the view holder do one of three things: send a copy of the row to the
 * FactsTranslatedBell service to retry or cancel, delete files and store rows on worker threads,
 * or hand a playlist to SolveVanConditionerCde through its static fields. Theme colours are read
 * in onAttach and must be set before any holder is built.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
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
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * A fragment holding one DownloadListAdapterRecycler that lives as long as the fragment. The
 * adapter is created in onCreate and attached to each new RecyclerView in onCreateView, so the
 * rows survive view recreation.
 */
public class MarksNetworkedGiantContentiousDatabase extends Fragment {

  public RecyclerView mRecyclerView;
  public DownloadListAdapterRecycler mRecyclerAdapter;
  /**
   * The host activity, taken in onAttach and null until then. It is read from the loader thread
   * and from the click handlers, and several handlers cast it to QuarterShorterInterpreted.
   */
  public FragmentActivity mContext;
  /**
   * Registered in a field initializer, so registration happens while the fragment is constructed,
   * before it is created, as the Activity Result API requires. Each result is forwarded to the
   * static onActivityResultSaf.
   */
  public ActivityResultLauncher<Intent> activityResultRequestSAF =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult result) {
              MarksNetworkedGiantContentiousDatabase.onActivityResultSaf(
                  MarksNetworkedGiantContentiousDatabase.this, result);
            }
          });
  /**
   * Defaults that apply only if onAttach has not run. onAttach overwrites all four from the
   * current theme, and each holder copies them when it is built, so later changes do not reach
   * existing cards.
   */
  public int colorDeleteButton = Color.GRAY;
  public int colorDeleteButtonText = Color.BLACK;
  public int colorRetryButton = Color.GRAY;
  public int colorCardBackground = Color.WHITE;

  /**
   * Keeps access to a folder picked through ACTION_OPEN_DOCUMENT_TREE. Nothing happens unless
   * three things hold: the result is RESULT_OK, the device runs API 21 or later, and the returned
   * URI starts with the prefix string resource AnalyticalHalfFailure. When the fragment is no
   * longer attached, the context falls back to App.appContext.
   */
  public static void onActivityResultSaf(
      MarksNetworkedGiantContentiousDatabase marksNetworkedGiantContentiousDatabase,
      ActivityResult result) {
    Context context = marksNetworkedGiantContentiousDatabase.getContext();
    if (context == null) {
      context = App.appContext;
    }
    if (result.getResultCode() == Activity.RESULT_OK) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Uri uri = null;
        if (result.getData() != null) {
          uri = result.getData().getData();
        }
        if (uri != null
            && uri.toString()
                .startsWith(DocumentaImagePentiumAddingJournal.get(context,
                    R.string.AnalyticalHalfFailure))) {
          // Grants the app's own package read and write access, then takes a persistable grant
          // with the same flags, so the access is kept after the process restarts.
          context.grantUriPermission(
              context.getPackageName(),
              uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          final int takeFlags =
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
          context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
      }
    }
  }

  /**
   * Creates the adapter on the first call. It starts a thread running fillListToAdapter when the
   * adapter is empty or clear is true. An empty load leaves the count at zero, so every later call
   * with clear false loads again.
   */
  public void initAdapter(boolean clear) {
    if (mRecyclerAdapter == null) {
      mRecyclerAdapter = new DownloadListAdapterRecycler();
    }
    if (mRecyclerAdapter.getItemCount() == 0 || clear) {
      // The load queries the store and checks files on disk, so it runs off the main thread. The
      // loader posts each list change back with runOnUiThread.
      Thread t = new Thread(this::fillListToAdapter);
      t.start();
    }
  }

  /**
   * Resolves the four card colours for DeviceDeliveredStatementChange.gTheme. Each call passes one
   * attribute and one fallback colour resource and keeps element 0 of the returned array. This
   * must finish before holders are built, because ViewHolderRecycler reads these fields in its
   * constructor.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // getActivity is used instead of the context argument so that mContext has the
    // FragmentActivity type that fillListToAdapter needs for runOnUiThread.
    mContext = getActivity();
    int aColor[] =
        App.GetColorsForTheme(
            mContext,
            new int[] {R.attr.customAttrBtnDeleteColor},
            new int[] {R.color.customColorBtnDelete},
            DeviceDeliveredStatementChange.gTheme);
    colorDeleteButton = aColor[0];
    aColor =
        App.GetColorsForTheme(
            mContext,
            new int[] {R.attr.customAttrBtnDeleteTextColor},
            new int[] {R.color.customColorTextPrimaryWhite},
            DeviceDeliveredStatementChange.gTheme);
    colorDeleteButtonText = aColor[0];
    aColor =
        App.GetColorsForTheme(
            mContext,
            new int[] {R.attr.colorPrimaryDark},
            new int[] {R.color.customColorBtnNormal},
            DeviceDeliveredStatementChange.gTheme);
    colorRetryButton = aColor[0];
    aColor =
        App.GetColorsForTheme(
            mContext,
            new int[] {R.attr.customAttrColorBackgrounds},
            new int[] {android.R.color.white},
            DeviceDeliveredStatementChange.gTheme);
    colorCardBackground = aColor[0];
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The superclass receives null instead of savedInstanceState, so it restores no saved state.
    // Any exception it throws is printed and swallowed, so initAdapter still runs.
    try {
      super.onCreate(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    initAdapter(false);
  }

  /**
   * Hides the soft keyboard whenever the menu is built. When the host is a
   * QuarterShorterInterpreted, it also sets the host's title from the app_name resource; a failure
   * in setTitle is only printed.
   */
  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    App.hideKeyboard(getActivity());

    if (mContext instanceof QuarterShorterInterpreted) {
      try {
        ((QuarterShorterInterpreted) mContext)
            .setTitle(DocumentaImagePentiumAddingJournal.get(mContext, R.string.app_name));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflates the list layout and attaches the shared adapter to the new RecyclerView.
    // initAdapter is called here only if onCreate did not leave an adapter behind.
    View view =
        inflater.inflate(
            R.layout.navigationmaintincrementwolfscalar, container, false);
    if (mRecyclerAdapter == null) {
      initAdapter(false);
    }
    mRecyclerView =
        view.findViewById(
            R.id.calendarcleanerbranchingproportionpanel);
    // A fling that enters SETTLING is stopped at once, so the list halts as soon as the finger
    // lifts instead of gliding on.
    mRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
              recyclerView.stopScroll();
            }
          }
        });
    // With no item animator, notify calls redraw rows without change animations. setHasFixedSize
    // tells RecyclerView that content changes do not resize the RecyclerView itself.
    mRecyclerView.setItemAnimator(null);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mRecyclerAdapter);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reloads once each time the flag is raised. The flag is a boolean preference stored under the
    // key resource AblePatchManagementCheckeredAnticipated. When it is true, a full reload starts
    // and the key is removed with apply, so later resumes do not reload until something sets the
    // flag again.
    final SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(mContext);
    boolean update =
        sharedPreferences.getBoolean(
            DocumentaImagePentiumAddingJournal.get(
                mContext, R.string.AblePatchManagementCheckeredAnticipated),
            false);
    if (update) {
      initAdapter(true);
      sharedPreferences
          .edit()
          .remove(
              DocumentaImagePentiumAddingJournal.get(
                  mContext, R.string.AblePatchManagementCheckeredAnticipated))
          .apply();
    }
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
   * Binds mData to download cards. fillListToAdapter numbers the download list and the broken list
   * from 0 separately, so rows of different kinds can share an idx. For that reason remove,
   * removeVideo and findById also check the video flag or the video path.
   */
  public class DownloadListAdapterRecycler extends RecyclerView.Adapter {

    /**
     * Changed only on the UI thread, through the posts from fillListToAdapter. It is not final
     * because the loader replaces this reference with the list returned by the store.
     */
    public ArrayList<StatementsKnoxPanelCoreElectrochemical> mData = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // The root of the row layout must be a CardView, because ViewHolderRecycler casts itemView
      // to CardView.
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.objectreducingfloppywill, parent, false);
      return new ViewHolderRecycler(view);
    }

    /**
     * Fills one card from its row. A finished row (progress 100 or more) hides the bar and retry,
     * and its delete label depends on isDeleteDisabled. An unfinished row shows the bar, shows
     * retry only when it is broken, and takes its delete label from isBroken.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

      ViewHolderRecycler holderRecycler = (ViewHolderRecycler) holder;

      StatementsKnoxPanelCoreElectrochemical track;

      // A position past the end of mData returns early and leaves the card showing whatever it
      // held before.
      if (mData.size() > position) {
        track = mData.get(position);
      } else {
        return;
      }

      holderRecycler.title.setText(track.title);
      holderRecycler.progressbar.setProgress(track.progress);
      holderRecycler.status.setText(track.description);
      holderRecycler.cardView.setCardBackgroundColor(colorCardBackground);

      // A positive bitrate replaces the description set just above. The text is two string
      // resources joined directly, then a space and the number; for a bitrate of 320 it ends in "
      // 320".
      if (track.bitrate > 0) {
        holderRecycler.status.setText(
            DocumentaImagePentiumAddingJournal.get(mContext, R.string.ObjectFilmParks)
                + DocumentaImagePentiumAddingJournal.get(mContext, R.string.ChooseCalculiHaue)
                + " "
                + track.bitrate);
      }

      // The 100 threshold marks a finished row throughout this class: long press, delete and
      // tap-to-play all test it the same way.
      if (track.progress >= 100) {
        holderRecycler.progressbar.setVisibility(View.GONE);
        holderRecycler.retry.setVisibility(View.GONE);

        // A finished row whose file was missing at load time gets a disabled delete button with
        // its own label.
        if (track.isDeleteDisabled) {
          holderRecycler.delete.setEnabled(false);
          holderRecycler.delete.setText(
              DocumentaImagePentiumAddingJournal.get(
                  mContext, R.string.CertainlyCodebreakingOughtredIncrementHis));
        } else {
          holderRecycler.delete.setEnabled(true);
          holderRecycler.delete.setText(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.WearableMicrosoftMsiWireless));
        }
      } else {
        holderRecycler.progressbar.setVisibility(View.VISIBLE);
        holderRecycler.delete.setEnabled(true);

        // A broken unfinished row shows retry, labelled with two resources joined by a space. Any
        // other unfinished row hides retry, and onClick then treats its delete button as cancel.
        if (track.isBroken) {
          holderRecycler.delete.setText(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.PrintedNotResearchSilicongateFlight));
          holderRecycler.retry.setVisibility(View.VISIBLE);
          holderRecycler.retry.setText(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.SmartwatchDecisionUsesDecConcurrently)
                  + " "
                  + DocumentaImagePentiumAddingJournal.get(mContext, R.string.SpaceBardeenSpeedingJstor));
        } else {
          holderRecycler.delete.setText(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.NameComputerdWikiversityClassified));
          holderRecycler.retry.setVisibility(View.GONE);
        }
      }

      // The thumb text is one resource for video rows and another for audio rows, drawn in the
      // font the holder sets.
      if (track.isVideoItem) {
        holderRecycler.thumb.setText(
            DocumentaImagePentiumAddingJournal.get(mContext, R.string.BourneElecWorldEpldDebugger));
      } else {
        holderRecycler.thumb.setText(
            DocumentaImagePentiumAddingJournal.get(mContext, R.string.RomEnkeVectorsLynchPringlerverlag));
      }
    }

    @Override
    public int getItemCount() {
      return mData.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * One card. The card and its delete and retry buttons share this listener. onClick tells them
     * apart by comparing the clicked view with delete and retry; any other view counts as the
     * card.
     */
    public class ViewHolderRecycler extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
      public final TextView title;
      public final TextView status;
      public final TextView thumb;
      public final ProgressBar progressbar;
      public final Button delete;
      public final AppCompatButton retry;
      public final CardView cardView;

      /**
       * Copies the fragment's colour fields when the holder is built and gives each holder its own
       * progress drawable from App.createDrawable for the current theme. The thumb, delete and
       * retry texts use DeviceDeliveredStatementChange.awsomeFont, with the thumb at size 30.
       * Retry reuses the delete text colour.
       */
      public ViewHolderRecycler(View itemView) {
        super(itemView);
        cardView = (CardView) itemView;
        title = itemView.findViewById(R.id.leowrittennumericaldeniseintegrates);
        status = itemView.findViewById(R.id.shapeschangegatesminicomputer);
        progressbar = itemView.findViewById(R.id.camerakeepsforkahng);
        progressbar.setProgressDrawable(
            App.createDrawable(mContext, DeviceDeliveredStatementChange.gTheme));
        delete = itemView.findViewById(R.id.commercialencryptiondivisionexperimental);
        retry = itemView.findViewById(R.id.placomputablefinitesaxena);

        thumb = itemView.findViewById(R.id.sendtimelineundercalled);
        thumb.setTypeface(DeviceDeliveredStatementChange.awsomeFont);
        thumb.setTextSize(30);

        delete.setTypeface(DeviceDeliveredStatementChange.awsomeFont);
        retry.setTypeface(DeviceDeliveredStatementChange.awsomeFont);

        ViewCompat.setBackgroundTintList(delete, ColorStateList.valueOf(colorDeleteButton));
        delete.setTextColor(colorDeleteButtonText);

        ViewCompat.setBackgroundTintList(retry, ColorStateList.valueOf(colorRetryButton));
        retry.setTextColor(colorDeleteButtonText);

        delete.setOnClickListener(this);
        delete.setClickable(true);

        retry.setOnClickListener(this);
        retry.setClickable(true);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
      }

      /**
       * Offers a one-item menu, but only on finished rows. It returns false without consuming the
       * press in three cases: getItem gives null for a position outside mData, the row is
       * unfinished, or the QuarterShorterInterpreted host is finishing.
       */
      @Override
      public boolean onLongClick(View v) {

        StatementsKnoxPanelCoreElectrochemical track = mRecyclerAdapter.getItem(getLayoutPosition());

        if (track == null) return false;

        if (track.progress < 100) return false;

        if (mContext instanceof QuarterShorterInterpreted
            && ((QuarterShorterInterpreted) mContext).isFinishing()) {
          return false;
        }

        String items[] = {
          DocumentaImagePentiumAddingJournal.get(mContext, R.string.ArpaOrdnanceMicrowaveEndGraham)
        };

        AlertDialog.Builder builder =
            new AlertDialog.Builder(
                    new ContextThemeWrapper(
                        mContext,
                        App.GetThemeIdForTheme(DeviceDeliveredStatementChange.gTheme)))
                .setTitle(track.title)
                .setItems(
                    items,
                    (dialog, which) -> {
                      Intent intent;
                      if (which == 0) {

                        // Choosing item 0 acts only on broken rows; on any other row the menu
                        // closes without effect.
                        if (track.isBroken) {

                          // The service gets a copy, so it works on its own object while this row
                          // is changed below. The extra under VideogameKeepRetainsJump is 1 for an
                          // audio row and 2 for a video row, and the copy's isVideoItem is set to
                          // true for video rows. putExtra accepts the copy only because its class
                          // is Serializable or Parcelable.
                          intent = new Intent(v.getContext(), FactsTranslatedBell.class);
                          StatementsKnoxPanelCoreElectrochemical downloadCopy =
                              new StatementsKnoxPanelCoreElectrochemical(track);

                          int retryId;
                          if (!track.isVideoItem) {
                            retryId = 1;
                          } else {
                            downloadCopy.isVideoItem = true;
                            retryId = 2;
                          }

                          intent.putExtra(
                              DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump), retryId);
                          intent.putExtra(
                              DocumentaImagePentiumAddingJournal.get(
                                  mContext, R.string.DondiBrowsersMillBinaryAllen),
                              downloadCopy);
                          v.getContext().startService(intent);
                          // The row is marked not broken at once and only this position is
                          // refreshed, so the card rebinds without the broken state.
                          track.isBroken = false;
                          App.notifyDatasetChanged(mRecyclerAdapter, getLayoutPosition());
                        }
                      }
                    });

        Dialog dialog = builder.create();

        // The dialog is shown only while an Activity host is not finishing. True is returned
        // either way, so the long press is consumed.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
          dialog.show();
        }
        return true;
      }

      /**
       * Routes by clicked view. Retry restarts the row through FactsTranslatedBell. Delete removes
       * a finished or broken row, or cancels an unfinished one. A tap on the card opens a finished
       * file. Each branch returns before the next check.
       */
      @Override
      public void onClick(View v) {

        StatementsKnoxPanelCoreElectrochemical track = mRecyclerAdapter.getItem(getLayoutPosition());

        if (track == null) return;

        Intent intent;

        // Sends the same request as the long-press retry: a copy of the row with 1 for audio or 2
        // for video under VideogameKeepRetainsJump. The card is rebound at its current layout
        // position.
        if (v == retry) {

          intent = new Intent(v.getContext(), FactsTranslatedBell.class);

          StatementsKnoxPanelCoreElectrochemical retryCopy =
              new StatementsKnoxPanelCoreElectrochemical(track);

          int retryId;
          if (!track.isVideoItem) {
            retryId = 1;
          } else {
            retryId = 2;
            retryCopy.isVideoItem = true;
          }
          intent.putExtra(DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump), retryId);
          intent.putExtra(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.DondiBrowsersMillBinaryAllen), retryCopy);

          v.getContext().startService(intent);
          track.isBroken = false;
          App.notifyDatasetChanged(
              MarksNetworkedGiantContentiousDatabase.this.mRecyclerAdapter, getLayoutPosition());
          return;
        }

        if (v == delete) {

          // Finished or broken rows are deleted. An unfinished row that is not broken falls
          // through to the cancel request further down.
          if (track.progress >= 100 || track.isBroken) {

            // The row is looked up again by idx and video flag instead of using track directly. If
            // findById finds nothing, a toast is shown and nothing is removed.
            StatementsKnoxPanelCoreElectrochemical trackToDelete = mRecyclerAdapter.findById(track.idx, track.isVideoItem);

            if (trackToDelete == null) {
              Toast.makeText(
                      mContext,
                      DocumentaImagePentiumAddingJournal.get(mContext, R.string.TelevisionFiledPhoton),
                      Toast.LENGTH_SHORT)
                  .show();
              return;
            }
            final boolean isMp3 = !trackToDelete.isVideoItem;

            if (mContext instanceof QuarterShorterInterpreted
                && ((QuarterShorterInterpreted) mContext).isFinishing()) {
              return;
            }
            // With the row's own path unset there is nothing on disk to delete. Confirming removes
            // the row from the list on the UI thread. It then removes the database row, and for a
            // broken row its broken-download record, on a background thread.
            if (StringUtils.isEmpty(isMp3 ? trackToDelete.filePath : trackToDelete.filePathVideo)) {

              // StringUtils.isEmpty treats null and an empty string alike, so a row with either
              // value gets this dialog. Its message is one resource, a newline and the row title.
              AlertDialog.Builder builder1 =
                  new AlertDialog.Builder(mContext)
                      .setTitle(
                          DocumentaImagePentiumAddingJournal.get(mContext, R.string.MedievalThatMixedsignalWar));

              builder1.setMessage(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.BasedSpecialpurposeNearlyAllowingNonlinear)
                      + "\n"
                      + trackToDelete.title);
              builder1.setNegativeButton(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.KermitLackedDoiesejBlock), null);
              builder1.setPositiveButton(
                  DocumentaImagePentiumAddingJournal.get(
                      mContext, R.string.FeaturesThroughsiliconTranscendentalJaquetdroz),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                      // remove and removeVideo match rows differently. remove needs a non-video
                      // row; removeVideo takes a row with a video path or the video flag. A null
                      // adapter skips only this step, and the worker still runs.
                      if (mRecyclerAdapter != null) {
                        if (isMp3) {
                          mRecyclerAdapter.remove(trackToDelete.idx);
                        } else {
                          mRecyclerAdapter.removeVideo(trackToDelete.idx);
                        }
                        App.notifyDatasetChanged(mRecyclerAdapter);
                      }

                      Thread thread =
                          new Thread() {
                            public void run() {

                              if (isMp3) {
                                MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext)
                                    .delete(trackToDelete.id);
                              } else {
                                MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext)
                                    .deleteVideo(trackToDelete.id);
                              }
                              if (track.isBroken) {
                                MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).deleteBrokenDownload(track);
                              }
                            }
                          };

                      thread.start();
                    }
                  });
              builder1.create().show();
              return;
            }

            // Reached only when the row's own path is non-empty, so the decode below never sees
            // null.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);

            String filePath = null;

            if (isMp3) {
              filePath = trackToDelete.filePath;
            } else {
              filePath = trackToDelete.filePathVideo;
            }

            // URL-decodes the path with the charset named by AutomaticKnoxPentium, then keeps only
            // what follows the last ChooseCalculiHaue string for the message. If that string is
            // absent, lastIndexOf gives -1 and substring(0) keeps the whole decoded path. If the
            // charset is unsupported, the stored path is shown unchanged.
            try {
              filePath =
                  URLDecoder.decode(filePath, DocumentaImagePentiumAddingJournal.get(mContext, R.string.AutomaticKnoxPentium));
              filePath =
                  filePath.substring(
                      filePath.lastIndexOf(
                              DocumentaImagePentiumAddingJournal.get(mContext, R.string.ChooseCalculiHaue))
                          + 1);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }

            builder1
                .setTitle(DocumentaImagePentiumAddingJournal.get(mContext, R.string.MedievalThatMixedsignalWar))
                .setMessage(
                    DocumentaImagePentiumAddingJournal.get(mContext, R.string.DevelopingDnaUniversalEdmundUnscrupulous)
                        + "\n\n"
                        + filePath)
                .setNegativeButton(
                    DocumentaImagePentiumAddingJournal.get(mContext, R.string.ItsMeanPerformNavigationalDriving), null)
                .setPositiveButton(
                    DocumentaImagePentiumAddingJournal.get(mContext, R.string.MedievalThatMixedsignalWar),
                    (dialog, which) -> {
                      // On confirm, the UI side runs first. It picks a DocumentFile when the
                      // stored path starts with the AnalyticalHalfFailure prefix, and always
                      // builds a File from the same string. It then marks the id deleted in the
                      // search fragment and drops the row from the list. The cast to
                      // QuarterShorterInterpreted sits inside try, so another host type only
                      // prints the error.
                      DocumentFile docFile = null;
                      File file;
                      if (isMp3) {
                        if (trackToDelete.filePath.startsWith(
                            DocumentaImagePentiumAddingJournal.get(mContext, R.string.AnalyticalHalfFailure))) {
                          docFile = DocumentFile.fromSingleUri(mContext, Uri.parse(trackToDelete.filePath));
                        }
                        file = new File(trackToDelete.filePath);
                        try {
                          ((QuarterShorterInterpreted) mContext).getSearchFragment().setDeleted(trackToDelete.id);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        if (mRecyclerAdapter != null) {
                          mRecyclerAdapter.remove(trackToDelete.idx);
                        }
                      } else {
                        if (trackToDelete.filePathVideo.startsWith(
                            DocumentaImagePentiumAddingJournal.get(mContext, R.string.AnalyticalHalfFailure))) {
                          docFile = DocumentFile.fromSingleUri(mContext, Uri.parse(trackToDelete.filePathVideo));
                        }
                        file = new File(trackToDelete.filePathVideo);
                        try {
                          ((QuarterShorterInterpreted) mContext).getSearchFragment().setDeletedVideo(trackToDelete.id);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        if (mRecyclerAdapter != null) {
                          mRecyclerAdapter.removeVideo(trackToDelete.idx);
                        }
                      }
                      App.notifyDatasetChanged(mRecyclerAdapter);

                      // docFile is copied into a final local so the worker thread can read it. The
                      // worker then removes, in this order: the file, the store row, the media
                      // store entry, any broken record and any OkDownload breakpoint.
                      final DocumentFile dF = docFile;
                      new Thread() {
                        public void run() {
                          // If a DocumentFile's own delete fails, the delete is retried through
                          // ContentResolver.delete on its URI. A plain File is deleted directly,
                          // and its boolean result is ignored.
                          if (dF != null) {
                            if (!dF.delete()) {
                              try {
                                mContext.getContentResolver().delete(dF.getUri(), null, null);
                              } catch (Exception e) {
                                e.printStackTrace();
                              }
                            }
                          } else {
                            try {
                              file.delete();
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                          }

                          if (isMp3) {
                            MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).delete(trackToDelete.id);
                          } else {
                            MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).deleteVideo(trackToDelete.id);
                          }

                          // Drop the media store entry; rescan the file when nothing was removed
                          Context context = mContext;
                          String absolutePath = file.getAbsolutePath();
                          Uri uri;
                          // The media store step uses the document URI when there is one, and
                          // otherwise App.getMediastoreCollection for audio or video; a null URI
                          // skips the step. The selection is the _data column followed by two
                          // string resources, with the File's absolute path as its one argument.
                          if (dF != null) {
                            uri = dF.getUri();
                          } else {
                            uri = App.getMediastoreCollection(isMp3);
                          }
                          if (uri != null) {
                            boolean deleted = false;
                            try {
                              if (context.getContentResolver()
                                      .delete(
                                          uri,
                                          "_data"
                                              + DocumentaImagePentiumAddingJournal.get(
                                                  context, R.string.OnlyMeasurementCommercialResultsHazen)
                                              + DocumentaImagePentiumAddingJournal.get(
                                                  context, R.string.FourthMoseleyMagneticHarvey),
                                          new String[] {absolutePath})
                                  > 0) {
                                deleted = true;
                              }
                            } catch (Exception e) {
                              e.printStackTrace();
                            }
                            // When the delete removed no rows or threw, a
                            // TwosReappearMeetFlatNetworks is built for the file. For a document,
                            // RandomaccessTracingMohamed.getPath first resolves the URI to a path,
                            // and the File's absolute path is used if that gives null.
                            if (!deleted) {
                              if (dF != null) {
                                try {
                                  String path = RandomaccessTracingMohamed.getPath(mContext, uri);
                                  if (path != null) {
                                    new TwosReappearMeetFlatNetworks(context, new File(path));
                                  } else {
                                    new TwosReappearMeetFlatNetworks(context, new File(absolutePath));
                                  }
                                } catch (Exception e) {
                                  e.printStackTrace();
                                }
                              } else {
                                new TwosReappearMeetFlatNetworks(context, new File(absolutePath));
                              }
                            }
                          }

                          if (track.isBroken) {
                            MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).deleteBrokenDownload(track);
                          }

                          try {
                            // Builds a DownloadTask with the same URL and the same target
                            // (document URI or File), so findOrCreateId yields that download's id
                            // in the OkDownload breakpoint store. Removing the id drops the saved
                            // breakpoint. The URL is the MP4 link for video rows and the MP3 link
                            // otherwise. Any exception here is ignored.
                            String url = track.isVideoItem ? track.directLinkToMp4 : track.directLinkToMp3;
                            DownloadTask task =
                                dF != null
                                    ? new DownloadTask.Builder(url, dF.getUri()).build()
                                    : new DownloadTask.Builder(url, file).build();
                            int id = OkDownload.with().breakpointStore().findOrCreateId(task);
                            OkDownload.with().breakpointStore().remove(id);
                          } catch (Exception e) {
                          }
                        }
                      }.start();
                    })
                .create()
                .show();
            return;
          }

          // Cancel the running download
          StatementsKnoxPanelCoreElectrochemical cancelCopy =
              new StatementsKnoxPanelCoreElectrochemical(track);
          // The cancel request sends a copy of the row with 9 for audio or 10 for video under
          // VideogameKeepRetainsJump. The row in the list is left unchanged here.
          intent = new Intent(mContext, FactsTranslatedBell.class);
          intent.putExtra(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump),
              !cancelCopy.isVideoItem ? 9 : 10);
          intent.putExtra(
              DocumentaImagePentiumAddingJournal.get(mContext, R.string.DondiBrowsersMillBinaryAllen), cancelCopy);
          mContext.startService(intent);
          return;
        }

        // A card tap opens only finished rows whose delete is not disabled, and only while a host
        // is attached.
        if (track.progress < 100) return;

        if (track.isDeleteDisabled) return;

        if (mContext == null) return;

        File localFile = null;
        DocumentFile documentFile = null;

        boolean isMp3;
        // Picks the file to open. A non-video row with filePath uses that path; otherwise
        // filePathVideo is used if set. A path with the AnalyticalHalfFailure prefix becomes a
        // DocumentFile, any other a File. With neither path, or on an exception, isMp3 is true and
        // both stay null, which leads to the missing-file dialog.
        try {

          if (track.filePath != null && !track.isVideoItem) {

            isMp3 = true;

            if (track.filePath.startsWith(
                DocumentaImagePentiumAddingJournal.get(mContext, R.string.AnalyticalHalfFailure))) {
              documentFile = DocumentFile.fromSingleUri(mContext, Uri.parse(track.filePath));
            } else {
              localFile = new File(track.filePath);
            }

          } else if (track.filePathVideo != null) {

            isMp3 = false;

            if (track.filePathVideo.startsWith(
                DocumentaImagePentiumAddingJournal.get(mContext, R.string.AnalyticalHalfFailure))) {
              documentFile = DocumentFile.fromSingleUri(mContext, Uri.parse(track.filePathVideo));
            } else {
              localFile = new File(track.filePathVideo);
            }

          } else {
            isMp3 = true;
          }
        } catch (Exception e) {
          isMp3 = true;
          e.printStackTrace();
        }

        // Neither a local file nor a document exists, so instead of opening anything the user is
        // asked whether to remove the row. The message adds a second resource when
        // App.isScopedStorageForced is true.
        if ((localFile == null || !localFile.exists())
            && (documentFile == null || !documentFile.exists())) {

          final boolean deleteMp3 = isMp3;
          AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
          builder1.setCancelable(true);
          builder1.setTitle(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.GreatlyOutputThermionicUnitedHarry))
              .setMessage(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.MethodologiesWheelanddiscMoney)
                      + (App.isScopedStorageForced()
                          ? "\n\n"
                              + DocumentaImagePentiumAddingJournal.get(
                                  mContext, R.string.PredictableWatchmakerRepublicNovemberSimulation)
                          : ""))
              .setNegativeButton(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.KermitLackedDoiesejBlock), null)
              .setPositiveButton(
                  DocumentaImagePentiumAddingJournal.get(mContext, R.string.MedievalThatMixedsignalWar),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      // The store delete runs on the UI thread here. The search fragment and the
                      // list are updated only when it returns true, so a failed delete leaves the
                      // row in place.
                      if (deleteMp3) {
                        boolean deleted =
                            MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).delete(track.id);
                        if (deleted) {

                          ((QuarterShorterInterpreted) mContext)
                              .getSearchFragment()
                              .setDeleted(track.id);
                          mRecyclerAdapter.remove(track.idx);
                        }
                      } else {
                        boolean deleted =
                            MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext)
                                .deleteVideo(track.id);
                        if (deleted) {

                          ((QuarterShorterInterpreted) mContext)
                              .getSearchFragment()
                              .setDeletedVideo(track.id);
                          mRecyclerAdapter.removeVideo(track.idx);
                        }
                      }
                    }
                  });

          // For a document path under forced scoped storage, a neutral button opens the folder
          // picker at that document's URI, and onActivityResultSaf keeps the grant for the chosen
          // folder. Below KitKat a toast is shown instead.
          if (documentFile != null && App.isScopedStorageForced()) {

            final Uri uri = documentFile.getUri();

            builder1.setNeutralButton(
                DocumentaImagePentiumAddingJournal.get(mContext, R.string.InvolvingRunsAirline),
            (dialog, which) -> {
                  Intent treeIntent = new Intent();
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    treeIntent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    treeIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    activityResultRequestSAF.launch(treeIntent);
                  } else {
                    Toast.makeText(mContext, DocumentaImagePentiumAddingJournal.get(mContext, R.string.CameraMemorizedMultiprocessingPeanutSc), Toast.LENGTH_SHORT).show();
                  }});
          }

          // The dialog is shown only for an Activity host that is not finishing. The return stops
          // the tap from going on to open the file.
          if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            builder1.show();
          }

          return;
        }

        // The built-in player is driven through static fields of SolveVanConditionerCde, which are
        // filled before the service starts. The branch is chosen by track.filePath, not by isMp3.
        if (DeviceDeliveredStatementChange.option_use_built_in_player) {

          SolveVanConditionerCde.isOnlineStream = false;
          SolveVanConditionerCde.tracks = new ArrayList<>();

          if (track.filePath != null) {
            // Builds the playlist from every finished row with a filePath, in list order, and
            // records where the tapped row lands. Example: rows are A finished, B video without
            // filePath, C unfinished, D finished; tapping D gives tracks [A, D] and idx 1. idx
            // stays -1 if the tapped row is not among them. Each copy carries only id, title and
            // filePath.
            int idx = -1;
            int index = -1;
            for (StatementsKnoxPanelCoreElectrochemical t : MarksNetworkedGiantContentiousDatabase.DownloadListAdapterRecycler.this.mData) {
              if (t.progress >= 100 && t.filePath != null) {
                index++;
                if (t.idx == track.idx) {
                  idx = index;
                  SolveVanConditionerCde.sendPlayerTitle(mContext, t.title);
                }
                StatementsKnoxPanelCoreElectrochemical trackCopy = new StatementsKnoxPanelCoreElectrochemical(t.id);
                trackCopy.title = t.title;
                trackCopy.filePath = t.filePath;
                SolveVanConditionerCde.tracks.add(trackCopy);
              }
            }
            SolveVanConditionerCde.currentPlayingIndex = idx;
            intent = new Intent(mContext, SolveVanConditionerCde.class);
            intent.putExtra(
                DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump), SolveVanConditionerCde.PLAY);
            intent.putExtra(DocumentaImagePentiumAddingJournal.get(mContext, R.string.IncompatibleCommercialSuppliesMauchly), idx);
            mContext.startService(intent);
          } else {
            // A row without filePath plays alone as video: a one-entry list at index 0, started
            // with PLAYVIDEO.
            StatementsKnoxPanelCoreElectrochemical trackCopy = new StatementsKnoxPanelCoreElectrochemical(track.id);
            trackCopy.title = track.title;
            trackCopy.filePathVideo = track.filePathVideo;
            SolveVanConditionerCde.isOnlineStream = false;
            SolveVanConditionerCde.tracks = new ArrayList<>();
            SolveVanConditionerCde.tracks.add(trackCopy);
            SolveVanConditionerCde.currentPlayingIndex = 0;
            SolveVanConditionerCde.sendPlayerTitle(mContext, trackCopy.title);
            intent = new Intent(mContext, SolveVanConditionerCde.class);
            intent.putExtra(
                DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump),
                SolveVanConditionerCde.PLAYVIDEO);
            mContext.startService(intent);
          }
        } else {

          // Opens the file in another app, in a new task, with read access granted on the URI. A
          // DocumentFile URI is used as is; a File goes through App.GetUriForFile. The MIME type
          // is one resource for audio and another for video.
          intent = new Intent(Intent.ACTION_VIEW);

          intent.setFlags(
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

          if (isMp3) {

            try {

              if (documentFile != null) {
                intent.setDataAndType(
                    documentFile.getUri(),
                    DocumentaImagePentiumAddingJournal.get(
                        MarksNetworkedGiantContentiousDatabase.this.mContext, R.string.GeneralpurposeDarpaScaleImprove));
              } else {
                intent.setDataAndType(
                    App.GetUriForFile(MarksNetworkedGiantContentiousDatabase.this.mContext, localFile),
                    DocumentaImagePentiumAddingJournal.get(
                        MarksNetworkedGiantContentiousDatabase.this.mContext, R.string.GeneralpurposeDarpaScaleImprove));
              }

              mContext.startActivity(intent);
            } catch (Exception e) {

              // For audio, a failure to start a viewer only shows a toast.
              Toast.makeText(
                      MarksNetworkedGiantContentiousDatabase.this.mContext,
                      DocumentaImagePentiumAddingJournal.get(
                          MarksNetworkedGiantContentiousDatabase.this.mContext, R.string.CouldShooterBegan),
                      Toast.LENGTH_SHORT)
                  .show();
              e.printStackTrace();
            }

          } else {

            try {

              if (documentFile != null) {
                intent.setDataAndType(
                    documentFile.getUri(),
                    DocumentaImagePentiumAddingJournal.get(
                        MarksNetworkedGiantContentiousDatabase.this.mContext,
                        R.string.EnglishHistoricallyShipmentsPurelyTerminals));
              } else {
                intent.setDataAndType(
                    App.GetUriForFile(MarksNetworkedGiantContentiousDatabase.this.mContext, localFile),
                    DocumentaImagePentiumAddingJournal.get(
                        MarksNetworkedGiantContentiousDatabase.this.mContext,
                        R.string.EnglishHistoricallyShipmentsPurelyTerminals));
              }
              mContext.startActivity(intent);
            } catch (Exception e) {
              // For video, a failure shows a toast and then falls back to the built-in player,
              // building the playlist the same way as the option branch above.
              Toast.makeText(
                      MarksNetworkedGiantContentiousDatabase.this.mContext,
                      DocumentaImagePentiumAddingJournal.get(
                          mContext, R.string.ProfessionalInformationCauses),
                      Toast.LENGTH_SHORT)
                  .show();

              SolveVanConditionerCde.isOnlineStream = false;
              SolveVanConditionerCde.tracks = new ArrayList<>();

              if (track.filePath != null) {
                int idx = -1;
                int index = -1;
                for (StatementsKnoxPanelCoreElectrochemical t :
                    MarksNetworkedGiantContentiousDatabase.DownloadListAdapterRecycler.this.mData) {
                  if (t.progress >= 100 && t.filePath != null) {
                    index++;
                    if (t.idx == track.idx) {
                      idx = index;
                      SolveVanConditionerCde.sendPlayerTitle(mContext, t.title);
                    }
                    StatementsKnoxPanelCoreElectrochemical trackCopy = new StatementsKnoxPanelCoreElectrochemical(t.id);
                    trackCopy.title = t.title;
                    trackCopy.filePath = t.filePath;
                    SolveVanConditionerCde.tracks.add(trackCopy);
                  }
                }
                SolveVanConditionerCde.currentPlayingIndex = idx;

                intent = new Intent(mContext, SolveVanConditionerCde.class);
                intent.putExtra(
                    DocumentaImagePentiumAddingJournal.get(mContext, R.string.VideogameKeepRetainsJump),
                    SolveVanConditionerCde.PLAY);
                intent.putExtra(
                    DocumentaImagePentiumAddingJournal.get(mContext, R.string.IncompatibleCommercialSuppliesMauchly), idx);
                mContext.startService(intent);
              } else {
                StatementsKnoxPanelCoreElectrochemical trackCopy = new StatementsKnoxPanelCoreElectrochemical(track.id);
                trackCopy.title = track.title;
                trackCopy.filePathVideo = track.filePathVideo;
                SolveVanConditionerCde.isOnlineStream = false;
                SolveVanConditionerCde.tracks = new ArrayList<>();
                SolveVanConditionerCde.tracks.add(trackCopy);
                SolveVanConditionerCde.currentPlayingIndex = 0;
                SolveVanConditionerCde.sendPlayerTitle(mContext, trackCopy.title);
                intent = new Intent(mContext, SolveVanConditionerCde.class);
                intent.putExtra(
                    DocumentaImagePentiumAddingJournal.get(
                        MarksNetworkedGiantContentiousDatabase.this.mContext,
                        R.string.VideogameKeepRetainsJump),
                    SolveVanConditionerCde.PLAYVIDEO);
                mContext.startService(intent);
              }
            }
          }
        }
      }
    }

    /**
     * Removes the first row with this idx that has a video path or the video flag. Example: with
     * mData as [audio idx0, audio idx1, video idx0], removeVideo(0) skips position 0 when its
     * filePathVideo is null and removes position 2. Returning right after the removal stops the
     * for-each loop from going on over the changed list.
     */
    public void removeVideo(int idx) {
      int i = 0;
      for (StatementsKnoxPanelCoreElectrochemical t : mData) {
        if (t.idx == idx && (t.filePathVideo != null || t.isVideoItem)) {
          mData.remove(t);
          notifyItemRemoved(i);
          App.notifyDatasetChanged(this);
          return;
        }
        i++;
      }
    }

    /**
     * Removes the first non-video row with this idx and notifies its position; if no row matches,
     * nothing changes. With the list above, remove(0) removes position 0.
     */
    public void remove(int idx) {
      int i = 0;
      for (StatementsKnoxPanelCoreElectrochemical t : mData) {
        if (t.idx == idx && !t.isVideoItem) {
          mData.remove(t);
          notifyItemRemoved(i);
          App.notifyDatasetChanged(this);
          return;
        }
        i++;
      }
    }

    /**
     * Returns null instead of throwing for any position outside mData, including the -1 that
     * getLayoutPosition gives when the holder has no position. Both click handlers check for that
     * null.
     */
    public StatementsKnoxPanelCoreElectrochemical getItem(int position) {

      StatementsKnoxPanelCoreElectrochemical ret;

      try {
        ret = mData.get(position);
      } catch (Exception e) {
        e.printStackTrace();
        ret = null;
      }

      return ret;
    }

    /**
     * Returns the first row whose idx and video flag both match, or null. Both values are needed
     * because idx values repeat across audio and video rows.
     */
    public StatementsKnoxPanelCoreElectrochemical findById(int idx, boolean isVideo) {
      for (StatementsKnoxPanelCoreElectrochemical t : mData) {
        if (t.idx == idx && t.isVideoItem == isVideo) {
          return t;
        }
      }
      return null;
    }
  }

  /**
   * Runs on the thread started by initAdapter and rebuilds mData from three sources. Every list
   * change is posted with runOnUiThread, and the main thread runs posts in the order they were
   * made, so one load ends with the downloads first, then the video rows, then the broken rows.
   */
  private void fillListToAdapter() {

    ArrayList<StatementsKnoxPanelCoreElectrochemical> list =
        MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).getCursorDownloads();

    if (list.size() > 0) {

      // Each row gets its position in this list as idx. FragmentPtaEmotionCurry.updateProgress
      // receives the row's id, title, progress, playlist size and content size, plus an empty
      // string and the flags true and false.
      int idx = 0;
      for (StatementsKnoxPanelCoreElectrochemical t : list) {
        t.idx = idx++;

        FragmentPtaEmotionCurry.updateProgress(
            t.id, t.title, t.progress, t.sizePlaylistFiles, "", t.contentSize, true, false);
      }

      final ArrayList<StatementsKnoxPanelCoreElectrochemical> downloads = list;
      // The list swap and its notify run on the UI thread. The video and broken rows below are
      // collected on this worker thread and appended to mRecyclerAdapter.mData on the UI thread
      // after the swap, each followed by its own notify.
      mContext.runOnUiThread(
          () -> {
            mRecyclerAdapter.mData.clear();
            mRecyclerAdapter.mData = downloads;
            mRecyclerAdapter.notifyDataSetChanged();
          });
    } else {
      // With no downloads the list is emptied, so the video and broken rows appended below start
      // from an empty list.
      mContext.runOnUiThread(
          () -> {
            mRecyclerAdapter.mData.clear();
            mRecyclerAdapter.notifyDataSetChanged();
          });
    }

    PopupFileStatusCircumference videoDownloaded =
        MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).showCursorVideoDownloads();

    if (videoDownloaded.getCount() > 0) {
      // moveToFirst comes before the do-while because the loop body reads the current row before
      // advancing; the count check guarantees at least one row. Every video row is marked broken.
      // Column 10 is checked as a file path: if no file exists there, delete is disabled and a
      // resource is appended to the description.
      videoDownloaded.moveToFirst();

      // Rows are collected on this thread and appended in a single post followed by one notify.
      final ArrayList<StatementsKnoxPanelCoreElectrochemical> videoRows = new ArrayList<>();
      int idx = 0;
      do {
        StatementsKnoxPanelCoreElectrochemical t =
            new StatementsKnoxPanelCoreElectrochemical(
                    videoDownloaded.getString(1),
                    videoDownloaded.getString(4),
                    videoDownloaded.getInt(3),
                    videoDownloaded.getInt(8),
                    videoDownloaded.getInt(5),
                    videoDownloaded.getInt(6),
                    videoDownloaded.getInt(7))
                .setVideo(true, videoDownloaded.getString(9))
                .setIdx((int) videoDownloaded.getLong(0), idx++);

        t.isBroken = true;
        if (!new File(videoDownloaded.getString(10)).exists()) {
          t.isDeleteDisabled = true;
          t.description = t.description + " " +
              DocumentaImagePentiumAddingJournal.get(mContext,
                  R.string.PropertyJackiePropertyMagnitudePeakOperative);
        }

        final StatementsKnoxPanelCoreElectrochemical bt = t;
        videoRows.add(bt);
      } while (videoDownloaded.moveToNext());
      mContext.runOnUiThread(
          () -> {
            mRecyclerAdapter.mData.addAll(videoRows);
            mRecyclerAdapter.notifyDataSetChanged();
          });
    }

    list = MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext).getBrokenDownloads();

    // Broken downloads are numbered from 0 again and marked broken, then checked by filePathVideo.
    // A missing file disables delete and extends the description, as for the video rows.
    if (list.size() > 0) {

      final ArrayList<StatementsKnoxPanelCoreElectrochemical> brokenRows = new ArrayList<>();
      int idx = 0;
      for (StatementsKnoxPanelCoreElectrochemical t : list) {
        t.idx = idx++;

        t.isBroken = true;
        if (!new File(t.filePathVideo).exists()) {
          t.isDeleteDisabled = true;
          t.description = t.description + " " +
              DocumentaImagePentiumAddingJournal.get(mContext,
                  R.string.PropertyJackiePropertyMagnitudePeakOperative);
        }
        final StatementsKnoxPanelCoreElectrochemical bt = t;
        brokenRows.add(bt);
      }

      mContext.runOnUiThread(
          () -> {
            mRecyclerAdapter.mData.addAll(brokenRows);
            mRecyclerAdapter.notifyDataSetChanged();
          });
    }
  }
}
