/*
 * Wraps a single recipe's detail reply: "status" is kept as text, and the "data" object is parsed
 * into a RecipeDetailData.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class RecipeDetailModel {

    @SerializedName("status") private String status;
    @SerializedName("data") private RecipeDetailData recipeDetailData;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RecipeDetailData getRecipeDetailData() {
        return recipeDetailData;
    }

    public void setRecipeDetailData(RecipeDetailData recipeDetailData) {
        this.recipeDetailData = recipeDetailData;
    }
}
