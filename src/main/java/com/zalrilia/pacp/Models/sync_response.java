/*
 * Holds the server's reply to a sync as Gson reads it: two status lists, a maxcode, an error text
 * and an exception flag, each with a getter and a setter.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class sync_response {

    @SerializedName("PatientStatus")
    @Expose
    private List<Per> patientStatus = null;
    @SerializedName("TestStatus")
    @Expose
    private List<Per> testStatus = null;
    /**
     * maxcode is boxed, so a reply without it yields null rather than 0.
     */
    @SerializedName("maxcode")
    @Expose
    private Integer maxcode;
    @SerializedName("Err")
    @Expose
    private String err;
    /**
     * isException is a primitive, so a missing key leaves false; its accessors are named
     * isException and setException.
     */
    @SerializedName("IsException")
    @Expose
    private boolean isException;

    public List<Per> getPatientStatus() {
        return patientStatus;
    }

    public void setPatientStatus(List<Per> patientStatus) {
        this.patientStatus = patientStatus;
    }

    public List<Per> getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(List<Per> testStatus) {
        this.testStatus = testStatus;
    }

    public Integer getMaxcode() {
        return maxcode;
    }

    public void setMaxcode(Integer maxcode) {
        this.maxcode = maxcode;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public boolean isException() {
        return isException;
    }

    public void setException(boolean exception) {
        isException = exception;
    }

}
