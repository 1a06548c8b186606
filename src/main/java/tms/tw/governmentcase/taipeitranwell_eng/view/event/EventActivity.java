/*
 * Shows a fixed list of five exhibition venues on a portrait screen. The adapter fills each row
 * with a venue name, a striped background and a route button that opens a map screen at that
 * venue's coordinates. Tapping the row itself picks the venue's title and web address and opens
 * EventDetailActivity to show the page. The row switch in getView and the click switch in onCreate
 * both index venues by positions 0 to 4, and getCount returns 5, so adding or reordering a venue
 * means changing all three together.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.event;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tms.tw.governmentcase.taipeitranwell_eng.MapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.MenuActivity2;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class EventActivity extends MenuActivity2 {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private Activity activity;
    private LayoutInflater myInflater;
    private LinearLayout linearLayout;
    private ListView mListView;
    /**
     * Set by the item click handler just before they are bundled; a position outside 0 to 4 would
     * leave the previous tap's values in place.
     */
    private String mTitle, mUrl;

    /**
     * lifeCycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        activity = this;
        this.setPageTitleArea(false, 7);
        myInflater = LayoutInflater.from(this);
        // findViewById below searches the activity's own views, so it can find the list only after
        // setPageLayout has put this layout there.
        View layout = myInflater.inflate(R.layout.event_layout, null);
        this.setPageLayout(layout);
        mListView = (ListView) findViewById(R.id.mList);
        mListView.setAdapter(new MyAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions map to venues in the same order as in getView, so tapping the third
                // row (position 2) sends the Nangang title and address.
                switch (position) {
                    case 0:

                        mTitle = "Taipei World Trade Center";
                        mUrl = "http://www.twtc.org.tw/en/e-index.aspx";
                        break;
                    case 1:

                        mTitle = "National Palace Museum";
                        mUrl = "https://www.npm.gov.tw/en/";
                        break;
                    case 2:

                        mTitle = "Taipei Nangang Exhibition Center";
                        mUrl = "http://www.twtcnangang.com.tw/en/calendar";
                        break;
                    case 3:

                        mTitle = "Songshan Cultural and Creative Park";
                        mUrl = "http://www.songshanculturalpark.org/en/index.aspx";
                        break;
                    case 4:

                        mTitle = "Huashan Creative Park";
                        mUrl = "http://www.huashan1914.com/en/events.html";
                        break;
                }
                Bundle bundle = new Bundle();
                // The strings are stored with putSerializable; a String is Serializable, so
                // EventDetailActivity reads them back with getString under the same title and url
                // keys.
                bundle.putSerializable("title", mTitle);
                bundle.putSerializable("url", mUrl);
                intentUtil.intentBundleStartToActivity(EventDetailActivity.class,
                        bundle);
            }
        });

        //google analytics
        sendGoogleAnalytics("EA_展場資訊_列表");
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed count that must match the five cases in getView and in the click handler.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder caches the three child views in the row's tag, so a recycled convertView
            // skips the findViewById lookups and only its contents are rebound below.
            Holder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_event, null);
                holder = new Holder();
                holder.bg = (LinearLayout) convertView.findViewById(R.id.background);
                holder.text = (TextView) convertView.findViewById(R.id.title);
                holder.routeBtn = (RelativeLayout) convertView.findViewById(R.id.routeBtn);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // A fresh TravelResult on each call carries the venue's name and coordinates, as
            // strings, to whichever map screen the route button opens.
            TravelResult travelVo = new TravelResult();
            switch (position) {
                case 0: // World Trade Center
                    holder.text.setText("Taipei World Trade Center");
                    travelVo.setStitle("Taipei World Trade Center");
                    travelVo.setLatitude("25.0332591");
                    travelVo.setLongitude("121.562324");

                    break;
                case 1: // National Palace Museum

                    holder.text.setText("National Palace Museum");
                    travelVo.setStitle("National Palace Museum");
                    travelVo.setLatitude("25.1023554");
                    travelVo.setLongitude("121.5463038");
                    break;
                case 2: // Nangang Exhibition Center

                    holder.text.setText("Taipei Nangang Exhibition Center");
                    travelVo.setStitle("Taipei Nangang Exhibition Center");
                    travelVo.setLatitude("25.056602");
                    travelVo.setLongitude("121.618116");
                    break;
                case 3: // Songshan Cultural and Creative Park
                    holder.text.setText("Songshan Cultural and Creative Park");
                    travelVo.setStitle("Songshan Cultural and Creative Park");
                    travelVo.setLatitude("25.0436921");
                    travelVo.setLongitude("121.5584532");
                    break;
                case 4: // Huashan Creative Park
                    holder.text.setText("Huashan Creative Park");
                    travelVo.setStitle("Huashan Creative Park");
                    travelVo.setLatitude("25.0441303");
                    travelVo.setLongitude("121.5272108");
                    break;
            }
            // Copied to a final local so the anonymous click listener can capture it.
            final TravelResult selectTravelVo = travelVo;

            // Even positions 0, 2 and 4 get the first shade and odd positions 1 and 3 the second,
            // giving striped rows.
            if (position % 2 == 0) {
                holder.bg.setBackgroundColor(Color.parseColor("#eee9e3"));
            } else {
                holder.bg.setBackgroundColor(Color.parseColor("#fbf8f1"));
            }


            // The listener is replaced on every bind, so a recycled row never opens the map for
            // the venue it showed before.
            holder.routeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailData", selectTravelVo);
                    // The shared CommonUtil flag decides which map activity receives the same
                    // detailData bundle.
                    if (CommonUtil.is_transfer_use_new_map) {
                        intentUtil.intentBundleStartToActivity(NewMapActivity.class, bundle);
                    } else {
                        intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }

        class Holder {
            LinearLayout bg;
            TextView text;
            RelativeLayout routeBtn;

        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen with finish() directly instead of the inherited back handling.
        finish();
    }
}
