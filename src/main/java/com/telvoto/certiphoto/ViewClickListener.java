package com.telvoto.certiphoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// Kind 0: the sign-up screen's help button opens the terms of use.
final class ViewClickListener implements View.OnClickListener {
    final Activity activity;
    final int kind;

    ViewClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.startActivity(new Intent(activity, Activity_CGU.class).setPackage("com.telvoto.certiphoto"));
            activity.overridePendingTransition(0, 0);
        }
    }
}
