/*
 * Backs the certificate list: each row shows a thumbnail, date, place and comment, and taps on the
 * delete icon, info icon, thumbnail or detail area go to listeners that open dialogs and start
 * background tasks. The constructor records the files directory and starts thumbnail loading,
 * which uses local PNGs or queues ThumbnailLoader downloads that redraw the list when they finish.
 * Server calls for info, delete, file download and thumbnails run as AsyncTasks whose request maps
 * draw credentials from shared preferences, and their onPostExecute steps report through toasts,
 * showAlert or a newly started activity. Dialogs are not shown once the hosting
 * Activity_MesCertificats is destroyed, and the context is cast to that type wherever this is
 * checked.
 */
package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;
import preferences.PreferencesProvider;
import network.ApiClient;
import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertificateAdapter extends BaseAdapter implements View.OnClickListener {
  public static final int UNSET=0;
    /**
     * The hosting activity. The casts to Activity_MesCertificats elsewhere hold because the
     * constructor only accepts that type.
     */
    Context context;
    /**
     * DeleteClickListener and InfoClickListener read entries from this list by position when a row
     * is bound. The constructor stores the caller's list itself, not a copy.
     */
    List<PhotoData> certificates;
    /**
     * Absolute path of the app files directory, set once in the constructor; local thumbnail paths
     * are built under it.
     */
    private String filesDir = null;
    private ApiClient api = new ApiClient();

    /**
     * Thumbnail loading starts here, so the first getView already sees placeholder or local
     * bitmaps. The list arrives as a raw ArrayList and is read as PhotoData entries.
     */
    CertificateAdapter(Activity_MesCertificats context, ArrayList certificates) {
        this.context = context;
        this.certificates = certificates;
        this.filesDir = context.getFilesDir().getAbsolutePath();
        loadThumbnails();
    }

    /**
     * Shows a warning dialog whose single button opens the main menu. The isDestroyed check avoids
     * showing a dialog over a finished activity, and a RuntimeException from show is swallowed, so
     * a task result that arrives late does not end in an exception.
     */
    public final void showAlert(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.warning);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.t323), (dialogInterface, i) -> {
            Intent intent = new Intent(context, Activity_MenuPrincipal.class)
                    .setPackage("com.telvoto.certiphoto");
            context.startActivity(intent);
        });
        try {
            if (!((Activity_MesCertificats) context).isDestroyed()) {
                alertDialogBuilder.show();
            }
        } catch (RuntimeException e) {
            // Ignore
        }
    }

    @Override
    public int getCount() {
        return certificates.size();
    }

    @Override
    public Object getItem(int i) {
        return certificates.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to the same certificate only while the
        // list order stays unchanged.
        return i;
    }

    @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Binds row i. When the list recycles convertView from another row, every text, tag and
        // listener is set again, so no value from the old row survives. Returns null if no
        // inflater service is available.
        PhotoData photo = certificates.get(i);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return null;
            convertView = inflater.inflate(R.layout.activity_certificat, viewGroup, false);
        }
        convertView.setBackgroundColor(Color.parseColor((i % 2 == 0) ? "#F2F2F2" : "#D8D8D8")); // Zebra row colors
        ((ImageView) convertView.findViewById(R.id.picture)).setImageBitmap(photo.getBitmap());
        ((TextView) convertView.findViewById(R.id.label)).setText(photo.getDate());
        ((TextView) convertView.findViewById(R.id.label)).setGravity(Gravity.START);
        ((TextView) convertView.findViewById(R.id.description)).setText(photo.getPlace());
        ((TextView) convertView.findViewById(R.id.description)).setGravity(Gravity.START);
        ((TextView) convertView.findViewById(R.id.location)).setText(photo.getComment());
        ((TextView) convertView.findViewById(R.id.location)).setGravity(Gravity.START);
        // Delete
        ImageView deleteImage = convertView.findViewById(R.id.delete);
        // The tag holds the position, but DeleteClickListener captures the PhotoData itself when
        // the row is bound.
        deleteImage.setTag(i);
        deleteImage.setOnClickListener(new DeleteClickListener(this, i));
        // Info
        ImageView info = convertView.findViewById(R.id.info);
        info.setTag(i);
        // The anonymous listener's instance initializer copies this row's PhotoData into its photo
        // field when the row is bound.
        info.setOnClickListener(new PhotoSubmitterListener() {
            {
                photo = certificates.get(i);
            }

            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder;
                String msg;
                final SharedPreferences prefs = PreferencesProvider.getPreferences(context);

                // The message combines the certificate id with the stored email, or with [?] if no
                // email was saved.
                msg = context.getString(R.string.t1369, photo.getCertificateId() , prefs.getString("email", "[?]"));
                // Build AlertDialog...
                alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(context.getString(R.string.t1308));
                alertDialogBuilder.setIcon(R.drawable.certiphoto64x64);
                alertDialogBuilder.setMessage(msg);
                // positive
                alertDialogBuilder.setPositiveButton(R.string.t070, new NavigationClickListener(1,this));
                // negative
                alertDialogBuilder.setNegativeButton(R.string.t0164, new DismissListener());
                // show
                try {
                    // Same destroyed-activity guard as showAlert; any exception from show is
                    // ignored.
                    if (!((Activity_MesCertificats) context).isDestroyed())
                        alertDialogBuilder.show();
                } catch (Exception ignored) {
                }
            }
        });
        // open picture
        final View photoInfo = convertView.findViewById(R.id.photo_info);
        ImageView img = convertView.findViewById(R.id.picture);
        // A tap on the thumbnail replays a tap on photo_info, so both open the same
        // InfoClickListener dialog that is wired below.
        img.setOnClickListener(new ForwardClickListener(photoInfo));
        // Go to details
        photoInfo.setTag(i);
        // Like the delete listener, InfoClickListener captures the entry at position i now.
        photoInfo.setOnClickListener(new InfoClickListener(this,i));

        return convertView;
    }

    /** The info listener, which NavigationClickListener kind 1 reaches back through. */
    abstract class PhotoSubmitterListener implements View.OnClickListener {
        /**
         * Explicit handle on the enclosing adapter, for code that only holds this listener.
         */
        final CertificateAdapter outer = CertificateAdapter.this;
        /**
         * Each anonymous subclass sets this in its initializer to the certificate of its row.
         */
        PhotoData photo;
    }

    public final void refresh() {
        // Only entries whose bitmap is still null are reached. Entries that received the
        // placeholder in an earlier pass keep it until a ThumbnailLoader replaces it.
        loadThumbnails();
    }

  @Override
  public void onClick(View view) {
    }

    /**
     * For each certificate without a bitmap: set the placeholder, then use the local PNG named
     * after the certificate id if it decodes, otherwise fetch it from the server. Downloads run one at a
     * time on the serial executor.
     */
    private void loadThumbnails() {
        String thumbnailPath = "";
        // Default thumbnail until the real one is available
        Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), 2131230911);

        for (PhotoData certificate: certificates) {
            // Entries that already hold a bitmap are skipped, so repeated calls do not start new
            // downloads for them.
            if (certificate.getBitmap() == null) {
                certificate.setBitmap(placeholder);
                // Try to load from local file
                thumbnailPath = StringUtils.buildFilePath(new StringBuilder().append(filesDir).append(File.separator), certificate.getCertificateId(), ".png");
                // The path is filesDir/<certificate id>.png. ThumbnailLoader writes to the same
                // path, so a thumbnail downloaded once is read locally on a later pass.
                File thumbnail = new File(thumbnailPath);
                // An empty file counts as missing. A file that exists but fails to decode also
                // leads to a download into the same path.
                if ((thumbnail.exists()) && (thumbnail.length() !=0)) {
                    // Set bitmap
                    Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath);
                    if (bmp != null) {
                        certificate.setBitmap(bmp);
                    } else {
                        // Fallback - load from internet
                        ThumbnailLoader task = new ThumbnailLoader(certificate);
                        // SERIAL_EXECUTOR runs its tasks one after another and is shared with
                        // other work queued on it, such as the delete started by
                        // ConfirmDeleteListener.
                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                } else {
                    // Load from internet
                    ThumbnailLoader task = new ThumbnailLoader(certificate);
                    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                 }
            }
        }
    } /* loadThumbnails */

    /**
     * Asks the server about one certificate while a non-cancelable progress dialog is shown, then
     * reports the success code: 1 and 3 give toasts, 15 gives a specific alert, and any other
     * value gives an alert quoting the code.
     */
    final class CertificateInfoTask extends AsyncTask<String, Void, JSONObject> {
        SharedPreferences prefs;
        ProgressDialog progress;
        HashMap<String, String> mydata;
        String certid = "";

        CertificateInfoTask(String certid) {
            prefs = PreferencesProvider.getPreferences(context);
            progress = new ProgressDialog(context);
            mydata = new HashMap<>();
            this.certid = certid;
        }

        @Override
        // in a worker thread
        protected JSONObject doInBackground(String... params) {
            // The request map carries the stored email, userid and decoded mdp, the DeviceUtils
            // values, the certificate id and the UI language.
            mydata.put("email", prefs.getString("email", ""));
            mydata.put("userid", prefs.getString("userid", ""));
            mydata.put("mdp", DeviceUtils.xorBase64Decode(prefs.getString("mdp", "")));
            mydata.put("imei", DeviceUtils.zeroCode);
            mydata.put("certid", certid);
            mydata.put("lang",context.getResources().getString(R.string.lang));
            mydata.put("secint", DeviceUtils.serialNumber);
            // Call remote Web service
            return api.makeHttpRequest(DeviceUtils.randomSalt + "gc?u=" + prefs.getString("email","[]") + "?c=" + certid, mydata, 0);
        } /* doInBackground  */

        @Override
        // in the UI thread
        protected void onPostExecute(JSONObject result) {
            // This value is kept when the reply has no integer success field, so such a reply ends
            // in the default alert showing 32.
            int response = 32;

            // The dialog may not be showing, because onPreExecute skips show for a destroyed
            // activity.
            if ((progress != null) && progress.isShowing()) {
                progress.dismiss();
            }
            if (result != null) {
                try {
                    response = result.getInt("success");
                } catch (JSONException ignored) {
                }
                switch (response) {
                    case 1:
                        ToastHelper.showToastOnMainThread(context, context.getString(R.string.t113));
                        break;
                    case 3:
                        ToastHelper.showToastOnMainThread(context, context.getString(R.string.t115));
                        break;
                    case 15:
                        showAlert(context.getString(R.string.t0154),context.getString(R.string.t0102));
                        break;
                    default:
                        showAlert(context.getString(R.string.t0154), context.getString(R.string.t0424, response));
                        break;
                }
            } else {
                // A null result gives a toast built with 48 instead of a dialog.
                ToastHelper.showToastOnMainThread(context, context.getString(R.string.t0123, 48));
            }
        } /* onPostExecute */

        // UI initialisations to do before starting the asynchronous task
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Wheel is spinning...
            this.progress.setMessage(context.getString(R.string.t0383));
            this.progress.setCancelable(false); // Non interruptible
            // Show is skipped for a destroyed activity, which is why onPostExecute checks
            // isShowing before dismissing.
            if (!((Activity_MesCertificats) context).isDestroyed())
                this.progress.show();
        } /* onPreExecute */
    } /* class CertificateInfoTask */

    /**
     * Deletes one certificate on the server. On success it lowers the stored certificate count and
     * starts a new activity; it does not remove the row from this adapter's list.
     */
    final class CertificateDeleteTask extends AsyncTask<String, Void, JSONObject> {
        SharedPreferences prefs;
        ProgressDialog progress;
        HashMap<String, String> mydata;
        String certid = "";

        CertificateDeleteTask(String certid) {
            prefs = PreferencesProvider.getPreferences(context);
            progress = new ProgressDialog(context);
            mydata = new HashMap<>();
            this.certid = certid;
        }

        @Override
        // in a worker thread
        protected JSONObject doInBackground(String... params) {
            // Read params from preferences
            mydata.put("email", prefs.getString("email", ""));
            // These are the same credential and device fields as the info request, without the
            // language.
            mydata.put("userid", prefs.getString("userid", ""));
            mydata.put("mdp", DeviceUtils.xorBase64Decode(prefs.getString("mdp", "")));
            mydata.put("imei", DeviceUtils.zeroCode);
            mydata.put("certid", certid);
            mydata.put("secint", DeviceUtils.serialNumber);

            // Call remote Web service
            return api.makeHttpRequest(DeviceUtils.randomSalt + "rc?u=" + prefs.getString("email","[]"), mydata, 0);
        } /* doInBackground  */

        @Override
        // in the UI thread
        protected void onPostExecute(JSONObject result) {
            // This default is kept when the reply has no integer success field, and that reply
            // then reaches the failure alert showing 5.
            int response = 5;
            SharedPreferences.Editor editor;

            // The constructor always creates progress, so only isShowing needs checking here.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (result != null) {
                try {
                    response = result.getInt("success");
                } catch (JSONException ignored) {
                }

                if (response == 1) {
                    ToastHelper.showToastOnMainThread(context, context.getString(R.string.t385, certid)); // Certificate deleted
                    // update number of certificates
                    editor = prefs.edit();
                    int nbcert = prefs.getInt("nbcert", 0);
                    // The count never goes below zero: 3 becomes 2, 1 becomes 0, and 0 stays 0.
                    if (nbcert > 0) nbcert--;
                    editor.putInt("nbcert", nbcert);
                    editor.apply();
                    // Navigate to list of certificates
                    Intent intent;
                    // If certificates remain, the list activity is started again; at zero the user
                    // goes to the main menu. For example, a count of 1 drops to 0 and leads to the
                    // main menu.
                    if (nbcert > 0) {
                        intent = new Intent(context, Activity_MesCertificats.class)
                                .setPackage("com.telvoto.certiphoto");
                    } else {
                        intent = new Intent(context, Activity_MenuPrincipal.class)
                                .setPackage("com.telvoto.certiphoto");
                    }
                    context.startActivity(intent);
                } else {
                    // Any code other than 1 shows an alert with that code and the fixed value 16.
                    showAlert(context.getString(R.string.t0154), context.getString(R.string.t0434, response, "16"));
                }
            } else {
                // A null result gives a toast built with 46.
                ToastHelper.showToastOnMainThread(context, context.getString(R.string.t0123, 46));
            }
        } /* onPostExecute */

        // UI initialisations to do before starting the asynchronous task
        @Override
        protected void onPreExecute() {
            // Wheel is spinning...
            this.progress.setMessage(context.getString(R.string.t429, certid)); // Delete certificat...
            this.progress.setCancelable(false); // Non interruptible
            if (!((Activity_MesCertificats) context).isDestroyed())
                this.progress.show();
        } /* onPreExecute */
    } /* class CertificateDeleteTask */

  /**
   * Fetches a certificate file as jpg or pdf into the files directory, or reuses one already
   * there, then opens the matching viewer activity. onPreExecute must run first, because it sets
   * filePath and decides needdownload, and doInBackground reads both.
   */
  public final class CertificateDownloader extends AsyncTask<String, Void, Integer> {
        ProgressDialog progressDialog;
        String filePath = "";
        String filesDir;
        String certId;
        String bytes;
        String type;
        SharedPreferences prefs;
        /**
         * onPreExecute clears this when the target file exists; doInBackground then skips the
         * request and reports 1.
         */
        Boolean needdownload = true;

        CertificateDownloader(String certId, String bytes, String type) {
            this.certId = certId;
            this.bytes = bytes;
            this.type = type;
            prefs = PreferencesProvider.getPreferences(context);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Stays 128 when a download is needed but the type is neither jpg nor pdf, so
            // onPostExecute shows the failure toast ending in [128].
            int status = 128;
            if (needdownload) {
                HashMap<String, String> mydata = new HashMap<>();
                mydata.put("email", prefs.getString("email", ""));
                mydata.put("userid", prefs.getString("userid", ""));
                mydata.put("mdp", DeviceUtils.xorBase64Decode(prefs.getString("mdp", "")));
                mydata.put("sb", bytes);
                mydata.put("lang", context.getResources().getString(R.string.lang));
                mydata.put("secint", DeviceUtils.serialNumber);
                mydata.put("certid", certId);
                mydata.put("type", type);
                // Call remote Web service
                if ((type.equals("jpg")) || (type.equals("pdf"))) {
                    // The query names the user, the certificate and the type, and the file goes to
                    // filePath. The value downloadFile returns becomes the status.
                    status = ApiClient.downloadFile(DeviceUtils.randomSalt + "gf?u=" + prefs.getString("email", "[]")
                            + "&c=" + certId
                            + "&t=" + type, filePath, mydata);
                }
            } else status = 1; // if file already exists
            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // progressDialog is null when the file was already present, because onPreExecute only
            // creates it before a download.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) { }
            }
            // Status 1 opens the viewer for the type, with the id and bytes as extras. A file that
            // already exists under another type also yields 1 and ends in the t0464 toast.
            if (status == 1) {
                Intent intent;
                Bundle b;
                if (type.equals("jpg")) {
                    // View picture...
                    intent = new Intent(context, Activity_PhotoView.class)
                            .setPackage("com.telvoto.certiphoto");
                    b = new Bundle();
                    b.putString("pictureID", certId);
                } else if (type.equals("pdf")) {
                    // ...or view PDF
                    intent = new Intent(context , Activity_PDFView.class)
                            .setPackage("com.telvoto.certiphoto");
                    b = new Bundle();
                    b.putString("certificateID", certId);
                } else {
                    ToastHelper.showToastOnMainThread(context, context.getString(R.string.t0464, type));
                    return;
                }
                b.putString("bytes", bytes);
                intent.putExtras(b);
                context.startActivity(intent);
            } else if (status == -2) {
                ToastHelper.showToastOnMainThread(context, context.getString(R.string.t601));
            } else  {
                ToastHelper.showToastOnMainThread(context, context.getString(R.string.t0461)+ " " + "[" + status + "]");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            filesDir = context.getFilesDir().getAbsolutePath();
            // For example, certId AB12 and type pdf give <files dir>/AB12.pdf.
            filePath = filesDir + File.separator + certId +  "." + type;
            // Check if already downloaded
            File f = new File(filePath);
            // An existing file of any length counts as downloaded, unlike loadThumbnails, which
            // treats an empty file as missing.
            if (f.exists()) {
                needdownload = false;
            } else {
                this.progressDialog = new ProgressDialog(context);
                // The progress message depends on the type, with a generic message for any other
                // type.
                if (type.equals("pdf"))
                    this.progressDialog.setMessage(context.getString(R.string.t0403));
                else if (type.equals("jpg"))
                    this.progressDialog.setMessage(context.getString(R.string.t0404));
                else
                    this.progressDialog.setMessage(context.getString(R.string.t0402));
                this.progressDialog.setCancelable(false); // Non interruptible
                if (!((Activity_MesCertificats) context).isDestroyed())
                    this.progressDialog.show();
            }
        }
    } /* CertificateDownloader */

    /**
     * Async task in charge of loading thumbnails
     */
    private final class ThumbnailLoader extends AsyncTask<Void, Void, Object> {
        PhotoData certificate;
        String certid = "";
        /**
         * Same filesDir/<id>.png path that loadThumbnails checks.
         */
        String filepath;
        // Remote API params
        HashMap<String, String> mydata;
        SharedPreferences prefs;

        ThumbnailLoader(PhotoData cert) {
            this.certificate = cert;
            prefs = PreferencesProvider.getPreferences(context);
        }

        @Override
        protected void onPreExecute() {
            // The certificate id is also the file name.
            certid = certificate.getCertificateId();
            // Computed on the UI thread before the download starts, so doInBackground and
            // onPostExecute use the same path.
            filepath = StringUtils.buildFilePath(new StringBuilder().append(filesDir).append(File.separator), certificate.getCertificateId(), ".png");
        }

        @Override
        protected Object doInBackground(Void... unit) {
            // Call remote Web service
            mydata = new HashMap<>();
            // Only userid, certid, the thumb type and secint go in the map. Unlike the other
            // requests, email and mdp are not in the map, although the email is part of the query.
            mydata.put("userid", prefs.getString("userid", ""));
            mydata.put("certid", certid);
            String type = "thumb";
            mydata.put("type", type);
            mydata.put("secint", DeviceUtils.serialNumber);

            // The int status from downloadFile is boxed into the Object this task returns.
            return ApiClient.downloadFile(DeviceUtils.randomSalt + "gf?u=" + prefs.getString("email","[]") + "&c=" + certid, filepath, mydata);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unboxes the status. Any value other than 1 leaves the placeholder in place and skips
            // the redraw.
            int result_int = (int) result;
            if (result_int == 1) {
                Bitmap bmp = null;
                try {
                    // If the downloaded file does not decode, the bad64x64 drawable is used
                    // instead. The entry's bitmap changes only if one of the two decodes.
                    bmp= BitmapFactory.decodeFile(filepath);
                } catch (Exception e) {
                    // Do nothing
                }
                if ((bmp != null) ||(
                   (bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bad64x64))!= null)) {
                    certificate.setBitmap(bmp);
                }
                // Redraws the list so that getView picks up the new bitmap for this entry.
                notifyDataSetChanged();
            }
        }
    }

} /* class CertificateAdapter  */
