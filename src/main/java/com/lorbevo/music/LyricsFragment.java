/*
 * Dialog that shows lyrics for a search term taken from its arguments. onCreateView inflates the
 * layout and builds a listener that fills the title and body views on each LyricsFinderAsync
 * callback. It then starts the lookup at once, so the view is returned before any result arrives.
 * onDestroyView clears the keep-screen-on flag of the host window.
 */
package com.lorbevo.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class LyricsFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for the fragment
        final View view = inflater.inflate(R.layout.creatinganyceasebytesarmva, container, false);

        String search = null;
        // The argument key is itself an EncryptedStrings resource. Without arguments, search stays
        // null and is still passed to the lookup.
        if (getArguments() != null) search = getArguments().getString(EncryptedStrings.get(App.appContext, R.string.ConventionallyReadonlyWillPulseGraham));

        final TextView lyricsTitle = view.findViewById(R.id.gateyoungcolleaguedictionarysole);
        final TextView lyricsText = view.findViewById(R.id.oppositeeventsdevelopmentalmosthighlevel);

        LyricsFinderAsync.LyricsFinderAsyncListener lyricsFinderAsyncListener = new LyricsFinderAsync.LyricsFinderAsyncListener() {
            @Override
            public void onLyricsLoading() {
                // The loading and not-found states show centered placeholder texts from
                // EncryptedStrings, while fetched lyrics are start-aligned.
                lyricsTitle.setText(EncryptedStrings.get(lyricsText.getContext(), R.string.SendtopackageConstlikeFishforDoc));
                lyricsText.setText(EncryptedStrings.get(lyricsText.getContext(), R.string.IrrelevantClockwiseJInternatillnessfulnessExpirationCall));
                lyricsText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            @Override
            public void onLyricsFetched(String lyrics, String title) {
                lyricsTitle.setText(title);
                lyricsText.setText(lyrics);
                lyricsText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }

            @Override
            public void onLyricsNotFound() {
                lyricsTitle.setText(EncryptedStrings.get(lyricsText.getContext(), R.string.NoTypingEmpiricalModuliWorkloadsTyping));
                lyricsText.setText(EncryptedStrings.get(lyricsText.getContext(), R.string.TheTypedicalKnownHowePlt));
                lyricsText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        };

        LyricsFinderAsync lf = new LyricsFinderAsync(lyricsFinderAsyncListener);
        lf.execute(search);

        // Padding is in raw pixels, with extra space below the text.
        view.setPadding(10, 10, 10, 20);
        return view;
    }

    @Override
    public void onDestroyView() {
        // disable KEEP_SCREEN_ON
        if (getActivity() != null) {
            // Clears any keep-screen-on flag on the host window once the view is torn down.
            // getActivity() is checked first because the fragment may already be detached.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }
}
