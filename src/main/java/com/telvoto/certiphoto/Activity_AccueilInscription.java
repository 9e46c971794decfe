/*
 * Runs account registration in two server steps. A submit click reads and checks the email,
 * password, confirmation and checkbox, then RegisterTask posts them. A server success opens a
 * dialog asking for a six-digit code, and verifyCode hands that code to VerifyCodeTask. If that
 * succeeds, the user id, email and encoded password go into preferences and MainActivity starts.
 * The fields email, password, code, attempts and edittext are shared by the static helpers and
 * both tasks, and the DeviceUtils.codeDialogPending flag lets onResume reopen the code dialog if
 * it was left pending.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ActivityDialogClickListener;
import app.callbacks.InscriptionDialogListener;
import app.callbacks.MultiActionClickListener;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.ToastHelper;

import network.ApiClient;

import preferences.PreferencesProvider;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AccueilInscription extends Activity {

    /**
     * Preferences loaded in onCreate; every later read or write depends on onCreate having run
     * first.
     */
    SharedPreferences prefs;

    /**
     * Editor reused by both tasks; each write block fetches a fresh editor and applies it.
     */
    SharedPreferences.Editor editor;

    // Champ de saisie du code de vérification
    EditText edittext;

    ApiClient api = new ApiClient();

    /**
     * Set by submitRegistration before any task starts, then read by both tasks and the code
     * dialog, so it must not change between registration and verification.
     */
    String email = "";

    /**
     * password is kept until verification succeeds so it can be stored; userid is filled only by a
     * successful verification; code holds the last value read from the dialog.
     */
    private String password = "", userid = "", code = "";
    private int attempts = 1; // Compteur pour limiter les tentatives de saisie du code

    /**
     * Back navigation always returns to Activity_Accueil and closes this screen instead of popping
     * the stack.
     */
    @Override
    public void onBackPressed() {
        // Lancement de la page d'accueil
        Intent intent = new Intent(this, Activity_Accueil.class).setPackage("com.telvoto.certiphoto");
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Posts the registration form in the background, then chooses between a server message, the
     * code dialog or an error dialog from the numeric success value in the reply.
     */
    class RegisterTask extends AsyncTask<String, String, String> {
        final Activity_AccueilInscription outer = Activity_AccueilInscription.this;
        /**
         * Stays 0 when the request returns null, so that case reaches the generic error branch and
         * shows code 0.
         */
        private int success = 0;
        private String serverMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The submit button is hidden while the request runs; only the branches that let the
            // user retry make it visible again.
            findViewById(R.id.creercomptebouton).setVisibility(View.GONE);
            findViewById(R.id.progressBarRegister).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... aurl) {
            JSONObject resACS;
            HashMap<String, String> acstable = new HashMap<>();
            acstable.put("email", email);
            acstable.put("mdp", password);
            acstable.put("lang", getResources().getString(R.string.localvar));
            acstable.put("imei", DeviceUtils.getDeviceId(getApplicationContext()));
            // A fresh random six-digit value is sent under "code" on each registration attempt.
            acstable.put("code", DeviceUtils.randomNumericCode(6));
            String deviceName = DeviceUtils.getDeviceModelName()+" (Android "+Build.VERSION.RELEASE+")";
            acstable.put("term", deviceName);
            // Only the first supported ABI is sent, which is the device's preferred one.
            acstable.put("abi", Build.SUPPORTED_ABIS[0]);
            acstable.put("secint",DeviceUtils.serialNumber);
            // The email is also appended to the request path. The final argument 0 is passed as
            // given to ApiClient.
            resACS = api.makeHttpRequest(DeviceUtils.randomSalt+"re?u="+email, acstable, 0);

            if (resACS != null) {
                try {
                    success = resACS.getInt("success");
                    serverMessage = resACS.getString("message");
                } catch (JSONException e) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.erreur) + " : " + e.getMessage());
                    // A reply missing "success" or "message" is mapped to 32, which the generic
                    // branch shows as an error code.
                    success = 32; // signale une erreur
                    serverMessage = "";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            findViewById(R.id.progressBarRegister).setVisibility(View.GONE);
            // The email is saved before the outcome is checked, because onResume reads this key to
            // reopen the code dialog.
            editor = prefs.edit();
            editor.putString("email", email);
            editor.apply();

            if (success == 1) {
                // A non-empty server message is shown instead of the code dialog. The dialog's
                // button listener receives this task.
                if (!serverMessage.isEmpty()) {
                    AlertDialog.Builder Alert = new AlertDialog.Builder(Activity_AccueilInscription.this);
                    Alert.setCancelable(false);
                    Alert.setIcon(R.drawable.information);
                    Alert.setTitle(getString(R.string.notif));
                    Alert.setMessage(getString(R.string.server_message,serverMessage));
                    Alert.setPositiveButton(getString(R.string.button_ok), new DialogActionListener(0, this));

                    try {
                        // Skipping show() on a destroyed activity avoids a window leak; the return
                        // ends onPostExecute early.
                        if (isDestroyed()) {
                            return;
                        }
                        Alert.show();
                    } catch (Exception ignore) {
                    }
                } else {
                    showCodeDialog(email);
                }
            } else if (success == 3) {
                Activity_AccueilInscription.this.showMessageDialog(getString(R.string.erreur), getString(R.string.acs3));
                editor = prefs.edit();
                // Removing "lastemail" keeps onCreate from prefilling this rejected address next
                // time.
                editor.remove("lastemail"); // On supprime l'email enregistré dans les préférences
                editor.apply();
                EditText emailEditText = findViewById(R.id.emailEditText);
                emailEditText.setText("");
                emailEditText.requestFocus();
                findViewById(R.id.creercomptebouton).setVisibility(View.VISIBLE);
            } else if (success == 930 || success == 929) {
                Activity_AccueilInscription.this.showErrorDialog(getString(R.string.erreur), getString(R.string.sentryerror));
            } else {
                Activity_AccueilInscription.this.showErrorDialog(getString(R.string.erreur), getString(R.string.erreur_code, success));
                findViewById(R.id.creercomptebouton).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @SuppressLint({"PrivateResource", "InlinedApi"})
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.page_inscription);

        // Must run before anything else touches prefs, including the tasks and onResume.
        prefs = PreferencesProvider.getPreferences(this.getApplicationContext());
        String lastemail = prefs.getString("lastemail","");

        if(!lastemail.isEmpty()) {
            EditText emailEditText = findViewById(R.id.emailEditText);
            emailEditText.setText(lastemail);
        }

        // Hides the keyboard before validating so the dialogs that follow are not covered.
        findViewById(R.id.creercomptebouton).setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onDebouncedClick(View v) {
                Activity_AccueilInscription activity = Activity_AccueilInscription.this;
                // Masquer le clavier
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                // With nothing focused, getCurrentFocus returns null; a throwaway View keeps
                // getWindowToken from throwing.
                if (currentFocus == null) {
                    currentFocus = new View(activity);
                }
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                submitRegistration(activity);
            }
        });

        findViewById(R.id.aidebouton).setOnClickListener(new ButtonActionListener(this, 0));

        // This notice is shown on every creation, including recreation after a configuration
        // change.
        AlertDialog.Builder Alert = new AlertDialog.Builder(this);
        Alert.setCancelable(false);
        Alert.setIcon(R.drawable.notice);
        Alert.setTitle(getString(R.string.avertissement));
        Alert.setMessage(getString(R.string.inscription_notice));
        Alert.setPositiveButton(getString(R.string.compris), new ActivityDialogClickListener(2));
        try {
            if (!isDestroyed()) {
                Alert.show();
            }
        } catch (Exception ignore) {
        }
    }

    @SuppressLint("SetTextI18n")
    static void submitRegistration(Activity_AccueilInscription activity) {
        EditText edittext;

        // Récupération de l'adresse e-mail
        edittext = activity.findViewById(R.id.emailEditText);
        // The inputs are trimmed, so surrounding spaces never count toward length or matching.
        activity.email = edittext.getText().toString().trim();

        // Récupération du mot de passe
        edittext = activity.findViewById(R.id.passwordEditText);
        activity.password = edittext.getText().toString().trim();

        // Récupération de la confirmation du mot de passe
        edittext = activity.findViewById(R.id.confirmpasswordEditText);
        String confirmPassword = edittext.getText().toString().trim();

        //Récupération de la valeur reportée par la case à cocher
        CheckBox checkBox = activity.findViewById(R.id.checkbox);
        boolean isChecked = checkBox.isChecked();

        // Any empty field skips every other check and shows the generic missing-input message.
        if (!activity.email.isEmpty() && !activity.password.isEmpty() && !confirmPassword.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(activity.email).matches()) {
                activity.showMessageDialog(activity.getString(R.string.erreur), activity.getString(R.string.alerte705));
                edittext = activity.findViewById(R.id.emailEditText);
                edittext.setText("");
                edittext.requestFocus();
            }
            else if (!activity.password.matches("^[a-zA-Z0-9àáâäãåąčćęèéêëėįìíîïłńòóôöõøùúûüųūÿýżźñçšžÀÁÂÄÃÅĄĆČĖĘÈÉÊËÌÍÎÏĮŁŃÒÓÔÖÕØÙÚÛÜŲŪŸÝŻŹÑßÇŒÆŠŽ∂ð@/+!?*%$&#,.{}|()=§-]{1,64}$")) {
                // Affichage boite d'alerte
                activity.showMessageDialog(activity.getString(R.string.erreur), activity.getString(R.string.alerte806));
                edittext = activity.findViewById(R.id.passwordEditText);
                edittext.setText("");
                ((EditText) activity.findViewById(R.id.confirmpasswordEditText)).setText("");
                edittext.requestFocus();
            }
            else if (activity.password.length() < 8) {
                activity.showMessageDialog(activity.getString(R.string.erreur), activity.getString(R.string.alerte703));
                edittext = activity.findViewById(R.id.passwordEditText);
                edittext.setText("");
                ((EditText) activity.findViewById(R.id.confirmpasswordEditText)).setText("");
                edittext.requestFocus();
            }
            else if (!activity.password.equals(confirmPassword)) {
                // The mismatch message is formatted with both entered values before the two
                // password fields are cleared.
                activity.showMessageDialog(activity.getString(R.string.erreur), activity.getString(R.string.error_message_confirm, activity.password, confirmPassword));
                edittext = activity.findViewById(R.id.passwordEditText);
                edittext.setText("");
                ((EditText) activity.findViewById(R.id.confirmpasswordEditText)).setText("");
                edittext.requestFocus();
            }
            else if (!isChecked) {
                activity.showMessageDialog(activity.getString(R.string.alerte604), activity.getString(R.string.alerte902));
            }
            else if (DeviceUtils.isNetworkConnected(activity.getApplicationContext())) {
                // The serial executor runs tasks one after another, so two registrations never
                // overlap.
                activity.new RegisterTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
            else {
                activity.showErrorDialog(activity.getString(R.string.gbint), activity.getString(R.string.hconnect));
            }
        } else {
            // Afficher un message d'erreur
            activity.showMessageDialog(activity.getString(R.string.erreur), activity.getString(R.string.aemdp));
        }
    }

    /**
     * Sends the entered code with the email and device identifiers, then handles the reply. The
     * outcomes are a retry for a wrong code, completion on success, an email reset for status 3,
     * or an error dialog.
     */
    private class VerifyCodeTask extends AsyncTask<String, String, JSONObject> {
        private final String email;
        private final String code;
        /**
         * A null response leaves this at 0, so it takes the same retry path as a rejected code.
         */
        private int success = 0;

        VerifyCodeTask(String email, String code) {
            this.email = email;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.progressBarRegister).setVisibility(View.VISIBLE);
            findViewById(R.id.creercomptebouton).setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject resACS;
            HashMap<String, String> acstable = new HashMap<>();
            acstable.put("lang", getResources().getString(R.string.localvar));
            acstable.put("email", this.email);
            acstable.put("code", this.code);
            // A new random hex string is generated for each verification request.
            acstable.put("complink",DeviceUtils.randomHexString(16));
            acstable.put("imei", DeviceUtils.getDeviceId(getApplicationContext()));
            acstable.put("secint",DeviceUtils.serialNumber);
            // The query string uses the activity's email field, while the body uses the email
            // given to this task.
            resACS = api.makeHttpRequest(DeviceUtils.randomSalt+"cr?u="+Activity_AccueilInscription.this.email, acstable, 0);
            return resACS;
        }

        @Override
        protected void onPostExecute(JSONObject resACS) {
            findViewById(R.id.progressBarRegister).setVisibility(View.GONE);

            if (resACS != null) {
                try {
                    success = resACS.getInt("success");
                    if (success == 1) {
                        // userid is read only on success; if it is missing, the JSONException
                        // turns the result into 32.
                        userid = resACS.getString("userid");
                    }
                } catch (JSONException e) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.erreur) + " : " + e.getMessage());
                    success = 32; // signale une erreur
                }
            }

            if (success == 0) {
                // attempts starts at 1 and is raised before each request. The first wrong code
                // makes it 2 and shows 2 tries left; the second shows 1; the third makes it 4, so
                // this dialog appears instead and no more code dialogs are shown.
                if (attempts <= 3) {
                    ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.alerte905,4-attempts));
                    showCodeDialog(Activity_AccueilInscription.this.email);
                }
                else {
                    String alerte = getString(R.string.erreur);
                    String message = getString(R.string.alerte904);
                    AlertDialog.Builder Alert = new AlertDialog.Builder(Activity_AccueilInscription.this);
                    Alert.setCancelable(false);
                    Alert.setIcon(R.drawable.entypo__info);
                    Alert.setTitle(alerte);
                    Alert.setMessage(message);
                    Alert.setPositiveButton(getString(R.string.button_ok), new DialogActionListener(4, Activity_AccueilInscription.this));
                    try {
                        if (isDestroyed()) {
                            return;
                        }
                        Alert.show();
                    } catch (Exception ignore) {
                    }
                }
            } else if (success == 1) {
                // Vérification réussie, continuer avec le processus
                editor = prefs.edit();
                // The password is stored only in the encoded form produced by
                // DeviceUtils.xorBase64Encode.
                editor.putString("userid", userid);
                editor.putString("email", Activity_AccueilInscription.this.email);
                editor.putString("mdp", DeviceUtils.xorBase64Encode(password));
                editor.apply();

                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.alerte707));
                // finish() after starting MainActivity removes the registration screen from the
                // back stack.
                startActivity(new Intent(getApplicationContext(), MainActivity.class).setPackage("com.telvoto.certiphoto"));
                overridePendingTransition(0, 0);
                finish();
            } else if (success == 3) {
                // Handles status 3 the same way as RegisterTask: it clears the saved address and
                // lets the user enter another one.
                Activity_AccueilInscription.this.showMessageDialog(getString(R.string.erreur), getString(R.string.acs3));
                editor = prefs.edit();
                editor.remove("lastemail"); // On supprime l'email enregistré dans les préférences
                editor.apply();
                EditText emailEditText = findViewById(R.id.emailEditText);
                emailEditText.setText("");
                emailEditText.requestFocus();
                findViewById(R.id.creercomptebouton).setVisibility(View.VISIBLE);
            } else {
                String message = getString(R.string.erreur_code, success);
                String alerte = getString(R.string.erreur);
                Activity_AccueilInscription.this.showErrorDialog(alerte, message);
                findViewById(R.id.creercomptebouton).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the code dialog, reads the code from edittext and either reopens the dialog or starts
     * verification. The pending flag is cleared first so onResume does not reopen a dialog during
     * this hand-off.
     */
    public static void verifyCode(Activity_AccueilInscription activity, AlertDialog dialog, String email) {

        DeviceUtils.codeDialogPending = false;

        // Dissimuler la boîte de dialogue si elle est encore visible
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
                // Ignorer l'exception si la boîte de dialogue a déjà été fermée
            }
        }

        // Récupérer le code entré
        if (activity.edittext != null) {
            // edittext is the field created by the latest showCodeDialog call, so this reads the
            // dialog just dismissed.
            activity.code = activity.edittext.getText().toString().trim();
        }
        else {
            activity.code = "";
        }

        String message;

        // The input filter and number type in showCodeDialog cap entry at six digits, so this
        // check catches only short or empty input.
        if (activity.code.length() != 6) {
            // Le code n'a pas 6 chiffres, afficher une notification d'erreur et relancer la boîte de dialogue
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.alerte903));
            activity.showCodeDialog(email);
        } else {
            // Le code a 6 chiffres, vérifier sa validité
            if (DeviceUtils.isNetworkConnected(activity.getApplicationContext())) {
                // Only requests actually sent count toward the limit; short codes and offline
                // retries reopen the dialog without using an attempt.
                activity.attempts++; // Incrémentation du compteur de tentatives de saisie du code
                // Lancement de la tâche de vérification du code avec l'email de l'adhérent
                activity.new VerifyCodeTask(email, activity.code).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                message = activity.getString(R.string.hconnect);
                ToastHelper.showToastOnMainThread(activity.getApplicationContext(),message);
                activity.showCodeDialog(email);
            }
        }
    }

    @SuppressLint("InflateParams")
    void  showCodeDialog(String email) {
        // Set before the dialog is shown so onResume can rebuild it if the activity is paused
        // while waiting.
        DeviceUtils.codeDialogPending = true;
        String alerte = getString(R.string.alerte701);
        String notif = getString(R.string.alerte708,this.email);

        AlertDialog.Builder Alert = new AlertDialog.Builder(Activity_AccueilInscription.this);
        Alert.setTitle(alerte);
        Alert.setIcon(R.drawable.mail_25);
        Alert.setMessage(notif);
        Alert.setCancelable(false);
        Alert.setNegativeButton(getString(R.string.cancel), new InscriptionDialogListener(this));
        Alert.setPositiveButton(getString(R.string.button_ok), new MultiActionClickListener(this, null, email, 0));
        edittext = new EditText(this);
        edittext.setText("");
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(6);
        edittext.setFilters(filters);

        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        edittext.setLayoutParams(lp);
        Alert.setView(edittext);
        AlertDialog dialog = Alert.create();
        // After the third failed attempt the dialog is still built but not shown.
        if (!isDestroyed() && attempts <= 3) {
            dialog.show();
        }
        edittext.requestFocus();

        // Force l'affichage du clavier
        try {
            if (dialog != null && dialog.getWindow() != null) {
                // Forces the keyboard to open together with the dialog.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (NullPointerException ignored) {}
    }

    // Méthode pour démarrer l'activité d'accueil
    public static void openHome(Activity_AccueilInscription activity){
        // Clears the pending flag so returning to this screen later does not reopen a stale code
        // dialog.
        DeviceUtils.codeDialogPending = false;
        Intent intent = new Intent(activity, Activity_Accueil.class).setPackage("com.telvoto.certiphoto");
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @SuppressLint("InflateParams")
    public void showErrorDialog(String alerte, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // Empêche la boîte de dialogue de se fermer en cliquant à l'extérieur
        builder.setIcon(R.drawable.warning);
        builder.setTitle(alerte);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.button_ok), new NavigationClickListener(3, this));
        try {
            if (!isDestroyed()) {
                builder.show();
            }
        } catch (Exception ignore) {
        }
    }

    @SuppressLint("InflateParams")
    public void showMessageDialog(String alerte, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.warning);
        builder.setTitle(alerte);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.button_ok), new MultiDialogClickListener(3));
        try {
            if (!isDestroyed()) {
                builder.show();
            }
        } catch (Exception ignore) {
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Reopens the code dialog when it is pending but its field is missing or not on screen. It
        // uses the email saved by RegisterTask, or an empty string if none was saved.
        if (DeviceUtils.codeDialogPending && (edittext == null || !edittext.isShown())) {
            showCodeDialog(prefs.getString("email",""));
        }
    }

}
