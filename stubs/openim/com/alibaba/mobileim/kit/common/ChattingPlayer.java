// Stand-in for com.alibaba.mobileim.kit.common.ChattingPlayer of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: plays a recording with the system's MediaPlayer.
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Each play releases the previous MediaPlayer and builds a new one with the stored stream type and
 * completion listener; if loading or starting fails, the player is released and the caller is not
 * told.
 */
public class ChattingPlayer {
    public static final int EAR_MODE_AUDIO_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;
    public static final int UNKNOWN_AUDIO_STREAM_TYPE = -1;
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;
    private int streamType = UNKNOWN_AUDIO_STREAM_TYPE;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setAudioStreamType(int type) {
        streamType = type;
    }

    /** In call mode the recording goes to the earpiece. */
    public void setInCallMode(Context context, boolean inCall) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setMode(inCall ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
        }
    }

    public void play(String path) {
        recycle();
        player = new MediaPlayer();
        if (streamType != UNKNOWN_AUDIO_STREAM_TYPE) {
            player.setAudioStreamType(streamType);
        }
        player.setOnCompletionListener(completionListener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            recycle();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void recycle() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
