/*
 * Runs a file download off the main thread by creating a MyDownFileFromWeb with the URL and file
 * name and calling start() on it. After doInBackground returns, onPostExecute runs on the main
 * thread and stores the current time in milliseconds under "DATE_DOWNLOAD_FILE" through
 * CommonMethod.
 */
package tms.tw.governmentcase.taipeitranwell_eng.controller;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

import tms.tw.governmentcase.taipeitranwell_eng.MyDownFileFromWeb;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;

public class DbMapPointDownloadHelper extends AsyncTask<Void, Integer, Void> {
	private String TAG = this.getClass().getSimpleName();
	
	private Context mContext;
	private String mDbDownloadUrl;
	private String mFileName;
	private CommonMethod mMethod;
	
	public DbMapPointDownloadHelper(Context context, String dbDownloadUrl, String fileName) {
		this.mContext = context;
		this.mDbDownloadUrl = dbDownloadUrl;
		this.mFileName = fileName;
		
		mMethod = new CommonMethod(mContext);
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogK.d(TAG, "doInBackground()");
		LogK.i(TAG, "DB url: "+mDbDownloadUrl);
		LogK.i(TAG, "DB name: "+mFileName);
		try {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(mContext, mDbDownloadUrl, mFileName);
			dff.start();
		} catch (Exception e) {
			LogK.d(TAG, e.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		LogK.d(TAG, "onPostExecute()|"+mFileName+"下載完畢");
		Date current = new Date();
		long currentMilliseconds = current.getTime();
		mMethod.setLongToSP("DATE_DOWNLOAD_FILE", currentMilliseconds);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
	}

}
