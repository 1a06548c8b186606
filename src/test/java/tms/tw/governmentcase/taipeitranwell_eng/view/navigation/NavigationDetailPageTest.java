package tms.tw.governmentcase.taipeitranwell_eng.view.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.NavigationVo;

@RunWith(RobolectricTestRunner.class)
public class NavigationDetailPageTest {

	static String point(String name) {
		return "{\"id\":\"\",\"name\":\"" + name + "\",\"region\":\"\",\"lat\":25.04,\"lon\":121.52}";
	}

	static String line(int category, String name, int wait, int period) {
		return "{\"category\":" + category + ",\"name\":\"" + name + "\",\"schedule\":300,\"waiting_time\":" + wait
				+ ",\"period\":" + period + "}";
	}

	@Test
	public void rowTimesAddEachLegsPeriodAndWaitFromTheStartTime() {
		// a Period reply of two plans: walk, bus, walk; and walk, MRT
		String reply = "[{\"routes\":[{\"points\":[" + point("起點") + "," + point("A") + "," + point("B") + "," + point("終點")
				+ "],\"lines\":[" + line(0, "步行", 0, 5) + "," + line(1101, "307", 7, 60) + "," + line(0, "步行", 0, 3)
				+ "],\"sum_period\":75},{\"points\":[" + point("起點") + "," + point("C") + "," + point("終點") + "],\"lines\":["
				+ line(0, "步行", 0, 12) + "," + line(1102, "Tamsui-Xinyi Line", 4, 20) + "],\"sum_period\":36}]}]";
		List<NavigationVo> plans = JsonParserUtil.getListofGson(reply, new TypeToken<List<NavigationVo>>() {}.getType());
		CommonUtil.timeStr = "23:50:41";
		Intent intent = new Intent(AppHost.app(), NavigationDetailPage.class);
		intent.putExtra("naviList", new ArrayList<NavigationVo>(plans)).putExtra("lat", 25.04).putExtra("lng", 121.52);
		NavigationDetailPage page = AppHost.start(NavigationDetailPage.class, intent);

		ListView list = (ListView) page.findViewById(R.id.mList);
		String[] times = { "23:50", "23:55", "01:02", "01:05", null, "23:50", "00:02", "00:26" };
		for (int i = 0; i < times.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (times[i] != null)
				assertEquals(times[i], ((TextView) row.findViewById(R.id.type2_time)).getText().toString());
		}
		View mrt = list.getAdapter().getView(6, null, list).findViewById(R.id.type2_line);
		assertEquals(0xffcb2c30, ((ColorDrawable) mrt.getBackground()).getColor());
	}
}
