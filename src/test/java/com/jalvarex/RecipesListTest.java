/*
 * Puts a recipe list fragment into the content frame by hand, after setting the activity's screen
 * name and id, and checks that its list fills with the two recipes the stub serves for those
 * values, in that order.
 */
package com.jalvarex;

import com.jalvarex.fragments.RecipesListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class RecipesListTest extends AppTestCase {

    @Test
    public void listHostedInContentFrameListsTheRecipes() {
        launch();
        activity.screenname = "Cuisines";
        activity.id = "2";
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new RecipesListFragment()).commit();
        final RecipesListFragment list = waitForScreen(RecipesListFragment.class);
        waitFor(() -> list.list.getAdapter() != null);
        assertEquals(Arrays.asList("Prawn Rice Paper Rolls", "Beef Noodle Salad"), names(list.list));
    }
}
