/*
 * Single-method callback; each Subscriber class here implements it by unsubscribing itself.
 */
package com.wy.tbcbuy.net.util;

public interface ProgressCancel {
    void onCancel();
}
