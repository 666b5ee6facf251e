/*
 * Lets the user take a camera photo or pick an album picture, crops it through ImageUtil's crop
 * helper, and uploads the result. onClick starts the camera or gallery for a result.
 * onActivityResult passes every result to the crop helper with this activity as its CropHandler,
 * and the helper answers through onPhotoCropped, onCropCancel or onCropFailed. The upload runs on
 * an AsyncTask with the stored account and identifier, and the screen closes only after a
 * successful answer.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.utils.ImageUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Changing the head picture: a photo or a picture of the album, cut square, is uploaded
 * (UploadHeaderImg2018); the address the server answers becomes DaFuApp.avatar.
 */
public class ChangeAvatarActivity extends BaseActivity implements View.OnClickListener, ImageUtil.CropHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_take_photo_pop);
        findViewById(R.id.pop_take_photo_btn).setOnClickListener(this);
        findViewById(R.id.pop_album__btn).setOnClickListener(this);
        findViewById(R.id.pop_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_take_photo_btn) {
            // The request codes are ImageUtil's own; the crop helper receives them back in
            // onActivityResult to tell which picker answered.
            startActivityForResult(ImageUtil.getCropHelperInstance().buildCameraIntent(this), ImageUtil.REQUEST_CAMERA);
        } else if (v.getId() == R.id.pop_album__btn) {
            startActivityForResult(ImageUtil.getCropHelperInstance().buildGalleryIntent(), ImageUtil.REQUEST_GALLERY);
        } else {
            // Any other click, such as the cancel button, closes the screen without changing the
            // picture.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the crop helper, canceled ones included, and the outcome comes back
        // through one of the CropHandler callbacks below.
        ImageUtil.getCropHelperInstance().sethandleResultListerner(this, requestCode, resultCode, data, this, true);
    }

    @Override
    public void onPhotoCropped(Bitmap photo, int length, String source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as a full-quality JPEG, then as Base64 with NO_WRAP, so the whole picture
        // travels as a single line in the imgString parameter.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        new UploadImgTask().execute(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * A cancelled crop leaves this screen open, so the user can choose again.
     */
    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
        Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    private class UploadImgTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("imgString", params[0]);
            try {
                return new JsonParseControl(WebService.getWebServiceToString("http://SafeCenter.example/",
                        "https://api.example:448/SafeCenterWebService.asmx", map, "UploadHeaderImg2018")).getData();
            } catch (Exception e) {
                // Any failure of the call or of the parse gives null, which onPostExecute reports
                // as a failed upload.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            // "1" is the server's failure answer, as on the profile setup screen.
            if (TextUtils.isEmpty(url) || url.equals("1")) {
                Toast.makeText(ChangeAvatarActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            } else {
                // The answer is kept as the new picture's address, so screens that read
                // DaFuApp.avatar afterwards show it.
                DaFuApp.avatar = url;
                finish();
            }
        }
    }
}
