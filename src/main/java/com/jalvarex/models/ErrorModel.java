package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Posted on the bus with status 1 when a task has no data to give.
 */
public class ErrorModel {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
