/*
 * Data holder for one cart line. Every field, including ids, price and quantity, is a String
 * exposed through a getter/setter pair. Nothing is validated or converted, so callers parse
 * numbers themselves, and fields stay null until set.
 */
package com.wy.tbcbuy.model;

public class Cart {

    /**
     * Ids are kept as text, but ApiService.getMCartIn takes pid and pgid as int, so passing them
     * there needs a parse, which throws on null or non-numeric values.
     */
    private String param_id;
    private String param_pid;
    private String param_pgid;
    private String param_name;
    private String param_img;
    private String param_attr;
    /**
     * Price and quantity are text as well, so any total must parse both; for example "2.5" and "4"
     * give 10.0 only after conversion.
     */
    private String param_price;
    private String param_num;
    private String param_ware;

    public String getParam_id() {
        return param_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }

    public String getParam_pid() {
        return param_pid;
    }

    public void setParam_pid(String param_pid) {
        this.param_pid = param_pid;
    }

    public String getParam_pgid() {
        return param_pgid;
    }

    public void setParam_pgid(String param_pgid) {
        this.param_pgid = param_pgid;
    }

    public String getParam_name() {
        return param_name;
    }

    public void setParam_name(String param_name) {
        this.param_name = param_name;
    }

    public String getParam_img() {
        return param_img;
    }

    public void setParam_img(String param_img) {
        this.param_img = param_img;
    }

    public String getParam_attr() {
        return param_attr;
    }

    public void setParam_attr(String param_attr) {
        this.param_attr = param_attr;
    }

    public String getParam_price() {
        return param_price;
    }

    public void setParam_price(String param_price) {
        this.param_price = param_price;
    }

    public String getParam_num() {
        return param_num;
    }

    public void setParam_num(String param_num) {
        this.param_num = param_num;
    }

    public String getParam_ware() {
        return param_ware;
    }

    public void setParam_ware(String param_ware) {
        this.param_ware = param_ware;
    }
}
