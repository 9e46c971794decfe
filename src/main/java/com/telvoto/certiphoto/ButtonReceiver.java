/*
 * Cancels the notification whose id arrives in the "notificationId" extra; a missing extra gives
 * 0, so notification 0 is cancelled.
 */
package com.telvoto.certiphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class ButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final int notificationId = intent.getIntExtra("notificationId", 0);
		NotificationManagerCompat.from(context.getApplicationContext()).cancel(notificationId);
	}
}
