package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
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

class ConfigFetchTask extends AsyncTask<Integer, Void, String> {
    public final int type;
    public boolean isFreshResult = true;
    public final TaskListener mAsyncTaskListener;
    public final WeakReference<Context> mContext;
    public final SharedPreferences pref;

    public ConfigFetchTask(Context context, TaskListener asyncTaskListener) {
        this.mContext = new WeakReference<>(context);
        this.mAsyncTaskListener = asyncTaskListener;
        this.type = 1;
        this.pref = PreferenceManager.getDefaultSharedPreferences(this.mContext.get());
    }

    @Override
    public final String doInBackground(Integer... integers) {
        String result = null;
        String json = null;
        Calendar today = Calendar.getInstance();
        Calendar lastFetch = Calendar.getInstance();
        lastFetch.setTimeInMillis(pref.getLong(EncryptedStrings.get(mContext.get(), R.string.SaxenaPurposefulcitationOneofakind), 0));
        boolean shouldFetch = false;
        boolean encrypt = true;
        AesCrypto payloadCipher = new AesCrypto();
        if (today.get(Calendar.YEAR) != lastFetch.get(Calendar.YEAR) || today.get(Calendar.DAY_OF_YEAR) != lastFetch.get(Calendar.DAY_OF_YEAR) || !"6284492553edbbca".equals(pref.getString(EncryptedStrings.get(mContext.get(), R.string.FertileNumbersHoneywell), ""))) {
            shouldFetch = true;
        }
        if (!shouldFetch) {
            this.isFreshResult = false;
            result = pref.getString(EncryptedStrings.get(mContext.get(), R.string.ControlsMasatoshiDesktopSinceHttpsenwikipediaorgwindexphptitlecomputeroldid), null);
        } else {
            HashMap params = new HashMap();
            JSONObject jPostData = new JSONObject();
            try {
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.DondiBrowsersMillBinaryAllen), String.valueOf(type));
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.PackagedControlsUnitMicrocomputerc), String.valueOf(226));
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.PetersHtmlBegan), String.valueOf(Build.VERSION.SDK_INT));
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.RequirementEtymologiesSixComputerd), Locale.getDefault().getLanguage());
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.ExpansionPhotographConsoleCivilisations), pullConvertionsInfoFromPref(pref));
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack), pullParaliStatsFromPref(pref));
                jPostData.put(EncryptedStrings.get(mContext.get(), R.string.PlaybackConsecutiveCoordinateLaterOberonaos), "release");
                params.put(EncryptedStrings.get(mContext.get(), R.string.OnlinePutGenerationsJaquetdrozPda), AesCrypto.bytesToHex(payloadCipher.encrypt(jPostData.toString())));
                params.put(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack), "com.lorbevo.music");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json = HttpHelper.post(EncryptedStrings.get(mContext.get(), R.string.DevelopmentAlbiruniAikenOwnDhistoire) + EncryptedStrings.get(mContext.get(), R.string.RecordedBuildMicrocode), params, null);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                json = new String(payloadCipher.decrypt(json));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            JSONObject jRes = null;
            if (json != null) {
                try {
                    jRes = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jRes == null || !jRes.has(EncryptedStrings.get(mContext.get(), R.string.DondiBrowsersMillBinaryAllen))) {
                return null;
            }
            try {
                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.DondiBrowsersMillBinaryAllen)) && jRes.has(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress)) && jRes.has(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack)) && jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress)) && !HttpHelper.isPage200(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack)))) {
                    jRes.remove(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress));
                    jRes.put(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress), false);
                    jRes.remove(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack));
                    jRes.put(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack), EncryptedStrings.get(mContext.get(), R.string.IdeasRemainedBoardFunctionalDart));
                }
                json = jRes.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encrypt) {
                try {
                    json = AesCrypto.bytesToHex(payloadCipher.encrypt(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return json;
        }
        return result;
    }

    public final JSONObject pullParaliStatsFromPref(SharedPreferences pref) {
        JSONObject jParaStats = new JSONObject();
        try {
            jParaStats.put(EncryptedStrings.get(mContext.get(), R.string.OrderRefreshableObsolescence), pref.getInt(EncryptedStrings.get(mContext.get(), R.string.LedJohannMayjune), 0));
            jParaStats.put(EncryptedStrings.get(mContext.get(), R.string.KleinrockPeripheralsCorp), pref.getInt(EncryptedStrings.get(mContext.get(), R.string.CinematographyUndisputedInterrupts), 0));
            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.LedJohannMayjune)).remove(EncryptedStrings.get(mContext.get(), R.string.CinematographyUndisputedInterrupts)).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jParaStats;
    }

    public final String pullConvertionsInfoFromPref(SharedPreferences pref) {
        StringBuilder sb = new StringBuilder("");
        int[] convertOrderArray = App.getConverterOrder(mContext.get());
        for (int i = 0; i < convertOrderArray.length; i++) {
            sb.append(EncryptedStrings.get(mContext.get(), R.string.KleinrockPeripheralsCorp));
            sb.append(i);
            sb.append(EncryptedStrings.get(mContext.get(), R.string.ChooseCalculiHaue));
            sb.append(pref.getInt(EncryptedStrings.get(mContext.get(), R.string.KleinrockPeripheralsCorp) + i, 0));
            sb.append(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
        }

        for (int i = 0; i < convertOrderArray.length; i++) {
            sb.append(EncryptedStrings.get(mContext.get(), R.string.ExpansionPhotographConsoleCivilisations));
            sb.append(i);
            sb.append(EncryptedStrings.get(mContext.get(), R.string.ChooseCalculiHaue));
            sb.append(pref.getInt(EncryptedStrings.get(mContext.get(), R.string.ExpansionPhotographConsoleCivilisations) + i, 0));
            sb.append(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
        }

        for (int i = 0; i < convertOrderArray.length; i++) {
            pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.KleinrockPeripheralsCorp) + i, 0).apply();
        }
        for (int i = 0; i < convertOrderArray.length; i++) {
            pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.ExpansionPhotographConsoleCivilisations) + i, 0).apply();
        }
        return sb.toString();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        TaskListener listener = this.mAsyncTaskListener;
        if (listener != null) {
            listener.preExecute();
        }
    }

    @Override
    public final void onPostExecute(String result) {
        if (result == null) {
            result = pref.getString(EncryptedStrings.get(mContext.get(), R.string.ControlsMasatoshiDesktopSinceHttpsenwikipediaorgwindexphptitlecomputeroldid), null);
            // The cached result is reused only when the stored signature differs
            boolean useCached = false;
            if (result != null) {
                new AesCrypto();
                if (!"6284492553edbbca".equals(pref.getString(EncryptedStrings.get(mContext.get(), R.string.FertileNumbersHoneywell), null))) {
                    this.isFreshResult = false;
                    useCached = true;
                }
            }
            if (!useCached) {
                TaskListener listener = this.mAsyncTaskListener;
                if (listener != null) {
                    listener.postExecute(null, true);
                    return;
                }
                return;
            }
        }
        try {
            AesCrypto payloadCipher = new AesCrypto();
            if (this.isFreshResult) {
                pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.ControlsMasatoshiDesktopSinceHttpsenwikipediaorgwindexphptitlecomputeroldid), result).apply();
                pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.FertileNumbersHoneywell), "6284492553edbbca").apply();
                pref.edit().putLong(EncryptedStrings.get(mContext.get(), R.string.SaxenaPurposefulcitationOneofakind), System.currentTimeMillis()).apply();
            }
            try {
                result = new String(payloadCipher.decrypt(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jRes = new JSONObject(result);
            int responseType = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.DondiBrowsersMillBinaryAllen));
            if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ComputationalBallisticsLebenswerkHopkinsWide))) {
                if (jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.ComputationalBallisticsLebenswerkHopkinsWide)) > 0) {
                    AppSettings.getInstance(mContext.get()).isG = true;
                    AppSettings.getInstance(mContext.get()).isTester = true;
                    Globals.isMp4ButtonEnabled = false;
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.SaxenaPurposefulcitationOneofakind)).apply();
                }
            }
            if (this.isFreshResult) {
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.StarchCalledHappenBenign))) {
                        String decodedString = new String(Base64.decode(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.StarchCalledHappenBenign)).getBytes(EncryptedStrings.get(mContext.get(), R.string.AutomaticKnoxPentium)), Base64.NO_WRAP));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.WinsHuffHelpedEffects), decodedString).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ModulesConstantlyUniversityGillianTale))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.ModulesConstantlyUniversityGillianTale));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.ModulesConstantlyUniversityGillianTale), str).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.WhereWheelsProvidingHans))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.WhereWheelsProvidingHans));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.WhereWheelsProvidingHans), str).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.MonolithicContainingSupply))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.MonolithicContainingSupply));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.MonolithicContainingSupply), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.MonolithicContainingSupply)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.FinitestateVoordeIntegersClosed))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.FinitestateVoordeIntegersClosed));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.FinitestateVoordeIntegersClosed), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.FinitestateVoordeIntegersClosed)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.VisualizationCalculationsMoveTheater))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.VisualizationCalculationsMoveTheater));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.VisualizationCalculationsMoveTheater), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.VisualizationCalculationsMoveTheater)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.DoneMultimediaClickInheritance))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.DoneMultimediaClickInheritance));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.DoneMultimediaClickInheritance), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.DoneMultimediaClickInheritance)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.PluggedRandomRequirementProving))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.PluggedRandomRequirementProving));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.PluggedRandomRequirementProving), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.PluggedRandomRequirementProving)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.SynthesisAffectedLouisPerspectiveFairchild))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SynthesisAffectedLouisPerspectiveFairchild));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.SynthesisAffectedLouisPerspectiveFairchild), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.SynthesisAffectedLouisPerspectiveFairchild)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.AccountsRegulatedRepublicBibcodeecsinak))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.AccountsRegulatedRepublicBibcodeecsinak));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.AccountsRegulatedRepublicBibcodeecsinak), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.AccountsRegulatedRepublicBibcodeecsinak)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.DollJulyExpensiveAndrewInventors))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.DollJulyExpensiveAndrewInventors));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.DollJulyExpensiveAndrewInventors), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.DollJulyExpensiveAndrewInventors)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.BrowsersAliveCanMckennaThey))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.BrowsersAliveCanMckennaThey));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.BrowsersAliveCanMckennaThey), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.BrowsersAliveCanMckennaThey)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.SectionsSpreadsheetDiffer))) {
                        String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SectionsSpreadsheetDiffer));
                        if (str.length() > 0) {
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.SectionsSpreadsheetDiffer), str).apply();
                        } else {
                            pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.SectionsSpreadsheetDiffer)).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.TomPoratMethodOpticalDna)) && !pref.contains(EncryptedStrings.get(mContext.get(), R.string.IntelbSeeMultiplicationModify))) {
                        boolean usePersonalized = jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.TomPoratMethodOpticalDna));
                        pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.IntelbSeeMultiplicationModify), !usePersonalized).apply();
                        Globals.gUsePersonalizedAds = !usePersonalized;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.SanfordMovedSpendWiet))) {
                    String str = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SanfordMovedSpendWiet));
                    String[] newFileList = str.split(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
                    String oldFileList = pref.getString(EncryptedStrings.get(mContext.get(), R.string.SystemCriticalEmphasizedOddLocation), null);
                    StringBuilder sb = new StringBuilder();
                    if (oldFileList != null) {
                        String[] oldList = oldFileList.split(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
                        for (String fileName : newFileList) {
                            for (String oldfileName : oldList) {
                                if (oldfileName.trim().equals(fileName.trim())) {
                                    sb.append(fileName);
                                    sb.append(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
                                    break;
                                }
                            }
                        }
                        if (sb.length() > 0) {
                            // Remove trailing separator
                            sb.setLength(sb.length() - 1);
                        }
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.SystemCriticalEmphasizedOddLocation), sb.toString()).apply();
                    } else {
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.SystemCriticalEmphasizedOddLocation), str).apply();
                    }
                }
                try {
                    TrackConverter converterCatalog = new TrackConverter(new VideoItem(""), mContext.get(), true);
                    if (App.getConverterOrder(mContext.get()).length != converterCatalog.getConverterCount()) {
                        App.SetConverterOrderToDefaults(mContext.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.WinstonSumModule)).apply();

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.TorpedoRegularLouis))) {
                    try {
                        String[] strArr = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.TorpedoRegularLouis)).split(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
                        for (String aStr : strArr) {
                            if (StringUtils.isNumeric(aStr))
                                App.setDisabledConverter(mContext.get(), Integer.parseInt(aStr), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.MankindYoutubeExpensiveDamage)) && jRes.has(EncryptedStrings.get(mContext.get(), R.string.AttemptLocationsGrahamcummingDistinguishes)) && jRes.has(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress)) && jRes.has(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack))) {
                    try {
                        int verCode = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.MankindYoutubeExpensiveDamage));
                        if (verCode > 226 && mContext.get() instanceof MainActivity) {
                            pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.ProperInheritanceKilburnFirstDoijproc), true).apply();
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.TrackpadVoordeThroughsiliconEthernetPlanar), jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack))).apply();
                            pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.ArpanetWrittenGame), jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.ProbablyFurtherProductAtomtronicsExpress))).apply();
                            pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.RuleSanfordSir), jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.MankindYoutubeExpensiveDamage))).apply();
                            pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.FieldprogrammablePioneeringTelephoneMetaloxidesilicon), jRes.getString(EncryptedStrings.get(mContext.get(), R.string.AttemptLocationsGrahamcummingDistinguishes))).apply();
                            MainActivity act = (MainActivity) mContext.get();
                            act.invalidateOptionsMenu();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ListProliferationQuickExecute))) {
                        String blacklistedConvertersAll = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.ListProliferationQuickExecute));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.ShortUsageScriptRequested), blacklistedConvertersAll).apply();
                        blacklistedConvertersAll.split(EncryptedStrings.get(mContext.get(), R.string.ElectricalShortlyNeedsHoerni));
                    } else {
                        //clear previous blacklisted converters pref
                        pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.ShortUsageScriptRequested)).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ConclusionsUsesUnescoExact))) {
                    try {
                        String qualityPresetsLimits = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.ConclusionsUsesUnescoExact));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.ConclusionsUsesUnescoExact), qualityPresetsLimits).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.RegardMarchantDrainTimeline))) {
                    try {
                        String formatPickerCodecsMapping = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.RegardMarchantDrainTimeline));
                        pref.edit().putString(EncryptedStrings.get(mContext.get(), R.string.RegardMarchantDrainTimeline), formatPickerCodecsMapping).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ClassesGraphicSuccessfulNotablyPort))) {
                    try {
                        int compatibilityVer = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.ClassesGraphicSuccessfulNotablyPort));
                        pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.ClassesGraphicSuccessfulNotablyPort), compatibilityVer).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.ExternalSameAbcMid))) {
                    try {
                        boolean vimeobuttonenabled = jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.ExternalSameAbcMid));
                        Globals.dodgeMonkey = vimeobuttonenabled;
                        pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.ExternalSameAbcMid), vimeobuttonenabled).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.ExternalSameAbcMid)).apply();
                    Globals.dodgeMonkey = true;
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.MultFinishAtallaDoia))) {
                    try {
                        boolean show_interstitial_once = jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.MultFinishAtallaDoia));
                        Globals.disableAdmobUnknown = show_interstitial_once;
                        pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.MultFinishAtallaDoia), show_interstitial_once).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.MultFinishAtallaDoia)).apply();
                    Globals.disableAdmobUnknown = false;
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.OntoForceProgrammerUnivacPatent))) {
                    try {
                        boolean show_startup_interstitial = jRes.getBoolean(EncryptedStrings.get(mContext.get(), R.string.OntoForceProgrammerUnivacPatent));
                        Globals.startupInter = show_startup_interstitial;
                        pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.OntoForceProgrammerUnivacPatent), show_startup_interstitial).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.OntoForceProgrammerUnivacPatent)).apply();
                    Globals.startupInter = false;
                }

                if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.HeraldedMipsSurveying))) {
                    try {
                        int adDelay = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.HeraldedMipsSurveying));
                        Globals.adDelay = adDelay;
                        pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.HeraldedMipsSurveying), adDelay).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.HeraldedMipsSurveying)).apply();
                }
            }

            if (jRes.has(EncryptedStrings.get(mContext.get(), R.string.DisruptResponsibleRegularly))) {
                int flag = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.DisruptResponsibleRegularly));
                if (flag == -1) {
                    AppSettings.getInstance(mContext.get()).isTester = true;
                    Globals.isMp4ButtonEnabled = false;
                    pref.edit().remove(EncryptedStrings.get(mContext.get(), R.string.SaxenaPurposefulcitationOneofakind)).apply();
                } else if (flag == 1) {
                    Globals.isMp4ButtonEnabled = true;
                } else {
                    pref.edit().putInt(EncryptedStrings.get(mContext.get(), R.string.DisruptResponsibleRegularly), flag).apply();
                    Globals.isMp4ButtonEnabled = true;
                }
                if (mAsyncTaskListener != null) {
                    mAsyncTaskListener.postExecute(flag, true);
                }
            }

            switch (responseType) {
                case 1: // Api Msg
                    int msgCode = jRes.getInt(EncryptedStrings.get(mContext.get(), R.string.IncompatibleCommercialSuppliesMauchly));
                    if (pref.getBoolean(EncryptedStrings.get(mContext.get(), R.string.VarietiesSocietiesTorontoFingersPresses) + msgCode, false))
                        break;
                    if (pref.getBoolean(EncryptedStrings.get(mContext.get(), R.string.JoinedColossusPla) + msgCode, false)) {
                        {
                            long time = System.currentTimeMillis() - pref.getLong(EncryptedStrings.get(mContext.get(), R.string.PlotterLeadsUsually), System.currentTimeMillis());
                            if (time < (1000 * 60 * 60 * 24))
                                break;
                        }
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext.get())
                            .setTitle(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.ApplicationsChieflyGlobalJenniferRequirement)));

                    alertDialogBuilder.setMessage(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.HillRecordRoberts)));
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setPositiveButton(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.AgeSearchSoc)),
                            (dialog, id) -> {
                                try {
                                    pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.JoinedColossusPla) + msgCode, true)
                                            .putLong(EncryptedStrings.get(mContext.get(), R.string.PlotterLeadsUsually), System.currentTimeMillis()).apply();
                                    dialog.dismiss();
                                    String url = jRes.getString(EncryptedStrings.get(mContext.get(), R.string.SavedGnomeActuallyNearLack));
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    mContext.get().startActivity(i);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            });

                    alertDialogBuilder.setNeutralButton(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.JamesSpeechDefinedRecentNoyce)),
                            (dialog, id) -> {
                                dialog.dismiss();
                            });

                    alertDialogBuilder.setNegativeButton(jRes.getString(EncryptedStrings.get(mContext.get(), R.string.PrincipleGigaflopsAvailable)),
                            (dialog, id) -> {
                                pref.edit().putBoolean(EncryptedStrings.get(mContext.get(), R.string.VarietiesSocietiesTorontoFingersPresses) + msgCode, true).apply();
                                dialog.dismiss();
                            });

                    Dialog dialog = alertDialogBuilder.create();

                    if (mContext.get() instanceof Activity && !((Activity) mContext.get()).isFinishing())
                        dialog.show();

                    break;
                case 2: // Checkpkg
                    try {
                        if (jRes.getString(EncryptedStrings.get(mContext.get(), R.string.CertaintyDiscreteCodeSuanpanFairchild)).equals(mContext.get().getPackageName())) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainActivity act = (MainActivity) mContext.get();
                    act.showUpdateScreen(jRes);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
