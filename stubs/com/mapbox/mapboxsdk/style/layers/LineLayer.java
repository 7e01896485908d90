// Stand-in for the Mapbox Maps SDK's line layer: a layer that would draw a source as lines.
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        super(id);
    }

    public LineLayer withProperties(PropertyValue<?>... values) {
        return this;
    }
}
