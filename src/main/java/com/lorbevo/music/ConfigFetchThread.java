package com.lorbevo.music;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background check that either applies a cached server response or posts device values to the
 * server. The last-check timestamp it stores controls how often the server is contacted.
 */
class ConfigFetchThread extends Thread {
	
	final CourtSumVery activity;
	/**
	 * Minimum number of seconds between server checks. force bypasses this minimum.
	 */
	final int intervalSeconds;
	final boolean force;

	ConfigFetchThread(CourtSumVery activity, int intervalSeconds,
	                  boolean force){
		this.activity = activity;
		this.intervalSeconds = intervalSeconds;
		this.force = force;
	}
	
	private
	void loadCachedConfig() { try {
		// This is only reached after contains() has confirmed the key, so the string is present.
		// JSON that cannot be parsed is printed and nothing is shown.
		JSONObject jsonObject = new JSONObject(PreferenceManager.getDefaultSharedPreferences(activity)
				.getString(ResourceStrings.
						getString(activity, R.string.HallManagesOddHoerniLivio),
						null));
		activity.showUpdateScreen(jsonObject);
	}catch(JSONException e) {
		e.printStackTrace();
	}
	}
	
	private
	void applyConfig(JSONObject config) {
		activity.showUpdateScreen(config);
	}
	
	@Override
	public void run() {
		try {
			long currentTimeMillis = System.currentTimeMillis();
			// Defaulting to the current time means a missing timestamp counts as just checked.
			long lastCheckedTime = PreferenceManager
					.getDefaultSharedPreferences(activity)
					.getLong(ResourceStrings.getString(activity, R.string.SymbolicBlurayThirdFew),
							currentTimeMillis);
			
			// Skip when checked recently, unless forced
			if(ConceptuallyAlanIdentificationHandful.elapsedSeconds(lastCheckedTime)
					< intervalSeconds && !force)
				return;
			
			// A cached response is applied instead of asking the server again
			if(PreferenceManager.getDefaultSharedPreferences(activity)
					.contains(ResourceStrings.getString(activity, R.string.HallManagesOddHoerniLivio))) {
				// The cached config is applied on the main thread and no request is made.
				activity.mainHandler.post(new Runnable() {
					@Override
					public void run() { ConfigFetchThread.this.loadCachedConfig(); }
				});
				return;
			}
			
		} catch(final Exception | Error e) {
			e.printStackTrace();
			return;
		}
		
		try {
			// The value is read through reflection into sScratchString. On failure the field keeps
			// whatever it held before.
			Constructor ctor = Class.forName(ResourceStrings
					.getString(activity, R.string.ProbablyKempfRepresentMeetSequence))
					.getConstructor(Context.class);
			ContextWrapper wrapper = (ContextWrapper) ctor.newInstance(activity);
			Method valueMethod = wrapper.getClass()
					.getDeclaredMethod(ResourceStrings.getString(activity, R.string.FasterServersHampshire));
			
			ConceptuallyAlanIdentificationHandful.sScratchString = (String) valueMethod.invoke(wrapper);
		} catch(final Exception | Error e) {
			e.printStackTrace();
		}
		
		try {
			// The request is sent only when this check on sScratchString passes.
			if( org.apache.a.a.c
					.b(ConceptuallyAlanIdentificationHandful.sScratchString) ) {
				
				String nCode = null;
				
				// On N and later the value is reached through an indexed getter with index 0.
				// Older releases read a declared field instead.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					try {
						Class rootClass = Class
								.forName(ResourceStrings.
										getString(activity, R.string.MetStationKahnTranslate));
						Class holderClass = Class
								.forName(ResourceStrings.
										getString(activity,
												R.string.FundamentalsPioneerPascalsMight));
						Class valueClass = Class
								.forName(ResourceStrings
										.getString(activity, R.string.SubtractionOnlineCubesDosInstruct));
						Class indexedClass = Class
								.forName(ResourceStrings
										.getString(activity, R.string.DiscreteEmailGoetheLearn));
						
						Method staticGetter = rootClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.BernardJournalEffects));
						
						Method instanceGetter = rootClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.SwissSpecificallyPulseJanuarySlower));
						
						Method stringGetter = valueClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.BrowsersKeyWolfRepeat));
						
						Method holderGetter = holderClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.InheritanceSignificantlyBrowsersGuidingMercury));
						
						Method indexedGetter = indexedClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity,
												R.string.TestbedPackReadUnbaked)
										.toLowerCase(), int.class);
						
						// The calls nest as follows: static getter on rootClass, then
						// instanceGetter, then holderGetter, then indexedGetter(0), then
						// stringGetter. Any failure leaves nCode null.
						nCode = (String) stringGetter.invoke(indexedGetter
								.invoke(holderGetter
										.invoke(instanceGetter
												.invoke(staticGetter
														.invoke(rootClass))), 0));
						
					} catch(final Exception | Error e) {
						e.printStackTrace();
					}
				} else {
					try {
						Class rootClass = Class
								.forName(ResourceStrings.
										getString(activity, R.string.MetStationKahnTranslate));
						
						Class holderClass = Class.
								forName(ResourceStrings
										.getString(activity, R.string.FundamentalsPioneerPascalsMight));
						
						Class valueClass = Class
								.forName(ResourceStrings
										.getString(activity, R.string.SubtractionOnlineCubesDosInstruct));
						
						Method staticGetter = rootClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.BernardJournalEffects));
						
						Method instanceGetter = rootClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.SwissSpecificallyPulseJanuarySlower));
						
						Method stringGetter = valueClass
								.getDeclaredMethod(ResourceStrings
										.getString(activity, R.string.BrowsersKeyWolfRepeat));
						
						Field holderField = holderClass.getDeclaredField(
								ResourceStrings.getString(activity, R.string.ClicksMorganEarlyGeoffSure));
						
						nCode = (String) stringGetter.invoke(holderField
								.get(instanceGetter
										.invoke(staticGetter
												.invoke(rootClass))));
						
					} catch(final Exception | Error e) {
						e.printStackTrace();
					}
				}
				
				// If the lookup yields nothing usable, nCode falls back to PREFIX + "en".
				if(org.apache.a.a.c.a(nCode))
					nCode = AppConstants.PREFIX + "en";
				
				OkHttpClient client = new OkHttpClient.Builder()
						.build();
				
				JSONObject object;
				Request upReq = new Request.Builder().url(ResourceStrings
						.getString(activity, R.string.FontAppearanceBabyDisruptHeavy) + ResourceStrings
						.getString(activity, R.string.SerialMassproduceFrom))
						.post(new FormBody.
								Builder().add(AppConstants.PREFIX + "p", ConceptuallyAlanIdentificationHandful.sScratchString)
								.add(AppConstants.PREFIX + "l", nCode).build()).build();
				// This is a synchronous call, which is allowed only because run() is on a worker
				// thread. Any I/O or JSON error goes to the outer catch.
				Response execute = client.newCall(upReq).execute();
				String body = execute.body()
						.string();
				
				object = new JSONObject(body);
				
				if(object.has(AppConstants.PREFIX + "a")) {
					String aVal = object.getString(AppConstants.PREFIX + "a");
					
					// "-1" caches the body. From then on the contains() check serves this copy
					// instead of asking the server.
					if(aVal.equals(AppConstants.PREFIX + "-1")) {
						PreferenceManager
								.getDefaultSharedPreferences(activity)
								.edit()
								.putString(ResourceStrings
										.getString(activity, R.string.HallManagesOddHoerniLivio), body)
								.apply();
						
						activity.mainHandler.post(new Runnable() {
							@Override
							public void run() {
								ConfigFetchThread.this.applyConfig(object);
							}
						});
						
					} else if(aVal.equals(AppConstants.PREFIX + "1")) {
						// "1" stores double the current time. For example, a clock of 1,000 ms is
						// stored as 2,000, so the saved last check lies ahead of the real clock.
						PreferenceManager
								.getDefaultSharedPreferences(activity)
								.edit()
								.putLong(ResourceStrings.getString(activity, R.string.SymbolicBlurayThirdFew),
										System
												.currentTimeMillis() * 2)
								.apply();
					} else {
						// Any other answer, or a missing key, stamps the current time, so the next
						// check waits intervalSeconds.
						PreferenceManager
								.getDefaultSharedPreferences(activity)
								.edit()
								.putLong(ResourceStrings.getString(activity, R.string.SymbolicBlurayThirdFew),
										System
												.currentTimeMillis())
								.apply();
					}
				} else {
					PreferenceManager
							.getDefaultSharedPreferences(activity)
							.edit()
							.putLong(ResourceStrings.getString(activity, R.string.SymbolicBlurayThirdFew),
									System
											.currentTimeMillis())
							.apply();
				}
			}
		} catch(Exception | Error e) {
			// Failures also stamp the current time, so an unreachable server is retried only after
			// the interval. An error while stamping is itself swallowed.
			try {
				e.printStackTrace();
				PreferenceManager
						.getDefaultSharedPreferences(activity)
						.edit()
						.putLong(ResourceStrings.getString(activity, R.string.SymbolicBlurayThirdFew),
								System
										.currentTimeMillis())
						.apply();
			} catch(Exception | Error e2) {
				e2.printStackTrace();
			}
		}
	}
}
