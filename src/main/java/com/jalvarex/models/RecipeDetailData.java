/*
 * Gson target for one recipe's detail record. Each private field is bound to a server JSON key
 * through @SerializedName, so Gson ignores the Java field name. The getters and setters only read
 * and write those fields. Renaming a field is harmless, but changing a key string breaks the
 * mapping for that value. Nearly every scalar is held as a String. Flags such as isFavorite and
 * isRated, the rating and the ID are all left for callers to interpret.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RecipeDetailData {

    /**
     * Gson's string handling also accepts a JSON number or boolean for these fields and stores its
     * text, so "iRecipeID": 12 becomes "12".
     */
    @SerializedName("iRecipeID") private String recipeId;
    @SerializedName("vRecipeName") private String recipeName;
    @SerializedName("vPrimaryIngredient") private String primaryIngredient;
    /**
     * Two different keys are bound here: "vAdditionalIngredient" is a plain string, while
     * "AdditionalIngredient" is the list below. They differ only by the leading v.
     */
    @SerializedName("vAdditionalIngredient") private String additionalIngredient;
    @SerializedName("vRecipeImage") private String recipeImage;
    /**
     * "Description" and "vDescription" are also separate keys. This one is returned by
     * getDescription, and the other by getProductDesc.
     */
    @SerializedName("Description") private String description;
    @SerializedName("vIngredientName") private String ingredientName;
    @SerializedName("isFavorite") private String isFavorite;
    @SerializedName("isRated") private String isRated;
    @SerializedName("AvgRating") private String avgRating;

    @SerializedName("vProductName") private String productName;
    @SerializedName("vProductImage") private String productImage;
    @SerializedName("vNote") private String note;
    @SerializedName("tRecipeIntroduction") private String recipeIntroduction;

    /**
     * The "vMethod" value must be a JSON object whose values are all strings, because Gson builds
     * a Map from it. A JSON array or nested objects here would fail parsing.
     */
    @SerializedName("vMethod") private Map<String, String> mapMethod;
    /**
     * Each element of the "AdditionalIngredient" array is parsed into an AdditionalIngredient
     * object.
     */
    @SerializedName("AdditionalIngredient") private List<AdditionalIngredient> lstIngredient;
    @SerializedName("vPacket") private String packet;
    @SerializedName("vRecepieVideoUrl") private String recipeUrl;
    @SerializedName("vDescription") private String productDesc;
    /**
     * "Gallery" is read as an array of plain strings.
     */
    @SerializedName("Gallery") private List<String> lstGallery;

    public List<String> getLstGallery() {
        return lstGallery;
    }

    public void setLstGallery(List<String> lstGallery) {
        this.lstGallery = lstGallery;
    }

    public String getRecipeUrl() {
        return recipeUrl;
    }

    public void setRecipeUrl(String recipeUrl) {
        this.recipeUrl = recipeUrl;
    }

    public String getPacket() {
        return packet;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public List<AdditionalIngredient> getLstIngredient() {
        return lstIngredient;
    }

    public void setLstIngredient(List<AdditionalIngredient> lstIngredient) {
        this.lstIngredient = lstIngredient;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getPrimaryIngredient() {
        return primaryIngredient;
    }

    public void setPrimaryIngredient(String primaryIngredient) {
        this.primaryIngredient = primaryIngredient;
    }

    public String getAdditionalIngredient() {
        return additionalIngredient;
    }

    public void setAdditionalIngredient(String additionalIngredient) {
        this.additionalIngredient = additionalIngredient;
    }

    public String getRecipeImage() {
        return recipeImage;
    }

    /**
     * The accessor pair is named getMethod/setMethod, not after the field mapMethod.
     */
    public Map<String, String> getMethod() {
        return mapMethod;
    }

    public void setMethod(Map<String, String> map) {
        this.mapMethod = map;
    }

    public void setRecipeImage(String recipeImage) {
        this.recipeImage = recipeImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsRated() {
        return isRated;
    }

    public void setIsRated(String isRated) {
        this.isRated = isRated;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRecipeIntroduction() {
        return recipeIntroduction;
    }

    public void setRecipeIntroduction(String recipeIntroduction) {
        this.recipeIntroduction = recipeIntroduction;
    }
}
