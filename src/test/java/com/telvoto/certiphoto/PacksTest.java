/*
 * Checks the packs list, the company check on the transfer button, and the in-app purchase screen
 * against a StubServer. session() creates an account with the given credits and writes it, with a
 * company name, into preferences. packRow() builds Activity_Packs, waits for the visible list and
 * returns its one row. The purchase tests wait for visible texts through waitShown, since the
 * screen's results arrive after its other work has run.
 */
package com.telvoto.certiphoto;

import static com.telvoto.certiphoto.CertificatesTest.started;
import static com.telvoto.certiphoto.CertificatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import preferences.PreferencesProvider;
import stubserver.StubServer;

/** Packs list and buying credits through the billing stand-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("certiphoto.server", server.baseUrl());
        // Both calls are static and run before every test, because
        // billingUnavailableShowsItsMessage and the signature test change these settings.
        com.android.billingclient.api.a_2.setUnavailable(false);
        com.android.billingclient.api.a_2.setPurchase(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The company value chooses the transfer button's path; an empty string sends it to the
     * credits screen.
     */
    private void session(int credits, String company) {
        StubServer.Account a = server.addAccount("ann@example.com", "secret-word", credits);
        PreferencesProvider.getPreferences(app).edit().putString("email", a.email).putString("userid", a.userid)
                .putString("authid", a.authid).putString("mdp", "aGlkZGVu").putString("company", company).commit();
    }

    private View packRow() throws InterruptedException {
        Activity_Packs packs = Robolectric.buildActivity(Activity_Packs.class).setup().get();
        ListView rows = packs.findViewById(R.id.register_list);
        // Waits for the adapter and for the list to be visible, then expects exactly one row and
        // the pack_list_success message with count 1.
        waitFor(() -> rows.getAdapter() != null && rows.getVisibility() == View.VISIBLE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(app.getString(R.string.pack_list_success, 1), ((TextView) packs.findViewById(R.id.MessageEmptyListeCredits)).getText().toString());
        return rows.getAdapter().getView(0, null, rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void packsListShowsTheServersPacks() throws Exception {
        // The account's 5 credits come back as the pack's quantity and amount, with the title
        // free.
        session(5, "");
        View row = packRow();
        assertEquals("5", text(row, R.id.pack_quantity));
        assertEquals("5", text(row, R.id.pack_amount));
        assertEquals("free", text(row, R.id.pack_title));
    }

    @Test
    public void quantityOverTheLimitShowsTheLimitText() throws Exception {
        // 250000 credits go beyond the limit, so both the quantity and the amount fields show that
        // resource's text instead of the number.
        session(250000, "");
        View row = packRow();
        assertEquals(app.getString(2131755518), text(row, R.id.pack_quantity));
        assertEquals(app.getString(2131755518), text(row, R.id.pack_amount));
    }

    @Test
    public void companyAccountGetsItsDialogOthersGoToTheCreditsScreen() throws Exception {
        // With a company set, the transfer button shows a dialog with the company name formatted
        // into it and starts nothing. After company is emptied, the same button on the same screen
        // opens Activity_AchatCredits, so the value is read on each click and not only when the
        // screen starts.
        session(1, "ACME");
        Activity_Packs packs = Robolectric.buildActivity(Activity_Packs.class).setup().get();
        packs.findViewById(R.id.buttonHomeTransfer).performClick();
        assertEquals(app.getString(2131755183, "ACME"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(packs).getNextStartedActivity());

        PreferencesProvider.getPreferences(app).edit().putString("company", "").commit();
        packs.findViewById(R.id.buttonHomeTransfer).performClick();
        assertEquals(Activity_AchatCredits.class.getName(), shadowOf(packs).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for a TextView whose text equals the given one; hidden views count too,
     * since visibility isn't checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void waitShown(Activity activity, String text) throws InterruptedException {
        waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void creditsScreenConnectsAndOffersTheStoresProduct() throws Exception {
        session(0, "");
        Activity_AchatCredits credits = Robolectric.buildActivity(Activity_AchatCredits.class).setup().get();
        // The click waits for the connected text, so it comes after the screen's connection step.
        waitShown(credits, "Connected to the Google Play Store");
        credits.findViewById(R.id.iapbutton1).performClick();
        // No purchase is set: the store's purchase sheet for the product ends unpaid.
        waitShown(credits, app.getString(R.string.err_purchase_cancelled));
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        session(0, "");
        // The server has this order confirmed, and the purchase carries a signature that won't
        // verify, so the signature check is the only step left that can refuse it.
        server.confirmOrder("GPA.1", "0x10f1e");
        com.android.billingclient.api.a_2.setPurchase(new i0.c_2(
                "{\"orderId\":\"GPA.1\",\"productId\":\"0x10f1e\",\"purchaseState\":1,\"purchaseToken\":\"tok\"}", "c2lnbmF0dXJl"));
        Activity_AchatCredits credits = Robolectric.buildActivity(Activity_AchatCredits.class).setup().get();
        waitShown(credits, "Connected to the Google Play Store");
        credits.findViewById(R.id.iapbutton1).performClick();
        // A fixed wait instead of waitFor, since the test checks that something does not happen:
        // 40 rounds give about 2 s of looper time and 0.8 s of sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(shows(credits.getWindow().getDecorView(), "Synchronizing with CertiPhoto and Play Store "));
        // Only no dialog or a ProgressDialog is allowed, and the server must still hold 0 credits
        // for the account.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(0, server.account("ann@example.com").credits());
    }

    @Test
    public void billingUnavailableShowsItsMessage() throws Exception {
        session(0, "");
        // With setUnavailable(true) the screen shows err_google_sync, and the second purchase
        // button shows the Error #1 unavailable text.
        com.android.billingclient.api.a_2.setUnavailable(true);
        Activity_AchatCredits credits = Robolectric.buildActivity(Activity_AchatCredits.class).setup().get();
        waitShown(credits, app.getString(R.string.err_google_sync));
        credits.findViewById(R.id.iapbutton2).performClick();
        waitShown(credits, "Error #1 : Billing service unavailable on device.");
    }
}
