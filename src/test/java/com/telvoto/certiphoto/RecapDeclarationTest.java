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
import preferences.PreferencesProvider;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The declaration screen against the stub server, with the photo the preview leaves and a position from ServiceLOC. */
@RunWith(RobolectricTestRunner.class)
// The screen's native library is not on this host: instrumented, its load is skipped and its native call answers null.
@Config(instrumentedPackages = "com.telvoto.certiphoto.Activity_RecapDeclaration")
public class RecapDeclarationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private StubServer.Account account;
    private Activity_RecapDeclaration activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("certiphoto.server", server.baseUrl());
        account = server.addAccount("ann@example.org", "secret-pw", 3);
        // The session as the login stores it, but for the hidden key: the screen reads it both as a String and as an int.
        PreferencesProvider.getPreferences(app).edit().clear().putString("email", account.email)
                .putString("userid", account.userid).putString("authid", account.authid).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1b7d3e4f60");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        DeviceUtils.cachedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        DeviceUtils.countryCode = "208";
        DeviceUtils.lastTime = System.currentTimeMillis() / 1000L;
        DeviceUtils.cachedText1 = DeviceUtils.cachedText2 = "";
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
        waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
        EditText comment = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        comment.setText("Roof leak");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(text(2131296792).contains("Roof leak"));

        // The screen started ServiceLOC; a fix from the LocationManager goes through it.
        ServiceLOC service = Robolectric.buildService(ServiceLOC.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAccuracy(12f);
        shadowOf((LocationManager) service.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(2131296799).contains("Paris"));

        activity.findViewById(2131296799).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        String first = (String) choices.getListView().getAdapter().getItem(0);
        shadowOf(choices).clickOnItem(0);
        assertEquals(activity.getString(2131755254, first, "GPS", 12), text(2131296799));

        View submit = activity.findViewById(2131296356);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        waitFor(() -> server.declarations().size() == 1);
        Map<String, String> sent = server.declarations().get(0);
        assertEquals(account.userid, sent.get("userid"));
        assertEquals(DeviceUtils.serialNumber, sent.get("secint"));
        assertEquals(2, server.account(account.email).credits());

        // The certificate id does not match the hidden pattern: no upload of its own. The server-error
        // dialog's retry starts one: its URL cannot open and the error shows.
        waitFor(() -> dialogMessage().equals(activity.getString(2131755071)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the dialog's sound
        Activity_RecapDeclaration.showServerError(activity, "712", "712", "");
        clickPositive();
        waitFor(() -> dialogMessage().equals(activity.getString(2131755664, -1)));
    }

    @Test
    public void aClearedCommentAndNoPositionInTimeThenCancelLeadsToTheMenu() throws Exception {
        start();
        EditText comment = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        comment.setText("Draft");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", comment.getText().toString());
        assertTrue(text(2131296792).contains("None"));
        waitFor(() -> text(2131296798).startsWith(activity.getString(2131755620, "20")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(2131755252), text(2131296799));
        assertEquals(activity.getString(2131755543), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_MenuPrincipal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeSyncFailureIsShownAndLeadsBackToTheLauncher() throws Exception {
        server.stop();
        start();
        waitFor(() -> dialogMessage().equals(activity.getString(2131755316)));
        assertEquals(activity.getString(2131755261), text(2131296798));
        clickPositive();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(Activity_RecapDeclaration.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
