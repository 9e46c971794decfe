/*
 * Drives the camera and photo-preview screens under Robolectric. The captured picture passes
 * between them through the static DeviceUtils.cachedBitmap field. cameraResultToMenu repeats the
 * menu's startActivityForResult with request code 1777 and feeds the camera's result back to the
 * menu, so a test can see what the menu opens next. preview sets the cached bitmap, builds the
 * preview screen and waits until it draws the picture. cachedBitmap and rotationDegrees are static
 * and read by every screen, so tearDown clears them after each test.
 */
package com.telvoto.certiphoto;

import static com.telvoto.certiphoto.CertificatesTest.started;
import static com.telvoto.certiphoto.CertificatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.callbacks.DeviceUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Camera screen and photo preview, started as the menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @After
    public void tearDown() {
        // This runs after a failing test too, so a picture left by one test is never shown in the
        // next one's preview.
        DeviceUtils.cachedBitmap = null;
        DeviceUtils.rotationDegrees = 0;
    }

    /**
     * Returns the bitmap inside the ImageView's drawable, or null while no drawable is set. The
     * cast expects any drawable set there to be a BitmapDrawable and throws ClassCastException
     * otherwise.
     */
    private static Bitmap shown(Activity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /**
     * Copies every pixel row by row, with the stride equal to the width, so a 40x30 bitmap gives
     * 1200 ints. Arrays.equals on two such arrays is true only when the sizes and all pixels
     * match.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** The menu starts the camera for 1777; the camera's result goes back to it. */
    private static Activity_MenuPrincipal cameraResultToMenu(boolean capture) throws Exception {
        Activity_MenuPrincipal menu = Robolectric.buildActivity(Activity_MenuPrincipal.class).create().get();
        menu.startActivityForResult(new Intent(menu, Activity_CameraView.class).setPackage("com.telvoto.certiphoto"), 1777);
        // The recorded request both proves the code is 1777 and supplies the exact intent the
        // camera is then built from.
        ShadowActivity.IntentForResult toCamera = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1777, toCamera.requestCode);
        // Emptying the started-activity queue here means the caller's later getNextStartedActivity
        // sees only what the menu starts after the result, or null when it starts nothing.
        shadowOf(menu).clearNextStartedActivities();
        Activity_CameraView camera = Robolectric.buildActivity(Activity_CameraView.class, toCamera.intent).setup().get();
        if (capture) camera.findViewById(R.id.capture).performClick();
        else camera.onBackPressed();
        assertTrue(camera.isFinishing());
        // Hands the camera's result code and data to the menu as a reply to request 1777. Idling
        // the main looper then runs whatever the menu posts in response, such as starting the
        // preview or showing a snackbar.
        shadowOf(menu).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static Activity_PhotoPreview preview(Bitmap photo) throws Exception {
        // The picture is set before the screen is built so the preview finds it when created. With
        // null the wait is skipped, because no image would ever appear and waitFor would fail
        // after its 200 rounds.
        DeviceUtils.cachedBitmap = photo;
        Activity_PhotoPreview preview = Robolectric.buildActivity(Activity_PhotoPreview.class).setup().get();
        if (photo != null) waitFor(() -> shown(preview, R.id.img_preview_photo) != null);
        return preview;
    }

    @Test
    public void captureOpensThePreviewWithThatPicture() throws Exception {
        Activity_MenuPrincipal menu = cameraResultToMenu(true);
        Intent toPreview = shadowOf(menu).getNextStartedActivity();
        Bitmap shot = DeviceUtils.cachedBitmap;
        assertEquals(Activity_PhotoPreview.class.getName(), toPreview.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        Activity_PhotoPreview preview = Robolectric.buildActivity(Activity_PhotoPreview.class, toPreview).setup().get();
        waitFor(() -> shown(preview, R.id.img_preview_photo) != null);
        // assertSame checks identity, so the preview must show the very Bitmap object the camera
        // cached, not a decoded or copied one with equal pixels.
        assertSame(shot, shown(preview, R.id.img_preview_photo));
    }

    @Test
    public void closingTheCameraOpensNoPreviewAndTheMenuSaysSo() throws Exception {
        // Leaving the camera with back gives the menu no preview to start. Instead it shows a
        // snackbar with txt_certificate_pulled, found by the material library's snackbar_text id
        // once it exists.
        Activity_MenuPrincipal menu = cameraResultToMenu(false);
        assertNull(shadowOf(menu).getNextStartedActivity());
        waitFor(() -> menu.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(menu.getString(R.string.txt_certificate_pulled),
                ((TextView) menu.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void zoomAndModeChangeWhatTheCameraShows() throws Exception {
        Activity_CameraView camera = Robolectric.buildActivity(Activity_CameraView.class).setup().get();
        CompoundButton mode = camera.findViewById(R.id.toggle_camera);
        // The frame is read as pixels with the toggle off and again with it on; any difference in
        // the arrays shows the mode changed the rendering.
        mode.setChecked(false);
        int[] off = pixels(shown(camera, R.id.cameraView));
        mode.setChecked(true);
        int[] on = pixels(shown(camera, R.id.cameraView));
        assertFalse(Arrays.equals(off, on));
        ((SeekBar) camera.findViewById(R.id.zoomSeekBar)).setProgress(50);
        // Zoom progress 50 must change the frame again compared with the mode-on frame.
        int[] zoomed = pixels(shown(camera, R.id.cameraView));
        assertFalse(Arrays.equals(on, zoomed));
        camera.findViewById(R.id.capture).performClick();
        // The captured picture must equal the last frame shown, pixel for pixel, so capture keeps
        // both the mode and the zoom.
        assertTrue(Arrays.equals(zoomed, pixels(DeviceUtils.cachedBitmap)));
    }

    @Test
    public void rotationsTurnWidthAndHeight() throws Exception {
        // For a 40x30 picture, a clockwise turn must give an image 30 wide and 40 high, and the
        // counter-clockwise turn after it must bring the width back to 40.
        Activity_PhotoPreview preview = preview(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        preview.findViewById(R.id.btn_photo_preview_rotate_cw).performClick();
        waitFor(() -> shown(preview, R.id.img_preview_photo).getWidth() == 30);
        assertEquals(40, shown(preview, R.id.img_preview_photo).getHeight());
        preview.findViewById(R.id.btn_photo_preview_rotate_ccw).performClick();
        waitFor(() -> shown(preview, R.id.img_preview_photo).getWidth() == 40);
        // After turning back, the preview again shows the cached bitmap object itself rather than
        // a rotated copy.
        assertSame(DeviceUtils.cachedBitmap, shown(preview, R.id.img_preview_photo));
    }

    @Test
    public void confirmOpensTheDeclarationAndCancelReturnsToTheMenu() throws Exception {
        Activity_PhotoPreview preview = preview(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // Confirm must start the declaration summary and finish the preview.
        preview.findViewById(R.id.btn_photo_preview_share).performClick();
        assertEquals(Activity_RecapDeclaration.class.getName(), started(preview).getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // A second preview is built because the first is already finishing. Back on it opens a
        // dialog whose negative button leads to the menu.
        Activity_PhotoPreview other = preview(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        other.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Activity_MenuPrincipal.class.getName(), started(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void previewReturnsToTheMenuOnTimeoutOrWithoutPhoto() throws Exception {
        Activity_PhotoPreview idle = preview(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // Moving the main looper's clock on by 61 seconds with no input must return to the menu
        // with the inactivity_timeout toast, so the timeout fires at 61 seconds or sooner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Activity_MenuPrincipal.class.getName(), started(idle).getComponent().getClassName());
        assertEquals(idle.getString(R.string.inactivity_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(idle.isFinishing());

        // With no cached picture the preview shows a dialog at once, and its positive button
        // returns to the menu.
        Activity_PhotoPreview empty = preview(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity_MenuPrincipal.class.getName(), started(empty).getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }
}
