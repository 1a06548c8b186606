/*
 * Stores favourite AttractionsVo objects as one Gson JSON array string under the fixed key
 * "POCKET_FAVORITES" in the same preferences file that MapPointsSharedPreference uses. Adding
 * reads the stored list, appends to it and rewrites the whole list. getFavorites returns null when
 * nothing is stored and otherwise a fresh mutable copy. checkWhetherExist scans that copy for an
 * item whose stitle equals the given key.
 */
package tms.tw.governmentcase.taipeitranwell_eng.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tms.tw.governmentcase.taipeitranwell_eng.pocket.AttractionsVo;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;

public class PocketSharedPreference {
	public static final String PREFS_NAME = "FTiT_ENG_test";
	public static final String PREFS_KEY = "POCKET_FAVORITES";
	private String TAG = getClass().getSimpleName();
	private Map<String, List<AttractionsVo>> myMap = new HashMap<String, List<AttractionsVo>>();

	public void addFavorite(Context context, AttractionsVo attraction) {
		List<AttractionsVo> favorites = getFavorites(context);
		// Null means nothing has been saved yet, so the first favourite starts a new list.
		if (favorites == null) {
			favorites = new ArrayList<AttractionsVo>();
		}
		
		favorites.add(attraction);
		saveFavorites(context, favorites);
	}
	
	public void removeFavorite(Context context, int index) {
		ArrayList<AttractionsVo> favorites = getFavorites(context);
		if (favorites != null) {
			favorites.remove(index);
		}
		saveFavorites(context, favorites);
	}
	
	public void saveFavorites(Context context, List<AttractionsVo> favorites) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Gson gson = new Gson();
		String jsonFavorites = gson.toJson(favorites);

		editor.putString(PREFS_KEY, jsonFavorites);
		editor.commit();
	}

	public ArrayList<AttractionsVo> getFavorites(Context context) {
		List<AttractionsVo> favorites = null;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Without the key, favorites stays null and the caller gets null, not an empty list.
		if (settings.contains(PREFS_KEY)) {
			String jsonFavorites = settings.getString(PREFS_KEY, null);
			Gson gson = new Gson();
			AttractionsVo[] favoriteItems = gson.fromJson(jsonFavorites, AttractionsVo[].class);

			// The copy into an ArrayList is needed because Arrays.asList is fixed-size and
			// removeFavorite calls remove on the result.
			List<AttractionsVo> list = Arrays.asList(favoriteItems);
			favorites = new ArrayList<AttractionsVo>(list);
		}

		return (ArrayList<AttractionsVo>) favorites;
	}
	
	public boolean checkWhetherExist(Context context, String key) {
		LogK.d(TAG, "checkWhetherExist| check key:"+key);

		boolean check = false;

		ArrayList<AttractionsVo> favorites = getFavorites(context);
		if(favorites != null ){
			// Stops at the first exact match; with stored titles A and B and key "B", the loop
			// checks two items and returns true.
			for (AttractionsVo attactionObj : favorites) {
				if(attactionObj.getStitle().equals(key) == true){
					check = true;
					break;
				}
			}
		}

		LogK.w(TAG, "check whether exist? "+check);
		return check;
	}

}
