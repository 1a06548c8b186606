/*
 * Reads the saved places and the saved routes into two lists when the screen is created, shows a
 * count and one text row per item, and keeps each list index-aligned with its rows. Clicking a
 * place opens a dialog with its stored texts and image file. Clicking a route fills one shared
 * steps list below with that route's points, using bus route info read from the local database
 * once at start.
 */
package tms.tw.governmentcase.taipeitranwell_eng.pocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.controller.PocketSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.PocketTravelSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.adapter.ResultListAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RouteGroup;

/**
 * The pocket: the places saved from the travel guide (PocketSharedPreference) and the routes
 * saved from the trip planner (PocketTravelSharedPreference). A place opens its saved texts and
 * image, a route lists its steps.
 */
public class PocketMainActivity extends Activity {
	/**
	 * Lets the anonymous listeners reach the activity without qualifying this.
	 */
	private Activity activity = this;
	private List<AttractionsVo> places;
	private List<RouteGroup> routes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pocket_main_page);
		// The places store is read first and the routes store second. The two stores are
		// independent, so either one can be empty while the other is not.
		places = new PocketSharedPreference().getFavorites(this);
		routes = new PocketTravelSharedPreference().getFavorites(this);
		// The route store returns null when nothing was ever saved. A null from either store
		// becomes an empty list, so the counts read 0 and the loops and click handlers still work.
		if (places == null) {
			places = new ArrayList<AttractionsVo>();
		}
		if (routes == null) {
			routes = new ArrayList<RouteGroup>();
		}

		// Rows are built in the same order as places, so a list position is also an index into
		// places.
		List<String> placeRows = new ArrayList<String>();
		for (AttractionsVo place : places) {
			placeRows.add(place.getStitle() + "\n" + place.getAddress());
		}
		((TextView) findViewById(R.id.pocketPlacesTitle)).setText(getString(R.string.pocket_places, places.size()));
		ListView placeList = (ListView) findViewById(R.id.pocketPlaceList);
		placeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, placeRows));
		placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPlace(places.get(position));
			}
		});

		List<String> routeRows = new ArrayList<String>();
		for (RouteGroup route : routes) {
			// Each route row fills R.string.pocket_route_row with its travel time, turn count and
			// cost, in that order.
			routeRows.add(getString(R.string.pocket_route_row, route.getTravelTime(), route.getTurnCount(), route.getCost()));
		}
		((TextView) findViewById(R.id.pocketRoutesTitle)).setText(getString(R.string.pocket_routes, routes.size()));
		ListView routeList = (ListView) findViewById(R.id.pocketRouteList);
		routeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, routeRows));

		// This one steps view serves every route. Each route click swaps in a new adapter instead
		// of adding another list.
		final RecyclerView routeSteps = (RecyclerView) findViewById(R.id.pocketRouteSteps);
		routeSteps.setLayoutManager(new LinearLayoutManager(this));
		// The bus numbers of a step open their live stops, looked up in Route.SQLite.
		final ArrayList<HashMap<Integer, Object>> routeInfoArray = new _GetSqlite(this).Get_AllRouteInfo();
		routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The route info read once above is shared by every adapter built here. The
				// position indexes routes because routeRows was built in the same order.
				routeSteps.setAdapter(new ResultListAdapter(activity, routes.get(position).getRoutePoints(), routeInfoArray, true));
				routeSteps.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showPlace(AttractionsVo place) {
		// Info_Travel_Detail saved the place's first image as files/data/poiImgDir/<imgName><fileType>.
		ImageView image = new ImageView(activity);
		// The file name is imgName followed directly by fileType, so fileType must carry its own
		// dot: 12 with .jpg gives …/poiImgDir/12.jpg. If the file is missing or cannot be decoded,
		// createFromPath gives null and the dialog shows no picture.
		image.setImageDrawable(Drawable.createFromPath(getExternalFilesDir("/data/poiImgDir") + "/" + place.getImgName() + place.getFileType()));
		// The detail template takes the address, introduction, opening hours and traffic text, in
		// that order.
		new AlertDialog.Builder(activity).setTitle(place.getStitle()).setView(image)
				.setMessage(getString(R.string.pocket_place_detail, place.getAddress(), place.getIntroduction(), place.getHours(), place.getTraffic()))
				.setPositiveButton(R.string.Close, null).show();
	}
}
