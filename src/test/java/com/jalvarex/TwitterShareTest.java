/*
 * Shares a recipe to Twitter against a local stub that twitter4j is pointed at. The detail's share
 * button opens a sign-in WebView, whose redirect is handed to the WebView's client by hand, and
 * then the Twitter dialog, whose post ends in a toast that the test reads. The stub records each
 * post's text and media, so the tests check what reached it: a first post with the recipe name and
 * image, a post after the dialog is restored in a fresh process, and the 120-character limit, the
 * kept token and a refused duplicate.
 */
package com.jalvarex;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarex.fragments.TwitterDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubs.TwitterStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TwitterShareTest extends AppTestCase {

    private static final String RECIPE = "Green Chicken Curry";

    private TwitterStub twitter;

    @Before
    public void startTwitter() {
        twitter = TwitterStub.start(TwitterStub.PORT);
        TwitterStub.pointTwitter4jHere(TwitterStub.PORT);
    }

    @After
    public void stopTwitter() {
        twitter.stop();
    }

    /** The page the sign-in WebView was sent to, fetched as a browser would; its redirect goes to the WebView's client. */
    private void signIn() throws Exception {
        waitFor(() -> loginPage() != null);
        WebView webView = loginPage();
        // The shadow WebView only records the URLs it is given, so the last one is fetched here
        // with redirects off. The stub must answer 302, and its Location is passed to the client,
        // which must claim it by returning true.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location")));
    }

    private WebView loginPage() {
        // Looks only at the latest dialog, and only while it shows; the result is null unless that
        // dialog's content has a WebView as its first child.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null || !dialog.isShowing() ? null
                : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof WebView ? (WebView) content : null;
    }

    private Dialog twitterDialog() {
        // The fragment tagged Twitter can exist before its dialog shows, so the wait needs the
        // fragment, its dialog and the showing state.
        waitFor(() -> {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Twitter");
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Twitter")).getDialog();
    }

    /** Post, then the toast it ends with. */
    private String post(Dialog dialog) {
        // Counting the toasts before the click lets the wait end on the toast this post makes, not
        // on an earlier one.
        final int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.dlg_frg_twitter_bt_post).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareSignsInAndPostsTheRecipeNameWithItsImage() throws Exception {
        click(openRecipe(RECIPE).getView(), R.id.frg_recipes_detail_tv_share);
        signIn();
        Dialog dialog = twitterDialog();
        assertEquals(RECIPE, ((EditText) dialog.findViewById(R.id.dlg_frg_twitter_et_message)).getText().toString());
        assertEquals(activity.getString(R.string.msg_twiter_success), post(dialog));
        List<TwitterStub.Post> posts = twitter.posts();
        assertEquals(1, posts.size());
        assertEquals(RECIPE, posts.get(0).text);
        assertTrue(posts.get(0).media.length > 0);
    }

    @Test
    public void dialogRestoredInANewProcessStillPostsTheRecipe() throws Exception {
        click(openRecipe(RECIPE).getView(), R.id.frg_recipes_detail_tv_share);
        signIn();
        twitterDialog();
        // Clears TwitterDialogFragment's non-final, non-primitive static fields, so the successful
        // post that follows rests on the dialog's saved state and not on statics.
        restoreInANewProcess(TwitterDialogFragment.class);
        Dialog dialog = twitterDialog();
        assertEquals(RECIPE, ((EditText) dialog.findViewById(R.id.dlg_frg_twitter_et_message)).getText().toString());
        assertEquals(activity.getString(R.string.msg_twiter_success), post(dialog));
        assertEquals(RECIPE, twitter.posts().get(0).text);
    }

    @Test
    public void postTakesAtMost120CharactersAndTheKeptTokenAndReportsARefusal() throws Exception {
        View detail = openRecipe(RECIPE).getView();
        click(detail, R.id.frg_recipes_detail_tv_share);
        signIn();
        Dialog dialog = twitterDialog();
        EditText message = (EditText) dialog.findViewById(R.id.dlg_frg_twitter_et_message);
        TextView counter = (TextView) dialog.findViewById(R.id.dlg_frg_twitter_tv_counter);
        // "Green Chicken Curry, tonight's dinner" is 37 characters, and %-120s pads it with 83
        // spaces. replace then turns every space, the inner ones included, into '!', giving
        // exactly 120 characters.
        String text = String.format("%-120s", RECIPE + ", tonight's dinner").replace(' ', '!');
        // At 121 characters the counter shows 120 minus the length, here -1, and Post is disabled.
        // At 120 it shows 0 and Post is enabled.
        message.setText(text + "!");
        assertEquals("-1", counter.getText().toString());
        assertFalse(dialog.findViewById(R.id.dlg_frg_twitter_bt_post).isEnabled());
        message.setText(text);
        assertEquals("0", counter.getText().toString());
        assertTrue(dialog.findViewById(R.id.dlg_frg_twitter_bt_post).isEnabled());
        assertEquals(activity.getString(R.string.msg_twiter_success), post(dialog));
        assertEquals(text, twitter.posts().get(0).text);

        // The token was kept: no sign-in this time. Twitter refuses the same text twice.
        click(detail, R.id.frg_recipes_detail_tv_share);
        // There is no signIn call here: the Twitter dialog is awaited right after the share click.
        dialog = twitterDialog();
        ((EditText) dialog.findViewById(R.id.dlg_frg_twitter_et_message)).setText(text);
        assertEquals(activity.getString(R.string.msg_twiter_fail), post(dialog));
        // The refusal leaves the stub with only the one accepted post.
        assertEquals(1, twitter.posts().size());
        int signIns = 0;
        // Counts every dialog shown during the test whose content's first child is a WebView, one
        // per sign-in page.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            signIns += ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView ? 1 : 0;
        }
        assertEquals(1, signIns);
    }
}
