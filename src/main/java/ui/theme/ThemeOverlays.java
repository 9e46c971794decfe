package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public final class ThemeOverlays {
  private static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
  private static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

  // Wraps the context with the materialThemeOverlay from attrs unless it already carries it;
  // android:theme (or else app:theme) from attrs is applied on top of the overlay.
  public static final Context wrapThemeOverlay(Context themedContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    boolean overlayContextIsThemeOverlay;
    TypedArray overlayArray = themedContext.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    int themeOverlayResourceId = overlayArray.getResourceId(0, 0);
    // A TypedArray must be recycled exactly once and not read afterwards, so the id is copied out
    // first.
    overlayArray.recycle();
    // A wrapper that already carries this overlay is reused, so the same overlay is not stacked
    // again on every call.
    if (!(themedContext instanceof ContextThemeWrapper) || ((ContextThemeWrapper) themedContext).getThemeResId() != themeOverlayResourceId) {
      overlayContextIsThemeOverlay = false;
    } else {
      overlayContextIsThemeOverlay = true;
    }
    Context context = themedContext;
    // A resource id of 0 means no overlay is set.
    if (themeOverlayResourceId == 0 || overlayContextIsThemeOverlay) {
      return context;
    }
    ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, themeOverlayResourceId);
    // Read from the unwrapped context, so the attrs resolve the same way as before the overlay.
    TypedArray ta = themedContext.obtainStyledAttributes(attrs, themeAttrs);
    int themeResourceId = ta.getResourceId(0, 0);
    int appThemeResourceId = ta.getResourceId(1, 0);
    ta.recycle();
    // Index 0 wins over index 1 (R.attr.theme) when both are set.
    int theme = themeResourceId != 0 ? themeResourceId : appThemeResourceId;
    if (theme != 0) {
      // force=true lets the theme's values override those the overlay already set.
      wrappedContext.getTheme().applyStyle(theme, true);
    }
    return wrappedContext;
  }
}
