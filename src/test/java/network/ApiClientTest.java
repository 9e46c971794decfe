/*
 * Drives the support screen under Robolectric against a local StubServer: a typed message must
 * reach the server unchanged with the stored user id and raise the sent toast, and once the server
 * is stopped a second send must show the error toast and record nothing.
 */
package network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telvoto.certiphoto.Activity_Support;
import com.telvoto.certiphoto.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import preferences.PreferencesProvider;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Types the message, taps send and waits for the screen to finish; the success path and the
     * error path are both expected to close it.
     */
    static Activity_Support send(String message) throws InterruptedException {
        Activity_Support screen = Robolectric.buildActivity(Activity_Support.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_support_message)).setText(message);
        screen.findViewById(R.id.btn_support).performClick();
        // At most 200 rounds of 25 ms, about 5 s: idle runs what is queued on the main looper, and
        // the sleep gives other threads time to post their results.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Runs what the last round left queued, such as the toast, before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void supportMessageCrossesToTheServerAndADownServerShowsTheScreensError() throws Exception {
        StubServer server = StubServer.start(0);
        // The text must arrive unchanged, so it holds &, ?, =, % and non-ASCII letters that
        // encoding touches.
        String text = "Café & co? a=b 100% €";
        try {
            StubServer.Account account = server.addAccount("ann@example.com", "secret-word", 1);
            PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("email", account.email).putString("userid", account.userid).apply();
            System.setProperty("certiphoto.server", server.baseUrl());

            Activity_Support up = send(text);
            assertEquals(up.getString(R.string.sup_sent), ShadowToast.getTextOfLatestToast());
            Map<String, String> received = server.supportMessages().get(0);
            assertEquals(text, received.get("message"));
            assertEquals(account.userid, received.get("userid"));
        } finally {
            server.stop();
        }

        Activity_Support down = send("Still there?");
        assertEquals(down.getString(R.string.rm_msg), ShadowToast.getTextOfLatestToast());
        // Still one entry, so the second message never reached the server.
        assertEquals(1, server.supportMessages().size());
        System.clearProperty("certiphoto.server");
    }
}
