/*
 * Read-only record with int id and state and otherwise only String fields: image, names, contact,
 * company data, region, address, x, y and yyzzimg.
 */
package com.wy.tbcbuy.model;

public class SupplierModel {

    /**
     * id and state read 0 when not filled, and text fields stay null.
     */
    private int id;
    private int state;
    private String img;
    private String name;
    private String truename;
    private String companyname;
    private String contactname;
    private String contactphone;
    /**
     * nsrsbh, khyhzh and gsyhzh use the same field names as in MemberModel.
     */
    private String nsrsbh;
    private String khyhzh;
    private String gsyhzh;
    /**
     * Region fields are names only, with no numeric ids as in DriverModel.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String x;
    private String y;
    private String yyzzimg;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTruename() {
        return truename;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactphone() {
        return contactphone;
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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getYyzzimg() {
        return yyzzimg;
    }
}
