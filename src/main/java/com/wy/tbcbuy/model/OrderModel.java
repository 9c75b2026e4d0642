/*
 * Read-only order record: an int id and four int codes, prices, fee and time as text, the address
 * as a MemberAddressModel and the lines as OrderDetModel items.
 */
package com.wy.tbcbuy.model;

import java.util.List;

public class OrderModel {

    private int id;
    /**
     * Each code reads 0 when not filled.
     */
    private int orderstate;
    private int paystate;
    private int distributestate;
    private int paytype;
    private String totalprice;
    private String productprice;
    private String fee;
    private String createtime;
    /**
     * address and dets are nested objects filled from the same data and stay null when it lacks
     * them.
     */
    private MemberAddressModel address;
    private List<OrderDetModel> dets;

    public int getId() {
        return id;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public int getPaystate() {
        return paystate;
    }

    public int getDistributestate() {
        return distributestate;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getProductprice() {
        return productprice;
    }

    public String getFee() {
        return fee;
    }

    public String getCreatetime() {
        return createtime;
    }

    public MemberAddressModel getAddress() {
        return address;
    }

    public List<OrderDetModel> getDets() {
        return dets;
    }
}
