package com.mivolix.dafumobilefile.ui.newpage.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks a head picture from the album or the camera and hands it, cut to a centred square, to the
 * screen that asked for it (request codes 160: album, 161: camera).
 */
public class ImageUtil {

    public static final int REQUEST_GALLERY = 160;
    public static final int REQUEST_CAMERA = 161;
    /** The side of the square handed on, in pixels. */
    private static final int SIZE = 300;

    private static CropHelper cropHelper;

    /** The screen that receives the picture. */
    public interface CropHandler {
        void onPhotoCropped(Bitmap photo, int length, String source);

        void onCropCancel();

        void onCropFailed(String message);

        Activity getContext();
    }

    public static CropHelper getCropHelperInstance() {
        if (cropHelper == null) {
            cropHelper = new CropHelper();
        }
        return cropHelper;
    }

    public static class CropHelper {

        public Intent buildGalleryIntent() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            return intent;
        }

        /** The camera hands back a small picture in the result's "data" extra. */
        public Intent buildCameraIntent(Activity activity) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        /**
         * Reads the picture of an album or camera result and hands it to the handler (cut to a
         * square when crop is set); other request codes are not this helper's.
         */
        public void sethandleResultListerner(Activity activity, int requestCode, int resultCode,
                                             Intent data, CropHandler handler, boolean crop) {
            if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                handler.onCropCancel();
                return;
            }
            Bitmap photo = null;
            String source = null;
            try {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    source = uri.toString();
                    InputStream in = handler.getContext().getContentResolver().openInputStream(uri);
                    try {
                        photo = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } else if (data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    photo = (Bitmap) data.getExtras().get("data");
                }
            } catch (Exception e) {
                handler.onCropFailed(e.getMessage());
                return;
            }
            if (photo == null) {
                handler.onCropFailed("读取图片失败");
                return;
            }
            if (crop) {
                photo = square(photo);
            }
            handler.onPhotoCropped(photo, photo.getByteCount(), source);
        }

        private static Bitmap square(Bitmap photo) {
            int side = Math.min(photo.getWidth(), photo.getHeight());
            Bitmap cut = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                    (photo.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(cut, SIZE, SIZE, true);
        }
    }
}
