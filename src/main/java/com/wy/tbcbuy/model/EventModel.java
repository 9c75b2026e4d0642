/*
 * Carrier whose fields hold an int, a string, an address, or a member, supplier or driver model,
 * each set independently. The class itself does not record which field an instance carries, so
 * sender and receiver must agree on that. Fields left unset stay 0 or null.
 */
package com.wy.tbcbuy.model;

public class EventModel {

    /**
     * Defaults to 0 when never set, so a real 0 cannot be told apart from a missing value.
     */
    private int integer;
    private String string;
    private MemberAddressModel mamData;
    private MemberModel member;
    private SupplierModel supplier;
    private DriverModel driver;

    public int getInteger() {
        return integer;
    }

    public void setInteger(int integer) {
        this.integer = integer;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public MemberAddressModel getMamData() {
        return mamData;
    }

    public void setMamData(MemberAddressModel mamData) {
        this.mamData = mamData;
    }

    public MemberModel getMember() {
        return member;
    }

    public void setMember(MemberModel member) {
        this.member = member;
    }

    public SupplierModel getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierModel supplier) {
        this.supplier = supplier;
    }

    public DriverModel getDriver() {
        return driver;
    }

    public void setDriver(DriverModel driver) {
        this.driver = driver;
    }
}
