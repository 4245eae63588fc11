/*
 * Reads the saved shopping list on a background thread and hands it to a listener on the UI
 * thread. doInBackground parses the stored JSON into a list of AdditionalIngredient. onPostExecute
 * passes the result on, which may be null.
 */
package com.jalvarex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvarex.R;
import com.jalvarex.common.Util;
import com.jalvarex.models.AdditionalIngredient;

import java.lang.reflect.Type;
import java.util.List;

public class ShoppingListTask extends AsyncTask<Void, Void, List<AdditionalIngredient>> {
	private Context mContext;
	private ShoppingListener mShoppingListener;

	public ShoppingListTask(ShoppingListener shoppingListener, Context context) {
		this.mContext=context;
		this.mShoppingListener= shoppingListener;
	}

	@Override
	protected List<AdditionalIngredient> doInBackground(Void... params) {
	
			// Remains null when the file is missing, its content is null, or the JSON is invalid.
			List<AdditionalIngredient> lstIngredient = null;
			try{
				// Unlike the other tasks, no .json suffix is appended to the resource string.
				String outFileName=mContext.getString(R.string.file_shoplistjson);
				if(Util.isFileExist(mContext, outFileName)){
					
					String jsonRecipeList=Util.readFileAsString(mContext, outFileName);
					// A TypeToken is needed because a plain List class would lose the element type
					// and Gson could not build AdditionalIngredient items.
					Type t = new TypeToken<List<AdditionalIngredient>>() {
				    }.getType();
				    if(jsonRecipeList!=null){
						Gson gson = new Gson();
						lstIngredient=  gson.fromJson(jsonRecipeList, t);
				    }
				}
			}catch(JsonSyntaxException jse){
				jse.printStackTrace();
			}
			
		return lstIngredient;
	}

	@Override
	protected void onPostExecute(List<AdditionalIngredient> result) {
		// Called on the UI thread; the listener must handle a null list.
		mShoppingListener.setShoppingInfo(result);
	}

	public interface ShoppingListener {
		void setShoppingInfo(List<AdditionalIngredient> result);

	}
}
