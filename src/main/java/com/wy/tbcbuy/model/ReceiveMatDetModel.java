/*
 * Read-only line with matname, matspec, noticenum, num and price, all Strings, so any count or
 * price comparison needs parsing first.
 */
package com.wy.tbcbuy.model;

public class ReceiveMatDetModel {

    private String matname;
    private String matspec;
    private String noticenum;
    private String num;
    private String price;

    public String getMatname() {
        return matname;
    }

    public String getMatspec() {
        return matspec;
    }

    public String getNoticenum() {
        return noticenum;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
