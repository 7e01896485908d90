// Stand-in for the Mapbox Maps SDK's marker icon, which nothing draws here.
package com.mapbox.mapboxsdk.annotations;

public class Icon {
}
