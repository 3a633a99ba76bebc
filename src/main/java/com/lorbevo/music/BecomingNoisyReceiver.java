/*
 * Pauses the given ExoPlayer when Android broadcasts that audio is about to become noisy, such as
 * when headphones are unplugged, and shows a short warning toast just before pausing.
 */
package com.lorbevo.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;

import j$.util.Objects;

public class BecomingNoisyReceiver extends BroadcastReceiver {

    private final ExoPlayer player;

    BecomingNoisyReceiver(ExoPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), "android.media.AUDIO_BECOMING_NOISY")) {
            // Acts only while playback is requested, so a paused or missing player gets neither
            // the toast nor a second pause.
            if (player != null && player.getPlayWhenReady()) {
                Toast.makeText(context,
                        StringResolver.resolve(context, R.string.audio_becoming_noisy_warning),
                        Toast.LENGTH_SHORT)
                        .show();
                player.setPlayWhenReady(false);
            }
        }
    }
}
