/*
 * Callback telling a listener which member address model was chosen.
 */
package com.wy.tbcbuy.listener;

import com.wy.tbcbuy.model.MemberAddressModel;

public interface OnAddressListener {
    void onChooseAddress(MemberAddressModel model);
}
