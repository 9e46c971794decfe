/*
 * Hosts the account settings screen: each button opens a dialog, and the dialog's input is checked
 * here and then sent to the server by a background task. Email change, password change, logout,
 * account deletion, company code and email confirmation each have their own task. Every task shows
 * the one shared progress dialog, posts the stored credentials through ApiClient, and reads the
 * integer "success" from the JSON reply. It then picks a success, status or error dialog, or a
 * toast. Email change runs in order: changeEmail stores newEmail and currentPassword,
 * ChangeEmailTask requests a code, showCodeDialog collects it, and submitCode starts
 * ConfirmEmailTask, which reads the same fields again. The static helpers take the activity as an
 * argument, so dialog listeners that are not inner classes can call back into it.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.ActivityDialogClickListener;
import app.callbacks.ConnexionDialogClickListener;
import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.MultiActionClickListener;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.SettingsDialogListener;
import app.callbacks.SettingsSaveListener;
import app.callbacks.ToastHelper;
import network.ApiClient;
import preferences.PreferencesProvider;
import startup.Strings;
import widgets.ToggleSwitch;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the click handlers, the static helpers and the background
 * tasks. They carry a user's input from one dialog to the next request.
 */
public class Activity_Settings extends Activity {
   	/**
   	 * Loaded in onCreate before any listener is attached. Keys read here include "email", "mdp",
   	 * "userid", "company", "broadcast", "notification" and "gps_accuracy".
   	 */
   	SharedPreferences prefs;
   	/**
   	 * Built once in onCreate and reused by every task. Each onPreExecute shows it only if it is
   	 * not already showing, and each onPostExecute dismisses it.
   	 */
   	private ProgressDialog progressDialog;
   	/**
   	 * Written on the UI thread by changeEmail, changePassword and submitCode, then read by the
   	 * tasks' doInBackground. They must be set before the matching task is executed.
   	 */
   	private String newPassword, newEmail, currentPassword, enteredCode;
   	/**
   	 * Kept as fields so onDestroy can dismiss any that are still open. ConfirmEmailTask also
   	 * closes codeDialog after a successful confirmation.
   	 */
   	AlertDialog gpsAccuracyDialog, messageDialog, noticeDialog, notificationDialog, companyCodeDialog, codeDialog;
   	/**
   	 * Replaced by a new EditText each time showCodeDialog runs, and read by submitCode.
   	 * showCodeDialog must therefore have run before submitCode is called.
   	 */
   	EditText codeInput;
    private final ApiClient apiClient = new ApiClient();
    
    /**
     * Sent by CompanyCodeTask as "compcode" and inserted into its already_in_company and
     * unevaluable_code messages. It starts empty.
     */
    String companyCode = "";
    /**
     * Passed as the last constructor argument to CodeDialogClickListener,
     * AccuracyDialogClickListener and SettingsDialogListener.
     */
    public static final int defaultValue = 0;
    /**
     * Counts code submissions for one email change. submitCode adds 1 before each
     * ConfirmEmailTask, so the first submission runs with 2, and ConfirmEmailTask resets it to 1
     * once the limit is passed.
     */
    private int attempts = 1;
    
    /**
     * Filled from the "message" field of the company-code reply and shown in the diffusion_changed
     * text when the result is 1.
     */
    private String serverMessage = "";
    
    /**
     * Opens the change-email dialog. The onCreate button passes "", which opens it empty;
     * changeEmail passes the address it just rejected, so the user only retypes the password.
     */
    private void showEmailDialog(String emailPrefill) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.rounded_mail_24);
		alert.setTitle(R.string.change_email_address);
	    // The prompt names the address currently stored, or "[]" if none is stored.
	    alert.setMessage(getString(R.string.enter_new_email_and_pass,prefs.getString("email", "[]")));

	    LinearLayout linLayout = new LinearLayout(this);
	    linLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText inputEmail = new EditText(this);
        inputEmail.setHint(R.string.new_email);
        inputEmail.setSingleLine();
        inputEmail.setTypeface(Typeface.SANS_SERIF);
        inputEmail.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        linLayout.addView(inputEmail);

        final EditText inputPass = new EditText(this);
        inputPass.setHint(R.string.enter_current_password);
        inputPass.setSingleLine();
        inputPass.setTypeface(Typeface.SANS_SERIF);
        // No text class is set here; the characters are masked by the PasswordTransformationMethod
        // on the next line.
        inputPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputPass.setTransformationMethod(new PasswordTransformationMethod());
        linLayout.addView(inputPass);
        
        // When an address is prefilled, focus jumps to the password field because that is the only
        // one left to fill.
        if (!emailPrefill.isEmpty()){
        	inputEmail.setText(emailPrefill);
    		inputPass.requestFocus();
    	}
	    
	    alert.setView(linLayout);
	    // The listener receives both EditTexts so it can read their contents only when Submit is
	    // tapped.
	    alert.setPositiveButton(R.string.submit_, new MultiActionClickListener(this, inputEmail, inputPass, 2));
	    alert.setNegativeButton(R.string.cancel, new ActivityDialogClickListener(6));
	    // A dialog cannot be shown for a destroyed activity, so nothing is shown in that case.
	    if (!Activity_Settings.this.isDestroyed())
	    	alert.show();
	}
    
    /**
     * Opens the three-field password dialog. changePassword calls it again after a failed check,
     * and because new EditTexts are built each time, the fields reopen empty.
     */
    private void showPasswordDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.rounded_lock_24);
		alert.setTitle(R.string.change_password);
	    alert.setMessage(R.string.change_password_msg);
	    
	    LinearLayout linLayout = new LinearLayout(Activity_Settings.this);
	    linLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    final EditText inputPass = new EditText(this);
	    inputPass.setSingleLine();
	    inputPass.setTypeface(Typeface.DEFAULT);
	    inputPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    inputPass.setTransformationMethod(new PasswordTransformationMethod());
	    inputPass.setHint(R.string.enter_current_password);
	    linLayout.addView(inputPass);
	    
	    final EditText inputNewPass = new EditText(this);
	    inputNewPass.setSingleLine();
	    inputNewPass.setTypeface(Typeface.DEFAULT);
	    inputNewPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    inputNewPass.setTransformationMethod(new PasswordTransformationMethod());
	    inputNewPass.setHint(R.string.enter_new_password);
	    linLayout.addView(inputNewPass);
	    
	    final EditText inputConfirmPass = new EditText(this);
	    inputConfirmPass.setSingleLine();
	    inputConfirmPass.setTypeface(Typeface.DEFAULT);
	    inputConfirmPass.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    inputConfirmPass.setTransformationMethod(new PasswordTransformationMethod());
	    inputConfirmPass.setHint(R.string.confirm_new_password);
	    linLayout.addView(inputConfirmPass);
	    
	    alert.setView(linLayout);
	    // All three fields go to SettingsSaveListener, which reads them when the button is tapped.
	    alert.setPositiveButton(R.string.modify_new_password, new SettingsSaveListener(this, inputPass, inputNewPass, inputConfirmPass));
	    alert.setNegativeButton(R.string.not_now, new MultiDialogClickListener(12));
	    if (!Activity_Settings.this.isDestroyed())
	    	alert.show();
	}

    
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.stay);
		// Touching outside the window does not finish the activity.
		setFinishOnTouchOutside(false);
		prefs = PreferencesProvider.getPreferences(getApplicationContext());
		setContentView(R.layout.settings);
		
		// Not cancelable by back or touch, so it stays up until a task's onPostExecute dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait_));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

        // Each button gets a DebouncedClickListener built with 1000, the same value
        // SettingsClickListener passes to its superclass.
        findViewById(R.id.imageButtonModifEmail).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                showEmailDialog("");
            }
        });

        findViewById(R.id.imageButtonModifPassword).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                showPasswordDialog();
            }
        });

        findViewById(R.id.imageButtonSupport).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(Activity_Settings.this, Activity_Support.class).setPackage("com.telvoto.certiphoto"));
                overridePendingTransition(R.anim.fade_in, R.anim.stay);
            }
        });

        // Users with a non-empty "company" are shown a notice naming that company instead of the
        // credit purchase screen.
        findViewById(R.id.imageButtonPurchaseSettings).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                String companyName = prefs.getString("company", "");

                if(!companyName.isEmpty()) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
                    alert.setTitle(getString(R.string.attention));
                    alert.setIcon(R.drawable.rounded_status_orange_24);
                    alert.setMessage("\n" + getString(R.string.cannot_purchase_credits, companyName));
                    alert.setCancelable(true);
                    alert.setNegativeButton(getString(R.string.ok_), new MultiDialogClickListener(1));
                    if (!Activity_Settings.this.isDestroyed()) {
                        // Any exception thrown while showing the dialog is dropped, so the tap
                        // simply does nothing.
                        try { alert.show(); } catch (Exception ignored) {}
                    }
                } else {
                    startActivity(new Intent(Activity_Settings.this, Activity_AchatCredits.class).setPackage("com.telvoto.certiphoto"));
                    overridePendingTransition(R.anim.fade_in, R.anim.stay);
                }
            }
        });

        // This dialog has no message, only the browse and later buttons;
        // SettingsDialogClickListener receives the activity and 0.
        findViewById(R.id.imageButtonSettingsTransfert).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
                alert.setIcon(R.drawable.rounded_up_download_24);
                alert.setTitle(R.string.download_mode);

                alert.setPositiveButton(R.string.browse_, new SettingsDialogClickListener(Activity_Settings.this, 0));
                alert.setNegativeButton(R.string.later, new MultiDialogClickListener(11));
                if (!Activity_Settings.this.isDestroyed())
                    alert.show();
            }
        });

        // Logout is refused with an error dialog while "company" is set; otherwise a confirmation
        // with browse and cancel buttons is shown.
        findViewById(R.id.imageButtonSettingsLogout).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if (!prefs.getString("company","").isEmpty()){
                    showErrorDialog(getString(R.string.attention),getString(R.string.cannot_logout_non_affiliated));
                }
                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
                    alert.setIcon(R.drawable.rounded_info_24);
                    alert.setTitle(R.string.information_);
                    alert.setMessage(R.string.progressive_logout_alert);
                    alert.setPositiveButton(R.string.browse_, new DialogActionListener(6, Activity_Settings.this));
                    alert.setNegativeButton(R.string.cancel, new ConnexionDialogClickListener(7));
                    if (!Activity_Settings.this.isDestroyed())
                        alert.show();
                }
            }
        });

        findViewById(R.id.imageButtonTermsOfService).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                // The path combines the device language code with fixed parts; with language "fr"
                // the pieces are "/tos/?hl=", "fr" and "&o=android".
                String url = Strings.concat("/tos/?hl=", Locale.getDefault().getLanguage().toLowerCase(), "&o=android");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example" + url));
                // startActivity throws when no installed app can handle the view intent; that case
                // is reported with a toast instead of crashing.
                try {
                    startActivity(browserIntent);
                } catch (Exception ignored) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.error_no_app_to_open_link));
                }
            }
        });

        // Inside this anonymous listener, this refers to the listener, not the activity.
        // DialogActionListener can reach the activity through the listener's outer field.
        findViewById(R.id.imageButtonContactSettings).setOnClickListener(new LanguageListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Item order matters: index 0 is the browser, 1 the mail app and 2 the web form,
                // and the chosen index reaches DialogActionListener.
                final CharSequence[] items = {getString(R.string.open_in_browser), getString(R.string.open_in_mail_app), getString(R.string.support_web_form)};
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Settings.this);
                builder.setIcon(R.drawable.rounded_contact_24);
                builder.setTitle(R.string.contact_us);
                builder.setItems(items, new DialogActionListener(3, this));
                builder.show();
            }
        });

        // An existing company blocks the change. Without one, the user is asked for a new company
        // code in a single-line field.
        findViewById(R.id.imageButtonSettingsChangeCompany).setOnClickListener(new CompanyCodeClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String companyName = prefs.getString("company","");
                // This behaves the same as an isEmpty test, since only "" equals "" ignoring case.
                if (!"".equalsIgnoreCase(companyName)){
                    AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
                    alert.setTitle(getString(R.string.attention));
                    alert.setIcon(R.drawable.rounded_status_orange_24);
                    alert.setMessage("\n" + getString(R.string.cannot_change_company, companyName));
                    alert.setCancelable(true);
                    alert.setNegativeButton(getString(R.string.ok_), new ConnexionDialogClickListener(1));
                    if (!Activity_Settings.this.isDestroyed()) {
                        try {alert.show();} catch (Exception e) {}
                    }
                }
                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
                    alert.setTitle(getString(R.string.attention));
                    alert.setIcon(R.drawable.rounded_status_orange_24);
                    alert.setMessage("\n" + getString(R.string.enter_new_company_code));
                    alert.setCancelable(true);

                    final EditText companyCodeInput = new EditText(Activity_Settings.this);
                    companyCodeInput.setSingleLine(true);
                    // Caps the entry at 8 characters. No input type is set, so letters and digits
                    // are both accepted.
                    companyCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    companyCodeInput.setLayoutParams(lp);
                    alert.setView(companyCodeInput);

                    alert.setNegativeButton(getString(R.string.cancel), new MultiDialogClickListener(2));
                    // CodeDialogClickListener gets this listener, which exposes outer, along with
                    // the field to read on Submit.
                    alert.setPositiveButton(getString(R.string.submit_), new CodeDialogClickListener(this, companyCodeInput, defaultValue));
                    companyCodeDialog = alert.create();
                    try {
                        companyCodeDialog.show();
                    }
                    catch (Exception e) {
                    }
                    // Focus is requested after show, and the soft keyboard is then forced visible
                    // so the user can type straight away.
                    companyCodeInput.requestFocus();

                    try {
                        // getWindow can return null, so it is checked first; a
                        // NullPointerException here is also swallowed.
                        if ((companyCodeDialog!=null)&&(companyCodeDialog.getWindow()!=null)){
                            companyCodeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                    catch (NullPointerException e){

                    }
                }
            }
        });

        // The accuracy field is prefilled from "gps_accuracy", or DeviceUtils.minAccuracy when
        // unset. It accepts digits only, at most 3, so entries range from 0 to 999.
        findViewById(R.id.imageButtonAccuracySettings).setOnClickListener(new GpsClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Settings.this);
                builder.setTitle(getString(R.string.gps_accuracy_settings));
                builder.setIcon(R.drawable.gps_settings_icon_24);
                builder.setMessage(getString(R.string.gps_accuracy_settings_msg,DeviceUtils.minAccuracy));
                builder.setCancelable(true);
                final EditText input = new EditText(Activity_Settings.this);
                input.setSingleLine(false);
                input.setText(String.valueOf(prefs.getInt("gps_accuracy", DeviceUtils.minAccuracy)));
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                builder.setView(input);
                builder.setNegativeButton(getString(R.string.cancel), new ActivityDialogClickListener(0));
                // The neutral reset button and the OK button each get their own listener; both
                // receive the GPS listener as this.
                builder.setNeutralButton(getString(R.string.reset), new NavigationClickListener(0, this));
                builder.setPositiveButton(getString(R.string.ok_), new AccuracyDialogClickListener(this,input, defaultValue));
                gpsAccuracyDialog = builder.create();
                // showDialogSafely shows the dialog unless the activity is destroyed, and tries to
                // dismiss it if showing throws.
                showDialogSafely(Activity_Settings.this, gpsAccuracyDialog);
                input.requestFocus();
            }
        });

        // The message and notice buttons show the same title and text; they differ only in the OK
        // listener and the field that keeps the dialog.
        findViewById(R.id.imageButtonSettingsMessage).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Settings.this);
                builder.setTitle( getString(R.string.messages));
                builder.setIcon(R.drawable.rounded_message_yellow_24);
                builder.setMessage(getString(R.string.messages_popup));
                builder.setCancelable(true);

                builder.setPositiveButton( getString(R.string.ok_),new ActivityDialogClickListener(1));

                messageDialog = builder.create();
                showDialogSafely(Activity_Settings.this, messageDialog);
            }
        });

        findViewById(R.id.imageButtonNotice).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Settings.this);
                builder.setTitle(getString(R.string.messages));
                builder.setIcon(R.drawable.rounded_message_yellow_24);
                builder.setMessage(getString(R.string.messages_popup));
                builder.setCancelable(true);

                builder.setPositiveButton(getString(R.string.ok_), new ConnexionDialogClickListener(0));

                noticeDialog = builder.create();
                showDialogSafely(Activity_Settings.this, noticeDialog);
            }
        });

        findViewById(R.id.imageButtonNotification).setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                // Three outcomes: no company gives the incognito notice; a company with an empty
                // or "N/A" broadcast (any case) gives no_broadcast_msg; otherwise the stored
                // broadcast text is shown.
                String currentCompany = prefs.getString("company","");
                String lastBroadcast;
                if (currentCompany.isEmpty()) {
                    showNoticeDialog(getString(R.string.attention), getString(R.string.incognito_msg));
                }
                else {
                    lastBroadcast = prefs.getString("broadcast","");
                    if ((lastBroadcast.isEmpty())||(lastBroadcast.equalsIgnoreCase("N/A"))) {
                        showNoticeDialog(getString(R.string.broadcast_info), getString(R.string.no_broadcast_msg));
                    }
                    else {
                        showNoticeDialog(getString(R.string.broadcast_info), getString(R.string.broadcast_msg,lastBroadcast));
                    }
                }
            }
        });

        // The dialog title is a RelativeLayout that holds a label and a ToggleSwitch aligned
        // right. The switch starts from "notification", which defaults to true.
        findViewById(R.id.toggleSwitchNotification).setOnClickListener(new NotificationClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Settings.this);

                TextView textView = new TextView(Activity_Settings.this);
                textView.setText(getString(R.string.activate_nofications));
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(18);
                textView.setPadding(30, 30, 30, 30);

                ToggleSwitch toggleSwitch = new ToggleSwitch(Activity_Settings.this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                toggleSwitch.setPadding(30, 35, 30, 30);

                toggleSwitch.setLayoutParams(layoutParams);
                toggleSwitch.setChecked(prefs.getBoolean("notification", true));
                // The orange tint is applied only when the switch starts checked. Any exception
                // from the drawables is ignored, so the switch may just stay untinted.
                if (toggleSwitch.isChecked()){

                    try{
                        toggleSwitch.getThumbDrawable().setColorFilter(Color.argb(255, 253,153,0), PorterDuff.Mode.MULTIPLY);
                        toggleSwitch.getTrackDrawable().setColorFilter(Color.argb(255, 253,153,0), PorterDuff.Mode.MULTIPLY);
                    }
                    catch(Exception ignored){}
                }

                RelativeLayout relativeLayout = new RelativeLayout(Activity_Settings.this);
                relativeLayout.addView(textView);
                relativeLayout.addView(toggleSwitch);
                builder.setCustomTitle(relativeLayout);

                builder.setPositiveButton(getString(R.string.ok_), new MultiDialogClickListener(0));
                builder.setNegativeButton(getString(R.string.cancel_), new DialogActionListener(2, this));

                notificationDialog = builder.create();
                showDialogSafely(Activity_Settings.this, notificationDialog);

                // The change listener is attached only after setChecked and show, so setting the
                // initial state does not count as a user toggle.
                toggleSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this, toggleSwitch));
            }
        });

    }
    
    
    /** The click listeners whose dialogs' listeners reach back to this screen through outer. */
    abstract class SettingsClickListener extends DebouncedClickListener {
        /**
         * The enclosing activity captured at construction, so dialog listeners that are given the
         * click listener can still reach the screen.
         */
        final Activity_Settings outer = Activity_Settings.this;
        SettingsClickListener() { super(1000); }
    }
    /**
     * These five abstract subclasses add no members; each only gives its button's listener its own
     * type.
     */
    abstract class LanguageListener extends SettingsClickListener {}
    abstract class CompanyCodeClickListener extends SettingsClickListener {}
    abstract class GpsClickListener extends SettingsClickListener {}
    abstract class NotificationSettingsListener extends SettingsClickListener {}
    abstract class NotificationClickListener extends NotificationSettingsListener {}

    @SuppressLint("StaticFieldLeak")
	final class LogoutTask extends AsyncTask<String,Void,Integer>{  
    	private int result = 0;  
    	
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (!progressDialog.isShowing()) 
	        	progressDialog.show();
	        
	    }
		
		@Override
		protected Integer doInBackground(String... param) {
		    String savedPassword;
            HashMap<String, String> params = new HashMap<>();
			params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid",""));
			savedPassword = prefs.getString("mdp", "");
			// The stored "mdp" value is passed through DeviceUtils.xorBase64Decode before it is
			// sent.
			params.put("mdp", DeviceUtils.xorBase64Decode(savedPassword));
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);

			// The URL is DeviceUtils.randomSalt followed by "logout?u=" and the stored email, or
			// "[]" if none. A null reply, or a reply with no integer "success", leaves result at
			// 0.
			JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "logout?u=" + prefs.getString("email", "[]"), params,0);
			try{
				if (json != null)
					result = json.getInt("success");
				}
			catch(JSONException ignored){}
			
			return result;
		}
		
	    @Override
	    protected void onPostExecute(Integer result) {
	    	dismissDialog(progressDialog);

            // Credentials are cleared before the result is checked, so a failed server call still
            // ends the local session.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("email", "");
            editor.putString("mdp", "");
            editor.putString("userid", "");
            editor.apply();

            // Every entry in "PurchasesPrefs" is removed, not just the ones for this user.
            SharedPreferences prefsPurchases =  getSharedPreferences("PurchasesPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorPurchases = prefsPurchases.edit();
            editorPurchases.clear();
            editorPurchases.apply();
	        
            // Stop the location service if it is still running
	        boolean serviceRunning = false;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Integer.MAX_VALUE asks for every running service; a match is found by comparing
                // ServiceLOC's class name.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (ServiceLOC.class.getName().equals(service.service.getClassName())) {
                        serviceRunning = true;
                        break;
                    }
                }
            }
            if (serviceRunning)
                stopService(new Intent(Activity_Settings.this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
            
            // Only 1 counts as success. Any other value, including the 0 left by a missing reply,
            // shows the error toast, but the user is already logged out either way.
            if (result==1){
            	ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.user_logged_out));
	        }
			else{
				ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.user_log_out_error_other));
			}

            // Vibrates for 300 ms when the device has a vibrator service.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null)
	            vibrator.vibrate(300);   

            Intent intentAccueil =new Intent(Activity_Settings.this, Activity_Accueil.class).setPackage("com.telvoto.certiphoto");
            startActivity(intentAccueil);
            overridePendingTransition(R.anim.fade_in, R.anim.stay);
        	// finish removes this screen, so back does not return to a logged-out settings page.
        	finish();
	    }
	}
    
    @SuppressLint("StaticFieldLeak")
	final class DeleteAccountTask extends AsyncTask<String,Void,Integer>{  
    	private int result = 0;  
    	
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (!progressDialog.isShowing()) 
	        	progressDialog.show();
	    }
		
		@Override
		protected Integer doInBackground(String... param) {
            String savedPassword;
			HashMap<String, String> params = new HashMap<>();
			params.put("lang",getResources().getString(R.string.android_language));
			params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid",""));
			savedPassword = prefs.getString("mdp", "");
			params.put("mdp", DeviceUtils.xorBase64Decode(savedPassword));
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);

			JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "da?u=" + prefs.getString("email", "[]"), params,0);
			// A null reply or a reply with no integer "success" leaves result at 0, which falls
			// through to the generic error dialog.
			try{if (json != null) result = json.getInt("success");}
			catch(JSONException ignored){}
			
			
			return result;
		}
		
	    @Override
	    protected void onPostExecute(Integer result) {
	    	dismissDialog(progressDialog);
	        
            // 1 shows success, 2 shows account_delete_error_1, 3 shows the non-affiliated message,
            // and any other value shows the generic error.
            if (result==1){
	        	showSuccessDialog(getString(R.string.congrats),getString(R.string.account_deleted));
	        }
            else if (result==2){
                showErrorDialog(getString(R.string.information_),getString(R.string.account_delete_error_1));
            }
			else if (result==3){
				showErrorDialog(getString(R.string.information_),getString(R.string.cannot_logout_non_affiliated));
			}
            else{
                showErrorDialog(getString(R.string.error_),getString(R.string.account_delete_error));
            }
	    }
	}
    
    @SuppressLint("StaticFieldLeak")
	final class CompanyCodeTask extends AsyncTask<String,Void,Double>{  
	    	private int result = 0;  
	    	
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (!progressDialog.isShowing()) 
	        	progressDialog.show();
	    }
		
		@Override
		protected Double doInBackground(String... param) {
            String savedPassword;
			HashMap<String, String> params = new HashMap<>();

            params.put("lang",getResources().getString(R.string.android_language));
			savedPassword = prefs.getString("mdp", "");
			params.put("mdp", DeviceUtils.xorBase64Decode(savedPassword));
			params.put("compcode", companyCode);
			params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid",""));
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);

            JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "jc?u=" + prefs.getString("email", "[]"), params,0);
			try{
				if (json != null){
					result = json.getInt("success");
					// "message" is read after "success". If it is missing, the JSONException comes
					// after result was set, so result is kept and serverMessage keeps its previous
					// value.
					serverMessage = json.getString("message");
				}
			}
			catch(JSONException ignored){}

			// onPostExecute gets this null, and its parameter hides the field, which is why the
			// checks there use this.result.
			return null;
		}
		
	    @Override
	    protected void onPostExecute(Double result) {
	    	dismissDialog(progressDialog);
            
            // 406 and 408 both show code_expired; 402, 412 and 414 each have their own message,
            // the last two naming companyCode; 1 is success; anything else, including 0 from no
            // reply, becomes a toast showing the number.
            if (this.result==406){
	        	showErrorDialog(getString(R.string.error_),getString(R.string.code_expired));
	        }
            else if (this.result==402){
                showErrorDialog(getString(R.string.error_),getString(R.string.no_company_code));
            }
            else if (this.result==408){
                showErrorDialog(getString(R.string.error_),getString(R.string.code_expired));
            }
            else if (this.result==412){
                showErrorDialog(getString(R.string.error_),getString(R.string.already_in_company,companyCode));
            }
			else if (this.result==414){
				showErrorDialog(getString(R.string.error_),getString(R.string.unevaluable_code,companyCode));
			}
			else if(this.result==1){
                showStatusDialog(1,getString(R.string.congrats),getString(R.string.diffusion_changed, serverMessage));
			}
			else {
				ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.error_code_string,this.result));
			}
	    }
	}
    
   
	@Override
	public final void onBackPressed() {
		startActivity(new Intent(this, Activity_MenuPrincipal.class).setPackage("com.telvoto.certiphoto"));
		overridePendingTransition(R.anim.fade_in, R.anim.stay);
    	finish();
	}
	
	
    @SuppressLint("StaticFieldLeak")
	private final class ChangeEmailTask extends AsyncTask<String,Void,String>{  
    	private int result = 0;  

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (!progressDialog.isShowing()) 
	        	progressDialog.show();
	    }
		
		@Override
		protected String doInBackground(String... param) {
			HashMap<String, String> params = new HashMap<>();

            params.put("lang",getResources().getString(R.string.android_language));
            params.put("email", prefs.getString("email", ""));
			params.put("newemail", newEmail);
			params.put("mdp", currentPassword);
			params.put("userid", prefs.getString("userid",""));
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);

			JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "cs?u=" + prefs.getString("email", "[]"), params,0);
			try{
				if (json != null) result = json.getInt("success");
			}
			catch(JSONException ignored){}
			
			return null;
		}
		
	    @Override
	    protected void onPostExecute(String result) {
	    	dismissDialog(progressDialog);
            // 3 means the change was refused for newEmail; 929 and 930 both mean try later; 15
            // asks for an app update; any other code is shown as a number.
            if (this.result==3){
	        	showErrorDialog(getString(R.string.information_),getString(R.string.email_change_deny,newEmail));
	        }
			else if (this.result==929 || this.result==930){
				showErrorDialog(getString(R.string.error_),getString(R.string.try_later));
			}
			else if(this.result==1){
                // Result 1 means the server accepted the request and now expects a confirmation
                // code, which ConfirmEmailTask sends together with the same newEmail and
                // currentPassword.
                showCodeDialog(Activity_Settings.this);
			}
			else if (this.result==15){
				showStatusDialog(0,getString(R.string.error_),getString(R.string.app_update));
			}
			else {
				showErrorDialog(getString(R.string.error_),getString(R.string.error_code_string,this.result));
			}
	    }
	}

    @SuppressLint("StaticFieldLeak")
	private final class ChangePasswordTask extends AsyncTask<String,Void,Double>{
		private int result = 0;

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (!progressDialog.isShowing()) 
	        	progressDialog.show();
	    }
		
		@Override
		protected Double doInBackground(String... param) {
			HashMap<String, String> params = new HashMap<>();

			params.put("lang",getResources().getString(R.string.android_language));

			params.put("mdp", currentPassword);
			params.put("newmdp", newPassword);
			params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid",""));
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);

			JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "cp?u=" + prefs.getString("email", "[]"), params,0);
			try{
				if (json != null) result = json.getInt("success");
			}
			catch(JSONException ignored){}
			
			return null;
		}
		
	    @Override
	    protected void onPostExecute(Double result) {
	    	dismissDialog(progressDialog);
            // 1 shows the success dialog and 15 the update notice; every other value, including 0
            // when there is no reply, becomes a toast with the code.
            if (this.result==1){
	        	showSuccessDialog(getString(R.string.password_changed),getString(R.string.passsword_changed_msg));
	        }
			else if(this.result==15){
                showStatusDialog(0,getString(R.string.error_),getString(R.string.app_update));
			}
			else {
				ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.error_code_string,this.result));
			}
	    }
	}
    
	/**
	 * Used after account deletion, password change and email confirmation. It cannot be cancelled,
	 * so the user must tap OK, which goes to SettingsDialogClickListener with 1.
	 */
	public final void showSuccessDialog(String title, String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
		alert.setCancelable(false);
		alert.setIcon(R.drawable.rounded_validation_24);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton(R.string.ok_, new SettingsDialogClickListener(Activity_Settings.this, 1));
        if (!Activity_Settings.this.isDestroyed())
        	alert.show();
	}

	/**
	 * Used by the notification info button. It cannot be cancelled, and OK is handled by
	 * ActivityDialogClickListener with 5.
	 */
	public final void showNoticeDialog(String title, String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
        alert.setCancelable(false);
        alert.setIcon(R.drawable.rounded_validation_24);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.ok_, new ActivityDialogClickListener(5));
        if (! Activity_Settings.this.isDestroyed())
        	alert.show();
	}

	/**
	 * iconType picks the icon: 0 is a red cross, 1 a check mark, and any other value an orange
	 * cross. For example, a successful company join passes 1.
	 */
	public final void showStatusDialog(int iconType, String title, String message){
    	AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
		alert.setCancelable(false);
        int iconResId;
        switch (iconType) {
            case 0: iconResId = R.drawable.rounded_cross_24; break;
            case 1: iconResId = R.drawable.rounded_validation_24; break;
            default: iconResId = R.drawable.rounded_cross_orange_24; break;
        }
        alert.setIcon(iconResId);
	    alert.setTitle(title);
	    alert.setMessage(message);
	    alert.setPositiveButton(R.string.ok_, new SettingsDialogListener(Activity_Settings.this, 1));
        if (!Activity_Settings.this.isDestroyed())
        	alert.show();
	}
	
	/**
	 * Shared error dialog for server codes, refused actions and the not-connected case. It cannot
	 * be cancelled.
	 */
	public final void showErrorDialog(String title, String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(Activity_Settings.this);
		alert.setCancelable(false);
		alert.setIcon(R.drawable.rounded_info_24);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton(R.string.ok_, new ActivityDialogClickListener(7));
        if (! Activity_Settings.this.isDestroyed())
			alert.show();
	}

	/**
	 * Static so a dialog listener holding the activity can call it. It checks the network first,
	 * and accepts only exactly 6 characters; the 6-character input filter means shorter entries
	 * are the ones rejected.
	 */
	public static void submitCode(Activity_Settings activity) {
		if (DeviceUtils.isNetworkConnected(activity.getApplicationContext()))	{		    
		    activity.enteredCode = activity.codeInput.getText().toString();
		    
		    if (activity.enteredCode.length()!=6)
		    	ToastHelper.showToastOnMainThread(activity.getApplicationContext(),activity.getString(R.string.invalid_code));
		    else {
                // Trace: submissions run with attempts 2, 3 and 4. On a reply of 0, the first two
                // reopen the dialog with 2 and then 1 tries left, and the third sends the user to
                // the main menu.
                activity.attempts += 1;
                // SERIAL_EXECUTOR runs queued tasks one at a time, in the order they were
                // submitted.
                activity.new ConfirmEmailTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		    }
		}
		else {
            activity.showErrorDialog(activity.getString(R.string.connection_error),activity.getString(R.string.not_connected));
		}
	}

	/**
	 * Checks run in order and stop at the first failure: all four values non-empty, typed password
	 * equal to the decoded stored one, new address different from the stored one, and new address
	 * matching Patterns.EMAIL_ADDRESS.
	 */
	public static void changeEmail(Activity_Settings activity, final EditText inputEmail, final EditText inputPass) {
		boolean validate = true;
		
		String savedEmail = activity.prefs.getString("email", "");
		String inEmail = inputEmail.getText().toString();
		String savedPass = activity.prefs.getString("mdp", "");
		savedPass = DeviceUtils.xorBase64Decode(savedPass);
		String inPass = inputPass.getText().toString();
		
		// An empty stored email or password fails here too, with the same fields message as an
		// empty input.
		if (savedEmail.isEmpty() || inEmail.isEmpty() || savedPass.isEmpty() || inPass.isEmpty()){
        	validate = false;
			ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.email_change_fields));
		}
		else if(!savedPass.equals(inPass)){
            validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(),activity.getString(R.string.password_denied));
        }
        else if (savedEmail.equals(inEmail)){
            validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(),activity.getString(R.string.old_new_email_same));
        }
		else if (!Patterns.EMAIL_ADDRESS.matcher(inEmail).matches()){
        	validate = false;
			ToastHelper.showToastOnMainThread(activity.getApplicationContext(),activity.getString(R.string.invalid_email));
		}

        if (validate){ 
			activity.newEmail = inEmail;
			// newEmail and currentPassword are kept on the activity because ChangeEmailTask and the
			// later ConfirmEmailTask both read them.
			activity.currentPassword = savedPass;

            // A network failure after successful validation shows the connection error dialog
            // without reopening the email dialog.
            if (DeviceUtils.isNetworkConnected(activity.getApplicationContext())){
                activity.new ChangeEmailTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
            else
                activity.showErrorDialog(activity.getString(R.string.connection_error),activity.getString(R.string.not_connected));
		}
        else
        	activity.showEmailDialog(inEmail);
	}
	
	/**
	 * The new and confirm fields are trimmed but the current password is not. The checks run in
	 * order: none empty, new equals confirm, current matches stored, new differs from current, and
	 * new has at least 6 characters.
	 */
	public static void changePassword(Activity_Settings activity, final EditText inputPass, final EditText inputNewPass, final EditText inputConfirmPass) {
		boolean validate = true;
		
		String inPass = inputPass.getText().toString();
		String inNewPass = inputNewPass.getText().toString().trim();
		String inConfirmPass = inputConfirmPass.getText().toString().trim();

		// currentPassword is overwritten here even when validation fails, and ChangePasswordTask
		// sends it as "mdp".
		activity.currentPassword = activity.prefs.getString("mdp", "");
      	activity.currentPassword = DeviceUtils.xorBase64Decode(activity.currentPassword);
		
		// Empty means after trimming for the new and confirm fields, so entries made only of
		// spaces count as empty.
		if (inPass.isEmpty()||inNewPass.isEmpty()||inConfirmPass.isEmpty()){
        	validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.email_change_fields));
        }
        else if(!inNewPass.equals(inConfirmPass)){
            validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.password_changing_mismatch,inNewPass, inConfirmPass));
        }
		else if (!inPass.equals(activity.currentPassword)){
        	validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.bad_password));
        }
        else if (inPass.equals(inNewPass)){
            validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.new_old_password_identical));
        }
        else if (inNewPass.length()<6){
            validate = false;
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.password_characters_min));
        }
		
		if (validate){ 
            activity.newPassword = inNewPass;

            if (DeviceUtils.isNetworkConnected(activity.getApplicationContext())){
                activity.new ChangePasswordTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else
                activity.showErrorDialog(activity.getString(R.string.connection_error),activity.getString(R.string.not_connected));
		}
		else
			activity.showPasswordDialog();
	}
	
	/**
	 * Shows the dialog for the emailed confirmation code, naming newEmail in the message. It
	 * cannot be cancelled, and a fresh digits-only field of at most 6 characters replaces
	 * codeInput each time it is shown.
	 */
	static void showCodeDialog(Activity_Settings activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.enter_code));
		builder.setIcon(R.drawable.rounded_credit_card_24);
		builder.setMessage(activity.getString(R.string.enter_security_code,activity.newEmail));
		builder.setCancelable(false);
		builder.setNegativeButton(activity.getString(R.string.cancel), new ConnexionDialogClickListener(8));
		// OK goes to SettingsDialogListener with the activity and defaultValue.
		builder.setPositiveButton(activity.getString(R.string.ok_), new SettingsDialogListener(activity, defaultValue));

		activity.codeInput = new EditText(activity);
		activity.codeInput.setText("");
		InputFilter[] editFilters = { new InputFilter.LengthFilter(6) };
		activity.codeInput.setFilters(editFilters);
		activity.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		activity.codeInput.setLayoutParams(lp);
		builder.setView(activity.codeInput);
			
		activity.codeDialog = builder.create();
        if (!activity.isDestroyed())
        	activity.codeDialog.show();
		// Focus and the soft-input mode are set even if show was skipped because the activity was
		// destroyed.
		activity.codeInput.requestFocus();

        try {
        	if ((activity.codeDialog!=null)&&(activity.codeDialog.getWindow()!=null)){
        		activity.codeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        	}
        }
        catch (NullPointerException e){}
	}

	/**
	 * Shows a dialog unless the activity is destroyed; if show throws, the dialog is dismissed if
	 * it is showing.
	 */
	static void showDialogSafely(Activity_Settings activity, AlertDialog dialog) {
		try {
            if (!activity.isDestroyed()) {
                dialog.show();
            }
        } catch (Exception e) {
            dismissDialog(dialog);
        }
    }

	/**
	 * Does nothing for null or hidden dialogs and swallows exceptions from dismiss, so callers can
	 * pass fields that may never have been set.
	 */
	public static void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
		}
	}

    @SuppressLint("StaticFieldLeak")
	private final class ConfirmEmailTask extends AsyncTask<String,Void,String>{  
		private int result = 0;  
	    	
	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		
	    		// Shows the shared progress dialog unless it is already up from another task.
	    		if (!progressDialog.isShowing()) 
	    			progressDialog.show();
	    		
		    	}
				
				@Override
				protected String doInBackground(String... param) {
		    		HashMap<String, String> params = new HashMap<>();
					params.put("lang",getResources().getString(R.string.android_language));
					params.put("email", prefs.getString("email", ""));
					params.put("newemail", newEmail);
					params.put("mdp", currentPassword);
					params.put("code", enteredCode);
					params.put("userid", prefs.getString("userid",""));
					params.put("imei", DeviceUtils.zeroCode);
					params.put("secint", DeviceUtils.serialNumber);
	
					JSONObject json = apiClient.makeHttpRequest(DeviceUtils.randomSalt + "cc?ou=" + prefs.getString("email", "[]") + "?nu=" + newEmail, params,0);
					try{
						// A null reply or a reply with no integer "success" leaves result at 0,
						// which is then counted as a wrong code.
						if (json != null) result = json.getInt("success");
					}
					catch(JSONException ignored){}
					
					return null;
				}
				
			    @Override
			    protected void onPostExecute(String result) {
			    	dismissDialog(progressDialog);
                    // 3 means refused, 0 means wrong code with the retry rule, 1 means confirmed,
                    // 15 asks for an update, and any other value becomes a toast with the number.
                    if (this.result==3){
						showErrorDialog(getString(R.string.information_),getString(R.string.email_change_deny,newEmail));
			        }
					else if (this.result==0){
						// Up to three code submissions before returning to the main menu
						if (attempts<=3){
							ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.code_attempt,(4-attempts)));
							showCodeDialog(Activity_Settings.this);
						}
						else {                            
							attempts = 1;
							ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.too_many_attempts));
                            Intent intentBack = new Intent(getApplicationContext(), Activity_MenuPrincipal.class).setPackage("com.telvoto.certiphoto");
					        startActivity(intentBack);
					        overridePendingTransition(R.anim.fade_in, R.anim.stay);
                        	finish();
						}
					}
                    else if(this.result==1){
						// Only "lastemail" is stored; "email" is left unchanged, and the success
						// message asks the user to log in with the new address.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("lastemail", newEmail);
						editor.apply();
						// The code dialog is closed here because it was built without
						// auto-dismissal being relied on; dismissDialog does nothing if it is
						// already gone.
						dismissDialog(codeDialog);						
						showSuccessDialog(getString(R.string.email_changed),getString(R.string.log_in_with_new_address));
					}
	                else if (this.result==15){
						showStatusDialog(0,getString(R.string.error_),getString(R.string.app_update));
					}
	                else{
	                	ToastHelper.showToastOnMainThread(getApplicationContext(),getString(R.string.error_code_string,this.result));
	                }
			    }
			}

    @Override
    protected final void onDestroy() {
        dismissDialog(codeDialog);
        dismissDialog(gpsAccuracyDialog);
        dismissDialog(messageDialog);
        dismissDialog(noticeDialog);
        dismissDialog(notificationDialog);
        dismissDialog(companyCodeDialog);
        dismissDialog(progressDialog);
        super.onDestroy();
    }

}
