/*
 * Dialog button handler that opens the store page for this app's package, reached through the
 * activity of the LoginTask that built the dialog. It searches the activities able to view the
 * store URL for one in a specific package and launches it explicitly. If none is found or the
 * start fails, it falls back to an implicit view of the same URL.
 */
package com.telvoto.certiphoto;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.callbacks.DeviceUtils;

import java.util.List;

final class StoreRedirectListener implements DialogInterface.OnClickListener {
    final MainActivity.LoginTask loginTask;

    StoreRedirectListener(MainActivity.LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = this.loginTask.getActivity();
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtils.xorBase64Decode("") + packageName)).setPackage("com.example.certiphoto");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Lists the activities able to handle the view intent; the loop starts the first one from
        // the wanted package.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        boolean started = false;
        try {
            for (ResolveInfo info : list) {
                if (info.activityInfo.applicationInfo.packageName.equals(DeviceUtils.xorBase64Decode(""))) {
                    ActivityInfo activityInfo = info.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // New task, reset if needed and clear top, so the store opens in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    started = true;
                    break;
                }
            }
        } catch (Exception ignored) {}
        // A failing start leaves started false, so the fallback below is tried.
        if (started) return;
        // Implicit view intent with no package, so the system picks any handler.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceUtils.xorBase64Decode("") + packageName)));
    }
}
