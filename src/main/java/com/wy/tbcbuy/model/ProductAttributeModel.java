/*
 * Read-only entry with int id and attid plus attname and value as text.
 */
package com.wy.tbcbuy.model;

public class ProductAttributeModel {

    private int id;
    private int attid;
    private String attname;
    private String value;

    public int getId() {
        return id;
    }

    public int getAttid() {
        return attid;
    }

    public String getAttname() {
        return attname;
    }

    public String getValue() {
        return value;
    }
}
