package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper whose only content sits under the "res" key. getResponse returns null when that key is
 * absent.
 */
public class sync_response_model {

    @SerializedName("res")
    @Expose
    private sync_response response;

    public sync_response getResponse() {
        return response;
    }

    public void setResponse(sync_response response) {
        this.response = response;
    }


}
