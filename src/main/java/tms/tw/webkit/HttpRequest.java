/*
 * Repeats a GET on its own thread. Each 200 reply with a non-blank body goes to finish() on this
 * thread, and updateview() is posted to the Handler of the thread that built the object. A blank
 * body sets tryagain and retries after one second, and an _ExecSec other than -1 makes it poll
 * every _ExecSec seconds. Stop() ends the loop once the current round's sleeps are done.
 */
package tms.tw.webkit;

import android.os.Handler;
import android.util.Log;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequest extends BasicHttpRequest {
	private int _ExecSec = -1;
	private boolean tryagain = false;
	private boolean mrun = true;

	final Handler mHandler = new Handler();

	final Runnable mUpdateView = new Runnable() {
		public void run() {
			updateview();
		}
	};

	public HttpRequest(String RequestStr) {
		super(RequestStr);
	}

	public void SetExecSec(int Sec) {
		_ExecSec = Sec;
	}

	public abstract void updateview();

	public final void run() {
		HttpGet request = new HttpGet(requestStr);

		try {
			do {
				try {
					// The URI is rebuilt each round, so a SetRequestStr() call from another thread
					// is used on the next request.
					request.setURI(new URI(requestStr));

					Log.d("_HttpRequest", requestStr);

					HttpResponse response = new DefaultHttpClient().execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					switch (statusCode) {
					case 301:
					case 302:
					case 303:
					case 307:
						break;
					case HttpStatus.SC_OK:
						final String Content = EntityUtils
								.toString(response.getEntity());

						// A reply clears any earlier tryagain; a blank body sets it again below.
						if (tryagain)
							tryagain = false;

						if (Content.trim().length() != 0) {
							finish(Content);
							mHandler.post(mUpdateView);
						} else
							tryagain = true;

						break;
					}
				} catch (Exception ex) {
					// A failed request ends only this round; the loop goes on as after any other
					// answer.
					ex.printStackTrace();
				}
				
				try {
					// Example: after SetExecSec(5) and a blank reply, it waits 5 s and then 1 s
					// more before the next request.
					if (_ExecSec != -1)
						Thread.sleep(_ExecSec * 1000);
					if (tryagain)
						Thread.sleep(1000);
					// A Pause() call from another thread only sets the flag; here, on this thread,
					// Pause() sleeps until Resume() interrupts it.
					if (isPause)
						Pause();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} while (mrun && (tryagain || _ExecSec != -1));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			httpClient.getConnectionManager().shutdown();
		}
	}

	public void Stop() {
		mrun = false;
	}

	public abstract void finish(String result);
}
