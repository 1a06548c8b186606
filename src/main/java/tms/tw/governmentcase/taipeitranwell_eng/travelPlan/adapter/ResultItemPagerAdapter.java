/*
 * Serves a fixed list of prebuilt page views to a ViewPager, one trip alternative per page, adding
 * and removing the same View objects as pages come and go.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of trip alternatives of NewMapActivity, one view each.
 */
public class ResultItemPagerAdapter extends PagerAdapter {
    private List<View> pageList;

    public ResultItemPagerAdapter(List<View> pageList) {
        this.pageList = pageList;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the view itself, so a page matches its key by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageList.get(position));
        return pageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in pageList, so the same view is added again if its
        // page returns.
        container.removeView((View) object);
    }
}
