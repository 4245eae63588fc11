package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of /appuser, /favorite/addFavorite and /rating/addRating. The screen tag is set by
 * the task that posts it and is not part of the JSON.
 */
public class StatusModel {

    @SerializedName("status")
    private String status;

    private transient String screen;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
