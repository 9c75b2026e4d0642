/*
 * Callback reporting a chosen child entry by integer id and name.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseChildListener {
    void onChooseChild(int id, String name);
}
