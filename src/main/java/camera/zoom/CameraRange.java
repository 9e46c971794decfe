package camera.zoom;

/** Marks a camera parameter value. */
public interface CameraRange {
}
