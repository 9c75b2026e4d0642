// Stand-in for the Baidu map SDK class com.baidu.mapapi.search.core.SearchResult (the real SDK is not served here).
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
