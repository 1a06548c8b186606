/*
 * Downloads a URL into a new file in the system temp directory on its own thread. It stores that
 * file in FinishTmpFile, then posts updateview() to the Handler. There are up to three attempts,
 * one second apart; if all of them fail, updateview() is never called.
 */
package tms.tw.webkit;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public abstract class DownTmpFileFromWeb extends Thread {
	String WebFile;
	int trycount = 0;

	public File FinishTmpFile = null;
	/**
	 * Bound to the Looper of the thread that constructs this object, so that thread must have one,
	 * and updateview() runs there.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateView = new Runnable() {
		public void run() {
			updateview();
		}
	};
	
	public DownTmpFileFromWeb(String WebFile) {
		this.WebFile = WebFile;		
	}

	public abstract void updateview();
	
	public void run() {
		boolean isFinish = false;

		while (!isFinish && trycount < 3) {
			try {
				URL url = new URL(WebFile);

				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();
				String[] urlfile = url.getFile().split(".");
				String suffix = ".tmp";
				if (urlfile.length > 2)

					suffix = urlfile[urlfile.length - 1];
				File file1 = File.createTempFile(
						String.valueOf(new Random().nextInt()), suffix);
				// As with a fresh download path, mkdirs makes a directory at the file's path; the
				// delete below removes it before the empty file is created.
				file1.mkdirs();

				if (file1.exists()) {
					file1.delete();
				}

				file1.createNewFile();

				FileOutputStream f = new FileOutputStream(file1, false);

				InputStream in = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					f.write(buffer, 0, len);
				}
				f.close();

				
				// Set before the post, so updateview() can read the finished file.
				FinishTmpFile = file1;
				
				   
				isFinish = true;
				mHandler.post(mUpdateView);
			} catch (Exception ex) {
				ex.printStackTrace();
				trycount++;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}
}
