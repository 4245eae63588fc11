package com.jalvarex;

import android.widget.ListAdapter;

import com.jalvarex.adapter.RecipeListAdapter;
import com.jalvarex.fragments.RecipesListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        ListAdapter adapter = list.list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((RecipeListAdapter) adapter).getItem(i).getName());
        }
        assertEquals(Arrays.asList("Prawn Rice Paper Rolls", "Beef Noodle Salad"), names);
    }
}
