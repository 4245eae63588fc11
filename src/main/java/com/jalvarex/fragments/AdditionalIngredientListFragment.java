/*
 * Shows the list returned by the host NavigationActivity's getShoppingList through a
 * ShoppingListAdapter. The add button merges the entries the adapter reports as checked into a
 * Gson-encoded list, saved in the file named by the file_shoplistjson string resource, and then
 * leaves the screen. Saving reads the file if it exists, appends the checked entries, drops
 * duplicates and writes the whole list back. Cancel and the action bar home item both go back
 * without saving.
 */
package com.jalvarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.adapter.ShoppingListAdapter;
import com.jalvarex.common.Util;
import com.jalvarex.models.AdditionalIngredient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This fragment class is for showing Additional Ingredient List. 
 */
public class AdditionalIngredientListFragment extends Fragment implements OnClickListener {

    private static final String TAG = RecipesListFragment.class.getSimpleName();
    private View view;
    private Button btCancel, btAddToList;
    public ListView list;
    /**
     * The list shown by the adapter, taken from the activity in onCreateView.
     */
    List<AdditionalIngredient> lst;
    private ShoppingListAdapter shoppingListAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_additionalingredient_list, container, false);

        list = (ListView) view.findViewById(R.id.frg_additionalingredient_list_lv_main);
        btCancel = (Button) view.findViewById(R.id.frg_additionalingredient_list_bt_cancel);
        btAddToList = (Button) view.findViewById(R.id.frg_additionalingredient_list_bt_addtolist);

        btCancel.setOnClickListener(this);
        btAddToList.setOnClickListener(this);

        ((NavigationActivity) getActivity()).setTitle(null);

        // The host must be a NavigationActivity, or each of these casts throws ClassCastException.
        lst = ((NavigationActivity) getActivity()).getShoppingList();
        ((NavigationActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.back);
        shoppingListAdapter = new ShoppingListAdapter(lst, getActivity());
        list.setAdapter(shoppingListAdapter);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        // android.R.id.home is the action bar's home item; returning true marks the selection as
        // handled, and any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "OnOptionitem");
            getActivity().onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.frg_additionalingredient_list_bt_cancel:
            getActivity().onBackPressed();
            break;

        case R.id.frg_additionalingredient_list_bt_addtolist:
            List<AdditionalIngredient> checkedList = shoppingListAdapter.getCheckedList();
            // With nothing checked, only a message is shown: the file is not touched and the
            // screen stays open.
            if (checkedList.size() > 0) {
                // This local list shadows the field and starts empty, so when no file exists yet
                // the saved list is just the checked entries.
                List<AdditionalIngredient> lst = new ArrayList<AdditionalIngredient>();

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AdditionalIngredient objects instead of generic maps.
                Type t = new TypeToken<List<AdditionalIngredient>>() {
                }.getType();
                if (Util.isFileExist(getActivity(), getString(R.string.file_shoplistjson))) {
                    String jsonString = Util.readFileAsString(getActivity(), getString(R.string.file_shoplistjson));
                    lst = gson.fromJson(jsonString, t);

                }

                lst.addAll(checkedList);
                // The LinkedHashSet drops duplicates by AdditionalIngredient's equals and hashCode
                // and keeps first-seen order. For example, file [A, B] plus checked [B, C] gives
                // [A, B, B, C], which becomes [A, B, C].
                Set<AdditionalIngredient> hs = new LinkedHashSet<AdditionalIngredient>(lst);
                lst.clear();
                lst.addAll(hs);

                String json = gson.toJson(lst);
                Util.writeStringAsFile(getActivity(), json, getString(R.string.file_shoplistjson));
                Toast.makeText(getActivity(), R.string.msg_items_added, Toast.LENGTH_LONG).show();
                // Leaves the screen only after the file has been written.
                getActivity().onBackPressed();

            } else {
                Toast.makeText(getActivity(), R.string.msg_items_notselected, Toast.LENGTH_LONG).show();
            }
            break;

        default:
            break;
        }

    }
}
