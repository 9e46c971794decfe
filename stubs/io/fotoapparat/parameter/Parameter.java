// Stand-in for the camera library's parameter: marks a camera parameter value.
package io.fotoapparat.parameter;

public interface Parameter {
}
