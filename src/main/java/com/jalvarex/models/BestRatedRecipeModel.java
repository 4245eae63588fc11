package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "data" holds the recipes in order of their average rating, best first.
 */
public class BestRatedRecipeModel {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<BestRatedRecipeData> lstBestRatedRecipeData;

    public String getStatus() {
        return status;
    }

    public List<BestRatedRecipeData> getLstBestRatedRecipeData() {
        return lstBestRatedRecipeData;
    }
}
