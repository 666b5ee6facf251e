// Stand-in for com.alibaba.mobileim.utility.IMSmilyCache of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the smiley sets and the turning of their shortcuts in a text into
// pictures. The kit's smiley pictures are not in this app, so the stand-in has no sets: texts stay
// as they are written and no GIF smiley is known.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.model.YWIMSmiley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMSmilyCache {
    private static final IMSmilyCache instance = new IMSmilyCache();
    private final List<YWIMSmiley> smileys = new ArrayList<YWIMSmiley>();
    private int maxGifCount;

    public static IMSmilyCache getInstance() {
        return instance;
    }

    public List<YWIMSmiley> getSmileyList() {
        return smileys;
    }

    /** The text with each smiley shortcut drawn as its picture. */
    public CharSequence getSmilySpan(Context context, String text, int size) {
        return getSmilySpan(context, text, size, false);
    }

    public CharSequence getSmilySpan(Context context, String text, int size, boolean keepGif) {
        return text == null ? null : new SpannableStringBuilder(text);
    }

    public boolean containsGif(String url) {
        return false;
    }

    public List<GifFrame> getGif(String url) {
        return Collections.emptyList();
    }

    /** The still picture of a GIF smiley, 0 where there is none. */
    public int getGifFrame(String url) {
        return 0;
    }

    /** The url of the GIF smiley of a panel cell. */
    public String getGifSmilyUrl(int index) {
        return null;
    }

    public void setMaxGifCount(int count) {
        maxGifCount = count;
    }

    public void recycle() {
    }
}
