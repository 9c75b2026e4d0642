/*
 * Callback delivering a chosen province, city and district, each as id plus text.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseAddressListener {
    void onChooseAddress(int provinceId, String provinceTxt, int cityId, String cityTxt, int districtId, String districtTxt);
}
