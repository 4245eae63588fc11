package com.jalvarex;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jalvarex.fragments.ProductFragment;
import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.models.CuisineListData;
import com.jalvarex.models.IngredientListData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BrowseRecipesTest extends AppTestCase {

    /** Picks a name of the cuisines or ingredients list that the browse dialog opened. */
    private void pick(final String name) {
        waitFor(() -> byDialog() != null && byDialog().list.getAdapter() != null);
        ListView list = byDialog().list;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item instanceof CuisineListData ? ((CuisineListData) item).getName()
                    : ((IngredientListData) item).getName())) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private RecipesByDialogFragment byDialog() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("RecipesByDialogFragment");
        return fragment != null && fragment.getView() != null ? (RecipesByDialogFragment) fragment : null;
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
        waitFor(() -> byDialog() != null && byDialog().list.getAdapter() != null);
        ListView list = byDialog().list;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((IngredientListData) list.getAdapter().getItem(i)).getName());
        }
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
