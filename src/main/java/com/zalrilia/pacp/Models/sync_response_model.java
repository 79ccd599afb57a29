package com.zalrilia.pacp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper whose only content sits under the "res" key. getReferModel returns null when that key is
 * absent.
 */
public class sync_response_model {

    @SerializedName("res")
    @Expose
    private sync_response referModel;

    public sync_response getReferModel() {
        return referModel;
    }

    public void setReferModel(sync_response referModel) {
        this.referModel = referModel;
    }


}
