/*
 * Callback reporting a chosen site by id, name and level string.
 */
package com.wy.tbcbuy.listener;

public interface OnChooseSiteListener {
    void onChooseSite(int siteId, String siteName, String level);
}
