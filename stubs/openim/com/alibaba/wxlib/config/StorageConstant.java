// Stand-in for com.alibaba.wxlib.config.StorageConstant of the OpenIM kit's wxlib, which can't be had
// here: the folders of the kit's files, inside the app's own files.
package com.alibaba.wxlib.config;

import com.alibaba.mobileim.channel.IMChannel;

import java.io.File;

public class StorageConstant {
    public static String getFilePath() {
        return new File(IMChannel.getApplication().getFilesDir(), "openim").getAbsolutePath();
    }

    public static String getSmileyPath() {
        return new File(getFilePath(), "smiley").getAbsolutePath();
    }
}
