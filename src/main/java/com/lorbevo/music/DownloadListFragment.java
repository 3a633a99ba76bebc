/*
 * Shows the audio and video download records in a RecyclerView and keeps them current as download
 * code pushes progress, size and completion updates in. The fragment owns one adapter, created
 * lazily by loadAdapter, which reads both record lists from DownloadDatabase on a worker thread
 * and posts the merged list to the main looper. The package-level update methods forward to that
 * adapter and are dropped while it is null, except addPendingAudio and addPendingVideo, which
 * create it first. Rows are looked up by idx together with isVideoItem, so one download can show
 * as an audio row and a video row. Row taps start, retry, play or delete; the delete dialogs
 * update the list at once and do database and file work on a new thread.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import j$.net.URLDecoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DownloadListFragment extends Fragment {
	/**
	 * Single adapter instance, kept across view recreation so rows survive a new onCreateView;
	 * mein() exposes it and may return null before loadAdapter runs.
	 */
	private DownloadListAdapterRecycler adapter;
	/**
	 * Assigned in onCreateView and null before it, which is why every insert path checks
	 * getRecyclerView() before scrolling to the top.
	 */
	private RecyclerView recyclerView;

	/**
	 * Fallback colours used until onAttach resolves themed ones; each ViewHolder reads them once
	 * in its constructor, so only rows created afterwards pick up a change.
	 */
	private int actionTint = Color.GRAY;
	private int textColor = Color.BLACK;
	private int secondaryTint = Color.GRAY;
	private int cardColor = Color.WHITE;

	/**
	 * Registered during field initialization because AndroidX requires launchers to be registered
	 * before the fragment is created; picker results are delivered to onFolderPicked.
	 */
	ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFolderPicked);
	/**
	 * Host context captured in onAttach and used as the Context for strings, dialogs, services and
	 * the database; getAudioItems and getVideoItems return null while it is unset.
	 */
	public Context activity;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		activity = getActivity();
		// Each lookup passes a one-element attribute array and a one-element colour resource array
		// and keeps element 0 of the returned array.
		int[] colors = AppUtils.resolveColors(
				activity, new int[]{2130968993}, new int[]{2131100131});
		actionTint = colors[0];
		colors = AppUtils.resolveColors(
				activity, new int[]{2130968994}, new int[]{2131100200});
		textColor = colors[0];
		secondaryTint = AppUtils.resolveColors(
				activity, new int[]{androidx.appcompat.R.attr.colorPrimaryDark}, new int[]{2131100135})[0];
		cardColor = AppUtils.resolveColors(
				activity, new int[]{2130968998}, new int[]{android.R.color.white})[0];
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Saved state is not handed to the superclass, so nothing is restored from it here;
			// any exception is printed and creation continues to the load below.
			super.onCreate(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts filling the adapter before any view exists, so the list may already hold rows
		// when onCreateView attaches it.
		loadAdapter(false);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		AppUtils.refreshActionBar(getActivity());
		// The title is only set when the host is MainActivity; lookup or cast failures are printed
		// rather than thrown.
		if(activity instanceof MainActivity) {
			try {
				((MainActivity) activity).setTitle(StringResolver.getString(activity, com.ironsource.sdk.mediation.R.string.app_name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(2131558814, container, false);

		if(adapter == null) {
			loadAdapter(false);
		}

		recyclerView = view.findViewById(R.id.downloadRecycler);
		// Stops a fling as soon as the list begins settling, so the list only moves while the user
		// is dragging.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged (@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					recyclerView.stopScroll();
				}
			}
		});
		// No item animator, so the frequent notifyItemChanged calls from progress updates redraw
		// rows in place without fade animations.
		recyclerView.setItemAnimator(null);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload requested while the fragment was in the background is applied each time it
		// becomes visible again.
		checkPendingRefresh();
	}

	/**
	 * Reads a boolean preference flag keyed by a resource string; when true it forces a reload and
	 * removes the key right away, so each request triggers one reload even though the load itself
	 * finishes later on its own thread.
	 */
	private void checkPendingRefresh() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if(prefs.getBoolean(StringResolver.getString(activity, 2131951919), false)) {
			loadAdapter(true);
			prefs.edit().remove(StringResolver.getString(activity, 2131951919)).apply();
		}
	}

	/**
	 * Returns 0 instead of failing when the adapter has not been created yet.
	 */
	int getAdapterItemCount() {
		return adapter != null ? adapter.getItemCount() : 0;
	}

	/**
	 * Creates the adapter on first use, then starts a background load only if it is empty or force
	 * is true. Example: with 5 rows and force false nothing happens; with 0 rows, or force true, a
	 * new thread runs loadItems. Calls made while the list is still empty each start their own
	 * thread.
	 */
	void loadAdapter(boolean force) {
		if(adapter == null) {
			adapter = new DownloadListAdapterRecycler();
		}
		if(adapter.getItemCount() == 0 || force) {
			new Thread(() -> loadItems()).start();
		}
	}

	/**
	 * Audio records come from getAllDownloads; null is returned when no context is attached, and
	 * updateItems then keeps the current rows for that part.
	 */
	private ArrayList getAudioItems() {
		return activity != null ? DownloadDatabase.getInstance(activity).getAllDownloads() : null;
	}

	private ArrayList getVideoItems() {
		return activity != null ? DownloadDatabase.getInstance(activity).getBufferedItems() : null;
	}

	/**
	 * Runs on the worker thread started by loadAdapter, so both database reads happen off the UI
	 * thread and only the list swap is posted back.
	 */
	private void loadItems() {
		adapter.updateItems(getVideoItems(), getAudioItems());
	}

	/**
	 * This and the forwarding methods below are entry points for download code; each is a no-op
	 * while the adapter is null, so updates that arrive before onCreate are dropped.
	 */
	void setAudioBitrate(DownloadItem item) {
		if(adapter != null) {
			adapter.setAudioBitrate(item);
		}
	}

	void setAudioSize(DownloadItem item, Context dlContext) {
		if(adapter == null) return;
		adapter.setAudioSize(item, dlContext);
	}

	void removeVideoItem(DownloadItem item) {
		if(adapter == null) return;
		adapter.removeVideoItem(item);
	}

	void addBrokenVideoItem(DownloadItem item) {
		if(adapter == null) return;
		adapter.addBrokenVideoItem(item);
	}

	void markVideoDownloaded(DownloadItem item, Context dlContext) {
		if(adapter == null) return;
		adapter.markVideoDownloaded(item, dlContext);
	}

	void removeAudioItem(DownloadItem item) {
		if(adapter == null) return;
		adapter.removeAudioItem(item);
	}

	void addBrokenAudioItem(DownloadItem item) {
		if(adapter == null) return;
		adapter.addBrokenAudioItem(item);
	}

	void markAudioDownloaded(DownloadItem item, Context dlContext) {
		if(adapter == null) return;
		adapter.markAudioDownloaded(item, dlContext);
	}

	void updateAudioProgress(String title, String id, int itemId, int progress, String progressPct, Context dlContext) {
		if(adapter == null) return;
		adapter.updateAudioProgress(title, id, itemId, progress, progressPct, dlContext);
	}

	void updateVideoProgress(String title, String id, int itemId, int progress, String progressPct, Context dlContext) {
		if(adapter == null) return;
		adapter.updateVideoProgress(title, id, itemId, progress, progressPct, dlContext);
	}

	/**
	 * Unlike the other forwarders, a pending download creates the adapter first so a newly queued
	 * item is not lost.
	 */
	void addPendingAudio(DownloadItem item, Context dlContext) {
		if(adapter == null) {
			loadAdapter(false);
		}
		adapter.addPendingAudio(item, dlContext);
	}

	/**
	 * Same as addPendingAudio, for a video row.
	 */
	void addPendingVideo(DownloadItem item, Context dlContext) {
		if(adapter == null) {
			loadAdapter(false);
		}
		adapter.addPendingVideo(item, dlContext);
	}

	void setVideoSize(DownloadItem item, Context dlContext) {
		if(adapter == null) {
			return;
		}
		adapter.setVideoSize(item, dlContext);
	}

	void setAudioDeleteFlags(DownloadItem item, boolean enabled, String reason) {
		if(adapter == null) {
			return;
		}
		adapter.setAudioDeleteFlags(item, enabled, reason);
	}

	void setVideoDeleteFlags(DownloadItem item, boolean enabled, String reason) {
		if(adapter == null) {
			return;
		}
		adapter.setVideoDeleteFlags(item, enabled, reason);
	}

	/**
	 * Adapter over a single mixed list of audio and video DownloadItem rows; its methods find rows
	 * by idx and isVideoItem and notify by list position, and all list changes are expected on the
	 * main thread.
	 */
	public class DownloadListAdapterRecycler extends RecyclerView.Adapter<DownloadListAdapterRecycler.ViewHolderRecycler> {
		/**
		 * Raw list holding DownloadItem objects; updateItems can replace it with the database list
		 * itself rather than a copy.
		 */
		private ArrayList items = new ArrayList<>();

		DownloadListAdapterRecycler() {
		}

		// Builds the player queue from finished items and starts playback at the chosen one
		private void startItemService(DownloadItem item) {
			// Shuffle is turned off and a fresh queue is built on each call, so earlier playlists
			// are discarded.
			PlayerService.shuffle = false;
			PlayerService.playlist = new ArrayList<>();
			if (item.filePath != null) {
				// selected stays -1 when the tapped row is not itself a finished audio row, and
				// that -1 is sent to the service as the start index.
				int selected = -1;
				int position = -1;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					// Only finished rows with an audio path join the queue, and position counts
					// only those rows. Example: rows [finished A, pending B, finished C] with C
					// tapped give playlist [A, C] and selected 1.
					if (linked.progress >= 100 && linked.filePath != null) {
						position++;
						if (linked.idx == item.idx) {
							PlayerService.setNowPlayingTitle(activity, linked.title);
							selected = position;
						}
						// The queue holds new DownloadItem objects carrying just id, title and
						// filePath, so later edits to list rows do not change what the player
						// holds.
						DownloadItem track = new DownloadItem(linked.id);
						track.title = linked.title;
						track.filePath = linked.filePath;
						PlayerService.playlist.add(track);
					}
				}
				PlayerService.playlistIndex = selected;
				Intent intent = new Intent(activity, PlayerService.class);
				// Both the play action and the queue index travel as extras under resource-string
				// keys.
				intent.putExtra(StringResolver.getString(activity, 2131951659), PlayerService.ACTION_PLAY_AUDIO);
				intent.putExtra(StringResolver.getString(activity, 2131951720), selected);
				ContextCompat.startForegroundService(activity, intent);
			} else {
				// A row without an audio path is played as a one-item video queue starting at
				// index 0.
				DownloadItem track = new DownloadItem(item.id);
				track.title = item.title;
				track.filePathVideo = item.filePathVideo;
				PlayerService.shuffle = false;
				(PlayerService.playlist = new ArrayList<>()).add(track);
				PlayerService.playlistIndex = 0;
				PlayerService.setNowPlayingTitle(activity, track.title);
				Intent intent = new Intent(activity, PlayerService.class);
				intent.putExtra(StringResolver.getString(activity, 2131951659), PlayerService.ACTION_PLAY_VIDEO);
				ContextCompat.startForegroundService(activity, intent);
			}
		}

		@Override
		public ViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each row inflates one layout whose root the ViewHolder casts to CardView.
			View view = LayoutInflater.from(parent.getContext()).inflate(2131558614, parent, false);
			return new ViewHolderRecycler(view);
		}

		/**
		 * Removes the first audio row with the same idx and returns at once, so the for-each
		 * iterator is never advanced after the list changes; no row matching leaves the list
		 * unchanged.
		 */
		void removeAudioItem(DownloadItem item) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && !linked.isVideoItem) {
						this.items.remove(linked);
						notifyItemRemoved(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * An existing audio row is marked broken and takes the new description and path; the
		 * position is not tracked in this loop, so the whole list is refreshed.
		 */
		void addBrokenAudioItem(DownloadItem item) {
			try {
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && !linked.isVideoItem) {
						linked.isBroken = true;
						linked.description = item.description;
						linked.filePath = item.filePath;
						notifyDataSetChanged();
						return;
					}
				}
				// No row matched, so a broken audio row is built from the listed fields and
				// inserted at position 0.
				DownloadItem clone = new DownloadItem(item.id);
				clone.title = item.title;
				clone.idx = item.idx;
				clone.isVideoItem = false;
				clone.progress = item.progress;
				clone.description = item.description;
				clone.filePath = item.filePath;
				clone.isBroken = true;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				// The view may not exist yet; without this check the scroll would throw before
				// onCreateView.
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Only an existing audio row is updated; a missing row is not added. Setting progress to
		 * 100 switches the row to the finished layout in onBindViewHolder.
		 */
		void markAudioDownloaded(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && !linked.isVideoItem) {
						linked.isDownloaded = true;
						linked.progress = 100;
						linked.filePath = item.filePath;
						linked.description = StringResolver.getString(dlContext, 2131952120);
						linked.isDeleteDisabled = item.isDeleteDisabled;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Matches on itemId rather than a DownloadItem; the description becomes the progress
		 * label, the separator and progressPct, such as label + SEPARATOR + "42%".
		 */
		void updateAudioProgress(String title, String id, int itemId, int progress, String progressPct, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == itemId && !linked.isVideoItem) {
						linked.progress = progress;
						linked.description = StringResolver.getString(dlContext, 2131951953) + AppGlobals.SEPARATOR + progressPct;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
				// A progress update for an unknown row inserts a new audio row at the top, so
				// downloads started elsewhere still appear.
				DownloadItem clone = new DownloadItem(id);
				clone.title = title;
				clone.idx = itemId;
				clone.isVideoItem = false;
				clone.progress = progress;
				clone.description = StringResolver.getString(dlContext, 2131951953) + AppGlobals.SEPARATOR + progressPct;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only unfinished rows are checked, so a finished audio row with the same idx does not
		 * block a second, pending row for a new download; an unfinished match only gets the
		 * pending text.
		 */
		void addPendingAudio(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.progress < 100) {
						if (linked.idx == item.idx && !linked.isVideoItem) {
							linked.description = StringResolver.getString(dlContext, 2131952504);
							notifyItemChanged(i);
							notifyDataSetChanged();
							return;
						}
						i++;
					}
				}
				// Copied from the incoming item, then reset to a pending audio row: video path
				// cleared, type forced to audio, progress 0.
				DownloadItem clone = new DownloadItem(item);
				clone.filePathVideo = null;
				clone.isVideoItem = false;
				clone.description = StringResolver.getString(dlContext, 2131952504);
				clone.progress = 0;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The description becomes label + SEPARATOR + size + SEPARATOR + suffix when size is
		 * non-empty; null or empty size gives label + EMPTY_TEXT. The row also stops being broken
		 * and takes the new path.
		 */
		void setAudioSize(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && !linked.isVideoItem) {
						linked.description = StringResolver.getString(dlContext, 2131951953) + ((item.size != null && !item.size.isEmpty()) ?
								AppGlobals.SEPARATOR + item.size + AppGlobals.SEPARATOR + StringResolver.getString(dlContext, 2131952428) :
								AppGlobals.EMPTY_TEXT);
						linked.isBroken = false;
						linked.filePath = item.filePath;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of removeAudioItem, matching only rows flagged isVideoItem.
		 */
		void removeVideoItem(DownloadItem item) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && linked.isVideoItem) {
						this.items.remove(linked);
						notifyItemRemoved(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of addBrokenAudioItem; copies filePathVideo instead of filePath.
		 */
		void addBrokenVideoItem(DownloadItem item) {
			try {
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && linked.isVideoItem) {
						linked.isBroken = true;
						linked.description = item.description;
						linked.filePathVideo = item.filePathVideo;
						notifyDataSetChanged();
						return;
					}
				}
				DownloadItem clone = new DownloadItem(item.id);
				clone.title = item.title;
				clone.idx = item.idx;
				clone.isVideoItem = true;
				clone.progress = item.progress;
				clone.description = item.description;
				clone.filePathVideo = item.filePathVideo;
				clone.isBroken = true;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of markAudioDownloaded; sets isDownloadedVideo and filePathVideo.
		 */
		void markVideoDownloaded(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && linked.isVideoItem) {
						linked.isDownloadedVideo = true;
						linked.progress = 100;
						linked.filePathVideo = item.filePathVideo;
						linked.description = StringResolver.getString(dlContext, 2131952120);
						linked.isDeleteDisabled = item.isDeleteDisabled;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of updateAudioProgress, inserting a video row when none matches
		 * itemId.
		 */
		void updateVideoProgress(String title, String id, int itemId, int progress, String progressPct, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == itemId && linked.isVideoItem) {
						linked.progress = progress;
						linked.description = StringResolver.getString(dlContext, 2131951953) + AppGlobals.SEPARATOR + progressPct;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
				DownloadItem clone = new DownloadItem(id);
				clone.title = title;
				clone.idx = itemId;
				clone.isVideoItem = true;
				clone.progress = progress;
				clone.description = StringResolver.getString(dlContext, 2131951953) + AppGlobals.SEPARATOR + progressPct;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of addPendingAudio; only unfinished rows are checked for a match.
		 */
		void addPendingVideo(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.progress < 100) {
						if (linked.idx == item.idx && linked.isVideoItem) {
							linked.description = StringResolver.getString(dlContext, 2131952504);
							notifyItemChanged(i);
							notifyDataSetChanged();
							return;
						}
						i++;
					}
				}
				DownloadItem clone = new DownloadItem(item);
				clone.isVideoItem = true;
				// The audio path is cleared so this row can only resolve to its video file in
				// click handling and playback.
				clone.filePath = null;
				clone.description = StringResolver.getString(dlContext, 2131952504);
				clone.progress = 0;
				this.items.add(0, clone);
				notifyItemInserted(0);
				notifyDataSetChanged();
				if(DownloadListFragment.this.getRecyclerView() != null) {
					DownloadListFragment.this.getRecyclerView().scrollToPosition(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of setAudioSize, updating filePathVideo.
		 */
		void setVideoSize(DownloadItem item, Context dlContext) {
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && linked.isVideoItem) {
						linked.description = StringResolver.getString(dlContext, 2131951953) + ((item.size != null && !item.size.isEmpty()) ?
								AppGlobals.SEPARATOR + item.size + AppGlobals.SEPARATOR + StringResolver.getString(dlContext, 2131952428) :
								AppGlobals.EMPTY_TEXT);
						linked.isBroken = false;
						linked.filePathVideo = item.filePathVideo;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * isDeleteDisabled is the inverse of enabled; a non-null reason replaces the description,
		 * and the path is only copied when enabling. Example: enabled false with reason "x"
		 * disables delete, shows "x" and keeps the old path.
		 */
		void setAudioDeleteFlags(DownloadItem ref, boolean enabled, String reason) {
			try {
				int i = 0;
				for (final DownloadItem item : (ArrayList<DownloadItem>) items) {
					if (item.idx == ref.idx && !item.isVideoItem) {
						item.isDeleteDisabled = !enabled;
						if (reason != null) {
							item.description = reason;
						}
						if (enabled) {
							item.filePath = ref.filePath;
						}
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Video counterpart of setAudioDeleteFlags, copying filePathVideo when enabling.
		 */
		void setVideoDeleteFlags(DownloadItem ref, boolean enabled, String reason) {
			try {
				int i = 0;
				for (final DownloadItem item : (ArrayList<DownloadItem>) items) {
					if (item.idx == ref.idx && item.isVideoItem) {
						item.isDeleteDisabled = !enabled;
						if (reason != null) {
							item.description = reason;
						}
						if (enabled) {
							item.filePathVideo = ref.filePathVideo;
						}
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Used by the delete dialogs; unlike the other mutators it has no try/catch, so exceptions
		 * reach the caller. After the removal notice it also calls AppUtils.notifyChanged.
		 */
		void removeAudioByIdx(int idx) {
			int i = 0;
			for (final DownloadItem item : (ArrayList<DownloadItem>) items) {
				if (item.idx == idx && !item.isVideoItem) {
					this.items.remove(item);
					notifyItemRemoved(i);
					AppUtils.notifyChanged(DownloadListAdapterRecycler.this);
					return;
				}
				i++;
			}
		}

		/**
		 * Matches a row with this idx that is either a video row or carries a video path, so an
		 * audio row with filePathVideo set is removed if it comes first. Example: [audio idx 7
		 * with video path, video idx 7] loses the audio row.
		 */
		void removeVideoByIdx(int idx) {
			int i = 0;
			for (final DownloadItem item : (ArrayList<DownloadItem>) items) {
				if (item.idx == idx && (item.filePathVideo != null || item.isVideoItem)) {
					this.items.remove(item);
					notifyItemRemoved(i);
					AppUtils.notifyChanged(DownloadListAdapterRecycler.this);
					return;
				}
				i++;
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Returns null instead of throwing for a stale or out-of-range position; the click
		 * handlers check for that.
		 */
		DownloadItem getItem(int position) {
			try {
				return (DownloadItem) this.items.get(position);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Returns the first row of the given type with this idx, or null, which the action button
		 * turns into a toast.
		 */
		DownloadItem findItem(int idx, boolean isVideo) {
			for (final DownloadItem item : (ArrayList<DownloadItem>) items) {
				if (item.idx == idx && item.isVideoItem == isVideo) {
					return item;
				}
			}
			return null;
		}

		void updateItems(ArrayList videoItems, ArrayList audioItems) {
			// This may run on the loader thread, so the update and refresh are posted to the main
			// looper.
			new Handler(Looper.getMainLooper()).post(() -> {
				// A non-null video list becomes the backing list itself; null keeps the current
				// rows, and the audio rows are then inserted in front of whatever is there.
				if(videoItems != null) {
					this.items = videoItems;
				}
				if(audioItems != null) {
					// i advances after each insert, so audio rows keep their order ahead of the
					// video rows. Example: video [V1, V2] and audio [A1, A2] give [A1, A2, V1,
					// V2].
					int i = 0;
					for (final DownloadItem item : (ArrayList<DownloadItem>) audioItems) {
						this.items.add(i++, item);
					}
				}
				notifyDataSetChanged();
			});
		}

		@Override
		public void onBindViewHolder(ViewHolderRecycler holder, int position) {
			// Guards against a position that is stale after the list was swapped or shortened.
			if (items.size() <= position) {
				return;
			}
			DownloadItem item = (DownloadItem) items.get(position);
			holder.titleText.setText(item.title);
			holder.progressBar.setProgress(item.progress);
			holder.descriptionText.setText(item.description);
			holder.card.setCardBackgroundColor(DownloadListFragment.this.cardColor);
			// A positive bitrate replaces the description with two resource strings, the separator
			// and the bitrate number.
			if (item.bitrate > 0) {
				holder.descriptionText.setText(StringResolver.getString(activity, 2131952191)
						+ StringResolver.getString(activity, 2131951966)
						+ AppGlobals.SEPARATOR + item.bitrate);
			}
			// Finished rows hide progress and the secondary button; the action button is disabled
			// and relabelled while delete is disabled.
			if (item.progress >= 100) {
				holder.progressBar.setVisibility(View.GONE);
				holder.secondaryButton.setVisibility(View.GONE);
				if (item.isDeleteDisabled) {
					holder.actionButton.setEnabled(false);
					holder.actionButton.setText(StringResolver.getString(activity, 2131952033));
				} else {
					holder.actionButton.setEnabled(true);
					holder.actionButton.setText(StringResolver.getString(activity, 2131952400));
				}
			} else {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.actionButton.setEnabled(true);
				// Unfinished broken rows show the secondary button with a composed two-string
				// label; healthy unfinished rows hide it.
				if (item.isBroken) {
					holder.actionButton.setText(StringResolver.getString(activity, 2131952023));
					holder.secondaryButton.setVisibility(View.VISIBLE);
					holder.secondaryButton.setText(StringResolver.getString(activity, 2131951792)
							+ AppGlobals.SEPARATOR
							+ StringResolver.getString(activity, 2131952227));
				} else {
					holder.actionButton.setText(StringResolver.getString(activity, 2131952529));
					holder.secondaryButton.setVisibility(View.GONE);
				}
			}
			if (item.isVideoItem) {
				holder.typeLabel.setText(StringResolver.getString(activity, 2131952224));
			} else {
				holder.typeLabel.setText(StringResolver.getString(activity, 2131952427));
			}
		}

		/**
		 * Zero or negative bitrates are ignored, so a missing bitrate never overrides the
		 * description.
		 */
		void setAudioBitrate(DownloadItem item) {
			if (item.bitrate <= 0) {
				return;
			}
			try {
				int i = 0;
				for (final DownloadItem linked : (ArrayList<DownloadItem>) items) {
					if (linked.idx == item.idx && !linked.isVideoItem) {
						linked.bitrate = item.bitrate;
						notifyItemChanged(i);
						return;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * One holder per row; styling from the fragment's colours and the shared typeface is
		 * applied once, and both buttons and the card itself route taps to onClick.
		 */
		class ViewHolderRecycler extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnLongClickListener {
			final CardView card;
			public final TextView titleText;
			final TextView descriptionText;
			final ProgressBar progressBar;
			final Button actionButton;
			final AppCompatButton secondaryButton;
			final TextView typeLabel;

			ViewHolderRecycler(View view) {
				super(view);
				// The inflated root must be a CardView, otherwise this cast throws when the holder
				// is created.
				this.card = (CardView) view;
				this.titleText = view.findViewById(R.id.releaseTitle);
				this.descriptionText = view.findViewById(R.id.releaseDescription);
				this.progressBar = view.findViewById(R.id.itemProgressBar);
				this.progressBar.setProgressDrawable(AppUtils.getProgressDrawable(activity, AppGlobals.themeIndex));
				this.actionButton = view.findViewById(R.id.buttonForSuccess);
				this.secondaryButton = view.findViewById(R.id.buttonForSecondary);
				this.typeLabel = view.findViewById(R.id.mainSecondButtonForRecord);
				typeLabel.setTypeface(AppGlobals.typeface);
				// setTextSize with a plain number uses scaled pixels, so the label is 30sp.
				typeLabel.setTextSize(30);
				actionButton.setTypeface(AppGlobals.typeface);
				secondaryButton.setTypeface(AppGlobals.typeface);
				ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(DownloadListFragment.this.actionTint));
				actionButton.setTextColor(DownloadListFragment.this.textColor);
				ViewCompat.setBackgroundTintList(secondaryButton, ColorStateList.valueOf(DownloadListFragment.this.secondaryTint));
				secondaryButton.setTextColor(DownloadListFragment.this.textColor);
				this.actionButton.setOnClickListener(this);
				this.actionButton.setClickable(true);
				this.secondaryButton.setOnClickListener(this);
				this.secondaryButton.setClickable(true);
				// Taps on the card outside the buttons reach the last branch of onClick.
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// The row is looked up by current layout position; a null result, for a position
				// that no longer exists, ends the click.
				DownloadItem requestInfo = DownloadListFragment.this.mein().getItem(getLayoutPosition());
				if(requestInfo == null) {
					return;
				}

				if(view == secondaryButton) {
					// The secondary button re-sends the row to DownloadService with action code 1
					// for audio or 2 for video, passing a copy; the row is marked not broken at
					// once and redrawn.
					Intent share = new Intent(view.getContext(), DownloadService.class);
					DownloadItem clone = new DownloadItem(requestInfo);
					if(!requestInfo.isVideoItem) {
						share.putExtra(StringResolver.getString(activity, 2131951659), 1);
					} else {
						clone.isVideoItem = true;
						share.putExtra(StringResolver.getString(activity, 2131951659), 2);
					}
					share.putExtra(StringResolver.getString(activity, 2131952108), clone);
					ContextCompat.startForegroundService(view.getContext(), share);
					requestInfo.isBroken = false;
					AppUtils.notifyItemChanged(DownloadListFragment.this.mein(), getLayoutPosition());
				} else if(view == actionButton) {
					// On an unfinished, not broken row the action button sends code 9 for audio or
					// 10 for video through startService rather than a foreground start.
					if(requestInfo.progress < 100 && !requestInfo.isBroken) {
						DownloadItem clone = new DownloadItem(requestInfo);
						Intent share = new Intent(activity, DownloadService.class);
						share.putExtra(StringResolver.getString(activity, 2131951659), !clone.isVideoItem ? 9 : 10);
						share.putExtra(StringResolver.getString(activity, 2131952108), clone);
						activity.startService(share);
					} else {
						// Finished or broken rows are looked up again by idx and type, and a toast
						// is shown when the row has gone.
						DownloadItem match = DownloadListFragment.this.mein().findItem(requestInfo.idx, requestInfo.isVideoItem);
						if (match == null) {
							Toast.makeText(activity, StringResolver.getString(activity, 2131952275), Toast.LENGTH_SHORT).show();
							return;
						}

						final boolean isAudio = !match.isVideoItem;
						// No dialog is shown while the host activity is finishing.
						if(activity instanceof MainActivity && ((MainActivity)activity).isFinishing()) {
							return;
						}
						// When the check holds for the row's own path, the dialog only removes the
						// record. Otherwise it offers to delete the file whose name is shown.
						if(StringUtils.d(isAudio ? match.filePath : match.filePathVideo)) {
							new AlertDialog.Builder(activity)
									.setTitle(StringResolver.getString(activity, 2131952424))
									.setMessage(StringResolver.getString(activity, 2131951813) + AppGlobals.LINE_BREAK + match.title)
									.setNegativeButton(StringResolver.getString(activity, 2131952055), null)
									.setPositiveButton(StringResolver.getString(activity, 2131952254), (ref, idx) -> confirmRemoveItem(isAudio, match, requestInfo, ref, idx)).create().show();
						} else {
							AlertDialog.Builder info = new AlertDialog
									.Builder(activity);
							// The shown path is URL-decoded with a charset named by a resource,
							// then cut after the last occurrence of a resource separator; if the
							// separator is absent lastIndexOf gives -1, so substring(0) keeps the
							// whole string.
							String path = isAudio ? match.filePath : match.filePathVideo;
							try {
								path = URLDecoder.decode(path, StringResolver.getString(activity, 2131952548));
								path = path.substring(path.lastIndexOf(StringResolver.getString(activity, 2131951966)) + 1);
							} catch(UnsupportedEncodingException ignored) {ignored.printStackTrace();}
							info.setTitle(StringResolver.getString(activity, 2131952424))
									.setMessage(StringResolver.getString(activity, 2131951714) + AppGlobals.LINE_BREAK + AppGlobals.LINE_BREAK + path)
									.setNegativeButton(StringResolver.getString(activity, 2131951913), null)
									.setPositiveButton(StringResolver.getString(activity, 2131952424), (ref, idx) -> confirmDeleteFile(isAudio, match, requestInfo, ref, idx)).create().show();
						}
					}
				} else if(requestInfo.progress >= 100 && !requestInfo.isDeleteDisabled) {
					// Card taps on finished rows whose delete is enabled open the file; otherwise
					// nothing happens.
					if(activity == null) return;
					DocumentFile file = null;
					boolean isAudio = true;
					File asNormalFile = null;
					try {
						// A non-video row with an audio path wins; a path starting with a resource
						// prefix becomes a DocumentFile from a single URI, any other path a plain
						// File.
						if(requestInfo.filePath != null && !requestInfo.isVideoItem) {
							if(requestInfo.filePath.startsWith(StringResolver.getString(activity, 2131952261))) {
								file = DocumentFile.fromSingleUri(activity, Uri.parse(requestInfo.filePath));
							} else {
								asNormalFile = new File(requestInfo.filePath);
							}
							isAudio = true;
						} else if(requestInfo.filePathVideo != null) {
							if(requestInfo.filePathVideo.startsWith(StringResolver.getString(activity, 2131952261))) {
								file = DocumentFile.fromSingleUri(activity, Uri.parse(requestInfo.filePathVideo));
							} else {
								asNormalFile = new File(requestInfo.filePathVideo);
							}
							isAudio = false;
						}
					} catch(Exception e) {e.printStackTrace();}

					// Either form must exist before playing; a row whose file is gone falls to the
					// dialog that offers removing the record.
					if((asNormalFile != null && asNormalFile.exists()) || (file != null && file.exists())) {
						if(AppGlobals.useInternalPlayer) {
							DownloadListAdapterRecycler.this.startItemService(requestInfo);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The read grant lets the chosen viewer open a content URI it could
							// not otherwise read.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							if(isAudio) {
								try {
									if(file != null) {
										intent.setDataAndType(file.getUri(),
												StringResolver.getString(activity, 2131952367));
									} else {
										intent.setDataAndType(
												AppUtils.getFileUri(activity, asNormalFile),
												StringResolver.getString(activity, 2131952367));
									}
									activity.startActivity(intent);
								} catch(Exception e) {
									Toast.makeText(activity, StringResolver.getString(activity, 2131951987), Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
							} else {
								try {
									if(file != null) {
										intent.setDataAndType(file.getUri(),
												StringResolver.getString(activity, 2131951651));
									} else {
										intent.setDataAndType(
												AppUtils.getFileUri(activity, asNormalFile),
												StringResolver.getString(activity, 2131951651));
									}
									activity.startActivity(intent);
								} catch(Exception e) {
									// For video, a failed viewer launch shows a toast and then
									// falls back to the internal player.
									Toast.makeText(activity, StringResolver.getString(activity, 2131952426), Toast.LENGTH_SHORT).show();
									DownloadListAdapterRecycler.this.startItemService(requestInfo);
								}
							}
						}
					} else {
						// Copied into a final local so the dialog lambda can use it.
						final boolean isAudioRecord = isAudio;
						AlertDialog.Builder info = new AlertDialog
								.Builder(activity)
								.setCancelable(true)
								.setTitle(StringResolver.getString(activity, 2131952024))
								.setMessage(StringResolver.getString(activity, 2131951850) + (AppUtils.usesDocumentTree() ? AppGlobals.LINE_BREAK + AppGlobals.LINE_BREAK + StringResolver.getString(activity, 2131952416) : AppGlobals.EMPTY_TEXT))
								.setNegativeButton(StringResolver.getString(activity, 2131952055), null)
								.setPositiveButton(StringResolver.getString(activity, 2131952424), (reference, idx) -> confirmRemoveRecord(isAudioRecord, requestInfo, reference, idx));
						// The neutral button, shown only for document URIs in tree mode, opens the
						// folder picker starting at that file's URI.
						if(file != null && AppUtils.usesDocumentTree()) {
							Uri treeUri = file.getUri();
							info.setNeutralButton(StringResolver.getString(activity, 2131952488), (reference, idx) ->  openFolderPicker(treeUri, reference, idx));
						}
						// The dialog is shown only while the host activity is not finishing.
						if(activity instanceof Activity && !((Activity)activity).isFinishing()) {
							info.show();
						}
					}
				}
			}

			@Override
			public boolean onLongClick(View view) {
				// Returning false for missing or unfinished rows leaves the long press unconsumed.
				DownloadItem item = DownloadListFragment.this.mein().getItem(getLayoutPosition());
				if(item == null) {
					return false;
				} else if(item.progress < 100) {
					return false;
				}

				if(activity instanceof MainActivity && ((MainActivity)activity).isFinishing()) {
					return false;
				}
				final DownloadItem fi = item;
				// The menu entries come from this array, and the chosen index goes to
				// onItemMenuSelected.
				String[] items = new String[]{
						StringResolver.getString(activity, 2131951793)
				};

				AlertDialog.Builder dialog = new AlertDialog
						.Builder(new ContextThemeWrapper(activity, AppUtils.getDialogTheme(AppGlobals.themeIndex)))
						.setTitle(item.title)
						.setItems(items, (reference, index) -> onItemMenuSelected(fi, reference, index));
				AlertDialog dlLongDialog = dialog.create();
				if(activity instanceof Activity && !((Activity)activity).isFinishing()) {
					dlLongDialog.show();
				}
				return true;
			}

			/**
			 * Case 0 shares the row's file: the audio path is used first, then the video path,
			 * each with its own MIME type string.
			 */
			private void onItemMenuSelected(DownloadItem fi, DialogInterface reference, int index) {
				switch(index) {
					case 0:
						String message;
						Uri receiptURI = null;
						Intent share = new Intent(Intent.ACTION_SEND);
						String mimeType;
						if(fi.filePath != null) {
							File dlFile = new File(fi.filePath);
							// A plain-path URI from AppUtils.getFileUri is replaced by the parsed
							// path itself when the path starts with the resource prefix.
							receiptURI = AppUtils.getFileUri(activity, dlFile);
							if(fi.filePath.startsWith(StringResolver.getString(activity, 2131952261))) {
								receiptURI = Uri.parse(fi.filePath);
							}
							mimeType = StringResolver.getString(activity, 2131952367);
							share.setType(mimeType);
						} else if(fi.filePathVideo != null) {
							File dlFile = new File(fi.filePathVideo);
							receiptURI = AppUtils.getFileUri(activity, dlFile);
							if(fi.filePathVideo.startsWith(StringResolver.getString(activity, 2131952261))) {
								receiptURI = Uri.parse(fi.filePathVideo);
							}
							mimeType = StringResolver.getString(activity, 2131951651);
							share.setType(mimeType);
						} else {
							// A row with neither path forces a reload from the database and shows
							// a snackbar on the list.
							DownloadListFragment.this.loadAdapter(true);
							AppUtils.showSnackbar(DownloadListFragment.this.getRecyclerView(),
									StringResolver.getString(activity, 2131952376), 0, StringResolver.getString(activity, android.R.string.ok), null);
							break;
						}
						// A null URI ends the share without starting an activity.
						if(receiptURI == null) break;
						share.putExtra(android.content.Intent.EXTRA_STREAM, receiptURI);
						share.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
						activity.startActivity(Intent.createChooser(share, StringResolver.getString(activity, 2131952022)));
						break;
					case 2:
						// Builds a File from AppUtils.getStoragePath and hands it to
						// MediaScannerClient.
						message = AppUtils.getStoragePath(getContext());
						File logFile = new File(message);
						new MediaScannerClient(activity, logFile);
						break;
					case 3:
						// Refreshes the whole adapter through AppUtils.notifyChanged.
						AppUtils.notifyChanged(DownloadListFragment.this.mein());
						break;
				}
			}
		}
	}

	/**
	 * Removes the row on the UI thread first, then clears the stored path on a new thread; the
	 * file itself is left on disk. Broken rows also lose their broken record.
	 */
	private void confirmRemoveItem(boolean isAudio, DownloadItem match, DownloadItem requestInfo, DialogInterface refref, int idx) {
		DownloadListAdapterRecycler adapter = DownloadListFragment.this.mein();
		if(adapter != null) {
			if(isAudio) {
				adapter.removeAudioByIdx(match.idx);
			} else {
				adapter.removeVideoByIdx(match.idx);
			}
			AppUtils.notifyChanged(DownloadListFragment.this.mein());
		}
		(new Thread() {
			public void run() {
				if (isAudio) {
					DownloadDatabase.getInstance(activity)
							.clearFilePath(match.id);
				} else {
					DownloadDatabase.getInstance(activity)
							.clearVideoFilePath(match.id);
				}
				if(requestInfo.isBroken) {
					DownloadDatabase.getInstance(activity).removeBrokenRecord(requestInfo);
				}
			}
		}).start();
	}

	/**
	 * The DocumentFile is created only for prefixed paths, but a File is always built from the
	 * same string and used as the fallback target and for the media lookup.
	 */
	private void confirmDeleteFile(boolean isAudio, DownloadItem match, DownloadItem requestInfo, DialogInterface refref, int idx) {
		DocumentFile df = null;
		File file;
		if(isAudio) {
			if(match.filePath.startsWith(StringResolver.getString(activity, 2131952261))) {
				df = DocumentFile.fromSingleUri(activity, Uri.parse(match.filePath));
			}
			file = new File(match.filePath);
			// A host that is not MainActivity, or a library failure, is printed and does not stop
			// the deletion.
			try {
				((MainActivity) activity).getLibraryFragment().removeAudioById(match.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DownloadListAdapterRecycler adapter = DownloadListFragment.this.mein();
			if(adapter != null) {
				adapter.removeAudioByIdx(match.idx);
			}
		} else {
			if(match.filePathVideo.startsWith(StringResolver.getString(activity, 2131952261))) {
				df = DocumentFile.fromSingleUri(activity, Uri.parse(match.filePathVideo));
			}
			file = new File(match.filePathVideo);
			try {
				((MainActivity) activity).getLibraryFragment().removeVideoById(match.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DownloadListAdapterRecycler adapter = DownloadListFragment.this.mein();
			if(adapter != null) {
				adapter.removeVideoByIdx(match.idx);
			}
		}

		AppUtils.notifyChanged(DownloadListFragment.this.mein());
		final DocumentFile finalDf = df;
		final File finalFile = file;
		(new Thread() {
			public void run() {
				if(finalDf != null) {
					// When DocumentFile.delete reports false, the content resolver is asked to
					// delete the same URI.
					if (!finalDf.delete()) {
						try {
							activity.getContentResolver().delete(finalDf.getUri(), null, null);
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
					DownloadDatabase.getInstance(activity)
							.clearFilePath(match.id);
				} else {
					DownloadDatabase.getInstance(activity)
							.clearVideoFilePath(match.id);
				}
				deleteDownloadedFile(activity, finalFile.getAbsolutePath(), finalDf, isAudio);
				if(requestInfo.isBroken) {
					DownloadDatabase.getInstance(activity).removeBrokenRecord(requestInfo);
				}
				// Builds a DownloadTask for the row's link and the deleted target, then passes the
				// id returned by f to remove; any exception in this step is ignored.
				try {
					DownloadTask task;
					if(finalDf != null) {
						task = new DownloadTask.Builder(requestInfo.isVideoItem ? requestInfo.directLinkToMp4 : requestInfo.directLinkToMp3, finalDf.getUri())
								.b();
					} else {
						task = new DownloadTask.Builder(requestInfo.isVideoItem ? requestInfo.directLinkToMp4 : requestInfo.directLinkToMp3, finalFile)
								.b();
					}
					int taskId = OkDownload.l().a().f(task);
					OkDownload.l().a().remove(taskId);
				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * Runs in the dialog callback; the library and list rows are removed only when clearing the
	 * stored path returns true.
	 */
	private void confirmRemoveRecord(boolean isAudio, DownloadItem requestInfo, DialogInterface reference, int idx) {
		if(isAudio) {
			if (DownloadDatabase.getInstance(activity)
					.clearFilePath(requestInfo.id)) {
				((MainActivity) activity).getLibraryFragment()
						.removeAudioById(requestInfo.id);
				DownloadListFragment.this.mein().removeAudioByIdx(requestInfo.idx);
			}
		} else {
			if (DownloadDatabase.getInstance(activity)
					.clearVideoFilePath(requestInfo.id)) {
				((MainActivity) activity).getLibraryFragment()
						.removeVideoById(requestInfo.id);
				DownloadListFragment.this.mein().removeVideoByIdx(requestInfo.idx);
			}
		}
	}

	/**
	 * Opens a single-choice, local-only tree picker asking for persistable read and write access.
	 */
	private void openFolderPicker(Uri treeUri, DialogInterface reference, int idx) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// EXTRA_INITIAL_URI exists from Android 8.0 (API 26), so older devices open the picker at
		// its default location.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, treeUri);
		}
		try {
			// A launch failure, such as no picker app, is shown as a toast with the exception
			// message.
			resultLauncher.launch(intent);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Falls back to the application context when the fragment is detached, since the result can
	 * arrive after the view is gone.
	 */
	private void onFolderPicked(ActivityResult result) {
		Uri treeUri;
		Context ctx = getContext();
		if (ctx == null) {
			ctx = AppUtils.getAppContext();
		}
		if(result.getResultCode() == Activity.RESULT_OK) {
			treeUri = result.getData() != null ? result.getData().getData() : null;
			if(treeUri == null) {
				return;
			} else {
				// Cancelled results, missing URIs and URIs without the resource prefix are
				// ignored.
				if (!treeUri.toString().startsWith(StringResolver.getString(ctx, 2131952261))) {
					return;
				}
				final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				// Persisting read and write access lets later sessions reach files under the
				// chosen tree.
				ctx.grantUriPermission(ctx.getPackageName(), treeUri, takeFlags);
				ctx.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
			}
		}
	}

	/**
	 * Targets the document URI when present, else a MediaStore URI for audio or video, and deletes
	 * rows whose _data column matches filePath through a selection built from two resource
	 * strings.
	 */
	private void deleteDownloadedFile(Context context, String filePath, DocumentFile fileRef, boolean isAudio) {
		Uri videoFileUri = null;
		if(fileRef != null) {
			videoFileUri = fileRef.getUri();
		} else {
			videoFileUri = AppUtils.getMediaStoreUri(isAudio);
		}
		if(videoFileUri == null) {
			return;
		}
		try {
			int fileCount = context.getContentResolver().delete(videoFileUri, "_data"
					+ StringResolver.getString(context, 2131952026)
					+ StringResolver.getString(context, 2131952417), new String[]{filePath});
			// At least one deleted index row means the media store is already updated and no
			// rescan is needed.
			if (fileCount > 0) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(fileRef != null) {
			try {
				String refFile;
				// Rescans the resolved real path of the document when UriPathResolver finds one,
				// else the given filePath.
				if ((refFile = UriPathResolver.getPath(activity, videoFileUri)) != null) {
					new MediaScannerClient(context, new File(refFile));
				} else {
					new MediaScannerClient(context, new File(filePath));
				}
			} catch(Exception e) {e.printStackTrace();}
		} else {
			new MediaScannerClient(context, new File(filePath));
		}
	}

	/**
	 * Returns the fragment's adapter, null until loadAdapter has run.
	 */
	DownloadListAdapterRecycler mein() {
		return adapter;
	}

	/**
	 * Null until onCreateView has run.
	 */
	RecyclerView getRecyclerView() {
		return recyclerView;
	}
}
