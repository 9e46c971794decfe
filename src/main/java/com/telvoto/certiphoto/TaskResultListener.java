package com.telvoto.certiphoto;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

// Push token and integrity results for the launcher: the token is saved, the integrity token is sent to the server.
final class TaskResultListener implements OnCompleteListener<String>, OnSuccessListener<IntegrityTokenResponse> {
    final MainActivity activity;

    TaskResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        MainActivity.handlePushTokenResult(activity, task);
    }

    @Override
    public void onSuccess(IntegrityTokenResponse response) {
        activity.new IntegrityCheckTask(response.token()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
