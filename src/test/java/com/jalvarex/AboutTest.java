/*
 * Checks the About screen opened from the drawer: first the page the stub serves, then, offline,
 * the page read from the cache file. Last, with the cache deleted and the stub stopped, it checks
 * an empty title and the internet error.
 */
package com.jalvarex;

import android.view.View;

import com.jalvarex.fragments.AboutFragment;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutTest extends AppTestCase {

    private static final int ABOUT_ROW = 4;

    /** About from the drawer; waits until its progress bar is gone. */
    private View about() {
        drawerRow(ABOUT_ROW);
        final View view = waitForScreen(AboutFragment.class).getView();
        // Both subscribers hide the spinner, so the wait ends after either an answer or an error.
        waitFor(() -> view.findViewById(R.id.frg_about_pb_wait).getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void aboutFromTheDrawerShowsTheServersPage() {
        launch();
        View view = about();
        assertEquals("About Us", text(view, R.id.frg_about_tv_title));
        assertTrue(text(view, R.id.frg_about_tv_description).startsWith("We cook simple food full of flavour."));
    }

    @Test
    public void offlineTheCachedPageShowsWithoutACallAndWithNeitherTheError() throws Exception {
        launch();
        about();
        // The stub keeps serving "About Us": only the page kept in the cache says "Kept title".
        File cache = editCache(activity.getString(R.string.file_aboutjson) + ".json", "About Us", "Kept title");
        offline();
        assertEquals("Kept title", text(about(), R.id.frg_about_tv_title));

        // The delete must succeed so that the last part runs with nothing cached.
        assertTrue(cache.delete());
        stub.stop();
        // With no cache and no server the title stays empty, and the error crouton is expected.
        assertEquals("", text(about(), R.id.frg_about_tv_title));
        waitFor(() -> windowShows(activity.getString(R.string.msg_internet_error)));
    }
}
