/*
 * Posts a SOAP envelope as an AsyncTask. The constructor builds the XML body once from a method
 * name, a namespace and name/value pairs. doInBackground sends it with a SOAPAction header, a 200
 * reply goes to finish() on the worker thread, and onPostExecute calls updateview() on the UI
 * thread. tryMaxCount bounds the attempts, and an exception ends the task unless tryagain is set.
 * Stop() clears mRun, so later checks skip both callbacks, and it cancels the task.
 */
package tms.tw.webkit;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class AsyncSoapRequest extends AsyncTask<Void, Void, Void> {


		protected boolean mRun=true;
		protected String requestStr, //请求地址
				SoapActionStr, //SOAPAction
				SoapPostXml; //Post的XML
		protected boolean tryagain = false;		
		private Integer _Id=-1, tryMaxCount = 3;
		
		//构造函数传入请求地址，SOAPAction，函数名，命名空间，参数名与参数值
		public AsyncSoapRequest(String RequestStr, String SoapActionStr, String FunName, String SoapXmlns, String[][] Prams){
			SetRequestStr(RequestStr);
			SetSoapActionStr(SoapActionStr);
			// Builds the body now, so it is ready before execute(); a later SetSoapXml call
			// replaces it.
			SetSoapXml(FunName, SoapXmlns, Prams);
		}
		
		public void SetRequestStr(String RequestStr){
			requestStr = RequestStr;
		}
		
		//设置SOAPAction
		public void SetSoapActionStr(String SoapActionStr){
			this.SoapActionStr = SoapActionStr;
		}
		
		public void SetSoapXml(String FunName, String SoapXmlns, String[][] Prams) {
			StringBuilder xmlsb = new StringBuilder();
			// xml构造
			// 头
			xmlsb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// body
			xmlsb.append("<SOAP-ENV:Envelope \n");
			xmlsb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" \n");
			xmlsb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n");
			xmlsb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" \n");
			xmlsb.append("SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" \n");
			xmlsb.append("xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> \n");
			xmlsb.append("<SOAP-ENV:Body> \n");
			// FunName becomes the element name and SoapXmlns its default namespace, both inserted
			// exactly as given; parameter names are inserted the same way.
			xmlsb.append(String.format("<%s xmlns=\"%s\">\n", FunName, SoapXmlns));
			
			// Each row of Prams is {name, value}; values are escaped, so '<' or '&' in a value
			// stays text.
			for (int i = 0; i<Prams.length; i++){
				String ParmName = Prams[i][0],
					   ParmValue = TextUtils.htmlEncode(Prams[i][1]);
				xmlsb.append(String.format("<%s>%s</%s>\n", ParmName, ParmValue, ParmName));
			}
			
			// Example: FunName "Add" with the row {"a","1"} gives <Add xmlns="..."> then <a>1</a>
			// then </Add>, followed directly by the closing Body tag.
			xmlsb.append(String.format("</%s>", FunName));
			
			// end
			xmlsb.append("</SOAP-ENV:Body> \n");
			xmlsb.append("</SOAP-ENV:Envelope>");		

			// The text is kept whole, so each attempt posts the same bytes and a failure can log
			// exactly what was sent.
			SoapPostXml = xmlsb.toString();
		}
		
		//设置任务Id
		public void SetId(Integer Id){
			_Id = Id;
		}
		
		//获取任务ID
		public Integer getId(){			
			return _Id;
		}
		
		public void SetIsTryAgain(boolean tryagain){
			this.tryagain = tryagain;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			int trycount = 0;
			HttpPost request = new HttpPost(requestStr);
			
			boolean isFinish = false;
			do{
				// Tested before sending, so with tryMaxCount 3 at most two posts go out.
				trycount++;
				//达到最大尝试次数后结束尝试
				if(trycount == tryMaxCount)
					return null;
				try 
				{		    
				    Log.d("_HttpRequest", requestStr);
					HttpClient httpClient = new DefaultHttpClient();
				
		        	// 设置提交的xml格式
					request.setHeader("Content-Type","text/xml; charset=utf-8;");
					request.setHeader("Soapaction", SoapActionStr);
					
					// The body is encoded as UTF-8, matching the encoding in the XML declaration.
					StringEntity se = new StringEntity(SoapPostXml, HTTP.UTF_8);
					se.setContentType("text/xml");
					request.setEntity(se);
					
		        	HttpResponse response = httpClient.execute(request);		        	
		    		int statusCode = response.getStatusLine().getStatusCode();	    		
		    		switch(statusCode)		    		
		    		{
		    		// Redirects, and any other non-200 status since there is no default branch,
		    		// leave isFinish false, so the loop posts again until the try limit.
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
		    		}		    		
				}
				catch (Exception ex) 
				{
			    	Log.d("_HttpRequest", String.valueOf(ex.getMessage()));
			    	if(!tryagain)
	    			{	
	    				isFinish = true;	    				
	    			};
	    			
	    			// The full envelope is logged after each failed attempt.
	    			Log.d("_Soap", SoapPostXml);
			    }
			}while(!isFinish);
		
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mRun)
            	updateview();
        }
		
		public abstract void finish(String result);
		public abstract void updateview();

		
		public void Stop(){
			mRun=false;
			// Passing true interrupts the worker thread if it is running; a cancelled task gets
			// onCancelled, not onPostExecute.
			super.cancel(true);
		}
	
		public static final String URLEnCode(String tmp){
			// The one-argument URLEncoder.encode uses the platform's default charset.
			return URLEncoder.encode(tmp);
		}
	
		public static final String UTF8EnCode(String tmp)
		{ 
	        StringBuffer result = new StringBuffer(); 
	        // Writes each UTF-8 byte as an unsigned decimal plus a comma, so "Ab" gives "65,98,".
	        try { byte[] bytes = tmp.getBytes("UTF-8"); 
	              for(int i=0; i<bytes.length; i++) 
	                    result.append( (bytes[i]>=0 ? bytes[i] : (bytes[i]+256)) + "," ); 
	        } catch (Exception e){ 
	        } 
	        return result.toString(); 
		} 
}
