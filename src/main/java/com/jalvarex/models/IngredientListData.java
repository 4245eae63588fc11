/*
 * One ingredient read by Gson, with its id and name, ordered by name.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Sorted by name for display.
 */
public class IngredientListData implements Comparable<IngredientListData> {

    @SerializedName("iIngredientID")
    private String id;
    @SerializedName("vIngredientName")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(IngredientListData other) {
        // Case is ignored, so "apple" sorts before "Banana", and "Salt" and "salt" compare as 0.
        return name.compareToIgnoreCase(other.name);
    }
}
