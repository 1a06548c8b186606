/*
 * Base for requests that each run on their own Thread: run() sends one GET for requestStr and, on
 * status 200, hands the body to finish() on that thread. The isPause flag, Pause() and Resume()
 * let a looping subclass be held between rounds and woken by an interrupt. ResetRedirect() sets
 * the httpClient field to follow no redirects and to use the proxy field.
 */
package tms.tw.webkit;

import android.util.Log;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

//请求类
public abstract class BasicHttpRequest extends Thread{
	
	protected String requestStr = "";		
	protected boolean isPause = false;
	private HttpHost proxy = null;
	protected Header[] _lastHeaders = null;
	
/*=====================================================================	
	以字符串方式发出请求 使用Get
=====================================================================*/
	protected DefaultHttpClient httpClient = new DefaultHttpClient();
	
	public BasicHttpRequest(String RequestStr){
		SetRequestStr(RequestStr);
		// proxy is still null here, because nothing assigns it before this point, so
		// ResetRedirect() is not reached from the constructor.
		if(proxy!=null)
			ResetRedirect();
	}
		
	public void SetRequestStr(String RequestStr){
		requestStr = RequestStr;
	}
	
	public abstract void finish(String result);
			
	public void run() 
	{
	  	HttpGet request = new HttpGet(requestStr);	 
	  	
	    Log.d("_BasicHttpRequest", requestStr);
		try 
		{
        	// The request goes through a new DefaultHttpClient, not the httpClient field, so
        	// settings made by ResetRedirect() do not apply to it.
        	HttpResponse response = new DefaultHttpClient().execute(request);			      	
    		int statusCode = response.getStatusLine().getStatusCode();	    		
    		switch(statusCode)		    		
    		{
    		// Redirects, and any other non-200 status, end run() without calling finish().
    		case 301:
    		case 302:
    		case 303:
    		case 307:
    			break;
    		case HttpStatus.SC_OK:
    			// Decodes the body with the charset the response declares, or as UTF-8 when it
    			// declares none.
    			final String Content = EntityUtils.toString(response.getEntity(), "UTF-8");    			
    			finish(Content);
    			break;
    		}		    		
		}
		catch (Exception ex) 
		{
	    	// Exceptions, including any thrown by finish(), are logged and end the thread.
	    	Log.d("_BasicHttpRequest", String.valueOf(ex.getMessage()));
	    }
		finally
		{
			// Releases the connections of the field client, not of the client used above.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
    /**
     * Called on this request's own thread, it sleeps until Resume(); called from any other thread,
     * it only marks the request paused, and a polling HttpRequest pauses after its current round.
     */
    public final void Pause(){
		try{
			isPause=true;
			if (Thread.currentThread()==this)
				Thread.sleep(Integer.MAX_VALUE);
		}catch (Exception e) {
			Log.d("_BasicHttpRequest", String.valueOf(e.getMessage()));
		}
	}
	/**
	 * Clears the pause and interrupts this thread, which ends its sleep in Pause().
	 */
	public final void Resume(){
		try{
			if(isPause){
				isPause=false;
				// If this thread is not sleeping at that moment, its interrupt flag stays set and
				// its next sleep ends at once with an exception.
				interrupt();
			}
		}catch (Exception e) {
			Log.d("_BasicHttpRequest", String.valueOf(e.getMessage()));
		}
	}
	
	public static final String URLEnCode(String tmp){
		return URLEncoder.encode(tmp);
	}
	
	public static final String UTF8EnCode(String tmp)
	{ 
        StringBuffer result = new StringBuffer(); 
        try { 
              byte[] bytes = tmp.getBytes("UTF-8"); 
              for(int i=0; i<bytes.length; i++) 
                    result.append( (bytes[i]>=0 ? bytes[i] : (bytes[i]+256)) + "," ); 
        } catch(Exception e){ 
        } 
        return result.toString(); 
	}
	
	protected final void ResetRedirect(){ 
		httpClient.setRedirectHandler(new RedirectHandler() {
			 @Override    
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			        // Returning false makes the client return 3xx responses as they are instead of
			        // following them.
			        return false;
			    }
			    
			    @Override
			    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
			        int statusCode = response.getStatusLine().getStatusCode();
			        return null;
			    }
		});
		// Sets the route proxy on the field client; a null proxy means connections go direct.
		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy); 
	}	
	
	public final Header[] GetLastHeaders(){return _lastHeaders;};
}
