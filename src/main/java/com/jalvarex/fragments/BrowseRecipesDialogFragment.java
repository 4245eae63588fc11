/*
 * A dialog that lists the recipe-browsing choices from the recipebyarr string array and passes a
 * click on any row but the first to a BrowseListClickListener. newInstance stores the listener and
 * a vertical offset in static fields, which every instance shares, so each call replaces the
 * values of the one before. If no listener has been set, onCreateView takes the host activity's
 * drawerItemClickListener. onStart sizes the window to half the display width and pushes its
 * background down by the stored offset. The first row is drawn as selected and ignores clicks.
 */
package com.jalvarex.fragments;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;

/**
 * This dialog fragment is for Browse recipe
 */
public class BrowseRecipesDialogFragment extends DialogFragment implements OnItemClickListener {

    private static final String TAG = BrowseRecipesDialogFragment.class.getSimpleName();
    /**
     * Static, so it outlives the instance and is set by newInstance before the dialog is shown.
     */
    private static NavigationActivity.BrowseListClickListener mListClickListener;
    /**
     * Top inset for the background in pixels, stored by newInstance from its pos argument.
     */
    private static int windowY = 0;
    private View view;
    String[] items;
    public ListView list;
    private static String screenname;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The dialog exists by now, so its window can take the animation style before it is shown.
        super.onActivityCreated(savedInstanceState);
        // add animation style
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {

            Log.d(TAG, "On start");
            // Both branches use half the display width, e.g. 1080 px gives a 540 px wide dialog.
            int dialogWidth = 0;

            if (getString(R.string.screen_type).equals("phone")) {

                dialogWidth = getResources().getDisplayMetrics().widthPixels / 2;

            } else {
                dialogWidth = getResources().getDisplayMetrics().widthPixels / 2;

            }

            // Only the top edge is inset, so the background starts windowY pixels below the top of
            // the window.
            InsetDrawable inset = new InsetDrawable(getResources().getDrawable(R.drawable.dialog_background), 0, windowY,
                    0, 0);

            getDialog().getWindow().setBackgroundDrawable(inset);

            // The height wraps the list's content.
            getDialog().getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * getDialog() returns null until the dialog is created, so calling this earlier throws
     * NullPointerException.
     */
    public void setLeft() {

        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        // Window features must be requested before content is added, which is why this comes
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dlg_frg_browserecipe, container, false);
        // A new process has no listener yet; the caller hands in the host's drawer listener.
        if (mListClickListener == null)
            mListClickListener = ((NavigationActivity) getActivity()).drawerItemClickListener;

        // items must be loaded before MenuAdapter is built, since its constructor hands this array
        // to ArrayAdapter.
        items = getResources().getStringArray(R.array.recipebyarr);

        list = (ListView) view.findViewById(R.id.dlg_frg_browserecipe_lv_main);
        list.setOnItemClickListener(this);
        MenuAdapter itemsAdapter = new MenuAdapter(getActivity());
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(itemsAdapter);

        // Top-right is the default placement; setLeft moves the window to top-left.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        return view;
    }

    public static BrowseRecipesDialogFragment newInstance(final NavigationActivity.BrowseListClickListener listclicklistener,
            final int pos) {

        windowY = pos;
        mListClickListener = listclicklistener;
        BrowseRecipesDialogFragment f = new BrowseRecipesDialogFragment();

        return f;
    }

    public class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(final Context context) {
            super(context, R.layout.row_recipe, items);

        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on each call, so convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.row_recipe, parent, false);
            TextView tvName = (TextView) view.findViewById(R.id.recipe_row_tv_name);
            tvName.setText(items[position]);

            // Row 0 always gets the selected background, and onItemClick ignores it.
            if (position == 0) {

                view.setBackgroundResource(R.drawable.menu_row_bg_selected);
            }
            return view;

        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position != 0) {
            view.setSelected(true);
            int loc[] = new int[2];
            view.getLocationOnScreen(loc);
            Log.d("Browse", "y" + loc[1] + "x" + loc[0]);

            // The y passed on is the row's top on screen minus half its height, e.g. top 400 and
            // height 100 give 350.
            mListClickListener.browselistClicked(items[position], loc[1] - view.getHeight() / 2);
        }
    }

}
