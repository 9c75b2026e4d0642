/*
 * Read-only member record: int id, state and point, and otherwise only String fields for codes,
 * images, region, names, contacts, company data and accounts.
 */
package com.wy.tbcbuy.model;

public class MemberModel {

    /**
     * The three int fields read 0 when not filled, which cannot be told apart from a real 0.
     */
    private int id;
    private int state;
    private int point;
    /**
     * Every other field is a String, so numeric-looking values such as codeno arrive as text and
     * stay null when absent.
     */
    private String codeno;
    private String img;
    private String yyzzimg;
    private String x;
    private String y;
    /**
     * province, city and district are names only; unlike DriverModel there are no numeric region
     * ids here.
     */
    private String province;
    private String city;
    private String district;
    private String name;
    private String truename;
    private String contactname;
    private String contactphone;
    /**
     * These company fields also appear with the same names in SupplierModel.
     */
    private String companyname;
    private String nsrsbh;
    private String khyhzh;
    private String gsyhzh;
    private String address;
    private String preaccount;
    private String account;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getPoint() {
        return point;
    }

    public String getCodeno() {
        return codeno;
    }

    public String getImg() {
        return img;
    }

    public String getYyzzimg() {
        return yyzzimg;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getName() {
        return name;
    }

    public String getTruename() {
        return truename;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactphone() {
        return contactphone;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public String getKhyhzh() {
        return khyhzh;
    }

    public String getGsyhzh() {
        return gsyhzh;
    }

    public String getAddress() {
        return address;
    }

    public String getPreaccount() {
        return preaccount;
    }

    public String getAccount() {
        return account;
    }
}
