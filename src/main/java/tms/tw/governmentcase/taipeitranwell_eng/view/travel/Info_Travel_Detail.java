/*
 * Shows the detail page of one travel attraction, passed in as a serialized TravelResult under
 * "detailData": it fills the text sections, splits the attraction's file string into image URLs,
 * and downloads the pictures on a worker thread into the shared BitMapUtil.trvBitmap array. A
 * Handler on the main thread then builds a ViewPager with page dots from that array. Buttons open
 * a map screen whose result is passed back to this screen's caller, a route map, a calendar entry
 * screen, and the "pocket", which stores the attraction in shared preferences and saves its first
 * image under the app's external files directory. When the body text equals the address, only the
 * address block is shown and no pictures are loaded.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import tms.tw.governmentcase.taipeitranwell_eng.MapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.controller.PocketSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.AttractionsVo;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.BitMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.ImageUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class Info_Travel_Detail extends FragmentActivity {
	private String TAG = this.getClass().getSimpleName();

	protected IntentFacade intentUtil = new IntentImpl(this);
	
	/**
	 * Replaced in onCreate by the "detailData" extra; every click handler and loader reads this
	 * instance.
	 */
	private TravelResult travelVo = new TravelResult();
	private ImageView image, mapBtn, routeBtn, pocketBtn, TitleImg;
	private TextView address, title, introduction, hours, traffic;
	private LinearLayout introduction_bg, hours_bg, traffic_bg;
	Activity activity = this;
	private String mFirstImgUrl;
	private String[] mViewPagerImgs;
	private LinearLayout groupPoints;
	private ImageView[] dotImageArray;
	private ImageView dotImageView;
	private LinearLayout dotLinearLayout;
	private Context mContext;
	/**
	 * Maps a Message.what value, which is an enum ordinal, back to its ApiItem in handleMessage.
	 */
	private ApiItem[] item = ApiItem.values();
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	protected ProgressDialog loadingPage;
	public Message msg = null;
	private ProgressBar parentProgBar;
	private DownloadManager.Request request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_detail_page);
		mContext = this;
		// The caller must supply extras containing "detailData", or getExtras() or later field
		// reads fail.
		travelVo = (TravelResult) getIntent().getExtras().getSerializable("detailData");

		mMethod = new CommonMethod(this);
		
		// The order matters: setData fills the title read by the analytics call, and setViewPager
		// must fill mViewPagerImgs and totalNumOfPic before checkPage may start the picture
		// download.
		findView();
		setOnClick();
		setData();
		setViewPager();
		checkPage();//check whether is no any other data, except address.

		// The screen name is built from the title text that setData has just set.
		sendGoogleAnalytics("EA_旅遊景點_" + this.title.getText().toString());
	}

	private void findView() {
		mapBtn = (ImageView) findViewById(R.id.mapBtn);
		routeBtn = (ImageView) findViewById(R.id.routeBtn);
		pocketBtn = (ImageView) findViewById(R.id.pocketBtn);
		TitleImg = (ImageView) findViewById(R.id.TitleImg);
		address = (TextView) findViewById(R.id.address);
		title = (TextView) findViewById(R.id.title);
		introduction = (TextView) findViewById(R.id.introduction);
		hours = (TextView) findViewById(R.id.hours);
		traffic = (TextView) findViewById(R.id.traffic);
		image = (ImageView) findViewById(R.id.image);
		introduction_bg = (LinearLayout) findViewById(R.id.introduction_bg);
		hours_bg = (LinearLayout) findViewById(R.id.hours_bg);
		traffic_bg = (LinearLayout) findViewById(R.id.traffic_bg);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		parentProgBar = (ProgressBar) findViewById(R.id.parentProgBar);
		dotLinearLayout = (LinearLayout) findViewById(R.id.groupPoints);
	}

	private void setData() {
		title.setText(travelVo.getStitle());
		address.setText(travelVo.getAddress());// 1.APP address
		introduction.setText(travelVo.getXbody());// 2.服務介紹
		// Missing opening hours or traffic info are shown as "No Info." rather than left blank.
		if (travelVo.getMEMO_TIME() == null) {
			hours.setText("No Info.");// 3.服務時間
		} else {
			hours.setText(travelVo.getMEMO_TIME());// 3.服務時間
		}
		if (travelVo.getInfo() == null) {// 4.交通
			traffic.setText("No Info.");
		} else {
			traffic.setText(travelVo.getInfo());// 4.交通
		}
	}

	private void setOnClick() {

		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("detailData", travelVo);
				// Request code 999 is the one onActivityResult checks to forward the map screen's
				// result.
				intentUtil.intentBundleStartToActivityResult(Info_Travel_Detail_Map.class, bundle, 999);
			}
		});

		routeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("detailData", travelVo);
				// A global flag chooses which route map screen receives the same "detailData"
				// bundle.
				if (CommonUtil.is_transfer_use_new_map) {
					intentUtil.intentBundleStartToActivity(NewMapActivity.class, bundle);
				} else {
					intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
				}
			}
		});
		
		pocketBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PocketSharedPreference sharedPreference = new PocketSharedPreference();
				String stitle = travelVo.getStitle();
				String address = travelVo.getAddress();
				String imgName = travelVo.getSERIAL_NO(); // download pics to pocket
				String imgPath = mFirstImgUrl;
				String fileType = "";
				String introduction = travelVo.getXbody();
				String hours = "No Info.";
				String traffic = "No Info.";
				if (travelVo.getMEMO_TIME() == null) {
					hours = "No Info.";
				} else {
					hours = travelVo.getMEMO_TIME();
				}
				if (travelVo.getInfo() == null) {
					traffic = "No Info.";
				} else {
					traffic = travelVo.getInfo();
				}
				
				// Duplicates are detected by title alone, so two attractions with the same title
				// count as one pocket entry.
				if (sharedPreference.checkWhetherExist(mContext, stitle)) {
					LogK.w(TAG, "This POI is already exist in the Pocket.");
					new AlertDialog.Builder(activity).setMessage("Already added")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    		public void onClick(DialogInterface arg0, int arg1) {
						    			
						    		}
						    	}).show();	
				} else {
					LogK.d(TAG, "This POI is not exist in the Pocket.");
					// download pics to pocket
					if (!imgPath.equals("http://")) {
						fileType = getFileExtension(imgPath);
						
		                final String okImgPath = imgPath;
		                final String okImgName = imgName;
		                final String okFileType = fileType;
		                // Network I/O cannot run on Android's main thread, so the copy runs on a
		                // new thread; the pocket entry below is saved without waiting for it to
		                // finish.
		                new Thread() {
		                    public void run() {
		                        try {
		                            okHttpDownloadFile(okImgPath, okImgName, okFileType);
		                        } catch (IOException e) {
		                            e.printStackTrace();
		                            LogK.d(TAG, "okHttpDownloadFile failed");
		                        }
		                    }
		                }.start();
					}
					// The entry stores the image name (SERIAL_NO) and extension, not a path; the
					// file is found later as that name plus extension in the poiImgDir folder.
					AttractionsVo pocketObj = new AttractionsVo(stitle,
							address, imgName, fileType, introduction, hours, traffic);
					
					sharedPreference.addFavorite(activity, pocketObj);
					
					new AlertDialog.Builder(activity).setMessage("Add to pocket")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface arg0, int arg1) {
					    			
					    		}
					    	}).show();
				}
				
			}
		});

		// Opens the calendar screen with the attraction's title and address as "title" and "addr".
		TitleImg.setOnClickListener(new View.OnClickListener() {// 行事曆記錄功能

			@Override
			public void onClick(View v) {
				String title = travelVo.getStitle();
				String addr = travelVo.getAddress();
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("title", title);
				bundle.putString("addr", addr);
				intent.setClass(activity, CalActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
    /**
     * Copies the image stream from JsonParserUtil into the app's external files folder as name
     * plus extension, for example SERIAL_NO ".jpg", in 1 KB chunks.
     */
    private void okHttpDownloadFile(String url, String mFileName,
            String mFileType) throws IOException {
        OutputStream output = null;
        File folder = null;
        
        folder = getExternalFilesDir("/data/poiImgDir");
        // Creates the folder when it is missing so the FileOutputStream below can open its file.
        if (folder.mkdir()) {

        } else {
            folder.mkdirs();
        }
        
        InputStream in = JsonParserUtil.getTravelTaipeiImageByTrustCert(this, url);
        BufferedInputStream input = new BufferedInputStream(in);
        
        try {
            // Copy errors are only printed; the finally block still closes both streams, and a
            // partial file may remain.
            output = new FileOutputStream(new File(folder + "/" + mFileName
                    + mFileType));
        
            byte data[] = new byte[1024];
            long total = 0;
            
            int count;
            
            while ((count = input.read(data)) != -1) {
                total += count;

                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                output.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
	
	/**
	 * Takes everything after the last dot, lower-cased, with a leading dot; a URL with no dot
	 * gives "." plus the whole lower-cased URL, since lastIndexOf returns -1 and substring starts
	 * at 0.
	 */
	private String getFileExtension(String imgUrl) {
		String suffix =  imgUrl.substring(imgUrl.lastIndexOf(".") + 1).toLowerCase();
		
		return "." + suffix;
		
	}
	
	/**
	 * Queues the image with the system DownloadManager into the app's external files directory and
	 * listens for completion of that one download.
	 */
	@SuppressLint("NewApi") private void myDownloadManager (String imgName, String imgUrl) {
		try {
			request = new DownloadManager.Request(Uri.parse(imgUrl));
		} catch (IllegalArgumentException e) {
			LogK.e(TAG, "Error: " + e.getMessage());
		}
		// Only downloads will be proceeded when network is in Wi-Fi or mobile.
		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setTitle("Fun Travel In Taipei");
		request.setDescription("Downloading POI image...");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// The extension check only logs the allowed types; the download is queued whatever the
		// suffix is.
		String[] allowedTypes = new String[] { "png", "jpg", "jpeg" };
		String suffix =  imgUrl.substring(imgUrl.lastIndexOf(".") + 1).toLowerCase();
		if (!Arrays.asList(allowedTypes).contains(suffix)) {
			LogK.d(TAG, "Invalid file extension. Allowed types: \n");
			for (String type : allowedTypes) {
	            LogK.d(TAG, "Invalid file extension. Allowed types: \n");
				LogK.i(TAG, "\n." + type);
	        }	
		}
		String outputDir = Environment.getDataDirectory() + "/poiImgDir/" + imgName + "." + suffix;
		request.setDestinationInExternalFilesDir(activity, Environment.getDataDirectory() + "/poiImgDir", imgName + "." + suffix);
		final DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		final long DL_ID = dm.enqueue(request);
		
		BroadcastReceiver  mDLCompleteReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for every download, so only the id returned by
                // enqueue is handled.
                if (DL_ID == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(DL_ID);
                    Cursor cursor = dm.query(query);
                    // An empty cursor means the system no longer has a record of this download.
                    if (!cursor.moveToFirst()) {
                    	LogK.d(TAG, "Download error: cursor is empty");
						return;
                    }
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    } else {
                    	LogK.d(TAG, "Download failed: no success status");
                    }
                }
            }
        };
        registerReceiver(mDLCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	/**
	 * An attraction whose body text equals its address is treated as one with only an address, so
	 * the address block also shows the TEL info and the other sections are hidden.
	 */
	private void checkPage() {
		if (travelVo.getXbody().equals(travelVo.getAddress())) {
			String mTextString;
			mTextString = (travelVo.getAddress() + "\n");
			mTextString += "TEL:\n";
			mTextString += travelVo.getInfo() == null ? "No Info." : travelVo.getInfo();
			address.setText(mTextString);//As landing page
			introduction_bg.setVisibility(View.GONE);
			hours_bg.setVisibility(View.GONE);
			traffic_bg.setVisibility(View.GONE);//Only the address is available, so hide the other sections.
			dotLinearLayout.setBackgroundResource(R.drawable.home_page_bg);
		} else {
			// Every other attraction loads its pictures in the background.
			runThread(ApiItem.DOWNIMAGE);
		}
	}
	
	/**
	 * DETAIL shows a cancellable loading dialog while every other item shows the inline progress
	 * bar; the thread always ends by posting the item's ordinal to the handler.
	 */
	private void runThread(final ApiItem apiItem) {
		if (apiItem.name() == ApiItem.DETAIL.name()) {
			loadingPage = ProgressDialog.show(activity, "", "loading", true, true);
		} else {
			parentProgBar.setVisibility(View.VISIBLE);
		}
		new Thread() {
			public void run() {
				switch (apiItem) {
				case DOWNIMAGE:
					if (mViewPagerImgs != null && mViewPagerImgs.length > 0) {
						// Sized by totalNumOfPic, which counts the same non-mp3 entries this loop
						// fills, so num never passes the array end.
						BitMapUtil.trvBitmap = new Bitmap[totalNumOfPic];
						int num = 0;
						for (int i = 1; i < mViewPagerImgs.length; i++) {
							if (!mViewPagerImgs[i].contains(".mp3")) {
								BitMapUtil.trvBitmap[num] = ImageUtil.getBitmapFromURL(CommonUtil.urlBig52ASCII(mViewPagerImgs[i]));
		                        num++;
							}
						}
					}
					break;
				}
				// The result is posted to the handler so that the views are touched only on the
				// main thread.
				msg = handler.obtainMessage();
				msg.what = apiItem.ordinal();
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Built on the main thread when the activity is created, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (item[msg.what]) {
			case DOWNIMAGE:
				// With no pictures the array has length 0 and the pager is not shown.
				if (BitMapUtil.trvBitmap != null && BitMapUtil.trvBitmap.length > 0) {
					parentProgBar.setVisibility(View.GONE);
					showImage();
				}
				break;
			}
		}
	};
	
	/**
	 * Number of non-mp3 URLs after index 0; it sizes the bitmap array and is the pager's page
	 * count.
	 */
	int totalNumOfPic = 0;
	private void setViewPager() {
		mViewPagerImgs = travelVo.getFile().split("http://");
		try {
			mFirstImgUrl = "http://" + mViewPagerImgs[1];
		} catch (ArrayIndexOutOfBoundsException e) {
			mFirstImgUrl = "http://" + mViewPagerImgs[0];
		}
		for (int i = 1; i < mViewPagerImgs.length; i++) {
			 mViewPagerImgs[i] = "http://" + mViewPagerImgs[i];
		}
		for (int i = 1; i < mViewPagerImgs.length; i++) {// count only images; the file list may include mp3 entries
			if (!mViewPagerImgs[i].contains(".mp3")) {
				totalNumOfPic++;
			}
		}
	}

	private void showImage() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
					// 選到的是第幾項
					for (int i = 0; i < dotImageArray.length; i++) {
						if (i == pos) {
							dotImageArray[i].setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							dotImageArray[i].setBackgroundResource(R.drawable.page_indicator);
						}
					}
			}
		});
		viewPager.setVisibility(View.VISIBLE);
		adapter = new ViewPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		LogK.i(TAG, "img count: " + adapter.getCount());
		// CommonUtil builds one dot per page inside dotLinearLayout and returns them, so the dot
		// count always equals the page count.
		dotImageArray = CommonUtil.setViewPagerFocus(activity, dotLinearLayout, dotImageArray, dotImageView, adapter.getCount());
		dotLinearLayout.setVisibility(View.VISIBLE);
	}
	
	private class ViewPagerAdapter extends PagerAdapter {

		public ViewPagerAdapter() {

		}

		@Override
		public int getCount() {
			// Matches the number of bitmaps runThread filled, so every position has an entry in
			// trvBitmap.
			return totalNumOfPic;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == (View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			Context mContextTmp = collection.getContext();
			Activity mActivity = activity;
			View view = ((LayoutInflater) mContextTmp.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.govnews_news_viewpager, null);
			ImageView viewImage = (ImageView) view.findViewById(R.id.image);
			// Reads the shared array filled by runThread; position n is the n-th non-mp3 URL.
			viewImage.setImageBitmap(BitMapUtil.trvBitmap[position]);
			// item 的 click 事件
			viewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					// Opens the full picture screen with the tapped position as "index".
					intentUtil.intentBundleStartToActivity(ShowTrvPicDetailActivity.class, bundle);
				}
			});
			((ViewPager) collection).addView(view, 0);
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// 判斷resultCode
		case RESULT_OK:
			// Coming back from the map screen with RESULT_OK, the map screen's "detailData" is
			// passed on to this screen's own caller and this screen closes.
			if (requestCode == 999) {
				// 得到新Activity 關閉后返回的数据
				TravelResult travelVo = new TravelResult();
				travelVo = (TravelResult) data.getSerializableExtra("detailData");
				Intent intent = new Intent();
				intent.putExtra("detailData", travelVo);
				// 設定回傳目標码，與回傳目標資料
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The ordinal of each value is sent as Message.what and turned back into the value through the
	 * item array; only DOWNIMAGE loads anything, and DETAIL only selects the loading dialog.
	 */
	private enum ApiItem {
		DETAIL, 
		DOWNIMAGE
	}

	/**
	 * Sends one screen-view hit named pageName through the application's app tracker.
	 */
	protected void sendGoogleAnalytics(String pageName) {
		Tracker t = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);

		// Send a screen view.
		t.setScreenName(pageName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + pageName);

	}
	
	private CommonMethod mMethod;
	
}
