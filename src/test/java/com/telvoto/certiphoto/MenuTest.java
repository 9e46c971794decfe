/*
 * Runs the main menu against a StubServer, with a session written to preferences as the login
 * leaves it, and checks what the menu shows, stores and starts. setUp fixes DeviceUtils' online
 * and debug flags, gives the device an Android id, grants notification permission and enables GPS,
 * so the menu's device checks pass unless a test changes them. menu() builds the menu and waits
 * until progressBar3 is gone, then dialog() and snackbar() find what it showed by its text.
 * takePhoto also grants camera and location permissions and sets the cell info before pressing
 * take-photo.
 */
package com.telvoto.certiphoto;

import static com.telvoto.certiphoto.CertificatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.callbacks.DeviceUtils;
import preferences.PreferencesProvider;
import stubserver.StubServer;

/** The main menu against the stub server: session and credits, motd, account, library, take-photo. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same SharedPreferences the app reads through PreferencesProvider, so values written here
     * are what the menu sees.
     */
    private final SharedPreferences prefs = PreferencesProvider.getPreferences(app);
    private StubServer server;
    private StubServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("certiphoto.server", server.baseUrl());
        // These are static fields, so they are set again before every test; a value changed by one
        // test would otherwise carry into the next.
        DeviceUtils.online = true;
        DeviceUtils.debugMode = false;
        // Robolectric's secure settings start with no Android id, so one is stored here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b7a8");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        session(server.addAccount("mia@example.com", "secret-word", 3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // A session as the login leaves it, with a value under the hidden key that the menu requires.
    private void session(StubServer.Account a) {
        account = a;
        // clear() comes first, so every key left by an earlier call, such as motd, lastmotd,
        // credits or nbcert, is gone before the new session is written.
        prefs.edit().clear().putString("email", a.email).putString("userid", a.userid).putString("authid", a.authid)
                .putString("", "aGlkZGVu").putString("date_creation", a.created).commit();
    }

    private Activity_MenuPrincipal menu() throws InterruptedException {
        Activity_MenuPrincipal menu = Robolectric.buildActivity(Activity_MenuPrincipal.class).setup().get();
        waitFor(() -> menu.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
        return menu;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The showing dialog with that message (the menu also warns, under a hidden name that every
    // address holds, that developer mode is off), or null.
    private static AlertDialog dialog(String message) {
        // Scans every shown dialog, not only the latest, because the menu can show more than one
        // at once. String.valueOf turns a null message into "null" instead of throwing, so such a
        // dialog simply doesn't match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
        }
        return null;
    }

    private static String snackbar(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void sessionCheckShowsTheCreditsTheServerHolds() throws Exception {
        // Four cases: 0 and 7 use the plural text, 1 the singular, and maxCredits shows
        // txt_pack_calculate instead of a number. Each pass makes a fresh account and session and
        // checks the credits saved in preferences, with -2 as a default that no case expects.
        int[] held = {0, 1, 7, DeviceUtils.maxCredits};
        String[] shown = {app.getString(R.string.txt_credits, "0"), app.getString(R.string.txt_credit, "1"),
                app.getString(R.string.txt_credits, "7"), app.getString(R.string.txt_pack_calculate)};
        for (int i = 0; i < held.length; i++) {
            // Set again on every pass so each new menu starts online.
            DeviceUtils.online = true;
            session(server.addAccount("mia@example.com", "secret-word", held[i]));
            assertEquals(shown[i], text(menu(), R.id.textViewCredits));
            assertEquals(held[i], prefs.getInt("credits", -2));
        }
    }

    @Test
    public void sessionRefusedByTheServerLogsOut() throws Exception {
        // An authid the server doesn't know. The menu must show the 605 logged-out dialog and
        // blank email and userid to empty strings; the dialog's positive button then opens
        // MainActivity and finishes the menu.
        prefs.edit().putString("authid", "stale").commit();
        Activity_MenuPrincipal menu = menu();
        AlertDialog dialog = dialog(app.getString(R.string.txt_err_loggedout_605));
        assertEquals("", prefs.getString("email", null));
        assertEquals("", prefs.getString("userid", null));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void messageOfTheDayShowsOnce() throws Exception {
        prefs.edit().putString("motd", "Maintenance tonight").commit();
        menu();
        AlertDialog dialog = dialog("Maintenance tonight");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maintenance tonight", prefs.getString("lastmotd", ""));
        // Resets the dialog record between the two menus, so the final check looks for the motd
        // only in the second menu, which must not show the same message again.
        ShadowAlertDialog.reset();
        menu();
        assertNull(dialog("Maintenance tonight"));
    }

    @Test
    public void accountDetailsShowTheSession() throws Exception {
        Activity_MenuPrincipal menu = menu();
        // The account dialog must show the email and only the first dash-separated part of the
        // userid: a userid "ab12-cd34" would show "ab12" and never the whole id.
        menu.findViewById(R.id.layout_menu_menu).performClick();
        String details = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(details, details.contains(account.email));
        assertTrue(details, details.contains(account.userid.split("-")[0]));
        assertTrue(details, !details.contains(account.userid));
    }

    @Test
    public void libraryOptionsAndCreditsOpenTheirScreens() throws Exception {
        Activity_MenuPrincipal menu = menu();
        // With no nbcert saved, library shows the txt_no_certificate snackbar and starts nothing,
        // while credits and options open their screens.
        menu.findViewById(R.id.layoutMenuLibrary).performClick();
        assertEquals(app.getString(R.string.txt_no_certificate), snackbar(menu));
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.layoutMenuCredits).performClick();
        assertEquals(Activity_Packs.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.layoutMenuOptions).performClick();
        assertEquals(Activity_Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Once nbcert is 2, a newly built menu's library button opens the certificates list.
        prefs.edit().putInt("nbcert", 2).commit();
        Activity_MenuPrincipal withCerts = menu();
        withCerts.findViewById(R.id.layoutMenuLibrary).performClick();
        assertEquals(Activity_MesCertificats.class.getName(), shadowOf(withCerts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takePhotoWithoutCreditsSaysSo() throws Exception {
        // An account with 0 credits: take-photo shows the buy dialog and starts no camera.
        session(server.addAccount("mia@example.com", "secret-word", 0));
        Activity_MenuPrincipal menu = menu();
        menu.findViewById(R.id.layoutMenuTakePhoto).performClick();
        assertTrue(dialog(app.getString(R.string.txt_buy_open)).isShowing());
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    // All the device checks pass: permissions granted, cell info given or not.
    private Activity_MenuPrincipal takePhoto(boolean cellInfo) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An empty list means cell info is present, and null means none.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(cellInfo ? new ArrayList<>() : null);
        Activity_MenuPrincipal menu = menu();
        // The session check reads a text under the hidden key and the photo checks a number under
        // it: the test leaves it unset now, as no single stored value can serve both.
        prefs.edit().remove("").commit();
        menu.findViewById(R.id.layoutMenuTakePhoto).performClick();
        return menu;
    }

    @Test
    public void takePhotoStartsTheSessionServicesAndCamera() throws Exception {
        // The camera must be started for request 1777, init_ts must hold exactly ten digits, and
        // ServiceDPS and then ServiceLOC must be started, in that order.
        Activity_MenuPrincipal menu = takePhoto(true);
        waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Activity_CameraView.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(1777, camera.requestCode);
        assertTrue(prefs.getString("init_ts", "").matches("[0-9]{10}"));
        assertEquals(ServiceDPS.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceLOC.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void takePhotoWithoutCellInfoWarnsThenAnExpiredAccessReopensTheMenu() throws Exception {
        // The account is marked expired on the server. After the geolocation warning is accepted,
        // the access-expired dialog must appear, its positive button must restart the menu, and
        // init_ts must be left empty.
        server.account(account.email).expired = true;
        Activity_MenuPrincipal menu = takePhoto(false);
        AlertDialog warning = dialog(app.getString(R.string.txt_geoloc_dialog));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog(app.getString(R.string.txt_access_expired)) != null);
        dialog(app.getString(R.string.txt_access_expired)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_MenuPrincipal.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("init_ts", ""));
    }

    @Test
    public void backAsksWhetherToQuit() throws Exception {
        Activity_MenuPrincipal menu = menu();
        // Back only asks: the quit dialog's positive button reads txt_dialog_exit, and the menu is
        // not finishing.
        menu.onBackPressed();
        AlertDialog dialog = dialog(app.getString(R.string.txt_do_you_want_quit));
        assertEquals(app.getString(R.string.txt_dialog_exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(!menu.isFinishing());
    }
}
