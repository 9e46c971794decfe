/*
 * Shows a zoomable preview of the photo held in the shared DeviceUtils.cachedBitmap, in the
 * language picked by the stored "langue" preference. onCreate applies that locale before inflating
 * the layout and wires the four buttons. If no bitmap is cached, it shows a non-cancelable dialog
 * that leads back to the menu. Otherwise it starts an inactivity timer and a background
 * RotatePictureTask, which rotates the bitmap, writes it back to cachedBitmap and displays it.
 * onDestroy cancels the timer and dismisses whichever dialog is still showing.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;

import app.callbacks.ActivityClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.ToastHelper;

import com.ortiz.touchview.TouchImageView;

import java.util.Locale;

import preferences.PreferencesProvider;

public class Activity_PhotoPreview extends Activity{

	/**
	 * Rotation value that means no turn; RotatePictureTask returns the cached bitmap untouched
	 * when its rotation equals this.
	 */
	public static final int NONE=0;
	/**
	 * Idle time before TimeoutTimer sends the user back to the main menu; 60 becomes 60 * 1000L =
	 * 60000 ms in onCreate.
	 */
	int timeoutSeconds =60;

	/**
	 * Builds the delete confirmation for the given preview and stores it in confirmDialog so
	 * onDestroy can dismiss it later. The "yes" label is placed on the negative button with
	 * NavigationClickListener code 4, and the "no" label on the positive button with
	 * MultiDialogClickListener code 6, so each handler follows the label it sits under.
	 */
	public static void showConfirmDialog(Activity_PhotoPreview activity_PhotoPreview) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity_PhotoPreview);
		builder.setIcon(2131230876);
		builder.setTitle(activity_PhotoPreview.getString(R.string.zero_photo_msg_title));
		builder.setMessage(activity_PhotoPreview.getString(R.string.preview_delete));
		builder.setNegativeButton(activity_PhotoPreview.getString(R.string.yes), new NavigationClickListener(4, activity_PhotoPreview));
		builder.setPositiveButton(activity_PhotoPreview.getString(R.string.no), new MultiDialogClickListener(6));
		activity_PhotoPreview.confirmDialog = builder.create();
		try {
			// Skips showing on a destroyed activity; if show still throws, the catch below
			// dismisses the dialog in case it got partly attached.
			if (!activity_PhotoPreview.isDestroyed()) {
				activity_PhotoPreview.confirmDialog.show();
			}
		} catch (Exception ee) {
			if (activity_PhotoPreview.confirmDialog != null) {
				if (activity_PhotoPreview.confirmDialog.isShowing()) {
					try {
						activity_PhotoPreview.confirmDialog.dismiss();
					} catch (Exception edw) {
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the cancel button, so both paths run the same
		// ActivityClickListener code 3.
		findViewById(R.id.btn_photo_preview_cancel).performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferencesProvider.getPreferences(getApplicationContext());

		// A missing preference yields "", which falls through to the en-US branch.
		String langue = prefs.getString("langue","");

		// The match ignores case, so "FR" or "Fr" also select French; any value other than fr or
		// it gives en-US.
		if (langue.equalsIgnoreCase("fr")) {
			Locale locale = new Locale("fr", "FR");
			Locale.setDefault(locale);
		} else if (langue.equalsIgnoreCase("it")) {
			Locale locale = new Locale("it", "IT");
			Locale.setDefault(locale);
		} else {
			Locale locale = new Locale("en", "US");
			Locale.setDefault(locale);
		}

		// Pushes the new default locale into the resource configuration; this must happen before
		// setContentView so the inflated layout and later getString calls use the chosen language.
		Locale locale        = Locale.getDefault();
		Resources res        = getResources();
		DisplayMetrics dm    = res.getDisplayMetrics();
		Configuration conf   = res.getConfiguration();
		conf.setLocale(locale);
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.activity_photo_preview);
		// Each button gets its own listener class and code: share is PhotoPreviewClickListener 0,
		// cancel is ActivityClickListener 3, rotate ccw is ButtonActionListener 3, rotate cw is
		// PhotoPreviewClickListener 1.
		findViewById(R.id.btn_photo_preview_share).setOnClickListener(new PhotoPreviewClickListener(this,0));
		findViewById(R.id.btn_photo_preview_cancel).setOnClickListener(new ActivityClickListener(this, 3));
		findViewById(R.id.btn_photo_preview_rotate_ccw).setOnClickListener(new ButtonActionListener(this,3));
		findViewById(R.id.btn_photo_preview_rotate_cw).setOnClickListener(new PhotoPreviewClickListener(this,1));

		// cachedBitmap is static state filled outside this activity; null means there is nothing
		// to preview, so neither the timer nor the task is started.
		if (DeviceUtils.cachedBitmap==null) {

			String msg = getString(R.string.photo_missing_, 186);
			String title = getString(R.string.connexion_failed);


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the only way out is the OK button, whose ReturnToMenuListener
			// takes the user back.
			builder.setCancelable(false);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(getString(R.string.ok), new ReturnToMenuListener(this));
			missingDataDialog = builder.create();
			try {
				if (!isDestroyed()) {
					missingDataDialog.show();
				}
			} catch (Exception ee) {
				if (missingDataDialog != null) {
					if (missingDataDialog.isShowing()) {
						try {
							missingDataDialog.dismiss();
						} catch (Exception edw) {
						}
					}
				}
			}
		} else {
			// The 1000L literal makes the multiplication long, e.g. 60 seconds gives 60000 ms.
			countDownTimer = new TimeoutTimer( ( timeoutSeconds * 1000L ));
			countDownTimer.start();
			// Rotates by the opposite of DeviceUtils.rotationDegrees, so a stored 90 gives -90 and
			// a stored 0 leaves the bitmap as is. The serial executor queues it behind any other
			// AsyncTask on that executor.
			final RotatePictureTask rotatePictureTask = new RotatePictureTask(-DeviceUtils.rotationDegrees);
			rotatePictureTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, onFinish could still fire after the screen is gone and launch the menu.
		if(countDownTimer!=null) {
			countDownTimer.cancel();
		}
		// Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
		// window.
		if (confirmDialog !=null) {
			if(confirmDialog.isShowing()) {
				try {
					confirmDialog.dismiss();
				} catch (Exception ignored) {
				}
			}
		}
		if (missingDataDialog !=null) {
			if(missingDataDialog.isShowing()) {
				try {
					missingDataDialog.dismiss();
				} catch (Exception ignored) {
				}
			}
		}

		super.onDestroy();
	}

	/**
	 * Kept as fields so onDestroy can reach the dialogs created in showConfirmDialog and onCreate.
	 */
	AlertDialog confirmDialog,missingDataDialog;

	/**
	 * Stays null when no bitmap was cached, hence the null check in onDestroy.
	 */
	private TimeoutTimer countDownTimer;

	// Returns to the main menu once the preview has been left idle too long
	private final class TimeoutTimer extends CountDownTimer {
		TimeoutTimer( long milli ) {
			// Ticks every 1000 ms, but onTick does nothing; only onFinish acts.
			super(milli, 1000);
		}
		@Override
		public void onFinish() {
			// On expiry, shows a toast, opens the main menu with no transition animation and
			// finishes this preview.
			ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.inactivity_timeout));
			startActivity(new Intent(Activity_PhotoPreview.this, Activity_MenuPrincipal.class).setPackage("com.example.idpictures"));
			overridePendingTransition(0, 0);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Rotates the cached bitmap off the main thread, keeping the buttons disabled while it runs.
	 */
	final class RotatePictureTask extends AsyncTask<Void,Void,Bitmap> {
		int rotation;

		/**
		 * Holds either the rotated copy or, if rotation failed, the original bitmap.
		 */
		Bitmap rotated;

		RotatePictureTask(int rot) {
			rotation = rot;
		}

		@Override
		protected Bitmap doInBackground(Void...params) {

			// cachedBitmap is static and read again here because it can change between onCreate
			// and this background run.
			if (DeviceUtils.cachedBitmap!=null) {

				// A rotation of 0 returns the same bitmap object, so no copy is made.
				if (rotation != NONE) {
					Matrix matrix = new Matrix();
					matrix.postRotate(rotation);
					try {
						// Creates a new filtered bitmap through the matrix; for plus or minus 90
						// degrees the width and height swap, e.g. 600x800 becomes 800x600.
						rotated = Bitmap.createBitmap(DeviceUtils.cachedBitmap, 0, 0, DeviceUtils.cachedBitmap.getWidth(), DeviceUtils.cachedBitmap.getHeight(), matrix, true);
					} catch (Exception iae) {
						ToastHelper.showToastOnMainThread(getApplicationContext(), "Error rotating picture");
						rotated = DeviceUtils.cachedBitmap;
					}

					return rotated;
				} else {
					return DeviceUtils.cachedBitmap;
				}
			} else {
				// The null return leads onPostExecute to show the err_pict_ toast instead of an
				// image.
				ToastHelper.showToastOnMainThread(getApplicationContext(), "Error : picture has null value");
			}
			return null;
		}

		/**
		 * Blocks all four buttons and shows the spinner so cancel or rotate can't fire while the
		 * bitmap is being replaced.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.btn_photo_preview_share).setClickable(false);
			findViewById(R.id.btn_photo_preview_cancel).setClickable(false);
			findViewById(R.id.btn_photo_preview_rotate_ccw).setClickable(false);
			findViewById(R.id.btn_photo_preview_rotate_cw).setClickable(false);
			findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(Bitmap result) {

			findViewById(R.id.btn_photo_preview_share).setClickable(true);
			findViewById(R.id.btn_photo_preview_cancel).setClickable(true);
			findViewById(R.id.btn_photo_preview_rotate_ccw).setClickable(true);
			findViewById(R.id.btn_photo_preview_rotate_cw).setClickable(true);
			findViewById(R.id.progressBar5).setVisibility(View.GONE);
			// The result replaces the shared cachedBitmap, so later actions use the rotated image.
			// Zoom is reset to 1 and the buttons become visible only once an image is shown.
			if(result!=null) {
				DeviceUtils.cachedBitmap = result;
				final TouchImageView tiv = findViewById(R.id.img_preview_photo);
				tiv.setImageBitmap(DeviceUtils.cachedBitmap);
				tiv.setZoom(1f);
				findViewById(R.id.btn_photo_preview_share).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_photo_preview_cancel).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_photo_preview_rotate_ccw).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_photo_preview_rotate_cw).setVisibility(View.VISIBLE);
			} else {
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.err_pict_));
			}
		}
	}
}
