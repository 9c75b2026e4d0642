package com.wy.tbcbuy.widget.popupwindow;

/**
 * 选择图片或拍照
 */

public interface OnChooseTypeListener {

    /**
     * Passes the request code together with the pos string.
     */
    void onChooseType(int requestCode, String pos);

}
