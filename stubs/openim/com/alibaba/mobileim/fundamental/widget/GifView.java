// Stand-in for com.alibaba.mobileim.fundamental.widget.GifView of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a chat picture that plays a GIF's frames in turn.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.widget.shader.ShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class GifView extends ShaderImageView {
    private final List<GifFrame> frames = new ArrayList<GifFrame>();
    private int current;
    private boolean playing;
    private boolean enabled = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing || frames.isEmpty()) {
                return;
            }
            current = (current + 1) % frames.size();
            showCurrent();
        }
    };

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrames(List<GifFrame> newFrames) {
        stopPlay();
        frames.clear();
        if (newFrames != null) {
            frames.addAll(newFrames);
        }
        current = 0;
        if (!frames.isEmpty()) {
            setImageBitmap(frames.get(0).image);
        }
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void startPlay() {
        if (enabled && !frames.isEmpty()) {
            playing = true;
            showCurrent();
        }
    }

    private void showCurrent() {
        GifFrame frame = frames.get(current);
        setImageBitmap(frame.image);
        postDelayed(next, Math.max(frame.delayMillis, 20));
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(next);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isStopped() {
        return !playing;
    }

    public void reset() {
        stopPlay();
        current = 0;
    }
}
