package com.jalvarex;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.jalvarex.fragments.BrowseRecipesDialogFragment;
import com.jalvarex.fragments.ProductFragment;
import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.models.CuisineListData;
import com.jalvarex.models.IngredientListData;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BrowseRecipesTest extends AppTestCase {

    /** Drawer row 0, then a row of the browse dialog. */
    private void browse(String row) {
        launch();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        waitFor(() -> drawerLayout.isDrawerOpen(Gravity.START));
        clickRow((ListView) activity.findViewById(R.id.left_drawer_list), 0);
        BrowseRecipesDialogFragment dialog = (BrowseRecipesDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BrowseDialog");
        clickRow(dialog.list, Arrays.asList(activity.getResources().getStringArray(R.array.recipebyarr)).indexOf(row));
    }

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
        browse("Cuisines");
        pick("Thai");
        assertEquals(Arrays.asList("Green Chicken Curry", "Crispy Tofu with Chilli Dip", "Green Curry Beef Stir-fry"),
                gridNames());
    }

    @Test
    public void ingredientListIsSortedAndListsThatIngredientsRecipes() {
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
        browse("Most Popular");
        assertEquals(Arrays.asList("Prawn Rice Paper Rolls", "Balinese Chicken Skewers", "Green Chicken Curry",
                "Beef Noodle Salad", "Crispy Tofu with Chilli Dip", "Green Curry Beef Stir-fry"), gridNames());
    }

    @Test
    public void allRecipesListsEveryRecipe() {
        browse("All Recipes");
        assertEquals(6, gridNames().size());
    }

    @Test
    public void productsOpensTheProductsScreen() {
        browse("Products");
        waitForScreen(ProductFragment.class);
    }
}
