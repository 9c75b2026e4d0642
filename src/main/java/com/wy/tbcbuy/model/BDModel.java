/*
 * Nested read-only holder whose three strings are reached as
 * getResult().getAddressComponent().getCity() and so on.
 */
package com.wy.tbcbuy.model;

/** Reply of the map web API reverse geocoder: {"result":{"addressComponent":{...}}}. */
public class BDModel {

    /**
     * Any level missing from the reply stays null, so a caller that chains the getters needs a
     * null check at each step.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public static class AddressComponentBean {

            private String province;
            private String city;
            private String district;

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }
        }
    }
}
