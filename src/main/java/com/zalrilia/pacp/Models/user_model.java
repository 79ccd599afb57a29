package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one user record of the server's user list. Every field is a boxed type or a
 * String, so a key missing from the JSON leaves that field null. Tip carries the user's password,
 * which the app keeps for offline log-in.
 */
public class user_model {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("CenterId")
    @Expose
    private String centerId;
    @SerializedName("Role")
    @Expose
    private String role;
    @SerializedName("Tip")
    @Expose
    private String tip;
    @SerializedName("UserCode")
    @Expose
    private Integer userCode;
    @SerializedName("Maxcode")
    @Expose
    private Integer maxcode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Integer getUserCode() {
        return userCode;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }

    public Integer getMaxcode() {
        return maxcode;
    }

    public void setMaxcode(Integer maxcode) {
        this.maxcode = maxcode;
    }

}
