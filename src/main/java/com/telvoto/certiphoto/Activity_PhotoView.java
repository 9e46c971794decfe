/*
 * Opens a stored JPEG from the app's files directory, named by the "pictureID" intent extra, and
 * lets the user share it. onCreate rebuilds the path from that id and rejects any file whose
 * canonical path falls outside the files directory. It also finishes when the id is empty or the
 * file is missing, and deletes the file when it cannot be decoded. The share button passes the
 * same file through a FileProvider URI, together with a text link built from the id and the
 * "bytes" extra.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import text.StringUtils;
import text.PathBuilder;

public class Activity_PhotoView extends Activity {
	/**
	 * Set to null when the containment check fails, which makes actionPhotoShare return at once.
	 */
	File pictureFile;
	/**
	 * Both default to "" when the intent carries no extras.
	 */
	String pictureId ="", pictureBytes = "";

	public void actionPhotoShare(View v) {

		if(pictureFile==null) {
			return;
		}

		Uri photoURI=null;

		try {
			// The authority is the package name plus ".provider"; if the file is not covered by
			// that provider this throws, the toast is shown and photoURI stays null.
			photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", pictureFile);
		} catch (Exception ifexc) {

			ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.path_err_, 1));
		}
		if (photoURI != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// Grants read access on the URI to every package with an activity that resolves
			// ACTION_SEND, since the chooser target is not known in advance.
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			String lang = getResources().getString(R.string.app_lang);
			// Id and bytes are lower-cased and trimmed before being joined into the link, e.g. "
			// AB12" becomes "ab12".
			String shareUrl = "https://share.example/e?id=" + pictureId.toLowerCase().trim() + "&" + pictureBytes.toLowerCase().trim() + "&o=app";
			// An empty app_lang resource leaves the hl parameter off the link.
			if(!"".equals(lang)) {
				shareUrl += "&hl=" + lang.toLowerCase();
			}
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, pictureId));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg, shareUrl));
			shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_chooser_msg)));
		} else {
			ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.path_err));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		// Taps within 1000 ms of each other count once, so a double tap opens only one chooser.
		findViewById(R.id.btn_photo_share).setOnClickListener(new DebouncedClickListener(1000) {
			@Override
			public void onDebouncedClick(View v) {
				actionPhotoShare(v);
			}
		});
		Bitmap bmp;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			pictureId = extras.getString("pictureID","");
			pictureBytes = extras.getString("bytes","");
		}

		// The path is built from the files directory, a separator, pictureId and ".jpg".
		final String path = StringUtils.buildFilePath(PathBuilder.create(getApplicationContext().getFilesDir().getAbsolutePath()).append(File.separator), pictureId, ".jpg");
		pictureFile = new File(path);
		// Rejects ids that resolve elsewhere, such as one holding "../"; pictureFile is nulled so
		// no later share can use it.
		if (!isInsideFolder(pictureFile, getApplicationContext().getFilesDir())) {
			ToastHelper.showToastOnMainThread(getApplicationContext(),"Fichier photo absent : "+pictureFile.toString());
			pictureFile = null;
			finish();
			return;
		}
		// An empty id points at a file literally named ".jpg", so it is refused even if such a
		// file exists.
		if(pictureId.isEmpty() || !pictureFile.exists()) {
			ToastHelper.showToastOnMainThread(getApplicationContext(),"Fichier photo absent : "+pictureFile.toString());
			finish();
			return;
		}

		bmp = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());

		final TouchImageView tiv = findViewById(R.id.imageView);
		// If decoding fails or the view is absent, the unreadable file is deleted and the screen
		// closes.
		if (bmp!=null && tiv!=null) {
			tiv.setImageBitmap(bmp);
			tiv.setZoom(1f);
		} else {
			ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.file_abs_,pictureFile.toString()));

			DeviceUtils.deleteFile(path);
			finish();
		}
	}


	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
	 * the base so that "/data/files2/a.jpg" does not pass for base "/data/files". The folder
	 * itself is not counted as inside it, and an IOException returns false.
	 */
	private static boolean isInsideFolder(File file, File folder) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
