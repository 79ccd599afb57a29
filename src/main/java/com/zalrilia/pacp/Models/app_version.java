/*
 * Holds the fields of one app-version JSON object as Gson reads it, each private field bound to
 * the key in its @SerializedName and reached through a getter and setter pair.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class app_version {

    /**
     * Id and CATId are boxed Integers, so a key missing from the JSON leaves null rather than 0,
     * and unboxing such a value throws NullPointerException.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("App_Version")
    @Expose
    private String appVersion;
    @SerializedName("AppUrl")
    @Expose
    private String appUrl;
    /**
     * EnableFlag is kept as a String rather than a boolean, so any check on it works on the text
     * as sent.
     */
    @SerializedName("EnableFlag")
    @Expose
    private String enableFlag;
    @SerializedName("CATId")
    @Expose
    private Integer cATId;
    @SerializedName("ONNetSMS")
    @Expose
    private String oNNetSMS;
    @SerializedName("OfNetSMS")
    @Expose
    private String ofNetSMS;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public Integer getCATId() {
        return cATId;
    }

    public void setCATId(Integer cATId) {
        this.cATId = cATId;
    }

    public String getONNetSMS() {
        return oNNetSMS;
    }

    public void setONNetSMS(String oNNetSMS) {
        this.oNNetSMS = oNNetSMS;
    }

    public String getOfNetSMS() {
        return ofNetSMS;
    }

    public void setOfNetSMS(String ofNetSMS) {
        this.ofNetSMS = ofNetSMS;
    }
}
