/*
 * Serializable entry with an image, a name and the int fields operatetype and operateid, which
 * read 0 when not filled.
 */
package com.wy.tbcbuy.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    private String img;
    private String name;
    private int operatetype;
    private int operateid;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getOperatetype() {
        return operatetype;
    }

    public int getOperateid() {
        return operateid;
    }
}
