/*
 * An ingredient list answer as Gson reads it: the status string and the "data" array of
 * ingredients.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IngredientListModel {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<IngredientListData> lstData;

    public String getStatus() {
        return status;
    }

    public List<IngredientListData> getLstData() {
        return lstData;
    }
}
