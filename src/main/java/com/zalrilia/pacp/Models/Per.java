/*
 * Gson model for one entry of a sync answer's status lists, pairing a registration number with its
 * status string. Only these two @Expose fields are read, because server_calls builds its Gson to
 * skip fields without that annotation.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One record's status in a sync answer's PatientStatus and TestStatus lists.
 */
public class Per {

    @SerializedName("RegistrationNo")
    @Expose
    private String registrationNo;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
