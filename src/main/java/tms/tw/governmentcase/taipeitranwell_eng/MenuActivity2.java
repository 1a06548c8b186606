/*
 * Provides the same title-bar and content host as the drawer-based menu activity, but inflates
 * menu_main_layout2 and has no drawer. setMenuView binds only the title, bar, content, map and
 * info views, openMenu and closeMenu do nothing, and only the info icon and map button receive
 * listeners. A page calls setPageLayout to add its content and setPageTitleArea to style the bar.
 * setPageTitleArea records the page number and adds a seventh "Event" style. The metro install
 * check, launch/store dialogs and analytics helper behave as they do in the drawer version.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.MenuInterface;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_All;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail_2;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail_Map;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Icon;

/**
 * 共用Activity，主選單。
 **/
public class MenuActivity2 extends Activity implements MenuInterface {

	/**
	 * Built at field initialisation with this activity; the info and map listeners start
	 * activities through it.
	 */
	protected IntentFacade intentUtil = new IntentImpl(this);

	private DrawerLayout drawerLayout;

	private TextView otherPageTitle;

	private RelativeLayout topLayout;// 其他頁面.標題列(color)

	private RelativeLayout layoutView;// 其他頁面.標題列 & 內容(頁面layout)

	private LinearLayout all_view; // menu.以外地方

	private LinearLayout menuButton0;

	private LinearLayout menuButton1;

	private LinearLayout menuButton2; // menu.捷運資訊

	private LinearLayout menuButton3; // menu.YouBike

	private LinearLayout menuButton4; // menu.計程車

	private LinearLayout menuButton5; // menu.優惠資訊

	private ImageView btnSlideForHomePage;// 首頁.選單image

	private ImageView btnSlideForOtherPage;// 其他頁面.選單image

	private ImageView mapBtn;// 其他頁面.MAP

	private ImageView infoIcon;// 其他頁面.圖示資訊

	/**
	 * Set by setPageTitleArea. Here it only drives the PAGE3 check, since no menu-button handlers
	 * exist in this class.
	 */
	private int page = 0;

	private static final int PAGE0 = 0;

	private static final int PAGE1 = 1; // 微笑公車.頁面

	private static final int PAGE2 = 2; // 捷運資訊.頁面

	private static final int PAGE3 = 3; // YouBike.頁面

	private static final int PAGE4 = 4; // 計程車.頁面

	private static final int PAGE5 = 5; // 優惠資訊.頁面

	private static final int PAGE6 = 6; // 匯率.頁面

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses menu_main_layout2, which must contain the title, bar, content, map and info ids
		// bound in setMenuView.
		setContentView(R.layout.menu_main_layout2);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setMenuView();

	}

	/**
	 * Appends the given view to layoutView, so repeated calls stack views. layoutView is set in
	 * onCreate, so this must not run earlier.
	 */
	public void setPageLayout(View view) {
		layoutView.addView(view);
	}

	public void setPageTitleArea(boolean isHomePage, int switchTitleStyle) {
		// Stored before the checks below. Home style makes the bar transparent and hides the title
		// and info icon; no drawer icons are toggled in this class.
		this.page = switchTitleStyle;
		if (isHomePage) {
			topLayout.setBackgroundResource(R.color.tranparent);
			otherPageTitle.setVisibility(View.GONE);
			infoIcon.setVisibility(View.GONE);
		} else {
			otherPageTitle.setVisibility(View.VISIBLE);
			// The info icon is hidden unless the page is PAGE3, where it replaces the map button.
			// mapBtn is never made visible here.
			infoIcon.setVisibility(View.GONE);

			if (page == PAGE3) {
				mapBtn.setVisibility(View.GONE);
				infoIcon.setVisibility(View.VISIBLE);
			}

			switch (switchTitleStyle) {
			case PAGE1:// 微笑公車
				// closeMenu is empty in this class, so PAGE1 changes nothing beyond the visibility
				// steps above.
				closeMenu();
				break;
			case PAGE2:// 捷運資訊
				topLayout.setBackgroundResource(R.color.orange);
				otherPageTitle.setText("MRT");
				break;
			case PAGE3:// YouBike
				topLayout.setBackgroundResource(R.color.green);
				otherPageTitle.setText("YouBike");
				break;
			case PAGE4:// 計程車
				topLayout.setBackgroundResource(R.color.blue);
				otherPageTitle.setText("Taxi");
				break;
			case PAGE5:// 優惠資訊
				topLayout.setBackgroundResource(R.color.pink);
				otherPageTitle.setText("Travel");
				break;
			case PAGE6:// 匯率
				topLayout.setBackgroundResource(R.color.purple);
				otherPageTitle.setText("Exchange");
				break;
			// Style 7 reuses the pink of PAGE5 with the title "Event". For example, (false, 7)
			// gives a pink bar titled "Event". Values outside 1..7 leave colour and text
			// unchanged.
			case 7:
				topLayout.setBackgroundResource(R.color.pink);
				otherPageTitle.setText("Event");
				break;
			}

		}

	}

	public void setMenuView() {

		// Binds only the five views this layout uses, then attaches listeners. It must follow
		// setContentView.
		otherPageTitle = (TextView) findViewById(R.id.otherPageTitle);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);

		layoutView = (RelativeLayout) findViewById(R.id.layoutView);
		mapBtn = (ImageView) findViewById(R.id.mapBtn);
		infoIcon = (ImageView) findViewById(R.id.infoIcon);

		setMenuClick();

	}

	public void setMenuClick() {

		infoIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The option index arrives as which: 0 opens instructions, 1 icon info and 2 the
				// city map.
				final String[] options = { "YouBike Instructions", "YouBike Icon Information",
						"YouBike Map" };
				new AlertDialog.Builder(MenuActivity2.this).setTitle("Please Select").setItems(
						options, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:// YouBike使用說明
									intentUtil.intentStartToActivity(Info_Ubike_Detail_2.class);
									break;
								case 1:// YouBike圖示資訊
									intentUtil.intentStartToActivity(Info_Ubike_Icon.class);
									break;
								case 2:// YouBike市區地圖
									intentUtil.intentStartToActivity(Info_Ubike_All.class);
									break;
								}
							}
						}).show();

			}
		});

		mapBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				intentUtil.intentStartToActivity(Info_Ubike_Detail_Map.class);
			}
		});

	}

	protected void changeTo_TRTC() {
		// A linear scan of installed packages decides whether to offer launching the app or
		// downloading it.
		boolean isInstall = isAppInstalled("tw.com.trtc.is.androideng");
		if (isInstall) {
			PackageManager packageManager = getPackageManager();
			try {
				packageManager
						.getPackageInfo("tw.com.trtc.is.androideng", PackageManager.GET_ACTIVITIES);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(
							"Ready to quit the \"Fun Travel In Taipei\" and open the \"Go! Taipei Metro\" ?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Analytics is sent only on confirmation, just before the launch
							// intent from the package manager is started.
							sendGoogleAnalytics("EA_捷運資訊");

							Intent intent = getPackageManager().getLaunchIntentForPackage(
									"tw.com.trtc.is.androideng");
							startActivity(intent);
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The positive button only dismisses the dialog. "Go Download" on the negative button
			// logs analytics and opens the store listing via ACTION_VIEW.
			builder.setMessage("Not installed \"Go! Taipei Metro\" , are you sure to install now?");
			builder.setPositiveButton(getString(R.string.Close),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNegativeButton("Go Download",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							sendGoogleAnalytics("EA_捷運資訊");
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse("https://play.google.com/store/apps/details?id=tw.com.trtc.is.androideng"));
							startActivity(intent);
						}
					});
			builder.show();
		}
	}

	/**
	 * Walks the installed-package list and returns true on the first exact name match. A null list
	 * or no match returns false.
	 */
	protected boolean isAppInstalled(String packageName) {
		boolean flag = false;
		PackageManager mPackageManager = getPackageManager();
		List<PackageInfo> mPackageInfo = mPackageManager
				.getInstalledPackages(0);

		// 遍历查安装app
		if (mPackageInfo != null) {
			for (int i = 0; i < mPackageInfo.size(); i++) {

				String tempName = mPackageInfo.get(i).packageName;

				if (tempName != null && tempName.equals(packageName)) {
					flag = true;
					return flag;
				}
			}
		}

		return flag;

	}

	/**
	 * No drawer exists in this layout, so opening and closing the menu are deliberate no-ops.
	 */
	public void openMenu() {
	}

	public void closeMenu() {
	}

	public void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public RelativeLayout getLayoutView() {
		return layoutView;
	}

	/**
	 * Swaps only the stored reference. Subsequent setPageLayout calls add to the new layout.
	 */
	public void setLayoutView(RelativeLayout layoutView) {
		this.layoutView = layoutView;
	}

	protected void sendGoogleAnalytics(String activityName) {
		// Requires the application to be a GlobalApplication. The screen name is set before the
		// app-view hit is sent, then logged.
		Tracker t = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + activityName);
	}
}
