/*
 * Callback that receives a chosen value from a popup as a string.
 */
package com.wy.tbcbuy.widget.popupwindow;

/**
 * 选择数据返回
 */

public interface OnChooseDataListener {

    void onChooseData(String data);

}
