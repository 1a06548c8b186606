package tms.tw.governmentcase.taipeitranwell_eng.view.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

/**
 * The place of Info_Travel_Detail on a map. Gets "detailData" (a TravelResult); its button sets
 * the place as the destination: RESULT_OK with the same "detailData", which the callers hand back.
 */
public class Info_Travel_Detail_Map extends FragmentActivity {
	private TravelResult travelVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_detail_map_page);
		// Requires "detailData". Its latitude and longitude arrive as text and are parsed below.
		travelVo = (TravelResult) getIntent().getExtras().getSerializable("detailData");
		((TextView) findViewById(R.id.screenTitle)).setText(travelVo.getStitle());

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Double.valueOf throws NumberFormatException on empty or non-numeric text, and
		// NullPointerException on null.
		LatLng latLng = new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude()));
		Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(travelVo.getStitle()).snippet(travelVo.getAddress()));
		// Zoom 16 is street level, close enough to show the surrounding block.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		// TravelActivity marks the exchange locations to open with their window shown.
		if ("showWindowInfo".equals(travelVo.getIsShow())) {
			marker.showInfoWindow();
		}

		findViewById(R.id.setDestinationBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The same object goes back, so the caller gets every field it sent, not only the
				// place.
				intent.putExtra("detailData", travelVo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
