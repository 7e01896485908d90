// Stand-in for the Mapbox Maps SDK's icon factory.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public class IconFactory {
    public static IconFactory getInstance(Context context) {
        return new IconFactory();
    }

    public Icon fromResource(int resourceId) {
        return new Icon();
    }
}
