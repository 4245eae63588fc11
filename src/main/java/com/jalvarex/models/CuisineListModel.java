/*
 * A cuisine list answer as Gson reads it: the status string and the "data" array of cuisines.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CuisineListModel {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<CuisineListData> lstData;

    public String getStatus() {
        return status;
    }

    public List<CuisineListData> getLstData() {
        return lstData;
    }
}
