/*
 * Callback for a click on the list item at a position.
 */
package com.example.routetracker.callback;

public interface OnItemClickListener {
    void onItemClicked(int position);
}
