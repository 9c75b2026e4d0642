/*
 * Read-only order line: an int count plus image, name, attribute and payprice as Strings, so the
 * price is text and is not multiplied by num here.
 */
package com.wy.tbcbuy.model;

public class OrderDetModel {

    private int num;
    private String img;
    private String name;
    private String attribute;
    private String payprice;

    public int getNum() {
        return num;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getPayprice() {
        return payprice;
    }
}
