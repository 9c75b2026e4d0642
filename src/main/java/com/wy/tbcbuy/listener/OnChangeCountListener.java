package com.wy.tbcbuy.listener;

public interface OnChangeCountListener {
    void onChangeCount(int count, boolean isAdd, float price);
}
