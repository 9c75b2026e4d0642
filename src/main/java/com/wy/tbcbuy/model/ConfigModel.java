/*
 * Read-only pair of name and note strings, both null when not filled.
 */
package com.wy.tbcbuy.model;

public class ConfigModel {

    private String name;
    private String note;

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }
}
