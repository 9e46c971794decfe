/*
 * Handles the two photo preview buttons by a kind code. Kind 0 accepts the photo and moves on to
 * the declaration recap; any other kind queues a 90 degree rotation.
 */
package com.telvoto.certiphoto;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

public final class PhotoPreviewClickListener implements View.OnClickListener {
    // Listener generique pour tous les boutons necessitant un ecouteur d'action
    public final int kind; public final Activity_PhotoPreview activity;
    public PhotoPreviewClickListener(Activity_PhotoPreview activity, int kind) { this.kind = kind; this.activity = activity; }
    @Override public final void onClick(View v) { switch(kind) {
        case 0: { // Validation photo
            activity.startActivity(new Intent(activity, Activity_RecapDeclaration.class).setPackage("com.example.certiphoto"));
            activity.overridePendingTransition(0, 0);
            // Finishing the preview removes it from the back stack, so pressing back on the recap
            // does not return to it.
            activity.finish();
            break;
        } default: { // Tourner : rotation a droite
            activity.new RotatePictureTask(90)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }}
}
