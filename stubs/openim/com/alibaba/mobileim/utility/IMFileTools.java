// Stand-in for com.alibaba.mobileim.utility.IMFileTools of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: makes the file a camera photo goes to.
package com.alibaba.mobileim.utility;

import java.io.File;
import java.io.IOException;

public class IMFileTools {
    /** A new empty picture file in the folder, or null when it can't be made. */
    public static File createImageFile(String folder) {
        File dir = new File(folder);
        dir.mkdirs();
        try {
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }
}
