// Stand-in for the Mapbox Maps SDK's location camera modes.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 0;
    public static final int TRACKING = 1;
}
