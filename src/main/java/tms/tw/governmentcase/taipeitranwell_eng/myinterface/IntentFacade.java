package tms.tw.governmentcase.taipeitranwell_eng.myinterface;

import android.os.Bundle;

/**
 * Starts another screen of the app, with or without extras, with or without a result.
 */
public interface IntentFacade {

	void intentStartToActivity(Class<?> cls);

	void intentBundleStartToActivity(Class<?> cls, Bundle bundle);

	/**
	 * The result comes back to the starting activity's onActivityResult, tagged with requestCode.
	 */
	void intentStartToActivityResult(Class<?> cls, int requestCode);

	void intentBundleStartToActivityResult(Class<?> cls, Bundle bundle, int requestCode);
}
