/*
 * One best-rated recipe as Gson reads it: the id, name and image link from their JSON keys, with
 * getters only.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class BestRatedRecipeData {

    @SerializedName("iRecipeID")
    private String recipeId;
    @SerializedName("vRecipeName")
    private String recipeName;
    @SerializedName("vRecipeImage")
    private String imageLink;

    public String getRecipeId() {
        return recipeId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getImageLink() {
        return imageLink;
    }
}
