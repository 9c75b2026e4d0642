/*
 * Read-only record with an int id, text for names, receiver details, two times and the fee, and a
 * list of LogisticsDetModel lines.
 */
package com.wy.tbcbuy.model;

import java.util.List;

public class LogisticsModel {

    private int id;
    private String whname;
    private String receivename;
    private String receivephone;
    private String receiveaddress;
    /**
     * Times and fee are kept as the text received; nothing here parses them.
     */
    private String createtime;
    private String gettime;
    private String fee;
    /**
     * dets stays null, not empty, when it was never filled.
     */
    private List<LogisticsDetModel> dets;

    public int getId() {
        return id;
    }

    public String getWhname() {
        return whname;
    }

    public String getReceivename() {
        return receivename;
    }

    public String getReceivephone() {
        return receivephone;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getGettime() {
        return gettime;
    }

    public String getFee() {
        return fee;
    }

    public List<LogisticsDetModel> getDets() {
        return dets;
    }
}
