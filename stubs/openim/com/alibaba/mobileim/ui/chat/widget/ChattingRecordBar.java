// Stand-in for com.alibaba.mobileim.ui.chat.widget.ChattingRecordBar of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the hold-to-talk button. Holding it records with the system's
// MediaRecorder into the kit's folder; letting go sends the recording as an audio message through
// the page (one second at least).
package com.alibaba.mobileim.ui.chat.widget;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.IOException;

public class ChattingRecordBar implements View.OnTouchListener {
    private static final int AUDIO_TYPE = 2;
    private static final long MIN_RECORD_MILLIS = 1000;
    private final RecordButton recordButton;
    private final IChattingReply reply;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public ChattingRecordBar(Activity context, RecordButton recordButton, ViewStub dialogStub, IChattingReply reply,
                             RecordButton.CustomDraw customDraw) {
        this.recordButton = recordButton;
        this.reply = reply;
        recordButton.setCustomDraw(customDraw);
        recordButton.setOnTouchListener(this);
    }

    public RecordButton getRecordButton() {
        return recordButton;
    }

    public void setVisibility(int visibility) {
        recordButton.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stop(event.getAction() == MotionEvent.ACTION_UP);
        }
        return true;
    }

    private void start() {
        File dir = new File(StorageConstant.getFilePath());
        dir.mkdirs();
        file = new File(dir, "audio_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.uptimeMillis();
            reply.onPrepareMsg(AUDIO_TYPE);
        } catch (IOException | RuntimeException e) {
            recycle();
        }
    }

    private void stop(boolean send) {
        if (recorder == null) {
            return;
        }
        long millis = SystemClock.uptimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recycle();
        reply.stopPrepareMsg(AUDIO_TYPE);
        if (send && millis >= MIN_RECORD_MILLIS) {
            reply.sendMessage(YWMessageChannel.createAudioMessage(file.getAbsolutePath(), (int) (millis / 1000),
                    (int) file.length(), "amr"));
        } else {
            file.delete();
        }
    }

    public void recycle() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
