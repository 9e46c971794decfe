/*
 * Frees a MediaPlayer when playback completes: reset clears its state, release frees its
 * resources, and the player must not be used afterwards.
 */
package app.callbacks;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {


    public MediaCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
}
