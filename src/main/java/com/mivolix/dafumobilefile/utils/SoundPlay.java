/*
 * Plays a looping sound at half volume for ten seconds, from a URL or from a bundled raw resource.
 * One static player and one static handler are shared: each play call stops the previous sound
 * first. The delayed task ends playback by calling stop, which also cancels any pending task.
 */
package com.mivolix.dafumobilefile.utils;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.alibaba.mobileim.YWChannel;
import com.mivolix.dafumobilelife.R;

import java.io.IOException;

public class SoundPlay {
    /**
     * Left and right volume, on a 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.5f;
    static MediaPlayer mediaPlayer;
    static Handler handler;
    @TargetApi(Build.VERSION_CODES.M)
    public static void  playRemote(String url) {
        try {
            stop();
            // Bound to the calling thread's Looper; on a thread without one this throws, and the
            // catch below handles it.
            handler = new Handler();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(url);
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.setLooping(true);
            // Prepares synchronously, so for a URL this blocks the caller while data loads.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // stop() acts on whatever player the field holds when the timer fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, 10000);
        } catch (Exception e) {
            mediaPlayer = null;
        }

    }

    public static void play() {
        stop();
        // Created outside the try, so on a thread without a Looper play throws to its caller.
        handler = new Handler();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor file = YWChannel.getResources().openRawResourceFd(
                R.raw.excitement);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            // Closing the asset descriptor here is allowed once setDataSource has returned.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }, 10000);
        } catch (IOException e) {
            mediaPlayer = null;
        }
    }

    public static void stop(){
        if (handler != null) {
            // A null token removes every pending callback, including the ten-second stop.
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
