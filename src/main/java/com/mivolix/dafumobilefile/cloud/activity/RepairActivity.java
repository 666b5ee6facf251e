/*
 * Collects a repair report for the space whose id arrives in the "id" extra and submits it to a
 * web service method. The report has a short content text, a longer detail text and up to three
 * photos. On start, a background task loads the user's spaces and shows the matching space name.
 * It sends the user to login when the reply carries the -100 code, and closes the screen when no
 * list comes back. Tapping a photo slot records picIndex, checks permissions, then offers camera
 * or gallery; onActivityResult stores the chosen file's Base64 in that slot's tag and reveals the
 * next slot. The release button validates both texts and starts the submit task, which snapshots
 * the tags and texts on the UI thread before sending.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairActivity extends BaseActivity {
    /**
     * Comes from the launching Intent; it is matched against the loaded spaces to pick the label
     * and is sent with the report. It is null if the extra is absent.
     */
    private String circleId;
    private LinearLayout left_img;
    private TextView title;
    private EditText content;
    private TextView enter_select;
    /**
     * Filled only after the space list loads; a local of the same name inside
     * GetAllNewSpaceMsgTask.doInBackground shadows it there.
     */
    private List<SpaceInfo> enterList;
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    private ImageView pic1del;
    private ImageView pic2del;
    private ImageView pic3del;
    private EditText detail;
    private Button btnRightRelease;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * Which slot, 1 to 3, the next picked or captured image goes to. The slot click sets it before
     * the permission check and onActivityResult reads it back, so it must not change in between.
     */
    private int picIndex;
    private EnterSelectAdapter enterSelectAdapter;
    /**
     * Error-code list parsed in the background by GetAllNewSpaceMsgTask and read again in its
     * onPostExecute; it stays null until that parse runs.
     */
    private List<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_activity);
        circleId = getIntent().getStringExtra("id");
        initView();
        // Started after initView because its onPostExecute writes into enter_select, which must
        // already be bound.
        new GetAllNewSpaceMsgTask().execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        seeAllPerson();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_contact_icon) // 等待时显示的图片
                .showImageForEmptyUri(R.drawable.default_contact_icon) // 图片地址为空时显示的图片
                .showImageOnFail(R.drawable.default_contact_icon) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置图片下载后是否缓存内存中
                .cacheOnDisc(true)// 设置图片下载后是否缓存SD卡中
                .build();
        left_img = (LinearLayout) findViewById(R.id.left_img);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("设备报修");
        content = (EditText) findViewById(R.id.tv_content);
        detail = (EditText) findViewById(R.id.tv_detail);
        pic1 = (ImageView) findViewById(R.id.iv_pic1);
        // Each slot click only records the target slot; the image itself arrives later in
        // onActivityResult.
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picIndex = 1;
                // 申请权限
                requestPermissions();
            }
        });
        pic2 = (ImageView) findViewById(R.id.iv_pic2);
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picIndex = 2;
                // 申请权限
                requestPermissions();
            }
        });
        pic3 = (ImageView) findViewById(R.id.iv_pic3);
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picIndex = 3;
                // 申请权限
                requestPermissions();
            }
        });
        pic1del = (ImageView) findViewById(R.id.iv_pic1del);
        pic2del = (ImageView) findViewById(R.id.iv_pic2del);
        pic3del = (ImageView) findViewById(R.id.iv_pic3del);
        // Deleting slot 1 shifts later photos left, so filled slots stay contiguous from slot 1.
        // Example: slots 1 and 2 filled, slot 3 empty. Slot 1 takes slot 2's drawable and tag,
        // slot 2 is reset to the placeholder, and since slot 3 has no tag it is hidden, leaving
        // slot 2 as the next free slot.
        pic1del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic1.setTag(null);
                pic1.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic1del.setVisibility(View.GONE);
                if (pic2.getTag() != null) {
                    pic1.setImageDrawable(pic2.getDrawable());
                    pic1.setTag(pic2.getTag());
                    pic1del.setVisibility(View.VISIBLE);
                    pic2.setTag(null);
                    pic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                    pic2del.setVisibility(View.GONE);
                    if (pic3.getTag() != null) {
                        pic2.setImageDrawable(pic3.getDrawable());
                        pic2.setTag(pic3.getTag());
                        pic2del.setVisibility(View.VISIBLE);
                        pic3.setTag(null);
                        pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                        pic3del.setVisibility(View.GONE);
                    } else {
                        // Slot 3 had no photo, so after the shift slot 2 is the empty add-slot and
                        // slot 3 is hidden.
                        pic3.setVisibility(View.GONE);
                        pic3del.setVisibility(View.GONE);
                    }
                } else {
                    // No second photo existed, so slot 1 is now the empty add-slot and slot 2 is
                    // hidden.
                    pic2.setVisibility(View.GONE);
                    pic2del.setVisibility(View.GONE);
                }
            }
        });
        // Same left shift as for slot 1, but only slot 3 can move down.
        pic2del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic2.setTag(null);
                pic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic2del.setVisibility(View.GONE);
                if (pic3.getTag() != null) {
                    pic2.setImageDrawable(pic3.getDrawable());
                    pic2.setTag(pic3.getTag());
                    pic2del.setVisibility(View.VISIBLE);
                    pic3.setTag(null);
                    pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                    pic3del.setVisibility(View.GONE);
                } else {
                    pic3.setVisibility(View.GONE);
                    pic3del.setVisibility(View.GONE);
                }
            }
        });
        // Slot 3 is last, so deleting it only resets it to the placeholder; it stays visible as
        // the add-slot.
        pic3del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic3.setTag(null);
                pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic3del.setVisibility(View.GONE);
            }
        });
        btnRightRelease = (Button) findViewById(R.id.btn_right_release);
        btnRightRelease.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // Checks run in order: empty content, empty detail, then the 200 and 1000
                // character limits, all on trimmed text. So a 201-character content is rejected
                // only after both fields are non-empty.
                if (content.getText().toString().trim().equals("")) {
                    SingleToast.makeText(RepairActivity.this, "报修内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (detail.getText().toString().trim().equals("")) {
                    SingleToast.makeText(RepairActivity.this, "报修详情不能为空", Toast.LENGTH_SHORT).show();
                } else if (content.getText().toString().trim().length() > 200) {
                    SingleToast.makeText(RepairActivity.this, "报修内容最多200个字", Toast.LENGTH_SHORT).show();
                } else if (detail.getText().toString().trim().length() > 1000) {
                    SingleToast.makeText(RepairActivity.this, "报修详情最多1000个字", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so a second tap cannot start another submit; the task re-enables it
                    // on failure and finishes the activity on success.
                    btnRightRelease.setEnabled(false);
                    new SubmiApprovaltTask().execute();
                }
            }
        });

        enter_select = (TextView) findViewById(R.id.enter_select);

    }

    /**
     * Collects only the permissions not yet granted among camera, read storage and write storage.
     * If none are missing the photo dialog opens at once; otherwise it opens from
     * onRequestPermissionsResult. Request code 1 here is separate from the activity-result code 1
     * used for the gallery pick.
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

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            initTakePhotoDialod();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any single denial shows a toast and returns before super is called. An empty
        // grantResults array, as when the request is interrupted, opens nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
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
     * Menu 1 hands capture to TakePhotoTool, menu 2 starts a gallery pick with request code 1, and
     * menu 3 has an empty handler.
     */
    private void initTakePhotoDialod() {
        TakePhotoDialog dialog = new TakePhotoDialog(RepairActivity.this);
        dialog.setMenu1View("拍照");
        dialog.setMenu2View("从相册中选择");
        dialog.setMenu3View("取消");
        dialog.show();
        dialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View view) {
                TakePhotoTool.takePhoto(RepairActivity.this);
            }
        });
        dialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        dialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View view) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving every slot unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri selectImg = data.getData();
                    String path = null;
                    // A Uri with an authority is queried through the content resolver for the
                    // MediaStore DATA column; a Uri without one is used directly as a file path.
                    if (!TextUtils.isEmpty(selectImg.getAuthority())) {
                        Cursor cursor = getContentResolver().query(selectImg,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (null == cursor) {
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Closes the cursor before returning when it has no row or lacks the DATA
                        // column, so these early exits do not leave it open.
                        if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        path = selectImg.getPath();
                    }

                    // The compressed bitmap is only for display; the tag gets the Base64 of the
                    // file at path itself, and that tag is what the submit task sends.
                    Bitmap bitmap = FileUtil.compressBitmap(path, this);
                    if (picIndex == 1) {
                        pic1.setTag(fileToString(path));
                        pic1.setImageBitmap(bitmap);
                        // fileToString returns null when the file cannot be read, which leaves the
                        // slot empty and the next slot hidden.
                        if (pic1.getTag() != null) {
                            pic2.setVisibility(View.VISIBLE);
                            pic1del.setVisibility(View.VISIBLE);
                        } else {
                            pic2.setVisibility(View.GONE);
                            pic1del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 2) {
                        pic2.setTag(fileToString(path));
                        pic2.setImageBitmap(bitmap);
                        if (pic2.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic2del.setVisibility(View.VISIBLE);
                        } else {
                            pic3.setVisibility(View.GONE);
                            pic2del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 3) {
                        // In slot 3 a failed read leaves visibility as it was, since there is no
                        // later slot to reveal or hide.
                        pic3.setTag(fileToString(path));
                        pic3.setImageBitmap(bitmap);
                        if (pic3.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic3del.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (requestCode == 2) {
                // Request code 2 takes nothing from the Intent. It reads the image from the fixed
                // file EvaluateActivity.localTempImageFileName inside
                // EvaluateActivity.FILE_PIC_SCREENSHOT, then fills the slot the same way the
                // gallery branch does.
                String path = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName)
                        .getAbsolutePath();
                Bitmap bitmap = FileUtil.compressBitmap(path, this);
                if (picIndex == 1) {
                    pic1.setTag(fileToString(path));
                    pic1.setImageBitmap(bitmap);
                    if (pic1.getTag() != null) {
                        pic2.setVisibility(View.VISIBLE);
                        pic1del.setVisibility(View.VISIBLE);
                    } else {
                        pic2.setVisibility(View.GONE);
                        pic1del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 2) {
                    pic2.setTag(fileToString(path));
                    pic2.setImageBitmap(bitmap);
                    if (pic2.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic2del.setVisibility(View.VISIBLE);
                    } else {
                        pic3.setVisibility(View.GONE);
                        pic2del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 3) {
                    pic3.setTag(fileToString(path));
                    pic3.setImageBitmap(bitmap);
                    if (pic3.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic3del.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file and returns it as Base64. Base64.DEFAULT wraps lines, so the newlines
     * are stripped to give a single-line string. For example, 1,000,000 bytes become 4 *
     * ceil(1,000,000 / 3) = 1,333,336 characters. Any exception returns null.
     */
    private String fileToString(String path) {
        String imgString = "";
        FileInputStream in = null;
        try {
            // 读取文件并转为Base64字符串
            in = new FileInputStream(path);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 only at end of file, so the loop copies every chunk of up to 1024
            // bytes into the byte stream.
            while ((count = in.read(buffer)) >= 0) {
                stream.write(buffer, 0, count);
            }
            imgString = new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // On success the result is never null. An empty file gives an empty string, which still
        // counts as a filled slot because only a null tag means empty.
        return imgString.replaceAll("\n", "");
    }

    private void seeAllPerson() {
    }

    /**
     * 空间选择列表适配器
     */
    public class EnterSelectAdapter extends BaseAdapter {
        private List<SpaceInfo> list;

        private Context context;

        EnterSelectAdapter(List<SpaceInfo> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SpaceInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so an id only identifies a space while the list is
            // unchanged.
            return i;
        }

        /**
         * Inflates the cloud_spineer row only when no view is passed in for reuse, then writes the
         * space name into text1.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.cloud_spineer, null);
            }
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            text1.setText(list.get(i).getSpaceName());

            return view;
        }
    }

    /**
     * Snapshots the form in onPreExecute, posts it in doInBackground, and turns the reply into a
     * toast. It then either re-enables the button or closes the screen.
     */
    private class SubmiApprovaltTask extends AsyncTask<Void, Void, List<String>> {
        private String temp1;
        private String temp2;
        private String temp3;
        private String tempContent;
        private String tempDetail;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress("", true);
            // Reading views here, on the UI thread, keeps doInBackground from touching them. Empty
            // slots leave their temp field null, and those nulls go into the request map.
            if (pic1.getTag() != null) {
                temp1 = pic1.getTag().toString();
            }
            if (pic2.getTag() != null) {
                temp2 = pic2.getTag().toString();
            }
            if (pic3.getTag() != null) {
                temp3 = pic3.getTag().toString();
            }
            tempContent = content.getText().toString().trim();
            tempDetail = detail.getText().toString().trim();

        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected List<String> doInBackground(Void... voids) {
            // userName and identidiers come from the app-wide DaFuApp session; type is "3" for
            // every report sent from here.
            HashMap<String, String> datailXML = new HashMap<>();
            datailXML.put("userName", DaFuApp.account);
            datailXML.put("identidiers", DaFuApp.identifier);
            datailXML.put("circleId", circleId);
            datailXML.put("content", tempContent);
            datailXML.put("detail", tempDetail);
            datailXML.put("pic1", temp1);
            datailXML.put("pic2", temp2);
            datailXML.put("pic3", temp3);
            datailXML.put("type", "3");
            List<String> datailList;
            try {
                String string = WebService.getWebServiceToString("http://member.example/",
                        "https://service.example:448/MemberWebService.asmx", datailXML, "SubmitRepairsAndComplain");
                datailList = JsonParseTools.getResult_ECode_EMsg(string);
            } catch (Exception e) {
                datailList = null;
            }
            return datailList;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onPostExecute(List<String> datailList) {
            super.onPostExecute(datailList);
            dismissProgress();
            // Null or empty replies keep the form filled and re-enable the button so the user can
            // retry.
            if (datailList == null || datailList.isEmpty()) {
                SingleToast.makeText(RepairActivity.this, "网络异常，提交失败!", Toast.LENGTH_SHORT).show();
                btnRightRelease.setEnabled(true);
                return;
            }
            // A reply fails when index 2 is non-null and either non-empty or index 0 is not
            // "true"; when index 2 is null it counts as success. Example: ["true", x, ""]
            // succeeds, while ["false", x, ""] and ["true", x, "err"] fail.
            if (datailList.get(2) != null
                    && (!datailList.get(2).equals("")
                    || !datailList.get(0).equals("true"))) {
                SingleToast.makeText(RepairActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                btnRightRelease.setEnabled(true);
            } else {
                SingleToast.makeText(RepairActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                pic1.setTag(null);
                pic2.setTag(null);
                pic3.setTag(null);
                finish();
            }
        }
    }

    /**
     * Loads the spaces available to the current account. The -100 check runs in doInBackground and
     * again in onPostExecute through the shared results field, because a null list alone cannot
     * tell an expired login from a failed request.
     */
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... voids) {
            Map<String, String> datailXML = new HashMap<>();
            datailXML.put("userName", DaFuApp.account);
            datailXML.put("idfilters", DaFuApp.identifier);
            List<SpaceInfo> enterList;
            try {
                String string = WebService.getWebServiceToString("http://member.example/",
                        "https://service.example:448/MemberWebService.asmx", datailXML, "GetAllNewSpaceMsg2018");
                JsonParseControl jsonParse = new JsonParseControl(string);
                results = jsonParse.getErrorCodeList();
                // 登录失效
                if (results != null && results.size() > 1 &&
                        results.get(1).equals("-100")) {
                    return null;
                }
                // Reached only when the reply is not the -100 case; any exception here or in the
                // request leaves a null list.
                enterList = jsonParse.oldParseArray(SpaceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                enterList = null;
            }

            return enterList;
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> list) {
            super.onPostExecute(list);
            dismissProgress();
            try {
                // The list is null both for an expired login and for other failures; only -100 at
                // index 1 sends the user to login, with the server message from index 2. The catch
                // swallows any exception here, for example an index 2 that is absent, and control
                // falls through to the null-list branch, which finishes the activity.
                if (list == null && results != null && results.size() > 1 &&
                        results.get(1).equals("-100")) {
                    // The IM logout and the clearing of DaFuApp.account happen only when the IM
                    // helper is initialized.
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.makeText(RepairActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                    LoginActivity.RESETPWD = true;
                    startActivity(new Intent(RepairActivity.this, LoginActivity.class));
                    // The repair screen is not finished on this path, so it stays below the login
                    // screen.
                    return;
                }
            } catch (Exception e) {
            }

            if (list != null) {
                // Copies the list and puts into enter_select the name of the space whose id equals
                // circleId. If several match, the last one wins; if none match, the label keeps
                // its layout text.
                enterList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    enterList.add(list.get(i));
                    if (list.get(i).getSpaceId().equals(circleId)) {
                        enter_select.setText(list.get(i).getSpaceName());
                    }
                }
                enterSelectAdapter = new EnterSelectAdapter(enterList, RepairActivity.this);
            } else {
                // A null list without the -100 code closes the screen.
                finish();
            }
        }
    }
}
