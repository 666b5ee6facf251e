// Stand-in for com.alibaba.mobileim.kit.chat.adapter.SmileyPagerAdapter of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: pages of the smiley panel.
package com.alibaba.mobileim.kit.chat.adapter;

import android.widget.LinearLayout;

import java.util.List;

public class SmileyPagerAdapter extends ExpandPagerAdapter {
    public SmileyPagerAdapter(List<LinearLayout> pages) {
        super(pages);
    }
}
