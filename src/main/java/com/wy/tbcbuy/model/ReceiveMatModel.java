/*
 * Read-only record with an int id, whname, createtime, no and note as text, and dets as a list of
 * ReceiveMatDetModel lines that stays null when not filled.
 */
package com.wy.tbcbuy.model;

import java.util.List;

public class ReceiveMatModel {

    private int id;
    private String whname;
    private String createtime;
    private String no;
    private String note;
    private List<ReceiveMatDetModel> dets;

    public int getId() {
        return id;
    }

    public String getWhname() {
        return whname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getNo() {
        return no;
    }

    public String getNote() {
        return note;
    }

    public List<ReceiveMatDetModel> getDets() {
        return dets;
    }
}
