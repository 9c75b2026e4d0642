/*
 * Read-only line with matname, matspec and num, all Strings, so num is text a caller must parse.
 */
package com.wy.tbcbuy.model;

public class LogisticsDetModel {

    private String matname;
    private String matspec;
    private String num;

    public String getMatname() {
        return matname;
    }

    public String getMatspec() {
        return matspec;
    }

    public String getNum() {
        return num;
    }
}
