/*
 * Implements image editing over Android bitmaps: watermarking, cropping, filter preview and mosaic
 * painting. Each of these is gated by a process-wide verification flag that init sets through
 * VerifyManager. init must run first, because it stores the application context used for dp
 * conversion and filter setup and performs the key check. Filter calls share one FilterProcessor,
 * created by initFilter and released by unInitFilter or unInit. Mosaic calls share one
 * MosaicSession holding the source bitmap and view, created by initMosaic and dropped by
 * unInitMosaic. Failures are recorded for getLastErrorCode.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.netease.transcoding.image.ImageEditer;
import com.netease.transcoding.image.mosaic.MosaicUtil;
import com.netease.transcoding.image.mosaic.MosaicView;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

public final class ImageEditorImpl extends ImageEditer {
    private final String tag = "ImageEditerImpl";
    /**
     * Codes used here are 0 for success, 1 for not verified, 2 for not initialised and 3 for an
     * illegal parameter. Only crop and unInit set it back to 0; other successful calls leave the
     * previous value in place.
     */
    private int lastErrorCode = 0;
    private FilterProcessor filterProcessor;
    private MosaicSession mosaicSession;
    /**
     * Stays null until init receives a non-null context and a non-empty app key. Once set, it is
     * kept even when verification fails.
     */
    private Context appContext;

    /**
     * Clearing the reference after release makes the setters return false and makes the next
     * initFilter build a fresh processor.
     */
    private void releaseFilter() {
        if (this.filterProcessor != null) {
            this.filterProcessor.release();
            this.filterProcessor = null;
        }
    }

    /**
     * Reads the shared flag that VerifyManager sets. On failure it records code 1, so callers can
     * simply return.
     */
    private boolean checkVerified() {
        if (!VerifyManager.SingletonHolder.INSTANCE.verified) {
            LogUtil.instance().e(tag, "verify failed !");
            this.lastErrorCode = 1;
            return false;
        }
        return true;
    }

    @Override
    public final Bitmap addWaterMark(Bitmap src, Bitmap water, VideoEffect.Rect rect, int offsetX, int offsetY) {
        LogUtil.instance().i(tag, "addWaterMark  src: " + src + " water: " + water + " rect: " + rect + " x: " + offsetX + " y: " + offsetY, true);
        boolean verified = checkVerified();
        if (!verified) {
            return null;
        }

        // The context is needed to convert the dp offsets to pixels, so an editor without one
        // fails with code 2 before any bitmap is read.
        if (this.appContext == null) {
            this.lastErrorCode = 2;
            LogUtil.instance().e(tag, "addWaterMark but UNINITIALIZED");
        } else if (src != null && water != null && rect != null) {
            int srcWidth = src.getWidth();
            int srcHeigth = src.getHeight();
            int pX = 0;
            int pY = 0;
            // Offsets are in dp and are measured inward from the chosen corner; for center they
            // shift the watermark away from the centred position. Example: for src 1080x1920,
            // water 200x100 and rightBottom, with dpToPx returning 30 for both offsets, pX =
            // 1080-200-30 = 850 and pY = 1920-100-30 = 1790. With center, pX = (1080-200)/2 + 30 =
            // 470.
            switch (rect) {
                case leftTop:
                    pX = WatermarkUtil.dpToPx(this.appContext, offsetX);
                    pY = WatermarkUtil.dpToPx(this.appContext, offsetY);
                    break;
                case rightTop:
                    pX = srcWidth - water.getWidth() - WatermarkUtil.dpToPx(this.appContext, offsetX);
                    pY = WatermarkUtil.dpToPx(this.appContext, offsetY);
                    break;
                case leftBottom:
                    pX = WatermarkUtil.dpToPx(this.appContext, offsetX);
                    pY = srcHeigth - water.getHeight() - WatermarkUtil.dpToPx(this.appContext, offsetY);
                    break;
                case rightBottom:
                    pX = srcWidth - water.getWidth() - WatermarkUtil.dpToPx(this.appContext, offsetX);
                    pY = srcHeigth - water.getHeight() - WatermarkUtil.dpToPx(this.appContext, offsetY);
                    break;
                case center:
                    pX = (srcWidth - water.getWidth()) / 2 + WatermarkUtil.dpToPx(this.appContext, offsetX);
                    pY = (srcHeigth - water.getHeight()) / 2 + WatermarkUtil.dpToPx(this.appContext, offsetY);
                    break;
                default:
                    return null;
            }
            // pX and pY are the watermark's top-left corner in src pixel coordinates.
            return WatermarkUtil.drawWatermark(src, water, pX, pY);
        } else {
            this.lastErrorCode = 3;
            LogUtil.instance().e(tag, "addWaterMark illegal param src == null || water == null || rect == null");
        }
        return null;
    }

    @Override
    public final Bitmap crop(Bitmap src, int offsetX, int offsetY, int dstWidth, int dstHeight) {
        LogUtil.instance().i(tag, "crop  bitmap: " + src + " x: " + offsetX + " y: " + offsetY + " width: " + dstWidth + " height: " + dstHeight, true);
        if (!checkVerified()) {
            return null;
        }
        // The requested size must fit inside src. Only the origin is adjusted to make the
        // rectangle fit.
        if (src != null && src.getWidth() >= dstWidth && src.getHeight() >= dstHeight) {
            // Negative offsets clamp to 0. An origin that would push the rectangle past the right
            // or bottom edge is then pulled back so the rectangle ends at that edge. Example: for
            // src 100x80, offset (-5, 70) and size 50x20, x = 0 and y = 80-20 = 60.
            int x = (offsetX < 0) ? 0 : offsetX;
            int y = (offsetY < 0) ? 0 : offsetY;
            x = (x + dstWidth > src.getWidth()) ? src.getWidth() - dstWidth : x;
            y = (y + dstHeight > src.getHeight()) ? src.getHeight() - dstHeight : y;
            this.lastErrorCode = 0;
            return Bitmap.createBitmap(src, x, y, dstWidth, dstHeight);
        } else {
            if (src == null) {
                LogUtil.instance().e(tag, "crop failed: src == null");
            } else {
                LogUtil.instance().e(tag, "crop failed: src.width = " + src.getWidth() + " src.height = " + src.getHeight() + " dstWidth= " + dstWidth + " dstHeight= " + dstHeight);
            }
            this.lastErrorCode = 3;
            return null;
        }
    }

    @Override
    public final Bitmap getFilterBitmap() {
        LogUtil.instance().i(tag, "getFilterBitmap", true);
        boolean verified = checkVerified();
        if (!verified) {
            return null;
        }
        // Returns null when initFilter has not been called or the filter has since been released.
        return this.filterProcessor != null ? this.filterProcessor.getBitmap() : null;
    }

    @Override
    public final int getLastErrorCode() {
        return this.lastErrorCode;
    }

    @Override
    public final Bitmap getMosaicBitmap() {
        LogUtil.instance().i(tag, "getMosaicBitmap ", true);
        // Unlike the other getters, this does no verification check; it returns null when there is
        // no session or view.
        if (this.mosaicSession != null && mosaicSession.view != null) {
            return this.mosaicSession.view.getMosaicBitmap();
        }
        return null;
    }

    @Override
    public final boolean init(Context context, String appkey) {
        // Logging is set up before the parameter check, so even a rejected init is logged.
        LogUtil.instance().initLogFile(context, LogUtil.LogLevel.INFO);
        AbstractLog.init(LogUtil.instance());
        LogUtil.instance().i(tag, "init  context: " + context + "  appkey: " + appkey, true);
        if (context == null || TextUtils.isEmpty(appkey)) {
            LogUtil.instance().e(tag, "init failed context == null || appkey == null");
            return false;
        }

        // The manager needs the context for the package name and the token store before verify can
        // run.
        VerifyManager.SingletonHolder.INSTANCE.init(context);

        this.appContext = context.getApplicationContext();
        // Returns true at once when already verified. Otherwise the call can block this thread for
        // up to three seconds while the request runs.
        return VerifyManager.SingletonHolder.INSTANCE.verify(appkey);
    }

    @Override
    public final int initFilter(Bitmap src, ImageEditer.ImageFilterParam defaultParam, NeteaseView filterView) {
        LogUtil.instance().i(tag, "initFilter  src: " + src + " defaultParam: " + defaultParam + " filterView: " + filterView, true);
        boolean verified = checkVerified();
        if (!verified) {
            return 1;
        }
        if (src == null) {
            return 3;
        }
        // An existing processor is reused. A second initFilter with a different src or view keeps
        // the first ones and only updates the parameters.
        if (this.filterProcessor == null) {
            this.filterProcessor = new FilterProcessor(this.appContext, src, filterView);
        }
        if (defaultParam != null) {
            this.filterProcessor.setFilterType(defaultParam.filterType);
            this.filterProcessor.setFilterStrength(defaultParam.filterStrength);
            this.filterProcessor.setBeautyLevel(defaultParam.beautyLevel);
        }

        // The filter is applied here only when a view is supplied.
        if (filterView != null) {
            this.filterProcessor.applyFilter();
        }
        return 0;
    }

    @Override
    public final int initMosaic(MosaicView mosaicView, Bitmap src, int brushWidth) {
        LogUtil.instance().i(tag, "initMosaic  bitmap: " + src + " size: " + brushWidth + " view: " + mosaicView, true);
        boolean verified = checkVerified();
        if (!verified) {
            return 1;
        }
        if (!(src == null || mosaicView == null)) {
            // A session is created only once. Later calls while a session exists return 0 without
            // changing the source, view or brush width.
            if (this.mosaicSession == null) {
                this.mosaicSession = new MosaicSession();
                if (mosaicView != null && src != null) {
                    this.mosaicSession.source = src;
                    this.mosaicSession.view = mosaicView;
                    // brush width is kept within 5..100
                    if (brushWidth < 5) {
                        brushWidth = 5;
                    } else if (brushWidth > 100) {
                        brushWidth = 100;
                    }
                    // The view gets the original image as its background and a base mosaic of it
                    // as the mosaic resource. setMosaicType can later replace the mosaic resource.
                    mosaicView.setMosaicBackgroundResource(src);
                    Bitmap mosaic = MosaicUtil.createBaseMosaic(this.mosaicSession.source);
                    this.mosaicSession.view.setMosaicResource(mosaic);
                    this.mosaicSession.view.setMosaicBrushWidth(brushWidth);
                } else {
                    LogUtil.instance().e("ImageMosaic", "ImageMosaic init failed: view == null || src == null");
                }
            }
            return 0;
        }
        return 3;
    }

    @Override
    public final boolean setBeautyLevel(int level) {
        LogUtil.instance().i(tag, "setBeautyLevel: " + level, true);
        // Each setter needs initFilter first and applies the filter immediately after changing its
        // value.
        if (this.filterProcessor == null) {
            LogUtil.instance().i(tag, "setBeautyLevel error because not called initFilter ", true);
            return false;
        }
        this.filterProcessor.setBeautyLevel(level);
        this.filterProcessor.applyFilter();
        return true;
    }

    @Override
    public final boolean setFilterStrength(float strength) {
        LogUtil.instance().i(tag, "setFilterStrength: " + strength, true);
        if (this.filterProcessor == null) {
            LogUtil.instance().i(tag, "setFilterStrength error because not called initFilter ", true);
            return false;
        }
        this.filterProcessor.setFilterStrength(strength);
        this.filterProcessor.applyFilter();
        return true;
    }

    @Override
    public final boolean setFilterType(VideoEffect.FilterType filterType) {
        LogUtil.instance().i(tag, "setFilterType: " + filterType, true);
        if (this.filterProcessor == null) {
            LogUtil.instance().i(tag, "setFilterType error because not called initFilter ", true);
            return false;
        }
        this.filterProcessor.setFilterType(filterType);
        this.filterProcessor.applyFilter();
        return true;
    }

    @Override
    public final void setMosaicMode(boolean mosaicMode) {
        LogUtil.instance().i(tag, "setMosaicMode: " + mosaicMode, true);
        if (this.mosaicSession != null) {
            // false selects ERASER and true selects MOSAIC.
            MosaicUtil.MosaicMode mode = MosaicUtil.MosaicMode.ERASER;
            if (mosaicMode) {
                mode = MosaicUtil.MosaicMode.MOSAIC;
            }
            LogUtil.instance().i("ImageMosaic", "setMode: " + mode);
            if (this.mosaicSession.view != null) {
                this.mosaicSession.view.setMosaicMode(mode);
            }
        }
    }

    @Override
    public final void setMosaicSize(int brushWidth) {
        LogUtil.instance().i(tag, "setMosaicSize: " + brushWidth, true);
        if (this.mosaicSession != null) {
            LogUtil.instance().i("ImageMosaic", "setSize: " + brushWidth);
            if (this.mosaicSession.view != null) {
                // Same 5..100 clamp as initMosaic: 3 becomes 5 and 150 becomes 100.
                if (brushWidth < 5) {
                    brushWidth = 5;
                } else if (brushWidth > 100) {
                    brushWidth = 100;
                }
                this.mosaicSession.view.setMosaicBrushWidth(brushWidth);
            }
        }
    }

    @Override
    public final void setMosaicType(ImageEditer.MosaicType type, Bitmap bitmap) {
        LogUtil.instance().i(tag, "setMosaicType type: " + type + " customBmp: " + bitmap);
        if (this.mosaicSession != null) {
            LogUtil.instance().i("ImageMosaic", "setType: " + type + " bitmap: " + bitmap);
            if (this.mosaicSession.view != null) {
                Bitmap mosaic;
                // Each type replaces only the view's mosaic resource; the background set by
                // initMosaic stays.
                switch (type) {
                    case BASE:
                        mosaic = MosaicUtil.createBaseMosaic(this.mosaicSession.source);
                        break;
                    case GLASS:
                        mosaic = MosaicUtil.createGlassMosaic(this.mosaicSession.source);
                        break;
                    case CUSTOM:
                        if (bitmap != null) {
                            // scale the custom bitmap to the size of the source
                            int width = this.mosaicSession.source.getWidth();
                            int height = this.mosaicSession.source.getHeight();
                            int customWidth = bitmap.getWidth();
                            int customHeight = bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            // Each axis is scaled on its own, so the aspect ratio is not kept. A
                            // 200x100 custom bitmap on a 1000x500 source scales by 5 and 5; on a
                            // 1000x1000 source it scales by 5 and 10.
                            matrix.postScale((float) width / customWidth, (float) height / customHeight);
                            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, customWidth, customHeight, matrix, true);
                            this.mosaicSession.view.setMosaicResource(scaled);
                        }
                        // CUSTOM returns here and skips the shared setMosaicResource below. A null
                        // bitmap leaves the current resource unchanged.
                        return;
                    default:
                        return;
                }
                this.mosaicSession.view.setMosaicResource(mosaic);
            }
        }
    }

    @Override
    public final void unInit() {
        LogUtil.instance().i(tag, "unInit", true);
        // Resets the error code and releases the filter. The mosaic session and the verification
        // flag are left as they are.
        this.lastErrorCode = 0;
        releaseFilter();
    }

    @Override
    public final void unInitFilter() {
        releaseFilter();
    }

    @Override
    public final void unInitMosaic() {
        LogUtil.instance().i(tag, "getMosaicBitmap ", true);
        if (this.mosaicSession != null) {
            // Drops all session references, so the next initMosaic builds a new session from its
            // arguments.
            this.mosaicSession.view = null;
            this.mosaicSession.source = null;
            this.mosaicSession = null;
        }
    }
}
