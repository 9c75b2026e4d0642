/*
 * Callback handing the clicked cart item's model to the listener.
 */
package com.wy.tbcbuy.listener;

import com.wy.tbcbuy.model.CartModel;

public interface OnClickPositionListener {
    void onClickPosition(CartModel data);
}
