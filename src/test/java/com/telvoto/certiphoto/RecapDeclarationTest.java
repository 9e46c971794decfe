/*
 * Drives the declaration screen end to end under Robolectric against a stub HTTP server. Each test
 * opens the screen through the photo preview's OK button, fills the comment dialog, and feeds a
 * GPS fix into the location service the screen started. It then waits for the server to record a
 * declaration, or for a dialog, toast or next activity to appear. setUp gives every test a fresh
 * server, session preferences, device id, location permission and reset static DeviceUtils fields.
 * tearDown stops the server and clears the property that points the app at it.
 */
package com.telvoto.certiphoto;

import static com.telvoto.certiphoto.SettingsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.callbacks.DeviceUtils;
import network.ApiClient;
import preferences.PreferencesProvider;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The declaration screen against the stub server, with the photo the preview leaves and a position from ServiceLOC. */
@RunWith(RobolectricTestRunner.class)
public class RecapDeclarationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, so declarations(), accounts and credits never carry over between
     * tests.
     */
    private StubServer server;
    private StubServer.Account account;
    /**
     * Set only by start(); text(), comment() and the clicks on the screen's views need start() to
     * have run first.
     */
    private Activity_RecapDeclaration activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The app takes its server base URL from this property, so it must be set before start()
        // opens any screen; tests repoint it to simulate a cut network.
        System.setProperty("certiphoto.server", server.baseUrl());
        // The last argument is the starting credit balance: after one declaration the first test
        // expects 2.
        account = server.addAccount("ann@example.org", "secret-pw", 3);
        // The session as the login stores it, but for the hidden key: the screen reads it both as a String and as an int.
        PreferencesProvider.getPreferences(app).edit().clear().putString("email", account.email)
                .putString("userid", account.userid).putString("authid", account.authid).commit();
        // A fixed secure ANDROID_ID, so anything the screen derives from it is the same on every
        // run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1b7d3e4f60");
        // Granting fine location and switching location on are the preconditions fix() relies on
        // when it simulates a GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // DeviceUtils fields are static and outlive a test in the same JVM, so every one the
        // screen reads is reset here: a 40 by 30 bitmap, lastTime as the current epoch seconds,
        // empty texts and a zero position.
        DeviceUtils.cachedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        DeviceUtils.cellInfo = "208";
        DeviceUtils.lastTime = System.currentTimeMillis() / 1000L;
        DeviceUtils.cachedText1 = DeviceUtils.linkComment = "";
        DeviceUtils.latitude = DeviceUtils.longitude = 0.0;
        // An installed app is signed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("308201a2")};
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("certiphoto.server");
    }

    @Test
    public void positionAddressAndCommentMakeADeclarationWhoseUploadErrorIsShown() throws Exception {
        start();
        // Polls until the view's text starts with that resource formatted with "20", then types
        // the comment, which must show in the recap view once Done is pressed.
        waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
        comment("Roof leak");
        assertTrue(text(2131296792).contains("Roof leak"));

        fix(48.8584, 2.2945);
        // The place name appears only after the address lookup for the fix has answered through
        // the server.
        waitFor(() -> text(2131296799).contains("Paris"));

        // Clicking the place view opens a list of addresses; picking item 0 rewrites the view from
        // the chosen text, the provider "GPS" and the 12 m accuracy that fix() sets.
        activity.findViewById(2131296799).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        String first = (String) choices.getListView().getAdapter().getItem(0);
        shadowOf(choices).clickOnItem(0);
        assertEquals(activity.getString(2131755254, first, "GPS", 12), text(2131296799));

        // The submit button is visible only once the comment and the position are in.
        View submit = activity.findViewById(2131296356);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // Exactly one declaration must reach the server, carrying the session's userid and
        // DeviceUtils.serialNumber as secint, and one credit is spent, 3 going to 2.
        waitFor(() -> server.declarations().size() == 1);
        Map<String, String> sent = server.declarations().get(0);
        assertEquals(account.userid, sent.get("userid"));
        assertEquals(DeviceUtils.serialNumber, sent.get("secint"));
        assertEquals(2, server.account(account.email).credits());

        // The certificate id does not match the hidden pattern: no upload of its own. The server-error
        // dialog's retry starts one: its URL cannot open and the error shows.
        waitFor(() -> dialogMessage().equals(activity.getString(2131755071)));
        // Gives every media source an empty MediaInfo, so playing the dialog's sound does not fail
        // in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the dialog's sound
        // Called directly with "712" for both codes; clickPositive() then presses the retry
        // button.
        Activity_RecapDeclaration.showServerError(activity, "712", "712", "");
        clickPositive();
        waitFor(() -> dialogMessage().equals(activity.getString(2131755664, -1)));
    }

    @Test
    public void aDeclarationWhoseLookupDidNotAnswerCarriesNoEarlierPlace() throws Exception {
        // Both runs share one server and one account, so the declaration count and the certificate
        // list add up across iterations.
        for (boolean cut : new boolean[] {false, true}) {
            // The hidden preference holds a number once a declaration ran (README): each starts without it.
            PreferencesProvider.getPreferences(app).edit().remove("").commit();
            start();
            waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
            comment("Leak");
            // A cut network during the address lookup: the screen offers the bare coordinates.
            if (cut) System.setProperty("certiphoto.server", "http://127.0.0.1:1/");
            // The cut run uses other coordinates, so an address found for it could not be mistaken
            // for the first run's.
            ServiceController<ServiceLOC> service = fix(cut ? 40.71 : 48.8584, cut ? -74.0 : 2.2945);
            // When cut, the lookup's failure dialog is the sign the screen gave up on an address;
            // otherwise the place name must arrive.
            waitFor(() -> cut ? dialogMessage().equals(activity.getString(2131755245)) : text(2131296799).contains("Paris"));
            // Restored before submitting, so the declaration itself reaches the server even in the
            // cut run.
            System.setProperty("certiphoto.server", server.baseUrl());
            // Accepts the bare coordinates the dialog offers.
            if (cut) clickPositive();
            activity.findViewById(2131296356).performClick();
            // Cumulative: the first run leaves 1 declaration, the second brings the total to 2.
            int made = cut ? 2 : 1;
            waitFor(() -> server.declarations().size() == made);
            service.destroy(); // the screen stops it once declared
        }
        // Asks the server itself for the account's certificates with the session's credentials and
        // an 8000 timeout.
        JSONArray list = ApiClient.makeHttpRequest(server.baseUrl() + "li", Map.of("email", account.email,
                "userid", account.userid, "authid", account.authid), 8000).getJSONArray("cert_liste");
        // The list puts the newest first: index 0 is the cut run's, whose place must be empty
        // rather than the first run's address, and index 1 holds that address.
        assertEquals(2, list.length());
        assertTrue(list.getJSONObject(1).getString("lieu").contains("Paris"));
        assertEquals("", list.getJSONObject(0).getString("lieu"));
    }

    @Test
    public void anEmptyDeviceIdStopsTheDeclarationWithItsErrorCode() throws Exception {
        // zeroCode is static, so its value is saved and put back in finally even when an assertion
        // fails.
        String deviceId = DeviceUtils.zeroCode;
        try {
            start();
            waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
            comment("Leak");
            fix(48.8584, 2.2945);
            waitFor(() -> text(2131296799).contains("Paris"));
            // Emptied only after the position is in, so the check that fails is the one run on
            // submit.
            DeviceUtils.zeroCode = "";
            activity.findViewById(2131296356).performClick();
            // Runs the posted toast and the activity start before they are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            // The toast carries error code 5, the screen moves to the main menu, and no
            // declaration reaches the server.
            assertEquals(activity.getString(2131755560, 5), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity_MenuPrincipal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(server.declarations().isEmpty());
        } finally {
            DeviceUtils.zeroCode = deviceId;
        }
    }

    @Test
    public void aClearedCommentAndNoPositionInTimeThenCancelLeadsToTheMenu() throws Exception {
        start();
        // The comment dialog is already open right after start(), before any fix.
        EditText comment = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        comment.setText("Draft");
        // The negative button clears the typed draft, and the recap then shows "None" for the
        // comment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", comment.getText().toString());
        assertTrue(text(2131296792).contains("None"));
        waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
        // 61 seconds of main-looper time pass with no fix delivered; the place view then shows
        // that resource's text and a dialog opens, whose negative button leads to the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(2131755252), text(2131296799));
        assertEquals(activity.getString(2131755543), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_MenuPrincipal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeSyncFailureIsShownAndLeadsBackToTheLauncher() throws Exception {
        // With the server stopped before the screen opens, its first request fails and the failure
        // dialog shows.
        server.stop();
        start();
        waitFor(() -> dialogMessage().equals(activity.getString(2131755316)));
        assertEquals(activity.getString(2131755261), text(2131296798));
        clickPositive();
        // Pressing OK on that dialog goes back to MainActivity, not to the menu.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Presses the latest dialog's positive button and idles the main looper so its click handler
     * and any posted work run.
     */
    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen as the photo preview's OK button does. */
    private void start() throws Exception {
        Activity_PhotoPreview preview = Robolectric.buildActivity(Activity_PhotoPreview.class).setup().get();
        preview.findViewById(R.id.btn_photo_preview_share).performClick();
        // The screen is built from the intent the preview actually started, so it receives the
        // same extras as in the app.
        activity = Robolectric.buildActivity(Activity_RecapDeclaration.class, shadowOf(preview).getNextStartedActivity()).setup().get();
    }

    private void comment(String words) {
        // The comment field is the first EditText found depth-first in the latest dialog;
        // IME_ACTION_DONE runs the field's editor action as the keyboard's Done key would.
        EditText comment = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        comment.setText(words);
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The screen started ServiceLOC; a fix from the LocationManager goes through it. */
    private ServiceController<ServiceLOC> fix(double latitude, double longitude) {
        // getNextStartedService takes the queued intent off the queue, so each fix() needs a fresh
        // start() before it; startCommand(0, 1) runs onStartCommand once.
        ServiceController<ServiceLOC> controller = Robolectric.buildService(ServiceLOC.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceLOC service = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(12f);
        // The shadow LocationManager hands the fix to the listeners the service registered, then
        // one second of main-looper time runs the callbacks it posted.
        shadowOf((LocationManager) service.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /**
     * Throws if the id is missing from the layout or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" before any dialog has shown, so the equals checks inside waitFor never
        // dereference null.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Up to 200 rounds of main-looper idling and a 50 ms real sleep, about 10 seconds in all; the
     * final assertTrue turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
