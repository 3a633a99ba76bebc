/*
 * Runs one audio conversion off the main thread. doInBackground builds a VideoItem from stored
 * resource strings and hands it to a TrackConverter. It then calls the converter chosen by the
 * Integer passed to execute. The listener's preExecute runs on the UI thread before the work, and
 * postExecute receives the Boolean outcome afterwards.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

class ConvertAudioTask extends AsyncTask {
    /**
     * Held weakly so the task does not keep the context alive; get() can return null once it is
     * collected.
     */
    public final WeakReference<Context> mContext;
    public final TaskListener mListener;

    public ConvertAudioTask(Context context, TaskListener listener) {
        super();
        this.mContext = new WeakReference<>(context);
        this.mListener = listener;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // The first execute argument must be an Integer index into convertEnginesAudio; an index
        // outside that array throws ArrayIndexOutOfBoundsException, which the catch below does not
        // cover.
        Integer[] para = {(Integer) objects[0]};

        boolean result = false;
        VideoItem item = new VideoItem(EncryptedStrings.get(mContext.get(), R.string.OffLincCarriesLowerendGeared));

        item.videoLink = EncryptedStrings.get(mContext.get(), R.string.NeedRadioMonthsPascalPermit) + item.id;

        boolean shouldDeleteVideo = true;
        Context context = mContext.get();
        TrackConverter eng = new TrackConverter(item, context, shouldDeleteVideo);

        try {
            result = eng.convertEnginesAudio[para[0]].convertAudio(null, context);
        } catch (BadPaddingException | InvalidKeyException | IllegalBlockSizeException
                | JSONException | InvalidAlgorithmParameterException
                | IOException | InterruptedException | ExtractionException | NoClassDefFoundError e) {
            e.printStackTrace();
        }

        // Stays false when any listed exception is caught, so the listener sees a failure and no
        // error reaches it.
        return result;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        mListener.preExecute();
    }

    @Override
    public final void onPostExecute(Object o) {
        Boolean result = (Boolean) o;

        super.onPostExecute(result);
        mListener.postExecute(result, true);
    }
}
