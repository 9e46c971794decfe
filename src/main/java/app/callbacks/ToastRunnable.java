/*
 * Runnable that shows a short toast (duration 0 is Toast.LENGTH_SHORT) with the stored context and
 * message, meant to run on the main thread.
 */
package app.callbacks;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Context context;

    public final String message;

    public ToastRunnable(Context context, String message) {

        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, 0).show();
    }

}
