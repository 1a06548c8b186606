/*
 * Drives the calendar entry screen under Robolectric. A stub CalendarContract provider is
 * registered and the screen is started with trip extras. Its date and time pickers are then opened
 * and confirmed through the two helpers, and the save button is tapped. The first test reads the
 * inserted event and reminder rows back. The second swaps in a provider whose insert fails and
 * checks that the screen reports an error and stays open.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.cal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calendarstub.CalendarProvider;
import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.R;

@RunWith(RobolectricTestRunner.class)
public class CalActivityTest {

	/**
	 * Taps a date or time button. The device's showDialog asks onCreateDialog(id, args), where this
	 * screen makes its pickers; Robolectric's asks only onCreateDialog(id), so the host's part is
	 * played here with the id the tap asked for.
	 */
	static Dialog open(CalActivity cal, int button) {
		cal.findViewById(button).performClick();
		// Null args are passed, and the picker comes from the screen's own onCreateDialog for the
		// id the click recorded; it must be shown here so that ShadowDialog.getLatestDialog in
		// ok() finds it.
		Dialog picker = cal.onCreateDialog(shadowOf(cal).getLastShownDialogId(), null);
		picker.show();
		return picker;
	}

	/** Taps the open picker's OK button. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Callers read the updated button text right after this returns, so AppHost.settle(0) runs
		// first.
		AppHost.settle(0);
	}

	@Test
	public void saveInsertsTheTripWithItsDateTimeNoteAndReminder() {
		// Registers the stub under the calendar authority, so the screen's inserts and the queries
		// below both reach CalendarProvider.
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		// the extras the itinerary's end row hands on
		Intent intent = new Intent(AppHost.app(), CalActivity.class).putExtra("title", "Trip Planner")
				.putExtra("addr", "No. 1, Shifu Rd.").putExtra("note", "Begin\n |  307\n");
		CalActivity cal = AppHost.start(CalActivity.class, intent);
		assertTrue(AppHost.texts(cal).contains("No. 1, Shifu Rd."));

		Button date = (Button) cal.findViewById(R.id.cal_start_datepickerbutton);
		((DatePickerDialog) open(cal, R.id.cal_start_datepickerbutton)).updateDate(2030, 0, 15);
		// Months are zero-based in updateDate, so month 0 reads back as 1 in the label: 2030, 0,
		// 15 shows "2030/1/15".
		ok();
		assertEquals("2030/1/15", date.getText().toString());
		((DatePickerDialog) open(cal, R.id.cal_end_datepickerbutton)).updateDate(2030, 0, 15);
		ok();
		Button time = (Button) cal.findViewById(R.id.cal_start_timepickerbutton);
		((TimePickerDialog) open(cal, R.id.cal_start_timepickerbutton)).updateTime(9, 5);
		ok();
		// The label does not zero-pad: hour 9 and minute 5 show as "9 : 5".
		assertEquals("9 : 5", time.getText().toString());
		((TimePickerDialog) open(cal, R.id.cal_end_timepickerbutton)).updateTime(10, 0);
		// End is 10:00 on the same day, so the event should last 10:00 minus 9:05, which is 55
		// minutes, as checked below.
		ok();
		((Spinner) cal.findViewById(R.id.cal_spinner)).setSelection(3);
		((EditText) cal.findViewById(R.id.cal_description)).append("Meet at the gate");
		// Spinner position 3 and the appended text are what the 15-minute alert and the
		// description's tail below are checked against.
		AppHost.settle(100);
		cal.findViewById(R.id.cal_submit).performClick();

		assertEquals("Added to your calendar.", ShadowToast.getTextOfLatestToast());
		assertTrue(cal.isFinishing());
		Cursor event = cal.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] { "_id", "title",
				"eventLocation", "description", "dtstart", "dtend", "eventTimezone" }, null, null, null);
		assertTrue(event.moveToFirst());
		assertEquals("Trip Planner", event.getString(1));
		assertEquals("No. 1, Shifu Rd.", event.getString(2));
		// The description is the note extra followed directly by the text appended to the field.
		assertEquals("Begin\n |  307\nMeet at the gate", event.getString(3));
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2030, 0, 15, 9, 5);
		// Both sides are divided by 60000 so only whole minutes are compared, and seconds and
		// milliseconds take no part.
		assertEquals(start.getTimeInMillis() / 60000, event.getLong(4) / 60000);
		assertEquals(start.getTimeInMillis() / 60000 + 55, event.getLong(5) / 60000);
		assertEquals(TimeZone.getDefault().getID(), event.getString(6));
		Cursor reminder = cal.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
				new String[] { "event_id", "method", "minutes" }, null, null, null);
		assertTrue(reminder.moveToFirst());
		// The reminder's event_id must match the _id of the inserted event row.
		assertEquals(event.getLong(0), reminder.getLong(0));
		assertEquals(CalendarContract.Reminders.METHOD_ALERT, reminder.getInt(1));
		assertEquals(15, reminder.getInt(2));
	}

	/** A device's calendar provider that refuses the event: the device has no calendar with id 1. */
	public static class NoCalendar extends CalendarProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert yields null, for the event URI and any other.
			return null;
		}
	}

	@Test
	public void aRefusedEventShowsAnErrorWithOrWithoutAReminder() {
		Robolectric.setupContentProvider(NoCalendar.class, CalendarContract.AUTHORITY);
		Intent intent = new Intent(AppHost.app(), CalActivity.class).putExtra("title", "Trip Planner")
				.putExtra("addr", "No. 1, Shifu Rd.").putExtra("note", "");
		// Positions 0 and 3 of the reminder spinner; each pass starts a fresh screen with the same
		// intent and expects the same error.
		for (int reminder : new int[] { 0, 3 }) {
			CalActivity cal = AppHost.start(CalActivity.class, intent);
			((Spinner) cal.findViewById(R.id.cal_spinner)).setSelection(reminder);
			AppHost.settle(100);
			cal.findViewById(R.id.cal_submit).performClick();
			assertEquals(cal.getString(R.string.system_error), ShadowToast.getTextOfLatestToast());
			assertFalse(cal.isFinishing());
		}
	}
}
