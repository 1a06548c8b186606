package tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;

/**
 * Starts screens from the given activity. It is made as a field of the activity, so it touches
 * the activity only when a start is asked for.
 */
public class IntentImpl implements IntentFacade {

	private Activity mActivity;

	/**
	 * The activity is kept for the life of this object and is used both as the intent's context
	 * and as the starter.
	 */
	public IntentImpl(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void intentStartToActivity(Class<?> cls) {
		mActivity.startActivity(new Intent(mActivity, cls));
	}

	@Override
	public void intentBundleStartToActivity(Class<?> cls, Bundle bundle) {
		// The bundle's entries are copied into the intent, so later changes to the bundle do not
		// reach the started screen.
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@Override
	public void intentStartToActivityResult(Class<?> cls, int requestCode) {
		// The result reaches mActivity.onActivityResult with this requestCode.
		mActivity.startActivityForResult(new Intent(mActivity, cls), requestCode);
	}

	@Override
	public void intentBundleStartToActivityResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, requestCode);
	}
}
