/*
 * Gson target for three tips, each with two values. The "tip_N_video_src" keys go into the
 * tipImage fields, and the "TIP_VIDEO_LINK_N" keys go into the tipVideo fields. Each numbered pair
 * has a plain getter and setter.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class TipsVideoData {

    /**
     * Fields named tipImageN take the keys ending in video_src. The same keys are also bound in
     * WelcomeData.
     */
    @SerializedName("tip_1_video_src")
    private String tipImage1;
    @SerializedName("tip_2_video_src")
    private String tipImage2;
    @SerializedName("tip_3_video_src")
    private String tipImage3;
    @SerializedName("TIP_VIDEO_LINK_1")
    private String tipVideo1;
    @SerializedName("TIP_VIDEO_LINK_2")
    private String tipVideo2;
    @SerializedName("TIP_VIDEO_LINK_3")
    private String tipVideo3;

    public String getTipVideo1() {
        return tipVideo1;
    }

    public void setTipVideo1(String tipVideo1) {
        this.tipVideo1 = tipVideo1;
    }

    public String getTipVideo2() {
        return tipVideo2;
    }

    public void setTipVideo2(String tipVideo2) {
        this.tipVideo2 = tipVideo2;
    }

    public String getTipVideo3() {
        return tipVideo3;
    }

    public void setTipVideo3(String tipVideo3) {
        this.tipVideo3 = tipVideo3;
    }

    public String getTipImage1() {
        return tipImage1;
    }

    public void setTipImage1(String tipImage1) {
        this.tipImage1 = tipImage1;
    }

    public String getTipImage2() {
        return tipImage2;
    }

    public void setTipImage2(String tipImage2) {
        this.tipImage2 = tipImage2;
    }

    public String getTipImage3() {
        return tipImage3;
    }

    public void setTipImage3(String tipImage3) {
        this.tipImage3 = tipImage3;
    }
}
