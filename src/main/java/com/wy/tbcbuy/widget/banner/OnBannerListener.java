/*
 * Callback interface whose single method receives one AdModel per call.
 */
package com.wy.tbcbuy.widget.banner;

import com.wy.tbcbuy.model.AdModel;

public interface OnBannerListener {
    void onBanner(AdModel adm);
}
