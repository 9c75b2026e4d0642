/*
 * Read-only pair of an int key and a String value.
 */
package com.wy.tbcbuy.model;

public class KeyValue {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
