/*
 * Plain Gson target for the object under the about-us reply's "data" key, holding a title, a
 * description and a creation date. Each value stays as raw text.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class AboutUsData {

    @SerializedName("vTitle")
    public String vTitle;
    @SerializedName("bDescription")
    public String bDescription;
    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @SerializedName("dCreateDate")
    public String dCreateDate;

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String getbDescription() {
        return bDescription;
    }

    public void setbDescription(String bDescription) {
        this.bDescription = bDescription;
    }

    public String getdCreateDate() {
        return dCreateDate;
    }

    public void setdCreateDate(String dCreateDate) {
        this.dCreateDate = dCreateDate;
    }

}
