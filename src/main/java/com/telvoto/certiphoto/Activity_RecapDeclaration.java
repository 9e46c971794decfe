/*
 * Runs one photo-certification declaration from a captured bitmap to a server upload, moving
 * through a fixed chain of asynchronous steps. onCreate opens the comment dialog and starts
 * PhotoSaveTask, which saves and encodes the photo; its success starts TimeSyncTask, whose success
 * either starts a 60-second LocationCountdownTimer or skips location, and an accepted fix starts
 * AddressLookupTask. Five readiness flags (timeSynced, commentReady, photoReady, locationSet,
 * locationDone) are combined in updateSubmitState to show the submit button. submitCertificate
 * copies the gathered values into fields and starts SubmitTask; a success code there starts
 * UploadTask, which streams the encoded photo over a pinned HTTPS connection. Public static
 * helpers take the activity as an argument so that dialog and click listener classes can reach its
 * private state and dialogs.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.http.X509TrustManagerExtensions;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.callbacks.ActivityClickListener;
import app.callbacks.ActivityDialogClickListener;
import app.callbacks.Base64Encoder;
import app.callbacks.ConnexionDialogClickListener;
import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.DigestHelper;
import app.callbacks.EditorActionListener;
import app.callbacks.MediaCompletionListener;
import app.callbacks.MultiActionClickListener;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.RecapActionListener;
import app.callbacks.RecapDialogListener;
import app.callbacks.ToastHelper;
import network.ApiClient;
import preferences.PreferencesProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_RecapDeclaration extends Activity {
    static {
        // Loads the native library behind getAperture when the class is first initialised, so it
        // is in place before any SubmitTask calls that method; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("aperture");
    }

    /**
     * The accepted fix is held in static fields, so it is shared by every instance of this
     * activity. onTick copies it from DeviceUtils, and submitCertificate, AddressLookupTask,
     * useCoordinates and onAddressChosen read it; a latitude or longitude of 0.0 is treated as no
     * position.
     */
    private static double latitude;
    private static double longitude;
    private static double altitude;
    private static int measuredAccuracy;
    /**
     * Largest accepted fix accuracy, read from the gps_accuracy preference in onCreate with
     * DeviceUtils.minAccuracy as the default; onTick accepts a fix only when
     * DeviceUtils.fixAccuracy is less than or equal to this value.
     */
    private static int accuracy;
    private static String locationSource = "";
    /**
     * Starting value for both progress bars and for the first progress text of SubmitTask and
     * UploadTask.
     */
    public static final int zero = 0;
    /**
     * encodedPhoto, photoSizeKb and photoHash are filled by PhotoSaveTask.doInBackground on a
     * worker thread. They are read later by submitCertificate, SubmitTask and UploadTask, which
     * only run after PhotoSaveTask has returned 1.
     */
    private String encodedPhoto;
    private String photoSizeKb;
    private String photoHash;
    /**
     * Each dialog is kept in a field so the next show can dismiss the previous one of the same
     * kind, and so onDestroy can dismiss all of them before the window goes away.
     */
    AlertDialog commentDialog;
    AlertDialog invalidCommentDialog;
    AlertDialog missingCompanyDialog;
    AlertDialog errorDialog;
    AlertDialog locationDialog;
    AlertDialog alertDialog;
    AlertDialog infoDialog;
    AlertDialog developerModeDialog;
    AlertDialog serverErrorDialog;
    AlertDialog retryDialog;
    AlertDialog backDialog;
    /**
     * Set from the message of a successful SubmitTask response; UploadTask needs it to be exactly
     * 16 characters, puts it in the URL and the body, and the success broadcast sends it as the
     * Certificate extra.
     */
    private String certificateId;
    private Button submitButton;
    SharedPreferences prefs;
    /**
     * Kept so the cancel paths and onDestroy can stop a running upload with cancel(true).
     */
    UploadTask uploadTask;
    /**
     * Upload attempt counter sent as the count field. onCreate sets it to 1 and each
     * showServerError adds 1 before a retry.
     */
    int certCount;
    private final ApiClient api = new ApiClient();
    /**
     * Set only by forceComment. In the DeviceUtils.enabled branch of submitCertificate it changes
     * the comment text that is sent.
     */
    private boolean forcedComment = false;
    private String serverTime = "";
    /**
     * Both default to none and are sent in every upload body. showServerError replaces them with
     * values taken from the failed upload response, so a retry reports what went wrong before.
     */
    private String lrCode = "none";
    private String extraData = "none";
    /**
     * These strings are assembled on the main thread by submitCertificate before SubmitTask
     * starts, and SubmitTask only reads them from its worker thread.
     */
    private String secureToken = "";
    private String timestamp = "";
    private String position = "";
    private String address = "";
    private String encryptedPayload = "";
    private String comment = "";
    private String hashedId = "";
    private String imei = "";
    private String deviceInfo = "";
    private String androidVersion = "";
    private String gpsAccuracy = "";
    private String ntpServer = "";
    private String providerName = "";
    private String attitude = "";
    private String signal = "";
    /**
     * Set when submitCertificate passes its checks. From then on onBackPressed only shows a toast,
     * so the user cannot leave while a submission is in progress.
     */
    boolean submitted = false;
    ProgressBar progressBar = null;
    TextView progressText = null;
    ImageView progressIcon = null;
    /**
     * The readiness flags that updateSubmitState and submitCertificate require to all be true.
     * Each one is set by a different step: the time sync, the comment, the photo save, the
     * location choice and the location search.
     */
    private boolean timeSynced = false;
    private boolean locationDone = false;
    private boolean locationSet = false;
    private boolean photoReady = false;
    private boolean commentReady = false;
    /**
     * The four address lines come from a successful AddressLookupTask response and are offered as
     * choices by showAddressChoices.
     */
    String displayTime = "";
    String addressLine0 = "";
    String addressLine1 = "";
    String addressLine2 = "";
    String addressLine3 = "";
    /**
     * Whenever the timer is cancelled the code also sets locationTimeout, and onTick and onFinish
     * return early while it is set. This keeps a stopped search from writing to the location row
     * or opening the timeout dialog.
     */
    private LocationCountdownTimer locationTimer = null;
    private boolean locationTimeout = false;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected final void onCreate(Bundle savedInstanceState) {
        // The number after this call is reset to 1 on every creation, so a new declaration starts
        // counting upload attempts again.
        super.onCreate(savedInstanceState);
        certCount = 1;
        overridePendingTransition(2130772001, 2130772004);
        setContentView(2131492905);
        CoordinatorLayout coordinatorLayout = findViewById(2131296416);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // All reads below, and those in the tasks, go through this one preferences instance.
        prefs = PreferencesProvider.getPreferences(getApplicationContext());
        progressBar = findViewById(2131296647);
        progressText = findViewById(2131296648);
        progressIcon = findViewById(2131296816);
        // If any of the credential preferences is empty, the alert dialog opens; it also marks the
        // status icons as failed and stops the location service. onCreate does not return here, so
        // the remaining setup still runs underneath the dialog.
        if (prefs.getString("email", "").isEmpty() || prefs.getString("userid", "").isEmpty() || prefs.getString("authid", "").isEmpty() || prefs.getString("", "").isEmpty())
            showAlertDialog(getString(2131755220), getString(2131755465));
        if (DeviceUtils.enabled) findViewById(2131296393).setVisibility(View.GONE);
        // The device id is computed once and cached in a static field. If it stays empty,
        // submitCertificate later rejects the submission with error code 5.
        if (DeviceUtils.zeroCode.isEmpty()) DeviceUtils.zeroCode = DeviceUtils.getDeviceId(getApplicationContext());
        accuracy = prefs.getInt("gps_accuracy", DeviceUtils.minAccuracy);
        // A prefilled comment is applied before the dialog is built, so showCommentDialog opens
        // with that text. setComment may already mark the comment ready at this point.
        if (!DeviceUtils.linkComment.isEmpty()) {
            DeviceUtils.cachedText1 = DeviceUtils.linkComment;
            setComment(DeviceUtils.cachedText1);
        }
        ((TextView) findViewById(2131296792)).setText(2131755061);
        ((ImageView) findViewById(2131296513)).setImageResource(2131230891);
        // The comment dialog is always shown on creation; setComment closes it once a comment is
        // accepted.
        showCommentDialog();
        findViewById(2131296790).setOnClickListener(new ButtonActionListener(this, 4));
        // photoReady is still false on a new instance, so the photo task starts here. The serial
        // executor runs this task and the follow-up tasks one after another.
        if (!photoReady) new PhotoSaveTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        submitButton = findViewById(2131296356);
        // The button stays hidden and is only shown by updateSubmitState once all five readiness
        // flags are true.
        submitButton.setVisibility(View.INVISIBLE);
        // A new number from generateLuhnNumber is made only when none is cached; submitCertificate
        // needs this value to be exactly 24 characters long.
        if (DeviceUtils.serialNumber.isEmpty()) DeviceUtils.serialNumber = DeviceUtils.generateLuhnNumber();
        if (!DeviceUtils.isNetworkConnected(getApplicationContext())) showFailureDialog(getString(2131755524), getString(2131755042));
        // Taps that come within 1000 ms of a handled tap are ignored by the debouncing listener,
        // so a double tap cannot start two submissions.
        submitButton.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public final void onDebouncedClick(View v) {
                submitCertificate();
            }
        });
        findViewById(2131296799).setOnClickListener(new ActionClickListener(2, this));
        findViewById(2131296792).setOnClickListener(new ActivityClickListener(this, 4));
        // The location service starts only when it is not already running and cell info exists or
        // DeviceUtils.enabled is set. startService throws IllegalStateException when the system
        // forbids starting a service from the background, and that case is reported with a toast.
        if (!isServiceRunning() && (!DeviceUtils.cellInfo.isEmpty() || DeviceUtils.enabled)) {
            try {
                startService(new Intent(this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
            } catch (IllegalStateException failure) {
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755278));
            }
        }
    }

    /**
     * The developer-mode check comes first, and when it blocks (and opens its dialog) the button
     * is left exactly as it was. Otherwise the button is shown and clickable only when all five
     * flags are true, and hidden and unclickable in every other case.
     */
    private void updateSubmitState() {
        if (isDeveloperModeBlocked()) {
            ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755211));
            return;
        }
        boolean ready = timeSynced && commentReady && photoReady && locationSet && locationDone;
        if (ready) {
            ((ImageView) findViewById(2131296517)).setImageResource(2131230841);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setClickable(true);
        } else {
            submitButton.setVisibility(View.INVISIBLE);
            submitButton.setClickable(false);
        }
    }

    /**
     * Any earlier comment dialog is dismissed first, so only one is ever open. The dialog is built
     * around an EditText that holds the cached comment and accepts at most 99 characters. The
     * dialog cannot be cancelled, so the user has to leave it through one of its buttons or
     * through the editor action listener.
     */
    private void showCommentDialog() {
        dismissDialog(commentDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String company = prefs.getString("company", "");
        builder.setTitle(getString(2131755044));
        if (!company.isEmpty()) builder.setMessage(getString(2131755045));
        builder.setCancelable(false);
        final EditText comment = new EditText(this);
        comment.setSingleLine(false);
        comment.setInputType(InputType.TYPE_CLASS_TEXT);
        comment.setText(DeviceUtils.cachedText1);
        comment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        comment.setLayoutParams(layoutParams);
        builder.setView(comment);
        builder.setNegativeButton(getString(2131755525), new AccuracyDialogClickListener(this, comment, 1));
        builder.setPositiveButton(getString(2131755500), new CodeDialogClickListener(this, comment, 1));
        commentDialog = builder.create();
        showDialog(commentDialog);
        comment.requestFocus();
        // Keeps the soft keyboard open for the comment field; a window that is missing or has
        // already gone is ignored.
        try {
            if (commentDialog != null && commentDialog.getWindow() != null)
                commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (NullPointerException ignored) {
        }
        comment.setOnEditorActionListener(new EditorActionListener(this, comment));
    }

    /**
     * Shows a dialog that cannot be cancelled, with the given message, and replaces any error
     * dialog that is already showing. The location timeout, the developer-mode stop and the
     * address lookup errors all report through this method.
     */
    private void showErrorDialog(String extra) {
        dismissDialog(errorDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(2131230884);
        builder.setTitle(getString(2131755062));
        builder.setMessage(extra);
        builder.setPositiveButton(getString(2131755509), new DeclarationClickListener(this, 2));
        builder.setNegativeButton(getString(2131755473), new RecapActionListener(this, 1));
        errorDialog = builder.create();
        showDialog(errorDialog);
    }

    /**
     * Plays a bundled sound resource. An exception thrown from start() is swallowed, so a playback
     * failure never stops the dialog flow that called this method.
     */
    private void playSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), 2131689474);
        mediaPlayer.setOnCompletionListener(new MediaCompletionListener());
        try {
            mediaPlayer.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing. Exceptions are swallowed because the
     * window may already be gone while the activity is shutting down.
     */
    private static void dismissDialog(AlertDialog dialog) {
        if (dialog != null) if (dialog.isShowing()) try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false unless all three hold: DeviceUtils.enabled is off, a stored integer preference
     * is not 1, and the system developer-options setting is 1. When it returns true it also builds
     * and shows a new dialog on every call, which is why onTick cancels the timer right after a
     * true result.
     */
    private boolean isDeveloperModeBlocked() {
        if (!(!DeviceUtils.enabled && prefs.getInt("", 0) != 1
                && Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1)) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(2131755062));
        builder.setIcon(2131230884);
        builder.setMessage(getString(2131755211));
        builder.setPositiveButton(getString(2131755511), new RecapActionListener(this, 0));
        builder.setNegativeButton(getString(2131755086), new MultiDialogClickListener(7));
        developerModeDialog = builder.create();
        showDialog(developerModeDialog);
        return true;
    }

    /**
     * Looks through the running services for one whose class name equals ServiceLOC; it returns
     * false when the ActivityManager service is not available.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                if (ServiceLOC.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * Opens the main menu activity without a transition animation and finishes this one, so back
     * navigation cannot return to a half-finished declaration.
     */
    private void goToMenu() {
        Intent intent = new Intent(this, Activity_MenuPrincipal.class);
        startActivity(intent.setPackage("com.telvoto.certiphoto"));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Showing a dialog on a destroyed activity throws, so the dialog is shown only while the
     * activity is alive. If show() fails, the dialog is dismissed so it does not hang around half
     * attached.
     */
    private void showDialog(AlertDialog dialog) {
        try {
            if (!isDestroyed()) dialog.show();
        } catch (Exception ignored) {
            dismissDialog(dialog);
        }
    }

    /**
     * Returns true only when the upper-cased input contains each of four fixed substrings. This
     * result decides commentReady in the DeviceUtils.enabled branch of setComment, and it is
     * checked again for restricted accounts in submitCertificate.
     */
    private static boolean isValidComment(String input) {
        return input.toUpperCase().contains("") && input.toUpperCase().contains("") && input.toUpperCase().contains("")
                && input.toUpperCase().contains("");
    }

    /**
     * This method and the two below it are static entry points, so listener classes that only hold
     * the activity can reopen the comment dialog or leave the screen.
     */
    public static void reopenCommentDialog(Activity_RecapDeclaration activity) {
        activity.showCommentDialog();
    }

    public static void closeAlertAndGoToMenu(Activity_RecapDeclaration activity) {
        dismissDialog(activity.alertDialog);
        activity.goToMenu();
    }

    public static void editComment(Activity_RecapDeclaration activity) {
        activity.showCommentDialog();
    }

    /**
     * showAddressChoices always puts the keep-coordinates label as the last choice. For example,
     * with three address lines the list has size 4, so which 3 keeps the coordinates and which 0
     * to 2 pick an address. An index past the end changes nothing, and the dialog is dismissed in
     * every case.
     */
    public static void onAddressChosen(Activity_RecapDeclaration activity, List<String> choices, String[] items, DialogInterface dialog, int which) {
        if (which <= choices.size() - 1) {
            if (which == choices.size() - 1) {
                // last entry: keep the raw coordinates instead of an address
                ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230841);
                ((TextView) activity.findViewById(2131296799))
                        .setText(activity.getString(2131755329, latitude, longitude, "GPS", measuredAccuracy));
                // An empty address means the declaration carries only the coordinates.
                activity.address = "";
                activity.updateSubmitState();
            } else {
                // The list is copied into the items array, which showAddressChoices sized to match
                // it, and the selected entry is read from there.
                String chosen = choices.toArray(items)[which];
                activity.findViewById(2131296799).setClickable(true);
                ((TextView) activity.findViewById(2131296799))
                        .setText(activity.getString(2131755254, chosen, "GPS", measuredAccuracy));
                ((TextView) activity.findViewById(2131296799))
                        .setTextColor(ContextCompat.getColor(activity.getApplicationContext(), 2131099697));
                ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230841);
                // Choosing an address sets locationSet; locationDone was already set when the fix
                // was accepted in onTick.
                activity.address = chosen;
                activity.locationSet = true;
            }
        }
        dialog.dismiss();
    }

    /**
     * Accepts the text typed into the comment dialog through setComment, which checks it, shows it
     * and updates the submit button.
     */
    public static void validateComment(Activity_RecapDeclaration activity, EditText text) {
        activity.setComment(text.getText().toString());
    }

    /**
     * Shows a help dialog about location that cannot be cancelled, and keeps it in infoDialog so
     * onDestroy can dismiss it.
     */
    public static void showLocationHelpDialog(Activity_RecapDeclaration activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getString(2131755324));
        builder.setIcon(2131230964);
        builder.setMessage(activity.getString(2131755323));
        builder.setPositiveButton(activity.getString(2131755500), new MultiDialogClickListener(8));
        activity.infoDialog = builder.create();
        activity.showDialog(activity.infoDialog);
    }

    /**
     * Because && binds tighter than ||, the comment is taken either on an Enter key event or on
     * the IME done action, whether or not there is a key event.
     */
    public static void onCommentEditorAction(Activity_RecapDeclaration activity, EditText text, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            activity.setComment(text.getText().toString());
        }
    }

    /**
     * Disconnects the connection first and then closes the stream, each only when it is not null.
     * An IOException from close is ignored, so UploadTask can call this more than once.
     */
    static void closeStreams(Activity_RecapDeclaration activity, BufferedInputStream inputStream, HttpsURLConnection connection) {
        if (connection != null) connection.disconnect();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Implemented in the library loaded by the static block. SubmitTask sends what it returns as
     * the aperture field, or the exception message if the call throws.
     */
    private native String getAperture();

    /**
     * Marks the four status icons with the same image resource and cancels any upload with
     * interruption. It then shows a toast and returns to the menu.
     */
    public static void cancelAndGoToMenu(Activity_RecapDeclaration activity) {
        ((ImageView) activity.findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296516)).setImageResource(2131230886);
        if (activity.uploadTask != null) activity.uploadTask.cancel(true);
        ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755537));
        activity.goToMenu();
    }

    /**
     * Prepares a retry after an upload error. It plays the sound, raises certCount and stores the
     * codes the next UploadTask will send as lrcode and extradata. The dialog buttons decide
     * whether the user retries or gives up.
     */
    static void showServerError(Activity_RecapDeclaration activity, String message, String lrCode, String extraData) {
        activity.playSound();
        activity.certCount++;
        activity.lrCode = lrCode;
        activity.extraData = extraData;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setIcon(2131230886);
        builder.setTitle(activity.getString(2131755556));
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(2131755509), new DeclarationClickListener(activity, 3));
        builder.setNegativeButton(activity.getString(2131755473), new RecapActionListener(activity, 3));
        activity.serverErrorDialog = builder.create();
        activity.showDialog(activity.serverErrorDialog);
    }

    /**
     * Cancels the upload like the other cancel helpers, then shows a dialog whose message includes
     * the saved photo path, so the user knows where the local file is.
     */
    public static void cancelAndShowRetryDialog(Activity_RecapDeclaration activity) {
        ((ImageView) activity.findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296516)).setImageResource(2131230886);
        if (activity.uploadTask != null) activity.uploadTask.cancel(true);
        ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755537));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setIcon(2131230934);
        builder.setTitle(activity.getString(2131755547));
        builder.setMessage(activity.getString(2131755546, DeviceUtils.photoPath));
        builder.setPositiveButton(activity.getString(2131755500), new RecapDialogListener(activity, 3));
        activity.retryDialog = builder.create();
        activity.showDialog(activity.retryDialog);
    }

    public static void abortAndGoToMenu(Activity_RecapDeclaration activity) {
        ((ImageView) activity.findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296516)).setImageResource(2131230886);
        if (activity.uploadTask != null) activity.uploadTask.cancel(true);
        ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755537));
        activity.goToMenu();
    }

    /**
     * Acts only while no fix has been accepted and a timer exists. Setting locationTimeout stops
     * onTick and onFinish from acting, and the user is shown the error dialog.
     */
    public static void stopLocationSearch(Activity_RecapDeclaration activity) {
        if (!activity.locationDone) {
            if (activity.locationTimer != null) {
                activity.locationTimer.cancel();
                activity.locationTimeout = true;
                activity.showErrorDialog(activity.getString(2131755541));
            }
        }
    }

    /**
     * Marks the comment as ready without the isValidComment check. The cached text is upper-cased
     * and shown with a forced marker, and forcedComment changes the comment text that
     * submitCertificate later builds.
     */
    public static void forceComment(Activity_RecapDeclaration activity) {
        ((ImageView) activity.findViewById(2131296513)).setImageResource(2131230841);
        if (DeviceUtils.cachedText1.isEmpty()) {
            ((TextView) activity.findViewById(2131296792)).setText(activity.getString(2131755523));
        } else {
            DeviceUtils.cachedText1 = DeviceUtils.cachedText1.toUpperCase();
            ((TextView) activity.findViewById(2131296792)).setText(activity.getString(2131755684, DeviceUtils.cachedText1 + " (forced)"));
        }
        activity.forcedComment = true;
        activity.commentReady = true;
        activity.updateSubmitState();
    }

    /**
     * Makes the location row unclickable and replaces any open location dialog with an error
     * dialog that cannot be cancelled and offers the two location actions.
     */
    static void showLocationErrorDialog(Activity_RecapDeclaration activity, String message) {
        activity.findViewById(2131296799).setClickable(false);
        dismissDialog(activity.locationDialog);
        ((TextView) activity.findViewById(2131296799)).setText(activity.getString(2131755247));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setIcon(2131230884);
        builder.setTitle(activity.getString(2131755247));
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(2131755509), new RecapDialogListener(activity, 2));
        builder.setNegativeButton(activity.getString(2131755473), new DeclarationClickListener(activity, 4));
        activity.locationDialog = builder.create();
        activity.showDialog(activity.locationDialog);
    }

    /**
     * Keeps the raw coordinates as the location: the address is cleared, locationSet is set, and
     * the button state is checked again.
     */
    public static void useCoordinates(Activity_RecapDeclaration activity) {
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230841);
        ((TextView) activity.findViewById(2131296799))
                .setText(activity.getString(2131755329, latitude, longitude, "GPS", measuredAccuracy));
        activity.address = "";
        activity.locationSet = true;
        activity.updateSubmitState();
    }

    /**
     * Stops the location timer, then offers the non-empty address lines that are not the literal
     * text null, followed by a keep-coordinates label as the last entry. onAddressChosen depends
     * on that label being last. The starting index -1 means no choice is selected until the user
     * picks one.
     */
    static void showAddressChoices(Activity_RecapDeclaration activity) {
        ArrayList<String> choices = new ArrayList<>();
        dismissDialog(activity.locationDialog);
        if (activity.locationTimer != null) {
            activity.locationTimer.cancel();
            activity.locationTimeout = true;
        }
        if (!activity.addressLine0.isEmpty() && !activity.addressLine0.equals("null")) choices.add(activity.addressLine0);
        if (!activity.addressLine1.isEmpty() && !activity.addressLine1.equals("null")) choices.add(activity.addressLine1);
        if (!activity.addressLine2.isEmpty() && !activity.addressLine2.equals("null")) choices.add(activity.addressLine2);
        if (!activity.addressLine3.isEmpty() && !activity.addressLine3.equals("null")) choices.add(activity.addressLine3);
        choices.add(activity.getString(2131755243));
        String[] items = new String[choices.size()];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setIcon(2131230980);
        builder.setTitle(activity.getString(2131755239));
        builder.setSingleChoiceItems(choices.toArray(items), -1, new MultiActionClickListener(activity, choices, items, 1));
        builder.setNegativeButton(activity.getString(2131755086), new ActivityDialogClickListener(4));
        builder.setPositiveButton(activity.getString(2131755257), new RecapActionListener(activity, 4));
        builder.setNeutralButton(null, null);
        activity.locationDialog = builder.create();
        activity.showDialog(activity.locationDialog);
    }

    /**
     * Zeroes the coordinates in this class and in DeviceUtils but leaves the readiness flags as
     * they are, so this alone never makes submission possible.
     */
    public static void clearLocation(Activity_RecapDeclaration activity) {
        activity.findViewById(2131296799).setClickable(false);
        ((TextView) activity.findViewById(2131296799)).setTextColor(Color.parseColor(""));
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230841);
        ((TextView) activity.findViewById(2131296799)).setText(activity.getString(2131755484));
        latitude = 0.0;
        longitude = 0.0;
        DeviceUtils.latitude = 0.0;
        DeviceUtils.longitude = 0.0;
        DeviceUtils.altitude = 0.0;
        activity.updateSubmitState();
    }

    /**
     * Unlike clearLocation, this also sets locationDone and locationSet and stops the timer. That
     * lets a declaration go ahead with no position: submitCertificate then sends an empty position
     * and address because both coordinates are 0.0.
     */
    public static void skipLocation(Activity_RecapDeclaration activity) {
        activity.findViewById(2131296799).setClickable(false);
        ((TextView) activity.findViewById(2131296799)).setTextColor(Color.parseColor(""));
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230841);
        ((TextView) activity.findViewById(2131296799)).setText(activity.getString(2131755484));
        latitude = 0.0;
        longitude = 0.0;
        DeviceUtils.latitude = 0.0;
        DeviceUtils.longitude = 0.0;
        DeviceUtils.altitude = 0.0;
        activity.locationDone = true;
        activity.locationSet = true;
        if (activity.locationTimer != null) {
            activity.locationTimer.cancel();
            activity.locationTimeout = true;
        }
        activity.updateSubmitState();
    }

    /**
     * Writes a location error text into the location row, then cancels the upload and leaves in
     * the same way as cancelAndGoToMenu.
     */
    public static void cancelWithLocationError(Activity_RecapDeclaration activity) {
        ((TextView) activity.findViewById(2131296799)).setText(activity.getString(2131755250));
        ((ImageView) activity.findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) activity.findViewById(2131296516)).setImageResource(2131230886);
        if (activity.uploadTask != null) activity.uploadTask.cancel(true);
        ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755537));
        activity.goToMenu();
    }

    /**
     * Starts MainActivity and finishes this activity after closing the alert dialog.
     */
    public static void restartApp(Activity_RecapDeclaration activity) {
        dismissDialog(activity.alertDialog);
        activity.startActivity(new Intent(activity, MainActivity.class).setPackage("com.telvoto.certiphoto"));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    public static void exitToMenu(Activity_RecapDeclaration activity) {
        activity.goToMenu();
    }

    /**
     * Clears the field and passes the now empty text through setComment, so the comment rules run
     * for an empty comment.
     */
    public static void clearComment(Activity_RecapDeclaration activity, EditText text) {
        text.setText("");
        activity.setComment(text.getText().toString());
    }

    /**
     * The flags are checked again here and not only through the button's visibility, because a
     * click can arrive after a flag has been reset. If any flag is false, the user only sees a
     * toast.
     */
    private void submitCertificate() {
        if (timeSynced && commentReady && photoReady && locationSet && locationDone) {
            // Accounts whose email contains the string decoded here, while not in
            // DeviceUtils.enabled mode, must have a comment that passes isValidComment. Otherwise
            // a dialog is shown and nothing is submitted.
            String restricted = DeviceUtils.xorBase64Decode("");
            String version = "";
            if (prefs.getString("email", "").toLowerCase().contains(restricted) && !DeviceUtils.enabled && !isValidComment(DeviceUtils.cachedText1)) {
                AlertDialog.Builder invalidDialog = new AlertDialog.Builder(this);
                invalidDialog.setCancelable(false);
                invalidDialog.setIcon(2131230978);
                invalidDialog.setTitle(getString(2131755062));
                invalidDialog.setMessage(getString(2131755209));
                invalidDialog.setPositiveButton(getString(2131755269), new ActivityDialogClickListener(3));
                missingCompanyDialog = invalidDialog.create();
                showDialog(missingCompanyDialog);
                return;
            }
            // From here on the form views are hidden and the back key is blocked, even if the
            // checks below then send the user to the menu.
            submitted = true;
            submitButton.setVisibility(View.GONE);
            findViewById(2131296513).setVisibility(View.GONE);
            findViewById(2131296516).setVisibility(View.GONE);
            findViewById(2131296517).setVisibility(View.GONE);
            findViewById(2131296521).setVisibility(View.GONE);
            findViewById(2131296792).setVisibility(View.GONE);
            findViewById(2131296798).setVisibility(View.GONE);
            findViewById(2131296799).setVisibility(View.GONE);
            findViewById(2131296807).setVisibility(View.GONE);
            findViewById(2131296391).setVisibility(View.GONE);
            findViewById(2131296790).setVisibility(View.GONE);
            // Each check below overwrites errorCode, so the last failing check wins. The order is
            // 1 token, 2 time, 5 device id, 4 payload, 6 model, 7 version; for example, a bad
            // token together with an empty model name gives 6.
            int errorCode = 0;
            secureToken = DeviceUtils.serialNumber;
            if (secureToken.length() != 24) errorCode = 1;
            timestamp = serverTime;
            if (timestamp.length() != 10) errorCode = 2;
            // The position is sent as latitude|longitude, for example 45.5 and 4.25 give
            // 45.5|4.25. If either coordinate is 0.0, both position and address are sent empty.
            if (latitude != 0.0 && longitude != 0.0) {
                position = latitude + "|" + longitude;
            } else {
                position = "";
                address = "";
            }
            String deviceId = DeviceUtils.zeroCode;
            if (deviceId.isEmpty()) errorCode = 5;
            // XOR the photo hash with the device id
            byte[] data = photoHash.getBytes();
            byte[] key = deviceId.getBytes();
            byte[] xorData = new byte[data.length];
            for (int i = 0; i < data.length && key.length > 0; i++) {
                xorData[i] = (byte) (data[i] ^ key[i % key.length]);
            }
            String encoded = null;
            try {
                encoded = Base64Encoder.encode(data.length, xorData);
            } catch (IOException ignored) {
            }
            encryptedPayload = encoded;
            if (encryptedPayload.length() != 88) errorCode = 4;
            // In enabled mode the upper-cased cached text is used, with one of two resource
            // strings used or added when the comment was forced. When the text is empty and the
            // comment was not forced, comment keeps its earlier value, which starts out empty.
            if (DeviceUtils.enabled) {
                if (!DeviceUtils.cachedText1.isEmpty()) comment = DeviceUtils.cachedText1.toUpperCase();
                if (DeviceUtils.cachedText1.isEmpty() && forcedComment) {
                    comment = getString(2131755408);
                }
                if (!DeviceUtils.cachedText1.isEmpty() && forcedComment) {
                    comment = DeviceUtils.cachedText1 + " " + getString(2131755234);
                }
            } else {
                // Outside enabled mode an empty comment is sent as the placeholder NOCOM.
                comment = DeviceUtils.cachedText1.isEmpty() ? "NOCOM" : DeviceUtils.cachedText1;
            }
            hashedId = secureToken + "8";
            imei = deviceId;
            deviceInfo = DeviceUtils.getDeviceModelName();
            if (deviceInfo.isEmpty()) errorCode = 6;
            String release = Build.VERSION.RELEASE;
            if (!release.isEmpty()) version = "".concat(release);
            androidVersion = version;
            if (androidVersion.isEmpty()) errorCode = 7;
            gpsAccuracy = String.valueOf(measuredAccuracy);
            providerName = locationSource;
            // Pitch and roll come from the accelerometer values as atan(y divided by the norm of x
            // and z) and atan(z divided by the norm of x and y). For example, x 0, y 0 and z 9.81
            // give pitch atan(0) = 0 and roll atan(+Infinity) = 90 degrees. The third value is
            // accelX run through toDegrees directly.
            double pitch = Math.atan(DeviceUtils.accelY / Math.sqrt(Math.pow(DeviceUtils.accelX, 2.0) + Math.pow(DeviceUtils.accelZ, 2.0)));
            double roll = Math.atan(DeviceUtils.accelZ / Math.sqrt(Math.pow(DeviceUtils.accelX, 2.0) + Math.pow(DeviceUtils.accelY, 2.0)));
            // The ## pattern keeps at most two decimals, so 12.3456 becomes 12.35.
            String pitchText = new DecimalFormat("##.##").format(Math.toDegrees(pitch));
            String rollText = new DecimalFormat("##.##").format(Math.toDegrees(roll));
            String tiltText = new DecimalFormat("##.##").format(Math.toDegrees(DeviceUtils.accelX));
            attitude = "Tangage=" + pitchText + "\u00b0+Roulis=" + rollText + "\u00b0+Lacet/Azimuth=" + tiltText + "";
            signal = "";
            // The pending_pictures counter goes up when the request starts. A successful
            // UploadTask lowers it, and onDestroy resets it to 0.
            if (errorCode == 0) {
                new SubmitTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                int sendQty = prefs.getInt("pending_pictures", 0) + 1;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("pending_pictures", sendQty);
                editor.apply();
            } else {
                String errorText = getString(2131755560, errorCode);
                ToastHelper.showToastOnMainThread(getApplicationContext(), errorText);
                goToMenu();
            }
        } else {
            String message = getString(2131755407);
            ToastHelper.showToastOnMainThread(getApplicationContext(), message);
        }
    }

    /**
     * In enabled mode the comment is trimmed, upper-cased and must pass isValidComment. A failure
     * clears commentReady and opens a dialog that cannot be cancelled. In the other mode any text,
     * including an empty one, is accepted and shown together with the company preference.
     */
    private void setComment(final String input) {
        ImageView icon;
        if (DeviceUtils.enabled) {
            DeviceUtils.cachedText1 = input.trim().toUpperCase();
            if (DeviceUtils.cachedText1.isEmpty()) {
                ((TextView) findViewById(2131296792)).setText(getString(2131755522));
            } else {
                ((TextView) findViewById(2131296792)).setText(getString(2131755684, DeviceUtils.cachedText1));
            }
            if (!isValidComment(DeviceUtils.cachedText1)) {
                ((ImageView) findViewById(2131296513)).setImageResource(2131230884);
                commentReady = false;
                dismissDialog(invalidCommentDialog);
                AlertDialog.Builder invalidDialog = new AlertDialog.Builder(this);
                invalidDialog.setCancelable(false);
                invalidDialog.setIcon(2131230978);
                invalidDialog.setTitle(getString(2131755062));
                invalidDialog.setMessage(getString(2131755315));
                invalidDialog.setPositiveButton(getString(2131755502), new RecapDialogListener(this, 0));
                invalidDialog.setNegativeButton(getString(2131755411), new DeclarationClickListener(this, 1));
                invalidCommentDialog = invalidDialog.create();
                showDialog(invalidCommentDialog);
            } else {
                icon = findViewById(2131296513);
                icon.setImageResource(2131230841);
                commentReady = true;
            }
        } else {
            DeviceUtils.cachedText1 = input.trim();
            // The labels for the display text are picked by comparing this localized resource with
            // two fixed values; English is the fallback.
            String language = getResources().getString(2131755326);
            String companyPref = "";
            String company = prefs.getString("company", "");
            if (!company.isEmpty()) companyPref = company;
            String displayText;
            if (DeviceUtils.cachedText1.isEmpty()) {
                if (language.equalsIgnoreCase("")) {
                    displayText = "Commentaire : Aucun" + DeviceUtils.cachedText1 + "\nEntreprise : " + companyPref;
                } else if (language.equalsIgnoreCase("")) {
                    displayText = "Commento: Nessuno" + DeviceUtils.cachedText1 + "\nAzienda: " + companyPref;
                } else {
                    displayText = "Comment: None " + DeviceUtils.cachedText1 + "\nCompany: " + companyPref;
                }
            } else {
                // Only the first letter is upper-cased, so ok site becomes Ok site.
                if (DeviceUtils.cachedText1 != null && !DeviceUtils.cachedText1.isEmpty())
                    DeviceUtils.cachedText1 = DeviceUtils.cachedText1.substring(0, 1).toUpperCase() + DeviceUtils.cachedText1.substring(1);
                if (language.equalsIgnoreCase("")) {
                    displayText = "Commentaire : " + DeviceUtils.cachedText1 + "\nEntreprise : " + companyPref;
                } else if (language.equalsIgnoreCase("")) {
                    displayText = "Commento: " + DeviceUtils.cachedText1 + "\nAzienda: " + companyPref;
                } else {
                    displayText = "Comment: " + DeviceUtils.cachedText1 + "\nCompany: " + companyPref;
                }
            }
            ((TextView) findViewById(2131296792)).setText(getString(2131755684, displayText));
            icon = findViewById(2131296513);
            icon.setImageResource(2131230841);
            commentReady = true;
        }
        // The button is updated before the comment dialog is dismissed, so the readiness from this
        // call is already visible when the dialog closes.
        updateSubmitState();
        if (commentDialog != null && commentDialog.isShowing()) {
            dismissDialog(commentDialog);
        }
    }

    /**
     * Reports a failure: it plays the sound and shows a toast in enabled mode, marks the status
     * icons as failed, stops the location service and hides progress. Its acknowledge button uses
     * a different listener from showAlertDialog.
     */
    public final void showFailureDialog(String title, String extra) {
        if (DeviceUtils.enabled) {
            playSound();
            ToastHelper.showToastOnMainThread(getApplicationContext(), title + " : " + extra);
        }
        dismissDialog(alertDialog);
        ((ImageView) findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296516)).setImageResource(2131230886);
        if (isServiceRunning())
            stopService(new Intent(this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        progressIcon.setVisibility(View.INVISIBLE);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(title);
        alertBuilder.setIcon(2131230884);
        alertBuilder.setMessage(extra);
        alertBuilder.setPositiveButton(getString(2131755500), new RecapDialogListener(this, 1));
        alertDialog = alertBuilder.create();
        showDialog(alertDialog);
    }

    /**
     * Works like showFailureDialog but with another icon and acknowledge listener, and it uses a
     * default title when the given one is empty. The server replies with codes 14 and 15 end up
     * here.
     */
    public final void showAlertDialog(String title, String extra) {
        if (DeviceUtils.enabled) {
            playSound();
            ToastHelper.showToastOnMainThread(getApplicationContext(), extra);
        }
        dismissDialog(alertDialog);
        ((ImageView) findViewById(2131296521)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296513)).setImageResource(2131230886);
        ((ImageView) findViewById(2131296516)).setImageResource(2131230886);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        progressIcon.setVisibility(View.INVISIBLE);
        if (isServiceRunning())
            stopService(new Intent(this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        alertBuilder.setIcon(2131230977);
        alertBuilder.setTitle(title.isEmpty() ? getString(2131755220) : title);
        alertBuilder.setMessage(extra);
        alertBuilder.setPositiveButton(getString(2131755500), new RecapActionListener(this, 2));
        alertDialog = alertBuilder.create();
        showDialog(alertDialog);
    }

    @Override
    public final void onBackPressed() {
        // Before submission, back asks for confirmation. After submission it only shows a toast,
        // so a running request cannot be left behind.
        if (!submitted) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setIcon(2131230876);
            alertBuilder.setTitle(getString(2131755049));
            alertBuilder.setMessage(getString(2131755058));
            alertBuilder.setNegativeButton(getString(2131755509), new DeclarationClickListener(this, 0));
            alertBuilder.setPositiveButton(getString(2131755473), new ConnexionDialogClickListener(6));
            backDialog = alertBuilder.create();
            showDialog(backDialog);
        } else ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755096));
    }

    @Override
    protected final void onDestroy() {
        // Resets the pending counter and recycles the shared cached bitmap, so a later
        // PhotoSaveTask finds no bitmap and reports code 1092.
        submitted = false;
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        sharedPrefEditor.putInt("pending_pictures", 0);
        sharedPrefEditor.apply();
        if ((DeviceUtils.cachedBitmap != null) && (!DeviceUtils.cachedBitmap.isRecycled())) {
            try {
                DeviceUtils.cachedBitmap.recycle();
                DeviceUtils.cachedBitmap = null;
            } catch (Exception ignored) {
            }
        }
        // The timer and upload are stopped, every dialog is dismissed so no window outlives the
        // activity, and the not-touchable flag that the tasks set is cleared. The location service
        // is stopped here only in enabled mode.
        if (locationTimer != null) locationTimer.cancel();
        if (uploadTask != null) uploadTask.cancel(true);
        dismissDialog(locationDialog);
        dismissDialog(errorDialog);
        dismissDialog(commentDialog);
        dismissDialog(invalidCommentDialog);
        dismissDialog(alertDialog);
        dismissDialog(infoDialog);
        dismissDialog(missingCompanyDialog);
        dismissDialog(developerModeDialog);
        dismissDialog(serverErrorDialog);
        dismissDialog(retryDialog);
        dismissDialog(backDialog);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if ((DeviceUtils.enabled) && (isServiceRunning()))
            stopService(new Intent(this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Counts down 60 seconds and calls onTick about once a second, and each tick checks the fix
     * that ServiceLOC has stored in DeviceUtils.
     */
    private final class LocationCountdownTimer extends CountDownTimer {
        String statusMessage = "";

        LocationCountdownTimer() {
            super(60000L, 1000L);
        }

        @Override
        public final void onFinish() {
            // If the search was stopped or a fix was already accepted, locationTimeout is set and
            // the timeout error is not shown.
            if (!locationTimeout) {
                ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
                ((TextView) findViewById(2131296799)).setText(getString(2131755252));
                showErrorDialog(getString(2131755543));
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (locationTimeout) return;
            // The fix age is the current time in seconds minus DeviceUtils.startTime. For example,
            // 1000 minus 990 gives 10, which counts as stale when maxFixAge is 5. A stale fix
            // shows no status and cannot be accepted below.
            long fixAge = System.currentTimeMillis() / 1000L - DeviceUtils.startTime;
            if (fixAge > DeviceUtils.maxFixAge) statusMessage = "";
            else if (DeviceUtils.fixAccuracy == 999999999) statusMessage = getString(2131755284);
            else if (DeviceUtils.fixAccuracy != 0 && DeviceUtils.fixAccuracy > accuracy) statusMessage = DeviceUtils.fixAccuracy + " m (max " + accuracy + "";
            else if (DeviceUtils.fixAccuracy == 0) statusMessage = getString(2131755687);
            else statusMessage = DeviceUtils.fixAccuracy + "";
            // The .#### pattern keeps up to four decimals and leaves out a leading zero, so
            // 48.858844 is shown as 48.8588 and 0.5 as .5. A value of exactly 0.0 is shown as 0.
            NumberFormat formatter = new DecimalFormat(".####");
            String latitudeString = DeviceUtils.latitude == 0.0 ? "0" : formatter.format(DeviceUtils.latitude);
            String longitudeString = DeviceUtils.longitude != 0.0 ? formatter.format(DeviceUtils.longitude) : "0";
            ((TextView) findViewById(2131296799)).setText(getString(2131755578, (int) (millisUntilFinished / 1000L), latitudeString, longitudeString, statusMessage));
            if (!isDeveloperModeBlocked()) {
                // A fix is accepted only when both coordinates are non-zero, the accuracy is
                // within the limit, the provider is known and the fix is fresh. It is then copied
                // into the static fields, with the source set to GPS unless the provider is
                // network or passive.
                if (DeviceUtils.latitude != 0.0 && DeviceUtils.longitude != 0.0 && DeviceUtils.fixAccuracy <= accuracy
                        && !DeviceUtils.fixProvider.isEmpty() && fixAge <= DeviceUtils.maxFixAge) {
                    latitude = DeviceUtils.latitude;
                    longitude = DeviceUtils.longitude;
                    altitude = DeviceUtils.altitude;
                    measuredAccuracy = DeviceUtils.fixAccuracy;
                    locationSource = !DeviceUtils.fixProvider.equalsIgnoreCase("network")
                            && !DeviceUtils.fixProvider.equalsIgnoreCase("passive") ? "GPS" : "";
                    locationDone = true;
                    // AddressLookupTask.onPreExecute runs right away on this thread when the task
                    // is executed, and it cancels the timer and sets locationTimeout. Later ticks
                    // therefore cannot start a second lookup.
                    new AddressLookupTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            } else {
                // Developer mode found during the search ends the search for good: the timer stops
                // and the timeout error dialog opens.
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755211));
                if (locationTimer != null) {
                    locationTimer.cancel();
                    locationTimeout = true;
                }
                ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
                ((TextView) findViewById(2131296799)).setText(getString(2131755252));
                showErrorDialog(getString(2131755543));
            }
        }
    }

    /**
     * Turns DeviceUtils.cachedBitmap into an encoded upload payload and a local file. It returns 1
     * on success, 1092 when there is no bitmap, 1094 when encoding fails and 1093 when the hash is
     * empty.
     */
    private final class PhotoSaveTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) findViewById(2131296521)).setImageResource(2131230963);
            ((TextView) findViewById(2131296807)).setText(getString(2131755568));
        }

        @Override
        protected Integer doInBackground(String... params) {
            Bitmap bitmap = DeviceUtils.cachedBitmap;
            if (bitmap == null) return 1092;
            // The public copy is written only when storage is mounted and, below API level 33, the
            // write permission is granted (0 is PERMISSION_GRANTED). A failed save does not stop
            // the upload path below.
            boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            String savedSize;
            if (!mounted) {
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755396));
                savedSize = "";
            } else if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(Activity_RecapDeclaration.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                savedSize = "";
            } else {
                String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + File.separator + "CertiPhoto";
                File folder = new File(folderPath);
                if (!folder.exists() && !folder.mkdirs()) {
                    savedSize = "";
                } else {
                    Calendar calendar = Calendar.getInstance();
                    Locale locale;
                    String pattern;
                    if (getResources().getString(2131755326).equalsIgnoreCase("")) {
                        locale = Locale.FRANCE;
                        pattern = "";
                    } else {
                        locale = Locale.US;
                        pattern = "";
                    }
                    DateFormat format = null;
                    try {
                        format = new SimpleDateFormat(pattern, locale);
                    } catch (Exception ignored) {
                    }
                    // If the date pattern cannot be built, the file name uses 16 random digits
                    // instead, so a name is always made. The file is named email.stamp.jpg inside
                    // the CertiPhoto pictures folder.
                    String stamp = format != null ? format.format(calendar.getTime()) : DeviceUtils.randomDigitString(16);
                    DeviceUtils.photoPath = folderPath + File.separator + prefs.getString("email", "noemail") + "." + stamp + ".jpg";
                    savedSize = "";
                    try {
                        FileOutputStream out = new FileOutputStream(DeviceUtils.photoPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, prefs.getInt("compress", 75), out);
                        out.close();
                        File saved = new File(DeviceUtils.photoPath);
                        if (saved.exists()) {
                            long length = saved.length();
                            // The saved size is in whole kilobytes; for example, 250,000 bytes
                            // becomes 244.
                            savedSize = length == 0L ? "" : Long.toString(length / 1024L);
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
            if (savedSize.startsWith("")) {
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755338, savedSize));
            }
            // The upload copy is compressed again in memory at the same quality, separately from
            // the saved file, so the upload does not depend on the file having been written.
            int quality = prefs.getInt("compress", 75);
            Bitmap cachedBitmap = DeviceUtils.cachedBitmap;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] imageBytes = null;
            try {
                cachedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.close();
                imageBytes = stream.toByteArray();
            } catch (Exception ignored) {
            }
            String encoded = null;
            if (imageBytes != null) {
                try {
                    encoded = Base64Encoder.encode(imageBytes.length, imageBytes);
                } catch (IOException ignored) {
                }
            }
            encodedPhoto = encoded;
            if (encodedPhoto == null || encodedPhoto.isEmpty()) return 1094;
            // The displayed size scales the Base64 length by the quality and truncates. For
            // example, 400,000 characters at quality 75 gives 300,000, and 300,000 / 1024 = 292.
            photoSizeKb = String.valueOf((int) (encodedPhoto.length() * (quality / 100.0)) / 1024);
            photoHash = DeviceUtils.sha256Hex(encodedPhoto);
            if (!photoHash.isEmpty()) return 1;
            return 1093;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A failure opens the failure dialog; codes 1092 and 1093 use a message with the code
            // filled in, and other codes are added to a generic message. Success sets photoReady
            // and starts the time sync, which continues the chain.
            if (result != 1) {
                String title;
                String message;
                ((ImageView) findViewById(2131296521)).setImageResource(2131230886);
                ((TextView) findViewById(2131296807)).setText(getString(2131755636, result));
                title = getString(2131755220);
                if ((result != 1092) && (result != 1093)) {
                    message = getString(2131755567) + " (code " + result + ").";
                } else {
                    message = getString(2131755636, result);
                }
                showFailureDialog(title, message);
            } else {
                photoReady = true;
                String sizeText = DeviceUtils.cachedBitmap.getWidth() + "" + DeviceUtils.cachedBitmap.getHeight();
                ((ImageView) findViewById(2131296521)).setImageResource(2131230841);
                ((TextView) findViewById(2131296807)).setText(getString(2131755539, photoSizeKb, sizeText));
                new TimeSyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * Sends the declaration data to the server and reports progress at 25, 50, 75 and 90 percent.
     * A success code starts UploadTask.
     */
    private final class SubmitTask extends AsyncTask<String, String, JSONObject> {
        String postFlag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Touch input is blocked for the whole request. onPostExecute and onDestroy clear the
            // flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(zero);
            progressBar.setMax(100);
            progressText.setText(getString(2131755238, zero));
            progressText.setVisibility(View.VISIBLE);
            progressIcon.setImageResource(2131230961);
            progressIcon.setVisibility(View.VISIBLE);
            // The checkbox is read here on the main thread, because views must not be touched from
            // doInBackground.
            postFlag = ((CheckBox) findViewById(2131296391)).isChecked() ? "1" : "0";
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Most values are passed through DeviceUtils.xorBase64Encode before they are sent. The
            // payload and the stored preference values are sent as they are.
            HashMap<String, String> postParams = new HashMap<>();
            Context context = getApplicationContext();
            postParams.put("email", prefs.getString("email", ""));
            postParams.put("userid", prefs.getString("userid", ""));
            postParams.put("authid", prefs.getString("authid", ""));
            postParams.put("", DeviceUtils.xorBase64Decode(prefs.getString("", "")));
            postParams.put("imei", imei);
            publishProgress(String.valueOf(25));
            postParams.put("secint", DeviceUtils.serialNumber);
            postParams.put("", DeviceUtils.xorBase64Encode(secureToken));
            postParams.put("", DeviceUtils.xorBase64Encode(hashedId));
            publishProgress(String.valueOf(50));
            postParams.put("", DeviceUtils.xorBase64Encode(timestamp));
            postParams.put("", DeviceUtils.xorBase64Encode(position));
            postParams.put("", DeviceUtils.xorBase64Encode(gpsAccuracy));
            postParams.put("", DeviceUtils.xorBase64Encode(address));
            postParams.put("", encryptedPayload);
            postParams.put("", DeviceUtils.xorBase64Encode(comment));
            postParams.put("", DeviceUtils.xorBase64Encode(TimeZone.getDefault().getID()));
            postParams.put("", DeviceUtils.xorBase64Encode(String.valueOf(System.currentTimeMillis() / 1000L)));
            postParams.put("", DeviceUtils.xorBase64Encode(ntpServer));
            publishProgress(String.valueOf(75));
            postParams.put("", DeviceUtils.xorBase64Encode(imei));
            postParams.put("", DeviceUtils.xorBase64Encode(deviceInfo));
            postParams.put("", DeviceUtils.xorBase64Encode(androidVersion));
            postParams.put("", DeviceUtils.xorBase64Encode(getResources().getString(2131755326)));
            postParams.put("", DeviceUtils.xorBase64Encode(providerName));
            postParams.put("", DeviceUtils.xorBase64Encode(attitude));
            postParams.put("", DeviceUtils.xorBase64Encode(DeviceUtils.cellInfo));
            postParams.put("", DeviceUtils.xorBase64Encode(signal));
            postParams.put("", DeviceUtils.xorBase64Encode(DeviceUtils.networkName));
            if (prefs.getBoolean("notification", true)) postParams.put("", prefs.getString("", ""));
            postParams.put("", postFlag);
            postParams.put("MODE", DeviceUtils.xorBase64Encode(DeviceUtils.buildMode));
            String nativeData;
            try {
                nativeData = getAperture();
            } catch (Exception e) {
                nativeData = e.getMessage();
            }
            postParams.put("aperture", DeviceUtils.xorBase64Encode(nativeData));
            String sigHex = "";
            try {
                // The first signing certificate of the installed package is digested and sent. If
                // the package lookup fails, an empty digest is sent.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                sigHex = DigestHelper.digestHex(info.signatures[0].toCharsString());
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            postParams.put("", DeviceUtils.xorBase64Encode(sigHex));
            postParams.put("hashtab", DeviceUtils.getAppSignatureHash(context));
            String installerPackage = getPackageManager().getInstallerPackageName(context.getPackageName());
            postParams.put("orig", DeviceUtils.xorBase64Encode(installerPackage));
            postParams.put("init_ts", DeviceUtils.xorBase64Encode(prefs.getString("init_ts", "")));
            // Appends the current photo hash to the stored key_ap value, which ties the value to
            // this photo.
            String protectionData = prefs.getString("key_ap", "") + photoHash;
            postParams.put("key_ap", DeviceUtils.xorBase64Encode(protectionData));
            publishProgress(String.valueOf(90));
            String encodedUserInfo = DeviceUtils.xorBase64Encode(DeviceUtils.buildUserInfo(getApplicationContext()));
            return api.makeHttpRequest(DeviceUtils.randomSalt + "" + encodedUserInfo + "" + prefs.getString("email", "[]"), postParams, 0);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The 90 step sleeps one second on the main thread and then shows its own waiting text
            // instead of a percentage.
            if (Integer.parseInt(values[0]) == 90) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                progressText.setText(getString(2131755685));
            } else progressText.setText(getString(2131755238, Integer.parseInt(values[0])));
            progressBar.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            progressIcon.setVisibility(View.INVISIBLE);
            int error;
            String message;
            // A null response ends at the menu after a toast with code 844. A response without the
            // expected fields becomes error 0 and goes to the default branch.
            if (response != null) {
                try {
                    error = response.getInt("success");
                    message = response.getString("message");
                } catch (JSONException ignored) {
                    message = "";
                    error = 0;
                }
            } else {
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755567) + " (code 844)");
                goToMenu();
                return;
            }
            int messageRes;
            String title;
            switch (error) {
                case 1:
                    // On success the message holds the certificate id. The upload starts only when
                    // that id passes the regular-expression check; otherwise an alert is shown.
                    certificateId = message;
                    if (certificateId.matches("")) {
                        uploadTask = new UploadTask();
                        uploadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    }
                    title = getString(2131755220);
                    messageRes = 2131755071;
                    showAlertDialog(title, getString(messageRes));
                    return;
                // Codes 4, 5, 10, 14 and 15 use showAlertDialog. Codes 24, 255, 1048, 1082 and
                // every unknown code use showFailureDialog, and unknown codes show the code
                // number.
                case 4:
                    title = getString(2131755220);
                    messageRes = 2131755159;
                    showAlertDialog(title, getString(messageRes));
                    return;
                case 5:
                    title = getString(2131755220);
                    messageRes = 2131755160;
                    showAlertDialog(title, getString(messageRes));
                    return;
                case 10:
                    title = getString(2131755220);
                    messageRes = 2131755468;
                    showAlertDialog(title, getString(messageRes));
                    return;
                case 14:
                    title = getString(2131755220);
                    messageRes = 2131755038;
                    showAlertDialog(title, getString(messageRes));
                    return;
                case 15:
                    title = getString(2131755220);
                    messageRes = 2131755065;
                    showAlertDialog(title, getString(messageRes));
                    return;
                case 24:
                    title = getString(2131755220);
                    messageRes = 2131755177;
                    showFailureDialog(title, getString(messageRes));
                    return;
                case 255:
                    title = getString(2131755220);
                    messageRes = 2131755603;
                    showFailureDialog(title, getString(messageRes));
                    return;
                case 1048:
                    title = getString(2131755220);
                    messageRes = 2131755069;
                    showFailureDialog(title, getString(messageRes));
                    return;
                case 1082:
                    title = getString(2131755220);
                    messageRes = 2131755256;
                    showFailureDialog(title, getString(messageRes));
                    return;
                default:
                    title = getString(2131755220);
                    messageRes = 2131755630;
                    showFailureDialog(title, getString(messageRes, error));
                    return;
            }
        }
    }

    /**
     * Streams the encoded photo as a form POST over HTTPS and returns the parsed server JSON or an
     * error object. A null result means the pin check failed or the task was cancelled.
     */
    final class UploadTask extends AsyncTask<String, String, JSONObject> {
        boolean cancelled;
        HttpsURLConnection connection = null;
        int progress = 0;
        String errorMessage = "None";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(zero);
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(getString(2131755666, progress));
            progressText.setVisibility(View.VISIBLE);
            progressIcon.setImageResource(2131230987);
            progressIcon.setVisibility(View.VISIBLE);
            cancelled = false;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String userId = prefs.getString("userid", "");
            // All preconditions must hold before any network work: a 36-character user id, a
            // 24-character token, a 16-character certificate id, a non-empty photo and a
            // 10-character server time.
            if (!(userId.length() == 36 && secureToken.length() == 24 && certificateId.length() == 16 && encodedPhoto.length() != 0 && serverTime.length() == 10)) {
                return ApiClient.errorResponse("", "");
            }
            StringBuilder data = new StringBuilder();
            String stringUrl = DeviceUtils.randomSalt + "" + prefs.getString("email", "[]") + "" + certificateId
                    + "" + getResources().getString(2131755326);
            BufferedInputStream in = null;
            URL url = null;
            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException ignored) {
            }
            TrustManagerFactory tmf = null;
            try {
                // Initialising with a null KeyStore uses the system's default trust anchors. The
                // first X509TrustManager found is wrapped so the pin check can build the
                // certificate chain from it.
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            } catch (NoSuchAlgorithmException ignored) {
            }
            if (tmf == null) return ApiClient.errorResponse("", "");
            try {
                tmf.init((KeyStore) null);
            } catch (KeyStoreException ignored) {
            }
            X509TrustManager systemTm = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    systemTm = (X509TrustManager) tm;
                    break;
                }
            }
            X509TrustManagerExtensions extender = new X509TrustManagerExtensions(systemTm);
            data.append("count=")
                .append(certCount)
                .append("&did=")
                .append(DeviceUtils.zeroCode)
                .append("&lrcode=")
                .append(lrCode)
                .append("&extradata=")
                .append(extraData);
            // pdata puts 00, the certificate id, the user id and the server time in front of the
            // photo, which is 2 + 16 + 36 + 10 = 64 characters before the photo. expected_bytes
            // counts only the encoded photo and not the whole body.
            String pdata = "00" + certificateId + userId + serverTime + encodedPhoto;
            data.append("&expected_bytes=").append(encodedPhoto.length());
            try {
                data.append("&pdata=").append(URLEncoder.encode(pdata, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return ApiClient.errorResponse("", e.getMessage());
            }
            // Fixed-length streaming mode requires exactly this many bytes to be written; the body
            // is then written from data as UTF-8.
            int fileSize = data.length();
            if (url == null) return ApiClient.errorResponse("", "");
            try {
                connection = (HttpsURLConnection) url.openConnection();
            } catch (IOException e) {
                connection = null;
            }
            if (connection == null) return ApiClient.errorResponse("", "");
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("User-Agent", "CertiPhoto-Android-" + DeviceUtils.appVersion + "" + DeviceUtils.versionCode);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setFixedLengthStreamingMode(fileSize);
                // connect() opens the connection so its server certificates are available. The pin
                // check below runs before any body byte is written, so a mismatch sends nothing.
                connection.connect();
            } catch (IOException e) {
                return ApiClient.errorResponse("", e.getMessage());
            }
            int bytesRead = 0;
            try {
                Set<String> allowed = Collections.singleton(DeviceUtils.hashKey);
                // the server certificate must match the pinned key
                if (!ApiClient.verifyPins(extender, connection, allowed)) return null;
                byte[] postBytes = data.toString().getBytes(StandardCharsets.UTF_8);
                InputStream postStream = new BufferedInputStream(new ByteArrayInputStream(postBytes));
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                byte[] fileBuffer = new byte[8192];
                int bytesToWrite;
                // Writes in chunks of 8 KB and flushes each one. Progress is bytesRead * 100 /
                // fileSize with integer division; for example, 8192 of 500,000 gives 1. The loop
                // stops early on cancel.
                while ((bytesToWrite = postStream.read(fileBuffer)) != -1) {
                    if (isCancelled() || cancelled) break;
                    out.write(fileBuffer, 0, bytesToWrite);
                    out.flush();
                    bytesRead += bytesToWrite;
                    progress = bytesRead * 100 / fileSize;
                    publishProgress(String.valueOf(progress));
                }
                out.close();
            } catch (IOException e) {
                // A write failure is recorded and the partial count is reported below instead of
                // being thrown.
                cancelled = true;
                errorMessage = e.getMessage();
            }
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this null
            // result is never handled.
            if (isCancelled()) {
                if (connection != null) connection.disconnect();
                return null;
            }
            // A partial write gives a summary such as Uploaded : 16384/500000, exception :
            // followed by the message.
            if (cancelled && bytesRead != fileSize) {
                if (connection != null) connection.disconnect();
                String summary = "Uploaded : " + bytesRead + "/" + fileSize + ", exception : " + errorMessage;
                return ApiClient.errorResponse("", summary);
            }
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    if (connection != null) connection.disconnect();
                    return ApiClient.errorResponse("" + code, "");
                }
            } catch (IOException e) {
                // If reading the response code fails after the whole body was sent, the result is
                // reported as Done rather than as an error message.
                if (bytesRead != fileSize) return ApiClient.errorResponse("", e.getMessage());
                else return ApiClient.errorResponse("", "Done");
            }
            StringBuilder content = new StringBuilder();
            try {
                in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) content.append(line);
            } catch (IOException | RuntimeException ex) {
                if (!content.toString().isEmpty()) {
                    closeStreams(Activity_RecapDeclaration.this, in, connection);
                    return ApiClient.errorResponse("", "Exception : " + ex.getMessage() + ", Server response : " + content);
                }
                closeStreams(Activity_RecapDeclaration.this, in, connection);
                return ApiClient.errorResponse("", "");
            } finally {
                closeStreams(Activity_RecapDeclaration.this, in, connection);
            }
            try {
                // The reply is parsed only when every byte was sent; otherwise the byte counts are
                // returned as the error.
                if (bytesRead == fileSize) return new JSONObject(content.toString());
                return ApiClient.errorResponse("", bytesRead + "/" + fileSize);
            } catch (JSONException e) {
                return ApiClient.errorResponse("", e.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            int value = Integer.parseInt(values[0]);
            // At 100 percent the progress icon is swapped for another view and a waiting text,
            // while the server handles the upload.
            if (value < 100) {
                progressText.setText(getString(2131755666, Integer.parseInt(values[0])));
                progressBar.setProgress(Integer.parseInt(values[0]));
            } else {
                progressIcon.setVisibility(View.GONE);
                findViewById(2131296646).setVisibility(View.VISIBLE);
                progressText.setText(getString(2131755686));
                progressBar.setProgress(100);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Clears the touch block, then waits one second on the main thread. A null result
            // becomes error -2 and unreadable JSON becomes -1, each with its own message.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            SharedPreferences.Editor editor = prefs.edit();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            int error;
            String message;
            if (json != null) {
                try {
                    error = json.getInt("success");
                    message = json.getString("message");
                } catch (JSONException ignored) {
                    message = getString(2131755130);
                    error = -1;
                }
            } else {
                message = getString(2131755129);
                error = -2;
            }
            findViewById(2131296646).setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            int messageRes;
            String title;
            if (error == 1) {
                progressIcon.setImageResource(2131230841);
                progressIcon.setVisibility(View.VISIBLE);
                progressText.setText(getString(2131755658));
                progressText.setVisibility(View.VISIBLE);
                // The pending counter goes down but never below 0, and the nbcert counter goes up.
                int currentValue = prefs.getInt("pending_pictures", 0) - 1;
                editor.putInt("pending_pictures", currentValue < 0 ? 0 : currentValue);
                editor.apply();
                editor.putInt("nbcert", prefs.getInt("nbcert", 0) + 1);
                editor.apply();
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755102));
                DeviceUtils.online = true;
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(300L);
                // When a broadcast action is configured, the certificate id and account email are
                // sent as Certificate and Account extras. A failure is reported only with a toast.
                String broadcast = prefs.getString("broadcast", "");
                if (!broadcast.isEmpty() && !broadcast.equalsIgnoreCase("")) {
                    try {
                        Intent certIntent = new Intent();
                        certIntent.setAction(broadcast);
                        certIntent.putExtra("Certificate", certificateId);
                        certIntent.putExtra("Account", prefs.getString("email", ""));
                        sendBroadcast(certIntent);
                        ToastHelper.showToastOnMainThread(getApplicationContext(), "Data brodcasted to " + broadcast);
                    } catch (Exception ignored) {
                        ToastHelper.showToastOnMainThread(getApplicationContext(), "Data broadcast to " + broadcast + " failed");
                    }
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException ignored) {
                }
            } else {
                // Codes 32 and 555 show a toast and then leave through goToMenu. 712, 729 and 999
                // open the retry dialog of showServerError and stay on this screen. 92, 134, 14
                // and 15 show a dialog and stay. Every other code shows the failure dialog and
                // still reaches goToMenu.
                switch (error) {
                    case 32:
                        messageRes = 2131755631;
                        ToastHelper.showToastOnMainThread(getApplicationContext(), getString(messageRes, certificateId));
                        break;
                    case 92:
                        title = getString(2131755220);
                        messageRes = 2131755626;
                        showFailureDialog(title, getString(messageRes));
                        return;
                    case 134:
                        title = getString(2131755220);
                        messageRes = 2131755663;
                        showFailureDialog(title, getString(messageRes));
                        return;
                    case 555:
                        ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755493, certificateId));
                        break;
                    case 712:
                        showServerError(Activity_RecapDeclaration.this, getString(2131755661), String.valueOf(error), "");
                        return;
                    case 729:
                        showServerError(Activity_RecapDeclaration.this, getString(2131755662), String.valueOf(error), "");
                        return;
                    case 999:
                        String extraString = "";
                        try {
                            extraString = json.getString("extra");
                        } catch (JSONException ignored) {
                        }
                        // For code 999 the server message becomes the lrcode and its extra field
                        // becomes the extradata of the next attempt.
                        showServerError(Activity_RecapDeclaration.this, getString(2131755460, error), message, extraString);
                        return;
                    case 14:
                        title = getString(2131755220);
                        messageRes = 2131755038;
                        showAlertDialog(title, getString(messageRes));
                        return;
                    case 15:
                        title = getString(2131755220);
                        messageRes = 2131755065;
                        showAlertDialog(title, getString(messageRes));
                        return;
                    default:
                        showFailureDialog(getString(2131755220), getString(2131755664, error));
                        break;
                }
            }
            goToMenu();
        }
    }

    /**
     * Sends the accepted fix to the server for address lines and turns the reply into the location
     * row state and dialogs. It always ends by calling updateSubmitState.
     */
    final class AddressLookupTask extends AsyncTask<String, Void, JSONObject> {
        final Activity_RecapDeclaration outer = Activity_RecapDeclaration.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stopping the timer here, before any work, keeps later ticks from starting another
            // lookup while this one runs.
            if (locationTimer != null) {
                locationTimer.cancel();
                locationTimeout = true;
            }
            ((TextView) findViewById(2131296799)).setText(getString(2131755580));
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("email", prefs.getString("email", ""));
            postParams.put("userid", prefs.getString("userid", ""));
            postParams.put("", DeviceUtils.xorBase64Decode(prefs.getString("", "")));
            postParams.put("lang", getResources().getString(2131755326));
            postParams.put("secint", DeviceUtils.serialNumber);
            postParams.put("lat", String.valueOf(latitude));
            postParams.put("lng", String.valueOf(longitude));
            postParams.put("", String.valueOf(altitude));
            postParams.put("dCellInfo", DeviceUtils.cellInfo);
            if (!DeviceUtils.networkName.isEmpty()) postParams.put("dCellOperator", DeviceUtils.networkName.trim());
            postParams.put("mode", DeviceUtils.buildMode);
            // When the stored integer preference is 1, six random digits are added as an extra
            // field.
            if (prefs.getInt("", 0) == 1) postParams.put("", DeviceUtils.randomDigitString(6));
            // The request passes 8000 as its third argument, where the other requests in this
            // class pass 0.
            return api.makeHttpRequest(DeviceUtils.randomSalt + "" + prefs.getString("email", "[]"), postParams, 8000);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            String addressResult = "";
            // Once a reply arrives, the location row becomes tappable, so the user can reopen the
            // address choice.
            findViewById(2131296799).setOnClickListener(new ActionClickListener(0, this));
            int messageRes;
            if (json != null) {
                int error;
                // A reply that cannot be read becomes error 0 and goes to the default error
                // dialog. Codes 15, 255 and 11 are handled before the switch.
                try {
                    error = json.getInt("success");
                } catch (JSONException failure) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755220) + " : " + failure.getMessage());
                    ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
                    error = 0;
                }
                if (error == 15) {
                    showAlertDialog(getString(2131755220), getString(2131755065));
                } else if (error == 255) {
                    messageRes = 2131755255;
                    showErrorDialog(getString(messageRes));
                } else if (error == 11) {
                    messageRes = 2131755246;
                    showLocationErrorDialog(Activity_RecapDeclaration.this, getString(messageRes));
                } else {
                    switch (error) {
                        case 1:
                            // formatted_address is read first, so if a later addr field is
                            // missing, the address already read is still used below.
                            try {
                                addressResult = json.getString("formatted_address");
                                addressLine0 = json.getString("addr0");
                                addressLine1 = json.getString("addr1");
                                addressLine2 = json.getString("addr2");
                                addressLine3 = json.getString("addr3");
                            } catch (JSONException failure) {
                                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755220) + " : " + failure.getMessage());
                                ((ImageView) findViewById(2131296517)).setImageResource(2131230886);
                                ((TextView) findViewById(2131296799)).setText(getString(2131755089));
                            }
                            // A non-empty address completes the location and sets locationSet. An
                            // empty one opens the location error dialog instead.
                            if (!addressResult.isEmpty()) {
                                findViewById(2131296799).setClickable(true);
                                ((TextView) findViewById(2131296799)).setText(getString(2131755254, addressResult, "GPS", measuredAccuracy));
                                ((TextView) findViewById(2131296799)).setTextColor(ContextCompat.getColor(getApplicationContext(), 2131099697));
                                ((ImageView) findViewById(2131296517)).setImageResource(2131230841);
                                address = addressResult;
                                locationSet = true;
                                break;
                            }
                            messageRes = 2131755246;
                            showLocationErrorDialog(Activity_RecapDeclaration.this, getString(messageRes));
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            showErrorDialog(getString(2131755240, error));
                            break;
                        case 6:
                        case 7:
                        case 8:
                            messageRes = 2131755242;
                            showErrorDialog(getString(messageRes));
                            break;
                        default:
                            messageRes = 2131755248;
                            showErrorDialog(getString(messageRes));
                            break;
                    }
                }
            } else {
                messageRes = 2131755245;
                showLocationErrorDialog(Activity_RecapDeclaration.this, getString(messageRes));
            }
            updateSubmitState();
        }
    }

    /**
     * Asks the server for its time. Success sets timeSynced and then either starts the location
     * search or marks location as skipped. Failures open the alert dialog.
     */
    private final class TimeSyncTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((TextView) findViewById(2131296798)).setText(getString(2131755619));
            ((ImageView) findViewById(2131296516)).setImageResource(2131230846);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("email", prefs.getString("email", ""));
            postParams.put("userid", prefs.getString("userid", ""));
            postParams.put("", DeviceUtils.xorBase64Decode(prefs.getString("", "")));
            postParams.put("lang", getResources().getString(2131755326));
            postParams.put("secint", DeviceUtils.serialNumber);
            postParams.put("", TimeZone.getDefault().getID());
            postParams.put("", prefs.getString("init_ts", ""));
            return api.makeHttpRequest(DeviceUtils.randomSalt + "" + prefs.getString("email", "[]"), postParams, 0);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            String errorMessage;
            int error;
            // A null reply is mapped to error 42 and an unreadable reply to error 32, so both are
            // reported by the branches below.
            if (json != null) {
                try {
                    error = json.getInt("success");
                    errorMessage = "";
                } catch (JSONException failure) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755220) + " : " + failure.getMessage());
                    errorMessage = getString(2131755130);
                    error = 32;
                }
            } else {
                error = 42;
                errorMessage = "";
            }
            int message;
            if (error == 1) {
                try {
                    serverTime = json.getString("time");
                    displayTime = json.getString("display");
                    String server = json.getString("ntpserver");
                    ntpServer = TextUtils.isEmpty(server) ? "" : server;
                } catch (JSONException failure) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755220) + " : " + failure.getMessage());
                    serverTime = "";
                    displayTime = "";
                }
                // Both the raw time and the display time must be present; otherwise a missing-data
                // error is shown.
                if (!serverTime.isEmpty() && !displayTime.isEmpty()) {
                    ((ImageView) findViewById(2131296516)).setImageResource(2131230841);
                    ((TextView) findViewById(2131296798)).setText(getString(2131755620, displayTime));
                    timeSynced = true;
                    // The search starts only when location is on, fine location permission is
                    // granted, and cell info exists or the stored integer preference is 1.
                    // Otherwise location is skipped with zero coordinates and both location flags
                    // are set.
                    if (DeviceUtils.isLocationEnabled(getApplicationContext())
                            && ContextCompat.checkSelfPermission(Activity_RecapDeclaration.this, "android.permission.ACCESS_FINE_LOCATION") == 0
                            && (!DeviceUtils.cellInfo.isEmpty() || prefs.getInt("", 0) == 1)) {
                        ((ImageView) findViewById(2131296517)).setImageResource(2131230980);
                        locationTimer = new LocationCountdownTimer();
                        locationTimer.start();
                    } else {
                        findViewById(2131296799).setClickable(false);
                        ((TextView) findViewById(2131296799)).setTextColor(Color.parseColor(""));
                        ((TextView) findViewById(2131296799)).setText(getString(2131755542));
                        ((ImageView) findViewById(2131296517)).setImageResource(2131230841);
                        latitude = 0.0;
                        longitude = 0.0;
                        DeviceUtils.latitude = 0.0;
                        DeviceUtils.longitude = 0.0;
                        DeviceUtils.altitude = 0.0;
                        locationDone = true;
                        locationSet = true;
                        updateSubmitState();
                    }
                } else {
                    message = 2131755129;
                    errorMessage = getString(message);
                }
            } else if (error == 2) {
                message = 2131755644;
                errorMessage = getString(message);
            } else if (error == 15) {
                showAlertDialog(getString(2131755220), getString(2131755065));
                return;
            } else if (error == 32) {
                errorMessage = getString(2131755130);
            } else if (error == 36) {
                message = 2131755626;
                errorMessage = getString(message);
            } else if (error == 42) {
                message = 2131755316;
                errorMessage = getString(message);
            } else {
                errorMessage = getString(2131755479, error);
            }
            // Any non-empty message marks the time step as failed and opens the alert dialog. Code
            // 15 has already returned through its own alert.
            if (!errorMessage.isEmpty()) {
                ((ImageView) findViewById(2131296516)).setImageResource(2131230886);
                ((TextView) findViewById(2131296798)).setText(getString(2131755261));
                showAlertDialog(getString(2131755062), errorMessage);
            }
        }
    }
}
