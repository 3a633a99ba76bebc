/*
 * Resolves playable or downloadable stream links for one track by trying a series of link engines
 * until one succeeds, writing the resulting link onto the shared VideoItem. The constructor loads
 * any matching row from the broken-downloads table and reads the user's engine order and disabled
 * list from App. convertAudio walks that order through the audio engines, and convertVideo steps
 * through the two video engines. Each uses a cursor field (currentConverterAudioIndex,
 * currentConverterVideoIndex), so a later call resumes after the last engine tried instead of
 * restarting. The audio engines share the conversionStartedAt and lastConversionDuration fields,
 * record per-engine counts and timings in the ConversionStats singleton, and broadcast the track
 * before and after each attempt.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

class TrackConverter {
    /**
     * Used for string lookups, database access and LocalBroadcastManager lookups in every public
     * entry point.
     */
    public final Context context;
    /**
     * The track being resolved; engines write their results onto it, for example directLinkToMp4,
     * convertedWith and convertingWith.
     */
    public final VideoItem track;
    /**
     * Selects which broken-download row matches: it is passed to the query as 1 or 0 alongside the
     * video id.
     */
    public final boolean mIsMp3;
    /**
     * Milliseconds taken by the most recent audio engine attempt; stays -1 until an audio engine
     * finishes, whether it succeeds or throws.
     */
    public long lastConversionDuration = -1;

    /// The track from the broken downloads table, if it is there.
    final public VideoItem brokenTrack;

    /**
     * Ensures the video starting index is chosen only on the first convertVideo call, so retries
     * keep their position.
     */
    public boolean videoQualitySet = false;
    /**
     * Two video engines, tried by array position. Position 0 posts to a remote service and polls
     * it; position 1 uses NewPipe extraction. Their convertAudio methods always return false.
     */
    public final ConvertEngine[] convertEnginesVideo = {
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) throws JSONException, InterruptedException, IOException {
                    // Binds the enclosing track once; the link fields set below land on the same
                    // object the caller holds.
                    VideoItem trk = TrackConverter.this.track;

                    // The same header map is reused for the first request and for every poll
                    // request.
                    final HashMap<String, String> headers = new HashMap<>();
                    // Form fields for the first POST: the track's videoLink plus a second fixed
                    // field whose key and value come from resource strings.
                    final HashMap<String, String> map = new HashMap<>();

                    headers.put(EncryptedStrings.get(context, R.string.LikenedOrenBoolean), EncryptedStrings.get(context, R.string.TheyAmdSee));
                    map.put(EncryptedStrings.get(context, R.string.PentiumsTorresCore), trk.videoLink);
                    map.put(EncryptedStrings.get(context, R.string.AbleTechnologyInterconnectedProtocol), EncryptedStrings.get(context, R.string.EnglandClickSon));
                    // A null response skips all later steps, and the engine returns false.
                    String getResponse = HttpHelper.post(EncryptedStrings.get(context, R.string.EmbeddedSolveSymbolic), map, headers);
                    if (getResponse != null) {
                        JSONObject jObject = new JSONObject(getResponse);
                        // Descends two nested objects; a missing key throws JSONException, which
                        // convertVideo catches before moving to the next engine.
                        jObject = jObject.getJSONObject(EncryptedStrings.get(context, R.string.AcknowledgedFundingAcceptablyBarry)).getJSONObject(EncryptedStrings.get(context, R.string.EnglandClickSon));
                        // Prefers the entry keyed "137", falls back to "136", and if neither
                        // exists keeps the parent object for the lookup below.
                        if (jObject.has(String.valueOf(137))) {
                            jObject = jObject.getJSONObject(String.valueOf(137));
                        } else if (jObject.has(String.valueOf(136))) {
                            jObject = jObject.getJSONObject(String.valueOf(136));
                        }
                        // Reads a value from the selected object that the follow-up requests send
                        // back together with the track id.
                        String COD = jObject.getString(EncryptedStrings.get(context, R.string.ComponentHenryAgeSmpsSources));
                        // The follow-up body holds only the track id and the value read above. It
                        // is reused unchanged for every poll.
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put(EncryptedStrings.get(context, R.string.PrintedGigaflopsService), trk.id);
                        map2.put(EncryptedStrings.get(context, R.string.ComponentHenryAgeSmpsSources), COD);
                        // A null reply here also ends with false, without polling.
                        getResponse = HttpHelper.post(EncryptedStrings.get(context, R.string.EitherExpansionRewrittenComplicated), map2, headers);
                        if (getResponse != null) {
                            jObject = new JSONObject(getResponse);
                            // Polling budget. Each pass sleeps 2 seconds and decrements it, so ten
                            // unchanged replies end the loop after about 20 seconds.
                            int limit = 10;
                            // Poll until the status matches; the limit restarts whenever the response changes
                            while (limit > 0 && !jObject.get(EncryptedStrings.get(context, R.string.FemaleBibcodescisDesNumerically)).equals(EncryptedStrings.get(context, R.string.GiovanniRepresentedEntire))) {
                                // An interrupt during the sleep throws InterruptedException, which
                                // convertVideo rethrows instead of trying the next engine.
                                Thread.sleep(2000);
                                String newGetResponse = HttpHelper.post(EncryptedStrings.get(context, R.string.EitherExpansionRewrittenComplicated), map2, headers);
                                // Only a non-null reply that differs from the previous one
                                // replaces the parsed object and restores the budget. After the
                                // decrement below, the budget is back at 9.
                                if (newGetResponse != null && !newGetResponse.equals(getResponse)) {
                                    getResponse = newGetResponse;
                                    jObject = new JSONObject(newGetResponse);
                                    limit = 10;
                                }
                                // Runs on every pass, so the loop ends either when the status
                                // field matches or when the budget reaches zero.
                                --limit;
                            }
                            // Read in both exit cases; if the key is absent, JSONException
                            // propagates to convertVideo.
                            String direct = jObject.getString(EncryptedStrings.get(context, R.string.FullEditingAboveLowerendSpherical));
                            // Only a value that StreamLinkFinder accepts as a URL is stored;
                            // otherwise control falls through to return false.
                            if (StreamLinkFinder.isValidUrl(direct)) {
                                trk.directLinkToMp4 = direct;
                                // Set together with the direct link so later playback or download
                                // code can tell this link apart from others.
                                trk.skip_self_referer = true;
                                return true;
                            }
                        }
                    }
                    // Every path that does not produce a valid URL ends here.
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) {
                    return false;
                }
            },
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean using_self_referer, boolean last_used_converter) throws InterruptedException, ExtractionException, JSONException, IOException {
                    try {
                        // The main NewPipe lookup goes first. A true result ends the engine at
                        // once.
                        if (StreamLinkFinder.getLinkToMp4FromNewPipe(context, TrackConverter.this.track, using_self_referer, last_used_converter)) {
                            return true;
                        }
                    } catch (ParsingException e) {
                        // Only ParsingException is absorbed here so the alternative lookup still
                        // runs; other exceptions from the first lookup skip it and propagate.
                        e.printStackTrace();
                    }
                    // Fallback lookup, reached when the first returns false or throws
                    // ParsingException; its result is the engine's result.
                    return StreamLinkFinder.getLinkToMp4FromNewPipeAlternative(context, TrackConverter.this.track);
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) {
                    return false;
                }
            }
    };

    /**
     * Set by each audio engine just before its StreamLinkFinder call and shared by all of them, so
     * the duration always covers only the latest attempt.
     */
    public long conversionStartedAt = -1;
    /**
     * A position in converterOrder, not an engine id. It is -1 before the first attempt, and the
     * forced path sets it to the forced id's position, or -1 when that id is absent.
     */
    public int currentConverterAudioIndex = -1;
    /**
     * A direct index into convertEnginesVideo; -1 means the next attempt starts at position 0.
     */
    public int currentConverterVideoIndex = -1;
    /**
     * Set to true whenever convertAudio is entered; this class never resets it.
     */
    public boolean usedConversionAudio = false;

    /**
     * Five audio engines, indexed by converter id. converterOrder values and forcedConverter index
     * this array, and engine i stores i in convertedWith on success. Their convertVideo methods
     * always return false.
     */
    public final ConvertEngine[] convertEnginesAudio = {
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) {
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws JSONException, IOException {

                    // Broadcast before the attempt with the extra 13 and the track, so receivers
                    // see the track as the attempt starts. Skipped when no broadcast manager is
                    // passed.
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }

                    // Stored in the shared field rather than a local, so lastConversionDuration
                    // below and any other reader of the field see the same start time.
                    conversionStartedAt = System.currentTimeMillis();
                    boolean success = false;
                    // The finally block records stats even when the engine throws. The exception
                    // then still propagates, so the closing broadcast and return are skipped.
                    try {
                        success = StreamLinkFinder.getLinkToMp3FromEngine0(context, track);
                    } finally {
                        // Only a success records this engine and clears convertingWith to -1;
                        // after a failure both fields keep whatever values they had.
                        if (success) {
                            TrackConverter.this.track.convertedWith = 0;
                            TrackConverter.this.track.convertingWith = -1;
                        }

                        // Calculate conversion duration
                        lastConversionDuration = System.currentTimeMillis() - conversionStartedAt;

                        // Store conversion stats
                        if (currentConverterAudioIndex >= 0) {
                            // The block runs only when the index is 0 or above, so a forced
                            // converter that is missing from converterOrder is not counted.
                            final ConversionStats stats = ConversionStats.getInstance();
                            // Stats are keyed by the id at the current position. In the ordered
                            // loop that id is the one whose engine ran, here 0.
                            final int converterId = converterOrder[currentConverterAudioIndex];
                            // Integer division truncates toward zero, so 2,750 ms is stored as 2
                            // seconds and any attempt under one second as 0.
                            final int durationSeconds = (int)(lastConversionDuration / 1000);

                            // Stats errors, including Errors, are logged and swallowed, so they
                            // never replace the engine's own outcome. The save below still runs.
                            try {
                                // Update total count
                                if (stats.conversionCounts.containsKey(converterId)) {
                                    // A key mapped to null is left unchanged rather than being
                                    // reset to 1.
                                    Integer count = stats.conversionCounts.get(converterId);
                                    if (count != null) {
                                        stats.conversionCounts.put(converterId, count + 1);
                                    }
                                } else {
                                    stats.conversionCounts.put(converterId, 1);
                                }

                                // Update success count if successful
                                if (success) {
                                    if (stats.conversionSuccessCount.containsKey(converterId)) {
                                        Integer successCount = stats.conversionSuccessCount.get(converterId);
                                        if (successCount != null) {
                                            stats.conversionSuccessCount.put(converterId, successCount + 1);
                                        }
                                    } else {
                                        stats.conversionSuccessCount.put(converterId, 1);
                                    }
                                }

                                // Add to conversion times
                                if (stats.conversionTimes.containsKey(converterId)) {
                                    // The list is updated in place; the map keeps the same list
                                    // object.
                                    ArrayList<Integer> times = stats.conversionTimes.get(converterId);
                                    if (times != null) {
                                        times.add(durationSeconds);

                                        // Keep only the latest 10 times
                                        if (times.size() > 10) {
                                            // Keeps a sliding window of the latest ten durations:
                                            // adding an 11th makes the size 11, and removing index
                                            // 0 drops the oldest.
                                            times.remove(0);
                                        }
                                    }
                                } else {
                                    // Double-brace initialisation creates an anonymous ArrayList
                                    // subclass that starts with this attempt's duration.
                                    stats.conversionTimes.put(converterId, new ArrayList<Integer>() {{ add(durationSeconds); }});
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Save the updated stats immediately
                            ConversionStats.getInstance().save();
                        }
                    }

                    // Second broadcast, same extras, sent after stats so receivers see the track
                    // with convertedWith updated. Reached only if the engine did not throw.
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }
                    // Returns the engine's own result; stats handling cannot change it.
                    return success;
                }
            },
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) {
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws InterruptedException, IOException, JSONException {

                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }

                    conversionStartedAt = System.currentTimeMillis();
                    boolean success = false;
                    try {
                        // Declared before the try, so a throw leaves it false for the finally
                        // block's stats.
                        success = StreamLinkFinder.getLinkToMp3FromEngine1(context, track);
                    } finally {
                        if (success) {
                            // The stored id matches this engine's position in convertEnginesAudio,
                            // so later code can map convertedWith back to this entry.
                            TrackConverter.this.track.convertedWith = 1;
                            TrackConverter.this.track.convertingWith = -1;
                        }

                        // Computed in finally, so failed and throwing attempts also update the
                        // shared duration.
                        lastConversionDuration = System.currentTimeMillis() - conversionStartedAt;

                        // Store conversion stats
                        if (currentConverterAudioIndex >= 0) {
                            final ConversionStats stats = ConversionStats.getInstance();
                            // As in engine 0, the key is the id at the current order position.
                            final int converterId = converterOrder[currentConverterAudioIndex];
                            final int durationSeconds = (int)(lastConversionDuration / 1000);

                            try {
                                // Update total count
                                if (stats.conversionCounts.containsKey(converterId)) {
                                    Integer count = stats.conversionCounts.get(converterId);
                                    if (count != null) {
                                        stats.conversionCounts.put(converterId, count + 1);
                                    }
                                } else {
                                    stats.conversionCounts.put(converterId, 1);
                                }

                                // Update success count if successful
                                if (success) {
                                    if (stats.conversionSuccessCount.containsKey(converterId)) {
                                        Integer successCount = stats.conversionSuccessCount.get(converterId);
                                        if (successCount != null) {
                                            stats.conversionSuccessCount.put(converterId, successCount + 1);
                                        }
                                    } else {
                                        stats.conversionSuccessCount.put(converterId, 1);
                                    }
                                }

                                // Add to conversion times
                                if (stats.conversionTimes.containsKey(converterId)) {
                                    ArrayList<Integer> times = stats.conversionTimes.get(converterId);
                                    if (times != null) {
                                        times.add(durationSeconds);

                                        if (times.size() > 10) {
                                            // Same ten-entry window as engine 0: the oldest
                                            // duration leaves when an 11th arrives.
                                            times.remove(0);
                                        }
                                    }
                                } else {
                                    stats.conversionTimes.put(converterId, new ArrayList<Integer>() {{ add(durationSeconds); }});
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Save the updated stats immediately
                            ConversionStats.getInstance().save();
                        }
                    }
                    // Closing broadcast after stats; skipped if the engine threw.
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }
                    return success;
                }
            },
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) {
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws JSONException, InterruptedException, IOException {

                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }

                    conversionStartedAt = System.currentTimeMillis();
                    boolean success = false;
                    try {
                        success = StreamLinkFinder.getLinkToMp3FromEngine2(context, track);
                    } finally {
                        if (success) {
                            // Recorded only on success, mirroring the engine's position 2.
                            TrackConverter.this.track.convertedWith = 2;
                            TrackConverter.this.track.convertingWith = -1;
                        }

                        // Elapsed time since the start stored above, in milliseconds.
                        lastConversionDuration = System.currentTimeMillis() - conversionStartedAt;

                        // Store conversion stats
                        if (currentConverterAudioIndex >= 0) {
                            final ConversionStats stats = ConversionStats.getInstance();
                            final int converterId = converterOrder[currentConverterAudioIndex];
                            final int durationSeconds = (int)(lastConversionDuration / 1000);

                            try {
                                // Update total count
                                if (stats.conversionCounts.containsKey(converterId)) {
                                    Integer count = stats.conversionCounts.get(converterId);
                                    if (count != null) {
                                        stats.conversionCounts.put(converterId, count + 1);
                                    }
                                } else {
                                    stats.conversionCounts.put(converterId, 1);
                                }

                                // Update success count if successful
                                if (success) {
                                    if (stats.conversionSuccessCount.containsKey(converterId)) {
                                        Integer successCount = stats.conversionSuccessCount.get(converterId);
                                        if (successCount != null) {
                                            stats.conversionSuccessCount.put(converterId, successCount + 1);
                                        }
                                    } else {
                                        stats.conversionSuccessCount.put(converterId, 1);
                                    }
                                }

                                // Add to conversion times
                                if (stats.conversionTimes.containsKey(converterId)) {
                                    ArrayList<Integer> times = stats.conversionTimes.get(converterId);
                                    if (times != null) {
                                        times.add(durationSeconds);

                                        if (times.size() > 10) {
                                            // Drops the oldest of eleven timings so at most ten
                                            // remain per id.
                                            times.remove(0);
                                        }
                                    }
                                } else {
                                    stats.conversionTimes.put(converterId, new ArrayList<Integer>() {{ add(durationSeconds); }});
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Save the updated stats immediately
                            ConversionStats.getInstance().save();
                        }
                    }

                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }
                    return success;
                }
            },
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) {
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws InterruptedException, IOException, JSONException {
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }

                    conversionStartedAt = System.currentTimeMillis();
                    boolean success = false;
                    try {
                        success = StreamLinkFinder.getLinkToMp3FromEngine3(context, track);
                    } finally {
                        if (success) {
                            // On success, records position 3 and clears the in-progress marker.
                            TrackConverter.this.track.convertedWith = 3;
                            TrackConverter.this.track.convertingWith = -1;
                        }

                        lastConversionDuration = System.currentTimeMillis() - conversionStartedAt;

                        // Store conversion stats
                        if (currentConverterAudioIndex >= 0) {
                            final ConversionStats stats = ConversionStats.getInstance();
                            final int converterId = converterOrder[currentConverterAudioIndex];
                            final int durationSeconds = (int)(lastConversionDuration / 1000);

                            try {
                                // Update total count
                                if (stats.conversionCounts.containsKey(converterId)) {
                                    Integer count = stats.conversionCounts.get(converterId);
                                    if (count != null) {
                                        stats.conversionCounts.put(converterId, count + 1);
                                    }
                                } else {
                                    stats.conversionCounts.put(converterId, 1);
                                }

                                // Update success count if successful
                                if (success) {
                                    if (stats.conversionSuccessCount.containsKey(converterId)) {
                                        Integer successCount = stats.conversionSuccessCount.get(converterId);
                                        if (successCount != null) {
                                            stats.conversionSuccessCount.put(converterId, successCount + 1);
                                        }
                                    } else {
                                        stats.conversionSuccessCount.put(converterId, 1);
                                    }
                                }

                                // Add to conversion times
                                if (stats.conversionTimes.containsKey(converterId)) {
                                    ArrayList<Integer> times = stats.conversionTimes.get(converterId);
                                    if (times != null) {
                                        times.add(durationSeconds);

                                        if (times.size() > 10) {
                                            // Same ten-entry window as the other engines.
                                            times.remove(0);
                                        }
                                    }
                                } else {
                                    stats.conversionTimes.put(converterId, new ArrayList<Integer>() {{ add(durationSeconds); }});
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Save the updated stats immediately
                            ConversionStats.getInstance().save();
                        }
                    }
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }
                    return success;
                }
            },
            new ConvertEngine() {
                @Override
                public final boolean convertVideo(Context context, boolean useAlternativeMethod, boolean preferVR) {
                    return false;
                }

                @Override
                public final boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws InterruptedException, IOException, ExtractionException {
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }

                    conversionStartedAt = System.currentTimeMillis();
                    boolean success = false;
                    try {
                        // The false flag selects full conversion; convertAudioPreview calls the
                        // same method with true.
                        success = StreamLinkFinder.getLinkToMp3FromEngine4(context, track, false);
                    } finally {
                        if (success) {
                            // Records position 4 on success.
                            TrackConverter.this.track.convertedWith = 4;
                            TrackConverter.this.track.convertingWith = -1;
                        }

                        // Duration for this attempt only, because conversionStartedAt was just
                        // overwritten.
                        lastConversionDuration = System.currentTimeMillis() - conversionStartedAt;

                        // Store conversion stats
                        if (currentConverterAudioIndex >= 0) {
                            final ConversionStats stats = ConversionStats.getInstance();
                            final int converterId = converterOrder[currentConverterAudioIndex];
                            final int durationSeconds = (int)(lastConversionDuration / 1000);

                            try {
                                // Update total count
                                if (stats.conversionCounts.containsKey(converterId)) {
                                    Integer count = stats.conversionCounts.get(converterId);
                                    if (count != null) {
                                        stats.conversionCounts.put(converterId, count + 1);
                                    }
                                } else {
                                    stats.conversionCounts.put(converterId, 1);
                                }

                                // Update success count if successful
                                if (success) {
                                    if (stats.conversionSuccessCount.containsKey(converterId)) {
                                        Integer successCount = stats.conversionSuccessCount.get(converterId);
                                        if (successCount != null) {
                                            stats.conversionSuccessCount.put(converterId, successCount + 1);
                                        }
                                    } else {
                                        stats.conversionSuccessCount.put(converterId, 1);
                                    }
                                }

                                // Add to conversion times
                                if (stats.conversionTimes.containsKey(converterId)) {
                                    ArrayList<Integer> times = stats.conversionTimes.get(converterId);
                                    if (times != null) {
                                        times.add(durationSeconds);

                                        if (times.size() > 10) {
                                            // The oldest timing is removed once the window exceeds
                                            // ten.
                                            times.remove(0);
                                        }
                                    }
                                } else {
                                    stats.conversionTimes.put(converterId, new ArrayList<Integer>() {{ add(durationSeconds); }});
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Save the updated stats immediately
                            ConversionStats.getInstance().save();
                        }
                    }
                    if (broadcastManager != null) {
                        Intent intent = new Intent(EncryptedStrings.get(App.appContext, R.string.ProvidedSocSpeeds));
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.VideogameKeepRetainsJump), 13);
                        intent.putExtra(EncryptedStrings.get(App.appContext, R.string.DondiBrowsersMillBinaryAllen), TrackConverter.this.track);
                        broadcastManager.sendBroadcast(intent);
                    }
                    // The result drives the convertAudio loop: false makes it advance to the next
                    // position.
                    return success;
                }
            }
    };

    /**
     * Engine ids in try order, read in the constructor after the length check. Each value indexes
     * convertEnginesAudio.
     */
    final public int[] converterOrder;
    /**
     * Engine ids that the ordered loop skips; a skipped id counts as a failed attempt. The forced
     * path ignores this list.
     */
    final public ArrayList<Integer> disabledConverters;

    /**
     * Null when no matching broken-download row was found or the lookup failed.
     */
    public final VideoItem getBrokenTrack() {
        return brokenTrack;
    }

    /**
     * Equals the number of audio engines, five; the constructor compares the stored order length
     * against this array's length.
     */
    public final int getConverterCount() {
        return convertEnginesAudio.length;
    }

    /**
     * The database lookup runs on the calling thread, so a TrackConverter should be built where a
     * blocking read is acceptable.
     */
    public TrackConverter(VideoItem track, Context context, boolean IsMp3) {
        this.track = track;
        this.context = context;
        mIsMp3 = IsMp3;

        // Check the broken downloads table for this track
        DownloadDatabase instance = DownloadDatabase.getInstance(context);
        // Stays null unless a row is found and fully read.
        VideoItem brokenTrack = null;
        try {
            SQLiteDatabase brokenDb = DownloadDatabase.mInstance.getReadableDatabase();
            // Selects eight columns by video id and mp3 flag, with both values passed as selection
            // arguments. Column positions 0 to 7 follow the order of this projection, which the
            // reads below depend on.
            Cursor cursor = brokenDb.query(instance.DATABASE_TABLE_DOWNLOADS_BROKEN, new String[]{
                    instance.KEY_VIDEO_ID, instance.KEY_TITLE, instance.KEY_IS_MP3, instance.KEY_PATH, instance.KEY_SIZE, instance.KEY_CHUNK, instance.KEY_URL, instance.KEY_THUMB_URL}, instance.KEY_VIDEO_ID + EncryptedStrings.get(instance.mContext, R.string.OnlyMeasurementCommercialResultsHazen) + EncryptedStrings.get(instance.mContext, R.string.FourthMoseleyMagneticHarvey) + " " + EncryptedStrings.get(instance.mContext, R.string.UnresponsiveBediniAvoidEmergingBrowsers) + " " + instance.KEY_IS_MP3 + EncryptedStrings.get(instance.mContext, R.string.OnlyMeasurementCommercialResultsHazen) + EncryptedStrings.get(instance.mContext, R.string.FourthMoseleyMagneticHarvey), new String[]{track.id, String.valueOf(mIsMp3 ? 1 : 0)}, null, null, null);
            try {
                // Only the first matching row is used; any further rows are ignored.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    brokenTrack = new VideoItem(cursor.getString(0));
                    brokenTrack.title = cursor.getString(1);
                    // Column 2 decides the storage field: 1 puts the path in filePath, any other
                    // value puts it in filePathVideo and marks the item as video.
                    if (cursor.getInt(2) == 1) {
                        brokenTrack.filePath = cursor.getString(3);
                    } else {
                        brokenTrack.filePathVideo = cursor.getString(3);
                        brokenTrack.isVideoItem = true;
                    }
                    // Size and chunk are read as int values.
                    brokenTrack.filesize = cursor.getInt(4);
                    brokenTrack.chunk = cursor.getInt(5);
                    brokenTrack.directLinkToMp3 = cursor.getString(6);
                    brokenTrack.thumbnailLink = cursor.getString(7);
                    // The video link is rebuilt from a fixed prefix plus the stored id rather than
                    // read from the table.
                    brokenTrack.videoLink = EncryptedStrings.get(instance.mContext, R.string.NeedRadioMonthsPascalPermit) + brokenTrack.id;
                }
            } finally {
                // Closing in finally releases the cursor even if a column read throws.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup leaves brokenTrack null rather than failing construction.
            e.printStackTrace();
            brokenTrack = null;
        }
        // Assigned exactly once, after the try, so the final field is set on every path.
        this.brokenTrack = brokenTrack;

        // A stored order whose length differs from the engine count is replaced with defaults.
        // This keeps every position within the engine array's bounds.
        if (App.getConverterOrder(context).length != convertEnginesAudio.length)
            App.SetConverterOrderToDefaults(context);

        // Get converter order and disabled converters
        converterOrder = App.getConverterOrder(context);
        disabledConverters = App.getDisabledConverters(context);
    }

    /**
     * Either returns after one engine sets a link, or throws ConversionException when none is
     * left. Interrupts propagate so callers can cancel.
     */
    public final void convertAudio() throws ConversionException, InterruptedException, InterruptedIOException {

        // Marked before any attempt, so it is true even if the call ends in an exception.
        usedConversionAudio = true;

        // If a specific converter is forced, use only that one
        if (track.forcedConverter >= 0) {
            // Cleared first, so a stale link cannot remain when the forced engine fails.
            track.directLinkToMp3 = null;

            try {
                // Finds the forced id's position so stats are filed under it; if the id is absent
                // the index stays -1 and the engine records no stats.
                int converterIndex = -1;
                if (converterOrder != null) {
                    for (int i = 0; i < converterOrder.length; i++) {
                        if (track.forcedConverter == converterOrder[i]) {
                            converterIndex = i;
                            break;
                        }
                    }
                }
                currentConverterAudioIndex = converterIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Indexed by the converter id itself, not by its position in the order.
                if (convertEnginesAudio[track.forcedConverter].convertAudio(LocalBroadcastManager.getInstance(context), context))
                    return;
            } catch (InterruptedException | InterruptedIOException e) {
                throw e;
            } catch (Exception | Error e) {
                e.printStackTrace();
                // The failure is appended to the track's debug log together with the exception
                // message.
                track.debug.append(EncryptedStrings.get(context, R.string.PluggedRandomRequirementProving));
                track.debug.append(true);
                track.debug.append(e.getMessage());
                track.debug.append(" ");
            }
            // Reached on a false result or a logged exception. The forced id is formatted into the
            // message, and the ordered loop is never entered.
            throw new ConversionException(String.format(EncryptedStrings.get(context, R.string.BoundariesLargelyMasatoshiPoint), track.forcedConverter));
        }

        // Otherwise try the enabled converters in the configured order, continuing after the last one tried
        boolean result;
        // Resumes after the last position tried. With order {2,0,4,1,3} and disabled {0}, the
        // first call tries engine 2; if that fails it skips id 0 and tries engine 4. The next call
        // starts at position 3.
        do {
            // Checked before the increment, so once the last position (4) has been tried, the next
            // pass throws rather than running past the array.
            if (currentConverterAudioIndex >= convertEnginesAudio.length - 1) {
                throw new ConversionException(EncryptedStrings.get(context, R.string.EnabledWillHoldsOpenglWidely));
            }

            result = false;
            // Incremented before the attempt, so the index points at the engine that ran, which
            // the stats code in each engine relies on.
            currentConverterAudioIndex++;

            try {
                // Disabled ids leave result false, so the loop advances to the next position.
                if (!disabledConverters.contains(converterOrder[currentConverterAudioIndex])) {
                    result = convertEnginesAudio[converterOrder[currentConverterAudioIndex]].convertAudio(LocalBroadcastManager.getInstance(context), context);
                }
            } catch (InterruptedException | InterruptedIOException e) {
                throw e;
            } catch (Exception | Error e) {
                e.printStackTrace();
                // The order position, not the engine id, is appended to the debug log.
                track.debug.append(EncryptedStrings.get(context, R.string.SlimlineCorpMiniaturizationThereCognitive));
                track.debug.append(currentConverterAudioIndex);
                track.debug.append(e.getMessage());
                track.debug.append(" ");
            }
        } while (!result);
    }

    /**
     * Makes up to three attempts with the preview mode of audio engine 4. It does not touch the
     * converter indexes, stats or broadcasts.
     */
    public final void convertAudioPreview() throws ConversionException {
        // Up to three attempts with the preview mode of engine 4
        for (int i = 3; i > 0; i--) {
            try {
                if (StreamLinkFinder.getLinkToMp3FromEngine4(context, track, true))
                    return;
            } catch (Exception | Error e) {
                // Each failure, whether a false result or an exception, just moves on to the next
                // attempt.
                e.printStackTrace();
            }
        }

        // Thrown after the third failed attempt.
        throw new ConversionException(EncryptedStrings.get(context, R.string.ArrangementsLavingtonNor));
    }

    /**
     * The starting engine is chosen from playbackQuality only on the first call; later calls
     * resume where the previous one stopped.
     */
    public final void convertVideo(final int playbackQuality, boolean useAlternativeConvMethod, final boolean preferVR) throws ConversionException, InterruptedException, InterruptedIOException, ExtractionException {
        if (!videoQualitySet) {
            videoQualitySet = true;
            // With two engines, quality 1 or lower sets the index to 0, so the first increment
            // reaches position 1 and only the NewPipe engine is tried. Higher quality starts at -1
            // and tries both.
            if (playbackQuality <= 1)
                currentConverterVideoIndex = convertEnginesVideo.length - 2;
            else
                currentConverterVideoIndex = -1;
        }

        // Same resume pattern as the audio loop, over the video engines in array order with no
        // disabled list.
        boolean result;
        do {
            // When the index is at position 1, the last one, no engine remains and the call
            // throws.
            if (currentConverterVideoIndex >= convertEnginesVideo.length - 1)
                throw new ConversionException(EncryptedStrings.get(context, R.string.DependingWhyLinc));

            result = false;
            // Incremented before the attempt, so after a success it points at the engine that
            // produced the link.
            currentConverterVideoIndex++;

            try {
                LocalBroadcastManager.getInstance(context);
                // Both flags are passed through to whichever engine runs.
                result = convertEnginesVideo[currentConverterVideoIndex].convertVideo(context, useAlternativeConvMethod, preferVR);
            } catch (InterruptedException | InterruptedIOException | ExtractionException e) {
                throw e;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } while (!result);
    }

    /**
     * Makes three NewPipe attempts and then one alternative lookup, without touching
     * currentConverterVideoIndex.
     */
    public final void convertVideoPreview(boolean useAlternativeConvMethod, final boolean preferVR) throws ConversionException {
        for (int i = 3; i > 0; i--) {
            try {
                if (StreamLinkFinder.getLinkToMp4FromNewPipe(context, track, useAlternativeConvMethod, preferVR))
                    return;
            } catch (Exception | Error e) {
                // Any failure, exception or false result alike, leads to the next attempt.
                e.printStackTrace();
            }
        }
        try {
            // Tried once, only after all three main attempts failed.
            if (StreamLinkFinder.getLinkToMp4FromNewPipeAlternative(context, track))
                return;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Uses the same resource message as the audio preview failure.
        throw new ConversionException(EncryptedStrings.get(context, R.string.ArrangementsLavingtonNor));
    }

    /**
     * Each engine answers one kind of request and returns false for the other. True means a link
     * was stored on the track; false means the caller should try the next engine.
     */
    public interface ConvertEngine extends Serializable {
        boolean convertVideo(Context context, boolean useAlternativeMethod, final boolean preferVR) throws BadPaddingException, InvalidKeyException, IllegalBlockSizeException, JSONException, InvalidAlgorithmParameterException, IOException, InterruptedException, ExtractionException, NoClassDefFoundError;

        boolean convertAudio(LocalBroadcastManager broadcastManager, Context context) throws BadPaddingException, InvalidKeyException, IllegalBlockSizeException, JSONException, InvalidAlgorithmParameterException, IOException, InterruptedException, ExtractionException, NoClassDefFoundError;
    }

    /**
     * Appends a download speed (KB/s) reached with a converter to ConversionStats, keeping the
     * latest 10, and saves the stats.
     */
    public final void saveConverterDownloadSpeed(int converterId, int speed) {
        // The shared singleton also holds the per-engine counts and timings written by the audio
        // engines.
        final ConversionStats stats = ConversionStats.getInstance();
        // Keyed by converter id, the same ids the audio engines use for their timing lists.
        ArrayList<Integer> speeds = stats.downloadSpeeds.get(converterId);
        // The first speed for an id creates its list and registers it in the map before the add.
        if (speeds == null) {
            speeds = new ArrayList<>();
            stats.downloadSpeeds.put(converterId, speeds);
        }
        speeds.add(speed);
        // Keeps the latest ten speeds: an 11th entry pushes out the oldest at index 0.
        if (speeds.size() > 10) {
            speeds.remove(0);
        }
        // Saved after every call, so each recorded speed is written immediately.
        stats.save();
    }
}
