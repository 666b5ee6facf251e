// Stand-in for com.alibaba.mobileim.utility.IMImageUtils of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: a picture with rounded corners.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class IMImageUtils {
    public static Bitmap getRoundBitmap(Bitmap source, int width, int height, float radius) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(source, width, height, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
