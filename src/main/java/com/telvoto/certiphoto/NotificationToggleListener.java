/*
 * Reacts to the notification switch on the settings screen. Each change tints the switch's thumb
 * and track, shows a toast and stores the new state under the notification preference. When
 * checked, thumb and track share one colour. When unchecked, they get two different colours.
 */
package com.telvoto.certiphoto;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.callbacks.ToastHelper;
import widgets.ToggleSwitch;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity_Settings.NotificationClickListener owner;
    public final ToggleSwitch switchView;

    public NotificationToggleListener(Activity_Settings.NotificationClickListener owner, ToggleSwitch switchView) {
        this.owner = owner;
        this.switchView = switchView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        Activity_Settings outer = owner.outer;
        final SharedPreferences.Editor editor = outer.prefs.edit();
        SwitchCompat toggle = this.switchView;
        if (checked) {
            // Any exception while tinting is ignored, so the toast and the preference write still
            // happen.
            try {
                // MULTIPLY blends the colour with the drawable's own pixels instead of replacing
                // them.
                toggle.getThumbDrawable().setColorFilter(Color.argb(255, 253, 153, 0), PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(Color.argb(255, 253, 153, 0), PorterDuff.Mode.MULTIPLY);
            } catch (Exception ignored) {}
            ToastHelper.showToastOnMainThread(outer.getApplicationContext(), outer.getString(2131755489));
            editor.putBoolean("notification", true);
        } else {
            try {
                toggle.getThumbDrawable().setColorFilter(Color.argb(255, 236, 236, 236), PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(Color.argb(255, 0, 0, 0), PorterDuff.Mode.MULTIPLY);
            } catch (Exception ignored) {}
            ToastHelper.showToastOnMainThread(outer.getApplicationContext(), outer.getString(2131755488));
            editor.putBoolean("notification", false);
        }
        // A single apply serves both branches; the write happens asynchronously and does not block
        // the click.
        editor.apply();
    }
}
