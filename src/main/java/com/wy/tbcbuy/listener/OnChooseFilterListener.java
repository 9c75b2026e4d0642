package com.wy.tbcbuy.listener;

public interface OnChooseFilterListener {
    void onChooseFilter(int type, int id, String name);
}
