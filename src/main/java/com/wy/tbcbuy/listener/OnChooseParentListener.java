/*
 * Callback reporting a chosen parent entry by its integer id alone.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseParentListener {
    void onChooseParent(int id);
}
