/*
 * Class with no members; distinct instances differ only by identity.
 */
package com.example.routetracker.events

class SaveTrackEvent
