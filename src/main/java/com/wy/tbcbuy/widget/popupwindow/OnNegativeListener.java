/*
 * Single callback with no arguments for a negative choice.
 */
package com.wy.tbcbuy.widget.popupwindow;

public interface OnNegativeListener {

    void onNegative();

}
