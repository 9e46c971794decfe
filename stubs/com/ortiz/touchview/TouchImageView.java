// Stand-in for the TouchImageView library: an ImageView that setZoom scales.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
  public TouchImageView(Context context) {
    super(context);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Scales the whole view; the library zooms the image within it.
   */
  public void setZoom(float scale) {
    setScaleX(scale);
    setScaleY(scale);
  }
}
