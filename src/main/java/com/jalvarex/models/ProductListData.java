/*
 * One product as Gson reads it: the id, name and image from their JSON keys, with getters only.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class ProductListData {

    @SerializedName("iProductID")
    private String id;
    @SerializedName("vProductName")
    private String name;
    @SerializedName("vProductImage")
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
