/*
 * Robolectric tests of a recipe's detail screen and the screens it leads to: the Summary, Let's
 * cook and You will need tabs, the timer popup, favouring, rating, the gallery, print and PDF
 * display, and the shopping list file. Most tests start from openRecipe(CURRY), which launches the
 * app, browses All Recipes and waits for the Summary tab. showTab clicks a bottom-bar tab and
 * returns that tab's view; pickMinutes and pickerOk drive the timer's picker dialog. The shopping
 * list is checked both on screen and in the JSON file the app writes, which saved reads back with
 * Gson; shoppingFile gives its path in the app's files directory.
 */
package com.jalvarex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalvarex.fragments.AdditionalIngredientListFragment;
import com.jalvarex.fragments.GalleryFragment;
import com.jalvarex.fragments.LetsCookFragment;
import com.jalvarex.fragments.MuPDFFragment;
import com.jalvarex.fragments.PrintDisplayFragment;
import com.jalvarex.fragments.RecipesDetailFragment;
import com.jalvarex.fragments.ShoppingListFragment;
import com.jalvarex.fragments.WelcomeFragment;
import com.jalvarex.models.AdditionalIngredient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecipeDetailTest extends AppTestCase {

    static final String CURRY = "Green Chicken Curry";
    /**
     * The curry's extra ingredients as You will need and the shopping list show them; in the
     * shopping list they follow the packet row, so list rows 1 and 2 are JUST_ADD[0] and
     * JUST_ADD[1].
     */
    static final String[] JUST_ADD = {"500 g chicken thigh fillets", "400 ml coconut milk", "1 cup jasmine rice", "1 handful Thai basil"};

    @Test
    public void gridTapShowsNameAndImage() {
        View summary = tab(openRecipe(CURRY)).getView();
        assertEquals(CURRY, text(summary, R.id.frg_summary_tv_title));
        final ImageView image = (ImageView) summary.findViewById(R.id.frg_summary_iv_recipe);
        // The image loads in the background, so the test polls until a bitmap is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void letsCookShowsStepsAndTimerCountsDownFromMinutesPicked() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        ViewGroup steps = (ViewGroup) showTab(detail, R.id.frg_recipes_detail_tv_letscook).findViewById(R.id.frg_letscook_ll_method);
        String[] expected = {"Fry the curry paste in a little oil for 2 minutes until fragrant.",
                "Add the chicken and stir for 3 minutes to coat.", "Pour in the coconut milk and simmer for 12 minutes.",
                "Stir through the basil and serve with rice."};
        // Each child of the method layout is one step row; the number label counts from 1 and the
        // text is trimmed because the row may pad it.
        assertEquals(expected.length, steps.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("Step " + (i + 1), text(steps.getChildAt(i), R.id.row_method_tv_number));
            assertEquals(expected[i], text(steps.getChildAt(i), R.id.row_method_tv_product).trim());
        }

        LetsCookFragment letsCook = (LetsCookFragment) tab(detail);
        // The timer starts at 2:00 and its popup shows as soon as OK is pressed.
        pickMinutes(letsCook, 2);
        assertTrue(letsCook.timerPopupWindow.isShowing());
        // idleFor moves the looper's clock 5 seconds with no real wait; 2:00 minus 5 s is 01:55,
        // so only the prefix "01:5" is checked, leaving room for a tick of drift.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(letsCook.timerPopupWindow.getContentView(), R.id.timer_popup_tv_time).startsWith("01:5"));
        // Two more minutes bring the total to 2:05, past the 2:00 timer, so the popup must have
        // closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(letsCook.timerPopupWindow.isShowing());
    }

    @Test
    public void favouriteThenFavoritesListsTheRecipe() {
        final RecipesDetailFragment detail = openRecipe(CURRY);
        final View favourite = detail.getView().findViewById(R.id.frg_recipes_detail_tv_favorite);
        assertFalse(favourite.isSelected());
        click(detail.getView(), R.id.frg_recipes_detail_tv_favorite);
        // The selected state changes only once the service answers, so it is polled.
        waitFor(favourite::isSelected);

        // Home on the detail pops it, as Back does; on the grid Home opens the drawer
        activity.onBackPressed();
        idle();
        // Drawer row 3 is Favorites.
        drawerRow(3);
        assertEquals(Arrays.asList(CURRY), gridNames());
    }

    @Test
    public void ratingChangesTheAverageTheServiceReports() throws Exception {
        // Asks the stub directly for recipe 1, the one openRecipe(CURRY) shows here, before the
        // app rates it; the average starts at 3.5.
        assertEquals("3.5", stubDetail("1").get("AvgRating").getAsString());
        RecipesDetailFragment detail = openRecipe(CURRY);
        final RatingBar rating = (RatingBar) detail.getView().findViewById(R.id.frg_recipes_detail_rb_rating);
        // A right key press raises the RatingBar one step; the test waits for the bar to read 4
        // and then asks the stub again for the new average.
        rating.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> rating.getRating() == 4f);
        assertEquals("4", stubDetail("1").get("AvgRating").getAsString());
    }

    @Test
    public void galleryTapShowsFullImageAndBackReturnsToGridThenDetail() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        click(detail.getView(), R.id.frg_recipes_detail_tv_gallery);
        View gallery = waitForScreen(GalleryFragment.class).getView();
        AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.frg_gallery_gv_images);
        final ImageView full = (ImageView) gallery.findViewById(R.id.frg_gallery_iv_fullimage);
        // The gallery grid holds three images; tapping row 1 swaps the grid for the full image.
        assertEquals(3, grid.getAdapter().getCount());
        clickRow(grid, 1);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, full.getVisibility());
        waitFor(() -> full.getDrawable() instanceof BitmapDrawable);

        // The first Back stays in the gallery and only swaps back to the grid; the second pops the
        // gallery.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, full.getVisibility());
        activity.onBackPressed();
        final RecipesDetailFragment back = waitForScreen(RecipesDetailFragment.class);
        // The detail fragment rebuilds its tab after the pop, so the test waits for the tab's view
        // before reading the title.
        waitFor(() -> tab(back) != null && tab(back).getView() != null);
        assertEquals(CURRY, text(tab(back).getView(), R.id.frg_summary_tv_title));
    }

    @Test
    public void printDisplayPrintsSavesPdfShownAsTextAndCancelReturns() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        click(detail.getView(), R.id.frg_recipes_detail_tv_print);
        View print = waitForScreen(PrintDisplayFragment.class).getView();
        assertEquals(CURRY, text(print, R.id.frg_printdisplay_tv_recipename));

        // Robolectric has no print service (PrintManager.print only logs that the feature is missing) and
        // its WebView gives no print adapter: what shows is that Print saved the PDF and called print.
        click(print, R.id.frg_printdisplay_bt_print);
        // The PDF is expected under external storage, in a folder named after the app, as
        // app_name_RecipeName.pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/"
                + activity.getString(R.string.app_name) + "_" + CURRY + ".pdf");
        // The toast embeds the File's toString, that is the full path, so the whole message is
        // compared.
        waitFor(() -> ("File saved to " + pdf).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pdf.length() > 0);
        // One entry under the PrintManager tag shows print was called exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("PrintManager").size());
        assertTrue(shownFragment() instanceof PrintDisplayFragment);

        click(print, R.id.frg_printdisplay_bt_save);
        ViewGroup pages = (ViewGroup) waitForScreen(MuPDFFragment.class).getView().findViewById(R.id.frg_mupdf_ll_pages);
        // The MuPDF screen shows each page as a TextView; the pages are joined with newlines and
        // searched for key parts of the recipe.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown.append(((TextView) pages.getChildAt(i)).getText()).append('\n');
        }
        for (String part : new String[] {CURRY, "Just Add", "400 ml coconut milk", "Method", "Step 1",
                "Fry the curry paste in a little oil"}) {
            assertTrue(part + " in " + shown, shown.toString().contains(part));
        }

        // Back returns to the print screen, whose Cancel goes back to the detail's Summary tab.
        activity.onBackPressed();
        click(waitForScreen(PrintDisplayFragment.class).getView(), R.id.frg_printdisplay_bt_cancel);
        assertEquals(CURRY, text(tab(waitForScreen(RecipesDetailFragment.class)).getView(), R.id.frg_summary_tv_title));
    }

    @Test
    public void youWillNeedShowsPacketAndJustAddAndSavesCheckedItemsOnce() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        View need = showTab(detail, R.id.frg_recipes_detail_tv_youwillneed);
        assertEquals("In the GREEN CURRY PASTE packet", text(need, R.id.frg_youwillneed_tv_productlabel));
        assertEquals(Arrays.asList("In the packet:", "1 sachet Green Curry Paste", "1 sachet coconut cream powder"),
                lines(text(need, R.id.frg_youwillneed_tv_productdesc)));
        // lines drops blank lines and trims, so the layout's line breaks and padding do not
        // matter.
        assertEquals(Arrays.asList(JUST_ADD), lines(text(need, R.id.frg_youwillneed_tv_ingredient)));

        ListView list = addToShoppingList(need);
        // Row 0 is the packet; only its ending is checked, since what comes before the product
        // name is not fixed here.
        assertTrue(names(list).get(0).endsWith(" Green Curry Paste"));
        assertEquals(Arrays.asList(JUST_ADD), names(list).subList(1, names(list).size()));
        click(shownFragment().getView(), R.id.frg_additionalingredient_list_bt_addtolist);
        // Adding with nothing checked only shows a toast and writes no file.
        assertEquals(activity.getString(R.string.msg_items_notselected), ShadowToast.getTextOfLatestToast());
        assertFalse(shoppingFile().exists());

        // Rows 1 and 2 are JUST_ADD[0] and JUST_ADD[1].
        check(list, 1, 2);
        click(shownFragment().getView(), R.id.frg_additionalingredient_list_bt_addtolist);
        assertEquals(Arrays.asList(JUST_ADD[0], JUST_ADD[1]), saved());
        assertTrue(shownFragment() instanceof RecipesDetailFragment);
        // Rows 2 and 3 are JUST_ADD[1] and JUST_ADD[2]; since JUST_ADD[1] is already saved, the
        // file must keep it once, giving three items rather than four.
        check(addToShoppingList(need), 2, 3);
        click(shownFragment().getView(), R.id.frg_additionalingredient_list_bt_addtolist);
        assertEquals(Arrays.asList(JUST_ADD[0], JUST_ADD[1], JUST_ADD[2]), saved());
    }

    @Test
    public void shoppingListShowsSavedItemsAndClearAndClearAllEmptyScreenAndFile() throws IOException {
        List<AdditionalIngredient> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new AdditionalIngredient());
            items.get(i).setName(JUST_ADD[i]);
        }
        // The file is written in the shape saved reads, a Gson list of named AdditionalIngredient
        // items, before launch so the screen loads it.
        Files.write(shoppingFile().toPath(), new Gson().toJson(items).getBytes("UTF-8"));
        launch();
        drawerRow(1);
        View screen = waitForScreen(ShoppingListFragment.class).getView();
        final ListView list = (ListView) screen.findViewById(R.id.frg_shopping_list_lv_main);
        // The list is filled after the file is read, so the count is polled.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList(JUST_ADD[0], JUST_ADD[1], JUST_ADD[2]), names(list));

        // Rows 0 and 2 are checked, so Clear must leave only JUST_ADD[1], both on screen and in
        // the file.
        check(list, 0, 2);
        click(screen, R.id.frg_shopping_list_bt_clear);
        assertEquals(Arrays.asList(JUST_ADD[1]), names(list));
        assertEquals(Arrays.asList(JUST_ADD[1]), saved());

        // Clear All empties the adapter, hides the list and deletes the file rather than writing
        // an empty list.
        click(screen, R.id.frg_shopping_list_bt_clearall);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(shoppingFile().exists());

        // Reopening the screen with no file must show the empty text instead of the list.
        drawerRow(1);
        screen = waitForScreen(ShoppingListFragment.class).getView();
        final View empty = screen.findViewById(R.id.frg_shopping_list_tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.frg_shopping_list_lv_main).getVisibility());
    }

    @Test
    public void withServiceDownDetailShowsErrorOrTheCopyLoadedBefore() {
        // Opening the curry first lets the app keep a copy of its detail before the stub is
        // stopped.
        openRecipe(CURRY);
        activity.onBackPressed();
        stub.stop();
        RecipesDetailFragment detail = tapInGridWithoutWaiting("Prawn Rice Paper Rolls");
        // The error appears in a window view, such as a crouton, so the whole window is searched
        // for its text.
        waitFor(() -> windowShows(activity.getString(R.string.msg_internet_error)));
        click(detail.getView(), R.id.frg_recipes_detail_tv_youwillneed);
        // With the detail not loaded, the You will need tab shows no fragment at all.
        assertEquals(null, tab(detail));

        activity.onBackPressed();
        // The curry still reaches its Summary with the service down, from the copy loaded at the
        // start.
        assertEquals(CURRY, text(tab(tapInGrid(CURRY)).getView(), R.id.frg_summary_tv_title));
    }

    @Test
    public void timerOfZeroMinutesStartsNoneAndAddingToShoppingListDismissesIt() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        showTab(detail, R.id.frg_recipes_detail_tv_letscook);
        LetsCookFragment letsCook = (LetsCookFragment) tab(detail);
        pickMinutes(letsCook, 0);
        // Zero minutes creates no popup, so the field stays null.
        assertEquals(null, letsCook.timerPopupWindow);
        pickMinutes(letsCook, 1);
        assertTrue(letsCook.timerPopupWindow.isShowing());

        // Opening the shopping list from You will need must dismiss the running timer's popup.
        addToShoppingList(showTab(detail, R.id.frg_recipes_detail_tv_youwillneed));
        assertFalse(letsCook.timerPopupWindow.isShowing());
    }

    @Test
    public void aSecondTimeChosenReplacesTheTimerShown() {
        RecipesDetailFragment detail = openRecipe(CURRY);
        showTab(detail, R.id.frg_recipes_detail_tv_letscook);
        LetsCookFragment letsCook = (LetsCookFragment) tab(detail);
        pickMinutes(letsCook, 1);
        PopupWindow first = letsCook.timerPopupWindow;
        pickMinutes(letsCook, 2);
        // The second OK must dismiss the first popup rather than stack a new one over it.
        assertFalse(first.isShowing());
        // After 90 seconds a 1-minute timer would have ended; the popup still showing is the
        // 2-minute one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(letsCook.timerPopupWindow.isShowing());
    }

    @Test
    public void recreatingOnLetsCookWithThePickerOpenRestartsAtWelcome() {
        // The timer's picker is left open while the activity is recreated.
        click(showTab(openRecipe(CURRY), R.id.frg_recipes_detail_tv_letscook), R.id.frg_letscook_ll_timer);
        activity = controller.recreate().get();
        waitForScreen(WelcomeFragment.class);
        // The restored picker is still found by its tag, and OK on it must not throw although the
        // Let's cook tab is gone.
        pickerOk(1);
    }

    @Test
    public void recreatingOnYouWillNeedRestartsAtWelcomeAndBackGoesToTheGrid() {
        showTab(openRecipe(CURRY), R.id.frg_recipes_detail_tv_youwillneed);
        activity = controller.recreate().get();
        waitForScreen(WelcomeFragment.class);
        // After recreation Back leads to the All Recipes grid with its six recipes.
        activity.onBackPressed();
        assertEquals(6, gridNames().size());
    }

    @Test
    public void printDisplayPageKeepsPercentAndHashSigns() {
        click(openRecipe(CURRY).getView(), R.id.frg_recipes_detail_tv_print);
        WebView page = (WebView) waitForScreen(PrintDisplayFragment.class).getView().findViewById(R.id.frg_printdisplay_wv_pdf);
        // loadData would take the page for a URL, where % starts an escape and # ends the page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("our #1 weeknight curry, 100% from the pantry"));
    }

    /** Taps a tab of the bottom bar and gives the view of the tab shown. */
    View showTab(RecipesDetailFragment detail, int id) {
        click(detail.getView(), id);
        return tab(detail).getView();
    }

    JsonObject stubDetail(String recipeId) throws Exception {
        // Reads the stub's recipe detail over HTTP without going through the app, and returns only
        // the answer's data object.
        URL url = new URL(stub.baseUrl() + "/recipe?iRecipeID=" + recipeId + "&vFacebookID=x");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The timer of Let's cook: its picker dialog, the minutes typed, then OK. */
    void pickMinutes(LetsCookFragment letsCook, int minutes) {
        click(letsCook.getView(), R.id.frg_letscook_ll_timer);
        pickerOk(minutes);
    }

    /** The picker dialog shown: the minutes typed, then OK. */
    void pickerOk(int minutes) {
        // The picker dialog fragment is found by its tag "dialog".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ViewGroup picker = (ViewGroup) dialog.findViewById(R.id.numberpicker_dialog_timepick);
        ((TextView) picker.getChildAt(1)).setText(String.valueOf(minutes));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        // Blank lines are dropped and the others trimmed, so text laid out with extra breaks or
        // padding compares equal.
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    ListView addToShoppingList(View need) {
        click(need, R.id.frg_youwillneed_ll_addtoshop);
        return waitForScreen(AdditionalIngredientListFragment.class).list;
    }

    void check(ListView list, int... rows) {
        for (int row : rows) {
            // The row view comes straight from the adapter and is not attached to the list, so the
            // click must record the checked state in the adapter's data.
            list.getAdapter().getView(row, null, list).findViewById(R.id.shopping_ingredient_cb_ingredient).performClick();
        }
    }

    static File shoppingFile() {
        Context app = RuntimeEnvironment.getApplication();
        // The file name comes from a string resource, the same one the app is expected to use.
        return new File(app.getFilesDir(), app.getString(R.string.file_shoplistjson));
    }

    List<String> saved() {
        List<String> names = new ArrayList<>();
        try (Reader in = new FileReader(shoppingFile())) {
            for (AdditionalIngredient item : new Gson().<List<AdditionalIngredient>>fromJson(in,
                    new TypeToken<List<AdditionalIngredient>>() { }.getType())) {
                names.add(item.getName());
            }
        } catch (IOException e) {
            // A missing or unreadable file, for example one the app never wrote, fails the test as
            // an assertion instead of an IOException.
            throw new AssertionError(e);
        }
        return names;
    }
}
