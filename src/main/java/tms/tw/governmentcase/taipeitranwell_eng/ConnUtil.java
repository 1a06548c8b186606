/*
 * Holds a shared Volley request queue and a retry policy with a 10-second initial timeout, three
 * retries and doubling backoff.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

public class ConnUtil {

	public static RequestQueue mQueue;
	public static RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 3, 2.0f);

}
