/*
 * Drives a loading panel that holds a progress bar and a percent label. visible() slides the panel
 * in showing 0%, count() animates the label toward a target percent, and invisible() shows 100%,
 * slides the panel out and then hides the views. count() and invisible() share one count timer and
 * its started flag, so a running count is cancelled before a new one starts or before the panel
 * leaves.
 */
package tms.tw.model;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressBarUtil {
	private ProgressBar mProgressBar;
	private TextView mProgressPercent;
	private RelativeLayout loadingLayout;
	private CountDownTimer timer; //计时器
	private boolean timerIsStart = false; //计时器是否启用
	
	//进度条初始化
	public ProgressBarUtil(ProgressBar mProgressBar, TextView mProgressPercent, RelativeLayout loadingLayout) {
		this.mProgressBar = mProgressBar;
		this.mProgressPercent = mProgressPercent;
		this.loadingLayout = loadingLayout;
		
	}
	
	public void visible() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressPercent.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		mProgressPercent.setText("0%");
		
		// The panel starts 200 px above its place and slides down over 800 ms, once.
		Animation am = new TranslateAnimation(0, 0, -200, 0);
		am.setDuration(800);
		am.setRepeatCount(0);
		loadingLayout.setAnimation(am);
		am.startNow();
	}

	public void invisible() {
		
		//如果正在进行倒计时
		if (timerIsStart) {
			// Stops the count so its later ticks cannot overwrite the 100% set below.
			timer.cancel();
			timerIsStart = false;
		}
		
		mProgressPercent.setText("100%");
		
		Animation am = new TranslateAnimation(0, 0, 0, -200);
		am.setDuration(800);
		am.setRepeatCount(0);
		loadingLayout.setAnimation(am);
		am.startNow();
		
		// Fires after 800 ms, when the slide-out animation ends, so the views are hidden only
		// after it finishes; the 500 ms ticks do nothing.
		new CountDownTimer(800, 500) {
			
			@Override
			public void onTick(long millisUntilFinished) {}
			
			@Override
			public void onFinish() {
				mProgressBar.setVisibility(View.INVISIBLE);
				mProgressPercent.setText("0%");
				mProgressPercent.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}.start();
		
	}
	
	/**
	 * 进度条计数效果
	 * @param progress 当前进度条位置
	 * @param countTimes 计数次数
	 */
	public void count(final int progress, final int countTimes) {
		// The count starts countTimes points below progress: progress 50 with countTimes 10 gives
		// a base of 40.
		final int count = progress - countTimes;
		if (timerIsStart) {
			timer.cancel();
		}
		
		timerIsStart = true;
		timer = new CountDownTimer(countTimes * 100, 100) {
			
			@Override 
			public void onTick(long millisUntilFinished) {
				// millisUntilFinished/100 is the tenths of a second still left, so countTimes
				// minus it is the ticks elapsed. That long is added to count before "%" is
				// appended, so in the example the label climbs from about 40% toward 50%.
				mProgressPercent.setText((countTimes - millisUntilFinished/100) + count + "%");
			}
			
			@Override
			public void onFinish() {
				timerIsStart = false;
			}
		}.start();
	}
	
}
