/*
 * Shows search results as a scrolling list of cards. Each card has a thumbnail, title, view count,
 * rating, and preview, audio and video buttons, and taps on those buttons become Intents started
 * on the TraitsChromebookInstitutions or
 * InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics service. Searches go
 * through a MsdosCorrelatesManchadoDrivingEven loader that is built with this fragment. The
 * EtoxWorkPulseReplacement callbacks onResultsLoaded, onSearchFinished and onError then append
 * pages to the inner adapter, retitle the screen or report failure. The fragment's forward methods
 * pass per-item state changes to the adapter, which mutates the matching item and rebinds its row,
 * and onBindViewHolder turns those flags into which button of each group is shown. hostContext,
 * playingPosition, loading, loadedPages and pendingCount are shared by the fragment, its adapter
 * and its view holders.
 */
package com.lorbevo.music;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.sdk.mediation.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ComputeDecemberSshd extends Fragment implements EtoxWorkPulseReplacement {
	/**
	 * Set to getActivity() in onAttach, filled in by onBindViewHolder when null, and overwritten
	 * by startSearch with whatever context its caller passes. Many paths cast it to
	 * KeyboardsOperatedMultiplyPromisePierre, so those calls only succeed while it holds that
	 * activity type.
	 */
	public Context hostContext;
	/**
	 * Request code passed with the WRITE_EXTERNAL_STORAGE request in downloadAudio and
	 * downloadAudioOrQueue, so the permission result can be told apart from the notification
	 * request.
	 */
	private final int storagePermissionCode = 3;
	/**
	 * Request code passed with the POST_NOTIFICATIONS request in requestNotificationPermission.
	 */
	private final int notificationPermissionCode = 4;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * loadLocalThumbnail uses it to get back from its worker thread, and the two download dialogs
	 * use it for their one-second countdown ticks. onDestroy drops everything still queued on it.
	 */
	private final Handler handler = new Handler();
	private SearchView searchView;
	/**
	 * Created lazily by whichever of onCreate, onCreateView or startSearch runs first. startSearch
	 * calls h with the query and true, and the scroll listener calls h with null and false.
	 */
	private MsdosCorrelatesManchadoDrivingEven loader;
	private SearchManager searchManager;
	private MyRecyclerViewAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * These three scroll metrics are rewritten on every onScrolled event and read only there, to
	 * decide whether the end of the list has been reached.
	 */
	private int firstVisibleIndex;
	private int visibleCount;
	private int totalCount;
	/**
	 * Replaced in onAttach by the array that SymposiumWreckLectureCodeWorldwide.e returns; the
	 * initial values only hold until then.
	 */
	private int[] colors = new int[]{-3355444, -3355444, -3355444};
	/**
	 * Card background for rows that are neither previewing nor preparing. accentColor is used for
	 * rows that are previewing or preparing. Both stay -1 until onAttach assigns them.
	 */
	private int primaryColor = -1;
	private int accentColor = -1;
	/**
	 * Adapter index of the row whose preview was last started, or -1 for none. playTrack compares
	 * against it to toggle, and stopPreviewPlayback and resetPreviewItem set it back to -1.
	 */
	private int playingPosition = -1;
	/**
	 * Countdown shared by the two download-wait dialogs. Both set it to 10 before posting their
	 * first tick, so the initial value is never shown.
	 */
	private int countdown = 15;
	/**
	 * Counts non-null result deliveries in onResultsLoaded. A value of 0 makes onCreateOptionsMenu
	 * start the default search, and resetPagingState sets it back to 0 once it reaches 5.
	 */
	private int loadedPages = 0;
	/**
	 * Incremented by forwardAudioQueued and forwardAudioAgePathUpdateVideoQueued, and set back to
	 * 0 by resetPagingState once it reaches 10.
	 */
	private int pendingCount = 0;
	/**
	 * Set by the scroll listener before it asks for another page and cleared in onResultsLoaded,
	 * so continued scrolling near the bottom does not fire repeated page requests. When the .d
	 * flag makes the listener return early, the flag stays true until the next onResultsLoaded.
	 */
	private boolean loading = false;
	/**
	 * Last search text. startSearch changes it only for a non-null query, and onSearchFinished
	 * sets it back to C when it matches one of the default queries.
	 */
	private String query = NaturalCurrentCameWhoAccording.C;

	/**
	 * Backs the RecyclerView with one raw list of CeaseApplyDefinitionSphericalRequired items.
	 * Rows are looked up by list position, by id string or by the idx field. Every mutator scans
	 * linearly, stops at the first match and calls notifyItemChanged with the scan index, so that
	 * row is rebound through onBindViewHolder.
	 */
	class MyRecyclerViewAdapter
			extends RecyclerView.Adapter<ViewHolderRecycler>
			implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * The list is never replaced, only appended to by addItems or emptied by clearItems;
		 * elements are cast when read.
		 */
		private final ArrayList items;

		MyRecyclerViewAdapter() {
			items = new ArrayList();
			// With stable ids off, RecyclerView identifies rows only by position, which matches
			// the position tags that onBindViewHolder writes onto the card and buttons.
			this.setHasStableIds(false);
		}

		/**
		 * Runs on a worker thread started from onBindViewHolder and reads embedded cover art and
		 * duration from the item's file. A missing or zero-length file throws into the catch,
		 * which leaves both values null, so setThumbnail shows ic_audio and keeps the item's
		 * previous duration.
		 */
		private void loadLocalThumbnail(CeaseApplyDefinitionSphericalRequired item, ViewHolderRecycler viewHolder) {
			Bitmap localThumbnail = null;
			String duration = null;
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				File f = new File(item.filePath);
				if (!f.exists() || f.length() == 0) {
					throw new IOException();
				}
				mmr.setDataSource(item.filePath);
				byte[] data = mmr.getEmbeddedPicture();
				if (data != null) {
					localThumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// The duration metadata is in milliseconds, so a value of "215340" becomes 215
				// seconds before it goes to MsdosCorrelatesManchadoDrivingEven.e. If parseLong
				// throws, duration keeps the raw metadata text.
				duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (duration != null) {
					duration = MsdosCorrelatesManchadoDrivingEven.e(Long.parseLong(duration) / 1000);
				}
			} catch (Exception | Error e) {
				e.printStackTrace();
			}
			// display image on the main thread
			final Bitmap finalBitmap = localThumbnail;
			final String finalDuration = duration;
			// The view holder may have been recycled for another item while the worker ran. The
			// result is applied only if the holder still has a position and that position still
			// maps to this same item object, compared by reference.
			handler.post(() -> {
				int pos = viewHolder.getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION && getItem(pos) == item) {
					setThumbnail(finalBitmap, viewHolder, finalDuration, item);
				}
			});
			// release the MediaMetadataRetriever object
			try {
				// Release comes after the results were taken out; the decoded Bitmap and the
				// duration string do not depend on the retriever.
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ViewHolderRecycler onCreateViewHolder(
				ViewGroup viewGroup, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row itself.
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.video_layout, viewGroup, false);
			// The adapter is passed as both the click and the long-click listener; the holder's
			// constructor decides which views receive them.
			return new ViewHolderRecycler(view, hostContext, this, this);
		}

		/**
		 * which is the row picked in the quality dialog and is sent unchanged as the
		 * audioBitrateCase extra. The numeric-key extra is 1, the same value downloadAudio sends.
		 */
		private void handleAudioChoice(CeaseApplyDefinitionSphericalRequired item, DialogInterface dialog, int which) {
			Intent intent = new Intent(hostContext, TraitsChromebookInstitutions.class);
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.Content), item);
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.audioBitrateCase), which);
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), 1);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				hostContext.startService(intent);
			} else {
				hostContext.startService(intent);
			}
		}

		private void handleVideoChoice(CeaseApplyDefinitionSphericalRequired item, DialogInterface dialog, int which) {
			Intent intent = new Intent(hostContext, TraitsChromebookInstitutions.class);
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.Content), item);
			// Maps the video dialog row to a value: row 0 gives 1080, row 1 gives 720, and any
			// other row, including row 2, gives 1. The numeric-key extra is 2, as in
			// downloadAudioOrQueue.
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.videoResolution),
					which == 0 ? 1080 : which == 1 ? 720 : 1);
			intent.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), 2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				hostContext.startService(intent);
			} else {
				hostContext.startService(intent);
			}
		}

		/**
		 * Called on the main thread by the handler post. A non-null duration is also stored on the
		 * item, so later binds of the row can show it from item.duration without reading the file
		 * again.
		 */
		private void setThumbnail(final Bitmap finalBitmap, final ViewHolderRecycler viewHolder, final String finalDuration, CeaseApplyDefinitionSphericalRequired item) {
			if (finalBitmap != null) {
				viewHolder.thumbnail.setImageBitmap(finalBitmap);
			} else {
				viewHolder.thumbnail.setImageResource(R.drawable.ic_audio);
			}
			if (finalDuration != null) {
				item.duration = finalDuration;
				viewHolder.durationText.setText(finalDuration);
			}
		}

		/**
		 * Each of the six show helpers makes exactly one of its group's three buttons visible:
		 * idle shows the download button, queued shows the queued button and done shows the
		 * options button.
		 */
		private void showVideoIdle(ViewHolderRecycler viewHolder) {
			viewHolder.videoDownloadButton.setVisibility(View.VISIBLE);
			viewHolder.videoQueuedButton.setVisibility(View.GONE);
			viewHolder.videoOptionsButton.setVisibility(View.GONE);
		}

		private void showVideoQueued(ViewHolderRecycler viewHolder) {
			viewHolder.videoDownloadButton.setVisibility(View.GONE);
			viewHolder.videoQueuedButton.setVisibility(View.VISIBLE);
			viewHolder.videoOptionsButton.setVisibility(View.GONE);
		}

		private void showVideoDone(ViewHolderRecycler viewHolder) {
			viewHolder.videoDownloadButton.setVisibility(View.GONE);
			viewHolder.videoQueuedButton.setVisibility(View.GONE);
			viewHolder.videoOptionsButton.setVisibility(View.VISIBLE);
		}

		private void showAudioIdle(ViewHolderRecycler viewHolder) {
			viewHolder.audioDownloadButton.setVisibility(View.VISIBLE);
			viewHolder.audioQueuedButton.setVisibility(View.GONE);
			viewHolder.audioOptionsButton.setVisibility(View.GONE);
		}

		private void showAudioQueued(ViewHolderRecycler viewHolder) {
			viewHolder.audioDownloadButton.setVisibility(View.GONE);
			viewHolder.audioQueuedButton.setVisibility(View.VISIBLE);
			viewHolder.audioOptionsButton.setVisibility(View.GONE);
		}

		private void showAudioDone(ViewHolderRecycler viewHolder) {
			viewHolder.audioDownloadButton.setVisibility(View.GONE);
			viewHolder.audioQueuedButton.setVisibility(View.GONE);
			viewHolder.audioOptionsButton.setVisibility(View.VISIBLE);
		}

		/**
		 * Card taps from the holder's default wiring land here and do nothing. When the .d flag is
		 * set, the constructor replaces the card listener with onCardClick.
		 */
		@Override
		public void onClick(View v) {

		}

		/**
		 * Dispatches on the id of the pressed view. The audio button opens a quality dialog only
		 * for an item with no queued, downloading or downloaded state. The video button opens its
		 * dialog without any state check. The preview button's listener is replaced in the
		 * constructor, so its presses do not arrive here.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (v.getId() == R.id.audioDownloadButton) {
				// The position tag is written by onBindViewHolder; a missing or non-Integer tag
				// skips the branch and the method returns false.
				if (v.getTag() != null && v.getTag() instanceof Integer) {
					int position = (int) v.getTag();
					final CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(position);
					if (!item.isDownloaded && !item.isDownloading && !item.isQueued) {
						// One dialog entry is built for each element of the array that
						// SymposiumWreckLectureCodeWorldwide.x returns.
						int length = SymposiumWreckLectureCodeWorldwide.x(v.getContext()).length;
						String[] items = new String[length];
						for (int i = 0; i < length; i++) {
							// Each label joins the quality text, D, the entry index, D and further
							// text. Entry 4 then gets the R.string.original text and every other
							// index gets the text of the other numeric key, so index 2 reads
							// quality, D, "2", D, and so on.
							String suffix = MakingIncreasesIasIntelsUnion.a(v.getContext(), R.string.quality) + NaturalCurrentCameWhoAccording.D + i + NaturalCurrentCameWhoAccording.D + MakingIncreasesIasIntelsUnion.a(v.getContext(), 2131951771);
							if (i == 4) {
								suffix += MakingIncreasesIasIntelsUnion.a(v.getContext(), R.string.original);
							} else {
								suffix += MakingIncreasesIasIntelsUnion.a(v.getContext(), 2131951631);
							}
							suffix += MakingIncreasesIasIntelsUnion.a(v.getContext(), 2131951682);
							items[i] = suffix;
						}
						// The dialog is cancelable, so dismissing it starts nothing; picking a row
						// passes its index to handleAudioChoice.
						Dialog dialog = new AlertDialog.Builder(v.getContext())
								.setTitle(item.title)
								.setItems(items, (dialog1, which) -> MyRecyclerViewAdapter.this.handleAudioChoice(item, dialog1, which))
								.setCancelable(true)
								.create();
						// A failure in show, for example when the window is gone, is logged
						// instead of crashing the long press.
						try {
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Returns true whenever the tag was an Integer, even when the item's state
					// skipped the dialog, so the long press counts as handled.
					return true;
				}
			} else if (v.getId() == R.id.videoDownloadButton) {
				// Unlike the audio branch, the tag is cast without a type check.
				int position = (int) v.getTag();
				final CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(position);
				// Dialog rows 0, 1 and 2 correspond to the 1080, 720 and 1 values that
				// handleVideoChoice sends.
				String[] items = new String[]{
						MakingIncreasesIasIntelsUnion.a(v.getContext(), R.string.high),
						MakingIncreasesIasIntelsUnion.a(v.getContext(), R.string.normal),
						MakingIncreasesIasIntelsUnion.a(v.getContext(), R.string.low)};

				Dialog dialog = new AlertDialog.Builder(v.getContext())
						.setTitle(item.title)
						.setItems(items, (dialog1, which) -> MyRecyclerViewAdapter.this.handleVideoChoice(item, dialog1, which))
						.setCancelable(true)
						.create();
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		/**
		 * Positions at or past the end return null; callers must pass a position of zero or more.
		 */
		CeaseApplyDefinitionSphericalRequired getItem(int position) {
			if (items.size() > position) {
				return (CeaseApplyDefinitionSphericalRequired) items.get(position);
			} else {
				return null;
			}
		}

		/**
		 * Returns the first element whose id equals the given one, or null. Every element and its
		 * id must be non-null for the scan to complete.
		 */
		CeaseApplyDefinitionSphericalRequired findItemById(String id) {
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item.id.equals(id)) {
					return item;
				}
			}
			return null;
		}

		@Override
		public void onBindViewHolder(ViewHolderRecycler viewHolderRecycler, int indexItem) {
			// A position past the end of the list leaves the row exactly as it was last bound.
			CeaseApplyDefinitionSphericalRequired currItem = getItem(indexItem);
			if (currItem == null) {
				return;
			}
			// The bound index is stored on the card and the three buttons so that onLongClick can
			// map a pressed view back to its item.
			viewHolderRecycler.card.setTag(indexItem);
			viewHolderRecycler.audioDownloadButton.setTag(indexItem);
			viewHolderRecycler.videoDownloadButton.setTag(indexItem);
			viewHolderRecycler.previewButton.setTag(indexItem);

			viewHolderRecycler.titleText.setText(currItem.title);
			// The rating is truncated by the int cast, so 4.7 shows as 4. A rating of exactly 0
			// hides the bar with INVISIBLE, which keeps its layout space.
			viewHolderRecycler.ratingBar.setProgress((int) currItem.rating);
			if (currItem.rating == 0f) {
				viewHolderRecycler.ratingBar.setVisibility(View.INVISIBLE);
			} else {
				viewHolderRecycler.ratingBar.setVisibility(View.VISIBLE);
			}
			// When StringUtils.d returns false for viewCount, the text is the viewCount label, D
			// and the count; otherwise the text is set to C.
			if (!StringUtils.d(currItem.viewCount)) {
				viewHolderRecycler.viewCountText.setText(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.viewCount) + NaturalCurrentCameWhoAccording.D + currItem.viewCount);
			} else {
				viewHolderRecycler.viewCountText.setText(NaturalCurrentCameWhoAccording.C);
			}
			viewHolderRecycler.publishedText.setText(currItem.published);

			// Falls back to the activity so the local-thumbnail branch below can run even when
			// hostContext was never set.
			if (hostContext == null) {
				hostContext = getActivity();
			}
			// thumbnail
			if (currItem.thumbnailLink != null && !currItem.thumbnailLink.isEmpty()) {
				try {
					// Each bind of a local row starts its own thread. The position-and-identity
					// check inside loadLocalThumbnail discards results for rows that were rebound
					// meanwhile.
					if (currItem.isLocal) {// for audio files only
						if (hostContext == null) {
							viewHolderRecycler.thumbnail.setImageResource(R.drawable.ic_audio);
						} else {
							// Start a new thread to extract the bitmap and duration
							new Thread(() -> loadLocalThumbnail(currItem, viewHolderRecycler)).start();
						}
					} else {
						// Picasso loads asynchronously and replaces any earlier request aimed at
						// the same ImageView, so quick scrolling does not paint stale images.
						Picasso.get().load(currItem.thumbnailLink)
								.error(R.drawable.ic_audio)
								.into(viewHolderRecycler.thumbnail);
					}
				} catch (Exception e) {
					viewHolderRecycler.thumbnail.setImageResource(R.drawable.ic_audio);
					e.printStackTrace();
				}
			} else {
				viewHolderRecycler.thumbnail.setImageResource(android.R.drawable.stat_sys_warning);
			}
			// The preview button is made visible on every bind, whatever the constructor set.
			viewHolderRecycler.previewButton.setVisibility(View.VISIBLE);
			// determine colors for audio preview button, audio and video buttons.
			if (currItem.isPreviewingMp3) {
				viewHolderRecycler.card.setCardBackgroundColor(ComputeDecemberSshd.this.accentColor);
				viewHolderRecycler.previewButton.setText(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.stop));
				viewHolderRecycler.progressBar.setVisibility(View.GONE);
				viewHolderRecycler.durationText.setText(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951791));
			} else {
				// Because && binds tighter than ||, the condition reads (no converter in use and
				// both converter lists empty) or !p, and it applies only while infoLayout is not
				// visible. For example, convertingWith 2 with p true leaves the layout as it was.
				// Nothing here hides infoLayout again.
				if (viewHolderRecycler.infoLayout.getVisibility() != View.VISIBLE
						&& (currItem.convertingWith == -1
						&& currItem.succeedWithConverter.size() == 0
						&& currItem.failedWithConverter.size() == 0
						|| !NaturalCurrentCameWhoAccording.p)) {
					viewHolderRecycler.infoLayout.setVisibility(View.VISIBLE); // show ratings, duration, etc.
					viewHolderRecycler.durationText.setText(currItem.duration);
				}
				if (currItem.isPreparingMp3) {
					viewHolderRecycler.card.setCardBackgroundColor(ComputeDecemberSshd.this.accentColor);
					viewHolderRecycler.previewButton.setText(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952033));
					viewHolderRecycler.progressBar.setVisibility(View.VISIBLE);
					// bringToFront moves the spinner to the top of its parent's drawing order so
					// it is not hidden behind sibling views.
					viewHolderRecycler.progressBar.bringToFront();
					viewHolderRecycler.durationText.setText(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951791));
				} else {
					viewHolderRecycler.card.setCardBackgroundColor(ComputeDecemberSshd.this.primaryColor);
					viewHolderRecycler.progressBar.setVisibility(View.GONE);
					viewHolderRecycler.durationText.setText(currItem.duration);
					viewHolderRecycler.previewButton.setText(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.playPreview));
				}
			}
			// audio
			boolean isPremium = ProvidedEarnedPrinciples.a(ComputeDecemberSshd.this.hostContext).d;
			// The checks run in the order downloaded, queued, downloading, idle, so an item
			// flagged both downloaded and queued shows the done button. When flag i is false, the
			// audio buttons keep whatever state the constructor or the previous bind left.
			if (NaturalCurrentCameWhoAccording.i) {
				if (currItem.isDownloaded) {
					showAudioDone(viewHolderRecycler);
				} else if (currItem.isQueued) {
					showAudioQueued(viewHolderRecycler);
					viewHolderRecycler.audioQueuedButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952033)));
				} else if (currItem.isDownloading) {
					//if button is not in "queued" mode then enter it
					if (viewHolderRecycler.audioQueuedButton.getVisibility() != View.VISIBLE) {
						// Switching only when the queued button is not already visible avoids
						// toggling three views on every progress update; the text below is
						// rewritten each time.
						showAudioQueued(viewHolderRecycler);
					}
					// progress text
					viewHolderRecycler.audioQueuedButton.setText(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.processing)
							+ NaturalCurrentCameWhoAccording.D + currItem.progress + MakingIncreasesIasIntelsUnion.a(hostContext, R.string.digitSign));
				} else {
					showAudioIdle(viewHolderRecycler);
				}
			}
			//video
			if (NaturalCurrentCameWhoAccording.i && !NaturalCurrentCameWhoAccording.a) {
				if (currItem.isDownloadedVideo) {
					showVideoDone(viewHolderRecycler);
				} else if (currItem.isQueuedVideo) {
					showVideoQueued(viewHolderRecycler);
					viewHolderRecycler.videoQueuedButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952033)));
				} else if (currItem.isDownloadingVideo) {
					//if button is not in "queued" mode then enter it
					if (viewHolderRecycler.videoQueuedButton.getVisibility() != View.VISIBLE) {
						showVideoQueued(viewHolderRecycler);
					}
					// progress text
					viewHolderRecycler.videoQueuedButton.setText(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.processing)
							+ NaturalCurrentCameWhoAccording.D + currItem.progressVideo + MakingIncreasesIasIntelsUnion.a(hostContext, R.string.digitSign));
				} else {
					showVideoIdle(viewHolderRecycler);
				}
			}
		}

		/**
		 * Matches on the numeric idx and copies only the two converter fields, leaving download
		 * state alone.
		 */
		void applyConversionUpdate(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.convertingWith = newRequestConvert.convertingWith;
					item.convertingSucceeded = newRequestConvert.convertingSucceeded;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Matches by id string and returns the audio side to idle. isBroken is shared with video,
		 * so this also clears a broken mark left by a video failure.
		 */
		void resetAudioState(String id) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.id.equals(id)) {
					item.progress = 0;
					item.isBroken = false;
					item.isDownloading = false;
					item.isDownloaded = false;
					item.isQueued = false;
					item.filePath = null;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Video counterpart of resetAudioState; it clears the same shared isBroken flag.
		 */
		void resetVideoState(String id) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.id.equals(id)) {
					item.progressVideo = 0;
					item.isBroken = false;
					item.isDownloadingVideo = false;
					item.isDownloadedVideo = false;
					item.isQueuedVideo = false;
					item.filePathVideo = null;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Marks the item broken with zero progress and keeps the file path and converter reported
		 * in the request, so the row drops back to the idle audio button.
		 */
		void markAudioBroken(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.progress = 0;
					item.isBroken = true;
					item.isDownloading = false;
					item.isDownloaded = false;
					item.isQueued = false;
					item.filePath = newRequestConvert.filePath;
					item.convertingWith = newRequestConvert.convertingWith;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Same state change as markAudioBroken, except that progress is left as is and list
		 * elements are not null-checked.
		 */
		void markAudioFailedByIdx(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item.idx == newRequestConvert.idx) {
					item.isBroken = true;
					item.isDownloading = false;
					item.isDownloaded = false;
					item.isQueued = false;
					item.filePath = newRequestConvert.filePath;
					item.convertingWith = newRequestConvert.convertingWith;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Forces progress to 100 and stores the finished file path, which onAudioDownloadClick
		 * later plays.
		 */
		void markAudioDownloaded(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.progress = 100;
					item.isDownloading = false;
					item.isDownloaded = true;
					item.isQueued = false;
					item.filePath = newRequestConvert.filePath;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Updates only the path; the flags and therefore the visible button stay the same.
		 */
		void updateAudioPath(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item.idx == newRequestConvert.idx) {
					item.filePath = newRequestConvert.filePath;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Stores the value as given, with no range check; onBindViewHolder prints it between the
		 * processing text and the digit sign.
		 */
		void setAudioProgress(int itemIdx, int progress) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == itemIdx) {
					item.progress = progress;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Clearing the other two flags leaves exactly the queued state for onBindViewHolder to
		 * show.
		 */
		void markAudioQueued(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.isQueued = true;
					item.isDownloaded = false;
					item.isDownloading = false;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Copies the converter fields from the request. The two converter lists are assigned by
		 * reference, so the item and the request share the same list objects afterwards.
		 */
		void markAudioDownloading(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.isDownloading = true;
					item.isQueued = false;
					item.isDownloaded = false;
					item.filePath = newRequestConvert.filePath;
					item.directLinkToMp3 = newRequestConvert.directLinkToMp3;
					item.convertedAt = newRequestConvert.convertedAt;
					item.convertingWith = newRequestConvert.convertingWith;
					item.succeedWithConverter = newRequestConvert.succeedWithConverter;
					item.failedWithConverter = newRequestConvert.failedWithConverter;
					item.convertingSucceeded = newRequestConvert.convertingSucceeded;
					item.convertedWith = newRequestConvert.convertedWith;
					item.forcedConverter = newRequestConvert.forcedConverter;
					item.filesize = newRequestConvert.filesize;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Video failure: zero progress, isBroken set and the reported video path stored, so the
		 * row shows the idle video button again.
		 */
		void markVideoFailed(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.progressVideo = 0;
					item.isBroken = true;
					item.isDownloadingVideo = false;
					item.isDownloadedVideo = false;
					item.isQueuedVideo = false;
					item.filePathVideo = newRequestConvert.filePathVideo;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Like markVideoFailed, but progressVideo is kept and elements are not null-checked.
		 */
		void markVideoFailedByIdx(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item.idx == newRequestConvert.idx) {
					item.isBroken = true;
					item.isDownloadingVideo = false;
					item.isDownloadedVideo = false;
					item.isQueuedVideo = false;
					item.filePathVideo = newRequestConvert.filePathVideo;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Forces progressVideo to 100 and stores the path that onVideoDownloadClick hands to the
		 * player.
		 */
		void markVideoDownloaded(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.progressVideo = 100;
					item.isDownloadingVideo = false;
					item.isDownloadedVideo = true;
					item.isQueuedVideo = false;
					item.filePathVideo = newRequestConvert.filePathVideo;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Changes only filePathVideo; the flags and the visible button stay the same.
		 */
		void updateVideoPath(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item.idx == newRequestConvert.idx) {
					item.filePathVideo = newRequestConvert.filePathVideo;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Stores the raw value with no range check.
		 */
		void setVideoProgress(int itemIdx, int progress) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == itemIdx) {
					item.progressVideo = progress;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Leaves only the queued video flag set, so the queued button shows on the next bind.
		 */
		void markVideoQueued(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.isQueuedVideo = true;
					item.isDownloadedVideo = false;
					item.isDownloadingVideo = false;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		/**
		 * Moves the item into the downloading video state and takes the path from the request.
		 */
		void markVideoDownloading(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
			int i = 0;
			for (CeaseApplyDefinitionSphericalRequired item : (ArrayList<CeaseApplyDefinitionSphericalRequired>) items) {
				if (item != null && item.idx == newRequestConvert.idx) {
					item.isDownloadingVideo = true;
					item.isQueuedVideo = false;
					item.isDownloadedVideo = false;
					item.filePathVideo = newRequestConvert.filePathVideo;
					notifyItemChanged(i);
					break;
				}
				i++;
			} // end foreach
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		// results are received in pages and appended to the existing ones
		void addItems(ArrayList results) {
			// New pages are appended after any existing rows (inserting at index 0 of an empty
			// list is the same as appending), and notifyDataSetChanged rebinds every row. results
			// must not be null; onResultsLoaded checks this before calling.
			if (items == null) {
				return;
			}
			if (items.size() == 0) {
				items.addAll(0, results);
			} else {
				items.addAll(items.size(), results);
			}
			notifyDataSetChanged();
		}

		void clearItems() {
			// Used by onSearchFinished on success so that a new search does not append to the old
			// rows.
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Looks up a row's widgets once, styles them and wires each button to a handler that maps the
	 * tap back to an adapter position.
	 */
	class ViewHolderRecycler extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {
		final CardView card;
		final TextView titleText;
		final TextView viewCountText;
		final TextView durationText;
		final TextView publishedText;
		final ImageView thumbnail;
		final AppCompatButton audioDownloadButton;
		final AppCompatButton videoDownloadButton;
		final AppCompatButton previewButton;
		final AppCompatButton audioQueuedButton;
		final AppCompatButton videoQueuedButton;
		final AppCompatButton audioOptionsButton;
		final AppCompatButton videoOptionsButton;
		final ProgressBar progressBar;
		/**
		 * The context passed at creation, which is hostContext from onCreateViewHolder;
		 * showTrackTitle casts it to the activity type.
		 */
		final Context context;
		final ProgressBar ratingBar;
		final LinearLayout infoLayout;

		ViewHolderRecycler(View view, Context context,
						   View.OnClickListener clickListener,
						   View.OnLongClickListener longClickListener) {
			// The row root itself is cast to CardView, so the inflated layout's root must be a
			// CardView.
			super(view);
			this.context = context;
			card = (CardView) view;
			card.setOnClickListener(clickListener);
			card.setOnLongClickListener(longClickListener);
			thumbnail = view.findViewById(R.id.titleThumbnail);
			audioDownloadButton = view.findViewById(R.id.audioDownloadButton);
			audioDownloadButton.setClickable(true);
			audioDownloadButton.setLongClickable(true);
			// The adapter's long-click handler is attached to the audio and video download
			// buttons; the preview button's handler is replaced further down.
			audioDownloadButton.setOnLongClickListener(longClickListener);
			audioQueuedButton = view.findViewById(R.id.audioQueuedButton);
			audioOptionsButton = view.findViewById(R.id.audioOptionsButton);
			videoDownloadButton = view.findViewById(R.id.videoDownloadButton);
			videoDownloadButton.setOnLongClickListener(longClickListener);
			videoQueuedButton = view.findViewById(R.id.videoQueuedButton);
			videoOptionsButton = view.findViewById(R.id.videoOptionsButton);
			previewButton = view.findViewById(R.id.previewButton);
			progressBar = view.findViewById(2131363021);
			previewButton.setClickable(true);
			previewButton.setLongClickable(true);
			previewButton.setOnLongClickListener(longClickListener);
			audioDownloadButton.setAllCaps(false);
			audioQueuedButton.setAllCaps(false);
			audioOptionsButton.setAllCaps(false);
			videoDownloadButton.setAllCaps(false);
			videoQueuedButton.setAllCaps(false);
			videoOptionsButton.setAllCaps(false);
			previewButton.setAllCaps(false);
			audioDownloadButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			audioQueuedButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			audioOptionsButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			videoDownloadButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			videoQueuedButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			videoOptionsButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			previewButton.setTypeface(NaturalCurrentCameWhoAccording.n);
			viewCountText = view.findViewById(R.id.viewCountText);
			viewCountText.setTypeface(NaturalCurrentCameWhoAccording.n);
			// The options buttons are labelled by formatting button_and_button with the media text
			// and the play text.
			audioOptionsButton.setText(String.format(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.button_and_button), MakingIncreasesIasIntelsUnion.a(hostContext, R.string.audio), MakingIncreasesIasIntelsUnion.a(hostContext, R.string.playPreview)));
			videoOptionsButton.setText(String.format(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.button_and_button), MakingIncreasesIasIntelsUnion.a(hostContext, R.string.video), MakingIncreasesIasIntelsUnion.a(hostContext, R.string.playPreview)));
			audioQueuedButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952033)));
			videoQueuedButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952033)));
			// Choices
			audioDownloadButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.audio)));
			videoDownloadButton.setText(String.valueOf(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.video)));
			// When the .d flag is set, the download and preview buttons are hidden. The card's
			// click listener is replaced with onCardClick, because view and card are the same
			// object. Otherwise, flag a hides only the video download button.
			if (ProvidedEarnedPrinciples.a(context).d) {
				// hide audio and video buttons if premium
				audioDownloadButton.setVisibility(View.GONE);
				videoDownloadButton.setVisibility(View.GONE);
				previewButton.setVisibility(View.GONE);
				view.setOnClickListener(this::onCardClick);
			} else if (NaturalCurrentCameWhoAccording.a) {
				videoDownloadButton.setVisibility(View.GONE);
			}

			// In each group, the options button plays the finished file, the queued button sends a
			// conversion request, and the download button starts the download flow.
			audioOptionsButton.setOnClickListener(this::onAudioDownloadClick);
			audioQueuedButton.setOnClickListener(this::onAudioQueuedClick);
			audioDownloadButton.setOnClickListener(this::onAudioConvertClick);
			videoOptionsButton.setOnClickListener(this::onVideoDownloadClick);
			videoQueuedButton.setOnClickListener(this::onVideoQueuedClick);
			videoDownloadButton.setOnClickListener(this::onVideoConvertClick);
			previewButton.setOnClickListener(this::onPreviewClick);
			// Replaces the adapter long-click handler set a few lines up, so preview long presses
			// go to onPreviewLongClick.
			previewButton.setOnLongClickListener(this::onPreviewLongClick);
			thumbnail.setOnClickListener(this::onTitleClick);
			durationText = view.findViewById(R.id.durationText);
			titleText = view.findViewById(R.id.titleText);
			ratingBar = view.findViewById(R.id.ratingBar);
			// The rating bar uses the drawable that SymposiumWreckLectureCodeWorldwide.u returns
			// for j.
			ratingBar.setProgressDrawable(SymposiumWreckLectureCodeWorldwide.u(context, NaturalCurrentCameWhoAccording.j));
			publishedText = view.findViewById(R.id.publishedText);
			infoLayout = view.findViewById(R.id.infoLayout);

		}

		private void onCardClick(View v) {
			// Layout position is used, as in the other handlers, to find the item that is
			// currently drawn in this row.
			showTrackTitle(ViewHolderRecycler.this.getLayoutPosition());
		}

		// Play the downloaded audio file
		private void onAudioDownloadClick(View v) {
			// Builds a stripped copy holding only id, title and filePath. The player's static list
			// is set to that one item, its index o is set to 0 and C is called with the title, all
			// before startService, with deletedIndex 0.
			CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(this.getLayoutPosition());
			CeaseApplyDefinitionSphericalRequired newItem = new CeaseApplyDefinitionSphericalRequired(item.id);
			newItem.title = item.title;
			newItem.filePath = item.filePath;
			// single item list
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.n = false;
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m = new ArrayList();
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m.add(newItem);
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.C(hostContext, newItem.title);
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.o = 0; // first item to play
			Intent sendChannel = new Intent(hostContext, InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.class);
			sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.d);
			sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.deletedIndex), 0);
			hostContext.startService(sendChannel);
		}

		private void onAudioQueuedClick(View v) {
			// Action value 9 is sent through convertToMp3 for the item at this row.
			convertToMp3(this.getLayoutPosition(), hostContext);
		}

		private void onAudioConvertClick(View v) {
			// resetPagingState runs before each download tap, so its counters and the activity's
			// o2 call happen even if the download flow then stops for permissions.
			resetPagingState();
			downloadAudio(this.getLayoutPosition(), hostContext);
		}

		// Play the downloaded video file
		private void onVideoDownloadClick(View v) {
			// Same single-item setup as the audio play path, but it copies filePathVideo, sends
			// the service's f value and adds no deletedIndex extra.
			CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(this.getLayoutPosition());
			CeaseApplyDefinitionSphericalRequired newItem = new CeaseApplyDefinitionSphericalRequired(item.id);
			newItem.title = item.title;
			newItem.filePathVideo = item.filePathVideo;
			// single item list
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.n = false;
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m = new ArrayList();
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m.add(newItem);
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.C(hostContext, newItem.title);
			InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.o = 0; // first item to play
			Intent sendChannel = new Intent(hostContext, InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.class);
			sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.f);
			hostContext.startService(sendChannel);
		}

		private void onVideoQueuedClick(View v) {
			// Action value 10 is sent through convertToVideo for this row's item.
			convertToVideo(this.getLayoutPosition(), hostContext);
		}

		private void onVideoConvertClick(View v) {
			resetPagingState();
			// This is the video download button, and downloadAudioOrQueue sends action 2.
			downloadAudioOrQueue(this.getLayoutPosition(), hostContext);
		}

		private void onPreviewClick(View v) {
			// Any failure while starting the preview is logged, so a tap cannot crash the list.
			try {
				playTrack(this.getLayoutPosition(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean onPreviewLongClick(View v) {
			try {
				// Returning false when the .d flag or flag a is set leaves the long press
				// unhandled and unlike other paths writes nothing.
				if (ProvidedEarnedPrinciples.a(v.getContext()).d || NaturalCurrentCameWhoAccording.a) {
					return false;
				}

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ComputeDecemberSshd.this.hostContext);
				// Writes 11 into the preferredFormat counter before a non-local play. Because
				// playTrack shows its hint only when the value it reads is exactly 4, later local
				// previews read 11, 12, and so on and show no hint until something else lowers the
				// value.
				sharedPreferences.edit().putInt(MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.preferredFormat), 11).apply();
				playTrack(this.getLayoutPosition(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also returns true when the try block threw, so a failed long press still counts as
			// handled.
			return true;
		}

		private void onTitleClick(View v) {
			showTrackTitle(ViewHolderRecycler.this.getLayoutPosition());
		}

		/**
		 * @param index index of the selected track in the adapter list
		 */
		void playTrack(int index, boolean local) {
			// A second tap on the row that is already playing toggles it off. The player's static
			// m() is called when its static i is set, the activity's t2 is called, playingPosition
			// is cleared and the method returns without starting anything.
			if (ComputeDecemberSshd.this.playingPosition == index) {
				if (InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.i != null) {
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m();
				}
				if (hostContext instanceof KeyboardsOperatedMultiplyPromisePierre) {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).t2();
				}
				playingPosition = -1;
				return; // toggle
			}
			// stop and switch to new position
			if (ComputeDecemberSshd.this.playingPosition > -1) {
				if (hostContext instanceof KeyboardsOperatedMultiplyPromisePierre) {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).t2();
				}
			}
			// display hint if NON-premium
			if (!ProvidedEarnedPrinciples.a(ComputeDecemberSshd.this.hostContext).d && !NaturalCurrentCameWhoAccording.a) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ComputeDecemberSshd.this.hostContext);
				int previewNumber = sharedPreferences.getInt(MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.preferredFormat), 0);
				if (local) {
					sharedPreferences.edit().putInt(MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.preferredFormat), previewNumber + 1).apply();
					if (previewNumber == 4) {
						SymposiumWreckLectureCodeWorldwide.p(ComputeDecemberSshd.this.getView(),
								String.format(MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.playing_status), MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.premium)),
								10000, MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, 2131951626), null);
					}
				}
			}
			// indicate playing. It would be cleared when play is stopped
			playingPosition = index;
			CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(index);
			if (local) {
				try {
					// The row is flagged as previewing before the service starts, and the adapter
					// and index are then passed to SymposiumWreckLectureCodeWorldwide.X.
					item.isPreviewingMp3 = true;
					item.isPreparingMp3 = false;
					SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, index);
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.n = true;
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m = new ArrayList();
					Intent sendChannel = new Intent(hostContext, InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.class);
					// Local files need a queue
					if (item.isLocal) {
						InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.n = false;
						sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.deletedIndex), this.getLayoutPosition());
						for (int i = 0; i < ComputeDecemberSshd.this.adapter.getItemCount(); i++) {
							InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m.add(ComputeDecemberSshd.this.adapter.getItem(i));
						}
					} else {
						// single item list
						InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m.add(item);
						InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.o = 0;
						InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.C(hostContext, item.title);
					}
					sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.d);
					hostContext.startService(sendChannel);
				} catch (Exception e) {
					// On failure both preview flags are cleared and the row is handed to X again,
					// so it returns to the idle preview look.
					e.printStackTrace();
					item.isPreparingMp3 = false;
					item.isPreviewingMp3 = false;
					SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, index);
				}
			} else {
				// The non-local branch always builds a one-item list with n true and sends the
				// service's f value instead of d.
				try {
					item.isPreviewingMp3 = true;
					item.isPreparingMp3 = false;
					SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, index);
					// single item list
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.n = true;
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m = new ArrayList();
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.m.add(item);
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.o = 0;
					InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.C(hostContext, item.title);
					Intent sendChannel = new Intent(hostContext, InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.class);
					sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), InventorsaboutcomlibraryweeklyaahtmEtymologyCompatibleSaidOptoelectronics.f);
					hostContext.startService(sendChannel);
				} catch (Exception e) {
					e.printStackTrace();
					item.isPreparingMp3 = false;
					item.isPreviewingMp3 = false;
					SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, index);
				}
			}
		}

		private void showTrackTitle(int track) {

			// Returns without action when there is no host context or no item at that position.
			if (ComputeDecemberSshd.this.hostContext == null) {
				return;
			}
			if (ComputeDecemberSshd.this.adapter.getItem(track) == null) {
				return;
			}
			// split treats D as a regular expression. A title that splits into at most two parts
			// gets D and the channel title appended, so with one separator the channel is added,
			// while three or more parts are passed to S1 as they are.
			if (ComputeDecemberSshd.this.adapter.getItem(track).title.split(NaturalCurrentCameWhoAccording.D).length <= 2) {
				((KeyboardsOperatedMultiplyPromisePierre) context).S1(ComputeDecemberSshd.this.adapter.getItem(track).title + NaturalCurrentCameWhoAccording.D + ComputeDecemberSshd.this.adapter.getItem(track).channelTitle);
			} else {
				((KeyboardsOperatedMultiplyPromisePierre) context).S1(ComputeDecemberSshd.this.adapter.getItem(track).title);
			}
		}

		/**
		 * These interface methods are never registered. The constructor wires method references to
		 * specific views, and the adapter, not this holder, is the card's listener.
		 */
		@Override
		public void onClick(View v) {

		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	}

	@Override
	public void onAttach(Context context) {
		// hostContext comes from getActivity() rather than the context argument. The colour fields
		// take element 0 of the arrays that SymposiumWreckLectureCodeWorldwide.e returns for the
		// given attributes and fallback colours.
		super.onAttach(context);
		hostContext = getActivity();
		this.colors = SymposiumWreckLectureCodeWorldwide.e(hostContext, new int[]{androidx.appcompat.R.attr.colorPrimaryDark, 2130968999}, new int[]{R.color.dark_gray, R.color.my_primary});
		this.primaryColor = SymposiumWreckLectureCodeWorldwide.e(hostContext, new int[]{2130968998}, new int[]{android.R.color.white})[0];
		this.accentColor = SymposiumWreckLectureCodeWorldwide.e(hostContext, new int[]{2130968999}, new int[]{android.R.color.white})[0];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the Fragment superclass restores
		// nothing from a saved bundle. A failure in super is logged and setup continues.
		try {
			super.onCreate(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setHasOptionsMenu(true);
		// Relies on onAttach having already set hostContext, which the fragment lifecycle does
		// before onCreate.
		this.searchManager = (SearchManager) hostContext.getSystemService(Context.SEARCH_SERVICE);
		if (loader == null) {
			loader = new MsdosCorrelatesManchadoDrivingEven(this, hostContext);
		}
	}

	// Fill menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater mf) {
		// Sets the title from query, wires the SearchView or a fallback menu-click handler, and on
		// a first visit with an empty list starts the default search.
		super.onCreateOptionsMenu(menu, mf);
		mf.inflate(R.menu.video_search_menu, menu);
		// set activity title
		if (hostContext instanceof KeyboardsOperatedMultiplyPromisePierre) {
			// StringUtils.d on query chooses between the app name and the query text as the
			// activity title.
			try {
				if (StringUtils.d(query)) {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).setTitle(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.app_name));
				} else {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).setTitle(query);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.searchManager == null) {
			this.searchManager = (SearchManager) this.hostContext.getSystemService(Context.SEARCH_SERVICE);
		}
		MenuItem searchMenu = menu.findItem(R.id.menu_search);
		try {
			// If the action view is missing or any setup call throws, searchView ends up null and
			// the menu item falls back to the activity's onSearchRequested.
			this.searchView = (SearchView) searchMenu.getActionView();
			if (this.searchView != null) {
				this.searchView.setIconifiedByDefault(true);
				this.searchView.setFocusable(true);
				// Assumes hostContext is a KeyboardsOperatedMultiplyPromisePierre; a failed cast
				// lands in the catch below.
				SearchableInfo info = this.searchManager.getSearchableInfo(((KeyboardsOperatedMultiplyPromisePierre) hostContext).getComponentName());
				searchView.setSearchableInfo(info);
				searchView.setQueryRefinementEnabled(true);
				searchView.setQueryHint(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.enter_youTube_channel_user_name));
				// set the last search query
				searchView.setQuery(query, false);
			}
		} catch (Exception e) {
			this.searchView = null;
			e.printStackTrace();
		}
		if (this.searchView == null) {
			// use the search button
			try {
				// Without a SearchView, tapping the menu item opens the activity's search instead.
				searchMenu.setOnMenuItemClickListener(item -> ComputeDecemberSshd.this.onSearchMenuClick(item));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Activity activity = ComputeDecemberSshd.this.getActivity();
		Intent onCallIntent = activity != null ? activity.getIntent() : null;
		// Because && binds tighter than ||, this returns when there is no adapter, the list
		// already has rows, there is no intent, or the intent action is ACTION_SEND, which
		// handleSharedIntent handles. A fresh launch with an empty list therefore continues.
		if (ComputeDecemberSshd.this.adapter == null
				|| ComputeDecemberSshd.this.adapter.getItemCount() != 0
				|| onCallIntent == null
				|| onCallIntent.getAction() != null
				&& onCallIntent.getAction() != null
				&& onCallIntent.getAction().equals(Intent.ACTION_SEND)) {
			return;
		}
		try {
			// With no pages loaded, the musicChannel query is searched. Otherwise the search field
			// is opened, or the activity's search is requested when there is no SearchView.
			if (loadedPages == 0) {
				ComputeDecemberSshd.this.startSearch(MakingIncreasesIasIntelsUnion.a(ComputeDecemberSshd.this.hostContext, R.string.musicChannel), ComputeDecemberSshd.this.hostContext);
			} else if (this.searchView != null) {
				this.searchView.setIconified(false);
				this.searchView.requestFocusFromTouch();
			} else {
				((KeyboardsOperatedMultiplyPromisePierre) ComputeDecemberSshd.this.hostContext).onSearchRequested();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean onSearchMenuClick(MenuItem item) {
		// The activity's onSearchRequested result is returned as the menu-click result.
		return ((KeyboardsOperatedMultiplyPromisePierre) hostContext).onSearchRequested();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is created once and reused when the view is rebuilt, so loaded items
		// survive; the layout manager is new for each view.
		View view = inflater.inflate(R.layout.fragment_recycler, container, false);
		RecyclerView recycler = view.findViewById(R.id.fragment_recycler);
		recycler.setHasFixedSize(false);
		// Item animations are off, so the notifyItemChanged calls made on progress updates redraw
		// rows without flicker.
		recycler.setItemAnimator(null);// disable animation
		if (this.adapter == null) {
			this.adapter = new MyRecyclerViewAdapter();
		}
		this.layoutManager = new LinearLayoutManager(this.hostContext);
		recycler.setLayoutManager(this.layoutManager);
		recycler.setAdapter(this.adapter);
		// load the next page when the end of the list is reached
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The next page is requested when the last visible row reaches the end and the
				// list has more than 10 rows. For example, 20 rows with the first visible at 12
				// and 8 visible gives 20 ≥ 20, so a request is made; lists of 10 or fewer rows
				// never page.
				ComputeDecemberSshd.this.visibleCount = layoutManager.getChildCount();
				ComputeDecemberSshd.this.totalCount = layoutManager.getItemCount();
				ComputeDecemberSshd.this.firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
				if (!ComputeDecemberSshd.this.loading
						&& ComputeDecemberSshd.this.visibleCount + ComputeDecemberSshd.this.firstVisibleIndex >= ComputeDecemberSshd.this.totalCount
						&& ComputeDecemberSshd.this.totalCount > 10) {
					ComputeDecemberSshd.this.loading = true;
					// do nothing if already premium
					if (ProvidedEarnedPrinciples.a(getContext()).d) {
						// loading was already set, so with the .d flag set no further page is
						// requested until onResultsLoaded clears it.
						return;
					}
					ComputeDecemberSshd.this.loader.h(null, false);
				}
			}
		});
		if (loader == null) {
			loader = new MsdosCorrelatesManchadoDrivingEven(this, hostContext);
		}
		// Runs once the view exists, so a shared-text launch starts its search right away.
		handleSharedIntent(hostContext);
		return view;
	}

	private void showProgress() {
		// Shows the activity's progress bar, found by numeric id. A wrong host type or a missing
		// view is logged instead of thrown.
		try {
			((ProgressBar) ((KeyboardsOperatedMultiplyPromisePierre) ComputeDecemberSshd.this.hostContext).findViewById(2131362910)).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		// Hides the same progress bar; failures are logged in the same way.
		try {
			((ProgressBar) ((KeyboardsOperatedMultiplyPromisePierre) ComputeDecemberSshd.this.hostContext).findViewById(2131362910)).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Searched items
	@Override
	public void onResultsLoaded(ArrayList results, String query) {
		// loading is cleared and the spinner hidden even when results are null, so paging can
		// resume after an empty callback.
		loading = false;
		hideProgress();
		if (ComputeDecemberSshd.this.adapter == null || results == null) {
			return;
		}
		ComputeDecemberSshd.this.adapter.addItems(results);
		// Each non-null delivery counts as one page. From the second page on, a non-empty page
		// also runs resetPagingState.
		loadedPages++;
		if (results.size() > 0 && loadedPages > 1) {
			resetPagingState();
		}
	}

	void handleSharedIntent(Context context) {
		// Only an ACTION_SEND launch starts a search here; other actions and missing intents do
		// nothing.
		if (getActivity() == null) {
			return;
		}
		Intent intent = getActivity().getIntent();
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		String query = null;
		if (Intent.ACTION_SEND.equals(action)) {
			query = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (query != null) {
				// The ChannelUrl text is swapped for the user text, then everything from the first
				// '&' on is cut, so "abc&def" becomes "abc". A null extra still calls startSearch
				// with null, which keeps the old query field and calls h with null and true.
				query = query.replace(MakingIncreasesIasIntelsUnion.a(context, R.string.ChannelUrl),
						MakingIncreasesIasIntelsUnion.a(context, R.string.user));
				// cut off extra URL parameters
				if (query.contains(String.valueOf('&'))) {
					query = query.substring(0, query.indexOf('&'));
				}
			}
			startSearch(query, context);
		}
	}

	void startSearch(String searchQuery, Context context) {
		// The caller's context replaces hostContext before the loader is used, so later casts act
		// on that context.
		hostContext = context;
		if (searchQuery != null) {
			query = searchQuery;
		}
		if (loader == null) {
			loader = new MsdosCorrelatesManchadoDrivingEven(this, context);
		}
		loader.h(searchQuery, true);
	}

	void forwardVideoStateReset(String id) {
		// Each forward method checks the adapter first because it is created only in onCreateView;
		// before then the update is dropped.
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.resetVideoState(id);
		}
	}

	/**
	 * Passes the request to the adapter's updateVideoPath, which changes only filePathVideo.
	 */
	void forwardVideoBrokenByIdx(CeaseApplyDefinitionSphericalRequired idx) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.updateVideoPath(idx);
		}
	}

	/**
	 * Passes the request to markVideoDownloading, which puts the row in the downloading video
	 * state.
	 */
	void forwardAudioDownloading(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markVideoDownloading(newRequestConvert);
		}
	}

	/**
	 * Passes the request to updateAudioPath, which changes only filePath.
	 */
	void forwardVideoPathUpdate(CeaseApplyDefinitionSphericalRequired idx) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.updateAudioPath(idx);
		}
	}

	void forwardVideoFailure(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markVideoFailed(newRequestConvert);
		}
	}

	void forwardVideoFailedByIdx(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markVideoFailedByIdx(newRequestConvert);
		}
	}

	/**
	 * Routes to markAudioFailedByIdx, which keeps the current progress value.
	 */
	void forwardAudioFailedByIdx(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markAudioFailedByIdx(newRequestConvert);
		}
	}

	/**
	 * Passes the request to markAudioDownloading, which copies the converter fields and sets the
	 * downloading audio state.
	 */
	void forwardVideoBroken(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markAudioDownloading(newRequestConvert);
		}
	}

	void forwardAudioQueued(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markAudioQueued(newRequestConvert);
		}

		// Counted even when there is no adapter; resetPagingState sets the count back to 0 once it
		// reaches 10.
		pendingCount++;
	}

	/**
	 * Passes the request to markVideoDownloaded, which sets progressVideo to 100 and the done
	 * video state.
	 */
	void forwardAudioDone(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markVideoDownloaded(newRequestConvert);
		}
	}

	/**
	 * Passes the request to markVideoQueued and counts it in pendingCount like audio queuing.
	 */
	void forwardAudioAgePathUpdateVideoQueued(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markVideoQueued(newRequestConvert);
		}

		pendingCount++;
	}

	void forwardAudioProgress(int idx, int progress) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.setAudioProgress(idx, progress);
		}
	}

	void forwardVideoProgress(int idx, int progress) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.setVideoProgress(idx, progress);
		}
	}

	/**
	 * Passes the request to markAudioDownloaded, which is the only mutator that sets the done
	 * audio state.
	 */
	void forwardAudioDownloaded(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markAudioDownloaded(newRequestConvert);
		}
	}

	void forwardAudioBroken(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.markAudioBroken(newRequestConvert);
		}
	}

	void forwardConvertingUpdate(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		if (ComputeDecemberSshd.this.adapter != null) {
			ComputeDecemberSshd.this.adapter.applyConversionUpdate(newRequestConvert);
		}
	}

	// clears the preview flags of the item with the same id
	void resetPreviewItem(CeaseApplyDefinitionSphericalRequired newRequestConvert) {
		// Looks the item up by id, clears both preview flags, frees playingPosition and passes the
		// item's own index field, not a scanned list position, to X.
		if (ComputeDecemberSshd.this.adapter != null) {
			CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.findItemById(newRequestConvert.id);
			if (item != null) {
				item.isPreparingMp3 = false;
				item.isPreviewingMp3 = false;
				playingPosition = -1;
				SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, item.index);
			}
		}
	}

	@Override
	public void onSearchFinished(boolean isSucceeded) {
		// Shows the activity's progress bar and sets the title from query the same way
		// onCreateOptionsMenu does.
		showProgress();
		// set activity title
		if (hostContext instanceof KeyboardsOperatedMultiplyPromisePierre) {
			try {
				if (StringUtils.d(query)) {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).setTitle(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.app_name));
				} else {
					((KeyboardsOperatedMultiplyPromisePierre) hostContext).setTitle(query);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// On success the old rows are cleared, J is called with the host context, and the search
		// field is collapsed and unfocused.
		if (isSucceeded) {
			if (adapter != null) {
				adapter.clearItems();
			}
			SymposiumWreckLectureCodeWorldwide.J(hostContext);
			if (searchView != null) {
				searchView.setIconified(true);
				searchView.setIconified(true);
				searchView.clearFocus();
				// default queries are not shown in the search box
				if (query.equals(MakingIncreasesIasIntelsUnion.a(getContext(), R.string.musicChannel))
						|| query.equals(NaturalCurrentCameWhoAccording.G)
						|| query.equals(MakingIncreasesIasIntelsUnion.a(getContext(), R.string.mic))
						|| query.equals(MakingIncreasesIasIntelsUnion.a(getContext(), R.string.blotter))
						|| query.equals(MakingIncreasesIasIntelsUnion.a(getContext(), R.string.music60Seconds))
						|| query.equals(MakingIncreasesIasIntelsUnion.a(getContext(), R.string.music30Seconds))) {
					// Default queries such as musicChannel, mic or the short-music queries are not
					// shown in the field; query itself is reset to C, so the title logic treats it
					// the same on the next menu build.
					query = NaturalCurrentCameWhoAccording.C;
					searchView.setQuery(query, false);
				} else {
					searchView.setQuery(query, false);
				}
			}
		}
	}

	void forwardFilterByTitle(String s) {
		if (ComputeDecemberSshd.this.adapter != null) {
			// Passes the id to resetAudioState, which returns that row's audio side to idle.
			ComputeDecemberSshd.this.adapter.resetAudioState(s);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void stopPreviewPlayback() {
		// Does nothing unless a row is playing. Otherwise it clears that row's preview flags,
		// previewTime and bufferedPercentage, refreshes the row through X and frees
		// playingPosition.
		if (playingPosition >= 0) {
			clearPreviewState();
			if (ComputeDecemberSshd.this.adapter != null) {
				CeaseApplyDefinitionSphericalRequired item = ComputeDecemberSshd.this.adapter.getItem(playingPosition);
				if (item != null) {
					item.isPreparingMp3 = false;
					item.isPreviewingMp3 = false;
					item.previewTime = 0;
					item.bufferedPercentage = 0;
					SymposiumWreckLectureCodeWorldwide.X(ComputeDecemberSshd.this.adapter, playingPosition);
				}
			}
			ComputeDecemberSshd.this.playingPosition = -1;
		}
	}

	private void clearPreviewState() {
	}

	@Override
	public void onDestroy() {
		// Queued countdown ticks and thumbnail posts are removed before the fragment goes away, so
		// they cannot touch dialogs or views afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		clearPreviewState();
	}

	@Override
	public void onError() {
		// The spinner is hidden first. No dialog is shown when
		// ObjectorientedUnprocessedThyCostAllelectronic L or K returns true for the host context.
		hideProgress();
		if (ObjectorientedUnprocessedThyCostAllelectronic.L(ComputeDecemberSshd.this.hostContext)
				|| ObjectorientedUnprocessedThyCostAllelectronic.K(ComputeDecemberSshd.this.hostContext)) {
			return;
		}
		// The dialog is themed with the style that SymposiumWreckLectureCodeWorldwide.i returns
		// for j. Its positive button only dismisses it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(hostContext, SymposiumWreckLectureCodeWorldwide.i(NaturalCurrentCameWhoAccording.j)));
		dialog.setTitle(MakingIncreasesIasIntelsUnion.a(hostContext, 2131952472))
				.setMessage(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.cannotGetResource))
				.setCancelable(true)
				.setPositiveButton(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951626), null);
		Dialog errorDialog = dialog.create();
		// anyway check if the activity is destroyed or going to be destroyed
		if (!(hostContext instanceof Activity) || ((Activity) hostContext).isFinishing()) {
			return;
		}
		// Reached only when the host is an Activity that is not finishing, so the dialog never
		// attaches to a closing window.
		errorDialog.show();
	}

	private void resetPagingState() {
		// Does nothing without a host context. Otherwise it sets the static T flag, resets at most
		// one counter and calls o2(false) on the activity.
		if (hostContext == null) {
			return;
		}
		KeyboardsOperatedMultiplyPromisePierre.T = true;
		// pendingCount is checked first, so with 12 pending and 6 pages only pendingCount is reset
		// to 0 and loadedPages stays 6 until the next call.
		if (pendingCount > 0 && pendingCount >= 10) {
			pendingCount = 0;
		} else if (loadedPages >= 5) {
			loadedPages = 0;
		}
		((KeyboardsOperatedMultiplyPromisePierre) hostContext).o2(false);
	}

	private void requestNotificationPermission(final Context context) {
		// POST_NOTIFICATIONS is requested only on API 33 and above, only when it is not yet
		// granted and only when no rationale should be shown. The result is not awaited, so the
		// download continues either way.
		if (Build.VERSION.SDK_INT > 32
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
				&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			ActivityCompat.requestPermissions((KeyboardsOperatedMultiplyPromisePierre) context, new String[]{
					Manifest.permission.POST_NOTIFICATIONS}, notificationPermissionCode);
		}
	}

	private void downloadAudio(int position, final Context context) {
		// When SymposiumWreckLectureCodeWorldwide.P returns false and WRITE_EXTERNAL_STORAGE is
		// denied, the permission is requested and the method returns, so the user must tap again
		// after granting.
		requestNotificationPermission(context);
		// Check file permissions
		if (!SymposiumWreckLectureCodeWorldwide.P()
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
			ActivityCompat.requestPermissions((KeyboardsOperatedMultiplyPromisePierre) context, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
			return;
		}
		KeyboardsOperatedMultiplyPromisePierre activity = (KeyboardsOperatedMultiplyPromisePierre) context;
		// When the activity's h flag is set, a non-cancelable dialog with a disabled OK button
		// counts down. Its dismissal starts the download through startDownloadAfterDismiss.
		// Otherwise the download starts at once.
		if (activity.h) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setOnDismissListener(dialog1 -> startDownloadAfterDismiss(context, position, dialog1));
			dialog.setCancelable(false);
			dialog.setTitle(MakingIncreasesIasIntelsUnion.a(context, 2131952472));
			dialog.setMessage(MakingIncreasesIasIntelsUnion.a(context, R.string.userCancelledDownloaded));
			dialog.setPositiveButton(MakingIncreasesIasIntelsUnion.a(context, android.R.string.ok), null);
			final AlertDialog v = dialog.create();
			final Runnable anim = new Runnable() {
				@Override
				public void run() {
					// Starting from 10, ticks 1 to 10 show 10 down to 1 on the button, and the
					// eleventh tick, about 11 seconds after show, finds 0 and dismisses. That
					// dismissal triggers the download.
					if (countdown <= 0) v.dismiss();
					else {
						// Change the dialog button text to show a countdown
						v.getButton(AlertDialog.BUTTON_POSITIVE).setText(MakingIncreasesIasIntelsUnion.a(context, android.R.string.ok)
								+ MakingIncreasesIasIntelsUnion.a(hostContext, 2131951771)
								+ countdown + MakingIncreasesIasIntelsUnion.a(hostContext, 2131951682));
						countdown--;
						handler.postDelayed(this, 1000);
					}
				}
			};
			// A finishing activity gets no dialog and no download.
			if (activity.isFinishing()) {
				return;
			}
			v.show();
			// keep the OK button disabled during the countdown
			v.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			// anim runs after dialog created!
			countdown = 10;
			// getButton returns the button only after show, which is why disabling it and posting
			// the first tick come after v.show().
			handler.postDelayed(anim, 1000);
		} else {
			// Without the wait, the item goes straight to the service as a foreground-service
			// start with action 1, and only when the position has an item.
			if (adapter.getItem(position) != null) {
				Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
				sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, R.string.Content), adapter.getItem(position));
				sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, 2131951659), 1);
				ContextCompat.startForegroundService(context, sendChannel);
			}
		}
	}

	/**
	 * The item is read when the dialog closes, about 11 seconds after the tap, so it is whatever
	 * sits at that position then.
	 */
	private void startDownloadAfterDismiss(Context context, int position, DialogInterface dialog1) {
		Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.Content), adapter.getItem(position));
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), 1);
		context.startService(sendChannel);
	}

	private void downloadAudioOrQueue(int position, final Context context) {
		requestNotificationPermission(context);
		// Check file permissions
		if (!SymposiumWreckLectureCodeWorldwide.P()
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
			// Same storage-permission gate as downloadAudio; the method returns after requesting.
			ActivityCompat.requestPermissions((KeyboardsOperatedMultiplyPromisePierre) context, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
			return;
		}

		KeyboardsOperatedMultiplyPromisePierre activity = (KeyboardsOperatedMultiplyPromisePierre) context;
		// Same countdown dialog as downloadAudio. Dismissal goes to startVideoAfterDismiss, and
		// the direct path sends action 2 with a plain startService.
		if (activity.h) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setOnDismissListener(dialog1 -> startVideoAfterDismiss(context, position, dialog1));
			dialog.setCancelable(false);
			dialog.setTitle(MakingIncreasesIasIntelsUnion.a(context, 2131952472));
			dialog.setMessage(MakingIncreasesIasIntelsUnion.a(context, R.string.userCancelledDownloaded));
			dialog.setPositiveButton(MakingIncreasesIasIntelsUnion.a(context, android.R.string.ok), null);
			final AlertDialog v = dialog.create();
			final Runnable anim = new Runnable() {
				@Override
				public void run() {
					if (countdown <= 0) v.dismiss();
					else {
						// Change the dialog button text to show a countdown
						v.getButton(AlertDialog.BUTTON_POSITIVE).setText(MakingIncreasesIasIntelsUnion.a(context, android.R.string.ok)
								+ MakingIncreasesIasIntelsUnion.a(hostContext, 2131951771)
								+ countdown + MakingIncreasesIasIntelsUnion.a(hostContext, 2131951682));
						countdown--;
						handler.postDelayed(this, 1000);
					}
				}
			};
			if (activity.isFinishing()) {
				return;
			}
			v.show();
			// keep the OK button disabled during the countdown
			v.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			// anim runs after dialog created!
			countdown = 10;
			handler.postDelayed(anim, 1000);
		} else {
			Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
			sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, R.string.Content), adapter.getItem(position));
			sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, 2131951659), 2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startService(sendChannel);
			} else {
				context.startService(sendChannel);
			}
		}
	}

	private void startVideoAfterDismiss(Context context, int position, DialogInterface dialog1) {
		Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
		// The position is read again at dismiss time, as in startDownloadAfterDismiss, and action
		// 2 is sent.
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, R.string.Content), adapter.getItem(position));
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(hostContext, 2131951659), 2);
		context.startService(sendChannel);
	}

	private void convertToMp3(int position, final Context context) {
		// send to service (TraitsChromebookInstitutions)
		Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
		// Sends the item at this position with action 9; no permission or null check runs first.
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, R.string.Content), adapter.getItem(position));
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, 2131951659), 9);
		context.startService(sendChannel);
	}

	private void convertToVideo(int position, final Context context) {
		// send to service (TraitsChromebookInstitutions)
		Intent sendChannel = new Intent(context, TraitsChromebookInstitutions.class);
		// Same as convertToMp3 but with action 10.
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, R.string.Content), adapter.getItem(position));
		sendChannel.putExtra(MakingIncreasesIasIntelsUnion.a(this.hostContext, 2131951659), 10);
		context.startService(sendChannel);
	}
}
