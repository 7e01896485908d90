/*
 * Enum of three notification actions: STOP, PAUSE and PLAY.
 */
package com.example.routetracker.events

enum class NotificationCallbacks {
    STOP,
    PAUSE,
    PLAY,
}
