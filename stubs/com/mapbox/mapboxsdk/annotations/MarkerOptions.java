// Stand-in for the Mapbox Maps SDK's marker options: where a marker stands; its icon is not drawn.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions setPosition(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
