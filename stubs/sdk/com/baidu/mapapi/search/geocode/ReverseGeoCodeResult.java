// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (the real SDK is not
// served here). The app only names it as a listener parameter; this stand-in never produces one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }
}
