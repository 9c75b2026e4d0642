/*
 * Callback reporting a chosen filter entry by its id, pid and name.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseFilterListener {
    void onChooseFilter(int id, int pid, String name);
}
