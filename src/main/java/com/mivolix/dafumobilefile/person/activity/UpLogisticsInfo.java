/*
 * Lets the user attach courier details to a refund. On creation it fetches the logistics company
 * list in the background and fills the spinner; on submit it checks the chosen company and
 * tracking number and posts them, with an optional Base64 image, to the web service. The image
 * comes from the camera or the gallery after a runtime permission check, and onActivityResult
 * stores its Base64 text in imgString. The form values travel in fields: onClick copies them into
 * code, content, cName and companyCode, and AddLogisticsTask reads those fields on its worker
 * thread, so they must be set before execute.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.entity.LogisticsCompany;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLogisticsInfo extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UpLogisticsInfo";
    private PopupWindow popPic;
    private String localTempImageFileName;
    /**
     * Refund identifier taken from the launching Intent's "refundId" extra and sent unchanged with
     * the upload; it is null if the extra was absent.
     */
    private String refundId;
    private EditText logCode,etDetial;
    private Spinner nameSel;
    private TextView submit;
    private ImageView upImage;
    /**
     * Spinner labels: the placeholder prompt at index 0, then company names in the order the
     * server returned them.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Parsed LogisticsCompany objects from the list task, used to map the selected name back to a
     * company code.
     */
    private List<Object> lob = new ArrayList<>();
    /**
     * Starts as "" and is only overwritten when a company in lob matches the selected name, so an
     * unmatched name sends whatever value it last held.
     */
    private String companyCode = "";
    private String code = "";
    /**
     * Base64 text of the chosen image; "" means no image and is still sent as the "image"
     * parameter.
     */
    private String imgString = "";
    private String content = "";
    private String cName ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_logistics_layout);
        refundId = getIntent().getStringExtra("refundId");
        // The list request starts before the views are bound, but initTop binds them synchronously
        // in this same call, so nameSel exists before onPostExecute can run on the main thread.
        new GetLogisticsListTask().execute();
        initTop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the back button and title, then calls initView, so the form views are bound only
     * through this method.
     */
    private void initTop(){
        LinearLayout left = findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpLogisticsInfo.this.finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("上传快递信息");
        initView();
    }

    private void initView() {
        nameSel = (Spinner) findViewById(R.id.nameSel);
        logCode = findViewById(R.id.logCode);
        etDetial = findViewById(R.id.etDetial);
        upImage = findViewById(R.id.upImage);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        upImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                 code = logCode.getText().toString();
                 content = etDetial.getText().toString();
                 // getSelectedItem returns null when the spinner has no adapter, for example after
                 // a failed or empty list fetch, and the null check treats that like choosing the
                 // placeholder.
                 cName = (String) nameSel.getSelectedItem();
                 if(cName == null || TextUtils.equals("请选择物流",cName)){
                     SingleToast.showToast(UpLogisticsInfo.this,"请选择物流!");
                     return;
                 }
                // Linear search by display name without a break, so with duplicate names the last
                // match wins. Example: lob holds A with code "a1" and B with code "b2"; selecting
                // "B" sets companyCode to "b2".
                for (int i=0;i<lob.size();i++){
                    LogisticsCompany company = (LogisticsCompany) lob.get(i);
                    if (TextUtils.equals(company.getName(),cName)){
                        companyCode  = company.getCompanycode();
                    }
                }
                 // Only the tracking number is required; the detail text and the image may be
                 // empty.
                 if(TextUtils.isEmpty(code)){
                     SingleToast.showToast(UpLogisticsInfo.this,"请输入快递单号!");
                     return;
                 }
                 // The task reads the fields assigned above, so they must be set before execute.
                 new AddLogisticsTask().execute();
                break;

            case R.id.upImage:
                requestPermissions();
                break;
        }
    }


    //检查权限
    private void requestPermissions() {
        // Collects only the permissions not yet granted, so a user who already has all three goes
        // straight to the photo dialog without a system prompt.
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionsList.isEmpty()) {
            // Request code 1 is matched in onRequestPermissionsResult; the gallery pick reuses 1,
            // but it arrives in onActivityResult, a separate callback.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
        } else {
            //有权限,初始化拍照弹窗
            initTakePhotoDialod();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array shows neither the toast nor the dialog, and a single denied
        // permission stops the flow.
        if (requestCode == 1) {//权限请求
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        SingleToast.makeText(this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //有权限,初始化拍照弹窗
                initTakePhotoDialod();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 拍照弹窗
     */
    private void initTakePhotoDialod() {
        // Offers camera capture, gallery pick and cancel; the cancel listener has an empty body.
        TakePhotoDialog dialog = new TakePhotoDialog(this);
        dialog.setMenu1View("拍照");
        dialog.setMenu2View("从相册中选择");
        dialog.setMenu3View("取消");
        dialog.show();
        dialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                // Capture is delegated to TakePhotoTool; onActivityResult handles request code 2
                // by reading the file named by EvaluateActivity's static fields.
                TakePhotoTool.takePhoto(UpLogisticsInfo.this);
            }
        });
        dialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                Intent intent = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                /* 取得相片后返回本画面 */
                startActivityForResult(intent, 1);
            }

        });
        dialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {

            }
        });


    }


    //启动其他activity返回后
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        try {
            int width = DaFuApp.screenWidth / 5;
            // Cancelled results are ignored, leaving any earlier preview and imgString in place.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {//相册
                    if (data == null) {
                        return;
                    }
                    String imagePath = "";
                    Uri uri = data.getData();
                    // When the URI has an authority, the file path is looked up in the MediaStore
                    // DATA column; without one, the URI's own path is used as the file path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // A null cursor, an empty result or a missing DATA column all end with a
                        // "not found" toast, and the cursor is closed first when there is one.
                        if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            if (cursor != null) cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        imagePath = uri.getPath();
                    }
                    //压缩图片
                    Bitmap imgBitmap = FileUtil.compressBitmap(imagePath, UpLogisticsInfo.this);
                    upImage.setImageBitmap(imgBitmap);
                    imgString = FileUtil.fileToBase64String(imagePath);
                    // An empty conversion leaves imgString "", so a later upload goes ahead
                    // without an image and only this toast warns.
                    if (TextUtils.isEmpty(imgString)) {
                        SingleToast.showToast(UpLogisticsInfo.this, "设置图片失败!");
                    }

                } else if (requestCode == 2) {//拍照
                    // The path is built from EvaluateActivity's static fields, so it has to match
                    // the place where the camera capture wrote its file.
                    File pictureFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                    String absolutePath = pictureFile.getAbsolutePath();
                    Bitmap imgBitmap = FileUtil.compressBitmap(absolutePath, UpLogisticsInfo.this);
                    upImage.setImageBitmap(imgBitmap);
                    imgString = FileUtil.fileToBase64String(absolutePath);
                    if (TextUtils.isEmpty(imgString)) {
                        SingleToast.showToast(UpLogisticsInfo.this, "设置图片失败!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AddLogisticsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... voids) {
            // Named parameters for the AddLogistics2018 call; the values were assigned on the main
            // thread in onClick before execute.
            Map<String, String> params = new HashMap<>();
            params.put("userName", DaFuApp.account);
            params.put("idfilters", DaFuApp.identifier);
            params.put("refundId",refundId);
            params.put("companyCode",companyCode);
            params.put("company",cName);
            params.put("logCode",code);
            params.put("detial",content);
            params.put("image",imgString);
            Log.i(TAG, params.toString());
            JsonParseControl parseControl = null;
            try {
                // Blocking network call on the worker thread; any exception, including a parse
                // failure, makes the method return null, which onPostExecute reports as a failure.
                String json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://mall-api.example:448/MallWebService.asmx", params, "AddLogistics2018");
                parseControl = new JsonParseControl(json);
                return parseControl.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dismissProgress();
            // Only the exact data string "ok" counts as success and closes the screen; anything
            // else, null included, shows a toast with the message from OldErrorMsgOperate
            // appended.
            if (TextUtils.equals(data, "ok")) {
                SingleToast.showToast(UpLogisticsInfo.this,"上传成功！");
                UpLogisticsInfo.this.finish();
            } else {
                SingleToast.showToast(UpLogisticsInfo.this,"上传失败！" +  OldErrorMsgOperate.getEMsg());
            }
        }
    }
    private class GetLogisticsListTask extends AsyncTask<Void, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // The list call sends an empty parameter map.
            HashMap<String, String> param = new HashMap<>();
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://mall-api.example:448/MallWebService.asmx", param, "GetLogisticsList2018");
                JsonParseControl control = new JsonParseControl(json);
                return control.parseArray(LogisticsCompany.class);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            super.onPostExecute(data);
            dismissProgress();
            if (data!=null){
                // The list is cleared and reseeded with the placeholder so that index 0 is always
                // the prompt that onClick rejects.
                list.clear();
                list.add("请选择物流");
                lob.addAll(data);
                for (int i=0;i<data.size();i++){
                    LogisticsCompany company = (LogisticsCompany) data.get(i);
                    list.add(company.getName());
                    // An adapter over the shared list is set on each pass, so after the last pass
                    // the spinner shows the placeholder plus every name; an empty result never
                    // enters the loop, leaves the spinner without an adapter and makes
                    // getSelectedItem return null.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            UpLogisticsInfo.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                    nameSel.setAdapter(adapter);
                }
            }else {
                SingleToast.showToast(UpLogisticsInfo.this,"获取物流公司失败！");
            }
        }
    }

}
