/*
 * Serializable cart line holding ids, count, unit price, image, name and attribute text, with
 * setters that let local code change what is shown and the count.
 */
package com.wy.tbcbuy.model;

import java.io.Serializable;

public class CartModel implements Serializable {

    /**
     * id, pid and pgid have only getters, so they keep the values they were filled with.
     */
    private int id;
    private int pid;
    private int pgid;
    /**
     * num and price read 0 when not filled.
     */
    private int num;
    private float price;
    private String img;
    private String name;
    private String attribute;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getPgid() {
        return pgid;
    }

    public int getNum() {
        return num;
    }

    public float getPrice() {
        return price;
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

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
