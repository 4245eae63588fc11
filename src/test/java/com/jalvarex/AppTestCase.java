package com.jalvarex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.fragments.BrowseRecipesDialogFragment;
import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.fragments.RecipesDetailFragment;
import com.jalvarex.fragments.RecipesGridFragment;
import com.jalvarex.fragments.SummaryFragment;
import com.jalvarex.models.AdditionalIngredient;
import com.jalvarex.models.BestRatedRecipeData;
import com.jalvarex.models.CuisineListData;
import com.jalvarex.models.IngredientListData;
import com.jalvarex.models.RecipeListData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.WebServiceStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub web service, runs the app from its launcher activity and waits for what the
 * main thread is handed by the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String DEVICE = "device-1";

    protected WebServiceStub stub;
    protected ActivityController<NavigationActivity> controller;
    protected NavigationActivity activity;

    @Before
    public void startStub() {
        stub = WebServiceStub.start(WebServiceStub.PORT);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stub.stop();
        // Crouton's queue outlives the test, and a crouton whose hiding the looper's reset dropped
        // would hold back the next test's ones.
        Crouton.cancelAllCroutons();
    }

    protected NavigationActivity launch() {
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Saves the state, ends the activity, unsets these classes' static fields as a new process would, and restores. */
    protected void restoreInANewProcess(Class<?>... classes) throws Exception {
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        controller = Robolectric.buildActivity(NavigationActivity.class);
        activity = controller.setup(saved).get();
        idle();
    }

    /** Opens the drawer with the home toggle and taps one of its rows. */
    protected void drawerRow(int position) {
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        waitFor(() -> !drawerLayout.isDrawerVisible(Gravity.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> drawerLayout.isDrawerOpen(Gravity.START));
        clickRow((ListView) activity.findViewById(R.id.left_drawer_list), position);
    }

    /** Drawer row 0, then a row of the browse dialog. */
    protected void browse(String row) {
        drawerRow(0);
        browseDialogRow(row);
    }

    /** A row of the browse dialog shown. */
    protected void browseDialogRow(String row) {
        BrowseRecipesDialogFragment dialog = (BrowseRecipesDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BrowseDialog");
        clickRow(dialog.list, Arrays.asList(activity.getResources().getStringArray(R.array.recipebyarr)).indexOf(row));
    }

    /** No Wi-Fi, no mobile and no active network, all that Util.hasConnection asks. */
    protected void offline() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
    }

    /** Checks that the app kept the server's answer in its cache file, then changes it there. */
    protected File editCache(String name, String server, String kept) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(name + " holds " + server, content.contains(server));
        Files.write(file.toPath(), content.replace(server, kept).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        if (activity != null) {
            // Robolectric draws nothing: run the drawer's part of a frame, which moves its slide on.
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /** Runs the main thread until the condition holds (the app's web calls answer on it). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends Fragment> T waitForScreen(final Class<T> type) {
        waitFor(() -> type.isInstance(shownFragment()) && shownFragment().getView() != null);
        return type.cast(shownFragment());
    }

    /** The names of the recipes the recipe grid shows, once it has them. */
    protected List<String> gridNames() {
        final RecipesGridFragment grid = waitForScreen(RecipesGridFragment.class);
        waitFor(() -> grid.gvRecipes.getAdapter() != null);
        return names(grid.gvRecipes);
    }

    /** The names of the items a list or grid shows: recipes, cuisines, ingredients, shopping items. */
    protected static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof RecipeListData ? ((RecipeListData) item).getName()
                    : item instanceof BestRatedRecipeData ? ((BestRatedRecipeData) item).getRecipeName()
                    : item instanceof CuisineListData ? ((CuisineListData) item).getName()
                    : item instanceof IngredientListData ? ((IngredientListData) item).getName()
                    : ((AdditionalIngredient) item).getName());
        }
        return names;
    }

    /** The list of the cuisines, ingredients or products dialog that browsing opened, once filled. */
    protected ListView recipesByList() {
        waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("RecipesByDialogFragment");
            return dialog != null && dialog.getView() != null
                    && ((RecipesByDialogFragment) dialog).list.getAdapter() != null;
        });
        return ((RecipesByDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RecipesByDialogFragment")).list;
    }

    /** From the start: drawer, Browse Recipes, All Recipes, then a tap on the recipe in the grid. */
    protected RecipesDetailFragment openRecipe(String name) {
        launch();
        browse("All Recipes");
        return tapInGrid(name);
    }

    /** A tap on the recipe in the grid shown, then its detail's Summary tab. */
    protected RecipesDetailFragment tapInGrid(String name) {
        final RecipesDetailFragment detail = tapInGridWithoutWaiting(name);
        waitFor(() -> tab(detail) instanceof SummaryFragment);
        return detail;
    }

    protected RecipesDetailFragment tapInGridWithoutWaiting(String name) {
        final RecipesGridFragment grid = waitForScreen(RecipesGridFragment.class);
        waitFor(() -> grid.gvRecipes.getAdapter() != null);
        clickRow(grid.gvRecipes, names(grid.gvRecipes).indexOf(name));
        return waitForScreen(RecipesDetailFragment.class);
    }

    /** The tab the detail shows. */
    protected static Fragment tab(RecipesDetailFragment detail) {
        return detail.getChildFragmentManager().findFragmentById(R.id.frg_recipes_detail_fl_container);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Whether a shown view of the window (a crouton, say) holds this text. */
    protected boolean windowShows(String text) {
        return holds(activity.getWindow().getDecorView(), text);
    }

    private static boolean holds(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
