package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

/**
 * An ingredient of a recipe and an entry of the shopping list. Two entries are equal when their
 * names are, whatever their ids: the shopping list drops duplicates by name.
 */
public class AdditionalIngredient {

    @SerializedName("iIngredientID")
    private String id;
    @SerializedName("vIngredientName")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdditionalIngredient
                && (name == null ? ((AdditionalIngredient) o).name == null : name.equals(((AdditionalIngredient) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
