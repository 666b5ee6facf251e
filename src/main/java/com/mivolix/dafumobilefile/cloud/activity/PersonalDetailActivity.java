/*
 * Shows one space member's profile (avatar, nickname, phone) and lets the user edit it through a
 * remote member web service. onCreate reads the space, member and user ids from the launching
 * intent, builds the views and starts GetMenberInfoTask, whose result fills the views and replaces
 * paramUserId with the id the service returns. Editing the name or phone, or finishing the avatar
 * flow (permission check, camera or gallery, crop activity, Base64 encoding), stores the new value
 * in one of the param fields and starts EditSpaceMemberInfoTask. That task sends all three param
 * fields together and resets them to empty strings when the service answers "ok".
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.utils.InputInfoDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Profile screen; the view fields are bound in initView, and the param fields carry pending edits
 * from the UI callbacks to EditSpaceMemberInfoTask.
 */
public class PersonalDetailActivity extends BaseActivity {
    private LinearLayout main_page;
    private ImageView iv_head_pic;
    private TextView tv_name;
    private TextView tv_phone;
    private RelativeLayout rl_name;
    private RelativeLayout rl_phone;
    /**
     * Space and member ids sent to the fetch request; onCreate fills them from the intent or from
     * fixed fallback strings.
     */
    private String companyId;
    private String memberId;
    /**
     * Starts as the "userId" intent extra, but GetMenberInfoTask overwrites it with the fetched
     * "userId", and that value is what the edit request sends.
     */
    private String paramUserId;
    /**
     * Holds Base64 file content, not a URL, despite being sent under the "userHeadUrl" key.
     */
    private String paramuserHeadUrl;
    /**
     * Nickname and phone are null until first edited and become "" after a successful save, so a
     * later save sends "" for whichever was not edited again.
     */
    private String paramUserNickName;
    private String paramPhone;

    /**
     * Static, so every instance shares one loader and one options object; each onCreate reassigns
     * both before the fetch task can use them.
     */
    public static ImageLoader mImaLoader;
    public static DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_dtail_activity);
        mImaLoader = ImageLoaderUtil.getImageLoader(getApplicationContext());
        options = ImageLoaderUtil.getDisplayImageOptions();
        companyId = getIntent().getStringExtra("companyId");
        memberId = getIntent().getStringExtra("memberId");
        paramUserId = getIntent().getStringExtra("userId");
        // Fallback ids so the fetch request always carries a spaceId and memberId even when the
        // caller passes none.
        if (companyId == null) {
            companyId = "162";
        }
        if (memberId == null) {
            memberId = "321";
        }
        // Views must exist before the fetch task starts, because its onPostExecute writes into
        // iv_head_pic, tv_name and tv_phone.
        initView();
        //获取成员信息
        new GetMenberInfoTask().execute();
    }

    /**
     * Collects only the permissions not yet granted and asks for them under request code 1; if
     * camera and both storage permissions are already granted, the photo menu opens at once.
     * Example: with camera granted but storage not, a two-element array is requested and the menu
     * waits for onRequestPermissionsResult.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // An empty list means nothing is missing, so the system dialog is skipped entirely.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            initTakePhotoDialod();
        }
    }


    /**
     * Handles the answer to requestPermissions; this request code 1 is separate from the gallery's
     * activity request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array (an interrupted request) opens nothing; the user must tap the
            // avatar again.
            if (grantResults.length > 0) {
                for (int i : grantResults) {
                    // A single denial shows a toast and returns before the super call, so the menu
                    // opens only when every requested permission was granted.
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        SingleToast.makeText(this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                initTakePhotoDialod();
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the three-option avatar menu; the chosen source comes back through onActivityResult.
     */
    private void initTakePhotoDialod() {
        final TakePhotoDialog takePhotoDialog = new TakePhotoDialog(this);
        takePhotoDialog.setMenu1View("拍照");
        takePhotoDialog.setMenu2View("从相册中选择");
        takePhotoDialog.setMenu3View("取消");
        takePhotoDialog.show();

        takePhotoDialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                // onActivityResult treats request code 2 as the camera result and reads the photo
                // from EvaluateActivity's temp directory and file name.
                TakePhotoTool.takePhoto(PersonalDetailActivity.this);
            }
        });
        takePhotoDialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                // Gallery pick uses request code 1, which onActivityResult maps to the URI-to-path
                // branch.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        // Cancel needs no action of its own, so the listener is empty.
        takePhotoDialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {

            }
        });
    }


    private void initView() {
        main_page = (LinearLayout) findViewById(R.id.main_page);
        // Tapping the page background closes the screen.
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        iv_head_pic = (ImageView) findViewById(R.id.iv_head_pic);
        iv_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar tap goes through the permission check before the photo menu can open.
                requestPermissions();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefills the dialog with the nickname currently on screen.
                final InputInfoDialog inputDialog = new InputInfoDialog(PersonalDetailActivity.this, false);
                inputDialog.setTitle("姓名");
                inputDialog.setMessage("请输入您的姓名");
                inputDialog.setMessageContent(tv_name.getText().toString());
                inputDialog.setLeftText("取消");
                inputDialog.setRightText("确定");
                inputDialog.setRightTextColor("#eb4f38");
                inputDialog.show();
                inputDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    @Override
                    public void OnLeftClick(View v) {

                    }
                });
                inputDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View v) {
                        // The label changes before the server replies; on failure the toast asks
                        // for a resubmit but the label keeps the new text.
                        tv_name.setText(inputDialog.getMessage());
                        paramUserNickName = inputDialog.getMessage();
                        //保存修改
                        new EditSpaceMemberInfoTask().execute();
                    }
                });

            }
        });
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final InputInfoDialog inputDialog = new InputInfoDialog(PersonalDetailActivity.this, false);
                inputDialog.setTitle("电话号码");
                inputDialog.setMessage("请输入您的电话号码");
                // "未填写" is the placeholder GetMenberInfoTask shows for an empty phone, so it is
                // not copied into the input.
                if (!tv_phone.getText().equals("未填写")) {
                    inputDialog.setMessageContent(tv_phone.getText().toString());
                }

                inputDialog.setLeftText("取消");
                inputDialog.setRightText("确定");
                inputDialog.setRightTextColor("#eb4f38");
                inputDialog.show();
                inputDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    @Override
                    public void OnLeftClick(View v) {

                    }
                });
                inputDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View v) {
                        // Invalid input only shows a toast; the label and paramPhone stay
                        // unchanged and nothing is sent.
                        if (!PhoneNumberOrEmail.isPhoneNumber(inputDialog.getMessage())) {
                            SingleToast.makeText(PersonalDetailActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        tv_phone.setText(inputDialog.getMessage());
                        paramPhone = inputDialog.getMessage();
                        new EditSpaceMemberInfoTask().execute();
                    }
                });
            }
        });
        // Bound last, which works because the rl_phone listener reads tv_phone only when tapped,
        // after initView has returned.
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    /**
     * Routes three request codes: 1 gallery pick, 2 camera shot, 3 cropped image; anything not
     * RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//相册返回
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority (a content URI) is resolved to a file path through
                    // the MediaStore DATA column; one without an authority is used directly via
                    // getPath.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // An empty cursor or a missing DATA column closes the cursor and shows the
                        // not-found toast instead of reading a bad column index.
                        if (!cursor.moveToFirst() || columnIndex < 0) {
                            cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String pictureShowPath = cursor.getString(columnIndex);
                        cursor.close();

                        Intent intent2 = new Intent(this, CropImageActivity.class);

                        intent2.putExtra("path", pictureShowPath);
                        // The crop target is a square half the screen width, e.g. 1080 px wide
                        // gives 540 x 540; the "hight" key spelling must match what
                        // CropImageActivity reads.
                        intent2.putExtra("width", DaFuApp.screenWidth / 2);
                        intent2.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(intent2, 3);
                    } else {
                        Log.i("tag", "path=" + uri.getPath());
                        Intent intent2 = new Intent(this, CropImageActivity.class);

                        intent2.putExtra("path", uri.getPath());
                        intent2.putExtra("width", DaFuApp.screenWidth / 2);
                        intent2.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(intent2, 3);
                    }
                }

            } else if (requestCode == 2) {//拍照返回
                // The camera returns no data here, so the photo is located by the fixed temp
                // directory and file name.
                File ficon = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                Intent intent2 = new Intent(this, CropImageActivity.class);
                intent2.putExtra("path", ficon.getAbsolutePath());
                intent2.putExtra("width", DaFuApp.screenWidth / 2);
                intent2.putExtra("hight", DaFuApp.screenWidth / 2);
                startActivityForResult(intent2, 3);
            } else if (requestCode == 3) {//裁剪图片后赋值给imageview
                // The crop activity hands back the cropped file's path in the "path" extra.
                if (data != null) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, which is already the
                    // half-screen crop size.
                    op.inSampleSize = 1;
                    Bitmap bmap = BitmapFactory.decodeFile(path, op);
                    iv_head_pic.setImageBitmap(bmap);

                    // The tag round-trip leaves imageUrl non-null exactly when the crop result
                    // carried a path.
                    iv_head_pic.setTag(path);
                    String imageUrl = (String) iv_head_pic.getTag();
                    if (imageUrl != null) {
                        // The avatar is uploaded as inline Base64 text, so the whole file passes
                        // through memory.
                        paramuserHeadUrl = fileToString(path);
                        //保存
                        new EditSpaceMemberInfoTask().execute();

                    }
                }
            }
        }

    }

    //将文件转为Base64字符串上传
    private String fileToString(String path) {

        // Stays "" if opening or reading the file fails, so a failed read uploads an empty avatar
        // string.
        String encodeString = "";
        //读入流
        try (FileInputStream fips = new FileInputStream(path)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; with a 1024-byte buffer it does not return 0, so
            // the loop ends at end of file.
            while ((len = fips.read(buffer)) >= 0) {

                outputStream.write(buffer, 0, len);

            }

            encodeString = new String(Base64.encode(outputStream.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks lines every 76 characters; removing "\n" makes the value one
        // continuous string.
        encodeString = encodeString.replaceAll("\n", "");

        return encodeString;
    }

    /**
     * Fetches the member record on a background thread and fills the views on the UI thread.
     */
    private class GetMenberInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }


        @Override
        protected String doInBackground(String... params) {
            //创建map集合添加请求参数
            HashMap<String, String> map = new HashMap<String, String>();
            // Account and identifier come from the app-wide DaFuApp state, so they must be set
            // before this screen opens.
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", companyId);
            map.put("memberId", memberId);

            //调用网络请求方法，获取请求参数
            try {
                String jsonData = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "GetSpaceMemberInfo");
                // optString yields "" when "data" is absent, which onPostExecute treats as no
                // result.
                String jsonResult = new JSONObject(jsonData).optString("data");
                // Turns a one-element JSON array into a bare object by removing the first "[" and
                // every "]", e.g. [{"userId":"7"}] becomes {"userId":"7"}.
                jsonResult = jsonResult.replaceFirst("\\[", "").replaceAll("\\]", "");

                return jsonResult;
            } catch (Exception e) {
                // Any network or parse failure becomes null, which onPostExecute skips, leaving
                // the views unfilled.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null && !result.equals("")) {
                try {
                    JSONObject object = new JSONObject(result);
                    // This fetched id replaces the intent's userId and is what the edit request
                    // later sends.
                    paramUserId = object.optString("userId");
                    String headu = object.optString("userHeadUrl");
                    // The service returns a relative avatar path, which is prefixed with the image
                    // host before loading.
                    mImaLoader.displayImage("https://img.service.example" + headu, iv_head_pic, options);
                    tv_name.setText(object.optString("userNickName"));
                    //判断用户是否填写了电话号码
                    if (object.optString("phone") == null || object.optString("phone").equals("")) {
                        tv_phone.setText("未填写");
                    } else {
                        tv_phone.setText(object.optString("phone"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //修改成员信息
    private class EditSpaceMemberInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", companyId);
            map.put("userId", paramUserId);
            // Department, position, authority and email are always sent as empty strings from this
            // screen.
            map.put("department", "");
            map.put("position", "");
            map.put("authority", "");
            map.put("userNickName", paramUserNickName);
            map.put("phone", paramPhone);
            map.put("email", "");
            map.put("userHeadUrl", paramuserHeadUrl);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "EditSpaceMemberInfoNew2018");
                JsonParseControl jpc = new JsonParseControl(json);
                // JsonParseControl extracts the response's data field; only the exact string "ok"
                // counts as success.
                String data = jpc.getData();

                return data;
            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            // After a successful save the pending fields are reset to "", so each field is sent
            // with a real value only in the save that follows its own edit.
            if (s != null && s.equals("ok")) {
                SingleToast.makeText(getApplicationContext(), "数据已保存", Toast.LENGTH_SHORT).show();
                paramUserNickName = "";
                paramPhone = "";
                paramuserHeadUrl = "";


            } else {
                // A null result (exception) or any reply other than "ok" shows the failure toast,
                // and the pending fields stay set for the next save.
                SingleToast.makeText(getApplicationContext(), "数据提交失败，请重新提交", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
