/*
 * Gson target for a recipe list reply, holding a "status" string and a "data" array of
 * RecipeListData.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecipeListModel
{

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<RecipeListData> lstData = new ArrayList<RecipeListData>();

    public List<RecipeListData> getLstData()
    {
        return lstData;
    }

    /**
     * Takes an ArrayList even though the getter hands back a List, so callers must pass an
     * ArrayList.
     */
    public void setLstData(ArrayList<RecipeListData> lstData)
    {
        this.lstData = lstData;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
