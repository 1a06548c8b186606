/*
 * Shows the bus route list from a local SQLite route table and lets the user narrow it with an
 * on-screen keyboard, where digit keys extend the search text and category keys swap in a whole
 * search term taken from resource arrays. ShowRouteInfos is the list the adapter reads; each
 * search or reload builds a new list, assigns it to ShowRouteInfos and sets the adapter on the
 * ListView again. When the list first loads, route names the user picked recently are moved to the
 * front; the recent names are kept as a comma-separated preference string. A version request
 * compares the route version stored in Var.db with the server's, and if the flag is "1",
 * UpdateTask downloads the route file, stores the new version and reposts mRunnable. While the
 * screen is resumed, mRunnable runs every 10 seconds and reloads the routes only when
 * RouteInfoArray is empty. Tapping a row records the route and starts the stop screen with the
 * route's details.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.model.DB;
import tms.tw.model.Http;
import tms.tw.model.HttpGetURL;
import tms.tw.model.ProgressBarUtil;
import tms.tw.webkit.AsyncHttpRequest;

public class BusInfo_RouteSelect_new extends MainActivity2 {
    private String TAG = getClass().getSimpleName();
    /**
     * Route list fetched from sqlUtil; mRunnable reloads when its size is below 1 and hides the
     * progress view when it is above 1.
     */
    private ArrayList<HashMap<Integer, Object>> RouteInfoArray = new ArrayList<HashMap<Integer, Object>>();
    /**
     * The rows the adapter shows. getCount and getView read this field on every call, so code
     * swaps the list by assigning a new one to this field.
     */
    private ArrayList<HashMap<Integer, Object>> ShowRouteInfos = new ArrayList<>();
    /**
     * Result of the last search query. SetListLv filters this list in memory instead of querying
     * when a category is set and KeyWord is not empty.
     */
    private ArrayList<HashMap<Integer, Object>> KeepRouteInfos = new ArrayList<>();
    /**
     * Second fetch of the route list. The recent-route reordering removes each matched entry from
     * it, so moved routes are not appended a second time.
     */
    private ArrayList<HashMap<Integer, Object>> RouteUserRecordArray = new ArrayList<>();
    private ListView ListLv;
    //鍵盤主頁面
    private TextView[] NumBtns = new TextView[10];
    /**
     * Category keys on the main keyboard. FunBtnsClick maps them by view id to RouteType 0 to 6.
     */
    private TextView[] FunBtns = new TextView[7];

    //鍵盤第二頁
    private TextView[] FunBtns_Key2 = new TextView[9];
    private Bitmap BgBitmap;
    private RouteAdapter routeAdapter;

    private EditText indexEditText;
    private ImageView indexKBIcon, indexBotKBIcon, blank, fingerHint;
    private RelativeLayout keyboardMainLayout, keyboardOtherLayout;
    private TextView NextKeyboardBtn, BackKeyboardBtn, indexMarquee;
    private TextView ClearBtn_Key1;

    /**
     * listIsOpen is set by openlist and cleared by back, and decides whether the back key closes
     * the keyboard or finishes the screen. isMainKeyBoard picks which resource array pair
     * SetListLv indexes.
     */
    private boolean listIsOpen = false, isMainKeyBoard = true;
    /**
     * Loaded in onCreate. The 01 arrays serve the main keyboard and the 02 arrays the second one;
     * Real* holds the string searched and Show* the text put in the search bar, both indexed by
     * RouteType.
     */
    private String[] RealSelectArray01, RealSelectArray02, ShowRealArray01, ShowRealArray02;
    /**
     * SearchWord is the accumulated search string used in the queries and passed to the next
     * screen. The four Route fields are filled by onItemClick just before SendInformatToNext.
     */
    private String SearchWord = "", RouteName, RouteStart, RouteEnd, RouteNtpcRid;
    /**
     * Holds the digit just pressed. Every key handler clears it before use, so it has at most one
     * character when SetListLv reads it.
     */
    private StringBuilder KeyWord = new StringBuilder();
    private ProgressDialog mDialog;
    /**
     * Main-thread handler that posts and removes mRunnable.
     */
    private Handler mHandler = new Handler();
    private ProgressBar mProgressBar;
    private TextView mProgressPercent;
    private int menu_upload = 1;
    private RelativeLayout loadingLayout;

    private DB db;
    private _GetSqlite sqlUtil;
    private Http http;
    private HttpGetURL http2;

    private ProgressBarUtil pbUtil;

    /**
     * RouteType is -1 when no category is chosen and 0 to 8 after a category key; SetListLv sets
     * it back to -1 after every search. showHint counts openlist calls, so the finger hint appears
     * only on the first one.
     */
    private int RouteType = -1, showHint = 0;
    /**
     * Filled when RouteSortRequest finishes, and stays null until then. The activity-route search
     * puts these names first.
     */
    private String[] routeSortArray;
    /**
     * Stays true during the 400 ms hide timer, so further scroll events do not start a second
     * slide-out.
     */
    private boolean onScroll = false;

    /**
     * Sizes parsed from the version response and handed to UpdateTask for the download.
     */
    private int apiFileSize, minFileSize;
    /**
     * isUpDate equal to "1" starts the download, newVar is stored after the download, and oldVar
     * is the stored version sent in the version request.
     */
    private String isUpDate, PushType_MG, PushType_Bulletin, newVar, DownloadUrl, oldVar, pushType;

    private Activity activity = this;

    /**
     * Last row read from the RouteVar table, with key 1 the type and key 2 the version string.
     */
    HashMap<Integer, Object> RouteVarInfo = new HashMap<>();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bus_route_layout_new );
        WriteActivityLog(this, "Home");

        // On API 23 and up, if external storage is not mounted, only a toast is shown and the
        // widgets are built. No database check or list load runs in that case, so sqlUtil stays
        // null.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Toast.makeText(getApplicationContext(), "請開啟手機設定中臺北好行之「儲存空間」存取權限，方能使用公車動態查詢功能。", Toast.LENGTH_LONG).show();

                routeAdapter = new RouteAdapter(this);
                RealSelectArray01 = getResources().getStringArray(R.array.RealSelectArray01);
                RealSelectArray02 = getResources().getStringArray(R.array.RealSelectArray02);
                ShowRealArray01 = getResources().getStringArray(R.array.ShowRealArray01);
                ShowRealArray02 = getResources().getStringArray(R.array.ShowRealArray02);
                CreateWidget();
                setEvent();
                sendGoogleAnalytics("首頁");
            } else {
                try {
                    // Opens and closes the route database once before _GetSqlite uses it; any
                    // exception is only printed, and startup continues.
                    DB db = new DB(this);
                    db.open().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlUtil = new _GetSqlite(this);
                sqlUtil.CheckDatabase();
                routeAdapter = new RouteAdapter(this);
                RealSelectArray01 = getResources().getStringArray(R.array.RealSelectArray01);
                RealSelectArray02 = getResources().getStringArray(R.array.RealSelectArray02);
                ShowRealArray01 = getResources().getStringArray(R.array.ShowRealArray01);
                ShowRealArray02 = getResources().getStringArray(R.array.ShowRealArray02);
                // CreateWidget must come before setEvent and updatelistview, because both use the
                // views and pbUtil it creates.
                CreateWidget();
                setEvent();
                updatelistview();
                sendGoogleAnalytics("首頁");
            }
        } else {
            try {
                DB db = new DB(this);
                db.open().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqlUtil = new _GetSqlite(this);
            sqlUtil.CheckDatabase();
            routeAdapter = new RouteAdapter(this);
            RealSelectArray01 = getResources().getStringArray(R.array.RealSelectArray01);
            RealSelectArray02 = getResources().getStringArray(R.array.RealSelectArray02);
            ShowRealArray01 = getResources().getStringArray(R.array.ShowRealArray01);
            ShowRealArray02 = getResources().getStringArray(R.array.ShowRealArray02);
            CreateWidget();
            setEvent();
            updatelistview();
            sendGoogleAnalytics("首頁");
        }
    }

    /**
     * Rebuilds the full list, putting recently picked routes first. ReadDb_RouteVar must run
     * before the VarRequest is built at the end, because that constructor puts oldVar into the
     * request URL.
     */
    private void updatelistview()
    {
        Log.d(TAG, "===== updatelistview =====");
        pbUtil.visible();

        //Step 0_ 檢查可否更新
        ReadDb_RouteVar(this);

        //Step 1_ 更新公車資訊
        RouteInfoArray = sqlUtil.Get_AllRouteInfo();
        // The reorder loop below removes matched entries from this list, so the routes left in it
        // are the ones not found in the history.
        RouteUserRecordArray = sqlUtil.Get_AllRouteInfo();
        ShowRouteInfos = new ArrayList<>();
        KeepRouteInfos = new ArrayList<>();
        RouteSortRequest routeSortRequest = new RouteSortRequest();
        // Runs asynchronously; routeSortArray is filled only later, and SetListLv treats a null
        // array as an empty name list.
        routeSortRequest.execute();

        //Step 2_ 將使用者點選的站牌名稱置、改變站牌
        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        // The stored string holds up to ten names, most recent first. For example, with history
        // "B,A" and routes [A, B, C], B and then A are moved to the front and C follows, giving
        // [B, A, C].
        String tempStr = settingsActivity.getString("Record_10_Bus_Data", "");
        if (!tempStr.equals("")) {
            String[] tempStrArray = tempStr.split(",");
            List<String> tempStrList = new ArrayList<>();

            for (int i = 0; i < tempStrArray.length; i++) {
                tempStrList.add(tempStrArray[i]);
            }

            for (int j = 0; j < tempStrList.size(); j++) {
                for (int x = 0; x < RouteUserRecordArray.size(); x++) {
                    // Compares each route's key-1 value with the stored name. The break means that
                    // if two routes share a name, only the first one is moved, and names with no
                    // match are skipped.
                    if (RouteUserRecordArray.get(x).get(1).equals(tempStrList.get(j))) {
                        ShowRouteInfos.add(RouteUserRecordArray.get(x));
                        RouteUserRecordArray.remove(x);
                        break;
                    }
                }
            }

            //Step 3_ 將剩餘站牌置於後方
            for (int z = 0; z < RouteUserRecordArray.size(); z++) {
                ShowRouteInfos.add(RouteUserRecordArray.get(z));
            }

        } else {
            // With no history, the routes are shown in the order they came from the database.
            for (HashMap<Integer, Object> oneRoute : RouteInfoArray) {
                ShowRouteInfos.add(oneRoute);
            }
        }

        // Setting the adapter again makes the ListView read the new ShowRouteInfos and start from
        // the top.
        ListLv.setAdapter(routeAdapter);
        ListLv.setOnItemClickListener(routeAdapter);
        ListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state while either keyboard is visible starts a slide-out
                // animation. The keyboard views are hidden only after the 400 ms timer, so the
                // animation can play first.
                if ((keyboardMainLayout.getVisibility() == View.VISIBLE || keyboardOtherLayout.getVisibility() == View.VISIBLE) && !onScroll) {
                    onScroll = true;
                    Animation slideOutBot = AnimationUtils.loadAnimation(BusInfo_RouteSelect_new.this, R.anim.slide_out_bottom);
                    if (keyboardMainLayout.getVisibility() == View.VISIBLE) {
                        keyboardMainLayout.startAnimation(slideOutBot);
                    } else {
                        keyboardOtherLayout.startAnimation(slideOutBot);
                    }

                    CountDownTimer timer = new CountDownTimer(400, 400) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Both keyboard layouts are set to GONE because either one may be
                            // showing. The bottom icon then becomes the way to reopen the
                            // keyboard.
                            keyboardMainLayout.setVisibility(View.GONE);
                            keyboardOtherLayout.setVisibility(View.GONE);
                            indexBotKBIcon.setVisibility(View.VISIBLE);
                            fingerHint.setVisibility(View.GONE);
                            onScroll = false;
                        }
                    };

                    timer.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Checks the server for a newer route file using the oldVar just read; updateview starts
        // UpdateTask when the answer asks for it.
        VarRequest Request = new VarRequest();
        Request.execute();

        pbUtil.count(50,50);
    }

    /**
     * Inflates the list layout into ContentLayout before any lookups, since the ids below live in
     * that inflated layout.
     */
    private void CreateWidget()
    {
        View Content = View.inflate( this, R.layout.bus_route_list, null);
        ViewGroup parent = (ViewGroup) findViewById(R.id.ContentLayout);
        parent.addView(Content, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        ListLv = (ListView) findViewById(R.id.ListLv);
        indexMarquee = (TextView) findViewById(R.id.indexMarquee);
        indexEditText = (EditText) findViewById(R.id.indexEditText);
        indexKBIcon = (ImageView) findViewById(R.id.indexKBIcon);
        indexBotKBIcon = (ImageView) findViewById(R.id.indexBotKBIcon);
        blank = (ImageView) findViewById(R.id.blank);
        fingerHint = (ImageView) findViewById(R.id.fingerHint);
        keyboardMainLayout = (RelativeLayout) findViewById(R.id.keyboardLayout1);
        keyboardOtherLayout = (RelativeLayout) findViewById(R.id.keyboardLayout2);

        // NumBtns index equals the digit, though the click handler decides which digit to add by
        // view id, not by index.
        NumBtns[0] = (TextView) findViewById(R.id.NumBtn0);
        NumBtns[1] = (TextView) findViewById(R.id.NumBtn1);
        NumBtns[2] = (TextView) findViewById(R.id.NumBtn2);
        NumBtns[3] = (TextView) findViewById(R.id.NumBtn3);
        NumBtns[4] = (TextView) findViewById(R.id.NumBtn4);
        NumBtns[5] = (TextView) findViewById(R.id.NumBtn5);
        NumBtns[6] = (TextView) findViewById(R.id.NumBtn6);
        NumBtns[7] = (TextView) findViewById(R.id.NumBtn7);
        NumBtns[8] = (TextView) findViewById(R.id.NumBtn8);
        NumBtns[9] = (TextView) findViewById(R.id.NumBtn9);
        FunBtns[0] = (TextView) findViewById(R.id.RedBtn);
        FunBtns[1] = (TextView) findViewById(R.id.GreenBtn);
        FunBtns[2] = (TextView) findViewById(R.id.BlueBtn);
        FunBtns[3] = (TextView) findViewById(R.id.BrownBtn);
        FunBtns[4] = (TextView) findViewById(R.id.SmallBtn);
        FunBtns[5] = (TextView) findViewById(R.id.OrangeBtn);
        FunBtns[6] = (TextView) findViewById(R.id.F_Btn);
        ClearBtn_Key1 = (TextView) findViewById(R.id.ClearBtn);
        NextKeyboardBtn = (TextView) findViewById(R.id.NextKeyboardBtn);
        FunBtns_Key2[0] = (TextView) findViewById(R.id.CitizenBtn);
        FunBtns_Key2[1] = (TextView) findViewById(R.id.ScienceBtn);
        FunBtns_Key2[2] = (TextView) findViewById(R.id.TrunkBtn);
        FunBtns_Key2[3] = (TextView) findViewById(R.id.MaokongBtn);
        FunBtns_Key2[4] = (TextView) findViewById(R.id.SouthportBtn);
        FunBtns_Key2[5] = (TextView) findViewById(R.id.NightBtn);
        FunBtns_Key2[6] = (TextView) findViewById(R.id.RingBtn);
        FunBtns_Key2[7] = (TextView) findViewById(R.id.ActivityBtn);
        FunBtns_Key2[8] = (TextView) findViewById(R.id.LeadBtn);
        BackKeyboardBtn = (TextView) findViewById(R.id.BackKeyboardBtn);

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar2);
        mProgressPercent = (TextView) findViewById(R.id.mProgressPercent2);
        loadingLayout = (RelativeLayout) findViewById(R.id.LoadingLayout);

        // The progress helper wraps the bar, its percentage text and the loading overlay;
        // updatelistview, mRunnable and UpdateTask drive it.
        pbUtil = new ProgressBarUtil(mProgressBar, mProgressPercent, loadingLayout);
    }

    private void setEvent() {
        for (TextView oneIv : NumBtns) {
            oneIv.setOnClickListener(NumBtnsClick);
        }

        for (TextView oneIv : FunBtns) {
            oneIv.setOnClickListener(FunBtnsClick);
        }

        for (TextView oneIv : FunBtns_Key2) {
            oneIv.setOnClickListener(FunBtns_Key2Click);
        }

        // Tapping the search bar, either keyboard icon or the blank area opens the keyboard; the
        // bar is not used for typing.
        indexEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlist();
            }
        });

        indexKBIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerHint.setVisibility(View.GONE);
                // Acts as a toggle: if either keyboard is showing, both are hidden as INVISIBLE
                // and the bottom icon appears; otherwise the keyboard opens.
                if (keyboardMainLayout.getVisibility() == View.VISIBLE || keyboardOtherLayout.getVisibility() == View.VISIBLE) {
                    keyboardMainLayout.setVisibility(View.INVISIBLE);
                    keyboardOtherLayout.setVisibility(View.INVISIBLE);
                    indexBotKBIcon.setVisibility(View.VISIBLE);
                } else {
                    openlist();
                }
            }
        });

        indexBotKBIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlist();
            }
        });

        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlist();
            }
        });

        NextKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the second keyboard makes SetListLv index the 02 arrays for the
                // next category key.
                isMainKeyBoard = false;
                Animation am = AnimationUtils.loadAnimation(BusInfo_RouteSelect_new.this, R.anim.slide_in_bottom);
                keyboardMainLayout.setVisibility(View.GONE);
                keyboardOtherLayout.setVisibility(View.VISIBLE);
                keyboardOtherLayout.setAnimation(am);
            }
        });

        BackKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMainKeyBoard = true;
                Animation am = AnimationUtils.loadAnimation(BusInfo_RouteSelect_new.this, R.anim.slide_in_bottom);
                keyboardMainLayout.setVisibility(View.VISIBLE);
                keyboardMainLayout.setAnimation(am);
                keyboardOtherLayout.setVisibility(View.GONE);
            }
        });

        ClearBtn_Key1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the category, the digit, the search text and the bar, then posts
                // mRunnable at once and reloads the full list when storage is available.
                RouteType = -1;
                KeyWord.delete(0, 4);
                SearchWord = "";
                searchbarShowingStr = "";
                indexEditText.setText("");
                mHandler.postDelayed(mRunnable, 0);

                if (Build.VERSION.SDK_INT >= 23 && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Toast.makeText(getApplicationContext(), "請開啟手機設定中臺北好行之「儲存空間」存取權限，方能使用公車動態查詢功能。", Toast.LENGTH_LONG).show();
                } else {
                    updatelistview();
                }
            }
        });
    }

    /**
     * Shows the main keyboard with a slide-in animation and marks it open so that the back key
     * closes it first.
     */
    private void openlist()
    {
        if (showHint == 0) fingerHint.setVisibility(View.VISIBLE);
        showHint++;

        keyboardMainLayout.setVisibility(View.VISIBLE);
        isMainKeyBoard = true;
        Animation am = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        keyboardMainLayout.setAnimation(am);

        //取得可使用螢幕大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenHeight = dm.heightPixels;

        indexKBIcon.setVisibility(View.VISIBLE);
        indexBotKBIcon.setVisibility(View.INVISIBLE);

        listIsOpen = true;
    }

    /**
     * Consumes the back key and lets back() decide between closing the keyboard and leaving; other
     * keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The first back press hides both keyboards; a press while they are closed finishes the
     * activity.
     */
    private void back()
    {
        if (listIsOpen) {
            keyboardMainLayout.setVisibility(View.GONE);
            keyboardOtherLayout.setVisibility(View.GONE);
            indexKBIcon.setVisibility(View.VISIBLE);
            indexBotKBIcon.setVisibility(View.INVISIBLE);
            listIsOpen = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // firstUseMsg runs on every start and records the installed version in preferences.
        firstUseMsg();
        // The network check runs only while global.isconnect is 0. Once online it is set to 1 and
        // skipped on later starts; when offline it stays 0, so the next start checks again.
        if (global.isconnect == 0) {
            if (isOnline()) {
                if (!networkIsAccess("www.google.com")) {
                    Log.d(TAG, "===== 網路異常！ =====");
                    networkWebSet();
                }
                global.isconnect = 1;
            } else {
                networkSet();
            }
        }
    }

    /**
     * Runs every 10 seconds while resumed. It reloads routes from the database and sends a version
     * check only when RouteInfoArray is empty, and it hides the progress overlay only when there
     * are two or more routes; exactly one route does neither.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (RouteInfoArray.size() < 1) {
                ReadDb_RouteVar(BusInfo_RouteSelect_new.this);
                RouteInfoArray = new _GetSqlite(BusInfo_RouteSelect_new.this).Get_AllRouteInfo();

                ShowRouteInfos = new ArrayList<HashMap<Integer, Object>>();
                KeepRouteInfos = new ArrayList<HashMap<Integer, Object>>();

                for (HashMap<Integer, Object> oneRoute : RouteInfoArray) {
                    ShowRouteInfos.add(oneRoute);
                }

                ListLv.setAdapter(routeAdapter);
                ListLv.setOnItemClickListener(routeAdapter);

                VarRequest Request = new VarRequest();
                Request.execute();
            }

            if (RouteInfoArray.size() > 1)
                pbUtil.invisible();

            // Reposts itself; onPause removes the pending callback, which stops the loop.
            mHandler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay runs the first check right after resume, and each run then schedules the
        // next.
        mHandler.postDelayed(mRunnable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the two push-type strings held in CommonUtil to this activity's preferences when
        // the screen is destroyed.
        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsActivity.edit();
        editor.putString("PushTypeBulletin", CommonUtil.isPostPush_Bulletin);
        editor.putString("PushTypeMG", CommonUtil.isPostPush_MG);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each digit key clears KeyWord and appends one digit, which SetListLv then adds to SearchWord
     * and to the bar text. For example, pressing 3 and then 0 gives SearchWord "30".
     */
    View.OnClickListener NumBtnsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (KeyWord.length() < 4) {
                KeyWord.delete(0, 4);
                switch (v.getId()) {
                    case R.id.NumBtn1:
                        KeyWord.append("1");
                        break;
                    case R.id.NumBtn2:
                        KeyWord.append("2");
                        break;
                    case R.id.NumBtn3:
                        KeyWord.append("3");
                        break;
                    case R.id.NumBtn4:
                        KeyWord.append("4");
                        break;
                    case R.id.NumBtn5:
                        KeyWord.append("5");
                        break;
                    case R.id.NumBtn6:
                        KeyWord.append("6");
                        break;
                    case R.id.NumBtn7:
                        KeyWord.append("7");
                        break;
                    case R.id.NumBtn8:
                        KeyWord.append("8");
                        break;
                    case R.id.NumBtn9:
                        KeyWord.append("9");
                        break;
                    case R.id.NumBtn0:
                        KeyWord.append("0");
                        break;
                }

                // On API 23 and up, the search runs only when external storage is mounted;
                // otherwise a toast asks for storage access.
                if (Build.VERSION.SDK_INT >= 23){
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        Toast.makeText(getApplicationContext(), "請開啟手機設定中臺北好行之「儲存空間」存取權限，方能使用公車動態查詢功能。", Toast.LENGTH_LONG).show();
                    } else {
                        SetListLv();
                    }
                } else {
                    SetListLv();
                }
            }
        }
    };

    /**
     * Sets RouteType 0 to 6 from the key's view id. SetListLv then replaces SearchWord with the
     * matching resource entry instead of appending to it.
     */
    View.OnClickListener FunBtnsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KeyWord.delete(0, 4);
            switch (v.getId()) {
                case R.id.RedBtn:
                    RouteType = 0;
                    break;
                case R.id.GreenBtn:
                    RouteType = 1;
                    break;
                case R.id.BlueBtn:
                    RouteType = 2;
                    break;
                case R.id.BrownBtn:
                    RouteType = 3;
                    break;
                case R.id.SmallBtn:
                    RouteType = 4;
                    break;
                case R.id.OrangeBtn:
                    RouteType = 5;
                    break;
                case R.id.F_Btn:
                    RouteType = 6;
                    break;

                default:
                    break;
            }

            if (Build.VERSION.SDK_INT >= 23){
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Toast.makeText(getApplicationContext(), "請開啟手機設定中臺北好行之「儲存空間」存取權限，方能使用公車動態查詢功能。", Toast.LENGTH_LONG).show();
                } else {
                    SetListLv();
                }
            } else {
                SetListLv();
            }

        }
    };

    /**
     * Category keys on the second keyboard set RouteType 0 to 8, which SetListLv uses as an index
     * into the 02 arrays.
     */
    View.OnClickListener FunBtns_Key2Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KeyWord.delete(0, 4);
            switch (v.getId()) {
                case R.id.CitizenBtn:
                    RouteType = 0;
                    break;
                case R.id.ScienceBtn:
                    RouteType = 1;
                    break;
                case R.id.TrunkBtn:
                    RouteType = 2;
                    break;
                case R.id.MaokongBtn:
                    RouteType = 3;
                    break;
                case R.id.SouthportBtn:
                    RouteType = 4;
                    break;
                case R.id.NightBtn:
                    RouteType = 5;
                    break;
                case R.id.RingBtn:
                    RouteType = 6;
                    break;
                case R.id.ActivityBtn:
                    RouteType = 7;
                    break;
                case R.id.LeadBtn:
                    RouteType = 8;
                    break;
                default:
                    break;
            }

            if (Build.VERSION.SDK_INT >= 23){
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                    Toast.makeText( getApplicationContext(), "請開啟手機設定中臺北好行之「儲存空間」存取權限，方能使用公車動態查詢功能。" , Toast.LENGTH_LONG).show();
                } else {
                    SetListLv();
                }
            } else {
                SetListLv();
            }

        }
    };

    /**
     * Text shown in the search bar; also put into the no-result toast.
     */
    private String searchbarShowingStr = "";

    /**
     * Builds SearchWord from the latest key press, picks a query by what SearchWord contains, and
     * puts the result into ShowRouteInfos. RouteType is reset to -1 in every branch, so the next
     * digit appends to the text instead of reusing the category.
     */
    private void SetListLv()
    {
        if (RouteType >= 0) {
            String RealStr;
            String ShowRealStr;
            if (isMainKeyBoard) {
                RealStr = RealSelectArray01[RouteType];
                ShowRealStr = ShowRealArray01[RouteType];
            } else {
                RealStr = RealSelectArray02[RouteType];
                ShowRealStr = ShowRealArray02[RouteType];
            }
            searchbarShowingStr = ShowRealStr;
            indexEditText.setText(searchbarShowingStr);
            indexEditText.setText(ShowRealStr);
            SearchWord = RealStr;
        } else {
            // Digit mode appends to the existing text, so "2" followed by the 6 key becomes "26"
            // in both the bar and the search.
            searchbarShowingStr = searchbarShowingStr + KeyWord.toString();
            indexEditText.setText(searchbarShowingStr);
            SearchWord = SearchWord + KeyWord.toString();
        }

        ShowRouteInfos = new ArrayList<HashMap<Integer, Object>>();

        //搜尋活動路線：先列出排序清單內的路線，再列出其他非主要路線
        if (SearchWord.contains("活動")) {
            Log.d(TAG, "===== 如果關鍵字包含「活動」 =====");

            KeepRouteInfos = new ArrayList<HashMap<Integer, Object>>();

            // Turns routeSortArray into a quoted SQL list, doubling any single quote. For example,
            // names A and B'x give ('A','B''x'); a null array gives ('').
            String tempStr = "('";
            if (routeSortArray != null) {
                for (int i = 0; i < routeSortArray.length; i++) {
                    tempStr += routeSortArray[i].replace("'", "''");

                    if (i != routeSortArray.length - 1)
                        tempStr += "','";
                }
            }
            tempStr += "') ";

            // The first select returns the routes named in the sort list. The second returns
            // routes whose name contains the activity word, or that are non-empty and match none
            // of the listed prefixes and words; NOT IN stops a route from appearing twice.
            KeepRouteInfos = sqlUtil.Get_SearchRouteInfo("SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE NAME !='' and isDelete = 0 and NAME in " + tempStr +
                    " Union All " +
                    "SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE isDelete = 0 AND (NAME LIKE '%活動%' OR NAME !='' AND NAME NOT LIKE '1%' AND NAME NOT LIKE '2%' AND NAME NOT LIKE '3%' AND NAME NOT LIKE '4%' AND NAME NOT LIKE '5%' AND NAME NOT LIKE '6%' AND NAME NOT LIKE '7%' AND NAME NOT LIKE '8%' AND NAME NOT LIKE '9%' AND NAME NOT LIKE '0%' AND NAME NOT LIKE '小%' AND NAME NOT LIKE '藍%' AND NAME NOT LIKE '綠%' AND NAME NOT LIKE '橘%' AND NAME NOT LIKE '紅%' AND NAME NOT LIKE '棕%' AND NAME NOT LIKE 'F%' AND NAME NOT LIKE '%市民%' AND NAME NOT LIKE '%內科%' AND NAME NOT LIKE '%%幹線%%' AND NAME NOT LIKE '%貓空%' AND NAME NOT LIKE '%南軟%' AND NAME NOT LIKE '%%夜%%' AND NAME NOT LIKE '%環狀%' AND NAME NOT LIKE '%先導%') AND NAME NOT in " + tempStr);
            ShowRouteInfos = KeepRouteInfos;

            RouteType = -1;

        }
        //搜尋內科、市民、環狀、先導路線
        else if (SearchWord.contains("內科") || SearchWord.contains("市民") || SearchWord.contains("環狀") || SearchWord.contains("先導")) {
            Log.d(TAG, "===== 如果關鍵字包含「內科」、 「市民」、「環狀」、「先導」 =====");
            // Keeps the first character, then a wildcard, then everything from the third character
            // on. For example, a four-character word ABCD becomes %A%CD, and a two-character word
            // AB becomes %A%.
            String key = "%" + SearchWord.substring(0,1) + "%" + SearchWord.substring(2, SearchWord.length());
            KeepRouteInfos = new ArrayList<HashMap<Integer, Object>>();
            // Names starting with SearchWord come first, in numeric order of the cast name. The
            // looser key matches that do not start with SearchWord follow, ordered by name.
            KeepRouteInfos = sqlUtil.Get_SearchRouteInfo("SELECT * FROM " +
                    "(SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE NAME LIKE '" + SearchWord + "%' AND NAME !='' AND isDelete = 0 ORDER BY cast(NAME as UNSIGNED)) A  " +
                    "UNION ALL " +
                    "SELECT * FROM " +
                    "(SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE NAME LIKE '" + key + "' AND NAME NOT like '" + SearchWord + "%" + "' AND NAME !='' AND isDelete = 0 ORDER BY NAME) B"
            );
            ShowRouteInfos = KeepRouteInfos;
            RouteType = -1;

        } else {
            if (RouteType >= 0 && KeyWord.length() != 0) {
                // Filters the last query result in memory by substring match on key 1 instead of
                // querying again.
                for (HashMap<Integer, Object> oneRoute : KeepRouteInfos) {
                    String oneRouteName = oneRoute.get(1).toString();
                    if (oneRouteName.contains(SearchWord)) {
                        ShowRouteInfos.add(oneRoute);
                    }
                }
            } else {

                // Names starting with the search text come first, in numeric order, and names
                // containing it elsewhere follow, in text order. For example, searching 1 lists 1,
                // 12 and 105 first, then names such as 201.
                KeepRouteInfos = new ArrayList<HashMap<Integer, Object>>();
                // 先排列符合搜尋關鍵字如：指定的1，在將其他包含的文字放在搜尋結果下方如：102(路線名稱若以搜尋的關鍵字開頭則放在頭尾，其它路線則放在尾部)
                KeepRouteInfos = sqlUtil.Get_SearchRouteInfo("SELECT * FROM " +
                        "(SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE NAME LIKE '" + SearchWord + "%' and NAME !='' and isDelete = 0 ORDER BY cast(NAME as UNSIGNED)) A  " +
                        "UNION ALL " +
                        "SELECT * FROM " +
                        "(SELECT NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid FROM Route WHERE NAME LIKE '%" + SearchWord + "%' and NAME not like '" + SearchWord + "%" + "' and NAME !='' and isDelete = 0 ORDER BY NAME) B"
                );
                ShowRouteInfos = KeepRouteInfos;
            }

            RouteType = -1;
        }

        // The adapter and scroll listener are set again, so the new ShowRouteInfos is shown and
        // the keyboard still slides away on scroll.
        ListLv.setAdapter(routeAdapter);
        ListLv.setOnItemClickListener(routeAdapter);
        ListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((keyboardMainLayout.getVisibility() == View.VISIBLE || keyboardOtherLayout.getVisibility() == View.VISIBLE) && !onScroll) {
                    onScroll = true;
                    Animation slideOutBot = AnimationUtils.loadAnimation(BusInfo_RouteSelect_new.this, R.anim.slide_out_bottom);
                    if (keyboardMainLayout.getVisibility() == View.VISIBLE) {
                        keyboardMainLayout.startAnimation(slideOutBot);
                    } else {
                        keyboardOtherLayout.startAnimation(slideOutBot);
                    }

                    CountDownTimer timer = new CountDownTimer(400, 400) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            keyboardMainLayout.setVisibility(View.GONE);
                            keyboardOtherLayout.setVisibility(View.GONE);
                            indexBotKBIcon.setVisibility(View.VISIBLE);
                            fingerHint.setVisibility(View.GONE);
                            onScroll = false;
                        }
                    };

                    timer.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // An empty result shows a toast built from the bar text.
        if( ShowRouteInfos.size() == 0 )
        {
            Toast.makeText(this, String.format(getString(R.string.BusInfo_NoData_Click_Report), searchbarShowingStr), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps up to ten route names, most recent first, as one comma-separated preference. Picking B
     * with A,B,C stored moves B to the front and gives B,A,C. A new name D with ten stored keeps
     * the first nine and puts D in front, so the list stays at ten; an empty store just saves the
     * name.
     */
    private void Record_10_Bus_Data(String data) {
        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        String tempStr = settingsActivity.getString("Record_10_Bus_Data", "");

        if (!tempStr.equals("")) {
            String[] tempStrArray = tempStr.split(",");
            boolean flag = false;
            List<String> tempStrList = new ArrayList<>();

            for (int i = 0; i < tempStrArray.length; i++) {
                tempStrList.add(tempStrArray[i]);
            }

            //是否已存在
            for (int j = 0; j < tempStrList.size(); j++) {
                if (tempStrList.get(j).equals(data)) {
                    tempStrList.remove(j);
                    tempStrList.add(0, data);
                    flag = true;
                    break;
                }
            }

            // 決定要存幾筆路線
            int max;
            // If the name was already present it is now at the front, so up to ten entries are
            // kept; a new name is prepended later, so only nine old entries are kept to leave room
            // for it.
            if (flag) {
                max = 10;
            } else {
                max = 9;
            }

            for (int k = 0; k < tempStrList.size(); k++) {
                if (k < max) {
                    // The first kept entry replaces the old stored string, and each later entry
                    // below max is appended after a comma.
                    if (k != 0)
                        tempStr = tempStr + "," + tempStrList.get(k);
                    else
                        tempStr = tempStrList.get(k);
                }
            }

            if (!flag) {
                tempStr = data + "," + tempStr;
            }
        } else {
            tempStr = data;
        }

        SharedPreferences.Editor editor = settingsActivity.edit();
        editor.putString("Record_10_Bus_Data", tempStr);
        editor.commit();


    }

    /**
     * Passes the chosen route, its ends, the rid or "noData", and the current SearchWord to the
     * next screen. CLEAR_TOP is set, and request code 111 is used, although onActivityResult only
     * calls the superclass.
     */
    private void SendInformatToNext(Class<?> ActivityName) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("RouteName", RouteName);
        b.putString("RouteStart", RouteStart);
        b.putString("RouteEnd", RouteEnd);
        b.putString("RouteNtpcRid", RouteNtpcRid);
        b.putString("SearchWord", SearchWord);
        b.putString("From", "BUS");
        intent.putExtras(b);
        intent.setClass(this, ActivityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 111);
    }

    /**
     * Serves rows from the outer ShowRouteInfos field and also handles taps, so setAdapter and
     * setOnItemClickListener are given the same object.
     */
    private class RouteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        Context ctx;

        public RouteAdapter(Context ctx) {
            this.ctx = ctx;
        }

        public int getCount()
        {
            return ShowRouteInfos.size();
        }

        public Object getItem(int position)
        {
            return ShowRouteInfos.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses convertView when one is supplied. Key 2 gives the row title, and keys 4 and 5,
         * joined with a dash, give the second line.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout baselayout;

            if (convertView == null)
            {
                baselayout = (LinearLayout)View.inflate(ctx, R.layout.item_bus_route, null);
            }
            else
            {
                baselayout = (LinearLayout)convertView;
            }

            ImageView view = (ImageView)baselayout.findViewById(R.id.ListImg);
            TextView ListTv01 = (TextView)baselayout.findViewById(R.id.ListTv01);
            TextView ListTv02 = (TextView)baselayout.findViewById(R.id.ListTv02);

            HashMap<Integer, Object> oneInfo = ShowRouteInfos.get(position);

            ListTv01.setText(oneInfo.get(2).toString());
            ListTv02.setText(oneInfo.get(4).toString() + "-" + oneInfo.get(5).toString());

            return baselayout;
        }

        /**
         * Records the key-1 name in the recent list before leaving, so updatelistview will put
         * this route first. Key 6 equal to "1" makes key 7 the rid; any other value sends
         * "noData".
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<Integer, Object> oneInfo = ShowRouteInfos.get(position);
            RouteName = oneInfo.get(2).toString();

            String nameRecordStr = oneInfo.get(1).toString();

            Record_10_Bus_Data(nameRecordStr);
            RouteStart = oneInfo.get(4).toString();
            RouteEnd = oneInfo.get(5).toString();

            if (oneInfo.get(6).toString().compareTo("1") == 0) {
                RouteNtpcRid = oneInfo.get(7).toString();
            } else {
                RouteNtpcRid = "noData";
            }

            // 開啟站牌頁
            SendInformatToNext(BusInfo_RouteStop3.class);
        }

        public void UpDate() {
            notifyDataSetChanged();
        }
    }
    /**
     * Orders maps by the length of the key-1 string: shorter first, equal lengths count as equal.
     * For example, 12 sorts before 307.
     */
    public class BusLineSort implements Comparator<HashMap<Integer, Object>> {
        public int compare(HashMap<Integer, Object> data1, HashMap<Integer, Object> data2) {
            int size = 0;
            if(data1.get(1).toString().length() <= data2.get(1).toString().length()) {
                if (data1.get(1).toString().length() < data2.get(1).toString().length()) {
                    size = -1;
                } else {
                    size = 0;
                }
            } else {
                size = 1;
            }

            return size;
        }
    }

    /**
     * Fetches the route order from the server; finish splits the comma-separated response into
     * routeSortArray, and updateview does nothing.
     */
    private class RouteSortRequest extends AsyncHttpRequest
    {
        public RouteSortRequest()
        {
            super(HttpGetURL.GetUrl_BusInfo_Route_Sort());
        }

        @Override
        public void finish(String tmp)
        {
            routeSortArray = tmp.split(",");
        }

        @Override
        public void updateview()
        {

        }
    }

    /**
     * With show true it creates the progress dialog if needed, shows it and sets the message.
     * Otherwise it dismisses the dialog and reads the message as a number, showing a toast only
     * for values above zero; a non-numeric message throws and is only printed.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            boolean show = false;
            String message = "";
            if (b != null) {
                show = b.getBoolean("show");
                message = b.getString("message");
            }

            if (show) {
                try {
                    if (mDialog == null)
                        mDialog = new ProgressDialog(BusInfo_RouteSelect_new.this);
                    if (!mDialog.isShowing())
                        mDialog.show();
                    mDialog.setMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (mDialog != null) {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    }
                    int id = Integer.parseInt(message);
                    if (id > 0)
                        Toast.makeText(context, String.format(getString(R.string.upload_message_ok), id + ""), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens Var.db, creates RouteVar if missing, and inserts a "Route"/"1" row when the table is
     * empty. The loop keeps the last row read, and its version becomes oldVar; on failure the
     * error is logged and oldVar keeps its earlier value.
     */
    public void ReadDb_RouteVar(Context ctx) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = ctx.openOrCreateDatabase("Var.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS RouteVar (Type Text, VarNo Text);");

            c = db.query("RouteVar", new String[] { "Type", "VarNo" }, null, null, null, null, null);

            if (c.getCount() == 0) {
                String sqlstr = String.format("insert into RouteVar (Type, VarNo) Values('%s','%s');", "Route", "1");
                db.execSQL(sqlstr);
                c = db.query("RouteVar", new String[] { "Type", "VarNo" }, null, null, null, null, null);
            }

            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                RouteVarInfo = new HashMap<Integer, Object>();
                RouteVarInfo.put(1, c.getString(0));
                RouteVarInfo.put(2, c.getString(1));
            }

            oldVar = RouteVarInfo.get(2).toString();
        } catch (Exception ex) {
            Log.e(TAG, "=== LandMarkId: " + null, ex);
        } finally {
            if (c != null)
                c.close();

            if (db != null)
                db.close();
        }
    }

    /**
     * Sets every RouteVar row to the given version using bound arguments, then rereads it into
     * RouteVarInfo. oldVar changes only when ReadDb_RouteVar runs next.
     */
    public void UpDateRouteVar(Context ctx, String VarNo) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = ctx.openOrCreateDatabase("Var.db", Context.MODE_PRIVATE, null);

            db.execSQL("Update RouteVar set Type = ?, VarNo = ?;", new Object[] { "Route", VarNo });

            c = db.query("RouteVar", new String[]{"Type", "VarNo"}, null, null, null, null, null);
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                RouteVarInfo = new HashMap<Integer, Object>();
                RouteVarInfo.put(1, c.getString(0));
                RouteVarInfo.put(2, c.getString(1));
            }
        } catch (Exception ex) {
            Log.e(TAG, "=== exMenu: " + null, ex);
        } finally {
            if (c != null)
                c.close();

            if (db != null)
                db.close();
        }
    }

    /**
     * The request URL is formatted with "Route" and the current oldVar, so oldVar must be read
     * before this object is built.
     */
    private class VarRequest extends AsyncHttpRequest {

        public VarRequest() {
            super(String.format(HttpGetURL.GetUrl_GetSQLiteVer(), "Route", oldVar));
        }

        @Override
        public void finish(String tmp) {
            // Expects five parts split on ",_": update flag, new version, download URL, file size
            // and minimum size. A response with fewer parts makes the array index throw here.
            String[] Rows = tmp.split(",_");
            isUpDate = Rows[0];
            newVar = Rows[1];
            DownloadUrl = Rows[2];
            apiFileSize = Rows[3] == null ? 0 : Integer.valueOf(Rows[3]);
            minFileSize = Rows[4] == null ? 0 : Integer.valueOf(Rows[4]);
        }

        @Override
        public void updateview() {

            try {
                // Starts the download only when the flag is exactly "1"; any exception is printed
                // and the list stays as it is.
                if (isUpDate != null) {
                    if (isUpDate.compareTo("1") == 0) {
                        UpdateTask task = new UpdateTask(BusInfo_RouteSelect_new.this, apiFileSize, minFileSize);
                        task.execute();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the route file in the background, then stores the new version and reposts
     * mRunnable on the main thread.
     */
    public class UpdateTask extends AsyncTask<Void, Integer, Void> {
        Context ctx;
        int apiFileSize, minFileSize;
        public UpdateTask(Context ctx, int apiFileSize, int minFileSize) {
            this.ctx = ctx;
            this.apiFileSize = apiFileSize;
            this.minFileSize = minFileSize;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Moves the progress display to 50 before the blocking download, by way of
            // onProgressUpdate.
            publishProgress(50);
            //Step 1_ 取得路線檔案
            try {
                // Runs the download in place on the background thread into Route.SQLite; any
                // exception is only logged.
                MyDownFileFromWeb dff = new MyDownFileFromWeb(BusInfo_RouteSelect_new.this, DownloadUrl, "Route.SQLite", apiFileSize, minFileSize);
                dff.run();
            } catch (Exception ex) {
                Log.d(TAG, "=== _LandMarksUpdateTask:" + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stores newVar whether or not the download threw, then posts mRunnable at once;
            // mRunnable reloads routes only if RouteInfoArray is empty.
            UpDateRouteVar(BusInfo_RouteSelect_new.this, newVar);
            mHandler.postDelayed(mRunnable, 0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pbUtil.count(values[0], 25);
        }
    }

    /**
     * Writes the installed version name and code to preferences on each call and always returns
     * false. The earlier stored values are read but not used; if the package lookup fails, an
     * empty name and code 0 are stored.
     */
    private boolean firstUseMsg() {
        PackageManager pm = this.getPackageManager();
        String versionNow = "";
        int versionCodeNow = 0;

        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionNow = pi.versionName;
            versionCodeNow = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        settingsActivity.getString("version", "");
        settingsActivity.getInt("versionCode", 0);

        SharedPreferences.Editor editor = settingsActivity.edit();
        editor.putString("version", versionNow);
        editor.putInt("versionCode", versionCodeNow);
        editor.commit();
        return false;
    }
}
