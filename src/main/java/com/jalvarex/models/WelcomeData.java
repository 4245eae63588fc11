/*
 * Gson target for the welcome reply's "data" object. It holds a video link, page info text and
 * three tip values that use the same "tip_N_video_src" keys as TipsVideoData. The fields are
 * public, so callers may read them directly or through the getters.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class WelcomeData {

    @SerializedName("VIDEO_LINK")
    public String videoLink;
    @SerializedName("PAGE_INFO")
    public String pageInfo;
    @SerializedName("tip_1_video_src")
    public String tipImage1;
    @SerializedName("tip_2_video_src")
    public String tipImage2;
    @SerializedName("tip_3_video_src")
    public String tipImage3;

    /**
     * Both this method and setVideoLink below write the same videoLink field. They differ only in
     * the case of the letter l.
     */
    public void setVideolink(String videolink) {
        this.videoLink = videolink;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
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
