/*
 * Pairs a list of Patients and a list of Tests into one JSON body, under the keys JailClients and
 * rapidTestResults. A list left unset stays null, and Gson omits null fields by default.
 */
package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

import java.util.List;

public class sync_request {

    @SerializedName("JailClients")
    @Expose
    private List<Patients> patients = null;
    @SerializedName("rapidTestResults")
    @Expose
    private List<Tests> test = null;

    public List<Patients> getPatients() {
        return patients;
    }

    public void setPatients(List<Patients> patients) {
        this.patients = patients;
    }

    public List<Tests> getTest() {
        return test;
    }

    public void setTest(List<Tests> test) {
        this.test = test;
    }


}
