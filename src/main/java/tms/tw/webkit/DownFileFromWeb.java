/*
 * Downloads a URL to DestDir/DestFile on its own thread. It writes first to a "tmp_" file and
 * renames that at the end, so the final name appears only after the whole body is saved. A failure
 * is printed and retried after a one-second pause, for at most three attempts.
 */
package tms.tw.webkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileFromWeb extends Thread {
	String WebFile;
	String DestFile;
	String DestDir;
	int trycount = 0;

	public DownFileFromWeb(String WebFile, String DestDir, String DestFile) {
		this.WebFile = WebFile;
		this.DestFile = DestFile;
		this.DestDir = DestDir;
	}
	
	public void run() {
		boolean isFinish = false;
		
		while(!isFinish && trycount < 3) 
		{
			try {
				URL url = new URL(WebFile);
				
				
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();
				
				File file1 = new File(DestDir, "tmp_" + DestFile);			
				// mkdirs creates DestDir and also a directory at the temp path itself. The delete
				// below removes that directory, or a leftover temp file, before the empty file is
				// created.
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
				
				File file2 = new File(DestDir, DestFile);
				
				// The rename happens only after the stream is closed, so a failed attempt leaves
				// any earlier DestFile untouched.
				file1.renameTo(file2);
			
				isFinish = true;				
			} catch (Exception ex) {
				ex.printStackTrace();
				trycount++;
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
			}
		}		
	}
}
