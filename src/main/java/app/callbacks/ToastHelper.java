/*
 * Shows a toast from any thread by posting a ToastRunnable to a Handler on the main looper; a null
 * context is ignored and posting errors are dropped.
 */
package app.callbacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ToastHelper {

    public static void showToastOnMainThread(Context context, String message) {

        if (context == null) {
            return;
        } else {

            try {

                (new Handler(Looper.getMainLooper())).post((Runnable) (new ToastRunnable
                        (context, message)));

            } catch (Exception exception) {
            }
        }
    }
}
