/*
 * Runs a remote configuration check off the main thread, at most once per local calendar day
 * unless the stored release code changes, and applies the reply on the main thread. doInBackground
 * builds an encrypted JSON request, posts it and returns one of three things: the reply
 * (re-encrypted as hex when it arrived encrypted), the cached reply, or null. Building the request
 * reads usage counters from preferences and then resets them. onPostExecute caches a fresh reply,
 * decrypts and parses it, and copies many optional fields into SharedPreferences and into static
 * flags of other classes. It then reports a version code to the listener and may show a message
 * dialog or pass the reply to setBannedState, depending on the reply's type field. The
 * isFreshResult field carries the fresh-or-cached decision from the background step to the
 * main-thread step.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is one of three things: the hex of the re-encrypted reply, the raw reply when
 * decryption failed, or the cached reply as stored. Null means no usable reply was obtained.
 */
class BetweenNumericalIfipHybrid extends AsyncTask<Integer, Void, String> {

    /**
     * This reply type value selects the message-dialog branch at the end of onPostExecute. It also
     * makes the listener's second argument false.
     */
    private static final int NON = 1;
    /**
     * This reply type value selects the branch that hands the whole reply to setBannedState,
     * unless the reply names this app's own package.
     */
    private static final int A_NOTICE = 2;
    /**
     * Written after every fresh check and compared before each one. A stored value that differs or
     * is missing makes a check due even on a day that was already checked.
     */
    private static final String PREF_RELEASE_CODE = "6284492553edbbca";
    /**
     * Held weakly so a running task does not keep an Activity from being collected. get() is
     * called again at each use rather than cached.
     */
    public final WeakReference<Context> mContext;
    /**
     * Optional. Every callback on it is guarded by a null check.
     */
    public final HandoperatedAccessHeralded mAsyncTaskListener;
    /**
     * Set to 1 by the constructor and sent as the request's type value. onPostExecute reads its
     * own local type from the reply instead.
     */
    public final int type;
    /**
     * Default shared preferences, holding the cached reply, the check timestamp, the release code,
     * the counters and every setting copied from replies.
     */
    public final SharedPreferences pref;
    /**
     * Starts true. doInBackground overwrites it except when the post throws, in which case it
     * stays true. onPostExecute may set it false when it falls back to the cache.
     */
    public boolean isFreshResult = true;

    /**
     * The preferences are fetched right away from the given context, so the context must be usable
     * at construction time, not only later.
     */
    public BetweenNumericalIfipHybrid(Context context, HandoperatedAccessHeralded callback) {
        mContext = new WeakReference<>(context);
        mAsyncTaskListener = callback;
        type = 1;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext.get());
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground, letting the listener react before the
        // check starts.
        super.onPreExecute();
        if (mAsyncTaskListener != null)
            mAsyncTaskListener.preExecute();
    }

    @Override
    public String doInBackground(Integer... intervals) {
        // Both calendars use the device's default time zone, so "same day" means the same local
        // year and day of year.
        Calendar cur = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        // A missing timestamp defaults to 0, the epoch. On a first run the stored day therefore
        // falls in 1970 and differs from today, which forces a check.
        last.setTimeInMillis(pref.getLong(EstablishmentPortsInsteadVector.get(mContext.get(),
                R.string.DevisedPngEngineerSpecialpurpose), 0));
        OfficeAssistantCurrent mCrypto = new OfficeAssistantCurrent();
        // Stays true when a server check is made. It becomes false only when the cached reply is
        // taken instead.
        boolean curFree = true;
        // Turned off when the reply cannot be decrypted, so a plain-text reply is returned as
        // plain text instead of being encrypted again.
        boolean useEncryption = true;
        String res = null;
        // Example: if the last check was on day 100 of this year and the current release code is
        // stored, no request is made today. Day 101, a new year, or a different stored code each
        // trigger one.
        if (cur.get(Calendar.YEAR) != last.get(Calendar.YEAR) ||
                cur.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR) ||
                !PREF_RELEASE_CODE.equals(pref.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                        R.string.WashingAnalysisUnexpectedPublishingLogarithm), ""))) {
            // Form fields of the POST. If building the JSON or encrypting it throws, the map can
            // be empty and is still posted.
            HashMap<String, String> postPairs = new HashMap<>();
            JSONObject serverReq = new JSONObject();
            try {
                // Besides the constructor's type, the request carries the value 224 as a string,
                // the SDK level, the default locale's language code, the converter usage string,
                // the counters object and a fixed marker value.
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TranscendentalLeftDroveInvented), String.valueOf(type));
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PeopleScalarStylized), String.valueOf(224));
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ProgramcitationWorldsResources), String.valueOf(Build.VERSION.SDK_INT));
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PlugsTraitsHigher), Locale.getDefault().getLanguage());
                // Both pull helpers zero or delete the counters they read, so each request reports
                // only counts gathered since the previous request was built.
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.HarwellPowerRebuildSophisticatedCoombs), pullConvertionsInfoFromPref(pref));
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis), pullParaliStatsFromPref(pref));
                serverReq.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CohenFloatingDoingOvenFieldprogrammable), "release");

                // The JSON text is encrypted and hex-encoded into one form field. The other field
                // carries the package name in the clear.
                postPairs.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnwinDecodeElectronicColingeFpga), OfficeAssistantCurrent.bytesToHex(mCrypto.encrypt(serverReq.toString())));
                postPairs.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis), "com.lorbevo.music");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The URL is two resource strings joined together. A thrown IOException is the
                // only failure that leaves this method early.
                res = WorldwideUltrathinbodyPerComparativeWent.post(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.InvolvesOtherRetrieved) + EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CalculatorDemonstratedFactoringCoreKermit), postPairs, null);
            } catch (IOException e) {
                e.printStackTrace();
                // Returns null with isFreshResult still at its initial true. onPostExecute then
                // handles it the same way as an unusable reply.
                return res;
            }
            try {
                // If decryption throws, for example on plain text or on a null body, res keeps the
                // raw text and is tried below as plain JSON.
                res = new String(mCrypto.decrypt(res));
            } catch (Exception e) {
                e.printStackTrace();
                useEncryption = false;
            }

            JSONObject resJson = null;
            if (res != null) {
                try {
                    // Text that is not JSON leaves resJson null, which leads to the else branch
                    // and a null result.
                    resJson = new JSONObject(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A reply is accepted only if it has the type key, the same key onPostExecute later
            // reads with getInt.
            if (resJson != null && resJson.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TranscendentalLeftDroveInvented))) {
                try {
                    // If the reply has the flag, the link and the type keys and the flag is true,
                    // the link is passed to isPage200 here on the background thread. If that
                    // returns false, the flag is forced false and the link is replaced by a
                    // resource string, so any true flag reaching onPostExecute comes with a link
                    // that passed the check.
                    if (resJson.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TranscendentalLeftDroveInvented)) &&
                            resJson.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KytheraAlthoughPdfFunction)) &&
                            resJson.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis)) &&
                            resJson.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KytheraAlthoughPdfFunction))) {
                        if (!WorldwideUltrathinbodyPerComparativeWent.isPage200(resJson.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis)))) {
                            resJson.remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KytheraAlthoughPdfFunction));
                            resJson.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KytheraAlthoughPdfFunction), false);
                            resJson.remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis));
                            resJson.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis), EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BeqGamingArabicislamic));
                        }
                    }
                    // Serialized again so the possibly edited object is what gets cached and
                    // handed on.
                    res = resJson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-encrypted only if the reply arrived encrypted, so the cached string keeps the
                // same form the server sent.
                if (useEncryption) {
                    try {
                        res = OfficeAssistantCurrent.bytesToHex(mCrypto.encrypt(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // an unusable response is not returned; the cached result is used instead
                res = null;
            }
        } else {
            curFree = false;
            // No check is due, so the cached string is returned in whatever form it was stored.
            // isFreshResult becomes false, so nothing is saved again.
            res = pref.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScalarCardXploreFerrantiModern), null);
        }
        // Read later in onPostExecute on the main thread. AsyncTask makes writes done in
        // doInBackground visible there.
        isFreshResult = curFree;
        return res;
    }

    @Override
    public void onPostExecute(String result) {
        // All work runs on the main thread inside one outer try. Any exception not caught by an
        // inner handler, such as a missing type key, silently stops every remaining step.
        String jsonStr = result;
        try {
            // A null result comes from a failed post, an unusable reply, or a missing cache on a
            // day that was already checked.
            if (jsonStr == null) {
                jsonStr = pref.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScalarCardXploreFerrantiModern), null);
                // With no cache at all, the listener receives a null code and true, and nothing
                // else happens.
                if (jsonStr == null) {
                    if (mAsyncTaskListener != null)
                        mAsyncTaskListener.postExecute(null, true);
                    return;
                }
                new OfficeAssistantCurrent();
                // The cache is used here only when the stored release code differs from the
                // current one. It is then marked not fresh so it is not saved again. When the
                // codes match, the listener gets null and true and the cache is not applied.
                if (!PREF_RELEASE_CODE.equals(pref.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.WashingAnalysisUnexpectedPublishingLogarithm), null))) {
                    isFreshResult = false;
                } else {
                    if (mAsyncTaskListener != null)
                        mAsyncTaskListener.postExecute(null, true);
                    return;
                }
            }
            OfficeAssistantCurrent mCrypto = new OfficeAssistantCurrent();

            // Only a fresh result is cached. When the reply came encrypted, the hex form is
            // stored, and both this path and the cached path decrypt it the same way below.
            if (isFreshResult) {
                // Save latest check result (encrypted) to pref
                pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScalarCardXploreFerrantiModern), jsonStr).apply();
                // Save latest check date to pref
                pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.WashingAnalysisUnexpectedPublishingLogarithm), PREF_RELEASE_CODE).apply();
                // Storing the release code and the current time makes any later run on the same
                // local day skip the network.
                pref.edit().putLong(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.DevisedPngEngineerSpecialpurpose), System.currentTimeMillis()).apply();
            }

            // Decrypt json string
            try {
                // If the string is plain text, decryption throws and jsonStr is left unchanged to
                // be parsed directly. This covers replies that were never encrypted.
                jsonStr = new String(mCrypto.decrypt(jsonStr));
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject jis = new JSONObject(jsonStr);
            // getInt throws when the type key is missing or not numeric, ending processing through
            // the outer catch. This local variable shadows the type field.
            int type = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TranscendentalLeftDroveInvented));
            // Applies to cached replies as well. A positive value sets both flags on the
            // NaturalAbstractionErased instance, turns off the static mp4 flag and deletes the
            // check timestamp, so the next run checks again whatever the day.
            if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.DavidCalculatorsDeliveredInstrument)) &&
                    jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.DavidCalculatorsDeliveredInstrument)) > 0) {
                NaturalAbstractionErased.getInstance(mContext.get()).isG = true;
                NaturalAbstractionErased.getInstance(mContext.get()).isTester = true;
                LargeCreationArxivcsEducationCalculators.isMp4ButtonEnabled = false;
                pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(),
                        R.string.DevisedPngEngineerSpecialpurpose)).apply();
            }

            // Runs only for a reply fetched now. A cached reply never rewrites the stored settings
            // or the static flags set in this block.
            if (isFreshResult) {
                try {
                    // Each setting has its own try, so one bad value does not stop the settings
                    // after it.
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.ScidCollectionFewErricosImprovements))) {
                        String customVujR = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScidCollectionFewErricosImprovements));
                        // The value is Base64 text whose bytes are taken in the charset named by a
                        // resource string. An unknown charset name or bad Base64 throws, is
                        // caught, and leaves the stored value unchanged.
                        customVujR = new String(Base64.decode(customVujR.getBytes(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.ChooseJumpsFraction)), Base64.NO_WRAP));

                        // The decoded text is stored under a different key from the one it was
                        // read from.
                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.WideEbookElectricValves), customVujR).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Copied as is, with no empty check, under the same key. An absent key leaves
                    // the old value in place.
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.GraceAtanasoffInputoutput))) {
                        String customVidUrl = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.GraceAtanasoffInputoutput));

                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.GraceAtanasoffInputoutput), customVidUrl).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same handling as the previous setting: copied verbatim when present, kept
                    // when absent.
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FundamentalHenceOrder))) {
                        String customParamRegex = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FundamentalHenceOrder));

                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FundamentalHenceOrder), customParamRegex).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TechnicaTommyComposed))) {
                        String timeStamp = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TechnicaTommyComposed));

                        // From here the string settings follow one rule. A present, non-empty
                        // value is stored; a present, empty value deletes the stored one; an
                        // absent key leaves it alone.
                        if (timeStamp.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TechnicaTommyComposed), timeStamp).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TechnicaTommyComposed)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PartlyUnacceptableContentiousPublic))) {
                        String deletedBefore = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PartlyUnacceptableContentiousPublic));

                        // Example: a reply with this key set to "" removes the earlier stored
                        // value, while a reply without the key keeps it.
                        if (deletedBefore.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PartlyUnacceptableContentiousPublic), deletedBefore).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PartlyUnacceptableContentiousPublic)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.AssistMasatoshiTrivediTsuya))) {
                        String customError = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.AssistMasatoshiTrivediTsuya));

                        if (customError.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.AssistMasatoshiTrivediTsuya), customError).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.AssistMasatoshiTrivediTsuya)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MonitorBernardStoringCountriesTranslate))) {
                        String customExtraKeys = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MonitorBernardStoringCountriesTranslate));

                        if (customExtraKeys.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MonitorBernardStoringCountriesTranslate), customExtraKeys).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MonitorBernardStoringCountriesTranslate)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KindBecomeImposed))) {
                        String customHeaders = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KindBecomeImposed));

                        if (customHeaders.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KindBecomeImposed), customHeaders).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KindBecomeImposed)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingSynthesisWikimediaTheGraphics))) {
                        String customUseDefaultPpUa = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingSynthesisWikimediaTheGraphics));

                        if (customUseDefaultPpUa.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingSynthesisWikimediaTheGraphics), customUseDefaultPpUa).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingSynthesisWikimediaTheGraphics)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.JumpsDifficultiesSocieties))) {
                        String jumpViewProgramcitationLocationAppli = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.JumpsDifficultiesSocieties));

                        if (jumpViewProgramcitationLocationAppli.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.JumpsDifficultiesSocieties), jumpViewProgramcitationLocationAppli).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.JumpsDifficultiesSocieties)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PopularBeyondActualSchmandtbesseratNetworks))) {
                        String jumpNotActualViewProgramcitationLocationAppli = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PopularBeyondActualSchmandtbesseratNetworks));

                        if (jumpNotActualViewProgramcitationLocationAppli.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PopularBeyondActualSchmandtbesseratNetworks), jumpNotActualViewProgramcitationLocationAppli).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.PopularBeyondActualSchmandtbesseratNetworks)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FpoaCanCertainly))) {
                        String customHLSStreams = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FpoaCanCertainly));

                        if (customHLSStreams.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FpoaCanCertainly), customHLSStreams).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FpoaCanCertainly)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SmartglassesTestedPredictableObituary))) {
                        String customUnlistedPlayerResponseStreams = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SmartglassesTestedPredictableObituary));

                        if (customUnlistedPlayerResponseStreams.length() > 0)
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SmartglassesTestedPredictableObituary), customUnlistedPlayerResponseStreams).apply();
                        else
                            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SmartglassesTestedPredictableObituary)).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // personalized ads setting is only taken from the server when the user has not set it yet
                try {
                    // pref.contains looks at the user key itself, so once any value is stored
                    // there, whether by the user or by this code, later replies never change it.
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FamousAddingStoresJavascript)) &&
                            !pref.contains(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CareersOtherwiseDivision))) {
                        boolean nonPersonalized = jis.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FamousAddingStoresJavascript));
                        // The server value is negated. A true from the server stores false under
                        // the user key and in the static flag.
                        pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CareersOtherwiseDivision), !nonPersonalized).apply();
                        LargeCreationArxivcsEducationCalculators.gUsePersonalizedAds = !nonPersonalized;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike its neighbours, this block has no try of its own, so any exception here
                // ends the whole method through the outer catch.
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SmartglassesAssemblesFiringCateringTold))) {
                    String userIds = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.SmartglassesAssemblesFiringCateringTold));
                    // String.split treats the separator resource as a regular expression and drops
                    // trailing empty parts.
                    String[] parts = userIds.split(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.EachDoitechMetaloxidesemiconductorIowa));
                    String storedIds = pref.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.WaitingBeginHollowTallyUnique), null);
                    StringBuilder whiteListIds = new StringBuilder();

                    // With a stored list, only server ids that also appear in it are kept,
                    // compared after trimming and in server order. Without a stored list, the
                    // server text is stored verbatim.
                    if (storedIds != null) {
                        String[] storedList = storedIds.split(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.EachDoitechMetaloxidesemiconductorIowa));


                        for (String part : parts) {

                            for (String store : storedList) {
                                if (store.trim().equals(part.trim())) {
                                    // The untrimmed server id is appended. break stops at the
                                    // first stored match, so each server entry is added at most
                                    // once, but a repeated server id is added once per repeat.
                                    whiteListIds.append(part)
                                            .append(EstablishmentPortsInsteadVector.get(mContext.get(),
                                                    R.string.EachDoitechMetaloxidesemiconductorIowa));
                                    break;
                                }
                            }

                        }

                        if (whiteListIds.length() > 0) {
                            // Drops one character, the end of the separator appended after the
                            // last kept id. Example, if the separator were a comma: server "a,b,c"
                            // and stored "b, c,d" give "b,c," and then "b,c".
                            whiteListIds.setLength(whiteListIds.length() - 1);
                        }


                        // An empty intersection stores an empty string, not a missing key.
                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.WaitingBeginHollowTallyUnique), whiteListIds.toString()).apply();
                    } else {
                        //simple direct store
                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.WaitingBeginHollowTallyUnique), userIds).apply();
                    }
                }
                try {
                    // reset the converter order when the converter count changed
                    TraitsCompassHoerniBerlin tempConv = new TraitsCompassHoerniBerlin(new BibcodenaturmBudgetComputeInsulating(""), mContext.get(), true);
                    // When the length of the saved order differs from that count, the order is
                    // reset to defaults. Any exception is swallowed and the old order kept.
                    if (TransistorResistorsMacmillan.getConverterOrder(mContext.get()).length != tempConv.getConverterCount())
                        TransistorResistorsMacmillan.SetConverterOrderToDefaults(mContext.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //support for disabling converters
                pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(),
                        R.string.IcsEclEnglishMathematical)).apply();

                // The removal just above runs for every fresh reply, even one without this key.
                // Each numeric part listed here is then passed to setDisabledConverter.
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MechanicalelectromechanicalDeviceHarwell))) {
                    try {
                        String[] parts = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MechanicalelectromechanicalDeviceHarwell)).split(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.EachDoitechMetaloxidesemiconductorIowa));
                        for (String part : parts) {
                            // Using the isNumeric method from StringUtils
                            if (StringUtils.isNumeric(part)) {
                                // isNumeric rejects empty text, signs and decimal points, so "-1"
                                // and "2.5" are skipped. A digit string too large for an int makes
                                // parseInt throw, which ends the loop for the parts after it.
                                TransistorResistorsMacmillan.setDisabledConverter(mContext.get(), Integer.parseInt(part), true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // All four keys must be present before any is read. The flag and link keys are the
                // same ones doInBackground may have rewritten.
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(),
                        R.string.SupportsLoopInstructLiterally)) &&
                        jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CompilerJohannEverNeverUnited)) &&
                        jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.KytheraAlthoughPdfFunction)) &&
                        jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis))) {
                    try {

                        int forceLogOutCode = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.SupportsLoopInstructLiterally));

                        // Acts only for a code above 224 and only when the context is a
                        // CognitiveTediousMuseePatternbasedCommissioned. Example: 225 stores the
                        // values and calls showNewVersionBadge, while 224 does nothing.
                        if (forceLogOutCode > 224 &&
                                mContext.get() instanceof CognitiveTediousMuseePatternbasedCommissioned) {
                            // Each value goes to its own preference key, named differently from
                            // the reply key, in a separate apply. A getBoolean or getString
                            // failure partway through keeps the writes already made.
                            pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.ElseCarriedCalculating), true).apply();

                            String loginToUser = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.SchedulingCertainFrancis));
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.UnderstandSummingWhenever), loginToUser).apply();

                            boolean serTokenBToCont = jis.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.KytheraAlthoughPdfFunction));
                            pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.HistoricalInteractionReset), serTokenBToCont).apply();


                            pref.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.ShannonHalacyAfterNowFigure), forceLogOutCode).apply();

                            String loginToChnl = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.CompilerJohannEverNeverUnited));
                            pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.AmoebaWellOrders), loginToChnl).apply();

                            ((CognitiveTediousMuseePatternbasedCommissioned) mContext.get()).showNewVersionBadge();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.CellsPoweredPunch))) {
                        // The value is stored under a different key. A reply without it deletes
                        // that key, unlike most settings above, which keep their old values.
                        String usrTub1080pIds = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.CellsPoweredPunch));

                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.EdinburghFiledGet), usrTub1080pIds).apply();
                        String[] vidIds = usrTub1080pIds.split(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.EachDoitechMetaloxidesemiconductorIowa));

                    } else {
                        pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.EdinburghFiledGet)).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BranchingAtmPapertape))) {
                    try {
                        // Stored under the same key it was read from. An absent key keeps the old
                        // value.
                        String atomicSignature = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BranchingAtmPapertape));
                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BranchingAtmPapertape), atomicSignature).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnconventionalIntegratedFunctionsDirectxProvided))) {
                    try {
                        String customDpkg = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnconventionalIntegratedFunctionsDirectxProvided));
                        pref.edit().putString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnconventionalIntegratedFunctionsDirectxProvided), customDpkg).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScriptingHyperbolicNetworks))) {
                    try {
                        // Android's getInt also accepts numeric strings and doubles, truncating
                        // fractions. A non-numeric value throws and keeps the old value.
                        int signatureScramblingDegree = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScriptingHyperbolicNetworks));
                        pref.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.ScriptingHyperbolicNetworks), signatureScramblingDegree).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each of these three booleans also sets a static field on
                // LargeCreationArxivcsEducationCalculators. When the key is absent, the stored
                // value is removed and the static field reset: true for dodgeMonkey, false for the
                // other two.
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnnecessaryfAgreementStrangVol))) {
                    try {
                        boolean countryCodeForDirectionHL = jis.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnnecessaryfAgreementStrangVol));
                        LargeCreationArxivcsEducationCalculators.dodgeMonkey = countryCodeForDirectionHL;
                        pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.UnnecessaryfAgreementStrangVol), countryCodeForDirectionHL).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.UnnecessaryfAgreementStrangVol)).apply();
                    LargeCreationArxivcsEducationCalculators.dodgeMonkey = true;
                }
                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IrixMechanicalelectromechanicalHumanDevelop))) {
                    try {
                        // A non-boolean value throws here, leaving both the static field and the
                        // stored value as they were.
                        boolean disableAdmob = jis.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IrixMechanicalelectromechanicalHumanDevelop));
                        LargeCreationArxivcsEducationCalculators.disableAdmobUnknown = disableAdmob;
                        pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.IrixMechanicalelectromechanicalHumanDevelop), disableAdmob).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IrixMechanicalelectromechanicalHumanDevelop)).apply();
                    LargeCreationArxivcsEducationCalculators.disableAdmobUnknown = false;
                }

                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.LiteratureGroundAbilityConnect))) {
                    try {
                        // Same pattern as the two booleans above: the static field and the
                        // preference are updated together.
                        boolean supportInter = jis.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.LiteratureGroundAbilityConnect));
                        LargeCreationArxivcsEducationCalculators.startupInter = supportInter;
                        pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.LiteratureGroundAbilityConnect), supportInter).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.LiteratureGroundAbilityConnect)).apply();
                    LargeCreationArxivcsEducationCalculators.startupInter = false;
                }

                if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IiiDirectxPortsDocumenta))) {
                    try {
                        // Both the static adDelay and the preference take this value.
                        int randomAdCounter = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IiiDirectxPortsDocumenta));
                        LargeCreationArxivcsEducationCalculators.adDelay = randomAdCounter;
                        pref.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.IiiDirectxPortsDocumenta), randomAdCounter).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An absent key removes the stored value but leaves the static adDelay
                    // unchanged, unlike the boolean settings above.
                    pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.IiiDirectxPortsDocumenta)).apply();
                }
            }
            // This block runs for cached replies too. Without this key, the listener is not called
            // at all on this path.
            if (jis.has(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CorporationEarlierIndefiniteTemplateAdd))) {
                int newVerCode = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CorporationEarlierIndefiniteTemplateAdd));
                // A value of -1 sets the tester flag, disables mp4 and deletes the check
                // timestamp, so the next run checks again. Any other value enables mp4 and is
                // stored unless it is 1.
                if (newVerCode == -1) {
                    NaturalAbstractionErased.getInstance(mContext.get()).isTester = true;
                    LargeCreationArxivcsEducationCalculators.isMp4ButtonEnabled = false;
                    pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.DevisedPngEngineerSpecialpurpose)).apply();

                } else {
                    if (newVerCode != 1)
                        pref.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                R.string.CorporationEarlierIndefiniteTemplateAdd), newVerCode).apply();
                    LargeCreationArxivcsEducationCalculators.isMp4ButtonEnabled = true;
                }

                // The second argument is true only when the reply's type is neither 1 nor 2, that
                // is, when neither case of the switch below runs.
                if (mAsyncTaskListener != null)
                    mAsyncTaskListener.postExecute(newVerCode, type != 1 && type != 2);
            }
            // Switches on the reply's type, not the field. Any value other than 1 or 2 does
            // nothing here.
            switch (type) {
                case NON:
                    // adsTimeout serves as a per-message id. It is appended to both flag keys
                    // below, so each id has its own flags, while the time of the last positive
                    // click is a single key shared by all ids.
                    int adsTimeout = jis.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.GreatCiteLackPrice));
                    // This flag is set by the negative button. Once set for an id, that message is
                    // never shown again.
                    if (pref.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.InteractiveLevelMechanismOverlay) + adsTimeout, false))
                        break;
                    // shown again only a day after the positive button was used
                    if (pref.getBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ProgramcitationLocationApplies) + adsTimeout, false) && System.currentTimeMillis() - pref.getLong(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TuringinsofarAssemblerLoops), System.currentTimeMillis()) < 86400000) {
                        // Example: a positive click 23 hours ago gives 82800000 ms, below
                        // 86400000, so the dialog is skipped. After 25 hours it shows again.
                        break;
                    }
                    // The title, message and all three button labels come from the reply. A
                    // missing one throws JSONException, and no dialog is shown.
                    AlertDialog.Builder messageBox = new AlertDialog.Builder(mContext.get()).setTitle(jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FreesMiniKeyboardsEffort)));
                    messageBox.setMessage(jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.MacintoshSmartwatchPartly)));
                    // Not cancelable, so back presses and outside touches do not close it; only a
                    // button does.
                    messageBox.setCancelable(false);
                    messageBox.setPositiveButton(jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ScottishAllenJoystickSawAcademic)), (arg0, arg1) -> {
                        try {
                            // The flag and timestamp are written before the link is opened, so a
                            // startActivity that fails still counts as a positive click.
                            pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ProgramcitationLocationApplies) + adsTimeout, true).putLong(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.TuringinsofarAssemblerLoops), System.currentTimeMillis()).apply();
                            arg0.dismiss();
                            // This is the link key that doInBackground may have replaced when
                            // isPage200 returned false.
                            String url = jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SchedulingCertainFrancis));
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            mContext.get().startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });

                    // The neutral button only dismisses, so the dialog can return on the next run
                    // that reaches this branch.
                    messageBox.setNeutralButton(jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.FameDevelopedSystemonchipThousandsSaid)), (arg0, arg1) -> arg0.dismiss());
                    messageBox.setNegativeButton(jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.RepeatSebastiaanComposedThereTransistor)), (arg0, arg1) -> {
                        try {
                            // Marks this id as never to be shown again.
                            pref.edit().putBoolean(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.InteractiveLevelMechanismOverlay) + adsTimeout, true).apply();
                            arg0.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    AlertDialog alertDialog = messageBox.create();

                    // Shown only for a live Activity. With any other context, or an Activity that
                    // is finishing, the dialog is built but never shown.
                    if (mContext.get() instanceof Activity) {
                        Activity activity = (Activity) mContext.get();
                        if (!activity.isFinishing())
                            alertDialog.show();
                    }
                    break;

                case A_NOTICE:
                    try {
                        // A reply naming this app's own package skips the call. If reading that
                        // key throws, setBannedState still runs. The cast below throws for other
                        // context types, ending in the outer catch.
                        if (jis.getString(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.SeraAttestedDirectionPackage)).equals(mContext.get().getPackageName()))
                            break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((CognitiveTediousMuseePatternbasedCommissioned) mContext.get()).setBannedState(jis);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads two int counters, each defaulting to 0, into a new JSON object under different key
     * names, then deletes both counters so they restart for the next report. Example: stored
     * values 3 and 5 produce an object holding 3 and 5, and neither key remains in preferences. A
     * JSONException skips the deletion and returns whatever was put so far.
     */
    public final JSONObject pullParaliStatsFromPref(SharedPreferences pref) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ConsiderablyResetGeoffrey), pref.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ProvideHerePlugsArrangementsAdd), 0));
            obj.put(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BletchleysUnescoHelpedStorageCulture), pref.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CommercialMonographUsually), 0));
            pref.edit().remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ProvideHerePlugsArrangementsAdd))
                    .remove(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.CommercialMonographUsually)).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds one string of per-converter counters, with as many indexes as the saved converter
     * order has entries, then sets every counter to 0. Each entry is a prefix, the index, an inner
     * separator, the stored count and the list separator. The first loop covers one prefix and the
     * second loop the other. Example with two converters: counts 4 and 0 under the first prefix
     * give two entries for indexes 0 and 1, followed by two entries for the second prefix.
     */
    public final String pullConvertionsInfoFromPref(SharedPreferences prefs) {
        StringBuilder res = new StringBuilder("");
        int[] converconverterscOrder = TransistorResistorsMacmillan.getConverterOrder(mContext.get());
        // The list separator follows every entry, including the last, so a non-empty result ends
        // with it. Zero converters give an empty string.
        for (int i = 0; i < converconverterscOrder.length; i++) {
            res.append(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BletchleysUnescoHelpedStorageCulture))
                    .append(i).append(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.ExamplePerformTube)).
                    append(prefs.getInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BletchleysUnescoHelpedStorageCulture) + i, 0)).
                    append(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.EachDoitechMetaloxidesemiconductorIowa));

        }
        // Same layout under the second prefix. Each count's preference key is the prefix plus the
        // index, the same text that opens its entry.
        for (int i = 0; i < converconverterscOrder.length; i++) {
            res.append(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.HarwellPowerRebuildSophisticatedCoombs))
                    .append(i)
                    .append(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.ExamplePerformTube))
                    .append(prefs.getInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                                    R.string.HarwellPowerRebuildSophisticatedCoombs) + i, 0))
                    .append(EstablishmentPortsInsteadVector.get(mContext.get(),
                            R.string.EachDoitechMetaloxidesemiconductorIowa));

        }
        // The reset happens only after both loops have read, so the string holds the counts from
        // before it. Counters are set to 0 rather than removed, and each index gets its own apply.
        for (int i = 0; i < converconverterscOrder.length; i++) {
            prefs.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(), R.string.BletchleysUnescoHelpedStorageCulture) + i, 0).apply();
        }
        for (int i = 0; i < converconverterscOrder.length; i++) {
            prefs.edit().putInt(EstablishmentPortsInsteadVector.get(mContext.get(),
                    R.string.HarwellPowerRebuildSophisticatedCoombs) + i, 0).apply();
        }

        return res.toString();
    }
}
