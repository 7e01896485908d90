/*
 * Enum of two save outcomes, SUCCESS or FAILED, with no data.
 */
package com.example.routetracker.events

enum class SaveState{
    SUCCESS,
    FAILED
}
