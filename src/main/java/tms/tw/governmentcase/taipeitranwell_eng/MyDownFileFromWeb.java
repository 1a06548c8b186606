/*
 * Downloads one web file on its own thread into a temporary file under the app's folder on
 * external storage, then renames it to the target name. run makes up to three attempts and waits
 * one second after each failed one. With the five-argument constructor, the rename happens only
 * when the file's size in KiB reaches both given limits. getFileSize supplies that whole-KiB size,
 * and the two safeClose helpers close streams while swallowing close errors.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/*****************************************************************************************************
 * . 檔案下載所需標頭檔
 ****************************************************************************************************/

public class MyDownFileFromWeb extends Thread {
	Context ctx;
	String WebFile;
	String DestFile;
	String DestDir;
	/**
	 * Both size limits stay null with the three-argument constructor, which turns off the size
	 * check in run; they are compared against whole KiB.
	 */
	Integer apiFileSize;
	Integer minFileSize;
	/**
	 * Counts failed attempts only; run stops once this reaches 3.
	 */
	int trycount = 0;

	public MyDownFileFromWeb(Context ctx, String WebFile, String DestFile) {
		this.ctx = ctx;
		this.WebFile = WebFile;
		this.DestFile = DestFile;
	}
	
	public MyDownFileFromWeb(Context ctx, String WebFile, String DestFile,
			int apiFileSize, int minFileSize) {
		this.ctx = ctx;
		this.WebFile = WebFile;
		this.DestFile = DestFile;
		this.apiFileSize = apiFileSize;
		this.minFileSize = minFileSize;
	}
	
/***************************************************************************************************** 
 *.
 *   下載至暫存檔，完成後改名為目標檔，失敗最多重試三次
 *****************************************************************************************************/
	@Override
	public void run() {
		boolean isFinish = false;
		// A finished download ends the loop even when the size check below leaves the target
		// untouched, so an undersized file is not fetched again.
		while (!isFinish && (trycount < 3)) {
			FileOutputStream tmpOut = null;
			InputStream input = null;
			try {
				URL url = new URL(this.WebFile);
				
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				File SDCardpath = Environment.getExternalStorageDirectory();

				// The target folder is <external storage>/<PathName string resource>/sql; mkdirs
				// also creates any missing parent folders.
				File myDataPath = new File(SDCardpath.getAbsolutePath() + "/"
						+ ctx.getString(R.string.PathName) + "/sql");
				if (!myDataPath.exists())
					myDataPath.mkdirs();

				File tmpFile = new File(myDataPath, "tmp_" + DestFile);
				tmpFile.mkdirs();
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				tmpFile.createNewFile();

				tmpOut = new FileOutputStream(tmpFile, false);
				input = connection.getInputStream();
				byte[] buffer = new byte[1024];

				int len;
				while ((len = input.read(buffer)) > 0) {
					tmpOut.write(buffer, 0, len);
				}
				tmpOut.close();

				if (apiFileSize == null || minFileSize == null) {
					File destFile = new File(myDataPath, DestFile);
					tmpFile.renameTo(destFile);
				} else {
					// 只有大小足夠時才取代目標檔
					if (getFileSize(tmpFile) >= apiFileSize
							&& getFileSize(tmpFile) >= minFileSize) {
						File destFile = new File(myDataPath, DestFile);
						tmpFile.renameTo(destFile);
					}
				}
				isFinish = true;

			} catch (Exception e) {
				e.printStackTrace();
				trycount++;
				try {
					Thread.sleep(1000);
				} catch (Exception et) {

				}
			} finally {
				if (input != null) {
					safeClose(input);
				}
				if (tmpOut != null) {
					safeClose(tmpOut);
				}
			}
		}
	}
	
	public static void safeClose(FileOutputStream fio) {
		try {
			if (fio != null) {
				fio.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void safeClose(InputStream input) {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
/***************************************************************************************************** 
 *.
 *   取得檔案大小 (KiB)
 *****************************************************************************************************/
	public int getFileSize(File file) {
		// The length in bytes is divided by 1024, formatted to at most two decimals, parsed back
		// and truncated by intValue; for example, 1,536 bytes gives 1.5 and then 1.
		DecimalFormat df = new DecimalFormat("#.##");
		long fileS = 1024;
		if (file.isFile()) {
			long flength = file.length();
			String fileSizeString = df.format((double) flength / fileS);
			if (fileSizeString == null || fileSizeString.equals("")) {
				return 0;
			} else {
				return Double.valueOf(df.format((double) flength / fileS))
						.intValue();
			}
		} else {
			// Directories and missing paths are rejected rather than reported as size 0.
			throw new IllegalArgumentException("Expected a file");
		}
	}
}
