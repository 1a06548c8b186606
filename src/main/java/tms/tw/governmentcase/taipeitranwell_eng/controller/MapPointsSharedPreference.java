/*
 * Keeps a list of MapPointObj as one Gson JSON array string in the "FTiT_ENG_test" preferences
 * file, under a key passed to the constructor, so each type string has its own list. Add and
 * remove read the whole list, change it in memory and write all of it back. The file name is the
 * same one PocketSharedPreference uses, so a type equal to "POCKET_FAVORITES" would share that
 * key.
 */
package tms.tw.governmentcase.taipeitranwell_eng.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;
import tms.tw.governmentcase.taipeitranwell_eng.vo.google.MapPointObj;

public class MapPointsSharedPreference {
	public static final String PREFS_NAME = "FTiT_ENG_test";
	public String PREFS_KEY;
	private String TAG = getClass().getSimpleName();
	
	public MapPointsSharedPreference(String type) {
		PREFS_KEY = type;
	}
	
	public void addMapPoint(Context context, MapPointObj point) {
		List<MapPointObj> list = getMapPointsList(context);
		// Null means no list is stored under this key yet, so the first add starts from an empty
		// list.
		if (list == null) {
			list = new ArrayList<MapPointObj>();
		}
		
		list.add(point);
		saveMapPointsList(context, list);
	}
	
	/**
	 * An index outside the list throws; when nothing is stored yet, nothing is saved.
	 */
	public void removeMapPoint(Context context, int index) {
		ArrayList<MapPointObj> list = getMapPointsList(context);
		if (list != null) {
			list.remove(index);
			saveMapPointsList(context, list);
		}
	}
	
	public void cleanMapPoints(Context context) {
		LogK.d(TAG, "cleanMapPoints : "+PREFS_KEY);
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removing the key, rather than saving an empty array, makes getMapPointsList return null
		// afterwards.
		editor.remove(PREFS_KEY);
		editor.commit();
	}
	
	public void saveMapPointsList(Context context, List<MapPointObj> list) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		Gson gson = new Gson();
		String jsonFavorites = gson.toJson(list);
		
		editor.putString(PREFS_KEY, jsonFavorites);
		// commit writes synchronously and blocks the caller until the write is done.
		editor.commit();
	}
	
	public ArrayList<MapPointObj> getMapPointsList(Context context) {
		List<MapPointObj> list = null;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(PREFS_KEY)) {
			String jsonFavorites = settings.getString(PREFS_KEY, null);
			Gson gson = new Gson();
			MapPointObj[] favoriteItems = gson.fromJson(jsonFavorites, MapPointObj[].class);
			
			// Arrays.asList returns a fixed-size list; copying it into an ArrayList lets add and
			// remove change the result.
			List<MapPointObj> li = Arrays.asList(favoriteItems);
			list = new ArrayList<MapPointObj>(li);
		}
		
		return (ArrayList<MapPointObj>) list;
	}
}
