/*
 * Raises the stop reminder. It vibrates, plays a ring tone, and shows a dialog titled with the
 * reminder text whose message is the stop name passed in the extras. Pressing Close finishes the
 * activity.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import tms.tw.governmentcase.taipeitranwell_eng.R;

public class BusInfo_OrderBus_Alert extends Activity {
	String StopName;
	MediaPlayer player;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
		StopName = bundle.getString("StopName");
		ShowDialog();
	}
	private void ShowDialog(){
		Vibrator mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
         // Vibrates for 3000 ms, that is three seconds, independent of the dialog.
         mVibrator.vibrate(3000);
         try
         {
             // Only an IllegalStateException from creating or starting the player is caught and
             // printed.
             player = MediaPlayer.create(BusInfo_OrderBus_Alert.this, R.raw.mobile_ring_tone);
             player.start();
         }
         catch(IllegalStateException e)
         {
             e.printStackTrace();
         }
         
         
         AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		 mDialog.setTitle(getString(R.string.GetOff_Stop_Remind));
		 mDialog.setMessage(StopName);
		 mDialog.setPositiveButton(R.string.Close,new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
			  // Closing the dialog ends the activity; the vibration is not stopped here, and the ring
			  // tone stops when the activity is destroyed.
			  BusInfo_OrderBus_Alert.this.finish();
		  }
		 });
		 mDialog.show();		 
	}

	@Override
	protected void onDestroy() {
		// Releases the player only if it was created, freeing its media resources when the
		// activity ends.
		if (player != null)
			player.release();
		super.onDestroy();
	}

}
