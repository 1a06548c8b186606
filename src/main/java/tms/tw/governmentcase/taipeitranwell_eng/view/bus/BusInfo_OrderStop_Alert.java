/*
 * Shows the arrival reminder. It reads the route, stop, arrival time and sound and vibration
 * switches from the start intent, optionally vibrates for 3 seconds, and plays a looping ring tone
 * that a timer stops after 3.5 seconds. It then shows a dialog whose Continue button just closes
 * the screen, while Relieve also stops BusInfo_OrderStop_Service. If neither is tapped,
 * CloseRunnable closes the screen after 21 seconds.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;

import tms.tw.governmentcase.taipeitranwell_eng.R;

public class BusInfo_OrderStop_Alert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All of these extras are optional in practice: a missing boolean reads as false, so there
		// is no sound or vibration. An intent with no extras at all reads as an empty bundle.
		Bundle b = this.getIntent().getExtras();
		if (b == null)
			b = Bundle.EMPTY;
		//取出bundle中的資料，生成狀態字串，並放入dialog中顯示
		RouteName = b.getString("RouteName");
		StopName = b.getString("StopName");
		BusInStopTime = b.getString("BusInStopTime");
		soundOn = b.getBoolean("SoundOn");
		shakeOn = b.getBoolean("ShakeOn");
		
		ShowDialog();
		
		// Auto-close after 21 seconds; onDestroy removes this post if the screen closes earlier.
		handler.postDelayed(CloseRunnable, 21*1000);
	}
	
	@Override
	protected void onDestroy() {
		// The pending close and the shown dialog go with the activity.
		handler.removeCallbacks(CloseRunnable);
		// ShowDialog sets dialog during onCreate, so it is non-null here; dismissing it keeps its
		// window from outliving the activity.
		dialog.dismiss();
		super.onDestroy();
	}
  
	AlertDialog		dialog;
	String			RouteName,
						StopName,
						BusInStopTime;
	Handler		handler = new Handler();
	private boolean	soundOn = false,
								shakeOn = false;
	private void ShowDialog()
	{
		Vibrator myVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		if(shakeOn)
			myVibrator.vibrate(1000*3);
		
		if(soundOn)
			try{
				final MediaPlayer player = MediaPlayer.create(BusInfo_OrderStop_Alert.this,R.raw.mobile_ring_tone);
				// The player loops, so the timer below, not the end of the clip, is what stops the
				// sound.
				player.setLooping(true);
				player.start();
				//設定 幾秒後 停止
				new CountDownTimer( 1000*3+500,500) {// 3.5 s duration, 500 ms every tick
					public void onTick(long millisUntilFinished) {
						//每0.5秒闡述不斷呼叫
					}
		
					// Stops and releases the player, which ends the looping sound and frees its
					// resources.
					public void onFinish() {
						//停止
						player.stop();
						player.release();
					}					
				}.start();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}
		
		AlertDialog.Builder mDialog = new AlertDialog.Builder(BusInfo_OrderStop_Alert.this);
		mDialog.setTitle(StopName);
		// Formats the string resource with RouteName first and BusInStopTime second; either may be
		// null when its extra was missing.
		mDialog.setMessage(String.format(getString(R.string.BusInStop_Remind), RouteName, BusInStopTime));
		mDialog.setPositiveButton(getString(R.string.Continue), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				finish();
			}
		});
		mDialog.setNegativeButton(getString(R.string.Relieve), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				Intent intent = new Intent(BusInfo_OrderStop_Alert.this, BusInfo_OrderStop_Service.class);
    			// Stopping the stop-reminder service ends any further reminders before the screen
    			// closes.
    			stopService(intent);
    			finish();
			}
		});
		dialog = mDialog.show();
	}
	
	public Runnable CloseRunnable = new Runnable(){
		public void run(){
			finish();
		}
	};
}
