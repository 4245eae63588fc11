/*
 * One cuisine as Gson reads it: the id and name from their JSON keys, with getters only.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

public class CuisineListData {

    @SerializedName("iCuisineID")
    private String id;
    @SerializedName("vCuisineName")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
