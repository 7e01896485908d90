/*
 * Enum with two states, START and STOP, carrying no further data.
 */
package com.example.routetracker.events

enum class LocationProviderState {
    START,
    STOP
}
