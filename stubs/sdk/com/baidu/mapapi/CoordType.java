// Stand-in for the Baidu map SDK class com.baidu.mapapi.CoordType (the real SDK is not served here).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
