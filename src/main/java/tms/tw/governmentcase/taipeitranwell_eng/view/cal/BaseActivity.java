/*
 * Base FragmentActivity for the calendar screens. Its onCreate logs the concrete class, opens the
 * shared preferences and takes a Message from the pool, so subclasses must call super.onCreate
 * before they use prefs or msg.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.cal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogCatUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Self-reference that subclasses use wherever an Activity or Context is needed, including
     * inside anonymous classes.
     */
    public FragmentActivity activity = this;
    protected ProgressDialog loadingPage;
    public Message msg = null;
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCatUtil.info("activity", activity.getClass()
                .toString());
        // 共用設定檔
        prefs = activity.getSharedPreferences("FTiT_ENG_test", Context.MODE_PRIVATE);
        // Taken from the global Message pool, so it starts empty.
        msg = Message.obtain();
    }

    /**
     * 沒有網路
     */
    protected void showNotNetWorkToast() {
        ToastUtil.showShortToast(activity, activity.getResources()
                .getString(R.string.not_network));
    }

    /**
     * 是否秀出公告訊息
     */
    protected void isShowMessage(String fun_id) {
        // This only logs the function id; nothing is shown to the user.
        LogCatUtil.info("公告訊息", fun_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
