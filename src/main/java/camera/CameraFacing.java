/*
 * Names the two camera directions, back and front.
 */
package camera;

public enum CameraFacing {

    BACK,
    FRONT;

    private CameraFacing() {
    }
}
