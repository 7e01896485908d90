/*
 * Data class wrapping one mutable NotificationCallbacks value; equality compares that value.
 */
package com.example.routetracker.events

data class NotificationEvent(var notficationCallbacks: NotificationCallbacks)
