package com.telvoto.certiphoto;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.callbacks.DeviceUtils;

import java.util.List;

final class OpenAppStoreListener implements DialogInterface.OnClickListener {
	private final Activity_MenuPrincipal activity;

	OpenAppStoreListener(Activity_MenuPrincipal activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		boolean isMarketInstalled = false;
		Context context = activity;

		String buyUri = "";
		String bntAppName  = "";
		String packageName = context.getApplicationContext().getPackageName();

		Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtils.rot13(buyUri)+packageName)).setPackage("com.telvoto.certiphoto");
		List<ResolveInfo> list = context.getApplicationContext().getPackageManager().queryIntentActivities(goMarket, 0);

		try {
			for (final ResolveInfo info : list) {
				if (info.activityInfo.applicationInfo.packageName.equals(DeviceUtils.rot13(bntAppName))) {
					final ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
					goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					goMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					goMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goMarket.setComponent(comp);
					context.startActivity(goMarket);
					isMarketInstalled = true;
					break;
				}
			}
		} catch (Exception e) {}

		if (!isMarketInstalled) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtils.rot13(buyUri)+packageName)));
		}
	}}
