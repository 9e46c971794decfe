/*
 * Routes dialog button clicks on the declaration recap screen by a kind code set at construction.
 * Kind 0 aborts to the menu, 1 reopens the comment dialog, 2 skips the location, 3 starts the
 * upload, and any other kind cancels with a location error. The clicked button index is ignored.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.os.AsyncTask;

public final class DeclarationClickListener implements DialogInterface.OnClickListener {
    // Listener generique pour tous les boutons necessitant un ecouteur d'action
    public final int kind; public final Activity_RecapDeclaration activity;
    public DeclarationClickListener(Activity_RecapDeclaration activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override public final void onClick(DialogInterface dialog, int which) { switch(kind) {
        case 0: {
            Activity_RecapDeclaration.abortAndGoToMenu(activity);
            break;
        } case 2: {
            Activity_RecapDeclaration.skipLocation(activity);
            break;
        } case 3: {
            // The new task is stored in activity.uploadTask before it starts, so the activity
            // holds the running upload; the serial executor runs it after any task queued earlier.
            activity.uploadTask = activity.new UploadTask();
            activity.uploadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            break;
        } case 1: {
            Activity_RecapDeclaration.reopenCommentDialog(activity);
            break;
        } default: {
            Activity_RecapDeclaration.cancelWithLocationError(activity);
        }
     }}
}
