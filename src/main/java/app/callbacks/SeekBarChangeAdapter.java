/*
 * Base SeekBar listener whose start and stop tracking callbacks are final, so subclasses implement
 * only onProgressChanged.
 */
package app.callbacks;

import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

public abstract class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Kotlin's check throws NullPointerException on a null seekBar.
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

}
