/*
 * Shows toasts for an activity: two use custom layouts (an image with a title shown centred, and a
 * message shown near the top), and two are plain short and long system toasts.
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tms.tw.governmentcase.taipeitranwell_eng.R;

public class ToastUtil {

    /**
     * Inflates zoo_toast_layout, sets its fixed download icon and the given title, then shows it
     * centred on screen.
     */
    public static void showZooToast(Activity act, String title) {
        LayoutInflater inflater = act.getLayoutInflater();
        View view = inflater.inflate(R.layout.zoo_toast_layout,
                (ViewGroup) act.findViewById(R.id.relativeLayout1));

        // 注意要先呼叫findViewById()找到view資源後，才能用資源ID取得裡面的物件
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        TextView title1 = (TextView) view.findViewById(R.id.title);

        // 顯示圖片與文字
        imageView1.setImageResource(R.drawable.download_selected);
        title1.setText(title);

        // 穩定版本為Toast.LENGTH_LONG、Toast.LENGTH_SHORT
        Toast toast = new Toast(act);
        toast.setView(view);
        // Toast顯示幾秒鐘
        toast.setDuration(2);
        // Centred, with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Inflates gps_toast_layout with the given message and shows it near the top of the screen.
     */
    public static void showGPSToast(Activity act, String msg) {
        LayoutInflater inflater = act.getLayoutInflater();
        View view = inflater.inflate(R.layout.gps_toast_layout,
                (ViewGroup) act.findViewById(R.id.relativeLayout1));

        // 注意要先呼叫findViewById()找到view資源後，才能用資源ID取得裡面的物件
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(msg);

        // 穩定版本為Toast.LENGTH_LONG、Toast.LENGTH_SHORT
        Toast toast = new Toast(act);
        toast.setView(view);
        // Toast顯示幾秒鐘
        toast.setDuration(4);
        // Top gravity with a vertical offset of 100 pixels.
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
    }

    // 短秒數 Toast
    public static void showShortToast(Activity act, String msg) {
        // Standard system toast; no custom layout is involved.
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }

    // 長秒數 Toast
    public static void showLongToast(Activity act, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
    }
}
