/*
 * Carries out one of four player steps on the main thread after a PlaybackService worker thread
 * has finished loading an online item; kind chooses the step. Kinds 0 and 2 load the shared
 * ConcatenatingMediaSource into the shared player, prepare, start it and clear pending
 * cancellations, while kinds 1 and 3 stop the player and remove its items after a failed load.
 */
package com.lorbevo.music;

public final class PlayerCommandRunnable implements Runnable {
    /**
     * 0 and 1 are the success and failure steps for online audio, 2 and 3 for online video. The
     * instances hold no state beyond kind, so these shared ones are posted again and again.
     */
    public static final PlayerCommandRunnable INSTANCE_0 = new PlayerCommandRunnable(0);
    public static final PlayerCommandRunnable INSTANCE_1 = new PlayerCommandRunnable(1);
    public static final PlayerCommandRunnable INSTANCE_2 = new PlayerCommandRunnable(2);
    public static final PlayerCommandRunnable INSTANCE_3 = new PlayerCommandRunnable(3);

    private final int kind;

    public PlayerCommandRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                try {
                    PlaybackService.player.setMediaSource(PlaybackService.concatenatingMediaSource);
                    PlaybackService.player.prepare();
                    PlaybackService.player.setPlayWhenReady(true);
                    // Cleared once a source is prepared, so cancel entries left from any earlier
                    // play id are dropped.
                    PlaybackService.cancelLoadingId.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // The online audio branch already set playWhenReady to false before loading, so
                // stopping and clearing are enough here.
                PlaybackService.player.stop();
                PlaybackService.player.clearMediaItems();
                break;
            case 2:
                PlaybackService.player.setMediaSource(PlaybackService.concatenatingMediaSource);
                PlaybackService.player.prepare();
                PlaybackService.player.setPlayWhenReady(true);
                PlaybackService.cancelLoadingId.clear();
                break;
            case 3:
                // playWhenReady was set for the video, so it is dropped first; the listener then
                // releases both locks.
                PlaybackService.player.setPlayWhenReady(false);
                PlaybackService.player.stop();
                PlaybackService.player.clearMediaItems();
                break;
        }
    }
}
