package app.callbacks;

import android.media.MediaPlayer;

import com.telvoto.certiphoto.Activity_RecapDeclaration;

/**
 * Frees the media player once playback completes.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {


    public MediaCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // This value is read but not used.
        int NONE0 = Activity_RecapDeclaration.zero;
        if (mediaPlayer != null) {
            // Resetting before releasing means the player cannot be reused after this call.
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
}
