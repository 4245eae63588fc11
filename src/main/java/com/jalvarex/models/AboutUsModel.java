/*
 * Top level of the about-us JSON reply. Gson fills it in AboutUsTask: "status" is kept as text,
 * and "data" maps to a single AboutUsData object.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class AboutUsModel {

    @SerializedName("status")
    private String status;
    @SerializedName("data") private AboutUsData lstData;

    public AboutUsData getLstData() {
        return lstData;
    }

    public void setLstData(AboutUsData lstData) {
        this.lstData = lstData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
