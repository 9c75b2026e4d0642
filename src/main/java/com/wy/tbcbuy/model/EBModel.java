/*
 * Mutable location holder with coordinates as doubles and province, city and district names, all
 * set through setters and read back through getters.
 */
package com.wy.tbcbuy.model;

/** Location picked in BDActivity, posted through EventBus. */
public class EBModel {

    /**
     * Coordinates stay 0.0 until set, which a reader cannot tell apart from a real zero; the
     * region strings stay null until set.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
