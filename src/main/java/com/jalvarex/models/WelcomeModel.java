/*
 * Top of the welcome reply: "status" is kept as text, and "data" is parsed into a WelcomeData.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class WelcomeModel {

    @SerializedName("status") private String status;
    /**
     * This field is package-private, but Gson still fills it through the annotation.
     */
    @SerializedName("data") WelcomeData welcomeData;

    public WelcomeData getWelcomeData() {
        return welcomeData;
    }

    public void setWelcomeData(WelcomeData welcomeData) {
        this.welcomeData = welcomeData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
