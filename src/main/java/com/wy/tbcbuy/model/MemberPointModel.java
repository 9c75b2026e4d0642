/*
 * Read-only line with note, time, type and point, all Strings, so even the point amount is text to
 * parse.
 */
package com.wy.tbcbuy.model;

public class MemberPointModel {

    private String note;
    private String time;
    private String type;
    private String point;

    public String getNote() {
        return note;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getPoint() {
        return point;
    }
}
