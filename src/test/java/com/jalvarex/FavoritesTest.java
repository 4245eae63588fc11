/*
 * Tests the welcome screen's Favorites entry against the stub: one test first adds a favourite for
 * the test device straight through the stub's HTTP endpoint, the other leaves it with none.
 */
package com.jalvarex;

import android.view.View;

import com.jalvarex.fragments.RecipesGridFragment;
import com.jalvarex.fragments.WelcomeFragment;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FavoritesTest extends AppTestCase {

    @Test
    public void firstTimeRegistersTheDeviceThenListsItsFavourites() throws Exception {
        // The request goes to the stub before launch, favouring recipe 3 for DEVICE, the
        // ANDROID_ID the base class sets.
        try (InputStream in = new URL(stub.baseUrl() + "/favorite/addFavorite?iRecipeID=3&vFacebookID=" + DEVICE)
                .openStream()) {
            // Reading one byte makes the request complete before the app starts.
            in.read();
        }
        launch();
        click(waitForScreen(WelcomeFragment.class).getView(), R.id.welcome_fragment_tv_favorite);
        assertEquals(Arrays.asList("Balinese Chicken Skewers"), gridNames());
        // getBoolean returns the default true only when the key is absent, so false shows the
        // favourites flow stored the flag.
        assertEquals(false, activity.getSharedPreferences(activity.getString(R.string.pref_name), 0)
                .getBoolean(activity.getString(R.string.pref_isfirstdetail), true));
    }

    @Test
    public void noFavouritesShowsTheEmptyText() {
        launch();
        click(waitForScreen(WelcomeFragment.class).getView(), R.id.welcome_fragment_tv_favorite);
        final View empty = waitForScreen(RecipesGridFragment.class).getView().findViewById(R.id.recipe_fragment_tv_empty);
        // The empty text's visibility changes later on the main thread, so it is polled rather
        // than read once.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
