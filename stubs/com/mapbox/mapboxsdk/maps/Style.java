// Stand-in for the Mapbox Maps SDK's Style: its uri and the sources and layers added to it, by id.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.HashMap;
import java.util.Map;

/**
 * An id already in use silently replaces its source or layer here, whereas the SDK throws
 * CannotAddSourceException or CannotAddLayerException.
 */
public class Style {
    private final String uri;
    private final Map<String, Source> sources = new HashMap<>();
    private final Map<String, Layer> layers = new HashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getId(), layer);
    }

    public Layer getLayer(String id) {
        return layers.get(id);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer.getId()) != null;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
