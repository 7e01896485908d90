// Stand-in for the Mapbox Maps SDK's map UI settings: the compass.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    private boolean compassEnabled;
    private int compassGravity;

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setCompassGravity(int compassGravity) {
        this.compassGravity = compassGravity;
    }
}
