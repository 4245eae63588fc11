package com.jalvarex;


import com.jalvarex.fragments.RecipesGridFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The cache rules of the tasks, each on a task of another kind. */
public class TaskCacheTest extends AppTestCase {

    private static final int VIDEOS_ROW = 5;

    /** WelcomeScreenTask: the call depends on the connection; its file name is taken as it is. */
    @Test
    public void welcomeAnswerIsCachedAndReadOfflineWithoutACall() throws Exception {
        launch();
        waitFor(() -> windowShows("Playing video Kt7dQm2xLpA"));
        editCache(activity.getString(R.string.file_welcomejson), "Kt7dQm2xLpA", "keptVideo01");
        offline();
        drawerRow(VIDEOS_ROW);
        waitFor(() -> windowShows("Playing video keptVideo01"));
    }

    /** WelcomeScreenTask: a kept answer that is not JSON (an HTML page, say) is the screen's error. */
    @Test
    public void welcomeCacheThatIsNotJsonShowsTheError() throws Exception {
        launch();
        waitFor(() -> windowShows("Playing video Kt7dQm2xLpA"));
        editCache(activity.getString(R.string.file_welcomejson), "{\"status\"", "<html>{\"status\"");
        offline();
        drawerRow(VIDEOS_ROW);
        waitFor(() -> windowShows(activity.getString(R.string.msg_internet_error)));
    }

    /** IngredientListTask: it always calls; the cache is what a failed call falls back to. */
    @Test
    public void ingredientsFallBackToTheCachedAnswerWhenTheCallFails() {
        launch();
        browse("Ingredient");
        List<String> served = names(recipesByList());
        controller.pause().stop().destroy();
        stub.stop();
        launch();
        browse("Ingredient");
        assertEquals(served, names(recipesByList()));
    }

    /** BestRatedRecipeListTask (flush when online): no cache and no server is the grid's error. */
    @Test
    public void mostPopularWithNeitherCacheNorServerShowsTheError() {
        launch();
        stub.stop();
        browse("Most Popular");
        RecipesGridFragment grid = waitForScreen(RecipesGridFragment.class);
        waitFor(() -> windowShows(activity.getString(R.string.msg_internet_error)));
        assertNull(grid.gvRecipes.getAdapter());
    }
}
