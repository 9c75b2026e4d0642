/*
 * Single callback with no arguments for a positive choice.
 */
package com.wy.tbcbuy.widget.popupwindow;

public interface OnPositiveListener {

    void onPositive();

}
