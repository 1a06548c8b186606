/*
 * Replaces the parent's fetch with a GET over HttpURLConnection. The body is read as gzip,
 * inflated into memory, decoded as UTF-8 and passed to finish() while mRun holds. updateview()
 * still comes from the parent's onPostExecute.
 */
package tms.tw.webkit;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public abstract class AsyncHttpRequestGzip extends AsyncHttpRequest {

	public AsyncHttpRequestGzip(String RequestStr) {
		super(RequestStr);
	}	
	

	@Override
	protected Void doInBackground(Void... arg0) {
		boolean isFinish = false;
		// tryMaxCount is not consulted in this loop. With tryagain set it repeats until a download
		// succeeds; without it, the first success or failure ends it.
		do {
			HttpURLConnection conn = null;
			GZIPInputStream zis = null;
			try 
			{
				URL url = new URL(requestStr);
			    Log.d("_HttpRequest", requestStr);
			    conn = (HttpURLConnection) url.openConnection();  
			    conn.setRequestMethod("GET");  
			    conn.setDoOutput(false);
			    conn.connect();
			    
			    // A body that is not gzip, or an error status, makes this line throw, which counts
			    // as a failed attempt.
			    zis = new GZIPInputStream(conn.getInputStream()); 
			    
			    int len;  
			    byte[] tmpdata = new byte[1024];  
			    
			    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			    
			    // Copies the inflated data in 1 KB chunks until read returns -1.
			    while((len=zis.read(tmpdata,0,tmpdata.length))!=-1)
			    {  
			    	outstream.write(tmpdata, 0, len);  
			    }
			    
			    zis.close();
			    conn.disconnect();
				
			    try {
	    				// An exception from finish() is only logged; the attempt still counts as
	    				// done.
	    				if(mRun)
			    			finish(outstream.toString("utf-8"));
	    			}catch (Exception ex) {
				    	Log.d("_HttpRequest", String.valueOf(ex.getMessage()));
					}
	    		    			
				    outstream.close();
				    isFinish = true;
			}
			catch (Exception ex) 
			{
		    	Log.d("_HttpRequest", String.valueOf(ex.getMessage()));
		    	if(!tryagain)
    			{
    				isFinish = true;
    			}
		    }
			finally
			{
				// A body that is not gzip, or a read that fails, still closes the stream and the
				// connection before the next try.
				try { if (zis != null) zis.close(); } catch (Exception e) { }
				if (conn != null) conn.disconnect();
			}
		}while(!isFinish);
	
		
		return null;
	}

}
