/*
 * Subclasses put their click logic in onDebouncedClick; onClick records the uptime of every click
 * per view and forwards the click only when the previous click on that view is older than the
 * interval.
 */
package app.callbacks;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

// Forwards a click only when the same view was not clicked within intervalMillis.
public abstract class DebouncedClickListener implements View.OnClickListener {
    private final long intervalMillis;
    /**
     * Keyed weakly by view, so a view no longer referenced elsewhere can be collected along with
     * its entry.
     */
    private WeakHashMap lastClickTimes;

    public abstract void onDebouncedClick(View view);

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.lastClickTimes = new WeakHashMap();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Long lastClickTime = (Long) this.lastClickTimes.get(view);
        // uptimeMillis is monotonic and is not affected by wall-clock changes.
        long uptimeMillis = SystemClock.uptimeMillis();
        // Stored before the check, so even suppressed clicks restart the window: with 500 ms, taps
        // at 0, 400 and 800 ms fire only the first.
        this.lastClickTimes.put(view, Long.valueOf(uptimeMillis));
        // A first click on a view always passes; a gap exactly equal to the interval is still
        // suppressed.
        if (lastClickTime == null || uptimeMillis - lastClickTime.longValue() > this.intervalMillis) {
            onDebouncedClick(view);
        }
    }
}
