/*
 * Callback pair reporting a cart item and position being chosen or unchosen.
 */
package com.wy.tbcbuy.listener;

import com.wy.tbcbuy.model.CartModel;

public interface OnChooseCartListener {
    void onChooseCart(CartModel data, int position);
    void unChooseCart(CartModel data, int position);
}
