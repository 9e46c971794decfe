package com.telvoto.certiphoto;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import app.callbacks.ActivityClickListener;
import app.callbacks.CameraResultCallback;
import app.callbacks.DeviceUtils;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.result.BitmapPhoto;

public class Activity_CameraView extends Activity {

	Fotoapparat camera;

	// Leaving the camera without a photo: the menu is told with RESULT_OK.
	public static void onButtonClick(Activity_CameraView activity) {
		activity.setResult(RESULT_OK);
		activity.finish();
	}

	public static void handleCameraButtonClick(Activity_CameraView activity) {
		activity.camera.takePicture(new CameraResultCallback(activity));
	}

	// The photo goes to the preview, which the menu opens on RESULT_CANCELED and turns back by the rotation.
	public static void onCameraResult(Activity_CameraView activity, BitmapPhoto result) {
		DeviceUtils.cachedBitmap = result.bitmap;
		DeviceUtils.rotationDegrees = result.rotationDegrees;
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_view);
		camera = new Fotoapparat(this, findViewById(R.id.cameraView));
		findViewById(R.id.btn_camera_close).setOnClickListener(new ActivityClickListener(this, 0));
		findViewById(R.id.capture).setOnClickListener(new ButtonActionListener(this, 1));
		((SeekBar) findViewById(R.id.zoomSeekBar)).setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
		((CompoundButton) findViewById(R.id.toggle_camera)).setOnCheckedChangeListener(new CameraToggleListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		camera.start();
	}

	@Override
	protected void onStop() {
		camera.stop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		findViewById(R.id.btn_camera_close).performClick();
	}
}
