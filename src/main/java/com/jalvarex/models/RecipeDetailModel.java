package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class RecipeDetailModel {

    /**
     * The capitalised field name does not matter for parsing, because the SerializedName value
     * decides the JSON key.
     */
    @SerializedName("status") private String Status;
    /**
     * "data" is a single RecipeDetailData object.
     */
    @SerializedName("data") private RecipeDetailData recipeDetailData;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public RecipeDetailData getRecipeDetailData() {
        return recipeDetailData;
    }

    public void setRecipeDetailData(RecipeDetailData recipeDetailData) {
        this.recipeDetailData = recipeDetailData;
    }
}
