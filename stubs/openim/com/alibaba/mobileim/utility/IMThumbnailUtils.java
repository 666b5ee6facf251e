// Stand-in for com.alibaba.mobileim.utility.IMThumbnailUtils of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the size at which a chat picture is shown.
package com.alibaba.mobileim.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IMThumbnailUtils {
    private static final int MAX_SIDE_DP = 120;
    private static final int MIN_SIDE_DP = 40;

    /** width and height scaled so the longer side is at most max and the shorter at least min. */
    public static int[] getResizedDimensionOfThumbnail(int width, int height, int min, int max) {
        if (width <= 0 || height <= 0) {
            return new int[]{0, 0};
        }
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        if (Math.min(width, height) * scale < min) {
            scale = Math.min((float) min / Math.min(width, height), (float) max / Math.min(width, height));
        }
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    public static int[] getResizedDimensionOfThumbnailForImageView(int width, int height) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return getResizedDimensionOfThumbnail(width, height, (int) (MIN_SIDE_DP * density), (int) (MAX_SIDE_DP * density));
    }

    public static void setImageViewSize(Bitmap bitmap, ImageView view) {
        int[] size = getResizedDimensionOfThumbnailForImageView(bitmap.getWidth(), bitmap.getHeight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && size[0] > 0) {
            params.width = size[0];
            params.height = size[1];
            view.setLayoutParams(params);
        }
    }
}
