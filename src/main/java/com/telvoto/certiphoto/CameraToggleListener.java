package com.telvoto.certiphoto;

import android.widget.CompoundButton;

import cameraconfig.ConfigUpdate;
import cameramode.CameraMode;
import selectors.Selectors;

/**
 * Switches the camera mode between enabled and disabled to match the toggle state.
 */
final class CameraToggleListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_CameraView activity;
    CameraToggleListener(Activity_CameraView activity) { this.activity = activity; }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ConfigUpdate.Builder builder = new ConfigUpdate.Builder();
        builder.setSelector(isChecked ? Selectors.of(CameraMode.Enabled.INSTANCE) : Selectors.of(CameraMode.Disabled.INSTANCE));
        activity.camera.updateConfiguration(builder.build());
    }
}
