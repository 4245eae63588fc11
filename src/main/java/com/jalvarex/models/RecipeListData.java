/*
 * One recipe in a list, as Gson reads it: the id, name and image link from their JSON keys, with
 * getters only.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class RecipeListData {

    @SerializedName("iRecipeID")
    private String id;
    @SerializedName("vRecipeName")
    private String name;
    @SerializedName("vRecipeImage")
    private String imagelink;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagelink() {
        return imagelink;
    }
}
