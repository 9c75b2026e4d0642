/*
 * Callback delivering a count as a string rather than a number.
 */
package com.wy.tbcbuy.listener;

public interface OnCountListener {
    void onCount(String count);
}
