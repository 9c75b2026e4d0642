/*
 * Serializable address entry with an int id, the region as ids and as names, a receiver name and
 * phone, a street address and a default flag; OrderModel embeds one.
 */
package com.wy.tbcbuy.model;

import java.io.Serializable;

public class MemberAddressModel implements Serializable {

    private int id;
    private int provinceid;
    private int cityid;
    private int districtid;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * The getter of this flag is isdefault(), and the flag reads false when not filled.
     */
    private boolean isdefault;

    public int getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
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

    public boolean isdefault() {
        return isdefault;
    }
}
