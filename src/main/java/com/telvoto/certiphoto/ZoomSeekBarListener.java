/*
 * Maps the seek bar position to a camera zoom between 0 and 1 on every change: with a maximum of
 * 100, progress 25 gives 0.25. The float cast keeps the division from truncating to 0.
 */
package com.telvoto.certiphoto;

import android.widget.SeekBar;

import app.callbacks.SeekBarChangeAdapter;

final class ZoomSeekBarListener extends SeekBarChangeAdapter {
    final Activity_CameraView activity;
    ZoomSeekBarListener(Activity_CameraView activity) { super(); this.activity = activity;}
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float zoomFactor = (float) progress / seekBar.getMax();
        activity.camera.setZoom(zoomFactor);
    }
}
