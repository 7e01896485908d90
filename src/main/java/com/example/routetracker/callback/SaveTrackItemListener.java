/*
 * Callback asking the host to restart recording a Track.
 */
package com.example.routetracker.callback;

import com.example.routetracker.database.model.Track;

public interface SaveTrackItemListener {
    void onRestartTrack(Track track);
}
