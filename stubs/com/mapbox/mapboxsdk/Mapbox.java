// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), a native map renderer that cannot load
// under Robolectric. It keeps what the app asks of the map and draws nothing.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Context applicationContext;

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        applicationContext = context.getApplicationContext();
        return new Mapbox();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
