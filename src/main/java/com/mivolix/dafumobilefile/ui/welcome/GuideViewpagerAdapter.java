/*
 * Serves a fixed list of prebuilt ImageViews to a ViewPager, with the page count equal to the list
 * size. Each page adds the view at its position to the container and removes it again on destroy.
 * instantiateItem returns the view itself, so isViewFromObject matches a page to its view by
 * identity. The list is held by reference.
 */
package com.mivolix.dafumobilefile.ui.welcome;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class GuideViewpagerAdapter extends PagerAdapter {
    List<ImageView> listData;

    public GuideViewpagerAdapter(List<ImageView> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(listData.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(listData.get(position));
        return listData.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
