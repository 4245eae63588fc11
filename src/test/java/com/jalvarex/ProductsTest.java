/*
 * Opens Products from the welcome screen, checks that the stub's three products are listed, and
 * taps the second one to check that the grid lists exactly that product's three recipes, in order.
 */
package com.jalvarex;

import android.widget.GridView;

import com.jalvarex.fragments.ProductFragment;
import com.jalvarex.fragments.WelcomeFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ProductsTest extends AppTestCase {

    @Test
    public void productGridOpensThatProductsRecipes() {
        launch();
        click(waitForScreen(WelcomeFragment.class).getView(), R.id.welcome_fragment_tv_product);
        final GridView products = (GridView) waitForScreen(ProductFragment.class).getView()
                .findViewById(R.id.frg_product_gv_images);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(3, products.getAdapter().getCount());

        // Row 1 is the second product; clickRow builds its view through the adapter and idles
        // once.
        clickRow(products, 1);
        assertEquals(Arrays.asList("Prawn Rice Paper Rolls", "Crispy Tofu with Chilli Dip", "Beef Noodle Salad"),
                gridNames());
    }
}
