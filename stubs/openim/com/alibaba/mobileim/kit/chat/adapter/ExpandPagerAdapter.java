// Stand-in for com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: pages of the input bar's expand panel, one grid each
// (and the base of the smiley panel's pages).
package com.alibaba.mobileim.kit.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ExpandPagerAdapter extends PagerAdapter {
    private final List<? extends View> pages;

    public ExpandPagerAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
