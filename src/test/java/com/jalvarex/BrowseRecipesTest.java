package com.jalvarex;

import android.widget.ListView;

import com.jalvarex.fragments.ProductFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BrowseRecipesTest extends AppTestCase {

    /** Picks a name of the cuisines or ingredients list that the browse dialog opened. */
    private void pick(String name) {
        ListView list = recipesByList();
        int row = names(list).indexOf(name);
        assertTrue(name + " listed", row >= 0);
        clickRow(list, row);
    }

    @Test
    public void cuisineListsThatCuisinesRecipes() {
        launch();
        browse("Cuisines");
        pick("Thai");
        assertEquals(Arrays.asList("Green Chicken Curry", "Crispy Tofu with Chilli Dip", "Green Curry Beef Stir-fry"),
                gridNames());
    }

    @Test
    public void ingredientListIsSortedAndListsThatIngredientsRecipes() {
        launch();
        browse("Ingredient");
        List<String> shown = names(recipesByList());
        List<String> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        assertEquals(sorted, shown);
        pick("Coconut Milk");
        assertEquals(Arrays.asList("Green Chicken Curry", "Green Curry Beef Stir-fry"), gridNames());
    }

    @Test
    public void mostPopularIsInOrderOfAverageRating() {
        launch();
        browse("Most Popular");
        assertEquals(Arrays.asList("Prawn Rice Paper Rolls", "Balinese Chicken Skewers", "Green Chicken Curry",
                "Beef Noodle Salad", "Crispy Tofu with Chilli Dip", "Green Curry Beef Stir-fry"), gridNames());
    }

    @Test
    public void allRecipesListsEveryRecipe() {
        launch();
        browse("All Recipes");
        assertEquals(6, gridNames().size());
    }

    @Test
    public void productsOpensTheProductsScreen() {
        launch();
        browse("Products");
        waitForScreen(ProductFragment.class);
    }
}
