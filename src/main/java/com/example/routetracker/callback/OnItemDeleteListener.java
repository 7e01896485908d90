/*
 * Callback telling the host that an item was deleted.
 */
package com.example.routetracker.callback;

public interface OnItemDeleteListener {
    void onItemDelete();
}
