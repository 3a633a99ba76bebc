/*
 * Broadcast receiver that pauses the given ExoPlayer when the system reports that audio is
 * becoming noisy. It shows a short toast first, and acts only if playback is set to play;
 * otherwise the broadcast is ignored.
 */
package com.lorbevo.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

public class ChicagoOntoUltrabookLadingThermal extends BroadcastReceiver {

    public final ExoPlayer player;

    public ChicagoOntoUltrabookLadingThermal(ExoPlayer player) {
        this.player = player;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The identity check matches the interned literal, the equals fallback catches an equal
        // string held in another object, and the null guard covers intents without an action.
        boolean bool =
                action == "android.media.AUDIO_BECOMING_NOISY" ||
                        (action != null && action.equals("android.media.AUDIO_BECOMING_NOISY"));
        if (bool) {
            Player player = this.player;
            // A receiver built with a null player ignores the broadcast.
            if (player != null) {
                if (player.getPlayWhenReady()) {
                    Toast.makeText(
                        context,
                        DocumentaImagePentiumAddingJournal.get(context, R.string.ClassicSuzanneDramaticallyDesktops),
                        Toast.LENGTH_SHORT
                    ).show();
                    this.player.setPlayWhenReady(false);
                }
            }
        }
    }
}
