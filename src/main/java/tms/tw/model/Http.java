/*
 * Sends query strings to HTTP endpoints with GET or POST and returns the response body as text, or
 * "err" on a non-200 status or a caught error. getData stores url, code and method in fields and
 * builds allURL; connect then dispatches to GET, which reads allURL, or to POST, which reads url
 * and code. So setURL must run before connect. The last body is kept in str, which a fallback
 * background thread may overwrite later. The remaining methods build query strings for endpoints
 * named in HttpGetURL and parse the delimited replies.
 */
package tms.tw.model;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Http {
	public String str = ""; 
	public String allURL = "";
	public String url, code, method;
	boolean isOK;
	/**
	 * Leaves allURL unchanged; only the three-argument overload rebuilds it.
	 */
	public void setURL(String url){
		this.url = url;
		method = "GET";
		code = "";
	}
	
	public void setURL(String url, String code, String method){
		this.url = url;
		this.code = code;
		this.method = method;

		try {
			// 加上隨機數避免快取
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			// With url "U" and code "a=1&lang=x", this gives "U?a=1&lang=x&0.37…", so the random
			// double is sent as a bare trailing parameter.
			allURL = url+ "?"+ code+ "&"+ secureRandom.nextDouble();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			allURL = "";
		}


	}
	 
	public String getData(String url, String code, String method) {

		// The lang parameter becomes part of code, so POST also sends it as a form field.
		setURL(url, code+ "&lang="+ DB.lang, method); 
 		return connect();
		
	}
	
	
	 
	private String connect() {
		

		isOK = true;
		try{
			// str and isOK are shared with the fallback thread below. If method is neither GET nor
			// POST, str keeps its previous value, which starts empty.
			if(method.equals("GET")) str = GET();
			else if(method.equals("POST")) str = POST(); 
			isOK = false; 
			
		}catch(Exception e){
			isOK = true;
			// Repeats the same request on a new thread. connect does not wait for it, so it
			// returns str as it stands, which may still be the value from before this call.
			new Thread(new Runnable(){

				@Override
				public void run() { 
					if(method.equals("GET")) str = GET();
					else if(method.equals("POST")) str = POST();
					isOK = false;
				}
				
			}).start();
		} 
 		return str;
	}
	
	
	private String GET (){

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Reads allURL, not url, so the address comes from the last three-argument setURL;
            // spaces become %20.
            HttpGet request = new HttpGet(allURL.replace(" ", "%20"));

            //Execute the query  
            
            HttpResponse response = client.execute(request);
                if(response.getStatusLine().getStatusCode() == 200)
                {
                    return EntityUtils.toString(response.getEntity());
                }else{
                	request.clone();
                }
            
        } catch (ClientProtocolException e) {
            // Log exception
            e.printStackTrace();
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        } catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
        
		// Reached on a non-200 status or on any of the caught exceptions.
		return "err";

    }
	
	private String POST(){
		 DefaultHttpClient client = new DefaultHttpClient();
		 try {
			 	
	            // POST uses url, so the random parameter in allURL is not sent.
	            HttpPost request = new HttpPost(url);
		        List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		        // 將 a=1&b=2 形式的參數轉為表單欄位
		        String[] item = code.split("&");
		        for(int i =0;i < item.length ;i++){
			        	if(item[i].indexOf("=") > -1){
			        	String[] v = item[i].split("=");
			        	// Empty values are dropped: "name=x&memo=" sends only name, and "a=b=c"
			        	// sends a=b.
			        	if(v.length > 1)
			        		params.add(new BasicNameValuePair(v[0], v[1]));
		        	}
		        }
		        request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	            HttpResponse response = client.execute(request);
	            if(response.getStatusLine().getStatusCode() == 200)
	            {
	                return EntityUtils.toString(response.getEntity());
	            }else{
                	request.clone();
                }

		 } catch (ClientProtocolException e) {
	            // Log exception
	            e.printStackTrace();
	     } catch (IOException e) {
	            // Log exception
	            e.printStackTrace();
	     } catch (CloneNotSupportedException e) {
			e.printStackTrace();
	     } catch (IllegalArgumentException e){
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return "err";
	}
	
	
	
	public void getMemoApi(String name, String memo) {
		 
		// Fire-and-forget on a separate Http instance, so this object's fields are untouched and
		// the reply is discarded. name and memo go in unencoded, so an & or = inside them splits
		// the fields.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Http http = new Http();
				String url = HttpGetURL._BusMemo;

				String method = "POST";  
				String code = "name="+name+"&memo="+memo; 
				http.getData(url, code, method);  
				
			}
		}).start(); 
	}

	public void getCountPhoneApi(String name) {
		 
		new Thread(new Runnable() {

			@Override
			public void run() {
				Http http = new Http();
				String url = HttpGetURL._countphone;

				String method = "GET";  
				String code = "phone=android&name="+name; 
				http.getData(url, code, method);  
				
			}
		}).start(); 
	}
	
	public String getGetAddressGps(String s){
		Http http = new Http();
		String url = HttpGetURL._GetAddressGps;

		String method = "GET"; 
		String code = "Addr="+s; 
		// Runs on the caller's thread and returns the raw body or "err".
		String r = http.getData(url, code, method);
		
		return r;
	}
	
	public String[] getRoadName(int kind){
		ArrayList<String> list = new ArrayList<String>();
		String url = HttpGetURL._CityRoadName;
		String method = "GET"; 
		String code = "kind="+kind; 
		// 每筆以 _,_& 分隔，欄位以 _, 分隔
		String []line = getData(url, code, method).split("\\_\\,\\_\\&");
		for(int i =0 ;i < line.length;i++){
			String []tmp = line[i].split("\\_\\,");
			// An "err" reply has one field, so it is skipped unless kind is 3, in which case it is
			// returned as a name.
			if(tmp.length == 0 || (kind != 3 && tmp.length < 2)) continue;
			int n;
			if(kind == 3){
				list.add(tmp[0]);
			}else{
				if(tmp[1].equals("南北"))
					n = 0;
				else
					n = 1;
				list.add(tmp[0]+","+n);
			}
		}
		
		String[] arr = list.toArray(new String[list.size()]);
		return arr;
	}

}
