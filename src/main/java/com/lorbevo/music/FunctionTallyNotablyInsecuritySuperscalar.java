/*
 * Runs the app's main screen: a two-tab pager holding a player and a browse list, a player bar
 * with a fullscreen dialog, a rotating ad container, a rating prompt and a self-update flow.
 * onCreate asks for storage permission first. Once granted, initAppAndCheckUpdate prepares the
 * application object and runs ConfigTask; when that completes it builds the UI, runs first-launch
 * setup and starts a background update check. Local broadcasts from background work reach
 * TaskEventReceiver, which maps an integer event type to calls on the PlayerFragment and
 * BrowseFragment held by TabsAdapter. Ad loading is a waterfall in which each network's failure
 * moves to the next code AdErrorCodes returns, while shared flags such as resumed, adInteracted
 * and initialized decide when interstitials may show.
 */
package com.lorbevo.music;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import i.b.k.c;
import i.b.p.d;
import i.i.q.t;
import i.n.d.h;
import i.n.d.l_2;
import i.n.d.r;

import j.a.a.g;
import com.lorbevo.music.BrowseFragment;
import app.core.common.CacheManager;
import com.lorbevo.music.ConfigTask;
import app.core.common.ConnectionState;
import com.lorbevo.music.AdErrorCodes;
import app.core.common.AppSettings;
import com.lorbevo.music.FeedbackTask;
import com.lorbevo.music.InfoFragment;
import com.lorbevo.music.NoticeFragment;
import com.lorbevo.music.PlayerFragment;
import com.lorbevo.music.ProbeTask;
import app.core.common.ResourceStrings;
import com.lorbevo.music.ResultCallback;
import app.core.common.StatsDialog;
import app.core.common.Track;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references live in public fields so the nested receivers, lambdas and the pager adapter can
 * reach them. Most of them stay null until setupUi, bindPlayerViews or showUpdateScreen assigns
 * them, so methods that touch them must run after those.
 */
public class FunctionTallyNotablyInsecuritySuperscalar extends c
{		
    		
	/**
	 * Cast from getApplicationContext in onCreate. initAppAndCheckUpdate calls prepare, initialize
	 * and start on it, so it is null before onCreate has run.
	 */
	public HpuxSpecialisedPilotGraphicscitationPocket appInstance;				
		
	/**
	 * The four buttons and progressBar exist only after showUpdateScreen swaps in the update
	 * layout. updateButtonStates and ServiceProgressReceiver write to them and need that layout in
	 * place.
	 */
	public Button startButton;
	
	public Button settingsButton;
	
	public Button installButton;
	
	public Button launchButton;
	
	public ProgressBar progressBar;
	
	
	/**
	 * Package name read from the downloaded archive in startInstall. installReceiver compares the
	 * package named in each broadcast against it.
	 */
	public String pendingPackageName;
	
	/**
	 * Set to true by checkSuspiciousFile on its worker thread, inside a block synchronized on the
	 * activity; this class never sets it back to false.
	 */
	public boolean suspiciousFound = false;
	
	/**
	 * Created in showUpdateScreen, registered by startInstall and again in onResume with
	 * installFilter, and unregistered in onDestroy only when both fields are set.
	 */
	public BroadcastReceiver installReceiver;
	
	public IntentFilter installFilter;
	
	/**
	 * Registered once in setupUi through i.r.a.a.b(this).c for the action from
	 * R.string.AddiSummitAllowedBrowser, and released in onDestroy through .e on the same object.
	 */
	public TaskEventReceiver serviceReceiver;
	
	private ServiceProgressReceiver progressReceiver;
	
	/**
	 * Static, so the value outlives this instance. onApplyThemeResource copies AppSettings.theme
	 * into it, and onResume compares the two to notice a theme switch made while the activity was
	 * away.
	 */
	public static int savedThemeId = -1;
	
	/**
	 * Last state code from the update flow. ServiceProgressReceiver overwrites it with every
	 * broadcast, and showUpdateScreen sets 7361 when the file on disk already matches the config.
	 */
	public int installState; 
	
	
	/**
	 * Receives progress broadcasts for the update download once showUpdateScreen registers it, and
	 * keeps installState, the progress bar and the buttons in step with the service.
	 */
	public class ServiceProgressReceiver extends BroadcastReceiver
	{
		
		public ServiceProgressReceiver()
		{
					
		}
		
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
					
			// An intent with no extras is ignored, so neither installState nor the buttons change.
			Bundle b$ = intent.getExtras(); 
			
			if(b$ != null)
			{
			    
				// A missing state key yields 0, which updateButtonStates treats the same as the
				// initial state.
				int currState = b$.getInt(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.NearlySlowCatalogue));
				
				FunctionTallyNotablyInsecuritySuperscalar.this.installState = currState;
				
				// 7344 carries download progress, every other value is a new state
				if(currState == 7344)
				{
				    // Only the bar moves for progress broadcasts; the buttons keep the state set
				    // by the last non-progress broadcast.
				    progressBar.setProgress(b$.getInt(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FreesPldConsistsOpenal)));								    
				}
				else
				{
				    FunctionTallyNotablyInsecuritySuperscalar.this.updateButtonStates(currState);
				}
				
		
			}	
					 
			 
		}
	
	}
	
	
	/**
	 * Set by onPause and cleared in r(); showSupportDialog opens nothing while it is true.
	 */
	public boolean paused;
	
	/**
	 * Becomes true in finishAdFlow. Until then onResume neither offers interstitials nor consumes
	 * adInteracted.
	 */
	public boolean initialized;
	
	/**
	 * Guards initAdMobBanner so only one AdView is built. The banner's failure callback clears it
	 * so that the next loadAdMobBanner builds a fresh view.
	 */
	public boolean bannerRequested;
	
	/**
	 * Shared by the startRemoteCheck listener: onStart stores its progress dialog here, and
	 * onError dismisses that dialog and stores the error dialog in its place.
	 */
	public i.b.k.b loadingDialog;
	
	/**
	 * Bound to the main looper. Background threads (update check, document linking, probe success)
	 * post view and dialog work through it.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	            
													
	/**
	 * Shared singleton that picks the starting banner and interstitial network and, via nextBanner
	 * or nextInterstitial, the network to try after one fails.
	 */
	public static AdErrorCodes adErrorCodes = AdErrorCodes.getInstance();							
	
		
	public ViewPager viewPager;
	
	
	public LinearLayout adContainer;
	
	
	public PlayerControlView playerControlView;
	
	public PlayerView playerView;
	
	public LinearLayout playerHolder;
	
	/**
	 * Static, so it can outlive this activity. onDestroy clears it only when its context is this
	 * instance, leaving a newer activity's reference alone.
	 */
	public static ConstraintLayout playerContainer;

    	
	/**
	 * Static flag set when the user clicks an ad, leaves the app through one, or a theme change is
	 * seen. onResume consumes it once to skip the next interstitial.
	 */
	public static boolean adInteracted;
	
		
	/**
	 * Text in the player bar. Clicking it starts the search confirmation, and event 101 or a track
	 * already playing in setupUi sets its text.
	 */
	public TextView queryText;
	
	
	public AdView bannerAdView;
	
	public AdPreferences adPreferences;
	
	/**
	 * Set only after StartApp initialisation finished without an exception; both StartApp loaders
	 * initialise lazily while it is false.
	 */
	public boolean startAppReady;

	public InterstitialAd interstitialAd;
	
		
	public com.facebook.ads.AdView facebookBannerView;
	
	/**
	 * Set only when AudienceNetworkAds.initialize returned normally on API 24 or above.
	 */
	public boolean audienceReady;
	
	public MoPubView mopubBannerView;
	
	/**
	 * Becomes true in runPendingInitTasks before the queued callbacks run, so the MoPub loaders
	 * re-entered from those callbacks load directly instead of queuing again.
	 */
	public boolean initTasksRun;
	
	
	public boolean uiReady;
	
	/**
	 * Starts true, is cleared in onPause and set again in onResume. Every interstitial listener
	 * shows a loaded ad only while it is true.
	 */
	public boolean resumed;
	
	/**
	 * Replaced on each setupUi call; the peek methods, stopPlayback and routeQueryToFragment read
	 * whichever adapter is current.
	 */
	public TabsAdapter pagerAdapter;
			
	/**
	 * Dispatches local broadcasts by the integer stored under R.string.NearlySlowCatalogue. Codes
	 * 3 and 4 carry progress values, codes 1, 2 and 5 to 18 carry a Track for the fragments, and
	 * codes 100 to 102 drive the player view and the query text.
	 */
	public class TaskEventReceiver extends BroadcastReceiver
	{
		
		public TaskEventReceiver()
		{
			
		}
		
		
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// A missing type becomes 0, which matches no branch, so such an intent is dropped.
			int evtType = intent.getIntExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.NearlySlowCatalogue), 0);
			
			// Both fragments are looked up anew for each broadcast because pagerAdapter can be
			// replaced; either may be null, and the dispatch methods below mostly skip a null one.
			PlayerFragment tFrag = FunctionTallyNotablyInsecuritySuperscalar.this.peekTaskFragment();
			
			BrowseFragment iFrag = FunctionTallyNotablyInsecuritySuperscalar.this.peekCurrentTaskFragment();
			
			Track returnItem;
			
			// Progress events pass both URLs, the step, progress and art URL to the fragments and
			// return before the Track extra is read.
			if(evtType == 3)
			{
				
				int progress = intent.getIntExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FreesPldConsistsOpenal), 0);
				
				int step = intent.getIntExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FollowedLtdMakesMosCollier), 0);
				
				String artUrl = intent.getStringExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.BatteryTurnKarlUnwinFensom));
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchProgressEvent(intent.getStringExtra(ResourceStrings.get(context, R.string.ResponsibleProvidedDoiaHeralded)),
																				    intent.getStringExtra(ResourceStrings.get(context, R.string.ShortAndRoyalEnergyInvalidated)),
																				    step,
																				    progress,
																				    artUrl,
																				    tFrag,
																				    iFrag,
																				    context);
				
				return;
							
			}
			
			// Completed events read the same extras as progress events but end in the onCompleted
			// handlers.
			if(evtType == 4)
			{

				int progress = intent.getIntExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FreesPldConsistsOpenal), 0);
				
				int step = intent.getIntExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FollowedLtdMakesMosCollier), 0);

				
				String artUrl = intent.getStringExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.BatteryTurnKarlUnwinFensom));
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchCompletedEvent(intent.getStringExtra(ResourceStrings.get(context, R.string.ResponsibleProvidedDoiaHeralded)),
																				       intent.getStringExtra(ResourceStrings.get(context, R.string.ShortAndRoyalEnergyInvalidated)),
																				       step,
																				       progress,
																				       artUrl,
																				       tFrag,
																				       iFrag,
																				       context);										
				
				return;
				
			}
			
			// Read once for every remaining type; when the extra is missing, returnItem is null
			// and that null reaches the handlers.
			returnItem = (Track)intent.getSerializableExtra(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AbacusCommodityspecificPromisingDesireApply));
			
			if(evtType == 1)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemUpdate(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 2)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemAdded(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 5)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemSaved(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 6)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemRemoved(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 7)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemStarted(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 8)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemChanged(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 9)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemPaused(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 10)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemCancelled(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}	
			else if(evtType == 11)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemFailed(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 12)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemRetry(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 13)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.notifyItemFragment(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 14)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemPrepared(returnItem, tFrag, iFrag, FunctionTallyNotablyInsecuritySuperscalar.this);
				
			}
			else if(evtType == 15)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.forwardFragmentFinished(tFrag, returnItem);
				
			}
			else if(evtType == 16)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.forwardFragmentFinal(tFrag, returnItem);
				
			}
			else if(evtType == 17)
			{
				
				// Events 17 and 18 take the flag as true when the boolean extra is missing.
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemWithFlag(tFrag, 
																				    iFrag, 
																				    returnItem, 
																				    intent.getBooleanExtra(ResourceStrings.get(context, R.string.ComplicatedTabletsDominantStevenHollow), true), 
																				    intent.getStringExtra(ResourceStrings.get(context, R.string.MicrosoftMassproduceLargelyCachesEtox)));
				
			}
			else if(evtType == 18)
			{
				
				FunctionTallyNotablyInsecuritySuperscalar.this.dispatchItemFlagged(tFrag, 
																				   iFrag, 
																				   returnItem, 
																				   intent.getBooleanExtra(ResourceStrings.get(context, R.string.ComplicatedTabletsDominantStevenHollow), true), 
																				   intent.getStringExtra(ResourceStrings.get(context, R.string.MicrosoftMassproduceLargelyCachesEtox)));
				
			}
			else if(evtType == 100)
			{
				
				// playerView is null before bindPlayerViews and after onDestroy, so a failure is
				// printed instead of escaping the receiver.
				try
				{
					
					FunctionTallyNotablyInsecuritySuperscalar.this.playerView.setKeepScreenOn(intent.getBooleanExtra(ResourceStrings.get(context, R.string.SupercomputersCircaDoiplmssLeftAlpha), false));
					
				}
				catch(Exception e)
				{
					
					e.printStackTrace();
					
				}
				
			}
			else if(evtType == 101)
			{
				
				if(FunctionTallyNotablyInsecuritySuperscalar.this.queryText != null)
				{
					
					try
					{
						
						FunctionTallyNotablyInsecuritySuperscalar.this.queryText.setText(intent.getStringExtra(ResourceStrings.get(context, R.string.SupercomputersCircaDoiplmssLeftAlpha)));
						
					}
					catch(Exception e)
					{
						
						e.printStackTrace();
						
					}
					
				}
				
			}
			else if(evtType == 102)
			{
								
				try
				{
				    
					// The first flag chooses between showing and hiding; the second, read only
					// when showing, selects video mode for showPlayerView.
					if(intent.getBooleanExtra(ResourceStrings.get(context, R.string.SupercomputersCircaDoiplmssLeftAlpha), false))
					{
						
						FunctionTallyNotablyInsecuritySuperscalar.this.showPlayerView(intent.getBooleanExtra(ResourceStrings.get(context, R.string.SomethingRiseBabbagesArxivcs), false));
						
					}
					else
					{
						
						FunctionTallyNotablyInsecuritySuperscalar.this.hidePlayerView();						
						
					}
					
				}
				catch(Exception e1)
				{
										
					e1.printStackTrace();
					
				}	
				
			}
		
		}
			
	}		
	
	
	/**
	 * Built by createFullscreenDialog. enterFullscreen moves playerView into it and exitFullscreen
	 * moves the view back into playerHolder.
	 */
	public Dialog fullscreenDialog;				
    
	public boolean isFullscreen;

	public FrameLayout fullscreenButton;

	public ImageView fullscreenIcon;
	
	public ConcatenatingMediaSource mediaSource;
	
	
	/**
	 * Returns the page at position 1 cast to BrowseFragment when the page at position 0 is a
	 * PlayerFragment, otherwise null. This relies on the two-page adapter that setupUi builds with
	 * customSingle false.
	 */
	public BrowseFragment peekCurrentTaskFragment()
	{
		        
	    return (pagerAdapter != null && pagerAdapter.p(0) instanceof PlayerFragment) ? (BrowseFragment)pagerAdapter.p(1) : null;	        
	    
	}
	
	
	/**
	 * Hands a share intent to the PlayerFragment and brings its tab, position 0, to the front when
	 * another tab is showing.
	 */
	public void forwardShareToFragment()
	{
		
	    TabsAdapter pagerAdapter = FunctionTallyNotablyInsecuritySuperscalar.this.pagerAdapter;
		
		if(pagerAdapter != null)
		{
			
			Fragment firstFragment =  pagerAdapter.p(0);
			
			if(firstFragment instanceof PlayerFragment)
			{
				
				((PlayerFragment)firstFragment).handleShare(this);
				
				if(viewPager != null && viewPager.getCurrentItem() > 0)
				{
					
					viewPager.setCurrentItem(0);
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Passes a search query to the PlayerFragment at pager position 0; with any other page there
	 * the query is dropped.
	 */
	public void routeQueryToFragment(String query)
	{		
		
		if(pagerAdapter == null)
		{
			
			try
			{
				
				android.os.Process.killProcess(android.os.Process.myPid());
				
				Intent showHomeIntent = new Intent(Intent.ACTION_MAIN);
				
				showHomeIntent.addCategory(Intent.CATEGORY_HOME);
				
				FunctionTallyNotablyInsecuritySuperscalar.this.startActivity(showHomeIntent);
				
			}
			catch(Exception | Error e0)
			{
				
				e0.printStackTrace();
				
			}
			
		}
		
		Fragment firstFragment =  pagerAdapter.p(0);
		
		if(firstFragment instanceof PlayerFragment)
		{
			
			((PlayerFragment)firstFragment).runQuery(query, this);
			
		}
		
	}
	
	
	/**
	 * Milliseconds since time are divided in long arithmetic before rounding, so the fraction is
	 * dropped first: a gap of 2,999 ms gives 2, not 3.
	 */
	public final int secondsSince(long time)
	{
		
		return Math.round((System.currentTimeMillis() - time) / 1000);
		
	}


	/**
	 * Reads a stored time under R.string.FiringLabeledProgrammedArithmetician, or 0 when never
	 * written; loadAdMobInterstitial and shouldShowInterstitial pass it to elapsedSeconds.
	 */
	public final long readInstallTime()
	{
		
		return i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).getLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FiringLabeledProgrammedArithmetician), 0l); 
		
	}
	
	
	
	/**
	 * Sets field defaults before onCreate. resumed starts true, and pendingInitTasks starts null
	 * so initMopubThen creates its list on first use.
	 */
	public FunctionTallyNotablyInsecuritySuperscalar()
	{
		
		
		super();
		
	    serviceReceiver = null;
		
		installState = 0;
		
		paused = false;
	
		initialized = false;
		
		bannerRequested = false;	
		
		startAppReady = false;
		
		audienceReady = false;
		
		initTasksRun = false;
		
		uiReady = false;
		
		resumed = true;
		
		pendingInitTasks = null;
		
	}
	
	
	/**
	 * Runs checkSuspiciousFile on a new thread so file reading stays off the main thread; it is
	 * started from ConfigTask's completion callback.
	 */
	public void startSuspiciousScan()
	{
		
	    new Thread(() -> {
		
		    checkSuspiciousFile();
			
		}).start();
		
	}
		
	/**
	 * Each read...Id method returns the ID stored in the shared preferences from i.w.b.a under its
	 * own key, or the bundled resource string when that key is absent, so stored values take
	 * precedence over built-in ones.
	 */
	public final String readFacebookBannerId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TeleprinterShooterComputationalEventuallyRequirement), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.WhereTemplateGoseleAddress));

	}


	/**
	 * Used by initAdMobBanner as the unit for the single AdView.
	 */
	public final String readAdMobBannerId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.IeeeWheelanddiscHandfulWeighing), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PanelModuleFigureGermanCustomized));


	}

	
	/**
	 * Used by loadAdMobInterstitial for each new InterstitialAd.
	 */
	public final String readAdMobInterstitialId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ExitKuoPresentsSignificance), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SiliconeSimulationMult));

	}


	public final String readFacebookInterstitialId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.MainsPrincipleMagnetic), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.KuoIncreasingSaidReal));										

	}


	/**
	 * Passed to StartAppSDK.init in initStartApp.
	 */
	public final String readStartAppId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CardsPostVisualizationGuiding), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SignalsPrincipesCompletedCertainty));							

	}


	public final String readMopubInterstitialId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SchmandtbesseratMosfetsDisruptUsing), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.KilbysPresentedHicPeripheral));										

	}


	/**
	 * Used both as the MoPub SDK configuration unit in initMopubThen and as the banner unit in
	 * loadMopubBanner.
	 */
	public final String readMopubBannerId()
	{

		final SharedPreferences prefsA = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

		return prefsA.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RenderingSimdConsecutiveOtherwiseHas), 
								ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.MultiprocessorCsiracSourceThermalAccording));										

	}


	/**
	 * Initialises Audience Network at most once. On API 23 and lower it returns without setting
	 * audienceReady, and a thrown exception also leaves it false, so later calls try again.
	 */
	public void initAudienceNetwork()
	{

		if(audienceReady)
		{
			
			return;
			
		}


		if(Build.VERSION.SDK_INT <= 23)
		{
			
			return;
			
		}


		try
		{

			AudienceNetworkAds.initialize(this);
			
			audienceReady = true;
			
		}
		catch(Exception e)
		{

			e.printStackTrace();

		}	


	}

	
	/**
	 * Queues cb and starts MoPub SDK initialisation, whose completion listener runs the queue. On
	 * API 19 and lower cb is dropped and nothing is queued. Two loaders called before completion
	 * both queue their callback, and the first completion runs both and empties the list, so each
	 * runs once.
	 */
	public void initMopubThen(Callable<Void> cb)
	{
		
		if(Build.VERSION.SDK_INT <= 19)
		{
			
			return;
			
		}
		
				
		SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(readMopubBannerId());
		
		if(pendingInitTasks == null)
		{
			
			pendingInitTasks = new ArrayList<Callable<Void>>();
			
		}
		
		pendingInitTasks.add(cb);
	
		MoPub.initializeSdk(this, configBuilder.build(), () -> {
				
				FunctionTallyNotablyInsecuritySuperscalar.this.runPendingInitTasks();
				
			});
		
	}
	
	
	public List<Callable<Void>> pendingInitTasks;
	
	
	/**
	 * The flag is set first because each queued callback re-enters loadMopubBanner or
	 * loadMopubInterstitial, which must now see initTasksRun true and load instead of queuing
	 * again.
	 */
	private void runPendingInitTasks()
	{
		
		initTasksRun = true;
		
		try
		{
			
			if(pendingInitTasks != null)
			{
				
				// The loop sits inside the try, so an exception from one callback skips the
				// callbacks after it and leaves the list as it is.
				for(Callable<Void> cb : pendingInitTasks)
				{
					
					cb.call();
					
				}
			
			}
			
			if(pendingInitTasks != null)
			{
				
				pendingInitTasks.clear();
				
			}
			
			// Dropping the list lets the next initMopubThen start a new one.
			pendingInitTasks = null;
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Builds adPreferences from the location ConnectionState holds, initialises the SDK with the
	 * stored app ID and turns off the SDK's own splash and automatic interstitials. startAppReady
	 * is set only if every call succeeded, so a failure lets the next loader try again.
	 */
	public final void initStartApp()
	{

		if(startAppReady)
		{

			return;

		}

		try
		{
				
			adPreferences = new AdPreferences().setLatitude(ConnectionState.get(FunctionTallyNotablyInsecuritySuperscalar.this).latitude).setLongitude(ConnectionState.get(FunctionTallyNotablyInsecuritySuperscalar.this).longitude);
			
			StartAppSDK.init(this, readStartAppId(), false);
		
			StartAppAd.disableSplash();

			StartAppAd.disableAutoInterstitial();
			
			StartAppAd.enableConsent(this, false);
			
			startAppReady = true;

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}			


	}
	
	
	// ad network codes: 1 AdMob, 2 StartApp, 3 Audience Network, 4 MoPub
	public final void showAdByType(int adType)
	{
	    		
		// forceStartApp overrides any requested code with 2, so only StartApp interstitials load
		// while it holds.
		if(HpuxSpecialisedPilotGraphicscitationPocket.forceStartApp())
		{
			
			adType = 2;
			
		}
		
		// Codes other than 1 to 4 load nothing, which is how the interstitial waterfall ends when
		// AdErrorCodes has no further network.
		switch(adType)
		{
			
			case(1) : 
	    		
				loadAdMobInterstitial();

				break;

			case(2) : 
	    		
				loadStartAppInterstitial();

				break;


			case(3) : 

				loadFacebookInterstitial();

				break;                            

			case(4) : 

				loadMopubInterstitial();

				break;   
		    
		}
				
	}
	
	
	/**
	 * Banner counterpart of showAdByType. Failure listeners call back here with
	 * adErrorCodes.nextBanner(n), so one load can walk through several networks. Example: an AdMob
	 * failure calls showAdChain(nextBanner(1)); if that returns 3, loadFacebookBanner runs next,
	 * and a code outside 1 to 4 hides the placeholder and stops.
	 */
	public final void showAdChain(int adMode)
	{
		
		// When the gate refuses, the container is emptied and its placeholder hidden instead of
		// loading anything.
		if(!shouldShowAds())
		{
								
			setAdContainerView(null, Boolean.FALSE);
			
			return;
			
		}
		
		
		// forceStartApp overrides the requested code here as well, so banner and interstitial both
		// go to StartApp.
		if(HpuxSpecialisedPilotGraphicscitationPocket.forceStartApp())
		{
			
			adMode = 2;
			
		}
		
		
		switch(adMode)
		{
			
			case(1) : 
	    		
				loadAdMobBanner();

				break;

			case(2) : 
	    		
				loadStartAppBanner();

				break;


			case(3) : 

				loadFacebookBanner();

				break;                            

			case(4) : 

				loadMopubBanner();

				break;   
	    			    		    		
			default :
			    
				setAdContainerView(null, Boolean.FALSE);				
				
			    break;
		    
		}
		
	}
	
	
	/**
	 * Every child after index 0 of adContainer is removed, so at most one ad view is added at a
	 * time. Example: with three children, removeViews(1, 2) leaves only the first. With adView
	 * null, showPlaceholder decides whether the view with id contentshistoricalsolve stays visible
	 * while an ad loads.
	 */
	public final void setAdContainerView(View adView, Boolean showPlaceholder)
	{
		
		if(adContainer != null)
		{
			
			if(adContainer.getChildCount() > 1)
			{
				
				adContainer.removeViews(1, adContainer.getChildCount() - 1);
				
			}
			
			if(adView == null)
			{
				
				adContainer.findViewById(R.id.contentshistoricalsolve).setVisibility(showPlaceholder.booleanValue() ? View.VISIBLE : View.GONE);
				
			}
			else
			{
				
				// A real ad hides that view before being appended after the first child.
				adContainer.findViewById(R.id.contentshistoricalsolve).setVisibility(View.GONE);
				
				adContainer.addView(adView);
				
			}
			
		}
		
	}
	
	
	/**
	 * Returns the page at position 0 as a PlayerFragment, or null when no adapter exists or that
	 * page has another type.
	 */
	public PlayerFragment peekTaskFragment()
	{
		        
	    return (pagerAdapter != null && pagerAdapter.p(0) instanceof PlayerFragment) ? (PlayerFragment)pagerAdapter.p(0) : null;	        
	    
	}
	
	
	/**
	 * Stores the current time under the key readLastAdShownTime reads, which starts the 200-second
	 * cooldown isAdCooldownOver checks.
	 */
	public void recordAdShown()
	{
		
		i.w.b.a(this).edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CausedSeraTurned), System.currentTimeMillis()).apply();
		
	}
	
	
	/**
	 * Reads the file named by R.string.GermanyLibraryIslandDown line by line and sets
	 * suspiciousFound when any line, lower-cased with the English locale, contains the text of
	 * R.string.ThermionicBowdenSimd. Locale.ENGLISH keeps lower-casing independent of the device
	 * language. A missing or unreadable file only prints a stack trace and leaves the flag
	 * unchanged.
	 */
	private void checkSuspiciousFile()
	{
		
		FileReader fr0;
		
		BufferedReader br0;
	        
		String currentLine;
		
		try
		{
		    
			fr0 = new FileReader(ResourceStrings.get(this, R.string.GermanyLibraryIslandDown));
			
			br0 = new BufferedReader(fr0);
			
			while((currentLine = br0.readLine()) != null)
			{
				
			    if(currentLine.toLowerCase(Locale.ENGLISH).contains(ResourceStrings.get(this, R.string.ThermionicBowdenSimd)))
			    {
			        
			        // The write is synchronized on the activity because this method runs on the
			        // thread startSuspiciousScan creates.
			        synchronized(this)
			        {
			        
			            suspiciousFound = true;
			        	
			        }
			        
				}
				
			}
			
			br0.close();
			
			fr0.close();
			
		}	
		catch(FileNotFoundException fe)
		{
			
			fe.printStackTrace();
			
		}
		catch(IOException e)
		{
			
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Opens an InfoFragment dialog carrying url under the R.string.ResponsibleProvidedDoiaHeralded
	 * key, and does so only while not paused, since fragment transactions after the state is saved
	 * throw. If creation through h().a fails, Fragment.instantiate builds the fragment and
	 * receives the arguments directly.
	 */
	public void showSupportDialog(String url)
	{


		if(!paused)
		{

			Bundle dats = new Bundle();

			dats.putString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ResponsibleProvidedDoiaHeralded), 
														  url);

			i.n.d.b newFragment;

			try
			{

				newFragment = (i.n.d.b)new h().a((ClassLoader)InfoFragment.class.getClassLoader(), InfoFragment.class.getName());

				newFragment.setArguments(dats);

			}
			catch(Exception e)
			{

				e.printStackTrace();

				newFragment = (i.n.d.b)Fragment.instantiate(this, InfoFragment.class.getName(), dats);				

			}

			newFragment.show(m(), InfoFragment.class.getName());


		}

	    
	}
	
	
	/**
	 * Returns true when write access to external storage is already granted. Otherwise it shows a
	 * non-cancelable dialog whose positive button requests the permission with request code 1 and
	 * whose neutral button finishes the activity, and returns false so onCreate holds off
	 * initialisation until onRequestPermissionsResult.
	 */
	public final boolean checkStoragePermission()
	{
		
		ArrayList permissionsToRequest;
		
		boolean permissionRequested;
		
		i.b.k.b.a dialog;
		
		permissionsToRequest = new ArrayList();

		permissionRequested = false;

		if(i.i.i.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
		{

			permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			permissionRequested = true;

		}


		if(permissionRequested)
		{

			dialog = new i.b.k.b.a(this);

			dialog.setTitle(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.WereMistakeIncreasinglyRemember));

			dialog.setMessage(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CoreFewKindsWas));

			dialog.setPositiveButton(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AllocatedNeverthelessProducingInventorRoutes), 
															(DialogInterface d0, int w0) -> {
				

																// Request code 1 is the case
																// onRequestPermissionsResult checks for denial.
																i.i.h.a.m(FunctionTallyNotablyInsecuritySuperscalar.this, (String[])permissionsToRequest.toArray(new String[0]), 1);

																d0.dismiss();

															});			


			dialog.setNeutralButton(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ShortingFrequentlySpringerConsiderably), 
															(DialogInterface d1, int w1) -> {

																d1.dismiss();

																finish();									

										});


			dialog.setIcon(android.R.drawable.ic_dialog_info);

			// Not cancelable, so the user must either request the permission or leave.
			dialog.setCancelable(false);

			dialog.create().show();

			return false;

		}

		return true;
		
	}
	
	
	public final void checkPersistedUriPermission()
	{
	    
		List<UriPermission> perms;
		
		Uri persistedUri;
		
		// Runs only when the application uses a storage tree; every path through the loop and
		// after it ends in refreshMediaLibrary.
		if(HpuxSpecialisedPilotGraphicscitationPocket.usesStorageTree())
		{
			
			perms = getContentResolver().getPersistedUriPermissions();
			
			persistedUri = Uri.parse(HpuxSpecialisedPilotGraphicscitationPocket.getStorageUri(this));
			
			for(int i$ = 0; i$ < perms.size(); i$ ++)
			{
				
				if(perms.get(i$).getUri() == persistedUri && perms.get(i$).isWritePermission())
				{
				    
				    if(persistedUri.toString().startsWith(ResourceStrings.get(this, R.string.SageChurchturingSevenEventPal)))
				    {
				    
				        refreshMediaLibrary();
							
			            return;
			        
				    }
					
				}
				
			}
			
			refreshMediaLibrary();
			
		}
		
	}
	
	
	
	/**
	 * If the package named by R.string.RemembersDistinctionAgreementAbcNieman is installed,
	 * getPackageInfo succeeds and the first URL opens in a new task; any exception, such as
	 * NameNotFoundException, selects the fallback URL instead.
	 */
	public final void openWebsite()
	{
		
		Intent openWebsite;
		
		try
		{
			
			getPackageManager().getPackageInfo(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RemembersDistinctionAgreementAbcNieman), 0);
												  
			openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SupercomputersFiftyLanguagessome))); 
			
			openWebsite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		}
		catch(Exception e)
		{
			
			openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.LearningTensCompilers))); 						  
			
		}
		
		startActivity(openWebsite);

		
	}
	
	
	/**
	 * Collects cached tracks whose effective path, altPath when usesAltPath is set and path
	 * otherwise, does not start with the R.string.SageChurchturingSevenEventPal prefix, then
	 * stores a content URI for each through CacheManager.setUri. Example: a track with usesAltPath
	 * false is kept when its path lacks the prefix; its altPath is not looked at.
	 */
	public final void refreshMediaLibrary()
	{		
		
	    List<Track> tracks = CacheManager.getInstance(this).getTracks();
		
		List<Track> filteredTracks = new ArrayList<Track>();
		
		String sdCardPath = ResourceStrings.get(this, R.string.SageChurchturingSevenEventPal);
		
		for(Track next : tracks)
		{
		    	
			if(!next.usesAltPath && !next.path.startsWith(sdCardPath))
			{
				
				filteredTracks.add(next);
				
			}
			else if(next.usesAltPath && !next.altPath.startsWith(sdCardPath))
			{
				
				filteredTracks.add(next);				
				
			}
			
		}
		
		// With an empty list there is nothing to relink and no query runs.
		if(filteredTracks.size() > 0)
		{
			    
			// A one-element array gives linkDocumentFiles a mutable index it can advance from
			// inside the worker thread.
			int[] index = new int[]{0};
			
			Cursor c0;
			
			Uri librariesUri;
			
			String storageUri = HpuxSpecialisedPilotGraphicscitationPocket.getStorageUri(this);
			
			// When the stored storage URI itself has the prefix, files are found by name inside
			// that document tree on a worker thread; otherwise MediaStore is queried on this
			// thread.
			if(storageUri.startsWith(ResourceStrings.get(this, R.string.SageChurchturingSevenEventPal)))
			{
				
				i.l.a.a root = i.l.a.a.h(this, Uri.parse(storageUri));
				
				if(root != null && root.a() && root.b())
				{
					
					new Thread(() -> {
						
							linkDocumentFiles(index,
												  filteredTracks,
												  root);
							
						}).start();
					
				}
				
			}
			else
			{
		        
				// First pass: tracks stored by path, looked up in the content URI that
				// getMediaContentUri(true) returns.
				for(Track item : filteredTracks)
				{

					if(item.usesAltPath)
					{
						
						continue;
						
					}

					librariesUri = HpuxSpecialisedPilotGraphicscitationPocket.getMediaContentUri(true);


					// Asks for the _ID of the row whose DATA column matches item.path; the
					// condition text comes from two resource strings and the path is bound as a
					// selection argument.
					c0 = getContentResolver().query(librariesUri, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.UsesLojekDoijprocCauseTypical) + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PreviousCorpIdeasConditionalKythera), new String[]{item.path}, null);

					try
					{

						// A null cursor or one with no rows leaves the track's stored URI
						// unchanged.
						if(c0 != null && c0.moveToFirst())
						{

							// The row's _ID appended to the collection URI gives the item URI that
							// is cached for the track.
							Uri fileUri = Uri.withAppendedPath(HpuxSpecialisedPilotGraphicscitationPocket.getMediaContentUri(true), c0.getString(0));

                            CacheManager.getInstance(this).setUri(item, fileUri.toString());						
                            
						}	

					}
					finally
					{


						// Closing happens in finally, so an exception from setUri still releases
						// the cursor.
						if(c0 != null)
						{

							c0.close();

						}


					}

				}
				
				// Second pass does the same for altPath tracks against getMediaContentUri(false),
				// binding altPath instead of path.
				for(Track item : filteredTracks)
				{       
					
					if(!item.usesAltPath)
					{
						
						continue;
						
					}
					
					librariesUri = HpuxSpecialisedPilotGraphicscitationPocket.getMediaContentUri(false);
					
					c0 = getContentResolver().query(librariesUri, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.UsesLojekDoijprocCauseTypical) + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PreviousCorpIdeasConditionalKythera), new String[]{item.altPath}, null);
					
					try
					{

						if(c0 != null && c0.moveToFirst())
						{

							Uri artUri = Uri.withAppendedPath(HpuxSpecialisedPilotGraphicscitationPocket.getMediaContentUri(false), c0.getString(0));

							CacheManager.getInstance(this).setUri(item, artUri.toString());


						}	

					}
					finally
					{


						if(c0 != null)
						{

							c0.close();

						}


					}
					
				}
				
			}
			
			
		}
		
	}
		
	
	/**
	 * Opens the URL stored under the R.string.RealisticallyLordEquivalenceProperty key of the
	 * update JSON, then finishes the activity even when that key is missing and nothing opened.
	 */
	private void openUrlAndFinish(JSONObject json$, DialogInterface d, int which)
	{
		
		Intent openWebsite;
		
		try
		{
		    
			openWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(json$.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RealisticallyLordEquivalenceProperty)))); 						  

			FunctionTallyNotablyInsecuritySuperscalar.this.startActivity(openWebsite);

		}
		catch(JSONException e0)
		{

			e0.printStackTrace();

		}
		
		finish();
		
	}
	
	
	/**
	 * Creates the single AdMob AdView with a smart banner size and the stored unit ID;
	 * bannerRequested turns later calls into no-ops until a load failure clears it.
	 */
	public final void initAdMobBanner()
	{
		
		if(bannerRequested)
		{
			
			return;
			
		}
		
		bannerRequested = true;
		
		bannerAdView = new AdView(this);
		
		bannerAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		
		bannerAdView.setAdUnitId(readAdMobBannerId());
		
		bannerAdView.setAdListener(new AdListener()
								   {
									   
									   @Override
									   public void onAdLoaded()
									   {
										   
										   // Only a loaded ad replaces the placeholder in the
										   // container.
										   setAdContainerView(bannerAdView, Boolean.FALSE);
										   
									   }
									   
									   
									   @Override
									   public void onAdFailedToLoad(int errorCode)
									   {
										   
										   // On failure the view is paused, destroyed and dropped
										   // and bannerRequested cleared, so the next AdMob
										   // attempt builds a new AdView; the chain then moves to
										   // the network after AdMob.
										   super.onAdFailedToLoad(errorCode);
										   
										   if(bannerAdView != null)
										   {
											   
											   bannerAdView.pause();
											   
											   bannerAdView.destroy();
											   
											   bannerAdView = null;
											   
											   bannerRequested = false;
											   
										   }
										   
										   showAdChain(adErrorCodes.nextBanner(1));
										   
									   }
									   
									   
									   @Override
									   public void onAdLeftApplication()
									   {
										   
										   super.onAdLeftApplication();
										   
										   // Leaving the app through an ad sets adInteracted, so
										   // the following onResume skips its interstitial.
										   adInteracted = true;
										   
									   }
									   
									   
									   @Override
									   public void onAdClosed()
									   {
										   
										   super.onAdClosed();
										   
									   }
									   
								   });
		
	}
	
	
	/**
	 * Consent is checked only while no AdView exists. When AppSettings.consentRequired holds, ads
	 * load only if hasAdConsent returns true, and an exception from it counts as no consent;
	 * without consent the chain skips straight to the network after AdMob.
	 */
	public final void loadAdMobBanner()
	{

		boolean adsAllowed;	

		if(!bannerRequested)
		{
			
			adsAllowed = true;
	
			if(AppSettings.consentRequired)
			{
				
				adsAllowed = false;
				
				try
				{
				
					adsAllowed = HpuxSpecialisedPilotGraphicscitationPocket.hasAdConsent(FunctionTallyNotablyInsecuritySuperscalar.this);

				}
				catch(Exception e)
				{

					e.printStackTrace();
					
				}	
				
			}
			
			if(!adsAllowed)
			{
				
				showAdChain(adErrorCodes.nextBanner(1));
				
				return;
				
			}
			
			initAdMobBanner();

		}

		// The extras bundle is empty, and the emulator is registered as a test device on every
		// request.
		Bundle extras = new Bundle();

		
		AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.addNetworkExtrasBundle(AdMobAdapter.class, extras)
									.build();


		Boolean adShown = Boolean.TRUE;

		// TRUE keeps the placeholder visible while the request is in flight.
		setAdContainerView(null, adShown);

		if(bannerAdView != null)
		{
			
			bannerAdView.loadAd(adRequest);

		}



	}

	
	public final long readFirstAdTime()
	{

		return i.w.b.a(this).getLong(ResourceStrings.get(this, R.string.NumerousVoiceGivenStanford), 0);										

	}


	/**
	 * Gates banner loading in showAdChain and banner teardown in onResume.
	 */
	public final boolean shouldShowAds()
	{

		if(System.currentTimeMillis() > 0)
		{

			return true;

		}

		int fat4 = HpuxSpecialisedPilotGraphicscitationPocket.elapsedSeconds(readFirstAdTime());

		if(fat4 >= 5 && fat4 <= (60 * 60 * 5))
		{

			return false;

		}	


		return true;

	}

	
	/**
	 * Builds a new InterstitialAd on each call and shows it from onAdLoaded only while resumed.
	 * Consent gating mirrors loadAdMobBanner, except that refusal moves to the next interstitial
	 * network.
	 */
	public void loadAdMobInterstitial()
	{

		boolean adsAllowed;	
		
		if(!bannerRequested)
		{
			
			adsAllowed = true;
	
			if(AppSettings.consentRequired)
			{
				
				adsAllowed = false;
				
				try
				{
				
					adsAllowed = HpuxSpecialisedPilotGraphicscitationPocket.hasAdConsent(FunctionTallyNotablyInsecuritySuperscalar.this);

				}
				catch(Exception e)
				{

					e.printStackTrace();
					
				}	
				
			}
			
			if(!adsAllowed)
			{
				
				showAdByType(adErrorCodes.nextInterstitial(1));
				
				return;
				
			}
			
			initAdMobBanner();

		}
		
		
		// elapsedSeconds results from 1 to 18,000 (60 * 60 * 5) stop the load without trying
		// another network; 0 or anything above 18,000 proceeds. Example: 3,600 returns here,
		// 20,000 goes on to load.
		int sinceInstall = HpuxSpecialisedPilotGraphicscitationPocket.elapsedSeconds(this.readInstallTime());
		
		if(sinceInstall > 0 && sinceInstall <= (60 * 60 * 5)) 
		{

			return;

		}



		interstitialAd = new InterstitialAd(FunctionTallyNotablyInsecuritySuperscalar.this);

		interstitialAd.setAdUnitId(readAdMobInterstitialId());

		interstitialAd.setAdListener(new AdListener()
														 {
															 
															 @Override
															 public void onAdLoaded()
															 {

																 // If the activity paused while the ad loaded, the ad
																 // is not shown and the next load builds a new one.
																 if(resumed)
																 {

																	 interstitialAd.show();

																 }


															 }


															 @Override
															 public void onAdFailedToLoad(int errorCode)
															 {

																 super.onAdFailedToLoad(errorCode);


																 // A load failure moves to the next network in the
																 // interstitial order.
																 showAdByType(adErrorCodes.nextInterstitial(1));			


															 }


															 @Override
															 public void onAdOpened()
															 {

																 super.onAdOpened();

																 // Opening counts as shown, which starts the
																 // cooldown.
																 recordAdShown();



															 }


															 @Override
															 public void onAdLeftApplication()
															 {

																 super.onAdLeftApplication();


																 adInteracted = true;



															 }


															 @Override
															 public void onAdClosed()
															 {

																 super.onAdClosed();


															 }

														 });


		Bundle extras = new Bundle();

		
		// Unlike the banner request, this one also adds the keyword from
		// R.string.AtanasoffberryMedievalHazenBreakingFlegg.
		AdRequest adRequest = new AdRequest.Builder()
										.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
										.addNetworkExtrasBundle(AdMobAdapter.class, extras)
										.addKeyword(ResourceStrings.get(this, R.string.AtanasoffberryMedievalHazenBreakingFlegg))
										.build();


		interstitialAd.loadAd(adRequest);


	}


	/**
	 * Initialises StartApp lazily, hides the placeholder and requests a banner; a received view
	 * replaces the container content and a failure moves on with nextBanner(2).
	 */
	public final void loadStartAppBanner()
	{

		if(!startAppReady)
		{

			initStartApp();

		}

		try
		{

			Boolean adShown = Boolean.FALSE;

			setAdContainerView(null, adShown);

			Banner startAppBanner = new Banner(this, adPreferences, new BannerListener()
																		   {
                                                                               
                                                                               @Override
																			   public void onReceiveAd(View banner)
																			   {

																				   setAdContainerView(banner, Boolean.FALSE);

																			   }


																			   @Override
																			   public void onFailedToReceiveAd(View banner)
																			   {

																				   showAdChain(adErrorCodes.nextBanner(2));


																			   }

																			   @Override
																			   public void onImpression(View view)
																			   {

																			   }

																			   @Override
																			   public void onClick(View view)
																			   {

																				   // A banner click sets adInteracted, suppressing the
																				   // next onResume interstitial.
																				   adInteracted = true;

																			   }
																			   
																		   });

		
			startAppBanner.loadAd();
			
		}
		catch(Exception e)
		{

			e.printStackTrace();

		}


	}


	/**
	 * Loads a fresh StartAppAd and shows it only if the activity is resumed when the ad arrives. A
	 * display failure and a load failure both continue with nextInterstitial(2).
	 */
	public final void loadStartAppInterstitial()
	{

		if(!startAppReady)
		{

			initStartApp();

		}

		try
		{

			final StartAppAd startAppInter = new StartAppAd(this);					    


			startAppInter.loadAd(new AdEventListener()
														  {
															  @Override
															  public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad)
															  {

																  if(resumed)
																  {

																	  startAppInter.showAd(new AdDisplayListener()
																												   {
																													   @Override
																													   public void adDisplayed(com.startapp.sdk.adsbase.Ad ad)
																													   {

																														   // Display itself sets adInteracted, so the next
																														   // onResume skips its interstitial, and recordAdShown
																														   // starts the cooldown.
																														   adInteracted = true;

																														   recordAdShown();


																													   }

																													   

																													   @Override
																													   public void adHidden(com.startapp.sdk.adsbase.Ad ad)
																													   {



																													   }

																													   @Override
																													   public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad)
																													   {

																														   showAdByType(adErrorCodes.nextInterstitial(2));														


																													   }

																													   @Override
																													   public void adClicked(com.startapp.sdk.adsbase.Ad ad)
																													   {

																														   adInteracted = true;

																													   }
																													   
																													   
																												   });

																  }


															  }

															  @Override
															  public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad)
															  {

																  showAdByType(adErrorCodes.nextInterstitial(2));


															  }
															  
															  
														  });

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}		



	}


	/**
	 * Consent is checked only before the SDK is initialised; once audienceReady is true, later
	 * calls load directly. Each call builds a new Audience Network AdView with the stored banner
	 * ID and a 50-dp height.
	 */
	public final void loadFacebookBanner()
	{

		boolean adsAllowed;	
		
		if(!audienceReady)
		{
			
			adsAllowed = true;
	
			if(AppSettings.consentRequired)
			{
				
				adsAllowed = false;
				
				try
				{
				
					adsAllowed = HpuxSpecialisedPilotGraphicscitationPocket.hasAdConsent(FunctionTallyNotablyInsecuritySuperscalar.this);

				}
				catch(Exception e)
				{

					e.printStackTrace();
					
				}	
				
			}
			
			if(!adsAllowed)
			{
				
				showAdChain(adErrorCodes.nextBanner(3));
				
				return;
				
			}
			
			initAudienceNetwork();

		}

		try
		{

			facebookBannerView = new com.facebook.ads.AdView(this, readFacebookBannerId(), AdSize.BANNER_HEIGHT_50);

			Boolean adShown = Boolean.TRUE;

			// TRUE keeps the placeholder visible during the load.
			setAdContainerView(null, adShown);

			facebookBannerView.loadAd(facebookBannerView.buildLoadAdConfig()
																 .withAdListener(new com.facebook.ads.AdListener()
																									 {

																										 @Override
																										 public void onError(Ad ad, AdError adError)
																										 {

																											 // The failed view is destroyed and dropped before
																											 // the chain continues with nextBanner(3).
																											 if(facebookBannerView != null)
																											 {

																												 facebookBannerView.destroy();

																												 facebookBannerView = null;

																											 }


																											 showAdChain(adErrorCodes.nextBanner(3));


																										 }


																										 @Override
																										 public void onAdLoaded(Ad ad)
																										 {

																										 }

																										 @Override
																										 public void onLoggingImpression(Ad ad)
																										 {

																										 }

																										 @Override
																										 public void onAdClicked(Ad ad)
																										 {

                                                                                                             adInteracted = true;

																										 }

																									 })
																									 .build());		

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}


	}
	
	
	/**
	 * Checked by maybeShowInterstitial together with isAdCooldownOver unless the caller forces a
	 * show.
	 */
	public final boolean shouldShowInterstitial()
	{
		
		if(System.currentTimeMillis() > 0)
		{
			
			return true;
			
		}
		
		int inst20 = HpuxSpecialisedPilotGraphicscitationPocket.elapsedSeconds(this.readInstallTime());
		
		if(inst20 < 5 || inst20 > (60*60*5))
		{
			
			return true;
			
		}
		
		return false;	
		
	}
	
	
	/**
	 * Same consent gate as loadFacebookBanner, falling back with nextInterstitial(3). A new
	 * interstitial is built for each call and shown from onAdLoaded only while resumed.
	 */
	public final void loadFacebookInterstitial()
	{

		boolean adsAllowed;	
		
		if(!audienceReady)
		{
			
			adsAllowed = true;
	
			if(AppSettings.consentRequired)
			{
				
				adsAllowed = false;
				
				try
				{
				
					adsAllowed = HpuxSpecialisedPilotGraphicscitationPocket.hasAdConsent(FunctionTallyNotablyInsecuritySuperscalar.this);

				}
				catch(Exception e)
				{

					e.printStackTrace();
					
				}	
				
			}
			
			if(!adsAllowed)
			{
				
				showAdByType(adErrorCodes.nextInterstitial(3));
				
				return;
				
			}
			
			initAudienceNetwork();

		}
		

		try
		{

		    final com.facebook.ads.InterstitialAd adsInterstitial = new com.facebook.ads.InterstitialAd(FunctionTallyNotablyInsecuritySuperscalar.this, readFacebookInterstitialId());
												   
			adsInterstitial.loadAd(adsInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
																								  {

																									  @Override
																									  public void onInterstitialDisplayed(Ad ad)
																									  {

																										  // Display counts as shown for the cooldown.
																										  FunctionTallyNotablyInsecuritySuperscalar.this.recordAdShown();


																									  }

																									  @Override
																									  public void onInterstitialDismissed(Ad ad)
																									  {

																									  }

																									  @Override
																									  public void onError(Ad ad, AdError adError)
																									  {

																										  FunctionTallyNotablyInsecuritySuperscalar.this.showAdByType(adErrorCodes.nextInterstitial(3));


																									  }


																									  @Override
																									  public void onAdLoaded(Ad ad)
																									  {

																										  if(resumed)
																										  {

																											  adsInterstitial.show();

																										  }

																									  }


																									  @Override
																									  public void onLoggingImpression(Ad ad)
																									  {


																									  }

																									  @Override
																									  public void onAdClicked(Ad ad)
																									  {

																										  adInteracted = true;

																									  }

																								  })
																									  .build());

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}		


	}
	
	
	/**
	 * On API 19 and lower MoPub is skipped straight to the next banner network. Before the SDK has
	 * finished initialising, the call queues loadBannerAdTask through initMopubThen and returns;
	 * that task calls this method again after initTasksRun is true.
	 */
	public void loadMopubBanner()
	{
				
		if(Build.VERSION.SDK_INT <= 19)
		{

			showAdChain(adErrorCodes.nextBanner(4));

			return;

		}
		
		if(!initTasksRun)
		{
		
			initMopubThen(() -> FunctionTallyNotablyInsecuritySuperscalar.this.loadBannerAdTask());
		
			return;
			
		}

		try
		{

			mopubBannerView = new MoPubView(FunctionTallyNotablyInsecuritySuperscalar.this);

			Boolean adShown = Boolean.TRUE;

			// TRUE keeps the placeholder visible while the banner loads.
			setAdContainerView(null, adShown);

			mopubBannerView.setAdUnitId(readMopubBannerId());

			mopubBannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);

			mopubBannerView.setBannerAdListener(new MoPubView.BannerAdListener()
																			   {
																				   @Override
																				   public void onBannerFailed(MoPubView banner, MoPubErrorCode code)
																				   {

																					   // A failed banner stops auto refresh and is
																					   // destroyed before the chain continues with
																					   // nextBanner(4).
																					   if(mopubBannerView != null)
																					   {

																						   mopubBannerView.pauseAutoRefresh();

																						   mopubBannerView.destroy();

																						   mopubBannerView = null;

																					   }

																					   
																					   showAdChain(adErrorCodes.nextBanner(4));

																					   setAdContainerView(null, Boolean.FALSE);

																				   }

																				   @Override
																				   public void onBannerLoaded(MoPubView banner)
																				   {

																				   }

																				   @Override
																				   public void onBannerClicked(MoPubView banner)
																				   {

																					   // A click sets adInteracted for the next onResume.
																					   adInteracted = true;

																				   }

																				   @Override
																				   public void onBannerExpanded(MoPubView banner)
																				   {


																				   }

																				   @Override
																				   public void onBannerCollapsed(MoPubView banner)
																				   {

																				   }

																			   });


			if(mopubBannerView != null)
			{
				
				mopubBannerView.loadAd();

			}

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}


	}
	
	
	/**
	 * Wraps loadMopubBanner in the Callable shape pendingInitTasks holds; it returns null because
	 * the type is Void.
	 */
	private Void loadBannerAdTask() throws Exception
	{
		
		loadMopubBanner();
		
		return null;
		
	}
	
	
	
	/**
	 * True once more than 200 seconds have passed since recordAdShown last ran. Example: an ad
	 * shown 150 seconds ago gives false; with no stored time the read returns 0, the gap covers
	 * the whole epoch time and the result is true.
	 */
	public final boolean isAdCooldownOver()
	{
		
		int lat4 = secondsSince(readLastAdShownTime());
		
		if(lat4 > 200)
		{
			
			return true;
			
		}
		
		return false;
		
	}
	
	
	/**
	 * Reads the time recordAdShown writes, 0 when none was stored.
	 */
	public final long readLastAdShownTime()
	{

	    return i.w.b.a(this).getLong(ResourceStrings.get(this, R.string.CausedSeraTurned), 0);									

	}


	/**
	 * Interstitial counterpart of loadMopubBanner: skipped on API 19 and lower, queued through
	 * initMopubThen until the SDK is ready, otherwise loaded and shown from onInterstitialLoaded
	 * while resumed.
	 */
	public void loadMopubInterstitial()
	{

		if(Build.VERSION.SDK_INT <= 19)
		{

			showAdByType(adErrorCodes.nextInterstitial(4));

			return;

		}
		
		if(!initTasksRun)
		{
		
			initMopubThen(() -> FunctionTallyNotablyInsecuritySuperscalar.this.loadInterstitialAdTask());
		
			return;
			
		}

		try
		{

			MoPubInterstitial mopubInterstitial = new MoPubInterstitial(FunctionTallyNotablyInsecuritySuperscalar.this, readMopubInterstitialId());

			mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
																									 {


																										 @Override
																										 public void onInterstitialLoaded(MoPubInterstitial interstitial)
																										 {

																											 if(resumed)
																											 {

																												 interstitial.show();

																											 }

																										 }

																										 @Override
																										 public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
																										 {

																											 // A load failure continues the interstitial chain
																											 // with nextInterstitial(4).
																											 FunctionTallyNotablyInsecuritySuperscalar.this.showAdByType(adErrorCodes.nextInterstitial(4));


																										 }

																										 @Override
																										 public void onInterstitialShown(MoPubInterstitial interstitial)
																										 {

																											 // Shown counts for the cooldown.
																											 FunctionTallyNotablyInsecuritySuperscalar.this.recordAdShown();


																										 }

																										 @Override
																										 public void onInterstitialClicked(MoPubInterstitial interstitial)
																										 {

																											 adInteracted = true;
																											 
																										 }

																										 @Override
																										 public void onInterstitialDismissed(MoPubInterstitial interstitial)
																										 {

																										 }

																									 });


																				   mopubInterstitial.load();

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}				   


	}
	
	
	/**
	 * Callable-shaped wrapper around loadMopubInterstitial for pendingInitTasks.
	 */
	private Void loadInterstitialAdTask() throws Exception
	{
		
		loadMopubInterstitial();
		
		return null;
		
	}
			
	

	/**
	 * Builds the main screen after ConfigTask completes: toolbar, tab colours, a new two-page
	 * TabsAdapter bound to the pager and tab strip, the ad container, the query bar, the event
	 * receiver and the player views. uiReady is set first, so onBackPressed switches to its
	 * move-to-back behaviour from this point on.
	 */
	public final void setupUi(boolean displayCheckDialog)
	{
								
		uiReady = true;
		
		
		Toolbar topBar = (Toolbar)findViewById(R.id.firingenginenotablyassembles);
		
		E(topBar);	
		
		TabLayout tabLayout = (TabLayout)findViewById(R.id.laboratoryhazenoperationsnasaotherwise);
		
		// resolveColors gets one colour per entry of the attribute array, with the matching entry
		// of the second array alongside; the indices used below follow that order: 0 primary, 1
		// primary text, 2 secondary text.
		int[] colorValues = HpuxSpecialisedPilotGraphicscitationPocket.resolveColors(this,
																		new int[]{R.attr.colorPrimary,
																				  android.R.attr.textColorPrimary,
																				  android.R.attr.textColorSecondary},
																		new int[]{R.color.customColorPrimary,
																				  R.color.customColorTextPrimaryBlack,
																				  R.color.customColorTextSecondaryBlack});
		
		
		tabLayout.setBackgroundColor(colorValues[0]);
		
		
		// setTabTextColors takes the normal colour first, so unselected tabs use index 2 and the
		// selected tab index 1.
		tabLayout.setTabTextColors(colorValues[2], colorValues[1]);						
						
		
		// false builds both the player and the browse page, which the peek methods rely on.
		this.pagerAdapter = new TabsAdapter(m(), false);
		
		
		viewPager = (ViewPager)findViewById(R.id.specificallycomputableintegratedportfoliopenguinclick);
		
		viewPager.setAdapter(pagerAdapter);
		
		
		tabLayout.setupWithViewPager(viewPager);						
		
																
		adContainer = (LinearLayout)findViewById(R.id.avoidinterpretationswitchessquaremicrosoft);
		
													  
		((TextView)findViewById(R.id.contentshistoricalsolve)).setText(ResourceStrings.get(this, R.string.TriumphDorrResults));										  
		
		
		queryText = (TextView)findViewById(R.id.httpsenwikipediaorgwindexphptitlecomputeroldidinaccuratesinceminimum);
		
		queryText.setOnClickListener((View v4) -> {
			
				this.onSearchButtonClicked(v4);
				
			});
		
		
		// The null check keeps a second setupUi call from registering a second receiver.
		if(this.serviceReceiver == null)
		{
		
			this.serviceReceiver = new TaskEventReceiver();
			
			i.r.a.a.b(this).c(this.serviceReceiver,
										new IntentFilter(ResourceStrings.get(this, R.string.AddiSummitAllowedBrowser)));
		
		}
				
		this.bindPlayerViews();
		
		// When the shared player is already playing, the bar reappears in the stored mode and the
		// first playlist title fills queryText.
		if(PromiseAisBallanddisk.player != null && PromiseAisBallanddisk.player.getPlayWhenReady())
		{
			
			showPlayerView(PromiseAisBallanddisk.videoMode);
			    
			if(PromiseAisBallanddisk.playlist != null && PromiseAisBallanddisk.playlist.size() > 0)
			{
				
				queryText.setText(PromiseAisBallanddisk.playlist.get(0).title);
				
			}
			
			
		}	
		
		
		// Only the startup path passes true, so the rating prompt counts launches from there.
		if(displayCheckDialog)
		{
			
		    this.showRatingPromptIfDue();
			
		}
		
		
	}
	
	
	/**
	 * Shows the player holder and binds the shared player to one of two views: playerView for
	 * video, with the screen kept on and playerContainer tagged 1, or playerControlView for audio
	 * with the tag cleared. onConfigurationChanged hides the container in landscape only when that
	 * tag is set.
	 */
	public void showPlayerView(boolean videoMode)
	{
		
		try
		{
		
			if(playerHolder != null)
			{
				
				playerHolder.setVisibility(View.VISIBLE);
				
				if(videoMode)
				{
					
					playerControlView.setVisibility(View.GONE);
					
					// The hidden view is detached from the player before the other one is bound,
					// so only one view drives it.
					playerControlView.setPlayer(null);
					
					playerView.setVisibility(View.VISIBLE);
					
					playerView.setPlayer(PromiseAisBallanddisk.player);
					
					playerView.setKeepScreenOn(true);
					
					playerContainer.setTag(1);
					
					
				}	
				else
				{
					
					playerView.setVisibility(View.GONE);
					
					playerView.setPlayer(null);
					
					playerControlView.setVisibility(View.VISIBLE);
					
					playerControlView.setPlayer(PromiseAisBallanddisk.player);
					
					playerContainer.setTag(null);
					
				}	
				
				
			}
		
		}
		catch(Exception | Error e)
		{
			
			e.printStackTrace();
			
		}
		
		
	}
	
	
	/**
	 * Hides the holder and clears keep-screen-on; the player stays bound to its view, so showing
	 * the bar again goes through showPlayerView.
	 */
	public void hidePlayerView()
	{
		
		if(playerHolder != null)
		{
		
			playerHolder.setVisibility(View.GONE);
			
		}
		
		if(playerView != null)
		{
		    
		    playerView.setKeepScreenOn(false);
			
		}
		
		
	}
	
	
	/**
	 * Starts the interstitial waterfall at adErrorCodes.getInterstitial(); unless alwaysShow is
	 * true, it first requires shouldShowInterstitial and the 200-second cooldown to pass.
	 */
	public void maybeShowInterstitial(boolean alwaysShow)
	{
		
		if(!alwaysShow)
		{
		
			if(!shouldShowInterstitial() || !isAdCooldownOver())
			{
				
				return;
				
			}	
			
			showAdByType(adErrorCodes.getInterstitial());	
		
		}
		else
		{
			
			showAdByType(adErrorCodes.getInterstitial());
			
		}
		
		
	}
	
	
	/**
	 * Reads the launch count incrementLaunchCount maintains, 0 when never stored.
	 */
	public final int readLaunchCount()
	{
		
		return i.w.b.a(this).getInt(ResourceStrings.get(this, R.string.UnitImplementingCapable), 0);
		
	}
	
	
	/**
	 * Adds one to the stored count and returns the new value. At Integer.MAX_VALUE the count
	 * restarts so the next value is 1 instead of overflowing to a negative number.
	 */
	public final int incrementLaunchCount()
	{
		
		SharedPreferences prefs = i.w.b.a(this);
		
		int output = readLaunchCount();
		
		if(output == Integer.MAX_VALUE)
		{
			
			output = 0;
			
		}	
			
		output += 1;
		    
		prefs.edit().putInt(ResourceStrings.get(this, R.string.UnitImplementingCapable), output).apply();
		
		return output;
		
	}
	
	
	private void onDismissClicked(DialogInterface d, int which)
	{
		
		d.dismiss();
		
	}
	
	
	private void onRateClicked(DialogInterface d, int which)
	{
		
		d.dismiss();
		
		shareApp();
		
	}
	
	
	/**
	 * Sets the flag showRatingPromptIfDue reads to suppress future prompts; every tenth launch
	 * still overrides it.
	 */
	private void onNeverAskAgainClicked(SharedPreferences prefs, DialogInterface d, int which)
	{
		
		d.dismiss();
		
		prefs.edit().putBoolean(ResourceStrings.get(this, R.string.PhonesFasterMassproduced), true).apply();		
		
	}
	
	
	/**
	 * Counts this launch, then shows the prompt only on launches divisible by 5, and launches
	 * divisible by 10 show it even after the never-ask flag was set. Example: launch 15 with the
	 * flag set stays silent, launch 20 shows, and launch 7 returns before any dialog is built.
	 */
	public final void showRatingPromptIfDue()
	{
		
		try
		{
			
			i.b.k.b.a dialog;
			
			SharedPreferences prefs = i.w.b.a(this);
			
			boolean suppress = prefs.getBoolean(ResourceStrings.get(this, R.string.PhonesFasterMassproduced), false);
			
			// The count rises before any check, so every call counts as a launch whether or not a
			// dialog follows.
			int launchCount = incrementLaunchCount();
			
			if(launchCount % 10 == 0)
			{
				
				suppress = false;
				
			}
			
			if(launchCount % 5 != 0)
			{
				
				return;
				
			}
						
			if(!suppress)
			{
			
				dialog = new i.b.k.b.a(this);
				
				
				dialog.setTitle(ResourceStrings.get(this, R.string.TrulyTuringinsofarSoonConnect));
				
				dialog.setMessage(ResourceStrings.get(this, R.string.EncyclopediaVlsiMoving));
				
				dialog.setNegativeButton(ResourceStrings.get(this, R.string.VaxSoundWithinReduction), this::onDismissClicked);
				
				dialog.setNeutralButton(ResourceStrings.get(this, R.string.MoinesPrenticehallRadarSupercomputer), 
																				 (d, which) -> {
																					 
																					     FunctionTallyNotablyInsecuritySuperscalar.this.onNeverAskAgainClicked(prefs, d, which);
																						 
																					 });																								 
																				 						

				dialog.setPositiveButton(ResourceStrings.get(this, R.string.HightechChromebookHoweverVarietyEarliest), 
																					(d, which) -> {
																						
																					    FunctionTallyNotablyInsecuritySuperscalar.this.onRateClicked(d, which);
																						
																					});
				
				
				dialog.setCancelable(false);
								
				// Showing a dialog for an activity that is finishing would fail, so the check
				// comes last.
				if(!isFinishing())
				{
										
					dialog.show();      

				}					

			}
			
		}
		catch(Exception ie)
		{
			
			ie.printStackTrace();
			
		}
		
		
	}		
	
	
	public boolean isPlayerVisible()
	{
		
		if(playerHolder != null && playerHolder.getVisibility() == View.VISIBLE)
		{
			
			return true;
			
		}
		
		return false;
		
	}
	
	
	/**
	 * Marks playback inactive in the application, pauses the shared player and the PlayerFragment,
	 * and hides the player bar. Returns true only when the bar had been visible.
	 */
	public boolean stopPlayback(boolean notifySession)
	{
		
		boolean neededPause = false;
		
		HpuxSpecialisedPilotGraphicscitationPocket.setPlaybackActive(this, false);
				
		if(PromiseAisBallanddisk.player != null && PromiseAisBallanddisk.player.getPlayWhenReady())
		{
			
		    PromiseAisBallanddisk.player.setPlayWhenReady(false);
			
		}
		
		
		if(pagerAdapter != null && pagerAdapter.p(0) instanceof PlayerFragment)
		{
			
			((PlayerFragment)pagerAdapter.p(0)).pausePlayback();
			
		}
					
		
		if(isPlayerVisible())
		{
			
			hidePlayerView();
			
			neededPause = true;
			
		}				
		
		
		return neededPause;
		
		
	}		
	
	
	/**
	 * The fullscreen icon and button are looked up inside playerView, so playerView must be bound
	 * first, as bindPlayerViews does.
	 */
	public final void bindFullscreenViews()
	{
		
		fullscreenIcon = (ImageView)playerView.findViewById(R.id.aprilpmiddayesbourne);
		
		fullscreenButton = (FrameLayout)playerView.findViewById(R.id.wiredserialwintereffectsamd);
		
		fullscreenButton.setOnClickListener((View v0) -> {
			
			    onFullscreenClicked(v0);
				
			});
		
		
	}
	
	
	/**
	 * From API 26 the app needs the user's permission to install packages. Without it the matching
	 * settings page opens for this package with request code 242, and onActivityResult runs
	 * startInstall once permission has been granted.
	 */
	private void onInstallClicked(File installer, View v1)
	{
		
		if(Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls())
		{

			startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ColleaguePromiseResetBeganTechiwarehousecom) + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SwitchingMicroprocessorLearningResultPortables) + getPackageName())), 242);						

		}
		else
		{

			startInstall(installer);

		}

		
	}
	
	
	/**
	 * Reads the package name of the archive at the update file path, then registers
	 * installReceiver for the action from R.string.IntelligenceRaySystems before launching the
	 * installer, so the receiver is listening by the time the installer finishes. From API 24 the
	 * file goes out as a content URI with read permission granted; earlier versions pass a file
	 * URI with the type from R.string.TimelineDirectorsScalarCpldProposed.
	 */
	public final void startInstall(File installer)
	{

		PackageInfo packageInfo = FunctionTallyNotablyInsecuritySuperscalar.this.getPackageManager().getPackageArchiveInfo(HpuxSpecialisedPilotGraphicscitationPocket.getUpdateFilePath(this), PackageManager.GET_ACTIVITIES);
		
		// The update file must exist and parse as a package, since getPackageArchiveInfo returns
		// null otherwise.
		pendingPackageName = packageInfo.packageName;
		
		installFilter = new IntentFilter();
		
		installFilter.addAction(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.IntelligenceRaySystems));
 
		installFilter.addDataScheme(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ColleaguePromiseResetBeganTechiwarehousecom));
	 
		registerReceiver(installReceiver, installFilter);
		
		Intent installerIntent;
		
		try
		{
			
			if(Build.VERSION.SDK_INT >= 24)
			{	
				
				installerIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				
				installerIntent.setData(HpuxSpecialisedPilotGraphicscitationPocket.getFileUri(FunctionTallyNotablyInsecuritySuperscalar.this, installer));
				
				installerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
			}
			else
			{
				
				installerIntent = new Intent(Intent.ACTION_VIEW);
				
				installerIntent.setDataAndType(Uri.fromFile(installer), ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TimelineDirectorsScalarCpldProposed));											
				
				installerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
			}
			
			startActivity(installerIntent);
			
		}
		catch(Exception e2)
		{
			
			e2.printStackTrace();
			
		}	
		
		
	}
	
	
	/**
	 * Toggles fullscreen from the button inside playerView.
	 */
	private void onFullscreenClicked(View v4)
	{
		
		if(!isFullscreen)
		{
			
			enterFullscreen();
			
		}
		else
		{
			
			exitFullscreen();
			
		}
		
		
	}
	
	
	/**
	 * In fullscreen the toggle leaves fullscreen; otherwise it stops playback and hides the player
	 * bar.
	 */
	private void onFullscreenToggleClicked(View v0)
	{
		
		if(isFullscreen)
		{
			
			exitFullscreen();
			
		}
		else
		{
			
			stopPlayback(true);
			
		}			
		
		
	}
	
	
	/**
	 * Runs the confirmed query and, when another tab is showing, calls viewPager.N(0, true) to
	 * return to the first page.
	 */
	private void onSearchConfirmed(String searchQuery, DialogInterface d0, int which0)
	{
		
		routeQueryToFragment(searchQuery);
		
		if(viewPager != null && viewPager.getCurrentItem() != 0)
		{	
		
			viewPager.N(0, true);
			
		}
		
		
	}
	
	
	/**
	 * A view can have only one parent, so playerView is removed from its holder before the dialog
	 * adopts it at full size; the icon then switches to the exit drawable.
	 */
	public final void enterFullscreen()
	{

		((ViewGroup)playerView.getParent()).removeView(playerView);

		fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		fullscreenIcon.setImageDrawable(i.i.i.a.d(FunctionTallyNotablyInsecuritySuperscalar.this, R.drawable.exo_controls_fullscreen_exit));

        isFullscreen = true;

		fullscreenDialog.show();

	}

	
	/**
	 * Reverses enterFullscreen: playerView goes back into playerHolder before the dialog is
	 * dismissed and the icon switches back to the enter drawable.
	 */
	public final void exitFullscreen()
	{

		((ViewGroup)playerView.getParent()).removeView(playerView);

		playerHolder.addView(playerView);

		isFullscreen = false;

		fullscreenDialog.dismiss();

		fullscreenIcon.setImageDrawable(i.i.i.a.d(FunctionTallyNotablyInsecuritySuperscalar.this, R.drawable.exo_controls_fullscreen_enter));
		
	}
	
	
	/**
	 * Back inside the fullscreen dialog first returns playerView to playerHolder, then
	 * super.onBackPressed closes the dialog.
	 */
	public final void createFullscreenDialog()
	{

		fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
				{
					
					@Override
					public void onBackPressed()
					{

						if(isFullscreen)
						{

							exitFullscreen();

						}

						super.onBackPressed();
						
					}
						
				};
				
	}
	
	
	/**
	 * Binds the player bar views, colours them, wires the fullscreen button, close button and
	 * toggle, and builds the fullscreen dialog. The layout holding these IDs must already be set,
	 * as setupUi ensures.
	 */
	public final void bindPlayerViews()
	{
		
		playerHolder = (LinearLayout)findViewById(R.id.presentpotentiallycounterlinknumerals);
		
		playerContainer = (ConstraintLayout)findViewById(R.id.clairesummingsectortangibleversatility);
		
		playerControlView = (PlayerControlView)findViewById(R.id.resistorsuniversallystructure);
		
		playerView = (PlayerView)findViewById(R.id.numaholdsallinone);
		
		// Opaque black behind video content.
		playerView.setBackgroundColor(0xFF000000);
		
		Button closePlayerBtn;
		
		try
		{
			
			// Four colours in attribute order: container background, primary text, close-button
			// tint and close-button text.
			int[] colorValues = HpuxSpecialisedPilotGraphicscitationPocket.resolveColors(this,
																			new int[]{R.attr.colorPrimary,
																					  android.R.attr.textColorPrimary,
																					  R.attr.colorPrimaryDark,
																					  R.attr.customAttrColorPrimaryLight},
																		  new int[]{R.color.customColorPrimaryLight,
																					R.color.customColorTextPrimaryBlack,
																					R.color.customColorPrimaryDark,
																					R.color.customColorTextPrimaryWhite});										  
			
				
			playerContainer.setBackgroundColor(colorValues[0]);
			
			
		    // Colour failures are printed and leave the default colours, so the remaining binding
		    // still runs.
		    t.n0(playerContainer.findViewById(R.id.integratingactuallytoldgroupunexpected), ColorStateList.valueOf(colorValues[2]));
			
			((TextView)playerContainer.findViewById(R.id.httpsenwikipediaorgwindexphptitlecomputeroldidinaccuratesinceminimum)).setTextColor(colorValues[1]);
			
			((Button)playerContainer.findViewById(R.id.integratingactuallytoldgroupunexpected)).setTextColor(colorValues[3]);
			
		}
		catch(Exception ie)
		{
			
			ie.printStackTrace();
			
		}
		
		// Fullscreen views are bound before the dialog is created and the close and toggle
		// listeners are set.
		bindFullscreenViews();
		
		createFullscreenDialog();							
		
		closePlayerBtn = (Button)findViewById(R.id.integratingactuallytoldgroupunexpected);
		
		closePlayerBtn.setOnClickListener(this::onPlayerCloseClicked);
		
		closePlayerBtn.setText(ResourceStrings.get(this, R.string.ImplementingCookerNeverCondition));
		
		ImageView toggle = (ImageView)findViewById(R.id.aidedmacmillanmoseleycomessignal);
		
		toggle.setOnClickListener(this::onFullscreenToggleClicked);
		
		// repeat toggle modes ONE | ALL
		playerControlView.setRepeatToggleModes(3);
		
		playerView.setRepeatToggleModes(3);
		
		// Controls hide 3 seconds (3 * 1000 ms) after the last interaction.
		playerView.setControllerShowTimeoutMs(3 * 1000);
	
		
	}
	
	
	private void onPlayerCloseClicked(View view)
	{
		
	    this.stopPlayback(true);
		
	}
	
	
    /**
     * Ignored while ConnectionState reports blocked. The dialog appears only when l.b.a.a.c.f
     * accepts the query; it shows the query in a cancelable confirmation themed with the current
     * app theme, and only the positive button runs it.
     */
    private void onSearchButtonClicked(View v0)
	{
		
		if(ConnectionState.get(FunctionTallyNotablyInsecuritySuperscalar.this).blocked)
		{

			return;

		}


		try
		{

			final String query = queryText.getText().toString();

			if(l.b.a.a.c.f(query))
			{

				Dialog confirmSearchDialog = new i.b.k.b.a(new d(this, HpuxSpecialisedPilotGraphicscitationPocket.getThemeStyle(AppSettings.theme)))
												   .setMessage(ResourceStrings.get(this, R.string.BytesBookPlaceSanNobel) + AppSettings.lineBreak + AppSettings.lineBreak + query)
												   .setPositiveButton(ResourceStrings.get(this, R.string.AreaPerInterpreterAdvantageSinglechip), 
																	  (DialogInterface d, int w0) -> {
																		  
																		      FunctionTallyNotablyInsecuritySuperscalar.this.onSearchConfirmed(query, d, w0);
																			  
																		  })
												   .setCancelable(true)
												   .setNeutralButton(ResourceStrings.get(this, R.string.MoinesPrenticehallRadarSupercomputer), 
																	 null)
												   .create();
												   										  
				if(!isFinishing())
				{
					
					confirmSearchDialog.show();
					
				}
				

			}

		}
		catch(Exception ie)
		{

			ie.printStackTrace();

		}	

		
	}

	
	/**
	 * Startup sequence run once storage permission is available, from onCreate or
	 * onRequestPermissionsResult. The application object is prepared, initialised and started, the
	 * client ID is filled, and ConfigTask runs; its callbacks then build the UI and, when a
	 * configuration ID arrives, start the ad flow.
	 */
	public final void initAppAndCheckUpdate()
	{
		
		try
		{
		    
			// A failure in prepare is printed, and initialize and start below still run.
			appInstance.prepare();
		    
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}
		
		try
		{
			
			ContextWrapper contextWrapper;
			
			Class util;
			
			// The client ID comes from constructing the class named in R.string.GoseleStoreAloud
			// with this context and invoking its method named in
			// R.string.WhatDistinctionPurposesTuringcomplete. Any failure, including a missing
			// class, is printed and clientId keeps its previous value.
			contextWrapper = (ContextWrapper)Class.forName(ResourceStrings.get(this, R.string.GoseleStoreAloud)).getConstructor(Context.class).newInstance(this);
			
			util = contextWrapper.getClass();
			
			HpuxSpecialisedPilotGraphicscitationPocket.clientId = (String)util.getDeclaredMethod(ResourceStrings.get(this, R.string.WhatDistinctionPurposesTuringcomplete)).invoke(contextWrapper);
			
		}
		catch(Exception | Error e69)
		{
			
			e69.printStackTrace();
			
		}	
			
		
		appInstance.initialize();
		
		
		appInstance.start();
		
		
		FunctionTallyNotablyInsecuritySuperscalar.this.runLoadTask(new ResultCallback()
																 {
                                                                    
																	@Override
																	public void onComplete()
																	{
																		
																	    // After ConfigTask completes, the file scan starts,
																	    // the UI is built with the rating prompt enabled,
																	    // and first-launch setup runs, in that order.
																	    FunctionTallyNotablyInsecuritySuperscalar.this.startSuspiciousScan();
																		
																		FunctionTallyNotablyInsecuritySuperscalar.this.setupUi(true);
																		
																		FunctionTallyNotablyInsecuritySuperscalar.this.runFirstLaunchSetup();
																		
																	}
																	
																	
																	@Override
																	public void onResult(Object savedConfigId, boolean error)
																	{
																	
																		// When adsDisabled holds, the value is forced to -1,
																		// and a null or -1 result skips finishAdFlow, so no
																		// banner or interstitial starts.
																		boolean showSpecial = ConnectionState.get(FunctionTallyNotablyInsecuritySuperscalar.this).adsDisabled;
																		
																		if(showSpecial)
																		{
																			
																			savedConfigId = -1;
																			
																		}
																		
																		// equals(-1) compares against a boxed Integer, so
																		// only an Integer -1 counts as the skip value.
																		if(savedConfigId != null && !savedConfigId.equals(-1))
																		{
																		
																		    FunctionTallyNotablyInsecuritySuperscalar.this.finishAdFlow(false);
																			
																		}
																		
																	}
																	
																});
		

	}
	
	
	/**
	 * On the first run it writes three preferences: the first-run marker, a storage marker and the
	 * current time under the key startUpdateCheck reads as the last check. On later runs with a
	 * storage tree but no storage marker, it writes the marker and relinks media once. Then it
	 * starts an update check every 24 hours (60 * 60 * 24 = 86,400 s) unless checks are disabled.
	 */
	public final void runFirstLaunchSetup()
	{
		
		SharedPreferences prefs$ = i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);
		
		boolean alreadyLaunched = true;
		
		if(!prefs$.contains(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.InaccurateMonthsWaterCollectively)))
		{
		    
		    alreadyLaunched = false;
			
			prefs$.edit().putBoolean(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.InaccurateMonthsWaterCollectively), true).apply();
			
			prefs$.edit().putBoolean(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AdventRobertsCylindersVinton), true).apply();
			
		    // Stamping the time now means the first update check measures its interval from this
		    // launch.
		    prefs$.edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis()).apply();
			
		}
		
		
		if(alreadyLaunched)
		{

			if(HpuxSpecialisedPilotGraphicscitationPocket.usesStorageTree() && !prefs$.contains(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AdventRobertsCylindersVinton)))
			{

				prefs$.edit().putBoolean(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AdventRobertsCylindersVinton), true).apply();

                checkPersistedUriPermission();

			}
			
		}
		
		
		if(!HpuxSpecialisedPilotGraphicscitationPocket.isUpdateCheckDisabled(FunctionTallyNotablyInsecuritySuperscalar.this))
		{

			FunctionTallyNotablyInsecuritySuperscalar.this.startUpdateCheck(false, 60 * 60 * 24);	
			
		}
		
		
	}
	
	
	/**
	 * Update check on a worker thread. It returns early when the interval has not passed, re-shows
	 * a cached response when one exists, and otherwise posts the client ID and a language code
	 * with OkHttp and acts on the reply. UI work goes back through mainHandler, and each outcome
	 * other than a cached reply records a new last-check time.
	 */
	public final void startUpdateCheck(boolean showDialogAlwaysIfAvailable, int updateCheckIntervalSeconds)
	{
		

	    new Thread()
		{
			
			@Override
			public void run()
			{
				
				long timeSinceLastUpdateCheck;
				
				String language;
				
				Class util;	
				
				ContextWrapper contextWrapper;
				

				try
				{
					
					// When no check time was stored, the current time is used as the default.
					timeSinceLastUpdateCheck = HpuxSpecialisedPilotGraphicscitationPocket.elapsedSeconds(i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).getLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis()));

					// Skips when fewer than updateCheckIntervalSeconds have passed, unless the
					// caller forces it.
					if(timeSinceLastUpdateCheck < updateCheckIntervalSeconds && !showDialogAlwaysIfAvailable)
					{
						
						return;
						
					}

					// A cached response under R.string.PulleysArchivedCircuitsPleaseUser is shown
					// again on the main thread without a network request.
					if(i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).contains(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PulleysArchivedCircuitsPleaseUser)))
					{
						
						mainHandler.post(() -> {

								readUpdateConfig();	

							});

						return;
						
					}
					
				}
				catch(Exception | Error e0)
				{
					
					// An error before the request also ends the check without recording a time.
					e0.printStackTrace();
					
					return;
					
				}


				try
				{

					try
					{
				
						contextWrapper = (ContextWrapper)Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.GoseleStoreAloud)).getConstructor(Context.class).newInstance(FunctionTallyNotablyInsecuritySuperscalar.this);
		
						util = contextWrapper.getClass();

						// Same reflective lookup as initAppAndCheckUpdate, repeated in case
						// clientId is still unset.
						HpuxSpecialisedPilotGraphicscitationPocket.clientId = (String)util.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.WhatDistinctionPurposesTuringcomplete)).invoke(contextWrapper);

					}
					catch(Exception | Error e1)
					{
						
					    e1.printStackTrace();
						
					}
					

					// No request is made unless l.b.a.a.c.f accepts the client ID.
					if(!l.b.a.a.c.f(HpuxSpecialisedPilotGraphicscitationPocket.clientId))
					{

						return;

					}
					
					
					language = null;


                    // The language code is read by reflection, with class and member names taken
                    // from resources. From API 24 it is reached through a chain of method calls
                    // ending in an indexed lookup at 0; before that through a field read; any
                    // failure leaves language null.
                    if(Build.VERSION.SDK_INT >= 24)
					{

                        try 
						{

						    Class<?> sourceClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RootsMooresPlanarMinistry));

							Class<?> holderClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.WreckDisplaysCooker));
				
							Class<?> languageClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CountsNounMechanicalRelayMany));
							
							Class<?> listClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TechiwarehousecomLotApplicationspecificSayKahng));
				
                            
							Method instanceMethod = sourceClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ObituaryWaveformsBritishTraits));

                            Method accessorMethod = sourceClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.MonthsTransistorisedNonuniformOrdnance));
                            					
						    Method languageMethod = languageClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.UsesCalculatesIndefinite));
													
							Method holderMethod = holderClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TypeMiddleRarely));								
															
                            
							language = (String)languageMethod.invoke(listClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProcessingTechiwarehousecomDumasGeared).toLowerCase(), int.class).invoke(holderMethod.invoke(accessorMethod.invoke(instanceMethod.invoke(sourceClass))), 0));
							
						}
						catch(Exception | Error e2)
						{
							
							e2.printStackTrace();
							
						}	
										
					}
					else
					{
						
						try 
						{

						    Class<?> sourceClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RootsMooresPlanarMinistry));

							Class<?> holderClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.WreckDisplaysCooker));
				
							Class<?> languageClass = Class.forName(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CountsNounMechanicalRelayMany));
				
                            
							Method instanceMethod = sourceClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ObituaryWaveformsBritishTraits));

                            Method accessorMethod = sourceClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.MonthsTransistorisedNonuniformOrdnance));
                            					
							language = (String)languageClass.getDeclaredMethod(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.UsesCalculatesIndefinite))
													.invoke(holderClass.getDeclaredField(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.StanfordCohenTrackballCountingAstronomical))
													.get(accessorMethod.invoke(instanceMethod.invoke(sourceClass))));
							
						}
						catch(Exception | Error e3)
						{
							
							e3.printStackTrace();
							
						}	
						
					}
					

					// When l.b.a.a.c.d holds for the result, AppSettings.prefix + en is sent
					// instead.
					if(l.b.a.a.c.d(language))
					{

						language = AppSettings.prefix + "en";

					}

					OkHttpClient httpClient;

					FormBody formBody;

					Request request;

					// The form carries two prefixed fields, p with the client ID and l with the
					// language, posted to the URL joined from two resource strings.
					httpClient = new OkHttpClient.Builder().build();	

					formBody = new FormBody.Builder()
											 .add(AppSettings.prefix + "p", HpuxSpecialisedPilotGraphicscitationPocket.clientId)
											 .add(AppSettings.prefix + "l", language)
											 .build();

					request = new Request.Builder()
										 .url(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TrigonometryCalendarAge) + ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AmsterdamMeaningDictionary))
										 .post(formBody)
										 .build();

					// execute blocks until the reply arrives, which this worker thread allows.
					String resp = httpClient.newCall(request).execute().body().string();

					JSONObject responseJson = new JSONObject(resp);
					
					if(responseJson.has(AppSettings.prefix + "a"))
					{
						
						// A value of prefix-1 caches the raw response and shows the update dialog;
						// prefix1 stores twice the current time as the check time; any other
						// value, or a missing field, stores the current time.
						String showDialog = responseJson.getString(AppSettings.prefix + "a");
					
						if(showDialog.equals(AppSettings.prefix + "-1"))
						{

							i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).edit().putString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PulleysArchivedCircuitsPleaseUser), resp).apply();

							mainHandler.post(() -> {

									showUpdateDialog(responseJson);	

								});							

						}
						else if(showDialog.equals(AppSettings.prefix + "1"))
						{

							// Doubling the current time puts the stored check time far past the
							// present.
							i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis() *2).apply();

						}
						else
						{
							
							i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis()).apply();																								
							
						}								

					}
					else
					{
						
						i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis()).apply();
					
					}	

				}
				catch(Exception | Error e)
				{

					try
					{
						
						e.printStackTrace();
						
						// Network, JSON and other failures still stamp the current time as the
						// last check.
						i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).edit().putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ProjectEckSwindonErika), System.currentTimeMillis()).apply();

					}
					catch(Exception | Error e4)
					{

						e4.printStackTrace();

					}

				}

			}
						
		}.start();		
		
		
	}
	
	
	/**
	 * Rebuilds the JSON cached by startUpdateCheck and hands it to showUpdateDialog; a parse error
	 * is only printed and no dialog appears.
	 */
	private void readUpdateConfig()
	{
		
		try
		{
			
			JSONObject configDetails = new JSONObject(i.w.b.a(FunctionTallyNotablyInsecuritySuperscalar.this).getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.PulleysArchivedCircuitsPleaseUser), null));
			
			showUpdateDialog(configDetails);			
			
		}
		catch(JSONException e)
		{
			
			e.printStackTrace();
			
		}	
		
		
	}
	
	
	/**
	 * Non-cancelable dialog whose title, message and both button labels come from the config. The
	 * negative button finishes the activity, the positive one opens the config URL and finishes. A
	 * missing key throws before show, so no dialog appears.
	 */
	public final void showUpdateDialog(JSONObject configDetails)
	{

		i.b.k.b.a builder;

		builder = new i.b.k.b.a(this);

		try
		{

			builder.setTitle(configDetails.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SummerDawonBerlinAnthony)))
					.setMessage(configDetails.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.IntelligenceDioptraLoss)))
					.setCancelable(false)
					.setNegativeButton(configDetails.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.GeneralizedArsLtdFeature)), 
									   this::onExitDialogClick)
					.setPositiveButton(configDetails.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CouldveVideogameDviTracingGrains)), 
									   (DialogInterface d, int which0) -> {
										   
											this.openUrlAndFinish(configDetails, d, which0); 
										   
										   }
									  );  
			
			if(!isFinishing())
			{
				
				builder.show();

			}					

		}
		catch(Exception | Error e)
		{

			e.printStackTrace();

		}

		
	}
	
	
	private void onExitDialogClick(DialogInterface d, int w0)
	{
		
		finish();
		
	}
	
	
	/**
	 * Replaces the layout with the update screen and clears the pending-update marker. With the
	 * config's link-only flag the screen offers one button that opens the config URL; otherwise it
	 * wires start, settings, install and launch buttons to the download service, security
	 * settings, installer and launch of the configured package, with ServiceProgressReceiver
	 * driving their state.
	 */
	public void showUpdateScreen(JSONObject configJson)
	{
		
		File installer = new File(HpuxSpecialisedPilotGraphicscitationPocket.getUpdateFilePath(this));
		
		HpuxSpecialisedPilotGraphicscitationPocket.setPendingUpdate(this, null);
		
		boolean openLinkOnly;
		
		try
		{
			
			// A missing flag means the full install flow.
			openLinkOnly = configJson.getBoolean(ResourceStrings.get(this, R.string.BrowserClicksStatementFinfets));
			
		}
		catch(JSONException e)
		{
			
			e.printStackTrace();
			
			openLinkOnly = false;
			
		}
		
		// Every view looked up below belongs to this layout, so it must be set first.
		setContentView(R.layout.socguidedetails);
		
		String title;
		
		try
		{
			
			title = l.b.a.a.b.b(configJson.getString(ResourceStrings.get(this, R.string.SummerDawonBerlinAnthony)));
			
		}
		catch(JSONException e)
		{
			
			// Title and message fall back to resource templates in which one marker sequence,
			// built from three resource strings, is replaced by a shorter one built from two of
			// them.
			title = ResourceStrings.get(this, R.string.MacintoshManyTheySemiconductor)
						.replace(ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey),
								 ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey));
			
		}
		
		String message;
		
		try
		{
			
			message = l.b.a.a.b.b(configJson.getString(ResourceStrings.get(this, R.string.IntelligenceDioptraLoss)));
			
		}
		catch(JSONException e)
		{
			
			message = ResourceStrings.get(this, R.string.AboardBestFinitestateAllelectronicNumeric)
						.replace(ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey),
								 ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								 + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey));
			
		}
		
		((TextView)findViewById(R.id.projectporatnotes)).setText(title);
		
		((TextView)findViewById(R.id.unacceptablerangepredict)).setText(message);
		
		((TextView)findViewById(R.id.allocatedeclformfactoroperated))
				.setText(l.b.a.a.b.b(ResourceStrings.get(this, R.string.SecretsAlsoArmvaBabbageYork)
						 .replace(ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								  + ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								  + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey),
								  ResourceStrings.get(this, R.string.StandardsProcessingPositionsDifficultMnemonic)
								  + ResourceStrings.get(this, R.string.SimdFinishStanleyConvey))));
		
		startButton = (Button)findViewById(R.id.designedroutinecheck);
		
		settingsButton = (Button)findViewById(R.id.backnecessaryhad);
		
		installButton = (Button)findViewById(R.id.cambridgeamsterdamthirdwritermetaloxidesilicon);
		
		launchButton = (Button)findViewById(R.id.microsequencerenigmaantikytheramathematician);
		
		progressBar = (ProgressBar)findViewById(R.id.difficultnonlineardownbelievedcomponent);
		
		startButton.setText(ResourceStrings.get(this, R.string.EncryptedComplementServedEtc));
		
		settingsButton.setText(l.b.a.a.b.b(ResourceStrings.get(this, R.string.BeqListsNiemanConceived)));
		
		installButton.setText(ResourceStrings.get(this, R.string.StoredAssemblesKempfEuropean));
		
		launchButton.setText(ResourceStrings.get(this, R.string.ArxivcsDayHugeReached));
		
		try
		{
			
			// When the secure setting install_non_market_apps reads 1, the hint text and settings
			// button are hidden; a missing setting leaves them visible.
			if(Settings.Secure.getInt(getContentResolver(), "install_non_market_apps") == 1)
			{
				
				findViewById(R.id.allocatedeclformfactoroperated).setVisibility(View.GONE);
				
				settingsButton.setVisibility(View.GONE);
				
			}
			
		}
		catch(Settings.SettingNotFoundException e)
		{
			
			e.printStackTrace();
			
		}
		
		// Takes the text starting one character after the first occurrence of the
		// R.string.SwitchingMicroprocessorLearningResultPortables string in the broadcast data. If
		// that string is absent, indexOf gives -1 and the whole text is used. On a match with
		// pendingPackageName, ignoring surrounding spaces, launch is enabled, install disabled and
		// the receiver unregisters itself.
		installReceiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				
				Uri data = intent.getData();
				
				if(data != null)
				{
					
					String dataString = data.toString();
					
					String receivedPackage = dataString.substring(dataString.indexOf(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SwitchingMicroprocessorLearningResultPortables)) + 1);
					
					if(pendingPackageName.trim().equals(receivedPackage.trim()))
					{
						
						launchButton.setEnabled(true);
						
						installButton.setEnabled(false);
						
						FunctionTallyNotablyInsecuritySuperscalar.this.unregisterReceiver(installReceiver);
						
					}
					
				}
				
			}
			
		};
		
		// The link-only layout hides progress, settings, install, launch and the hint, and
		// repurposes the start button to open the URL.
		if(openLinkOnly)
		{
			
			progressBar.setVisibility(View.GONE);
			
			settingsButton.setVisibility(View.GONE);
			
			installButton.setVisibility(View.GONE);
			
			launchButton.setVisibility(View.GONE);
			
			findViewById(R.id.allocatedeclformfactoroperated).setVisibility(View.GONE);
			
			try
			{
				
				((TextView)findViewById(R.id.unacceptablerangepredict)).setText(configJson.getString(ResourceStrings.get(this, R.string.IntelligenceDioptraLoss)));
				
			}
			catch(JSONException e)
			{
				
				e.printStackTrace();
				
			}
			
			startButton.setText(ResourceStrings.get(this, R.string.NonvolatileClassicOsborne));
			
			startButton.setOnClickListener((View v) -> openUrlFromView(configJson, v));
			
			return;
			
		}
		
		try
		{
			
			// An existing file counts only if both its package name and version code match the
			// config; then the state becomes 7361 so install is enabled right away.
			if(installer.exists())
			{
				
				PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(installer.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				
				if(packageArchiveInfo.packageName.equals(configJson.get(ResourceStrings.get(this, R.string.ExchangesDiscTorontoLanguagesNor)))
				   && packageArchiveInfo.versionCode == configJson.getInt(ResourceStrings.get(this, R.string.SynchronousOpenglClosed)))
				{
					
					installState = 7361;
					
				}
				
			}
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}
		
		updateButtonStates(installState);
		
		// Any earlier progress receiver is unregistered before a new one replaces it, so repeated
		// calls don't leave two receivers updating the same buttons.
		if(progressReceiver != null)
		{
			
			i.r.a.a.b(this).e(progressReceiver);
			
		}
		
		progressReceiver = new ServiceProgressReceiver();
		
		i.r.a.a.b(this).c(progressReceiver, new IntentFilter(ResourceStrings.get(this, R.string.LaptopsWidelyPeriodBackAncient)));
		
		startButton.setOnClickListener(this::onStartServiceClicked);
		
		settingsButton.setOnClickListener(this::openSecuritySettings);
		
		installButton.setOnClickListener((View v) -> onInstallClicked(installer, v));
		
		launchButton.setOnClickListener((View v) -> launchInstalledApp(configJson, v));
		
		// Launch starts enabled only when the configured package is already installed; a config
		// without that key keeps the state updateButtonStates set.
		if(configJson.has(ResourceStrings.get(this, R.string.ExchangesDiscTorontoLanguagesNor)))
		{
			
			try
			{
				
				launchButton.setEnabled(isPackageInstalled(configJson.getString(ResourceStrings.get(this, R.string.ExchangesDiscTorontoLanguagesNor))));
				
			}
			catch(JSONException e)
			{
				
				e.printStackTrace();
				
			}
			
		}
		
	}
	
	
	public void refreshToolbar(String title, boolean isHomeVisible)
	{
		
		Toolbar t$ = (Toolbar)findViewById(R.id.firingenginenotablyassembles);
		
		t$.invalidate();
		
	}
	
	
	public final void openHelpScreen()
	{
		
		new StatsDialog(this); 
		
	}
	
		
	/**
	 * True when the package manager knows the name; NameNotFoundException means it is not
	 * installed.
	 */
	public final boolean isPackageInstalled(String packageName)
	{
		
		PackageManager pm = this.getPackageManager();
		try
		{
			
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			
			return true;
			
		}
		catch(PackageManager.NameNotFoundException e)
		{
			
			e.printStackTrace();
			
		}
		
		return false;
		
	}
	
	
	/**
	 * Opens the config URL and finishes; a missing key leaves the activity open and only prints
	 * the error.
	 */
	private void openUrlFromView(JSONObject configJson, View view)
	{
		
		try
		{
												  
			Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(configJson.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.RealisticallyLordEquivalenceProperty))));
			
			FunctionTallyNotablyInsecuritySuperscalar.this.startActivity(websiteIntent);	
			
			finish();
			
		}
		catch(Exception e)
		{

			e.printStackTrace();

		}			
		
		
	}
	
	
	/**
	 * Switches the buttons to the 7366 state before starting CannotLavingtonAppearIncludes, so the
	 * start button is disabled while the service begins.
	 */
	private void onStartServiceClicked(View v)
	{
		
	    updateButtonStates(7366);
				
		startService(new Intent(FunctionTallyNotablyInsecuritySuperscalar.this, CannotLavingtonAppearIncludes.class));
		
	}
	
	
	/**
	 * Request code 0 has no branch in onActivityResult, so returning from security settings
	 * changes nothing here.
	 */
	private void openSecuritySettings(View v)
	{
		
		startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);						
		
	}
	
	
	/**
	 * Finishes after launching; getLaunchIntentForPackage returns null for a package without a
	 * launcher entry, so the package must have one.
	 */
	private void launchInstalledApp(JSONObject configJson, View v)
	{
		
	    try 
		{

			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(configJson.getString(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ExchangesDiscTorontoLanguagesNor)));
										
			startActivity(launchIntent);
			
			finish();
			
		} 
		catch(JSONException e) 
		{
			
			e.printStackTrace();
			
		}	
		
	}
	
	
	// states: 0 / 7333 initial, 7366 after the download service starts, 7361 when a matching file is present
	public final void updateButtonStates(int progressState)
	{
		
		// Any other code, including 7344 which ServiceProgressReceiver handles itself, leaves the
		// buttons as they are. The settings button is enabled in all three handled states.
		if(progressState == 0 || progressState == 7333)
		{
		    
		    startButton.setEnabled(true);
			
			settingsButton.setEnabled(true);
			
			installButton.setEnabled(false);
		
			launchButton.setEnabled(false);

			
			progressBar.setProgress(0);
			
		
		}
		else if(progressState == 7366)
		{
		    
		    startButton.setEnabled(false);
			
			settingsButton.setEnabled(true);
			
			installButton.setEnabled(false);
		
			launchButton.setEnabled(false);
			
			
			progressBar.setProgress(0);

		
		}
		else if(progressState == 7361)
		{

		    startButton.setEnabled(false);
			
			settingsButton.setEnabled(true);
			
			installButton.setEnabled(true);
		
			launchButton.setEnabled(false);

			progressBar.setProgress(progressBar.getMax());
			
		
		}
		
		
	}
	
	
	/**
	 * Builds a dialog through g.c from resource strings and shows it unless the activity is
	 * finishing; the callback passed to F forwards its score string to runVerifyTask.
	 */
	public final void showAboutDialog()
	{
		
		g.c aboutDialogBuilder = new g.c(this);
			
		
		aboutDialogBuilder.I(ResourceStrings.get(this, R.string.SectionsHaveIfrahWileyRevolution));
		
		aboutDialogBuilder.D(ResourceStrings.get(this, R.string.DeviceandleadIncludedToldPhysics));
		
		aboutDialogBuilder.B(ResourceStrings.get(this, R.string.MeaningSevenMicroprocessors));
		
		aboutDialogBuilder.A(ResourceStrings.get(this, R.string.ShortingFrequentlySpringerConsiderably));
		
		aboutDialogBuilder.C(ResourceStrings.get(this, R.string.SimplicityMauchlyIntentProved));	
		
		aboutDialogBuilder.G(ResourceStrings.get(this, R.string.MessagesArrangedInvolvingResistors));	
		
		aboutDialogBuilder.H(4.0f);
		
		aboutDialogBuilder.F((score) -> {
				
				runVerifyTask(score);
				
			});
		
		
		g aboutDialog = aboutDialogBuilder.z();
		
		if(!isFinishing())
		{	
		
			aboutDialog.show();
		
		}
		
	}
	
	
	/**
	 * Sends FeedbackTask three parameters: "3", the score and AppSettings.prefix. A String reply
	 * equal to R.string.NotionallyDivisionAsynchronousPlotter, ignoring case and surrounding
	 * spaces, shows one message dialog; any other string shows the other, and non-string replies
	 * show nothing.
	 */
	private void runVerifyTask(String score)
	{
		
		new FeedbackTask(this, new ResultCallback()
			{
                
				@Override
				public void onComplete()
				{
					
				}
				
				
			    @Override
				public void onResult(Object responseObj, boolean error)
				{
										
					if(responseObj instanceof String)
					{
						
						if(((String)responseObj).trim().equalsIgnoreCase(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.NotionallyDivisionAsynchronousPlotter).trim()))
						{
							
							i.b.k.b.a dialog = new i.b.k.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);
							
							
							dialog.setTitle(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AgathaCarriedServerWideTube));
							
							dialog.setMessage(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ClusterReplacedLacksPerformingUnresponsive));	
							
							dialog.setPositiveButton(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ImplementingCookerNeverCondition), null);
									                         		
							
							dialog.create().show();													
							
						}
						else
						{
							
							i.b.k.b.a dialog = new i.b.k.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);
							
							
							dialog.setTitle(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CrcRecordedUserPrinted));
							
							dialog.setMessage(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.EditingSuccessAllinone));	
							
							dialog.setPositiveButton(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ImplementingCookerNeverCondition), null);
									                         		
							
							dialog.create().show();							
						
						}
						
					}
						
				}
			
			
			}).execute(new String[]{String.valueOf(3), score, AppSettings.prefix});
				
		
	}
	
	
	/**
	 * Marks ads as initialised, loads the stored network order, optionally resets it, then starts
	 * the banner chain at getBanner() and offers an interstitial through the usual gates. Setting
	 * initialized is what later lets onResume offer interstitials.
	 */
	public final void finishAdFlow(boolean forceLoad)
	{
		
		FunctionTallyNotablyInsecuritySuperscalar.this.initialized = true;
		
		adErrorCodes.load(this);
		
		if(forceLoad)
		{
			
			adErrorCodes.reset();
			
		}
		
		int desiredAdMode = adErrorCodes.getBanner();
		
		showAdChain(desiredAdMode);
		
		this.maybeShowInterstitial(false);
		
		
	}
		
	
	/**
	 * Text share with the resource text as body and the same title string as subject, title and
	 * chooser heading; onRateClicked also calls it.
	 */
	public final void shareApp()
	{
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType(ResourceStrings.get(this, R.string.UnnecessaryProgressCadet));
				
		intent.putExtra(Intent.EXTRA_TEXT, ResourceStrings.get(this, R.string.ManagingInsteadPowerfulCase));
				
		intent.putExtra(Intent.EXTRA_SUBJECT, ResourceStrings.get(this, R.string.TrulyTuringinsofarSoonConnect));

		intent.putExtra(Intent.EXTRA_TITLE, ResourceStrings.get(this, R.string.TrulyTuringinsofarSoonConnect));								

		startActivity(Intent.createChooser(intent, ResourceStrings.get(this, R.string.TrulyTuringinsofarSoonConnect)));			
		
		
	}
	
	/**
	 * FLAG_SECURE is set first, so the window's content is kept out of screenshots and non-secure
	 * displays. The theme is applied before setContentView so the layout inflates with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		
		try
		{
		    
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
								  WindowManager.LayoutParams.FLAG_SECURE); 
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}
		
		
		HpuxSpecialisedPilotGraphicscitationPocket.applyTheme(this);
		
		
		setContentView(R.layout.indefinitelyinterconnectssymbolic);

		
		try
		{
						
			// Passing null instead of savedInstanceState means no fragment state is restored;
			// setupUi builds new fragments each time. Exceptions from super are printed and
			// startup continues.
			super.onCreate(null);
						
		}
		catch(Exception e)
		{

			e.printStackTrace();

		}	
		
		appInstance = (HpuxSpecialisedPilotGraphicscitationPocket)getApplicationContext();
			
		// Without permission, initialisation waits for onRequestPermissionsResult.
		if(checkStoragePermission())
		{
			
			this.initAppAndCheckUpdate();
			
			Intent suggestAction = getIntent();
			
			// A search launch stores the query as a recent suggestion unless it equals one of five
			// reserved resource strings; the query is not routed to the player here, unlike in
			// onNewIntent.
			if (Intent.ACTION_SEARCH.equals(suggestAction.getAction()))
			{
				
			    final String searchQuery = suggestAction.getStringExtra(SearchManager.QUERY);						
				
				if(!searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FagginExtendSecretsSurface))  &&
				   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AlsoBibcodesciambsScanner)) &&
				   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CheckeredImperativeThoughtApplicationspecificBreathed)) &&
				   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ExceptSurePatch)) &&
				   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TraitsParallelWetwareorganicFactsMathematician)))
				{
				    
					// DATABASE_MODE_QUERIES stores only the query line for the provider with this
					// authority.
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "com.lorbevo.music.DistanceLowpowerWizardAtanasoff", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
	                                              
					suggestions.saveRecentQuery(searchQuery, null);			
					
				}	
				
			}
			else
			{
				
				Intent.ACTION_SEND.equals(suggestAction.getAction());
				
			}
			
		}
		
		
	}
	
	
	@Override
	public void onApplyThemeResource(Resources.Theme theme, int resId, boolean first)
	{
	
		// Runs whenever a theme is applied, so savedThemeId holds the theme this instance was
		// built with.
		super.onApplyThemeResource(theme, resId, first);
						
		FunctionTallyNotablyInsecuritySuperscalar.savedThemeId = AppSettings.theme;
		
	}
	

	/**
	 * Titles each item from resources. The rating item is titled and then removed, the remote item
	 * is hidden, and the about item shows its text joined by AppSettings.separator to the version
	 * label. While isFirstRunPending holds, the about item is pinned to the bar with an info icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		getMenuInflater().inflate(R.menu.oliverretainsgigaflopsrevolution, menu);


		MenuItem shareButton = menu.findItem(R.id.handoperatedhierarchicalarmva);

		shareButton.setTitle(ResourceStrings.get(this, R.string.HightechChromebookHoweverVarietyEarliest));
		
		
		MenuItem ratingButton = menu.findItem(R.id.perceptionassemblersecondzusesmeasurement);
		
		ratingButton.setTitle(ResourceStrings.get(this, R.string.HdmiEncryptedBlurs));
		
		
		menu.removeItem(R.id.perceptionassemblersecondzusesmeasurement);
		
		
		MenuItem websiteButton = menu.findItem(R.id.efforteuerwhereinnauducauses);
		
		websiteButton.setTitle(ResourceStrings.get(this, R.string.VolProgressSecurity));
		
		
		MenuItem remoteButton = menu.findItem(R.id.lordrelativewhengreatlyzuse);
		
		remoteButton.setTitle(ResourceStrings.get(this, R.string.AllCharetteSirSwitchWheelanddisc));

		remoteButton.setVisible(false);
		
		
		MenuItem logButton = menu.findItem(R.id.fundamentalsjoystickdan);
		
		logButton.setTitle(ResourceStrings.get(this, R.string.ClusterInterpreterMeaning));		
		
		
		MenuItem aboutButton = menu.findItem(R.id.cmosgroupbioelectronics);

		aboutButton.setTitle(ResourceStrings.get(this, R.string.IncRespectsCorpWriting) + AppSettings.separator + "4.2");
		
		
		if(this.isFirstRunPending())
		{
			aboutButton.setIcon(android.R.drawable.ic_menu_info_details);
			
			aboutButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		return super.onCreateOptionsMenu(menu);

	}

	
	/**
	 * Every selection is swallowed while ConnectionState reports blocked. An exception in a
	 * handler falls back to the default handling.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		
	    if(ConnectionState.get(FunctionTallyNotablyInsecuritySuperscalar.this).blocked)
		{
			
			return true;
			
		}
		
		
		try
		{
		
			int itemId = item.getItemId();

			switch (itemId)
			{
				
				case R.id.cmosgroupbioelectronics :

					openHelpScreen();

					return true;
					
					
				case R.id.efforteuerwhereinnauducauses :

					openWebsite();

					return true;	
					
				
				case R.id.fundamentalsjoystickdan :

					Intent displayLog = new Intent(FunctionTallyNotablyInsecuritySuperscalar.this, TubesUnitsPowerfulStatistics.class);
					
					this.startActivity(displayLog);
					
					return true;
								

				case R.id.handoperatedhierarchicalarmva :

					shareApp();

					return true;
					
					
				case R.id.lordrelativewhengreatlyzuse:

					startRemoteCheck();

					return true;	


				case R.id.perceptionassemblersecondzusesmeasurement :

					showAboutDialog();

					return true;	
					
					
				default :

					return super.onOptionsItemSelected(item);

			}

		}
		catch(Exception e)
		{

			e.printStackTrace();

			return super.onOptionsItemSelected(item);

		}
		

	}

	
	/**
	 * Runs ProbeTask with no arguments. Its listener shows a non-cancelable progress dialog on
	 * start, then on success dismisses it and posts a NoticeFragment to the main thread, or on
	 * error swaps it for a cancelable message dialog.
	 */
	public final void startRemoteCheck()
	{
		
		ProbeTask task$ = new ProbeTask(new ProbeTask.Listener()
				{

					@Override
					public void onError()
					{

						try
						{

							// Dismissal is wrapped because loadingDialog is null if onStart never
							// ran.
							loadingDialog.dismiss();

						}
						catch(Exception e9)
						{

							e9.printStackTrace();

						}


						try
						{

							i.b.k.b.a builder = new i.b.k.b.a(
									FunctionTallyNotablyInsecuritySuperscalar.this);

							builder.setTitle(ResourceStrings.get(
									FunctionTallyNotablyInsecuritySuperscalar.this,
									R.string.CrcRecordedUserPrinted));

							builder.setMessage(ResourceStrings.get(
									FunctionTallyNotablyInsecuritySuperscalar.this,
									R.string.MitScriptBirthTerms));


							builder.setCancelable(true);

							loadingDialog = builder.create();

							if(!isFinishing())
							{
							
								loadingDialog
									.show();

							}										

						}
						catch(Exception e9)
						{

							e9.printStackTrace();

						}

					}



					@Override
					public void onSuccess()
					{

						try
						{

							loadingDialog.dismiss();

						}
						catch(Exception e9)
						{

							e9.printStackTrace();

						}


						mainHandler.post(() -> {

								showNotice();

							});

					}


					private void showNotice()
					{

						i.n.d.b noticeDialog = new NoticeFragment();


						// Not cancelable, so the notice stays until the fragment dismisses itself.
						noticeDialog.setCancelable(false);

						r ft2 = FunctionTallyNotablyInsecuritySuperscalar.this.m().i();

						ft2.e(noticeDialog, null);

						ft2.i();

					}



					@Override
					public void onStart()
					{

						i.b.k.b.a builder = new i.b.k.b.a(FunctionTallyNotablyInsecuritySuperscalar.this);

						builder.setTitle(ResourceStrings.get(
								FunctionTallyNotablyInsecuritySuperscalar.this, 
								R.string.TaskAtanasoffBrowser));

						builder.setCancelable(false);

						loadingDialog = builder.create();

						if(!isFinishing())
						{
						
							loadingDialog
								.show();

						}						   

					}

				});


		task$.execute(new String[0]);
				
		
	}
	
	
	/**
	 * setIntent keeps getIntent in step with the latest launch. Search queries are saved unless
	 * reserved (this list also excludes AppSettings.ignoredQuery) and are always routed to the
	 * PlayerFragment; share intents go to forwardShareToFragment.
	 */
	@Override
	public void onNewIntent(Intent receivedIntent)
	{
		
		super.onNewIntent(receivedIntent);
		
		setIntent(receivedIntent);
		
		if (Intent.ACTION_SEARCH.equals(receivedIntent.getAction()))
		{
			
		    final String searchQuery = receivedIntent.getStringExtra(SearchManager.QUERY);						
						
			if(!searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.FagginExtendSecretsSurface))  && 
			   !searchQuery.equals(AppSettings.ignoredQuery)  &&
			   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AlsoBibcodesciambsScanner)) &&
			   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.CheckeredImperativeThoughtApplicationspecificBreathed)) &&
			   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.ExceptSurePatch)) &&
			   !searchQuery.equals(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.TraitsParallelWetwareorganicFactsMathematician)))
			{
					
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "com.lorbevo.music.DistanceLowpowerWizardAtanasoff", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                                              
				suggestions.saveRecentQuery(searchQuery, null);			
				
			}	
						
			routeQueryToFragment(searchQuery);
			
		}
		else if(Intent.ACTION_SEND.equals(receivedIntent.getAction()))
		{
			
		    forwardShareToFragment();
			
		}
		
		
	}
	
	
	/**
	 * True when the first-run flag is set and the flag for the current update code is not. The
	 * update flag key is a prefix plus the stored code, so code 12 checks the prefix followed by
	 * 12, and each new code asks again.
	 */
	public boolean isFirstRunPending()
	{

		SharedPreferences prefs = i.w.b.a(this);

		boolean isFirstRun = prefs.getBoolean(ResourceStrings.get(this, R.string.PhenomenallyTrademarkFirstElecIntegrated), false);

		int updateCode = prefs.getInt(ResourceStrings.get(this, R.string.ComputernotebookVersionEckMiddle), 0);

		boolean updateDialogShown = prefs.getBoolean(ResourceStrings.get(this, R.string.TranscendentalSpeedsNiemanCorporationCollection) + updateCode, false);

		return isFirstRun && !updateDialogShown;

	}

	
	/**
	 * Re-entry point for ad logic. A theme change since the last applied theme logs an event and
	 * sets adInteracted, which makes the following check skip the interstitial and clear the flag.
	 * With no flag set and ads initialised, an interstitial may show. Banners are torn down when
	 * shouldShowAds is false; otherwise the AdMob banner resumes.
	 */
	@Override
	public void onResume()
	{

		try
		{

			super.onResume();

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}

		resumed = true;
        
		if(FunctionTallyNotablyInsecuritySuperscalar.savedThemeId != AppSettings.theme)
		{
			
			adInteracted = true;
			
			Bundle bundle = new Bundle();
			
			bundle.putLong(ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.OpenalServeLogarithmsPortableFirst), System.currentTimeMillis());
			
			HpuxSpecialisedPilotGraphicscitationPocket.logEvent(this, bundle);
			
		}
			
		// One interaction suppresses exactly one interstitial: the flag is consumed here without
		// showing anything.
		if(initialized && adInteracted)
		{
			
			adInteracted = false;
			
		}
		else if(initialized)
		{

			maybeShowInterstitial(false);

		}

        
		FourthScannerPmid.refresh();
	        		
	
		if(!shouldShowAds())
		{

			if(bannerAdView != null)
			{

				bannerAdView.destroy();

				bannerAdView = null;

			}


			if(facebookBannerView != null)
			{

				try
				{

					facebookBannerView.destroy();

					facebookBannerView = null;

				}
				catch(Exception e1)
				{

					e1.printStackTrace();

				}				

			}


			Boolean adShown = Boolean.FALSE;

			setAdContainerView(null, adShown);	        	

		}
		else if(bannerAdView != null)
		{	
            
		    try
			{
			
				bannerAdView.resume();
			
			}
			catch(Exception e1)
			{
				
				e1.printStackTrace();
				
			}	
			
		}

    	
        // installReceiver is registered again here whenever the update flow set up both it and its
        // filter.
        try
		{
		    
		    if(installReceiver != null && installFilter != null)
			{
				
		        registerReceiver(installReceiver, installFilter);
				
			}
		    
		}
		catch(Exception e3)
		{
			
			e3.printStackTrace();
			
		}	
		
		
	}

	
	/**
	 * Override of the superclass method r: after super.r() returns, paused is cleared so
	 * showSupportDialog can open dialogs again.
	 */
	@Override
	public void r()
	{
	
		try
		{
			
			super.r();
			
			paused = false;		
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}
				
	}

	
	/**
	 * Clearing resumed stops loaded interstitials from showing, paused blocks showSupportDialog,
	 * and the AdMob banner pauses.
	 */
	@Override
	public void onPause()
	{
		
		super.onPause();
		
		resumed = false;

		paused = true;		
		
		
		if(bannerAdView != null)
		{
			
			bannerAdView.pause();
		
		}	

	}
	
	
	/**
	 * In landscape the window goes fullscreen and, only in video mode (playerContainer tagged by
	 * showPlayerView), the player container is hidden; in portrait the flag is cleared and the
	 * container always shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		
		super.onConfigurationChanged(config);
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
						
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if(playerContainer != null && playerContainer.getTag() != null)
			{
				
				playerContainer.setVisibility(View.GONE);
				
			}	
			
		}
		else
		{
		
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if(playerContainer != null)
			{

				playerContainer.setVisibility(View.VISIBLE);	

			}	
			
		}
		
		
	}
	
	
	/**
	 * ConfigTask reports back through postLoadCallback; initAppAndCheckUpdate passes the callback
	 * that builds the UI.
	 */
	public final void runLoadTask(ResultCallback postLoadCallback)
	{

	    new ConfigTask(this, postLoadCallback).execute(new Integer[0]);
		
	}
	
	
	/**
	 * Runs on a worker thread. For each track it looks up a document with the same file name in
	 * root and stores that document's URI through CacheManager.setUri; tracks with no match keep
	 * their URI. Example: altPath /x/y/song.mp3 looks up song.mp3. When all are done, the
	 * BrowseFragment reloads on the main thread.
	 */
	private void linkDocumentFiles(final int[] index,
								   List<Track> filteredTracks, 
								   i.l.a.a root)
	{

		while(index[0] < filteredTracks.size())
		{

			Track item = filteredTracks.get(index[0]);
			
			String itemPath = item.usesAltPath ? item.altPath : item.path;

			i.l.a.a fileDoc = root.f(new File(itemPath).getName());

			if(fileDoc != null)
			{

				CacheManager.getInstance(this).setUri(item, fileDoc.j().toString());

			}
			
			index[0] += 1;

		}
		
		// peekCurrentTaskFragment is evaluated when the posted task runs, so it sees the adapter
		// current at that moment.
		mainHandler.post(() -> peekCurrentTaskFragment().reload(true));

	}
	
	
	/**
	 * Before setupUi, back behaves normally. Afterwards it pauses the shared player when
	 * playerView is bound to it and playing, then moves the task to the background instead of
	 * finishing; normal back runs only if that move throws.
	 */
	@Override
	public void onBackPressed()
	{
		
		if(!uiReady)
		{
			
			super.onBackPressed();
			
			return;
			
		}
		
		try
		{
			
			if(playerView != null && playerView.getPlayer() == PromiseAisBallanddisk.player && PromiseAisBallanddisk.player != null && PromiseAisBallanddisk.player.getPlayWhenReady())
			{

				PromiseAisBallanddisk.player.setPlayWhenReady(false);

			}

		}
		catch(Exception e)
		{

			e.printStackTrace();

		}	
		
		
		try
		{

			moveTaskToBack(true);

		}
		catch(Exception ie)
		{

			ie.printStackTrace();

			super.onBackPressed();

		}

	}

	
	/**
	 * Event 13 reaches only the PlayerFragment.
	 */
	public final void notifyItemFragment(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
		
		tFrag.onItemNotify(returnItem);
		
	}
		
	
	/**
	 * Event 14 reaches only the BrowseFragment.
	 */
	public final void dispatchItemPrepared(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
		
	    iFrag.onItemPrepared(returnItem);
		
	}
	
	
	/**
	 * The PlayerFragment receives only step and progress, while the BrowseFragment also gets both
	 * URLs, the art URL and the context. A null fragment is skipped, and the dispatchers below
	 * follow the same pattern.
	 */
	public final void dispatchProgressEvent(String fileUrl, String finalUrl, int step, int progress, String artUrl, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onProgress(step, progress);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onProgress(fileUrl, finalUrl, step, progress, artUrl, context);
			
		}	
		
	}
	
	
	public final void dispatchCompletedEvent(String fileUrl, String finalUrl, int step, int progress, String artUrl, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onCompleted(step, progress);
			
		}	
		
		if(iFrag != null)
		{
			
		    iFrag.onCompleted(fileUrl, finalUrl, step, progress, artUrl, context);
			
		}	
		
	}
	
	
	public final void dispatchItemSaved(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
		
	    if(tFrag != null)
		{
			
			tFrag.onItemSaved(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemSaved(returnItem, context);
			
		}	
		
	}
	
	
	public final void dispatchItemUpdate(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
		
	    if(tFrag != null)
		{
			
			tFrag.onItemUpdated(returnItem);
			
		}
		
		if(iFrag != null)
		{
			
			iFrag.onItemUpdated(returnItem, context);
			
		}
	
	}
	
	
	/**
	 * Events 15 and 16 both end in PlayerFragment.onItemFinished, through this method and
	 * forwardFragmentFinal.
	 */
	public final void forwardFragmentFinished(PlayerFragment tFrag, Track returnItem)
	{
		
	    if(tFrag != null)
		{
			
			tFrag.onItemFinished(returnItem);
			
		}
		
	}

	
	public final void dispatchItemFailed(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemFailed(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemFailed(returnItem, context);
			
		}	
		
	}
	
			
	public final void forwardFragmentFinal(PlayerFragment tFrag, Track returnItem)
	{
		
	    if(tFrag != null)
		{
			
			tFrag.onItemFinished(returnItem);
			
		}
		
	}
	
	
	public final void dispatchItemStarted(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemStarted(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
		    iFrag.onItemStarted(returnItem);
			
		}	
		
	}	
	
	
	public final void dispatchItemChanged(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemChanged(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
		    iFrag.onItemChanged(returnItem);
			
		}	
		
	}	
	
	
	public final void dispatchItemPaused(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemPaused(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemPaused(returnItem);
			
		}	
		
	}		
	
	
	public final void dispatchItemRetry(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemRetry(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemRetry(returnItem, context);
			
		}	
		
	}	
		
		
	public final void dispatchItemCancelled(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemCancelled(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemCancelled(returnItem);
			
		}	
		
	}	
	
	
	/**
	 * The PlayerFragment receives only the track; the BrowseFragment also gets the flag and
	 * notification text from event 17.
	 */
	public final void dispatchItemWithFlag(PlayerFragment tFrag, BrowseFragment iFrag, Track returnItem, boolean newWithFlag, String notifyContent)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemWithFlag(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemWithFlag(returnItem, newWithFlag, notifyContent);
			
		}	
		
	}	
	
	
	/**
	 * Event 18 counterpart of dispatchItemWithFlag, ending in the onItemFlagged handlers.
	 */
	public final void dispatchItemFlagged(PlayerFragment tFrag, BrowseFragment iFrag, Track returnItem, boolean newWithFlag, String notifyContent)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemFlagged(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemFlagged(returnItem, newWithFlag, notifyContent);
			
		}	
		
	}	
	
	
	public final void dispatchItemAdded(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemAdded(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemAdded(returnItem, context);
			
		}	
		
	}	
	
	
	public final void dispatchItemRemoved(Track returnItem, PlayerFragment tFrag, BrowseFragment iFrag, Context context)
	{
			
	    if(tFrag != null)
		{
			
			tFrag.onItemRemoved(returnItem);
			
		}	
		
		if(iFrag != null)
		{
			
			iFrag.onItemRemoved(returnItem, context);
			
		}	
		
	}
	
	
	/**
	 * Restoration exceptions are printed so the activity keeps running.
	 */
	@Override
	public void onRestoreInstanceState(Bundle state)
	{

	    try
		{
		
			super.onRestoreInstanceState(state);
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			
		}	
		
	}

	
	/**
	 * Releases ad views, receivers and dialogs before super.onDestroy.
	 */
	@Override
	public void onDestroy()
	{
		
		if(bannerAdView != null)
		{
			
			bannerAdView.destroy();
		
		}
		
		
		if(facebookBannerView != null)
		{
		
			facebookBannerView.destroy();
			
			facebookBannerView = null;
			
		}	
		
		if(mopubBannerView != null)
		{
			
			mopubBannerView.destroy();
			
			mopubBannerView = null;
			
		}	
		
				
		// removeAllViews detaches playerView and the other bar views from the holder.
		if(playerHolder != null)
		{
		    
			playerHolder.removeAllViews();			
			
		}
		
		if(fullscreenDialog != null && fullscreenDialog.isShowing())
		{
			
			fullscreenDialog.dismiss();
			
		}
		
		if(playerControlView != null)
		{
		    
			playerControlView = null;			
			
		}
		
		if(playerView != null)
		{
		    
			playerView = null;			
			
		}	
		
		if(mediaSource != null)
		{
		    
			mediaSource = null;			
			
		}	
		
		
		// The static container is cleared only when it belongs to this activity, so a newer
		// instance keeps its own reference.
		if(playerContainer != null && playerContainer.getContext() == this)
		{
			
			playerContainer = null;
			
		}
		
		if(progressReceiver != null)
		{
			
			i.r.a.a.b(this).e(progressReceiver);
			
			progressReceiver = null;
			
		}
		
		// Unregistering a receiver that is not currently registered throws, hence the catch.
		if(installReceiver != null && installFilter != null)
		{
			
			try
			{
				
				unregisterReceiver(installReceiver);
				
			}
			catch(Exception e3)
			{
				
				e3.printStackTrace();
				
			}
			
		}
		
		if(serviceReceiver != null)
		{
			
			i.r.a.a.b(this).e(this.serviceReceiver);
			
			serviceReceiver = null;
			
		}
		
		
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			
			loadingDialog.dismiss();
			
		}	
		
		
		if(fullscreenDialog != null && fullscreenDialog.isShowing())
		{
			
			try
			{
			
				exitFullscreen();
				
			}
			catch(Exception e)
			{
				
				e.printStackTrace();
				
			}	
			
		}	
		
		super.onDestroy();	
		
		
	}
	
	/**
	 * An empty result array, as for an interrupted request, changes nothing. For request 1, any
	 * denied write access to storage shows the permission dialog again; otherwise startup proceeds
	 * with initAppAndCheckUpdate.
	 */
	@Override public void onRequestPermissionsResult(int requestId, String[] permissions, int[] responseCodes)
	{
		
		boolean permissionError;		
		
		
		if(responseCodes.length == 0)
		{
			
			return;
			
		}
		
		
		permissionError = false;					
		
		
		switch(requestId)
		{
			
			case(1) : 
			
				for(int i$ = 0; i$ < permissions.length; i$ ++)
				{
					
					if(permissions[i$].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && 
						responseCodes[i$] == PackageManager.PERMISSION_DENIED)
					{
						
							permissionError = true;
						
					}
					
				}
				
				break;
			
			default :
			
				super.onRequestPermissionsResult(requestId, permissions, responseCodes);
			
				break;
			
		}
		
		if(permissionError)
		{
				
			checkStoragePermission();
			
		}
		else
		{
			
			initAppAndCheckUpdate();
			
		}
		
		
	}
	
		
	/**
	 * Request 242 returns from the install-permission settings page, and startInstall runs only if
	 * permission is now granted. Request 549 carries a chosen document URI with the storage
	 * prefix: the app takes persistent read and write access, stores it as the storage URI when
	 * isStorageUri accepts it, and relinks the library.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		
		super.onActivityResult(requestCode, resultCode, intent);

		
		if(requestCode == 242 && resultCode == RESULT_OK)
		{
			
			// canRequestPackageInstalls needs API 26, which onInstallClicked ensured before
			// starting request 242.
			if(getPackageManager().canRequestPackageInstalls())
			{
			
				startInstall(new File(HpuxSpecialisedPilotGraphicscitationPocket.getUpdateFilePath(this)));
			
			}
			
		}
		else if(requestCode == 549 && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= 21 && intent.getData() != null
				&& intent.getData().toString().startsWith(ResourceStrings.get(this, R.string.SageChurchturingSevenEventPal)))
        {
    
		    Uri persistUri = intent.getData();
			
			String absoluteUri;
			
			if(persistUri != null)
			{
				
				i.l.a.a.h(this, persistUri);
				
				grantUriPermission(getPackageName(), persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
	            getContentResolver().takePersistableUriPermission(persistUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				absoluteUri = persistUri.toString();
				
				if(HpuxSpecialisedPilotGraphicscitationPocket.isStorageUri(this, absoluteUri))
				{
					
					HpuxSpecialisedPilotGraphicscitationPocket.setStorageUri(this, persistUri.toString());
				
				}	
		    
			    refreshMediaLibrary();
			
			}	
	 
        }	
		
		
	}


	
	/**
	 * Fixed list of pager pages built once in the constructor: PlayerFragment at position 0 and,
	 * unless customSingle, BrowseFragment at position 1. The rest of the activity finds the
	 * fragments by these positions through p.
	 */
	public class TabsAdapter extends i.n.d.o
	{
		
		public boolean isSingleTab = false;
		
		public final ArrayList<Fragment> fragments;


		public TabsAdapter(l_2 fragmentManager, boolean customSingle)
		{

			super(fragmentManager);
			
			isSingleTab = customSingle;

			fragments = new ArrayList<>();


			Fragment playerFragment = new PlayerFragment();

			// Both pages contribute to the options menu.
			playerFragment.setHasOptionsMenu(true);

			fragments.add(playerFragment);
			
			
			if(!isSingleTab)
			{

				Fragment browseFragment = new BrowseFragment();

				browseFragment.setHasOptionsMenu(true);

				fragments.add(browseFragment);
				
			}	
			
			
		}


		@Override
		public int c()
		{
			
			// The page count is 1 in single-tab mode and 2 otherwise.
			return fragments.size();
			
		}


		@Override
		public Fragment p(int position)
		{

			// position must be below the count; position 1 exists only when customSingle is false.
			return fragments.get(position);

		}


		@Override
		public CharSequence e(int position)
		{

			// Position 0 takes one of two titles depending on single-tab mode; every other
			// position gets the third title.
			if(position == 0)
			{
				
				if(isSingleTab)
				{

					return ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SymbolicGrowthActFound);
					
				}
				
				return ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.AreaPerInterpreterAdvantageSinglechip);
				
			}


			return ResourceStrings.get(FunctionTallyNotablyInsecuritySuperscalar.this, R.string.SynchronousConsumerBceHow);

		}

	}	
	
}
