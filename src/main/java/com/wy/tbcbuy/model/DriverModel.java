/*
 * Read-only record: int id and state, province, city and district both as int ids and as name
 * strings, plus image, names, contact and address text.
 */
package com.wy.tbcbuy.model;

public class DriverModel {

    private int id;
    private int state;
    /**
     * Ids and names of the same region are separate fields, so code reads whichever form it needs;
     * an id that was not filled reads as 0.
     */
    private int provinceid;
    private int cityid;
    private int districtid;
    private String img;
    private String name;
    private String truename;
    private String contactname;
    private String contactphone;
    private String province;
    private String city;
    private String district;
    private String address;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public int getCityid() {
        return cityid;
    }

    public int getDistrictid() {
        return districtid;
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

    public String getContactname() {
        return contactname;
    }

    public String getContactphone() {
        return contactphone;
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
}
