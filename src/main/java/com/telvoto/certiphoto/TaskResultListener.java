package com.telvoto.certiphoto;

import android.os.AsyncTask;

// Push token and integrity results for the launcher: the token is saved, the integrity token is sent to the server.
final class TaskResultListener implements c1.i_2.CompleteListener<String>, c1.i_2.SuccessListener<v1.e_2> {
    final MainActivity activity;

    TaskResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(c1.i_2<String> task) {
        MainActivity.handlePushTokenResult(activity, task);
    }

    @Override
    public void onSuccess(v1.e_2 response) {
        activity.new IntegrityCheckTask(response.a()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
