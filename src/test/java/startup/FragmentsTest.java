/*
 * Robolectric tests on the application context for five separate startup helpers:
 * stepped-progression arithmetic, moving WorkManager's database to the no-backup folder, naming a
 * caller in a trace sink, reading a saved sign-in account, and wrapping a context in a Material
 * theme overlay.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.trace.TraceSink;

import com.google.android.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signin.cache.SignInCache;
import ui.theme.ThemeOverlays;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void progressionLastElementStopsOnTheLastStep() {
        // Step 4 from 1 gives 1, 5, 9 and stops at 9, short of 10; -5, -2, 1, 4 ends at 4;
        // counting down, 10, 6, 2 ends at 2.
        assertEquals(9, StartupUtils.progressionLastElement(1, 10, 4));
        assertEquals(4, StartupUtils.progressionLastElement(-5, 5, 3));
        assertEquals(2, StartupUtils.progressionLastElement(10, 1, -4));
        // A positive step from 5 to 3 has no elements, yet the expected answer is the end, 3; a
        // zero step is rejected.
        assertEquals(3, StartupUtils.progressionLastElement(5, 3, 1));
        assertThrows(IllegalArgumentException.class, () -> StartupUtils.progressionLastElement(1, 10, 0));
    }

    @Test
    public void workDatabaseMovesToNoBackupDirectory() throws Exception {
        // Only the database and its -wal file exist in the old databases folder; with no -shm
        // made, the check below shows the move creates none.
        File old = app().getDatabasePath("androidx.work.workdb");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        assertTrue(new File(old.getPath() + "-wal").createNewFile());
        StartupUtils.migrateWorkDatabase(app());
        File moved = new File(app().getNoBackupFilesDir(), "androidx.work.workdb");
        assertTrue(moved.exists());
        assertTrue(new File(moved.getPath() + "-wal").exists());
        assertFalse(new File(moved.getPath() + "-shm").exists());
        assertFalse(old.exists());
        assertFalse(new File(old.getPath() + "-wal").exists());
    }

    @Test
    public void logCallerWritesTheCallersCaller() {
        List<String> lines = new ArrayList<>();
        traced(new TraceSink() {
            public void write(String message) {
                lines.add(message);
            }

            public void flush() {}
        });
        // logCaller is called from traced, so the line names the test method one frame further up,
        // as simple class name, colon, method name.
        assertEquals(List.of("FragmentsTest: logCallerWritesTheCallersCaller"), lines);
    }

    static void traced(TraceSink sink) {
        TraceSink.TraceHelper.logCaller(sink);
    }

    @Test
    public void signInCacheReadsTheSavedAccount() {
        SignInCache cache = SignInCache.getInstance(app());
        assertNull(cache.getSavedAccount());
        app().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("defaultGoogleSignInAccount", "42")
                .putString("googleSignInAccount:42", "{\"id\":\"42\",\"email\":\"a@example.com\"}").commit();
        assertNotNull(cache.getSavedAccount());
        // The same cache instance now gives null, so it reads the preferences on each call and
        // treats unparsable JSON as no account.
        app().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("googleSignInAccount:42", "not json").commit();
        assertNull(cache.getSavedAccount());
    }

    @Test
    public void themeOverlayWrapsOnceAndOnlyWhenSet() {
        int overlay = R.style.ThemeOverlay_MaterialComponents_Dark;
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        // An attribute naming an overlay yields a ContextThemeWrapper on that style; wrapping that
        // context again returns it as is, and attributes without an overlay return the original
        // context.
        Context wrapped = ThemeOverlays.wrapThemeOverlay(app(), attrs, 0, 0);
        assertEquals(overlay, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(wrapped, ThemeOverlays.wrapThemeOverlay(wrapped, attrs, 0, 0));
        assertSame(app(), ThemeOverlays.wrapThemeOverlay(app(), Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
