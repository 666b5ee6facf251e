// Stand-in for com.alibaba.mobileim.ui.multi.common.ImageItem of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: a picture of the device's gallery.
package com.alibaba.mobileim.ui.multi.common;

public class ImageItem {
    private final String imageId;
    private final String imagePath;
    /** Seconds since 1970, as the gallery keeps it. */
    private final String dateAdded;
    private final int orientation;

    public ImageItem(String imageId, String imagePath, String dateAdded, int orientation) {
        this.imageId = imageId;
        this.imagePath = imagePath;
        this.dateAdded = dateAdded;
        this.orientation = orientation;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public int getOrientation() {
        return orientation;
    }
}
