package com.jalvarex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalvarex.fragments.WelcomeFragment;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WelcomeTest extends AppTestCase {

    @Test
    public void firstRunPlaysTheWelcomeVideoThenLaterRunsShowTheMenuAtOnce() {
        launch();
        final WelcomeFragment welcome = waitForScreen(WelcomeFragment.class);
        View menu = welcome.getView().findViewById(R.id.welcome_fragment_ll_menu);
        assertEquals(View.GONE, menu.getVisibility());
        waitFor(() -> player(welcome) != null && player(welcome).getView() != null);
        TextView screen = (TextView) player(welcome).getView();
        // the video id of the stub's VIDEO_LINK
        assertTrue(screen.getText().toString().endsWith("Kt7dQm2xLpA"));

        screen.performClick();
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // the Videos button plays it again where it shows
        final Fragment first = player(welcome);
        click(welcome.getView(), R.id.welcome_fragment_tv_videos);
        waitFor(() -> player(welcome) != first && player(welcome).getView() != null);
        assertTrue(player(welcome).getView().isShown());
        player(welcome).getView().performClick();
        idle();

        controller.pause().stop().destroy();
        launch();
        View nextMenu = waitForScreen(WelcomeFragment.class).getView().findViewById(R.id.welcome_fragment_ll_menu);
        assertEquals(View.VISIBLE, nextMenu.getVisibility());
        assertEquals(null, player(waitForScreen(WelcomeFragment.class)));
    }

    @Test
    public void aFailedAnswerOrNoDataShowsTheMenu() throws Exception {
        launch();
        waitFor(() -> windowShows("Playing video Kt7dQm2xLpA"));
        File cache = editCache(activity.getString(R.string.file_welcomejson), "\"status\":\"0\"", "\"status\":\"1\"");
        offline();
        drawerRow(5);
        final WelcomeFragment failed = waitForScreen(WelcomeFragment.class);
        waitFor(() -> failed.getView().findViewById(R.id.welcome_fragment_ll_menu).isShown());

        cache.delete();
        stub.stop();
        drawerRow(5);
        final WelcomeFragment none = waitForScreen(WelcomeFragment.class);
        waitFor(() -> none != failed && windowShows(activity.getString(R.string.msg_internet_error)));
        assertTrue(none.getView().findViewById(R.id.welcome_fragment_ll_menu).isShown());
    }

    private static Fragment player(WelcomeFragment welcome) {
        return welcome.getChildFragmentManager().findFragmentById(R.id.video_fragment);
    }
}
