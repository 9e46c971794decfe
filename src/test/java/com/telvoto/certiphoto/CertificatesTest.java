/*
 * Exercises the certificate list, its info, delete and download actions, and the PDF and photo
 * viewers against a StubServer started fresh for each test. The app reads the server's base URL
 * from the certiphoto.server system property. setUp creates one account holding two certificates
 * and writes a logged-in session into the app's preferences; each test then builds
 * Activity_MesCertificats and follows what it starts. waitFor and started are static helpers, also
 * imported by the other test classes, that pump the main looper and sleep so work on other threads
 * can finish.
 */
package com.telvoto.certiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import preferences.PreferencesProvider;
import stubserver.StubServer;

/** Certificates list, info, delete, download, and the PDF and photo viewers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Certificate ids returned by the server, in the order the certificates were added; the list
     * puts the newer one first, at row 0.
     */
    private String older, newer;

    @Before
    public void setUp() throws Exception {
        // The property must be set before any screen is built, since the app takes the server
        // address from it.
        server = StubServer.start(0);
        System.setProperty("certiphoto.server", server.baseUrl());
        // The third argument is the account's credits, here 3.
        StubServer.Account a = server.addAccount("ann@example.com", "secret-word", 3);
        older = server.addCertificate(a.email, "Paris", "front door");
        newer = server.addCertificate(a.email, "Lyon", "garden");
        // A session as the login leaves it, but for the saved password: the login saves it empty (the
        // hidden xor key), so this stand-in for the hidden value lets the list ask the server.
        PreferencesProvider.getPreferences(app).edit().putString("email", a.email).putString("userid", a.userid)
                .putString("authid", a.authid).putString("mdp", "aGlkZGVu").putInt("nbcert", 2).commit();
    }

    @After
    public void tearDown() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test here has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is made accessible and read with get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server.stop();
    }

    /**
     * Runs at most 200 rounds. Each round moves the main looper's clock on by 50 ms, running any
     * tasks that are due, then sleeps 20 ms of real time so other threads can progress; that is up
     * to about 10 s of looper time and 4 s of wall time. The condition is checked once more at the
     * end, and the assertion fails with "timed out" if it still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * peek leaves the intent queued while waiting; getNext then removes it, so a later call sees
     * the next start rather than this one.
     */
    static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null intent builds the screen as if started with no extras. The adapter is set only once
     * the server's list has arrived, so its presence means loading is done.
     */
    private ListView list(Intent intent) throws InterruptedException {
        Activity_MesCertificats screen = Robolectric.buildActivity(Activity_MesCertificats.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.register_list);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    /**
     * Builds a row view directly from the adapter with no view to reuse, so its buttons can be
     * clicked without the list being laid out.
     */
    private static View row(ListView rows, int i) {
        return rows.getAdapter().getView(i, null, rows);
    }

    /**
     * Clicks a button of the most recent AlertDialog, then idles the main looper so work posted by
     * the click runs before the test goes on.
     */
    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsBothAndADeletedOneIsGoneAfterReload() throws Exception {
        ListView rows = list(null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(newer, ((PhotoData) rows.getAdapter().getItem(0)).getCertificateId());
        // Deleting row 0, the newer certificate, and confirming must restart the list screen and
        // lower the saved nbcert from 2 to 1. The reloaded list then holds only the older
        // certificate.
        row(rows, 0).findViewById(R.id.delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent reload = started((Activity) rows.getContext());
        assertEquals(Activity_MesCertificats.class.getName(), reload.getComponent().getClassName());
        assertEquals(1, PreferencesProvider.getPreferences(app).getInt("nbcert", 0));
        ListView after = list(reload);
        assertEquals(1, after.getAdapter().getCount());
        assertEquals(older, ((PhotoData) after.getAdapter().getItem(0)).getCertificateId());
    }

    @Test
    public void infoAsksTheServerAboutTheCertificate() throws Exception {
        ListView rows = list(null);
        // Row 1 is the older certificate; confirming its info dialog must end in the t113 toast.
        row(rows, 1).findViewById(R.id.info).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(R.string.t113).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pdfDownloadsOpensWithItsPageCountAndShares() throws Exception {
        // The positive button picks PDF. The file is saved as <id>.pdf in the files folder and
        // starts with the %PDF- signature, and the viewer's title ends with the id and the page
        // count (1/1).
        Intent intent = download(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_PDFView.class.getName(), intent.getComponent().getClassName());
        File pdf = new File(app.getFilesDir(), older + ".pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        Activity_PDFView viewer = Robolectric.buildActivity(Activity_PDFView.class, intent).setup().get();
        assertFalse(viewer.isFinishing());
        assertTrue(viewer.getTitle().toString(), viewer.getTitle().toString().endsWith(older + " (1/1)"));
        viewer.findViewById(R.id.buttonShareImage).performClick();
        assertShared(viewer, "application/pdf");
    }

    @Test
    public void jpgDownloadsOpensZoomableAndShares() throws Exception {
        // The negative button picks JPEG: a non-empty <id>.jpg must exist and the viewer must show
        // it.
        Intent intent = download(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity_PhotoView.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), older + ".jpg").length() > 0);
        Activity_PhotoView viewer = Robolectric.buildActivity(Activity_PhotoView.class, intent).setup().get();
        assertFalse(viewer.isFinishing());
        assertNotNull(((ImageView) viewer.findViewById(R.id.imageView)).getDrawable());
        viewer.findViewById(R.id.btn_photo_share).performClick();
        assertShared(viewer, "image/jpeg");
    }

    /**
     * Uses row 1, the older certificate, so the file names built from older match what was
     * downloaded.
     */
    private Intent download(int button) throws Exception {
        ListView rows = list(null);
        row(rows, 1).findViewById(R.id.photo_info).performClick();
        press(button);
        return started((Activity) rows.getContext());
    }

    /**
     * A share must go through a chooser that wraps a send intent with the given MIME type and a
     * stream URI under the app's FileProvider authority.
     */
    private static void assertShared(Activity viewer, String type) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, share.getType());
        assertEquals("com.telvoto.certiphoto.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void damagedPdfReachesTheErrorListenerAndIsDropped() throws Exception {
        // A truncated PDF is written under the name the viewer reads for this certificateID. The
        // viewer must then finish at once, delete the file and show reports_canbeshow_error with
        // the file's path.
        File pdf = new File(app.getFilesDir(), older + ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj\n<< /Type /Catal".getBytes(StandardCharsets.ISO_8859_1));
        Activity_PDFView viewer = Robolectric.buildActivity(Activity_PDFView.class,
                new Intent().putExtra("certificateID", older)).setup().get();
        assertTrue(viewer.isFinishing());
        assertFalse(pdf.exists());
        waitFor(() -> app.getString(R.string.reports_canbeshow_error, pdf.toString()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyListAndUnreachableServerGoBackToTheMenu() throws Exception {
        // A second account with no certificates. Switching only email and userid in the session
        // makes the list empty, which must lead back to the menu with the empty-list toast.
        StubServer.Account b = server.addAccount("bob@example.com", "other-word", 1);
        PreferencesProvider.getPreferences(app).edit().putString("email", b.email).putString("userid", b.userid).commit();
        Activity_MesCertificats empty = Robolectric.buildActivity(Activity_MesCertificats.class).setup().get();
        assertEquals(Activity_MenuPrincipal.class.getName(), started(empty).getComponent().getClassName());
        assertEquals(app.getString(R.string.generic_dialog_list_empty), ShadowToast.getTextOfLatestToast());

        server.stop();
        Activity_MesCertificats down = Robolectric.buildActivity(Activity_MesCertificats.class).setup().get();
        // With the server stopped the request fails. Once the latest alert is no longer the
        // ProgressDialog, its message must be the no-connection text, and its positive button
        // returns to the menu.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.generic_dialog_title_no_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_MenuPrincipal.class.getName(), started(down).getComponent().getClassName());
    }
}
