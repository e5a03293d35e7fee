/*
 * Supplies ViewPager pages, one per entry of the tip's TipData list, each inflated fresh when the
 * pager asks for it. Each page view is also the key object the pager tracks, which is why
 * isViewFromObject compares identity.
 */
package com.welvania.android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.Tip;

/**
 * Pages of the day's tip: one page for each of its TipData texts, in order.
 */
public class TipPageAdapter extends PagerAdapter {

    private Tip tip;
    private LayoutInflater inflater;

    /**
     * The pages are inflated with the given inflater; the context is not needed beyond it.
     */
    public TipPageAdapter(Tip tip, LayoutInflater inflater, Context context) {
        this.tip = tip;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return tip.getTipData().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Nothing is recycled; every call inflates a new page.
        View page = inflater.inflate(R.layout.tip_page, container, false);
        TextView tipText = (TextView) page.findViewById(R.id.tip_text);
        tipText.setText(tip.getTipData().get(position).getText());
        // A PagerAdapter must add the page to the container itself; the pager does not.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so identity is enough.
        return view == object;
    }
}
