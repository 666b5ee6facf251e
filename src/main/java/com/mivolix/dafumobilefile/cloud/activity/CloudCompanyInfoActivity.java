/*
 * Shows one cloud company's profile and lets a user with enough authority change its logo, name,
 * category, region and introduction, or dissolve it. On each resume, GetSpaceInfoByIdTask fetches
 * the record for companyId, stores it in cloudSpaceInfo, sets editable from the record's authority
 * and then calls initView, which binds every view and listener, so nothing is clickable before the
 * first successful load. Edit rows either open a dialog or start a child activity with a request
 * code, and onActivityResult sends each code to a matching AsyncTask. Each task posts a map to one
 * web service method, shows a progress indicator while it runs, and treats the string "0" from
 * JsonParseControl.getData as success. Shared state is held in fields: companyId, companyName,
 * editable, cloudSpaceInfo and the results list that the fetch task passes from its background
 * step to its UI step.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.CloudSpace;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.InputInfoDialog;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudSelectCircleTypeActivity;
import com.mivolix.dafumobilefile.ui.cloud.IntroduceActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudCompanyInfoActivity extends BaseActivity {

    private final String TAG = "--CloudCompanyInfoActivity-->";

    /**
     * Error-code list from the last GetSpaceInfoById2018 response. It is written on the worker
     * thread in doInBackground and read in onPostExecute, which is how a session-expired reply
     * ("-100" at index 1) reaches the UI step even though the returned list is null.
     */
    private List<String> results;

    /**
     * Gate read by the logo, name, type, address and introduction click handlers; only authority
     * "1" sets it to true. The tv_close and tv_select handlers do not read it.
     */
    private boolean editable = false;

    /**
     * Holds the name being submitted. The dialog writes it before SetCpmpanyNameTask runs, the
     * task reads it in the background, and on "0" it is copied to tv_name.
     */
    private String companyId, companyName;

    private LinearLayout main_page;

    private ImageView iv_logo;

    private RelativeLayout rl_logo, rl_name, rl_type, rl_address, rl_info, rl_manager;

    private TextView tv_name, tv_type, tv_address, tv_close, tv_select;

    private EditText et_info;

    /**
     * First record of the last successful fetch. initView and the introduction click handlers
     * dereference it, so they may only run after GetSpaceInfoByIdTask has assigned it.
     */
    private CloudSpace cloudSpaceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_company_activity);

        // Read once and sent as CircleID, spaceId or pId by every request in this screen.
        companyId = getIntent().getStringExtra("companyId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after a child activity returns, so a successful reload
        // calls initView again, re-binding listeners and refilling the fields from the fresh
        // record.
        new GetSpaceInfoByIdTask().execute();
    }

    /**
     * Collects only the permissions not yet granted. For example, if the camera is granted but
     * both storage permissions are not, a two-element array is requested; if none are missing, the
     * photo dialog opens at once.
     */
    private void requestPermissions() {
        List<String> requestPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!requestPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            // Request code 1 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[requestPermissionList.size()]), 1);
        } else {
            initTakePhotoDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array skips both the dialog and the toast. A single denial among
        // several shows the toast and returns before super is called, so the dialog opens only
        // when every requested permission was granted.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int result : grantResults) {//是否有未授予权限
                if (result != PackageManager.PERMISSION_GRANTED) {
                    SingleToast.makeText(this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            initTakePhotoDialog();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initTakePhotoDialog() {
        // The local variable has the same name as its class; in the listener expressions below,
        // TakePhotoDialog.OnMenuNClickListener still names the nested type.
        TakePhotoDialog TakePhotoDialog = new TakePhotoDialog(this);
        TakePhotoDialog.setMenu1View("拍照");
        TakePhotoDialog.setMenu2View("从相册中选择");
        TakePhotoDialog.setMenu3View("取消");
        TakePhotoDialog.show();
        TakePhotoDialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View menu1) {
                // TakePhotoTool chooses the request code for the camera; the code-2 branch of
                // onActivityResult then reads a fixed temp file from EvaluateActivity's constants.
                TakePhotoTool.takePhoto(CloudCompanyInfoActivity.this);
            }
        });
        TakePhotoDialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View menu2) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 sends the picked image to the first branch of onActivityResult,
                // which then starts cropping.
                startActivityForResult(intent, 1);
            }
        });
        TakePhotoDialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View menu3) {
            }
        });
    }

    /**
     * Precondition: cloudSpaceInfo is non-null, because the view text and the manager row below
     * read it directly. This method runs again on each reload, replacing the listeners each time.
     */
    private void initView() {
        main_page = (LinearLayout) findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the root layout that no child handles close the screen.
                finish();
            }
        });

        rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
        rl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-editable users get no response from this row, or from the other edit rows
                // below.
                if(editable) {
                    requestPermissions();
                }
            }
        });

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    // The name shown now seeds the dialog. The field is overwritten on confirm
                    // before the server answers, but tv_name changes only when the server replies
                    // "0".
                    companyName = tv_name.getText().toString();
                    final InputInfoDialog isCall = new InputInfoDialog(CloudCompanyInfoActivity.this, false);
                    isCall.setTitle("企业名称");
                    isCall.setMessage("修改企业名称");
                    isCall.setMessageContent(companyName);
                    isCall.setLeftText("取消");
                    isCall.setRightText("确定");
                    isCall.show();
                    isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                        public void OnLeftClick(View view) {

                        }
                    });

                    isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                        public void OnRightClick(View view) {
                            String message = isCall.getMessage();
                            // An empty entry shows a toast and starts no request.
                            if (TextUtils.isEmpty(message)) {
                                SingleToast.showToast(CloudCompanyInfoActivity.this, "企业名称不能为空!");
                                return;
                            }
                            companyName = message;

                            new SetCpmpanyNameTask().execute();

                        }
                    });
                }
            }
        });

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    Intent intent = new Intent(CloudCompanyInfoActivity.this, CloudSelectCircleTypeActivity.class);
                    // The category chosen there comes back as request code 6 and is sent by
                    // SetTypeTask.
                    startActivityForResult(intent, 6);
                }
            }
        });

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    Intent intent = new Intent(CloudCompanyInfoActivity.this,
                            SelectProvinceActivityNew.class);
                    // The region chosen there comes back as request code 114 and is sent by
                    // SetPlaceTask.
                    startActivityForResult(intent, 114);
                }
            }
        });

        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    // The current introduction is passed in for editing. Request code 7 only
                    // copies the returned "info" text into et_info; this screen sends no upload
                    // for it.
                    Intent intent = new Intent(CloudCompanyInfoActivity.this, IntroduceActivity.class).putExtra("circleId", companyId)
                            .putExtra("spaceIntroduce", cloudSpaceInfo.getIntroduction());
                    startActivityForResult(intent, 7);
                }
            }
        });

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_info = (EditText) findViewById(R.id.et_info);
        // Same behaviour as the rl_info row, so tapping the text field itself also opens the
        // editor.
        et_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    Intent intent = new Intent(CloudCompanyInfoActivity.this, IntroduceActivity.class).putExtra("circleId", companyId)
                            .putExtra("spaceIntroduce", cloudSpaceInfo.getIntroduction());
                    startActivityForResult(intent, 7);
                }
            }
        });

        // The logo address is a fixed prefix joined to the stored relative path; the default
        // avatar is used both while loading and on error.
        ImageLoader.getInstance(CloudCompanyInfoActivity.this).loadImg("https://img.example" + cloudSpaceInfo.getSpaceHeadUrl(), iv_logo, R.drawable.avatar_default, R.drawable.avatar_default);
        tv_name.setText(cloudSpaceInfo.getSpaceName());
        // Category and subcategory are joined with two spaces, the same format SetTypeTask writes
        // on success.
        tv_type.setText(cloudSpaceInfo.getSpaceBigType() + "  " + cloudSpaceInfo.getSpaceSmallType());
        tv_address.setText(cloudSpaceInfo.getAddress());
        et_info.setText(cloudSpaceInfo.getIntroduction());

        rl_manager = (RelativeLayout) findViewById(R.id.rl_manager);
        // Authority "1" or "2" shows the manager row. Only "1" makes the screen editable, so an
        // authority "2" user sees this row while the edit rows ignore taps.
        if (cloudSpaceInfo.getAuthority().equals("1") || cloudSpaceInfo.getAuthority().equals("2")) {
            rl_manager.setVisibility(View.VISIBLE);
        } else {
            rl_manager.setVisibility(View.GONE);
        }
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog: cancel does nothing, and only the right button starts
                // DeleteCircle.
                final PermissionSettingDialog PermissionSettingDialog = new PermissionSettingDialog(CloudCompanyInfoActivity.this, false);
                PermissionSettingDialog.setTitle("解散企业");
                PermissionSettingDialog.setMessage("解散企业后，和企业相关的记录将全部清空，请慎重操作！");
                PermissionSettingDialog.setLeftText("取消");
                PermissionSettingDialog.setRightText("确定");
                PermissionSettingDialog.setRightTextColor("#eb4f38");
                PermissionSettingDialog.show();
                PermissionSettingDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    public void OnLeftClick(View view) {

                    }
                });
                PermissionSettingDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    public void OnRightClick(View view) {
                        new DeleteCircle().execute();
                    }
                });
            }
        });

        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shift page in a web view, with companyId appended as pId and the other
                // extras passed as the literal strings shown.
                startActivity(new Intent(CloudCompanyInfoActivity.this,
                        MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "")
                        .putExtra("title", "").putExtra("text", "").
                                putExtra("loadUrl", "https://web.example:446//app/corp/corpshift?pId=" + companyId)
                        .putExtra("share", "flase").putExtra("shareUrl", "")
                        .putExtra("login", "").putExtra("pullRefreshOn", "true").putExtra("hideHead", "true"));
            }
        });
    }

    /**
     * Dispatch by request code: 1 is a gallery pick and 2 a camera shot, both sent to cropping as
     * code 3; 3 is the cropped file, shown and uploaded; 114 is the region; 5 the name; 6 the
     * category; 7 the introduction. Results other than RESULT_OK are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (null != data) {
                    Uri uri = data.getData();
                    String path = null;
                    // A URI with an authority is looked up in the media store to get a file-system
                    // path from the DATA column; a URI without one has its path used directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // A null cursor, no rows or a missing DATA column all lead to the same
                        // toast and return, and the cursor is closed if it exists.
                        if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            if (cursor != null) cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        Intent cropIntent = new Intent(CloudCompanyInfoActivity.this,
                                CropImageActivity.class);
                        cropIntent.putExtra("path", path);
                        // The crop target is a square half the screen width; for a 1080-pixel-wide
                        // screen that is 540 by 540. The key "hight" is the one CropImageActivity
                        // receives.
                        cropIntent.putExtra("width", DaFuApp.screenWidth / 2);
                        cropIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(cropIntent, 3);

                    } else {
                        Log.i("tag", "path=" + uri.getPath());
                        path = uri.getPath();
                        Intent cropIntent = new Intent(CloudCompanyInfoActivity.this,
                                CropImageActivity.class);
                        cropIntent.putExtra("path", path);
                        cropIntent.putExtra("width", DaFuApp.screenWidth / 2);
                        cropIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(cropIntent, 3);

                    }
                }
            } else if (requestCode == 2) { // 使用拍照来选择
                // This branch ignores data and always reads the fixed temp file path.
                File f = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                Intent cropIntent = new Intent(CloudCompanyInfoActivity.this,
                        CropImageActivity.class);
                cropIntent.putExtra("path", f.getAbsolutePath());
                cropIntent.putExtra("width", DaFuApp.screenWidth / 2);
                cropIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                startActivityForResult(cropIntent, 3);
            } else if (requestCode == 3) {// 截图后
                if (data != null) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes the image at full resolution.
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                    iv_logo.setImageBitmap(bitmap);
                    // The tag keeps the path so the check below can read it back from the view.
                    iv_logo.setTag(path);

                    // When offline, the preview stays in the ImageView but nothing is uploaded.
                    if (networkCheck()) return;


                    final String uri = (String) iv_logo.getTag();
                    if (uri != null) {
                        // The whole image is Base64-encoded in memory and sent as the single task
                        // parameter.
                        new UploadCustomHeadTask().execute(fileToString(path));
                    }
                }
            } else if (requestCode == 114) {
                String prov, city, code, area;
                // Only prov is trimmed; city, area and code are used as received.
                prov = data.getStringExtra("prov").trim();
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                code = data.getStringExtra("cityCode");

                // Only when both prov and city are empty is the choice rejected. If the device is
                // also offline, only the network toast appears and the error mark is not set.
                if (TextUtils.isEmpty(prov) && TextUtils.isEmpty(city)) {
                    if (networkCheck()) return;

                    tv_address.setError("地区错误");
                    tv_address.requestFocus();
                } else {

                    // The full text is shown right away. On success SetPlaceTask rewrites it
                    // without the area, so "A B C" becomes "A B".
                    String address = prov + " " + city + " " + area;
                    tv_address.setText(address);

                    // The city code is sent as CountyCode; province and city go through the
                    // constructor.
                    new SetPlaceTask(prov, city, area).execute(code);

                }
            } else if (requestCode == 5) {
                tv_name.setText(data.getStringExtra("name"));
            } else if (requestCode == 6) {
                // The IDs go in as execute parameters in a fixed order (big, then small), and the
                // names go through the constructor for the request and the label.
                String bigTypeID = data.getStringExtra("groupId");
                String bigTypeName = data.getStringExtra("group");

                String smallTypeID = data.getStringExtra("childId");
                String smallTypeName = data.getStringExtra("child");
                new SetTypeTask(bigTypeName, smallTypeName).execute(bigTypeID, smallTypeID);
            } else if (requestCode == 7) {
                // The edited introduction is only shown here; nothing is sent.
                et_info.setText(data.getStringExtra("info"));
            }
        }
    }

    /** 判断网络 */
    private boolean networkCheck() {
        // A network state of 0 counts as offline. The method returns true to mean "stop", which is
        // why callers return on true.
        if (NetUtil.getNetworkState(CloudCompanyInfoActivity.this) == 0) {
            SingleToast.makeText(CloudCompanyInfoActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Reads the whole file in 1024-byte chunks and Base64-encodes it. DEFAULT mode breaks lines,
     * and the replaceAll removes those breaks. Any exception leaves the result as the empty
     * string, because data is assigned only after a full read.
     */
    private String fileToString(String picFile) {
        String data = "";
        try (FileInputStream inputFile = new FileInputStream(picFile)) {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop; with a non-empty buffer it
            // never returns 0.
            while ((length = inputFile.read(buffer)) >= 0) {
                byteOutputStream.write(buffer, 0, length);
            }
            data = new String(Base64.encode(
                    byteOutputStream.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.replaceAll("\n", "");
    }

    /**
     * Uploads the new logo as a Base64 string via SetCircleLogo2018. Exceptions in the call are
     * swallowed and give a null result.
     */
    private class UploadCustomHeadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        protected String doInBackground(String... param) {
            String data = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", companyId);
            map.put("fileStr", param[0]);
            try {
                String result = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx",
                        map, "SetCircleLogo2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                data = jsonParse.getData();
            } catch (Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Only null counts as "操作失败" here; an empty string falls through to "设置失败", unlike the
            // tasks below that use isEmpty.
            if (result == null) {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (TextUtils.equals("0", result)) {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    /**
     * Sends province, city and city code via SetCircleAddress2018. The strings passed to the
     * constructor are also used to rewrite the label on success.
     */
    private class SetPlaceTask extends AsyncTask<String, Void, String> {

        private String province, city, areaStr;

        public SetPlaceTask(String province, String city, String areaStr) {
            this.province = province;
            this.city = city;
            this.areaStr = areaStr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected String doInBackground(String... param) {
            String data = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", companyId);
            map.put("Province", province);
            map.put("City", city);
            map.put("CountyCode", param[0]);
            try {
                String result = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx",
                        map, "SetCircleAddress2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                data = jsonParse.getData();
            } catch (Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // isEmpty covers both a null result, from a thrown exception, and an empty one.
            if (TextUtils.isEmpty(result)) {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (TextUtils.equals("0", result)) {
                    tv_address.setText(province + " " + city);

                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Sends the category pair via SetCircleCategorize2018. The IDs arrive as strings[0] and
     * strings[1]; the names come from the constructor.
     */
    private class SetTypeTask extends AsyncTask<String, Void, String> {

        private String bigTypeName, smallTypeName;

        public SetTypeTask(String bigTypeName, String smallTypeName) {
            this.bigTypeName = bigTypeName;
            this.smallTypeName = smallTypeName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String data = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", companyId);
            map.put("CircleCategorizeID", strings[0]);
            map.put("CircleCategorizeName", bigTypeName);
            map.put("CircleSubCategorizeID", strings[1]);
            map.put("CircleSubCategorizeName", smallTypeName);

            try {
                String result = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx", map, "SetCircleCategorize2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                data = jsonParse.getData();
            } catch (Exception e) {
                e.printStackTrace();
                // Makes the failure value explicit, so onPostExecute shows "操作失败".
                data = null;
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (TextUtils.isEmpty(result)) {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (TextUtils.equals("0", result)) {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    tv_type.setText(new StringBuilder(bigTypeName).append("  ").append(smallTypeName));
                } else {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    /**
     * Renames the company via SetCircleName2018, reading the companyName field at background time.
     */
    private class SetCpmpanyNameTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String data = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", companyId);
            map.put("Name", companyName);

            try {
                String result = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx",
                        map, "SetCircleName2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                data = jsonParse.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (TextUtils.isEmpty(result)) {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (TextUtils.equals("0", result)) {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    tv_name.setText(companyName);
                } else if (TextUtils.equals("-2", result)) {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "该企业名称已经存在！请使用其他名称", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        }
    }

    /**
     * Return convention: null for a thrown exception or an expired session; a one-element list
     * whose errorInfo is set for a server-side error; otherwise the parsed records.
     */
    private class GetSpaceInfoByIdTask extends AsyncTask<String, Void, List<CloudSpace>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        protected List<CloudSpace> doInBackground(String... param) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", companyId);
            List<CloudSpace> result = null;
            try {
                String string = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx",
                        map, "GetSpaceInfoById2018");
                JsonParseControl jsonParse = new JsonParseControl(string);
                results = jsonParse.getErrorCodeList();
                // A "-100" code returns null early, and onPostExecute tells this apart from a
                // network failure by re-reading the results field.
                if (results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) {
                        return result;
                    }
                }

                // Index 0 "true" means the call succeeded; empty strings at indexes 1 and 2 mean
                // no error, so the data array is parsed. Otherwise index 2 becomes the error text.
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        result = jsonParse.oldParseArray(CloudSpace.class);
                    } else {
                        CloudSpace cloudSpace = new CloudSpace();
                        cloudSpace.setErrorInfo(results.get(2));
                        result = new ArrayList<CloudSpace>();
                        result.add(cloudSpace);
                    }
                } else {
                    CloudSpace cloudSpace = new CloudSpace();
                    cloudSpace.setErrorInfo("访问服务器失败");
                    result = new ArrayList<CloudSpace>();
                    result.add(cloudSpace);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<CloudSpace> result) {
            super.onPostExecute(result);
            dismissProgress();

            try {
                // On "-100" the IM session is logged out if initialised, the account is cleared,
                // the server message at index 2 is shown and the login screen opens. This screen
                // is not finished, and exceptions in this check are swallowed.
                if (results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) {
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            DaFuApp.account = null;
                        }
                        SingleToast.makeText(CloudCompanyInfoActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CloudCompanyInfoActivity.this, LoginActivity.class));
                        return;
                    }
                }
            } catch (Exception e) {

            }

            if (null == result) {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                // A null errorInfo marks a real record, as opposed to the one-element error list
                // built in doInBackground.
                if (result.get(0).getErrorInfo() == null) {
                    cloudSpaceInfo = result.get(0);
                    // Only "1" gives edit rights. "2", "3" and every other value give read-only,
                    // so for example "2" sets editable to false.
                    if (result.get(0).getAuthority().equals("1")) {
                        editable = true;
                    } else if (result.get(0).getAuthority().equals("2")) {
                        editable = false;
                    } else if (result.get(0).getAuthority().equals("3")) {
                        editable = false;
                    } else {
                        editable = false;
                    }
                    // Runs only after cloudSpaceInfo and editable are set, because initView reads
                    // both.
                    initView();
                } else {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Dissolves the company. Success here is the string "ok", not "0". On success the user is sent
     * to CreateNewSpaceActivity and this screen closes. A null result shows a failure message.
     */
    private class DeleteCircle extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        protected String doInBackground(String... param) {
            String data = null;
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("userName", DaFuApp.account);
            properties.put("identidiers", DaFuApp.identifier);
            // This request uses the key pId for the company instead of CircleID.
            properties.put("pId", companyId);
            try {
                String result = WebService.getWebServiceToString("http://namespace.example/", "https://api.example:448/MemberWebService.asmx",
                        properties, "DeleteCircle2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                data = jsonParse.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (null != result) {
                if (result.equals("ok")) {
                    startActivity(new Intent(CloudCompanyInfoActivity.this, CreateNewSpaceActivity.class)
                            .putExtra("WAITCREATEENTERPRISE", "WAITCREATEENTERPRISE"));
                    // Finishing removes this screen from the back stack, so back navigation does
                    // not return to the dissolved company.
                    finish();
                } else {
                    SingleToast.makeText(CloudCompanyInfoActivity.this, "解散企业失败!", Toast.LENGTH_SHORT).show();
                }
            } else {
                SingleToast.makeText(CloudCompanyInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
