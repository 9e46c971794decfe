package camera.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import startup.StartupUtils;

public class ZoomTest {

    @Test
    public void fpsRangeComparesMinAndMaxAndHoldsItsRange() {
        FpsRange range = new FpsRange(15, 30);
        assertEquals(new FpsRange(15, 30), range);
        assertEquals(new FpsRange(15, 30).hashCode(), range.hashCode());
        assertNotEquals(new FpsRange(30, 15), range);
        assertNotEquals(new FpsRange(15, 31), range);
        assertTrue(range.contains(30));
        assertFalse(range.contains(31));
        assertFalse(range.isFixed());
        assertTrue(new FpsRange(30, 30).isFixed());
    }

    @Test
    public void variableZoomComparesMaxZoomAndRatios() {
        Zoom zoom = new Zoom.VariableZoom(4, Arrays.asList(100, 200));
        assertEquals(new Zoom.VariableZoom(4, Arrays.asList(100, 200)), zoom);
        assertEquals(new Zoom.VariableZoom(4, Arrays.asList(100, 200)).hashCode(), zoom.hashCode());
        assertNotEquals(new Zoom.VariableZoom(4, Collections.singletonList(100)), zoom);
        assertNotEquals(new Zoom.VariableZoom(3, Arrays.asList(100, 200)), zoom);
        assertEquals(new Zoom.VariableZoom(4, null), new Zoom.VariableZoom(4, null));
        assertEquals(4 * 31, new Zoom.VariableZoom(4, null).hashCode());
        assertNotEquals(Zoom.FixedZoom.INSTANCE, zoom);
    }

    @Test
    public void orientationFromDegreesTakesRightAngles() {
        for (int degrees : new int[] {0, 90, 180, 270}) {
            assertEquals(degrees, StartupUtils.orientationFromDegrees(degrees).degrees);
        }
        assertSame(StartupUtils.orientationFromDegrees(0), StartupUtils.orientationFromDegrees(360));
        assertThrows(IllegalArgumentException.class, () -> StartupUtils.orientationFromDegrees(45));
    }
}
