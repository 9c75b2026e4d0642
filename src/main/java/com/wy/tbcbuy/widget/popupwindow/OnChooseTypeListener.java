package com.wy.tbcbuy.widget.popupwindow;

/**
 * 选择分类
 */

public interface OnChooseTypeListener {

    /**
     * Passes the chosen category's id and name.
     */
    void onChooseType(int typeId, String typeName);

}
