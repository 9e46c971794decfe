package com.telvoto.certiphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.DeviceUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import preferences.PreferencesProvider;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("certiphoto.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1e7a3d4068");
        DeviceUtils.linkEmail = "";
        DeviceUtils.codeDialogPending = false;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferencesProvider.getPreferences(app());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static MainActivity launch(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        return a;
    }

    @Test
    public void launcherWithNetworkReachesWelcomeAndKeepsTheIntegrityVerdict() throws Exception {
        prefs().edit().remove("snet").apply();
        MainActivity a = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Activity_Accueil.class.getName(), next(a));
        assertTrue(a.isFinishing());
        waitFor(() -> prefs().getString("snet", "").contains("deviceIntegrity"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs().getString("", null));
    }

    @Test
    public void launcherWithoutNetworkShowsItsDialogAndQuits() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(next(a));
        assertFalse(a.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deepLinkAddressPrefillsTheLoginForm() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/start?=link@example.com")));
        Activity_AccueilConnexion c = Robolectric.setupActivity(Activity_AccueilConnexion.class);
        assertEquals("link@example.com", ((EditText) c.findViewById(R.id.adr_email_edt)).getText().toString());
    }

    @Test
    public void unknownCustomerCodeIsToldAndTheLauncherGoesOn() {
        MainActivity a = launch(new Intent(Intent.ACTION_MAIN).putExtra("Code_client", "ACME"));
        assertEquals(a.getString(2131755648), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_Accueil.class.getName(), next(a));
    }

    @Test
    public void welcomeShowsVersionAndOpensLoginSignUpAndLanguage() {
        Activity_Accueil a = Robolectric.setupActivity(Activity_Accueil.class);
        assertTrue(((TextView) a.findViewById(R.id.version_tv)).getText().toString().contains(DeviceUtils.appVersion));
        a.findViewById(R.id.conn_btn).performClick();
        assertEquals(Activity_AccueilConnexion.class.getName(), next(a));
        a.findViewById(R.id.bouton_inscription).performClick();
        assertEquals(Activity_AccueilInscription.class.getName(), next(a));

        a = Robolectric.setupActivity(Activity_Accueil.class);
        a.findViewById(R.id.bouton_langue).performClick();
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(a.getString(R.string.label_langue_deja_configuree, "en"), ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        a.findViewById(R.id.bouton_langue).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("fr", prefs().getString("langue", ""));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    static Activity_AccueilConnexion loginWith(String email, String password) {
        Activity_AccueilConnexion c = Robolectric.setupActivity(Activity_AccueilConnexion.class);
        ((EditText) c.findViewById(R.id.adr_email_edt)).setText(email);
        ((EditText) c.findViewById(R.id.pwd_edt)).setText(password);
        c.findViewById(R.id.bouton_login).performClick();
        shadowOf(getMainLooper()).idle();
        return c;
    }

    @Test
    public void loginChecksCountsTriesAndOpensTheLauncherWhichResetsThem() {
        prefs().edit().putInt("nbtry", 1).apply();
        Activity_AccueilConnexion c = loginWith("not-an-address", "secret123");
        assertEquals(c.getString(R.string.label_adr_email_invalide), ShadowToast.getTextOfLatestToast());
        assertNull(next(c));

        c = loginWith("user@example.com", "secret123");
        assertEquals(MainActivity.class.getName(), next(c));
        assertEquals("user@example.com", prefs().getString("email", ""));
        assertEquals(2, prefs().getInt("nbtry", 0));
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(1, prefs().getInt("nbtry", 0));
        // Tries that the launcher never started after add up: past three the form warns.
        loginWith("user@example.com", "secret123");
        loginWith("user@example.com", "secret123");
        loginWith("user@example.com", "secret123");

        c = Robolectric.setupActivity(Activity_AccueilConnexion.class);
        assertEquals(c.getString(R.string.resetconn), message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("nbtry", 0));
        assertTrue(c.isFinishing());
    }

    static Activity_AccueilInscription signUp(String email, String password) {
        Activity_AccueilInscription a = Robolectric.setupActivity(Activity_AccueilInscription.class);
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) a.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) a.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) a.findViewById(R.id.confirmpasswordEditText)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.creercomptebouton).performClick();
        return a;
    }

    static void enterCode(Activity_AccueilInscription a, String code) {
        a.edittext.setText(code);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void signUpWithTheLoggedCode() throws Exception {
        String email = "new@example.com";
        Activity_AccueilInscription a = signUp(email, "password1");
        waitFor(() -> a.edittext != null && dialog().isShowing());
        String code = server.lastCode();
        assertEquals(6, code.length());
        assertNull(server.account(email));

        // Back from another app: the open code dialog stays the only one.
        AlertDialog shown = dialog();
        EditText field = a.edittext;
        a.onPause();
        a.onResume();
        assertSame(shown, dialog());
        assertSame(field, a.edittext);

        enterCode(a, code);
        waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), next(a));
        assertNotNull(server.account(email));
        assertEquals(server.account(email).userid, prefs().getString("userid", ""));
    }

    @Test
    public void signUpStopsAfterThreeWrongCodes() throws Exception {
        Activity_AccueilInscription a = signUp("thrice@example.com", "password1");
        waitFor(() -> a.edittext != null && dialog().isShowing());
        String wrong = server.lastCode().equals("000000") ? "111111" : "000000";
        for (int left = 2; left > 0; left--) {
            enterCode(a, wrong);
            String told = a.getString(R.string.alerte905, left);
            waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        }
        enterCode(a, wrong);
        waitFor(() -> a.getString(R.string.alerte904).equals(message(dialog())));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_Accueil.class.getName(), next(a));
        assertNull(server.account("thrice@example.com"));
    }

    static Activity_ResetMdp resetFor(String email) {
        Activity_ResetMdp r = Robolectric.setupActivity(Activity_ResetMdp.class);
        ((EditText) r.findViewById(R.id.edt_email)).setText(email);
        r.findViewById(R.id.buttonConfirm).performClick();
        return r;
    }

    @Test
    public void resetForAKnownAndAnUnknownAddress() throws Exception {
        StubServer.Account known = server.addAccount("known@example.com", "oldpassword", 0);
        Activity_ResetMdp r = resetFor("known@example.com");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> r.getString(R.string.rm_msg3, "known@example.com").equals(message(dialog())));
        assertFalse("oldpassword".equals(known.password));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_AccueilConnexion.class.getName(), next(r));

        // Left before the answer: the finished screen shows nothing.
        StubServer.Account left = server.addAccount("left@example.com", "oldpassword", 0);
        Activity_ResetMdp gone = resetFor("left@example.com");
        AlertDialog confirm = dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // runs at the next idle
        gone.onBackPressed();
        assertEquals(Activity_AccueilConnexion.class.getName(), next(gone));
        waitFor(() -> !"oldpassword".equals(left.password));
        waitFor(() -> gone.findViewById(R.id.progressBar5).getVisibility() == View.GONE);
        assertSame(confirm, dialog());

        Activity_ResetMdp u = resetFor("nobody@example.com");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> u.getString(R.string.connexion_failed_msg).equals(message(dialog())));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((EditText) u.findViewById(R.id.edt_email)).getText().toString());
        assertNull(next(u));
    }

    @Test
    public void eachFormShowsItsEmptyFieldMessage() {
        Activity_AccueilConnexion c = loginWith("", "");
        assertEquals(c.getString(R.string.label_adr_email_vide), ShadowToast.getTextOfLatestToast());
        c = loginWith("user@example.com", "");
        assertEquals(c.getString(R.string.label_pwd_vide), ShadowToast.getTextOfLatestToast());

        Activity_AccueilInscription a = signUp("", "");
        assertEquals(a.getString(R.string.aemdp), message(dialog()));

        Activity_ResetMdp r = resetFor("");
        shadowOf(getMainLooper()).idle();
        assertEquals(r.getString(R.string.rm_msg1), ShadowToast.getTextOfLatestToast());
    }
}
