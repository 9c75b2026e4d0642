package com.wy.tbcbuy.model;

/** Reply of every backend call; data is JSON text that callers parse again. */
public class ReturnMsg {

    private int code;
    private String info;
    private String data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
