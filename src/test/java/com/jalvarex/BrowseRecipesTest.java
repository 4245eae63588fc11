/*
 * Robolectric tests for browsing recipes from the drawer: each test launches NavigationActivity,
 * picks a row of the browse dialog by its label, and compares the recipe names the grid shows with
 * the stub service's answers. pick taps a named row of the cuisines or ingredients dialog once its
 * list is filled, and gridNames waits for the grid's adapter before reading names. Two tests also
 * save the activity, clear one dialog class's static fields, and restore it, to check that a
 * dialog revived that way still leads to the recipes.
 */
package com.jalvarex;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvarex.fragments.BrowseRecipesDialogFragment;
import com.jalvarex.fragments.ProductFragment;
import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.fragments.RecipesGridFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class BrowseRecipesTest extends AppTestCase {

    /**
     * The Thai cuisine's recipes in grid order, shared by the three tests that reach that cuisine
     * by different paths.
     */
    private static final List<String> THAI_RECIPES =
            Arrays.asList("Green Chicken Curry", "Crispy Tofu with Chilli Dip", "Green Curry Beef Stir-fry");

    /** Picks a name of the cuisines or ingredients list that the browse dialog opened. */
    private void pick(String name) {
        // recipesByList waits until the dialog has a view and an adapter, so indexOf below sees
        // the loaded rows rather than an empty list.
        ListView list = recipesByList();
        int row = names(list).indexOf(name);
        // indexOf gives -1 for an absent name; failing here names the missing row instead of
        // clicking row -1.
        assertTrue(name + " listed", row >= 0);
        clickRow(list, row);
    }

    @Test
    public void cuisineListsThatCuisinesRecipes() {
        launch();
        browse("Cuisines");
        pick("Thai");
        assertEquals(THAI_RECIPES, gridNames());
    }

    @Test
    public void cuisinesDialogRestoredInANewProcessStillOpensACuisinesRecipes() throws Exception {
        launch();
        browse("Cuisines");
        // Waiting for the filled list makes the dialog hold its cuisines before the state is saved
        // and RecipesByDialogFragment's non-final static object fields are nulled.
        recipesByList();
        restoreInANewProcess(RecipesByDialogFragment.class);
        pick("Thai");
        assertEquals(THAI_RECIPES, gridNames());
    }

    @Test
    public void browseDialogRestoredInANewProcessStillOpensTheCuisines() throws Exception {
        launch();
        // Only row 0, unlike browse(), so it is the browse dialog itself that gets saved and
        // restored.
        drawerRow(0);
        restoreInANewProcess(BrowseRecipesDialogFragment.class);
        browseDialogRow("Cuisines");
        pick("Thai");
        assertEquals(THAI_RECIPES, gridNames());
    }

    @Test
    public void ingredientListIsSortedAndListsThatIngredientsRecipes() {
        launch();
        browse("Ingredient");
        // The shown order is compared with a copy sorted by String's natural order, which is
        // case-sensitive.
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
        // The whole list is compared, so both the set of recipes and their order must match.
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
        final GridView products = (GridView) waitForScreen(ProductFragment.class).getView()
                .findViewById(R.id.frg_product_gv_images);
        waitFor(() -> products.getAdapter() != null);
        // Row 1 opens that product's recipes; gridNames here only waits for the grid to be filled.
        clickRow(products, 1);
        gridNames();
        // the drawer opened and closed again with nothing chosen leaves the product's recipes shown
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> drawer.isDrawerOpen(Gravity.START));
        // A second home press closes the drawer again; waiting on isDrawerVisible rather than
        // isDrawerOpen waits until it has slid fully shut.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> !drawer.isDrawerVisible(Gravity.START));
        // One more idle lets anything queued by the drawer closing run before the shown fragment
        // is checked.
        idle();
        assertTrue(shownFragment() instanceof RecipesGridFragment);
    }

    @Test
    public void aReusedMostPopularCellDropsTheImageOfItsFormerRecipe() {
        launch();
        browse("Most Popular");
        gridNames();
        GridView grid = waitForScreen(RecipesGridFragment.class).gvRecipes;
        View cell = grid.getAdapter().getView(0, null, grid);
        final ImageView image = (ImageView) cell.findViewById(R.id.row_recipe_iv_recipe);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Drawable former = image.getDrawable();
        ((MarionKitchenApp) activity.getApplication()).getLoader().clearMemoryCache();
        // The row-0 cell is passed back as convertView, as a GridView does when it reuses a cell;
        // the identity check fails if row 0's drawable is left in place.
        grid.getAdapter().getView(1, cell, grid);
        assertNotSame(former, image.getDrawable());
    }
}
