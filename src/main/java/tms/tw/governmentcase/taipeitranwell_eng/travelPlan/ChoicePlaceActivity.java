/*
 * Lets the user choose one trip end in one of three ways: their current position, a long press on
 * a map, or a keyword search. Searches run on a worker thread. The matching landmarks are handed
 * back to the UI thread, which replaces both the result list and its adapter together. Every
 * choice goes through returnPlace, which sets RESULT_OK with the point and its kind and finishes
 * the screen.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.LandMarkVO;

/**
 * Picks the start or the end of NewMapActivity's trip (extra isFromStartInput). Returns RESULT_OK
 * with position "pos1" (the user's location), "pos3" (a point long-pressed on the map) or
 * "other" (a place found by the KeyWord service, named in addressName), lat, lng, and the flag
 * back under the same name.
 */
public class ChoicePlaceActivity extends FragmentActivity {
	/**
	 * The keyword is URL-encoded as UTF-8 before it fills the slot, so "Taipei 101" is sent as
	 * Taipei+101.
	 */
	private static final String KEYWORD_URL = "https://itsapi.taipei.gov.tw/ftit/api/KeyWord?parameterString=%s";

	private Activity activity = this;
	/**
	 * Read once in onCreate and sent back unchanged, so the caller can tell whether the answer is
	 * the start or the end.
	 */
	private boolean isFromStartInput;
	private EditText placeInput;
	private ListView placeList;
	/**
	 * List positions index this list, so it must always match the adapter on screen; showPlaces
	 * replaces both together.
	 */
	private List<LandMarkVO> landMarkList = new ArrayList<LandMarkVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_place_page);
		isFromStartInput = getIntent().getExtras().getBoolean("isFromStartInput");
		((TextView) findViewById(R.id.screenTitle)).setText(isFromStartInput ? R.string.choice_place_start : R.string.choice_place_end);
		placeInput = (EditText) findViewById(R.id.placeInput);
		placeList = (ListView) findViewById(R.id.placeList);

		findViewById(R.id.myLocationBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever GoogleMapUtil's static latitude and longitude hold at the moment
				// of the click.
				returnPlace("pos1", GoogleMapUtil.latitude, GoogleMapUtil.longitude, null);
			}
		});
		findViewById(R.id.placeSearchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPlace(placeInput.getText().toString().trim());
			}
		});
		placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LandMarkVO place = landMarkList.get(position);
				// getY goes back as lat and getX as lng. LOCATION is both the row text and the
				// returned addressName.
				returnPlace("other", place.getY(), place.getX(), place.getLOCATION());
			}
		});

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The map opens at zoom 15 on the same static position the my-location button returns.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude), 15));
		map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
				returnPlace("pos3", point.latitude, point.longitude, null);
			}
		});
	}

	/**
	 * The request runs off the main thread, and only the result is posted back to it. On an
	 * IOException the list stays null, which showPlaces turns into an empty list and a toast.
	 */
	private void searchPlace(final String keyWord) {
		new Thread() {
			public void run() {
				List<LandMarkVO> list = null;
				try {
					String jsonString = JsonParserUtil.getJsonStringByTrustCert(activity,
							String.format(KEYWORD_URL, URLEncoder.encode(keyWord, "UTF-8")));
					list = JsonParserUtil.getListofGson(jsonString, new TypeToken<List<LandMarkVO>>() {}.getType());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The anonymous Runnable can only capture a final local, and list is reassigned
				// above, so it gets this final copy.
				final List<LandMarkVO> result = list;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPlaces(result);
					}
				});
			}
		}.start();
	}

	private void showPlaces(List<LandMarkVO> result) {
		// Replacing landMarkList before setting the new adapter keeps click positions matching the
		// shown names.
		landMarkList = result != null ? result : new ArrayList<LandMarkVO>();
		// The adapter is still reset when nothing is found, so results from an earlier search are
		// cleared.
		if (landMarkList.isEmpty()) {
			ToastUtil.showShortToast(activity, getString(R.string.choice_place_none));
		}
		List<String> names = new ArrayList<String>();
		for (LandMarkVO place : landMarkList) {
			names.add(place.getLOCATION());
		}
		placeList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * The "other" path passes a landmark name as addressName; the pos1 and pos3 paths pass null.
	 * finish() hands the intent to the caller's onActivityResult.
	 */
	private void returnPlace(String position, double lat, double lng, String addressName) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("addressName", addressName);
		intent.putExtra("isFromStartInput", isFromStartInput);
		setResult(RESULT_OK, intent);
		finish();
	}
}
