/*
 * Holds a number-location reply with getters only; each getter returns null until its field is
 * filled.
 */
package com.minerio.ring.activity5.model;

/**
 * Number location reply {retcode, result: {province, city}}.
 */
public class PhoneModel {
    /**
     * retcode is kept as text, not as a number.
     */
    private String retcode;
    private ResultBean result;

    public String getRetcode() {
        return retcode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String province;
        private String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
