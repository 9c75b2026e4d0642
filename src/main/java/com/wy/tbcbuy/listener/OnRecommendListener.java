/*
 * Callback delivering a recommend value as a plain string argument.
 */
package com.wy.tbcbuy.listener;

public interface OnRecommendListener {
    void onRecommend(String recommend);
}
