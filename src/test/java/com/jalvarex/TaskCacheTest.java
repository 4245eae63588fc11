package com.jalvarex;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.fragments.RecipesGridFragment;
import com.jalvarex.models.IngredientListData;

import org.junit.Test;

import java.util.ArrayList;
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

    /** IngredientListTask: it always calls; the cache is what a failed call falls back to. */
    @Test
    public void ingredientsFallBackToTheCachedAnswerWhenTheCallFails() {
        launch();
        browse("Ingredient");
        List<String> served = ingredients();
        controller.pause().stop().destroy();
        stub.stop();
        launch();
        browse("Ingredient");
        assertEquals(served, ingredients());
    }

    private List<String> ingredients() {
        waitFor(() -> ingredientList() != null && ingredientList().getAdapter() != null);
        ListAdapter adapter = ingredientList().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((IngredientListData) adapter.getItem(i)).getName());
        }
        return names;
    }

    private ListView ingredientList() {
        RecipesByDialogFragment dialog = (RecipesByDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("RecipesByDialogFragment");
        return dialog != null && dialog.getView() != null ? dialog.list : null;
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
