/*
 * Plays the video file whose path comes in the "path" intent extra, using a VideoView with a
 * MediaController. A button switches between a landscape layout that fills the screen and a
 * portrait layout. The full-screen flag and the playback position are static, so they outlive this
 * activity instance: an orientation change that recreates the activity can restore the icon and
 * seek back. onPause saves the position and onResume resumes from it.
 */
package com.mivolix.dafumobilefile.book.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

public class PlayVideoActivity extends BaseActivity {
    private VideoView video;
    private  String path;
    private MediaController controller;
    private ImageView iv_full;
    /**
     * Static, so it is not reset on a fresh launch and carries over to the next time this activity
     * opens.
     */
    private static boolean fullscreen = false;
    private static int currentPosition;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only a fresh launch clears the saved position; a recreation after rotation keeps it
            // so playback can continue.
            currentPosition = 0;
        }
        setContentView(R.layout.activity_play_video);
        iv_full =(ImageView)findViewById(R.id.iv_full);
        // The icon reflects the current mode, so after a recreation it matches the orientation
        // that was requested.
        if(fullscreen){
            iv_full.setImageResource(R.drawable.index_scan);
        }else{
            iv_full.setImageResource(R.drawable.ss);
        }
        //切换全屏或非全屏
        iv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // video is assigned further down in onCreate, which is fine because this runs only
                // on a click after onCreate has returned.
                if (!fullscreen) {
                    //换成全屏状态
                    fullscreen = true;
                    // The position is saved before the orientation request, because a recreated
                    // activity reads it back in onCreate.
                    currentPosition = video.getCurrentPosition();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    video.setLayoutParams(lp);
                } else {
                    //换成非全屏状态
                    fullscreen = false;
                    currentPosition = video.getCurrentPosition();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    video.setLayoutParams(lp);
                }

            }
        });
        video = (VideoView)findViewById(R.id.vv_video);
        path =getIntent().getStringExtra("path");
        controller =new MediaController(this);
        controller.setMediaPlayer(video);
        video.setMediaController(controller);
        video.setVideoPath(path);
        video.setKeepScreenOn(true);
        video.requestFocus();
        video.start();
        // Seeks only when a position was saved and it is not the end; for example, a saved 0
        // starts from the beginning.
        if(currentPosition!=0 && currentPosition!=video.getDuration()){
            video.seekTo(currentPosition);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null!=video){
            // Releases the playback resources that VideoView holds for this file.
            video.suspend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback only if it is stopped, then jumps to the position that onPause saved.
        if (null!=video && !video.isPlaying()){
            video.start();
            if(currentPosition!=0 ){
                video.seekTo(currentPosition);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null!=video && video.canPause()){
            video.pause();
            // The position is stored only when the view can pause, so onResume does not jump to a
            // stale value.
            currentPosition = video.getCurrentPosition();
        }
    }
}
