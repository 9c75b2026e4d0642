/*
 * Callback pair reporting edited count or price text at a position.
 */
package com.wy.tbcbuy.listener;

public interface OnRecyclerEditListener {
    void onEditCount(int position, String count);
    void onEditPrice(int position, String price);
}
