/*
 * Read-only summary with an int id, image, name and subname text, and price and marketprice as
 * floats, which read 0 when absent and hold binary approximations of decimal amounts.
 */
package com.wy.tbcbuy.model;

public class ProductModel {

    private int id;
    private String img;
    private String name;
    private String subname;
    private float price;
    private float marketprice;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSubname() {
        return subname;
    }

    public float getPrice() {
        return price;
    }

    public float getMarketprice() {
        return marketprice;
    }
}
