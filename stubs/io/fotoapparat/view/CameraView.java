// Stand-in for the camera library's preview view: shows the frames the camera device draws, taps become focal requests.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import io.fotoapparat.hardware.metering.FocalRequest;
import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

/**
 * This is an ImageView that handles taps itself. The library's CameraView wraps a TextureView and
 * leaves taps to FocusView.
 */
public class CameraView extends ImageView implements CameraRenderer, FocalPointSelector {
  private Resolution previewResolution;
  private Function1 focalPointListener;

  public CameraView(Context context) {
    super(context);
  }

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setPreviewResolution(Resolution resolution) {
    previewResolution = resolution;
  }

  @Override
  public ImageView getPreview() {
    return this;
  }

  @Override
  public void setFocalPointListener(Function1 listener) {
    focalPointListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && focalPointListener != null && previewResolution != null && getWidth() > 0 && getHeight() > 0) {
      focalPointListener.invoke(new FocalRequest(event.getX() * previewResolution.width / getWidth(), event.getY() * previewResolution.height / getHeight()));
    }
    return true;
  }
}
