package com.example.routetracker.events

import com.example.routetracker.service.Data

/**
 * Carries the live track data that LocationService posts on every accepted fix.
 */
data class DataUpdateEvent(val data: Data)
