/*
 * Switches the camera mode when a toggle changes. A checked toggle builds a configuration update
 * whose selector picks only CameraMode.Enabled, an unchecked one picks only CameraMode.Disabled,
 * and the update is applied to the activity's camera at once.
 */
package com.telvoto.certiphoto;

import android.widget.CompoundButton;

import cameraconfig.ConfigUpdate;
import cameramode.CameraMode;
import io.fotoapparat.selector.SelectorsKt;

final class CameraToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_CameraView activity;
    CameraToggleListener(Activity_CameraView activity) { this.activity = activity; }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ConfigUpdate.Builder builder = new ConfigUpdate.Builder();
        builder.setSelector(isChecked ? SelectorsKt.single(CameraMode.Enabled.INSTANCE) : SelectorsKt.single(CameraMode.Disabled.INSTANCE));
        activity.camera.updateConfiguration(builder.build());
    }
}
