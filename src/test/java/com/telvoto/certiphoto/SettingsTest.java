/*
 * Tests the settings screen, and the terms and support screens, against one stub server started
 * once for the class and stopped after all its tests. Before each test, logIn points the app at
 * the server and creates an account whose email is made unique with System.nanoTime. It also
 * writes that session into preferences, so tests never share account data even though they share
 * the server. Dialog, preference, press and wait helpers come from AuthTest. find, dialogText,
 * toast and fill here serve these tests, and the declaration test reuses find.
 */
package com.telvoto.certiphoto;

import static android.os.Looper.getMainLooper;
import static com.telvoto.certiphoto.AuthTest.dialog;
import static com.telvoto.certiphoto.AuthTest.next;
import static com.telvoto.certiphoto.AuthTest.prefs;
import static com.telvoto.certiphoto.AuthTest.press;
import static com.telvoto.certiphoto.AuthTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import widgets.ToggleSwitch;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static StubServer server;
    StubServer.Account account;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        // Set again before every test, because the terms test leaves it pointing at an unreachable
        // address.
        System.setProperty("certiphoto.server", server.baseUrl());
        String email = "user" + System.nanoTime() + "@example.com";
        account = server.addAccount(email, "secret12", 3);
        // An empty company is the state in which logout is allowed; the logout test sets one first
        // to see the refusal.
        prefs().edit().putString("email", email).putString("userid", account.userid).putString("mdp", "")
                .putString("company", "").apply();
    }

    /**
     * Idles the main looper first, so a toast posted by the last click is the one returned.
     */
    static String toast() {
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first: returns the root itself if it has the type, otherwise the first match in child
     * order, or null if none is found.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String dialogText(AlertDialog d) {
        // Reads the standard android.R.id.message view, which holds the text of a dialog built
        // with setMessage.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static Activity_Settings settings() {
        return Robolectric.buildActivity(Activity_Settings.class).setup().get();
    }

    @Test
    public void logoutEndsSessionClearsPrefsAndLeavesToWelcome() throws Exception {
        // With a company set, logout is refused with a dialog instead of asking for confirmation.
        prefs().edit().putString("company", "Acme").apply();
        Activity_Settings a = settings();
        a.findViewById(R.id.imageButtonSettingsLogout).performClick();
        assertEquals(a.getString(R.string.cannot_logout_non_affiliated), dialogText(dialog()));

        prefs().edit().putString("company", "").apply();
        a = settings();
        a.findViewById(R.id.imageButtonSettingsLogout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Activity_Settings s = a;
        waitFor(s::isFinishing);
        assertEquals(Activity_Accueil.class.getName(), next(a));
        // The server-side account has lost its authid, and both session preferences are emptied
        // rather than removed.
        assertEquals("", account.authid);
        assertEquals("", prefs().getString("email", null));
        assertEquals("", prefs().getString("userid", null));
    }

    @Test
    public void deletionRemovesAccountThenLeavesToLogin() throws Exception {
        Activity_Settings a = settings();
        // This button opens the deletion confirmation; the wait skips past it and past the
        // progress dialog to the result dialog.
        a.findViewById(R.id.imageButtonSettingsTransfert).performClick();
        AlertDialog confirm = dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialog() != confirm && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
        assertEquals(a.getString(R.string.account_deleted), dialogText(dialog()));
        // The account no longer exists on the server before OK moves the user to the login screen.
        assertNull(server.account(account.email));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_AccueilConnexion.class.getName(), next(a));
        assertEquals("", prefs().getString("email", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void companyCodeIsCheckedThenLinksAccount() throws Exception {
        server.addCompany("AB12CD34", "Acme");
        Activity_Settings a = settings();
        a.findViewById(R.id.imageButtonSettingsChangeCompany).performClick();
        // A code with a dash is refused at once with a toast, before any request reaches the
        // server.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("AB12-D34");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(2131755070), toast());

        a.findViewById(R.id.imageButtonSettingsChangeCompany).performClick();
        AlertDialog entry = dialog();
        // The lower-case code matches the registered upper-case one, and the account's company is
        // then set on the server.
        find(entry.getWindow().getDecorView(), EditText.class).setText("ab12cd34");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialog() != entry && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
        assertEquals(a.getString(R.string.diffusion_changed, "Acme"), dialogText(dialog()));
        assertEquals("Acme", account.company);
    }

    @Test
    public void passwordAndEmailChangesCheckTheirFields() throws Exception {
        Activity_Settings a = settings();
        a.findViewById(R.id.imageButtonModifPassword).performClick();
        // Pressing OK with every field empty yields the empty-fields toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.email_change_fields), toast());

        a.findViewById(R.id.imageButtonModifPassword).performClick();
        // The mismatch message quotes both new passwords as typed.
        fill("secret12", "newpass1", "newpass2");
        assertEquals(a.getString(R.string.password_changing_mismatch, "newpass1", "newpass2"), toast());

        // The saved password cannot be read back (hidden key), so the current one never matches.
        a.findViewById(R.id.imageButtonModifPassword).performClick();
        fill("secret12", "newpass1", "newpass1");
        assertEquals(a.getString(R.string.bad_password), toast());

        a.findViewById(R.id.imageButtonModifEmail).performClick();
        // Only two of the email dialog's fields are filled here, which yields the same
        // empty-fields toast, and the server password stays unchanged.
        fill("new@example.com", "secret12");
        assertEquals(a.getString(R.string.email_change_fields), toast());
        assertEquals("secret12", account.password);
    }

    static void fill(String... texts) {
        // The dialog's fields are taken as siblings under the parent of its first EditText and
        // filled in order, so each child at index i must be an EditText.
        ViewGroup fields = (ViewGroup) find(dialog().getWindow().getDecorView(), EditText.class).getParent();
        for (int i = 0; i < texts.length; i++) ((EditText) fields.getChildAt(i)).setText(texts[i]);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void notificationSwitchSavesChoice() {
        Activity_Settings a = settings();
        a.findViewById(R.id.toggleSwitchNotification).performClick();
        // The dialog's switch starts checked; unchecking it saves false at once under
        // "notification" and shows a toast.
        ToggleSwitch toggle = find(dialog().getWindow().getDecorView(), ToggleSwitch.class);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        assertEquals(false, prefs().getBoolean("notification", true));
        assertEquals(a.getString(2131755488), toast());
    }

    @Test
    public void languageChoiceSavesAndRestarts() {
        Activity_Settings a = settings();
        a.findViewById(R.id.imageButtonContactSettings).performClick();
        // Item 1 is the current language "en": only an error toast, and "langue" stays unset; item
        // 0 saves "fr" and restarts at MainActivity.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(a.getString(R.string.error_same_language, "en"), toast());
        assertNull(prefs().getString("langue", null));

        a.findViewById(R.id.imageButtonContactSettings).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("fr", prefs().getString("langue", null));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        Activity_Settings a = settings();
        a.findViewById(R.id.imageButtonTermsOfService).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://portal.example/tos/?hl=en&o=android", intent.getDataString());
    }

    @Test
    public void termsShowServerTextOrLeave() throws Exception {
        Activity_CGU a = Robolectric.buildActivity(Activity_CGU.class).setup().get();
        TextView text = a.findViewById(R.id.cgu_text);
        // The screen shows the terms text fetched from the server; with port 1 unreachable it
        // finishes instead.
        waitFor(() -> text.getText().toString().contains("Terms of use"));

        System.setProperty("certiphoto.server", "http://127.0.0.1:1/");
        Activity_CGU down = Robolectric.buildActivity(Activity_CGU.class).setup().get();
        waitFor(down::isFinishing);
    }

    // A message that reaches the server: network.ApiClientTest.
    @Test
    public void emptySupportMessageIsRefused() {
        Activity_Support a = Robolectric.buildActivity(Activity_Support.class).setup().get();
        // Counts messages before the click, since the class-wide server keeps those from earlier
        // tests.
        int before = server.supportMessages().size();
        a.findViewById(R.id.btn_support).performClick();
        assertEquals(a.getString(R.string.sup_blanck), toast());
        assertEquals(before, server.supportMessages().size());
    }

    @Test
    public void unsentSupportDraftIsKeptForNextVisit() {
        ActivityController<Activity_Support> first = Robolectric.buildActivity(Activity_Support.class).setup();
        ((EditText) first.get().findViewById(R.id.edt_support_message)).setText("Half written");
        // Pausing and stopping the first instance keeps its draft, and a new instance opened
        // afterwards shows it again.
        first.pause().stop();
        Activity_Support second = Robolectric.buildActivity(Activity_Support.class).setup().get();
        assertEquals("Half written", ((EditText) second.findViewById(R.id.edt_support_message)).getText().toString());
    }
}
