package tms.tw.governmentcase.taipeitranwell_eng.travelPlan;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RouteGroup;

/**
 * Keeps the routes saved from the trip planner as one JSON array under POCKET_TRAVEL_FAVORITES,
 * beside the saved places of PocketSharedPreference.
 */
public class PocketTravelSharedPreference {
	public static final String PREFS_NAME = "FTiT_ENG_test";
	public static final String PREFS_KEY = "POCKET_TRAVEL_FAVORITES";

	/**
	 * The whole stored array is replaced by the given list, so callers pass the complete list, not
	 * only additions.
	 */
	public void saveFavorites(Context context, List<RouteGroup> favorites) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(PREFS_KEY, new Gson().toJson(favorites)).commit();
	}

	/**
	 * Returns null if nothing is stored; otherwise a list that can grow.
	 */
	public ArrayList<RouteGroup> getFavorites(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!settings.contains(PREFS_KEY)) {
			return null;
		}
		RouteGroup[] favoriteItems = new Gson().fromJson(settings.getString(PREFS_KEY, null), RouteGroup[].class);
		// Arrays.asList alone is fixed-size and would throw on add or remove. Wrapping it in a new
		// ArrayList allows both.
		return new ArrayList<RouteGroup>(Arrays.asList(favoriteItems));
	}
}
