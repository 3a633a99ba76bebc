/*
 * Pauses an ExoPlayer when the system reports that audio output is about to become noisy, and
 * shows a short toast.
 */
package com.lorbevo.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;

public class NoisyAudioReceiver extends BroadcastReceiver {
    public final ExoPlayer player;

    public NoisyAudioReceiver(ExoPlayer player) {
        this.player = player;
    }

    @Override
    @SuppressWarnings("StringEquality")
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Compares by identity first and falls back to equals; a null action matches neither test
        // and is ignored.
        if (action == AudioManager.ACTION_AUDIO_BECOMING_NOISY || (action != null && action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))) {
            // Acts only while playback is requested, so a broadcast received while already paused
            // shows no toast.
            if (player != null && player.getPlayWhenReady()) {
                Toast.makeText(context, EncryptedStrings.get(context, R.string.audio_becoming_noisy_message), Toast.LENGTH_SHORT).show();
                // Pause playback:
                player.setPlayWhenReady(false);
            }
        }
    }
}
