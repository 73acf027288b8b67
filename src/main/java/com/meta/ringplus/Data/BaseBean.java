/*
 * The fields have no setters, so they get values only by reflection, as in Gson parsing. status is
 * an int and the other three are strings.
 */
package com.meta.ringplus.Data;

// Every API answer: {"status":100,"apitype":"dnjr","desc":"ok","other":"..."}; status 100 is success.
public class BaseBean {
    private int status;
    private String apitype;
    private String desc;
    private String other;

    public int getStatus() {
        return status;
    }

    public String getApitype() {
        return apitype;
    }

    public String getDesc() {
        return desc;
    }

    public String getOther() {
        return other;
    }
}
