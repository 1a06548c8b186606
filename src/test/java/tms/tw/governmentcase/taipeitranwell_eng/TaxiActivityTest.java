/*
 * Tests that the taxi screen's list rows open the fare, hotline and travel pages, and that each
 * trip row under travel opens Taxi_Trip with its own title and text. tap clicks a row and returns
 * the screen that the click started.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Service_Hotline;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Taxi_Fare_Rate;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Taxi_Travel;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Taxi_Trip;

@RunWith(RobolectricTestRunner.class)
public class TaxiActivityTest {

	/** Taps row pos of the activity's list and starts the screen the app opens. */
	static Activity tap(Activity activity, int pos) {
		ListView list = (ListView) activity.findViewById(R.id.mList);
		// The click passes the row view, its position and the adapter's id for that position. The
		// list must already be laid out for getChildAt to find the row.
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		return AppHost.follow(1000);
	}

	@Test
	public void taxiTravelLeadsToEachTrip() {
		Activity taxi = AppHost.start(TaxiActivity.class);
		assertTrue(AppHost.texts(taxi).containsAll(Arrays.asList("Taxi Fare", "Service Hotline", "Taxi Travel")));
		Activity travel = tap(taxi, 2);
		assertTrue(travel instanceof Taxi_Travel);
		String[] names = { "Culture Trip", "Scenic Trip", "Recreational trip" };
		int[] texts = { R.string.taxi_trip_culture, R.string.taxi_trip_scenic, R.string.taxi_trip_recreational };
		// names and texts follow the travel list's row order, so index i of each array must
		// describe row i.
		for (int i = 0; i < names.length; i++) {
			Activity trip = tap(travel, i);
			assertTrue(trip instanceof Taxi_Trip);
			assertEquals(names[i], ((TextView) trip.findViewById(R.id.screenTitle)).getText().toString());
			assertEquals(trip.getString(texts[i]), ((TextView) trip.findViewById(R.id.taxiTripText)).getText().toString());
		}
	}

	@Test
	public void fareAndHotlineRowsOpenTheirPages() {
		Activity taxi = AppHost.start(TaxiActivity.class);
		Activity fare = tap(taxi, 0);
		assertTrue(fare instanceof Taxi_Fare_Rate);
		// Each page's first visible text is the one checked.
		assertTrue(AppHost.texts(fare).get(0).startsWith("Taipei taxi fares"));
		Activity hotline = tap(taxi, 1);
		assertTrue(hotline instanceof Service_Hotline);
		assertTrue(AppHost.texts(hotline).get(0).startsWith("Taxi service hotlines"));
	}
}
