/*
 * Callback reporting a count change at a position, its direction and a price.
 */
package com.wy.tbcbuy.listener;

public interface OnChangeCountListener {
    void onChangeCount(int position, boolean isAdd, float price);
}
