/*
 * Runs one HTTP GET as an AsyncTask. doInBackground sends it and passes a 200 body to finish() on
 * the worker thread, then onPostExecute calls updateview() on the UI thread. A redirect leads to
 * another attempt; other statuses and exceptions end the task unless tryagain is set. tryMaxCount
 * bounds every loop. Stop() clears mRun, so later checks skip both callbacks, and it cancels the
 * task.
 */
package tms.tw.webkit;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AsyncHttpRequest extends AsyncTask<Void, Void, Void> {
	
		protected boolean mRun=true;
		protected String requestStr;
		protected boolean tryagain = false;		
		public int _ExecSec=-1;		
		public int tryMaxCount=3;
		private Integer _Id=-1;
		
		
		public AsyncHttpRequest(String RequestStr){
			requestStr = RequestStr;
		}
		
		public void SetRequestStr(String RequestStr){
			requestStr = RequestStr;
		}
		
		//设置执行时间
		public void SetExecSec(int Sec){
			_ExecSec = Sec;
		}
		
		public void SetTryMaxCount(int Count){
			tryMaxCount = Count;
		}		
		
		//设置任务Id
		public void SetId(Integer Id){
			_Id = Id;
		}
		
		//获取任务ID
		public Integer getId(){			
			return _Id;
		}
		
		//当前执行时间
		public int GetExecSec(){
			return _ExecSec;
		}
		
		public void SetIsTryAgain(boolean tryagain){
			this.tryagain = tryagain;
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			int trycount = 0;
			HttpGet request = new HttpGet(requestStr);
			
			boolean isFinish = false;
			do{
				// The count is tested before each send. With tryMaxCount 3 the third pass returns
				// at once, so at most two requests go out; with 1, none do.
				trycount++;
				//达到最大尝试次数后结束尝试
				if(trycount == tryMaxCount)
					return null;
				try 
				{		    
				    Log.d("_HttpRequest", requestStr);
					HttpClient httpClient = new DefaultHttpClient();
					
		        	HttpResponse response = httpClient.execute(request);		        	
		    		int statusCode = response.getStatusLine().getStatusCode();	    		
		    		switch(statusCode)		    		
		    		{
		    		// Redirect codes leave isFinish false, so the same request is sent again and
		    		// uses up a try.
		    		case 301:
		    		case 302:
		    		case 303:
		    		case 307:
		    			break;
		    		case HttpStatus.SC_OK:
		    			try
		    			{
		    				if(mRun)
				    			finish(EntityUtils.toString(response.getEntity()));
		    			}catch (Exception ex) {
					    	// An exception from reading the body or from finish() is only logged;
					    	// the task still counts as done.
					    	Log.d("_HttpRequest", String.valueOf(ex.getMessage()));		    				
						}		    			
		    			
		    			isFinish = true;
		    			break;
	    			default:
	    				// Any other status ends the task unless tryagain is set, in which case it
	    				// retries up to the try limit.
	    				if(!tryagain)
		    			{
		    				isFinish = true;
		    			}
		    			break;
		    	
		    		}		    		
				}
				catch (Exception ex) 
				{
			    	Log.d("_HttpRequest", String.valueOf(ex.getMessage()));
			    	if(!tryagain)
	    			{
	    				isFinish = true;
	    			}
			    }
			}while(!isFinish);		
			return null;
		}
		
		
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
		
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mRun)
            	updateview();
        }		
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		public abstract void finish(String result);
		public abstract void updateview();
		
		public void Stop(){
			mRun=false;
			// Passing true interrupts the worker thread if it is running; a cancelled AsyncTask
			// gets onCancelled instead of onPostExecute.
			super.cancel(true);
		}
	
		public static final String URLEnCode(String tmp){
			// The one-argument URLEncoder.encode uses the platform's default charset.
			return URLEncoder.encode(tmp);
		}
	
		public static final String UTF8EnCode(String tmp)
		{ 
	        StringBuffer result = new StringBuffer(); 
	        // Writes each UTF-8 byte as an unsigned decimal followed by a comma, with negative
	        // bytes mapped to 128–255. For example, "Ab" gives "65,98,", and an empty string gives
	        // "".
	        try { byte[] bytes = tmp.getBytes("UTF-8"); 
	              for(int i=0; i<bytes.length; i++) 
	                    result.append( (bytes[i]>=0 ? bytes[i] : (bytes[i]+256)) + "," ); 
	        } catch (Exception e){ 
	        } 
	        return result.toString(); 
		} 
}
