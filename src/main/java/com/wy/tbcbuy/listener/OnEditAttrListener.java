/*
 * Callback with no arguments, signalling an attribute edit event only.
 */
package com.wy.tbcbuy.listener;

public interface OnEditAttrListener {
    void onEditAttr();
}
