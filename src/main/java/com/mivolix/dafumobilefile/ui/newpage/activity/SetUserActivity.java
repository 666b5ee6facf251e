/*
 * Lets a signed-in user set a nickname and avatar, then sends both to a web service and opens the
 * main web view. The name, avatar path and account ids come from intent extras. The avatar is
 * picked after a runtime permission check through a popup for camera or gallery. The result goes
 * to the shared ImageUtil crop helper, which gets this activity as its CropHandler. onPhotoCropped
 * starts UploadImgTask, which turns the cropped photo into a server image URL in mImgUrl. The
 * confirm button then runs UploadDataTask with that URL, or with the original head URL, plus the
 * trimmed nickname.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.utils.ImageUtil;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.ui.newpage.view.TakePhotoPopWindow;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onClick also serves the photo popup's own buttons, since the popup is built with this activity,
 * which is why their ids appear in the same switch.
 */
public class SetUserActivity extends AppCompatActivity implements View.OnClickListener, ImageUtil.CropHandler {

    private Intent mIntent;

    private HeadView mHeadView;
    private RoundedImageView mRoundedImageView;
    private Button mIntoHulianBtn;
    private EditText mEditText;
    private ImageView mImageView;
    private ImageView mCameraImg;

    private PromptPopWindow mPromptPopWindow;
    private PopTimer mPopTimer;
    private TakePhotoPopWindow mTakePhotoPopWindow;

    /**
     * These come from intent extras and may be null. The upload tasks fall back to DaFuApp.account
     * and DaFuApp.identifier whenever wx_username or wx_idfiter is empty.
     */
    private String mPhoneStr;
    private String wx_HeadUrl;
    private String wx_NickName;
    private String wx_username;
    private String wx_idfiter;

    /**
     * Holds the last cropped photo as Base64 JPEG, so UploadImgTask can decode the same image for
     * the preview once the server accepts it.
     */
    private String mImgBase64 = "";
    /**
     * Stays empty until an avatar upload succeeds. A non-empty value stops onResume from reloading
     * the old avatar and wins over wx_HeadUrl when the form is submitted.
     */
    private String mImgUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user);
        Log.i("json","SetUserActivity====onCreate");
        // Extras are read first. initView must run before the nickname is set, because it binds
        // mEditText and attaches the watcher that setText triggers.
        initData();
        initView();
        // Set once here, so returning from camera or gallery keeps the typed nickname. setText
        // also fires onTextChanged, so a null or empty nickname leaves the confirm button disabled.
        mEditText.setText(wx_NickName);
    }

    private void initData(){
        mIntent = this.getIntent();
        mPhoneStr = mIntent.getStringExtra("phone");
        wx_HeadUrl = mIntent.getStringExtra("wx_url");
        wx_NickName = mIntent.getStringExtra("wx_nick_name");
        wx_username = mIntent.getStringExtra("wx_username");
        wx_idfiter = mIntent.getStringExtra("wx_identifier");

    }

    private void initView(){
        mHeadView = (HeadView) findViewById(R.id.headview_set_user_activity);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.avatar_set_user_activity_img);
        mIntoHulianBtn = (Button) findViewById(R.id.into_hulian_set_user_activity_btn);
        mEditText = (EditText) findViewById(R.id.nickname_set_user_activity_ed);
        mImageView = (ImageView) findViewById(R.id.person_set_user_activity_img);
        mCameraImg = (ImageView) findViewById(R.id.camera_set_user_activity_img);
        mPromptPopWindow = new PromptPopWindow(this);
        // showPop starts this timer each time it shows the prompt window.
        mPopTimer = new PopTimer(mPromptPopWindow);
        mHeadView.setLeftTvTextOnClikListener(this);
        mIntoHulianBtn.setOnClickListener(this);
        mRoundedImageView.setOnClickListener(this);
        mCameraImg.setOnClickListener(this);
        mTakePhotoPopWindow = new TakePhotoPopWindow(this,this);
        // Keeps the confirm button and person icon in step with the nickname: red and enabled when
        // it has text, grey and disabled otherwise.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the trimmed length, matching the submit path, which trims the text before
                // sending it.
                if(s.toString().trim().length()>0){
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_red));
                    mIntoHulianBtn.setEnabled(true);
                    mIntoHulianBtn.setBackgroundResource(R.drawable.login_ac_login_rl_red_bg);
                }else{
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_person));
                    mIntoHulianBtn.setEnabled(false);
                    mIntoHulianBtn.setBackgroundResource(R.drawable.login_ac_login_rl_grad_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("json","SetUserActivity====onResume");
        // Wrapped so that a failing image load cannot break onResume. Skipped once a new avatar
        // has been uploaded, so its preview is kept.
        if (TextUtils.isEmpty(mImgUrl)) {
        try{
            // The placeholder shows while loading and the error drawable replaces it if the load
            // fails, so the avatar view is never left blank.
            Glide.with(this)
                    .load("https://img.example"+wx_HeadUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.default_pic)
                    .into(new BitmapImageViewTarget(mRoundedImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Replaces the target's default bitmap assignment with a circular
                            // drawable, so the avatar is clipped to a circle.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            mRoundedImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback_headview_tv:
                // SINGLE_TOP with CLEAR_TOP brings back an existing main web view instance instead
                // of stacking a new one on top.
                Intent intent = new Intent(this, MallMainWebViewActivityWebView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                break;
            case R.id.avatar_set_user_activity_img:
                // Both the avatar and the camera icon go through the permission check, and the
                // photo popup appears only once the permissions are granted.
                requestPermissions();
                break;
            case R.id.camera_set_user_activity_img:
                requestPermissions();
                break;
            case R.id.pop_take_photo_btn:
                // Request codes 161 (camera) and 160 (gallery) are handed unchanged to the crop
                // helper in onActivityResult.
                startActivityForResult(ImageUtil.getCropHelperInstance().buildCameraIntent(this), 161);
                dismissPop();
                break;
            case R.id.pop_album__btn:
                try {
                    // If the gallery intent cannot be started, the exception skips dismissPop, so
                    // the popup stays open for another choice.
                    startActivityForResult(ImageUtil.getCropHelperInstance().buildGalleryIntent(), 160);
                    dismissPop();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.pop_cancel_btn:
                dismissPop();
                break;
            case R.id.into_hulian_set_user_activity_btn:
                // 这里执行把姓名和头像都上传到服务器操作
                mIntoHulianBtn.setEnabled(false);
                // A freshly uploaded avatar URL takes priority over the original head URL. With
                // neither, the user is prompted and nothing is sent.
                if(!TextUtils.isEmpty(mImgUrl)){
                    new UploadDataTask().execute(mImgUrl,mEditText.getText().toString().trim());
                }else if(!TextUtils.isEmpty(wx_HeadUrl)){
                    new UploadDataTask().execute(wx_HeadUrl, mEditText.getText().toString().trim());
                }else {
                    showPop("请选择一张图片作为头像");
                    mIntoHulianBtn.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the request in requestPermissions. A single denial shows a toast and
        // returns, so the popup opens only when every requested permission is granted. An empty
        // result array does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        SingleToast.makeText(this, "拒绝权限将影响后续操作！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showTakePhotoPop();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Collects only the permissions not yet held among camera, read storage and write storage. If
     * none are missing, the popup opens at once; otherwise the flow resumes in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        //运行时权限处理
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            showTakePhotoPop();
        }
    }

    // 隐藏popWindow
    private void dismissPop() {
        if (mTakePhotoPopWindow.isShowing() && mTakePhotoPopWindow != null) {
            mTakePhotoPopWindow.dismiss();
        }
    }

    // 显示popWindow
    protected void showPop(String text) {
        mPromptPopWindow.setText(text);
        // The prompt drops down under the header's layout, and the timer is started after each
        // show.
        mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
        mPopTimer.start();
    }

    private void showTakePhotoPop() {
        // Centered in the window that holds the header view.
        mTakePhotoPopWindow.showAtLocation(mHeadView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, cancelled ones included, goes to the helper with its request code; this
        // activity is passed both as the context and as the handler.
        ImageUtil.getCropHelperInstance().sethandleResultListerner(this, requestCode, resultCode, data, this, true);
    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onPhotoCropped(Bitmap photo,int length,String phoneStr) {
        Log.d("img","photo->"+photo.toString()+",phoneStr->"+phoneStr);
        mImgBase64 = bitmapToBase64(photo);
        new UploadImgTask().execute(mImgBase64);
    }

    /**
     * Sends the cropped avatar to the server and turns the reply into a stored image URL.
     */
    private class UploadImgTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty or null result, or exactly "1", counts as failure. Any other string is
            // taken as the image URL, so a reply of "1" shows the retry prompt and a path is
            // stored.
            if(TextUtils.isEmpty(s) || s.equals("1")){//上传失败 1
                showPop("头像上传失败，请重新选择一张图片重试！");
            }else{
                mImgUrl = s;
                // The preview is decoded locally instead of downloaded. Because mImgUrl is now
                // set, later onResume calls leave it alone.
                mRoundedImageView.setImageBitmap(base64ToBitmap(mImgBase64));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            HashMap<String, String> properties = new HashMap<>();
            if(TextUtils.isEmpty(wx_username)){
                properties.put("userName",DaFuApp.account);
            }else {
                properties.put("userName",wx_username);
            }
            if(TextUtils.isEmpty(wx_idfiter)){
                properties.put("idfilters", DaFuApp.identifier);
            }else {
                properties.put("idfilters",wx_idfiter);
            }
            // The image travels as Base64 from bitmapToBase64, which keeps the line breaks added
            // by the DEFAULT flag.
            properties.put("imgString",params[0]);
            Log.i("json","上传头像->>>>DaFuApp.identifier->"+DaFuApp.identifier+",DaFuApp.account->"+DaFuApp.account);
            try {
                // Calls the UploadHeaderImg2018 operation and returns the data field parsed from
                // the reply. Any exception yields null, which onPostExecute reports as failure.
                String strings = WebService.getWebServiceToString("http://SafeCenter.example/","https://api.example:448/SafeCenterWebService.asmx", properties, "UploadHeaderImg2018");
                JsonParseControl parseControl = new JsonParseControl(strings);
                data = parseControl.getData();
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Submits the profile: image URL, trimmed nickname and empty strings for the other fields.
     */
    private class UploadDataTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a data value of exactly "0" counts as success. Null, empty or any other value
            // shows the retry prompt. The button is enabled again in every case.
            if(TextUtils.isEmpty(s)){//上传信息失败
                showPop("上传信息失败，请重试");
            }else{
                if(TextUtils.equals("0",s)){//上传信息成功
                    Intent intent = new Intent(SetUserActivity.this, MallMainWebViewActivityWebView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SetUserActivity.this.finish();
                }else{//上传信息失败
                    showPop("上传信息失败，请重试");
                }
            }
            mIntoHulianBtn.setEnabled(true);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> properties = new HashMap<>();
            if(TextUtils.isEmpty(wx_username)){
                properties.put("userName",DaFuApp.account);
            }else {
                properties.put("userName",wx_username);
            }
            if(TextUtils.isEmpty(wx_idfiter)){
                properties.put("idfilters", DaFuApp.identifier);
            }else {
                properties.put("idfilters",wx_idfiter);
            }
            // params[0] is the image URL. The name is optional and defaults to an empty string,
            // and every other profile field is always sent empty.
            properties.put("imgUrl",params[0]);//imgUrl
            if(params.length >=2){
                properties.put("name",params[1]);//name
            }else {
                properties.put("name","");//name
            }
            properties.put("address","");//address
            properties.put("address2","");//address2
            properties.put("birthday","");//birthday
            properties.put("sex","");//sex
            properties.put("qq","");//qq
            properties.put("email","");//email
            String data = null;
            Log.i("json","上传信息，确认按键->>>>DaFuApp.identifier->"+DaFuApp.identifier+",DaFuApp.account->"+DaFuApp.account);
            try {
                // A reply of "-1" returns null. Otherwise the text before the first closing string
                // tag is parsed, so "{json}</string>" yields "{json}". With no tag, split[0] is
                // the whole reply.
                String s = WebService.submitPostData("https://api.example:448/SafeCenterWebService.asmx/UpdateInfo2018", properties,"UTF-8");
                if (s.equals("-1")) {
                    return data;
                } else {
                    String[] split = s.split("</string>");
                    Log.i("json", split[0]);
                    JsonParseControl parseControl = new JsonParseControl(split[0]);
                    data = parseControl.getData();
                    return data;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1, then Base64-encodes the bytes. If
     * opening or reading fails before encoding, the empty string is returned.
     */
    private String fileToString(String path) {
        String base64="";
        try (FileInputStream fis = new FileInputStream(path)){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) >= 0) {
                bos.write(buffer, 0, count);
            }
            base64 = new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));

        }catch (Exception e){
            e.printStackTrace();
        }
        // The DEFAULT flag inserts a line break every 76 characters; removing them leaves a
        // single-line string.
        return base64.replaceAll("\n", "");
    }

    /*
    * 图片转Base64
    * bitmap 图片的
    * return 图片转成的Base64字符串
    * */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every byte written.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*
    * Base64转bitmap
    * base64 图片的base64字符串
    * return 图片
    * */
    public static Bitmap base64ToBitmap(String base64) {
        // DEFAULT decoding accepts the line breaks left by bitmapToBase64. decodeByteArray returns
        // null when the bytes are not a decodable image.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return decodeByteArray;
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
