/*
 * Read-only entry with int id and num and a float price, each 0 when not filled.
 */
package com.wy.tbcbuy.model;

public class ProductGoodsModel {

    private int id;
    private int num;
    private float price;

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public float getPrice() {
        return price;
    }
}
