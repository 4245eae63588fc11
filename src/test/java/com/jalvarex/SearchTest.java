/*
 * Drives the search screen opened from the navigation bar's search box. Text run as a search fills
 * the results grid and hides the menu, and no match or empty text brings the menu back. Results
 * survive a trip through a recipe's detail and gallery. The menu's rows open the cuisine,
 * ingredient and most-popular lists, or cancel back to the welcome screen. The field search holds
 * the screen last opened by openSearchFromBox, and every helper reads it.
 */
package com.jalvarex;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalvarex.fragments.GalleryFragment;
import com.jalvarex.fragments.RecipesByFragment;
import com.jalvarex.fragments.RecipesDetailFragment;
import com.jalvarex.fragments.RecipesGridFragment;
import com.jalvarex.fragments.SearchFragment;
import com.jalvarex.fragments.SummaryFragment;
import com.jalvarex.fragments.WelcomeFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestCase {

    private SearchFragment search;

    /**
     * Returns only once the search field is visible, so that type can reach it.
     */
    private SearchFragment openSearch() {
        launch();
        openSearchFromBox();
        // a first-time user is registered before the search box shows
        waitFor(() -> field().getVisibility() == View.VISIBLE);
        return search;
    }

    private EditText field() {
        return (EditText) search.getView().findViewById(R.id.search_fragment_et_search);
    }

    private View menu() {
        return search.getView().findViewById(R.id.search_fragment_ll_menu);
    }

    /**
     * Clears the grid's adapter first, so a later wait on a non-null adapter sees this search's
     * answer and not the one before. It then fires the keyboard's search action, as a user
     * pressing search would.
     */
    private void type(String text) {
        search.gvRecipes.setAdapter(null);
        field().setText(text);
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void typedTextShowsItsMatchesAndNoMatchOrNoTextBringsTheMenuBack() {
        openSearch();
        type("CHICKEN");
        waitFor(() -> search.gvRecipes.getAdapter() != null);
        assertEquals(Arrays.asList("Green Chicken Curry", "Balinese Chicken Skewers"), names(search.gvRecipes));
        assertEquals(View.GONE, menu().getVisibility());

        // With no match, the wait is on the menu, because the grid's adapter, cleared by type,
        // stays null.
        type("pizza");
        waitFor(() -> menu().getVisibility() == View.VISIBLE);
        assertEquals(null, search.gvRecipes.getAdapter());

        type("rice");
        waitFor(() -> search.gvRecipes.getAdapter() != null);
        // Empty text is checked with only type's idle and no wait.
        type("");
        assertEquals(View.VISIBLE, menu().getVisibility());
        assertEquals(null, search.gvRecipes.getAdapter());
    }

    @Test
    public void galleryOverAResultsDetailThenBackTwiceShowsTheSameResults() {
        openSearch();
        type("CHICKEN");
        waitFor(() -> search.gvRecipes.getAdapter() != null);
        clickRow(search.gvRecipes, 0);
        final RecipesDetailFragment detail = waitForScreen(RecipesDetailFragment.class);
        waitFor(() -> tab(detail) instanceof SummaryFragment);
        click(detail.getView(), R.id.frg_recipes_detail_tv_gallery);
        waitForScreen(GalleryFragment.class);

        // Back from the gallery gives the same detail object with its Summary tab still selected.
        // Back again gives the same search fragment, whose grid and hidden menu are kept without a
        // new search.
        activity.onBackPressed();
        idle();
        assertSame(detail, waitForScreen(RecipesDetailFragment.class));
        assertTrue(detail.getView().findViewById(R.id.frg_recipes_detail_tv_summary).isSelected());
        activity.onBackPressed();
        idle();
        assertSame(search, waitForScreen(SearchFragment.class));
        assertEquals(Arrays.asList("Green Chicken Curry", "Balinese Chicken Skewers"), names(search.gvRecipes));
        assertEquals(View.GONE, menu().getVisibility());
    }

    @Test
    public void menuOpensItsListsAndCancelReturnsToWelcome() {
        openSearch();
        click(search.getView(), R.id.search_fragment_tv_cuisines);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Cuisine"));
        final RecipesByFragment cuisines = waitForScreen(RecipesByFragment.class);
        // The wait is on the full count of three, so the check runs on a filled list and not on a
        // partly filled one.
        waitFor(() -> cuisines.list.getAdapter() != null && cuisines.list.getAdapter().getCount() == 3);
        activity.onBackPressed();
        idle();

        click(search.getView(), R.id.search_fragment_tv_ingredient);
        final RecipesByFragment ingredients = waitForScreen(RecipesByFragment.class);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Ingredient"));
        waitFor(() -> ingredients.list.getAdapter() != null);
        clickRow(ingredients.list, 0);
        // sorted by name: Beef first
        assertEquals(Arrays.asList("Beef Noodle Salad", "Green Curry Beef Stir-fry"), gridNames());

        // Each menu row replaces the search screen, so the box is clicked again to reopen search
        // before the next row.
        openSearchFromBox();
        click(search.getView(), R.id.search_fragment_tv_mostpopular);
        assertTrue(gridNames().size() == 6);

        openSearchFromBox();
        click(search.getView(), R.id.search_fragment_bt_cancel);
        waitForScreen(WelcomeFragment.class);
    }

    /**
     * Clicks the navigation bar's search box and keeps the search fragment it shows in the field
     * search.
     */
    private void openSearchFromBox() {
        activity.findViewById(R.id.act_navigation_main_et_search).performClick();
        idle();
        search = waitForScreen(SearchFragment.class);
    }
}
