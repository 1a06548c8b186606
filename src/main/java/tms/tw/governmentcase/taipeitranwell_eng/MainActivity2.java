/*
 * Home screen activity: on creation it locks portrait, sizes the layout from the screen height,
 * inflates the home page, wires its click handlers and starts a background fetch of bus
 * information. The worker thread stores the parsed list in the shared CommonUtil.busInfos and
 * posts message 0, which the main-thread handler uses to dismiss the loading dialog. Taps on the
 * two text fields and the route button open MapActivity with style values, a Loc or Des flag and,
 * when one is held, the TravelResult from request 999. The remaining helpers cover layout
 * proportions, device size, network checks and logging for other screens.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.Home_Info;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusInfoVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class MainActivity2 extends MenuActivity {
    /**
     * Holds the runtime class name, so a subclass's connectivity logs in isOnline_new carry its
     * own name.
     */
    private final String TAG = this.getClass().getName();

    /******** 公用參數 ********/
    protected int vWidth, vHeight,                              //目前螢幕大小
            TopHeight, TopEditHeight, TopMenuHeight,  //頂部區域大小
            BottomHeight_PORTRAIT,                    //底部工作區域(直向)
            BottomHeight_LANDSCAPE,                   //底部工作區域(橫向)
            TitleBtnPadding, TitleBtnPadding2;        //頂部按鈕間距

	/****** 導覽參數 *******/
	protected static String ComeType = "";  //進入方式

	   /************** 公用按鍵 *************************/
    protected TextView pageTitle;     //主副標題
    protected ImageView btnSlide, btnSlide2, btnSlideBack;	//往右/左滑按鈕
    protected TextView btnSlideText; //按鈕文字
    protected ImageView menuBack; //menu返回


    /**
     * Static, so one list is shared by every instance and subclass and outlives any single
     * activity.
     */
    protected static ArrayList<HashMap<Integer, Object>> AllRealDatas = new ArrayList<HashMap<Integer, Object>>();  //大眾幹管線用多筆

    /**
     * Last TravelResult received through onActivityResult; while it is null, the map-opening
     * clicks send an empty voValue and no travelVo extra.
     */
    TravelResult travelVo = null;
    /**
     * Starts other activities on behalf of this one; every listener below goes through it rather
     * than calling startActivity directly.
     */
    protected IntentFacade intentUtil = new IntentImpl(this);

    private Activity activity;
    private LayoutInflater myInflater;

    /**
     * Created by runThread and dismissed by the handler when message 0 arrives.
     */
    private ProgressDialog loadingPage;
    private Message msg;

    private TextView msgText, msgText2, routeBtn;
    private ImageView infoIcon2, infoIcon3;
    private RelativeLayout infoIcon, infoIcon_Relative;
    private RelativeLayout hintLayout;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch the dialog the worker thread cannot.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog was shown as cancelable, so the user may already have closed it;
                    // dismissing only while it is showing avoids acting on a closed dialog.
                    if (loadingPage != null && loadingPage.isShowing()) {
                        loadingPage.dismiss();
                    }
                    if (CommonUtil.busInfos != null && !CommonUtil.busInfos.isEmpty()) {

                    }
                    break;
            }
        }
    };
    private LinearLayout linearLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   //現在程式都鎖上直向

        GetProportion();    //抓目前解析度 和頂部/底部要使用的比例大小

        // Kept so the anonymous listeners and the dialog call in runThread can refer to the
        // activity without a qualified this.
        activity = this;

        setPageTitleArea(true, 0);    //設定一般頁面標題區域

        myInflater = LayoutInflater.from(this);
        // Inflated without a parent, so layout params from the XML root are not applied until the
        // view is added to one.
        View view = myInflater.inflate(R.layout.home_page, null);

        //自行另定每個頁面的PageLayout
        setPageLayout(view);

        // Views are looked up by id on the activity, so this must run after setPageLayout has put
        // the home page into the content.
        findView();

        // Started last, once the views exist; onCreate passes 0, the only value the handler acts
        // on.
        runThread(0);
    }

    /**
     * Binds the home page views and attaches the click listeners; the three info icons all swap
     * the two text fields through exchange, and the settings area opens Home_Info.
     */
    private void findView() {
        msgText = (TextView) findViewById(R.id.msgText);
        msgText2 = (TextView) findViewById(R.id.msgText2);
        routeBtn = (TextView) findViewById(R.id.routeBtn);

        infoIcon = (RelativeLayout) findViewById(R.id.infoIcon00);
        infoIcon2 = (ImageView) findViewById(R.id.infoIcon2);
        infoIcon3 = (ImageView) findViewById(R.id.infoIcon3);
        infoIcon_Relative = (RelativeLayout) findViewById(R.id.rl_setting);

        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        String first_time_hint = settingsActivity.getString("first_time_hint", "");

        // With a travelVo held, an empty first field sends voValue start and a filled one sends
        // end; e.g. after exchange moves the returned address into this field, tapping it sends
        // end.
        msgText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String value = "";
                Bundle bundle = new Bundle();
                if (travelVo != null) {
                    if(msgText.getText().toString().equals("")){
                        value = "start";
                    }else{
                        value = "end";
                    }
                    bundle.putSerializable("travelVo", travelVo);
                }
                //include the style of the LatLng page
                bundle.putInt("colorId", R.color.inti_background);
                bundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
                // Loc marks the request as coming from the first field; the second field and
                // routeBtn send Des.
                bundle.putString("LocOrDes", "Loc");
                bundle.putString("voValue", value);
                intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
            }
        });

        // Mirrors the first listener with the rule reversed: with a travelVo held, an empty second
        // field sends end and a filled one sends start.
        msgText2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String value = "";
                Bundle bundle = new Bundle();
                if (travelVo != null) {
                    if(msgText2.getText().toString().equals("")){
                        value = "end";
                    }else{
                        value = "start";
                    }
                    bundle.putSerializable("travelVo", travelVo);
                }
                //include the style of the LatLng page
                bundle.putInt("colorId", R.color.inti_background);
                bundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
                bundle.putString("LocOrDes", "Des");
                bundle.putString("voValue", value);
                intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
            }
        });

        // Builds the same bundle as the second-field listener, including the test on msgText2, so
        // the route button behaves exactly like a tap on the second field.
        routeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "";
                Bundle bundle = new Bundle();
                if (travelVo != null) {
                    if(msgText2.getText().toString().equals("")){
                        value = "end";
                    }else{
                        value = "start";
                    }
                    bundle.putSerializable("travelVo", travelVo);
                }
                //include the style of the LatLng page
                bundle.putInt("colorId", R.color.inti_background);
                bundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
                bundle.putString("LocOrDes", "Des");
                bundle.putString("voValue", value);
                intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
            }
        });


        // All three icons share one action, so a tap on any of them swaps the fields the same way.
        infoIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exchange();
            }
        });

        infoIcon2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exchange();
            }
        });

        infoIcon3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exchange();
            }
        });

        infoIcon_Relative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intentUtil.intentStartToActivity(Home_Info.class);
            }
        });
    }


    /**
     * Shows a cancelable loading dialog on the calling thread, then fetches and parses bus data on
     * a new thread so the network call does not block the UI; whatNum becomes msg.what.
     */
    private void runThread(final int whatNum) {
        loadingPage = ProgressDialog.show(activity, "",
                "loading...", true, true);
        new Thread() {
            public void run() {
                // obtainMessage ties the message to handler, so sendMessage below delivers it to
                // the main thread.
                msg = handler.obtainMessage();
                msg.what = whatNum;
                String url = "https://itsapi.taipei.gov.tw/ftit/api/BusInfo";

                String strJsonProc = JsonParserUtil.getJsonString(url);
                // The anonymous TypeToken subclass keeps the generic List<BusInfoVo> type at
                // runtime so the parser can build BusInfoVo elements; the result lands in a static
                // that other screens read.
                CommonUtil.busInfos = JsonParserUtil.getListofGson(strJsonProc, new TypeToken<List<BusInfoVo>>() {
                }.getType());
                // Sent only after the list is stored, so the new value is in place when the
                // handler runs.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Swaps only the texts; travelVo is untouched, so the start/end value the listeners send
     * changes only through which field is empty.
     */
    private void exchange() {
        String msg1 = msgText.getText().toString();
        String msg2 = msgText2.getText().toString();
        msgText.setText(msg2);
        msgText2.setText(msg1);
    }

    @Override
    public void onBackPressed() {
        // Leaves through CommonUtil.exitApp instead of the default back handling, which is not
        // called.
        CommonUtil.exitApp(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 carries a TravelResult under "detailData", and its address
        // always goes into the destination field.
        if (resultCode == RESULT_OK && requestCode == 999) {
            travelVo = new TravelResult();
            travelVo = (TravelResult) data.getSerializableExtra("detailData");
            msgText2.setText(travelVo.getAddress());
        }
    }

    /**
     * 設定頁面標題按鈕的Menu功能
     * @param LayLeftBtn:左邊按鈕 田字形狀Icon
     */
    protected void initMenu(int LayLeftBtn) {
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        btnSlide = (ImageView) findViewById(R.id.btnSlide);
        btnSlideBack = (ImageView) findViewById(R.id.btnSlideBack);
        btnSlideText = (TextView) findViewById(R.id.btnSlideText);
        menuBack = (ImageView) findViewById(R.id.menu_back);
        hintLayout = (RelativeLayout) findViewById(R.id.hintLayout);

        // getPreferences is keyed by the activity's class name, so each subclass calling this
        // reads and writes its own first_time_hint value.
        SharedPreferences settingsActivity = getPreferences(MODE_PRIVATE);
        String first_time_hint = settingsActivity.getString("first_time_hint", "");
        // The hint is hidden when any value is stored or the static flag was set earlier in this
        // process; on first run the string is empty and the flag false, so the hint shows.
        if(!first_time_hint.equals("") || CommonUtil.not_show_hint){
            hintLayout.setVisibility(View.GONE);
        }

        // Copies the stored flag into the static one so later screens in the same process hide the
        // hint even before their own preference holds a value.
        if(first_time_hint.equals("done")){
            CommonUtil.not_show_hint = true;
        }

        hintLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = settingsActivity.edit();
                editor.putString("first_time_hint", "done");
                // commit writes synchronously, so the flag is stored before the overlay hides.
                editor.commit();
                CommonUtil.not_show_hint = true;
                hintLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 取得目前解析度 和頂部/底部要使用的比例大小
     */
    protected void GetProportion() {
        // Every size scales from the full pixel height; e.g. a height of 1920 gives TopHeight 149,
        // TopEditHeight 111, TopMenuHeight 168, TitleBtnPadding 19 and TitleBtnPadding2 9, each
        // truncated by the int cast.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        vHeight = dm.heightPixels;
        vWidth = dm.widthPixels;

        //頂部區域大小
        TopHeight = (int) (vHeight * 0.078);
        TopEditHeight = (int) (vHeight * 0.058);
        TopMenuHeight = (int) (vHeight * 0.088);

        TitleBtnPadding = (int) (vHeight * 0.01);
        TitleBtnPadding2 = TitleBtnPadding / 2;

        //底部區域大小
        if (vHeight > 800) {
            BottomHeight_PORTRAIT = (int) (vHeight * 0.100);
            BottomHeight_LANDSCAPE = (int) (vHeight * 0.145);
        } else {
            BottomHeight_PORTRAIT = (int) (vHeight * 0.110);
            BottomHeight_LANDSCAPE = (int) (vHeight * 0.155);
        }
    }

    /**判斷目前是否為直向**/
    protected boolean isDirection() {
        // Returns false only for a tablet currently in landscape; a phone is forced to portrait as
        // a side effect and reports true, as does a tablet in portrait or in an undefined
        // orientation.
        if (isTabletDevice() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;//橫向
            }
        } else if (!isTabletDevice()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//手機使用直向
        }

        return true;
    }

    /**
     * 判斷是否為平板電腦
     *
     * @return true:平板; false:手機
     */
    protected boolean isTabletDevice() {
        // Estimates the diagonal in inches from pixel size and densityDpi, which is a density
        // bucket rather than the exact physical dpi; e.g. 1080x1920 at 480 gives 2.25 by 4 inches
        // and about 4.59 diagonal, so a phone, while 5.5 or more counts as a tablet.
        boolean device_large = false;
        DisplayMetrics metrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenX = metrics.widthPixels;
        int screenY = metrics.heightPixels;
        int dpi = metrics.densityDpi;

        float widthInch = (float) screenX / dpi;
        float heightInch = (float) screenY / dpi;

        double screenIn = Math.sqrt(widthInch * widthInch + heightInch * heightInch);
        Log.v("", "screenIn = " + screenIn);
        if (screenIn >= 5.5)
            device_large = true;

        return device_large;
    }

    /**
     * 將網路傳回來的萬國碼做處理
     */
    public static final String GetUTF8EnCode(String tmp) {
        // Writes each UTF-8 byte as an unsigned decimal followed by a comma; adding 256 maps
        // Java's negative bytes to 128..255, so "Aé" gives 65,195,169, with a trailing comma. A
        // null input throws inside the try and yields an empty string.
        StringBuffer result = new StringBuffer();
        try {
            //字元轉為byte陣列
            byte[] bytes = tmp.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                result.append((bytes[i] >= 0 ? bytes[i] : (bytes[i] + 256)) + ",");
            }
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * 由資源讀取圖片
     */
    public Bitmap GetBitmap(int ImageId) {
        // Decodes a raw resource with inPurgeable set; an out-of-memory error or failed decode
        // leaves bitmap null, which is then replaced by a 1x1 transparent bitmap so callers never
        // receive null.
        Bitmap bitmap = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inPurgeable = true;

        InputStream ins = getResources().openRawResource(ImageId);
        try {
            bitmap = BitmapFactory.decodeStream(ins, null, opt);
        } catch (OutOfMemoryError err) {
            err.getStackTrace();
        } finally {
            try {
                // Closed in finally so the stream is released even when decoding fails.
                ins.close();
            } catch (IOException e) {
            }
        }

        if (bitmap == null) { //If there is an empty map, generate a transparent image to prevent the program from crashing
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    /**
     * 記錄進入哪一頁面
     */
    public void WriteActivityLog(Context ctx, String Activity) {
        // Each call opens Log_A.sqlite in the app's files directory, creates ActivityLog if needed
        // and inserts one row of page name and local time in yyyy/MM/dd HH:mm:ss form; any
        // exception is swallowed, so logging does not interrupt the caller.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String time = sdf.format(cal.getTime());

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // 建立資料庫 或 打開存在的資料庫
            db = SQLiteDatabase.openOrCreateDatabase(ctx.getFilesDir()
                    + "/Log_A.sqlite", null);

            // 建立 ActivityLog table
            String createTable = "CREATE TABLE IF NOT EXISTS ActivityLog (Activity Text, Time Text);";
            db.execSQL(createTable);

            // 查詢
            c = db.query("ActivityLog", new String[]{"Activity", "Time"},
                    null, null, null, null, null);

            String sqlstr = "insert into ActivityLog(Activity, Time) Values(?,?);";
            // Bound arguments keep the page name out of the SQL text, so names containing quotes
            // insert unchanged.
            db.execSQL(sqlstr, new Object[]{Activity, time});
        } catch (Exception e) {
        }
        // Close all the used datebase
        finally {
            // Closing in finally releases the database after every call, even when a step failed.
            if (c != null) c.close();
            if (db != null) db.close();
        }
    }

    /**
     * Runs the system ping binary for one echo with a one-second deadline and blocks in waitFor
     * until it exits; exit value 0 means a reply came back, while any other value or an exception
     * gives false.
     */
    protected boolean networkIsAccess(String ipAddress) {
        int mExitValue;
        boolean Access = false;
        Log.d("", "用 Ping 的方法檢查網路是否正常！");
        try {
            Runtime mRuntime = Runtime.getRuntime();
            Process mIpAddrProcess = mRuntime.exec("/system/bin/ping -c 1 -w 1 " + ipAddress);
            mExitValue = mIpAddrProcess.waitFor();
            if (mExitValue == 0)
                Access = true;
        } catch (Exception ex) {
            Log.d("", "網路 ping 錯誤 " + ex.getLocalizedMessage());
        }
        return Access;
    }

    /**
     * Delegates to the ConnectivityManager check below.
     */
    protected boolean isOnline() {
		return isOnline_new();
    }

	private boolean isOnline_new() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		Log.d(TAG, "判斷是否連線");
		// True while the active network is connected or still connecting, so a link that is still
		// coming up already counts as online; a null result means there is no active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			Log.d(TAG, "[目前連線方式]" + netInfo.getTypeName());
			Log.d(TAG, "[目前連線狀態]" + netInfo.getState());
			Log.d(TAG, "[目前網路是否可使用]" + netInfo.isAvailable());
			Log.d(TAG, "[網路是否已連接]" + netInfo.isConnected());
			Log.d(TAG, "[網路是否已連接 或 連線中]" + netInfo.isConnectedOrConnecting());
			Log.d(TAG, "[網路目前是否有問題 ]" + netInfo.isFailover());
			Log.d(TAG, "[網路目前是否在漫遊中]" + netInfo.isRoaming());
			return true;
		} else {
			Log.d(TAG, "網路異常！");
			return false;
		}
	}

    /**
     * 網路設定 引導至系統設定頁面
     */
    protected void networkSet() {
        // The positive button opens the general settings screen on API levels above 10 and the
        // wireless settings screen on older ones; the negative button has no listener, so it only
        // closes the dialog.
        Log.d("", "網路設定 引導至系統設定頁面");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.Network_Error));
        dialog.setMessage(getString(R.string.Open_Network));

        dialog.setPositiveButton(getString(R.string.Network_Set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT > 10) {  //Build.VERSION_CODES.HONEYCOMB)
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });

        dialog.setNegativeButton(getString(R.string.Back), null);
        dialog.show();
    }

    /**
     * 網路設定 引導至網頁登入頁面
     */
    protected void networkWebSet() {
        // Same dialog shape as networkSet, but the positive button hands a fixed login page to
        // whatever app handles VIEW for that URI.
        Log.d("", "網路設定 引導至網頁頁面");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.Network_Error));
        dialog.setMessage(getString(R.string.Open_NetworkWeb));

        dialog.setPositiveButton(getString(R.string.Network_Set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String url = "http://www.tpe-free.tw/tpe/tpe_login.aspx";
                        Intent ie = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(ie);
                    }
                });

        dialog.setNegativeButton(getString(R.string.Back), null);
        dialog.show();
    }

	protected void sendGoogleAnalytics(String activityName){
		// [START shared_tracker]
		// Obtain the shared Tracker instance.
		Tracker t = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		// The tracker is the application's shared instance, so the screen name set here stays on
		// it for later hits, and the app view hit below is reported under this name.
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());

		Log.i("ScreenName", "ScreenName" + activityName);
		// [END shared_tracker]
	}

}
