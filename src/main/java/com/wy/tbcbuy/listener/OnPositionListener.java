/*
 * Callback reporting a single integer position to the listener object.
 */
package com.wy.tbcbuy.listener;

public interface OnPositionListener {
    void onPosition(int position);
}
