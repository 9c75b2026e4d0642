/*
 * Callback delivering the chosen city as a plain string value.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseCityListener {
    void onChooseCity(String city);
}
