/*
 * Data class carrying one SaveState; instances with equal states compare equal.
 */
package com.example.routetracker.events

data class SaveTrackStateEvent(val savestate: SaveState)
