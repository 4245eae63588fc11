/*
 * Hosts every screen as a fragment in content_frame and swaps them with replace transactions
 * started from a left drawer, its Browse dialogs, the logo and the search box. The activity also
 * holds state for its fragments: screenname, id, recipeId and title pick the list to show and are
 * saved across re-creation, while recipe detail, shopping list and image list stay only in memory.
 * Drawer rows are matched by fixed positions, and the Browse row opens a dialog whose callbacks
 * are the drawer click listener's browselistClicked and listClicked. Back and Up go first to an
 * optional listener, then to the back stack, then to an exit dialog.
 */
package com.jalvarex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.adapter.NevigationMenuAdapter;
import com.jalvarex.fragments.AboutFragment;
import com.jalvarex.fragments.BrowseRecipesDialogFragment;
import com.jalvarex.fragments.ProductFragment;
import com.jalvarex.fragments.RecipesByDialogFragment;
import com.jalvarex.fragments.RecipesGridFragment;
import com.jalvarex.fragments.SearchFragment;
import com.jalvarex.fragments.ShoppingListFragment;
import com.jalvarex.fragments.WelcomeFragment;
import com.jalvarex.models.AdditionalIngredient;
import com.jalvarex.models.RecipeDetailData;

import java.util.List;

public class NavigationActivity extends ActionBarActivity implements View.OnClickListener{

    private static final String TAG = NavigationActivity.class.getSimpleName();
    /**
     * Positions of rows in the drawer list, which the adapter builds in order from the fragmentarr
     * string array, so these values must follow that array's order.
     */
    private static final int PRODUCT_POS = 2;
    private static final int SHOPPINGLIST_POS = 1;
    private static final int BROWSERECIPE_POS = 0;
    private static final int FAVOURUTE_POS = 3;
    private static final int ABOUT_POS = 4;
    private static final int VIDEOS_POS = 5;
    private LinearLayout llDrawer;
    private int mCurrentposition = 0;
    /**
     * These four strings are public shared state. They are set by the click handlers below and
     * kept across re-creation through onSaveInstanceState and onCreate.
     */
    public String screenname;
    public String id;
    public String recipeId;
    public String title;
    // Android drawer object
    private String[] mMenuTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    public DrawerItemClickListener drawerItemClickListener;
    public  RecipesByDialogFragment recipesByDialogFragment;
    private int pos;
    private RecipeDetailData recipeDetailData;
    private List<AdditionalIngredient> lstShopping;
    private List<String> lstImages;
    private TextView tvSearch;
    private View mCustomView;
    private ActionBar.LayoutParams mCustomViewLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments the system re-creates read these from the activity, as they did before.
        if (savedInstanceState != null) {
            screenname = savedInstanceState.getString("screenname");
            id = savedInstanceState.getString("id");
            recipeId = savedInstanceState.getString("recipeId");
            title = savedInstanceState.getString("title");
        }

        // When the screen_type string is "phone", the screen is held in portrait; any other value
        // leaves rotation free.
        if(getString(R.string.screen_type).equals("phone")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.act_navigation_main);

        // creating array for drawer menu titles
        mMenuTitles = getResources().getStringArray(R.array.fragmentarr);

        // accessing drawer filelayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        llDrawer = (LinearLayout) findViewById(R.id.left_drawer);

        // setting layout for drawer and adapter
        mDrawerList = (ListView) findViewById(R.id.left_drawer_list);

        tvSearch=(TextView)findViewById(R.id.act_navigation_main_et_search);
        tvSearch.setOnClickListener(this);
        // Locked closed, the drawer cannot be swiped open by the user, but calls from code such as
        // openDrawer still open it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerList.setAdapter(new NevigationMenuAdapter(mMenuTitles, NavigationActivity.this));

        // The same instance handles drawer row clicks and is also passed to the Browse dialogs as
        // their callback, so its dialogFragment field can be dismissed later.
        drawerItemClickListener = new DrawerItemClickListener();

        // item click listener
        mDrawerList.setOnItemClickListener(drawerItemClickListener);

        // using of ActionBarDrawerToggle is to listen the events of drawerlayout
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.color.white, R.string.drawer_open,
                R.string.drawer_close) {

            /**
             *  listener called when drawer closed
             */
            public void onDrawerClosed(View view) {

              Log.d("NavigationAct","Close drawer");
            }

            /**
             *  listener called when drawer opened
             */
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer hides the soft keyboard of whatever view has focus; with no
                // focused view there is nothing to hide.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }


            }

        };

        // calculating width of drawer
        int width = getResources().getDisplayMetrics().widthPixels/2;

        // resizing drawer width to half of the screen width
        ViewGroup.LayoutParams params = llDrawer.getLayoutParams();
        params.width = width;
        llDrawer.setLayoutParams(params);

        // toggling or set on drawer state as per actions
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // The header is inflated without a parent, so its size comes from the MATCH_PARENT params
        // passed to setCustomView, which fill the action bar.
        mCustomView = getLayoutInflater( ).inflate( R.layout.header, null );

        mCustomViewLayoutParams = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        ActionBar bar = getSupportActionBar( );
        bar.setDisplayShowCustomEnabled( true );
        bar.setDisplayShowTitleEnabled( false );
        bar.setLogo(R.drawable.logo);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setCustomView(mCustomView, mCustomViewLayoutParams);
        // display initial fragment
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // This runs on every create, restored or not, so the welcome screen always replaces any
        // fragment the system put back into content_frame.
        tx.replace(R.id.content_frame, WelcomeFragment.newInstance(false));
        tx.commit();
        // Run at once, so screens the system restored leave before they make their views.
        getSupportFragmentManager().executePendingTransactions();


    }

    /**
     * Returns to the welcome screen. Unlike most drawer rows it does not clear the back stack, so
     * older entries are still reached with Back.
     */
    public void onClickLogo(View view) {

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, WelcomeFragment.newInstance(false));
        tx.commit();
    }

    /**
     * Second-level choice: the name becomes screenname, and id and title are stored on the
     * activity before the recipe grid is shown.
     */
    public interface ListClickListener {
        void listClicked(String name, String id,String title);
    }

    /**
     * First-level choice from the Browse dialog: the chosen name and its row position.
     */
    public interface BrowseListClickListener {
        void browselistClicked(String name, int id);
    }

    /**
     * One object both handles drawer rows and receives both dialog callbacks, so the dialogs it
     * opens can be dismissed from listClicked and browselistClicked.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener, ListClickListener,BrowseListClickListener {


        /**
         * The Browse dialog last shown from here; it is null until the Browse row is clicked or
         * until it is looked up by tag after a restore.
         */
        BrowseRecipesDialogFragment dialogFragment;

        @Override
        public void onItemClick(AdapterView parent, final View view, final int position, long id) {

            // The row stays highlighted while the drawer is open and is cleared in the close
            // handler below.
            view.setSelected(true);
            // Set again on every click. The work below runs only when the drawer finishes closing,
            // using the position of the last clicked row; then the toggle listens again.
            mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
                @Override
                public void onDrawerClosed(View drawerView) {

                    super.onDrawerClosed(drawerView);
                    mDrawerLayout.setDrawerListener(mDrawerToggle);
                    view.setSelected(false);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }


                    // The close handler only replaces the screen for the Browse row, and only when
                    // the Browse choice was Most Popular or All Recipes (grid) or Products. The
                    // other rows already swapped their screen below. For example: Browse row, then
                    // "Products" in the dialog, sets screenname to "Products" and closes the
                    // drawer; onDrawerClosed then sees position 0 and shows ProductFragment. The
                    // isFinishing check keeps transactions from being committed while the activity
                    // is finishing.
                    if (!isFinishing()
                            && screenname != null) {
                        if ((position == BROWSERECIPE_POS) && (screenname.equals("Most Popular") || screenname.equals("All Recipes"))) {

                            Fragment recipesGridFragment = new RecipesGridFragment();
                            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                            // Popping with a null name and the INCLUSIVE flag clears the whole
                            // back stack. The new screen becomes the root, so Back from it leads
                            // to the exit dialog.
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            tx.replace(R.id.content_frame, recipesGridFragment);
                            tx.commit();
                        }
                        if ((position == BROWSERECIPE_POS) && (screenname.equals("Products"))) {

                            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment productFragment = new ProductFragment();
                            tx.replace(R.id.content_frame, productFragment);
                            tx.commit();


                        }
                    }

                }
            });
// position to fragment
            if (position == ABOUT_POS) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment aboutFragment = new AboutFragment();
                tx.replace(R.id.content_frame, aboutFragment);
                tx.commit();
            } else if (position == SHOPPINGLIST_POS) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                tx.replace(R.id.content_frame, ShoppingListFragment.newInstance());
                tx.commit();
            } else if (position == BROWSERECIPE_POS) {
                // rect[1] is the row's top on screen. The value passed is that top minus half the
                // row height; for example, a top of 400 and a height of 100 give 350.
                int[] rect = new int[2];
                 view.getLocationOnScreen(rect);

                dialogFragment = BrowseRecipesDialogFragment.newInstance(this,rect[1]-(view.getHeight()/2));
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
                dialogFragment.show(getSupportFragmentManager(), "BrowseDialog");
            } else if (position == FAVOURUTE_POS) {
                // Favorites has no dialog step, so screenname and title are set here before the
                // grid is created.
                screenname = "Favorites";
                title="Favorites";
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment recipeGridFragment = new RecipesGridFragment();
                tx.replace(R.id.content_frame, recipeGridFragment);
                tx.commit();
            } else if (position == PRODUCT_POS) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment productFragment = new ProductFragment();
                tx.replace(R.id.content_frame, productFragment);
                tx.commit();
            }else if (position == VIDEOS_POS) {
                // Videos reuses the welcome screen with true as its argument and, unlike the other
                // rows, keeps the back stack.
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, WelcomeFragment.newInstance(true));
                tx.commit();
            }
            // The Browse row leaves the drawer open behind its dialog. browselistClicked or
            // listClicked closes it later, and that close fires the one-shot listener set above.
            if (position != BROWSERECIPE_POS) {
                mDrawerLayout.closeDrawer(llDrawer);
            }
        }

        @Override
        public void listClicked(String name, String id,String title) {
            // The chosen list is stored on the activity before the grid is created. Closing the
            // drawer at the end fires the listener set for the Browse row, and since screenname is
            // now the chosen list's name, that listener replaces the screen again only if the name
            // is Most Popular, All Recipes or Products.
            screenname = name;
            NavigationActivity.this.title=title;
            NavigationActivity.this.id = id;
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if(dialogFragment!=null)
            {
                dialogFragment.dismiss();
            }
            if(recipesByDialogFragment!=null)
            {
                recipesByDialogFragment.dismiss();
            }
            Fragment recipeGridFragment = new RecipesGridFragment();
            tx.replace(R.id.content_frame, recipeGridFragment);
            tx.commit();
            mDrawerLayout.closeDrawer(llDrawer);

        }

        @Override
        public void browselistClicked(String name, int pos) {

            // Closing the drawer first starts the close handler set in onItemClick, and that
            // handler opens the grid or Products for the three direct choices. Any other name
            // opens the second-level dialog instead.
            mDrawerLayout.closeDrawer(llDrawer);
            screenname = name;
            NavigationActivity.this.pos = pos;
            Log.d("NAvigation","Name "+name);
            // A Browse dialog the system restored was not shown from here; it is found by its tag.
            if(dialogFragment==null)
            {
                dialogFragment = (BrowseRecipesDialogFragment) getSupportFragmentManager().findFragmentByTag("BrowseDialog");
            }
            if(screenname.equals("Products")||screenname.equals("Most Popular")||screenname.equals("All Recipes")) {
                if(screenname.equals("Products")||screenname.equals("Most Popular")||screenname.equals("All Recipes"))
                {
                    title=screenname;
                }
                if(dialogFragment!=null)
                {
                    dialogFragment.dismiss();
                }
                if(recipesByDialogFragment!=null)
                {
                    recipesByDialogFragment.dismiss();
                }
            }else{
                // dialogFragment was shown from the Browse row, or restored with it.
                dialogFragment.setLeft();
                // The Browse dialog is not dismissed here. The new dialog gets this listener and
                // the position, its choice arrives in listClicked, and listClicked dismisses both
                // dialogs.
                recipesByDialogFragment = RecipesByDialogFragment.newInstance(this,screenname,pos);
                recipesByDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
                recipesByDialogFragment.show(getSupportFragmentManager(), "RecipesByDialogFragment");
            }

        }
    }
    public void setRecipeDetailData(RecipeDetailData recipeDetailData) {
        this.recipeDetailData = recipeDetailData;
    }
    public RecipeDetailData getRecipeDetailData() {
        return recipeDetailData;
    }
    public void setShoppingList(List<AdditionalIngredient> lst)
        {
            this.lstShopping=lst;
        }
    public List<AdditionalIngredient> getShoppingList() {
        return lstShopping;
    }

    public List<String> getLstImages() {
        return lstImages;
    }

    public void setLstImages(List<String> lstImages) {
        this.lstImages = lstImages;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four strings are saved. pos, recipe detail, shopping list and image list are
        // null again after the activity is re-created.
        outState.putString("screenname", screenname);
        outState.putString("id", id);
        outState.putString("recipeId", recipeId);
        outState.putString("title", title);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * When this is set, it fully takes over both Back and every options item; set it back to null
     * to restore the default handling.
     */
    private OnBackPressedListener onBackPressedListener = null;

    public interface OnBackPressedListener {
        void doBack();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stackSize = fragmentManager.getBackStackEntryCount();

        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else if (stackSize > 0) {
            // Pops the top entry by its name. If that entry was added with no name, getName is
            // null and the call clears the whole back stack instead of one entry.
            String fragmentTag = fragmentManager.getBackStackEntryAt(stackSize - 1).getName();
            fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // The exit dialog is reached only when there is no listener and the back stack is
            // empty.
            createExitDialog().show();
        }

    }
    private AlertDialog createExitDialog() {
        AlertDialog.Builder alertDialogBuilderExit = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilderExit.setTitle(getResources().getString(R.string.app_name));

        // set dialog message
        alertDialogBuilderExit.setMessage(R.string.message_exit).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        dialog.cancel();
                        // Yes closes the dialog and finishes the activity; No only closes the
                        // dialog.
                        NavigationActivity.this.finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });

        // create alert dialog
        return alertDialogBuilderExit.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, not only Home, goes through the same Back rules. The drawer toggle is asked
        // only when there is no listener and the stack is empty, and in every other case the call
        // falls through to the superclass.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stackSize = fragmentManager.getBackStackEntryCount();

        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else if (stackSize > 0) {
            String fragmentTag = fragmentManager.getBackStackEntryAt(stackSize - 1).getName();
            fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openDrawer() {
        // This opens the drawer from code even though it is locked closed for gestures.
        mDrawerLayout.openDrawer(llDrawer);
    }

    public void setActionBarTitle(String title) {
        // Only stores the value. The action bar shows the custom header with its title hidden, so
        // nothing on screen changes here.
        this.title=title;
    }
    public String getActionBarTitle() {
        return title;
    }
    public String getScreenName()
    {
        return screenname;
    }
    public String getID()
    {
        return id;
    }
    public String getRecipeId()
    {
        return recipeId;
    }

    @Override
    public void onClick(View v) {

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(llDrawer);
        }
        screenname="Search";
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment searchFragment = new SearchFragment();
        tx.replace(R.id.content_frame, searchFragment);
        tx.commit();
    }
}
