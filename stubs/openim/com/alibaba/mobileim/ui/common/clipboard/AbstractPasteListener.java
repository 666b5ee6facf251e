// Stand-in for com.alibaba.mobileim.ui.common.clipboard.AbstractPasteListener of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: handles pasted text that is the path of a picture.
package com.alibaba.mobileim.ui.common.clipboard;

import android.content.Context;

import java.io.File;

public abstract class AbstractPasteListener {
    /** Whether the pasted text is a picture's path that this listener takes. */
    protected abstract boolean checkImages(String imagePath);

    protected abstract void processImages(Context context, File imageFile);

    /** True when the text was a picture that was taken. */
    public boolean onPaste(Context context, String text) {
        if (text == null || !checkImages(text) || !new File(text).isFile()) {
            return false;
        }
        processImages(context, new File(text));
        return true;
    }
}
