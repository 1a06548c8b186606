/*
 * Lets the user turn a titled place into an Android calendar event with an optional alert.
 * onCreate reads title, addr and note from the intent extras and looks up the views first, because
 * every later step uses them. It then fills the spinner, sets start and end to the current moment
 * and wires the buttons. The date and time buttons open picker dialogs through showDialog and
 * onCreateDialog; each picker's listener stores its values in the s or e fields and refreshes its
 * button label. The submit view calls addToCal, which writes those fields, the note text and the
 * spinner's reminder minutes to the calendar provider.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.cal;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;

public class CalActivity extends BaseActivity {

    private TextView calName;
    private TextView calAddr;
    private Button startDatepickerbutton;
    private Button endDatepickerbutton;
    private Button startTimepickerbutton;
    private Button endTimepickerbutton;
    private Spinner calSpinner;
    private EditText calDescription;
    private TextView submitAddToCal;

    // 年月日
    private int mYear;
    /**
     * The m fields hold the moment when showData ran and only seed the start and end fields.
     */
    private int mMonth;
    private int mDay;
    /**
     * Start date; the month is zero-based as in Calendar, so March is 2.
     */
    private int sYear;
    private int sMonth;
    private int sDay;
    /**
     * End date, with the same zero-based month.
     */
    private int eYear;
    private int eMonth;
    private int eDay;
    // 時間
    private int mHour;
    private int mMin;
    /**
     * Start and end times in 24-hour form, as the pickers return them.
     */
    private int sHour;
    private int sMin;
    private int eHour;
    private int eMin;

    private String calTitleString;
    private String calAddrString;
    private String calNotesString;

    private String[] calTimeArray;

    private Calendar c;

    /**
     * Ids passed to showDialog and switched on in onCreateDialog; each must be distinct.
     */
    private final int DATE_START_DIALOG_ID = 0;
    private final int DATE_END_DIALOG_ID = 1;
    private final int TIME_START_DIALOG_ID = 2;
    private final int TIME_END_DIALOG_ID = 3;

    /**
     * Reminder lead in minutes; -1 means no reminder and is also the value until an item is
     * selected.
     */
    private int selectTimeValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_detail_data);
        // 取得Bundle
        Bundle getBundle = getIntent().getExtras();
        // The intent must carry extras; title, addr and note may each be absent and then read as
        // null.
        calTitleString = getBundle.getString("title");
        calAddrString = getBundle.getString("addr");
        calNotesString = getBundle.getString("note");

        // Views are looked up before the other setup calls because each of those calls uses them.
        initFindViewById();
        setSpinner();
        showData(); // 將Bundle的資料秀出來
        setOnClickListener(); // 設定Listener
        // The note fills the description box, which the user can edit before saving.
        calDescription.setText(calNotesString);
    }

    /**
     * spinner setting
     */
    private void setSpinner() {
        // 取出提醒時間陣列
        calTimeArray = getResources().getStringArray(R.array.timeOfCal);
        // Items come from the timeOfCal array, whose order must match the positions in the switch
        // below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, calTimeArray);
        // 設定下拉是的list樣式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calSpinner.setAdapter(adapter);
        calSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 means no reminder, and positions 1 to 8 give the lead in minutes, up
                // to 1440 (one day) and 2880 (two days); a position past 8 keeps the previous
                // value.
                switch (arg2) {
                    case 0:
                        selectTimeValue = -1;
                        break;
                    case 1:
                        selectTimeValue = 0;
                        break;
                    case 2:
                        selectTimeValue = 5;
                        break;
                    case 3:
                        selectTimeValue = 15;
                        break;
                    case 4:
                        selectTimeValue = 30;
                        break;
                    case 5:
                        selectTimeValue = 60;
                        break;
                    case 6:
                        selectTimeValue = 120;
                        break;
                    case 7:
                        selectTimeValue = 1440;
                        break;
                    case 8:
                        selectTimeValue = 2880;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @SuppressLint("NewApi")
    private void addToCal() {
        // 行事曆 API Level14(含) 以上才支援
        if (CommonUtil.getApiLevel() >= 14) {
            try {
                Uri eventURI = CalendarContract.Events.CONTENT_URI;
                // 設定cal event內容
                ContentValues values = new ContentValues();
                // 設起始日期時間
                c.set(sYear, sMonth, sDay, sHour, sMin);
                // Read before c is reset for the end time, since both times use the same Calendar.
                long startDate = c.getTimeInMillis();
                values.put(CalendarContract.Events.DTSTART, startDate);
                // 設終點於日期時間
                c.set(eYear, eMonth, eDay, eHour, eMin);
                long endDate = c.getTimeInMillis();
                values.put(CalendarContract.Events.DTEND, endDate);
                // 設定title
                values.put(CalendarContract.Events.TITLE, calTitleString);
                // 設定備註
                values.put(CalendarContract.Events.DESCRIPTION,
                        calDescription.getText()
                                .toString()
                                .trim());
                // 區域
                values.put(CalendarContract.Events.EVENT_LOCATION, calAddrString);
                // Events always go to the calendar with id 1; for an insert the provider requires
                // a calendar id, DTSTART and EVENT_TIMEZONE, plus DTEND here.
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
                ContentResolver cResolver = activity.getContentResolver();
                Uri calUri = cResolver.insert(eventURI, values);
                // A refused insert (no calendar with id 1) returns null: nothing was added.
                if (calUri == null) {
                    Toast.makeText(CalActivity.this,
                            getResources().getString(R.string.system_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // 如果提醒時間不等於-1 表示有要添加提醒
                if (selectTimeValue != -1) {
                    Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
                    // The new event id is the last segment of the returned URI.
                    long eventID = Long.parseLong(calUri.getLastPathSegment());
                    ContentValues reminders = new ContentValues();
                    reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    reminders.put(CalendarContract.Reminders.METHOD,
                            CalendarContract.Reminders.METHOD_ALERT);
                    // The provider counts MINUTES before DTSTART, so 15 gives an alert a quarter
                    // hour early and 0 gives one at the start.
                    reminders.put(CalendarContract.Reminders.MINUTES, selectTimeValue);
                    // 鬧鐘時間
                    cResolver.insert(reminderUri, reminders);
                }

                Toast.makeText(CalActivity.this,
                        getResources().getString(R.string.cal_add_ok), Toast.LENGTH_SHORT)
                        .show();
                // Closes the screen only after a successful add; the error paths leave it open so
                // the user can try again.
                finish();
            } catch (NoClassDefFoundError e) {
                Toast.makeText(CalActivity.this,
                        getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(CalActivity.this,
                    getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void setOnClickListener() {
        // showDialog builds each dialog once through onCreateDialog and shows the same instance on
        // later clicks.
        startDatepickerbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_START_DIALOG_ID);
            }
        });

        endDatepickerbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_END_DIALOG_ID);
            }
        });

        startTimepickerbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(TIME_START_DIALOG_ID);
            }
        });

        endTimepickerbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(TIME_END_DIALOG_ID);
            }
        });
    }

    private DatePickerDialog.OnDateSetListener dateSetStartListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(
                DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // Only the start fields change; the end date is set separately.
            sYear = year;
            sMonth = monthOfYear;
            sDay = dayOfMonth;
            showStartDate();
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetEndListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(
                DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            eYear = year;
            eMonth = monthOfYear;
            eDay = dayOfMonth;
            showEndDate();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetStartListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(
                TimePicker view, int hourOfDay, int minute) {
            // The pickers open in 24-hour mode, so hourOfDay runs from 0 to 23.
            sHour = hourOfDay;
            sMin = minute;
            showStartTime();
        };
    };

    private TimePickerDialog.OnTimeSetListener timeSetEndListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(
                TimePicker view, int hourOfDay, int minute) {
            eHour = hourOfDay;
            eMin = minute;
            showEndTime();
        };
    };

    private void showStartDate() {
        // Shows year/month/day with the zero-based month plus one, so a stored 2 shows as 3.
        startDatepickerbutton.setText(new StringBuilder().append(sYear)
                .append("/")
                .append(sMonth + 1)
                .append("/")
                .append(sDay));
    }

    private void showEndDate() {
        endDatepickerbutton.setText(new StringBuilder().append(eYear)
                .append("/")
                .append(eMonth + 1)
                .append("/")
                .append(eDay));
    }

    private void showStartTime() {
        // Minutes are not zero-padded, so 9:05 shows as 9 : 5.
        startTimepickerbutton.setText(new StringBuilder().append(sHour)
                .append(" : ")
                .append(sMin));
    }

    private void showEndTime() {
        endTimepickerbutton.setText(new StringBuilder().append(eHour)
                .append(" : ")
                .append(eMin));
    }

    private void showData() {
        // 設定title
        calName.setText(calTitleString);
        // 設定Address
        calAddr.setText(calAddrString);
        // 取得現在時間
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMin = c.get(Calendar.MINUTE);
        // Start and end both begin at the current time, so an unchanged form gives a zero-length
        // event.
        sYear = eYear = mYear;
        sMonth = eMonth = mMonth;
        sDay = eDay = mDay;
        sHour = eHour = mHour;
        sMin = eMin = mMin;
        showStartDate();
        showEndDate();
        showStartTime();
        showEndTime();

        // Submit is wired here, after c exists, rather than in setOnClickListener.
        submitAddToCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToCal();
            }
        });
    }

    private void initFindViewById() {
        // Each id must exist in cal_detail_data with the type of its cast.
        calName = (TextView)findViewById(R.id.cal_name);
        calAddr = (TextView)findViewById(R.id.cal_addr);
        startDatepickerbutton = (Button)findViewById(R.id.cal_start_datepickerbutton);
        endDatepickerbutton = (Button)findViewById(R.id.cal_end_datepickerbutton);
        startTimepickerbutton = (Button)findViewById(R.id.cal_start_timepickerbutton);
        endTimepickerbutton = (Button)findViewById(R.id.cal_end_timepickerbutton);
        calDescription = (EditText)findViewById(R.id.cal_description);
        submitAddToCal = (TextView)findViewById(R.id.cal_submit);
        calSpinner = (Spinner)findViewById(R.id.cal_spinner);

    }

    /**
     * showDialog calls this only the first time each id is shown, so a dialog opens at the s or e
     * values current then; an unknown id returns null, and nothing is shown.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(
            int id, Bundle args) {
        Dialog myDialog = null;

        switch (id) {
            case DATE_START_DIALOG_ID:
                myDialog = new DatePickerDialog(this, dateSetStartListener, sYear, sMonth, sDay);
                break;
            case DATE_END_DIALOG_ID:
                myDialog = new DatePickerDialog(this, dateSetEndListener, eYear, eMonth, eDay);
                break;
            case TIME_START_DIALOG_ID:
                myDialog = new TimePickerDialog(this, timeSetStartListener, sHour, sMin, true);
                break;
            case TIME_END_DIALOG_ID:
                myDialog = new TimePickerDialog(this, timeSetEndListener, eHour, eMin, true);
                break;
        }

        return myDialog;
    }
}
