/*
 * One test walks the activity's frame in sequence: the action bar's custom header, the drawer's
 * six rows in order, the welcome screen, the shopping list opened from the drawer, the header logo
 * back to welcome, and finally Back's exit confirmation, whose OK finishes the activity.
 */
package com.jalvarex;

import android.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarex.fragments.ShoppingListFragment;
import com.jalvarex.fragments.WelcomeFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NavigationActivityTest extends AppTestCase {

    @Test
    public void launchShowsHeaderDrawerAndWelcome() {
        launch();
        View header = activity.getSupportActionBar().getCustomView();
        assertNotNull(header.findViewById(R.id.header_tv_title));
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        String[] rows = {"Browse Recipes", "Shopping List", "Products", "Favorites", "About", "Videos"};
        // The count must match exactly, and each row is compared as a plain string in this order.
        assertEquals(rows.length, drawer.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], drawer.getAdapter().getItem(i));
        }
        waitForScreen(WelcomeFragment.class);

        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Robolectric delivers the home button straight to onOptionsItemSelected, which opens the
        // drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> drawerLayout.isDrawerOpen(Gravity.START));

        // Row 1 is Shopping List in the rows above.
        clickRow(drawer, 1);
        waitForScreen(ShoppingListFragment.class);

        // the header's logo: the last view of the header
        ViewGroup bar = (ViewGroup) header;
        // The logo is taken to be the header's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        waitForScreen(WelcomeFragment.class);

        // Back on the welcome screen asks to confirm instead of finishing; ShadowAlertDialog gives
        // the dialog shown last.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.message_exit),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal and finish run before the checks.
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(exit.isShowing());
    }
}
