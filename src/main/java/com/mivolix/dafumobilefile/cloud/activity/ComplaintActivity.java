/*
 * Lets the user write a complaint as a short content line plus a longer detail, attach up to three
 * images from the camera or the gallery, and send them to the member web service. On start it
 * fetches the user's spaces in the background and shows the name of the one whose id matches the
 * "id" extra; if that fetch gives no list, the screen closes. Each image slot keeps its picture as
 * a Base64 string in its ImageView tag, and those tags are what get uploaded. picIndex, set by the
 * tapped slot, tells onActivityResult which slot to fill, and slots fill left to right: filling
 * one reveals the next, and deleting one shifts later images down. Submitting checks the text,
 * disables the button, copies the tags and text on the UI thread, then sends everything in the
 * background.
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
import android.util.Log;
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

/**
 * 业主投诉
 *
 */
public class ComplaintActivity extends BaseActivity {
    /**
     * Global loader singleton; initView configures it with the default configuration before the
     * display options are built.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected com.nostra13.universalimageloader.core.DisplayImageOptions options;
    /**
     * 返回键
     */
    private LinearLayout left_img;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 投诉内容
     */
    private EditText content;
    /**
     * 投诉详情
     */
    private EditText detail;
    /**
     * 图片上传
     */
    private ImageView pic1, pic2, pic3, pic1del, pic2del, pic3del;
    /**
     * 提交
     */
    private Button btnRightRelease;
    /**
     * Copy of the fetched spaces, filled in GetAllNewSpaceMsgTask.onPostExecute; null until that
     * task succeeds.
     */
    private List<SpaceInfo> enterList;
    private TextView enter_select;
    private EnterSelectAdapter enterSelectAdapter;
    /**
     * Error code list from the space fetch. It is written in doInBackground and read in
     * onPostExecute, which AsyncTask runs after the background step finishes, so the two never
     * touch it at once.
     */
    private List<String> results;
    /**
     * The "id" extra. It is read before the space fetch starts because that task compares each
     * space id against it, and it is also sent as circleId with the complaint.
     */
    private String circleId;
    /**
     * Slot (1, 2 or 3) that the next picked or captured image goes into; any other value leaves
     * every slot untouched in onActivityResult.
     */
    private int picIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_activity);
        Log.e("======ComplaintActivity", "------业主投诉");
        // Read before the space task starts, since that task's onPostExecute matches space ids
        // against this value.
        circleId = getIntent().getStringExtra("id");
        initView();
        new GetAllNewSpaceMsgTask().execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Collects only the permissions not yet granted. If all three are already held, the photo
        // chooser opens at once; otherwise the request uses code 1 and the chooser opens from
        // onRequestPermissionsResult. This code 1 belongs to the permission callback and is
        // separate from request code 1 in onActivityResult.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        } else {
            initTakePhotoDialod();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The chooser opens only when every requested permission was granted. A single denial
        // shows the toast and returns early, and an empty result array, which Android delivers
        // when the request is interrupted, opens nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {//拒绝
                        SingleToast.makeText(ComplaintActivity.this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                initTakePhotoDialod();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        seeAllPerson();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_contact_icon)
                .showImageForEmptyUri(R.drawable.default_contact_icon)
                .showImageOnFail(R.drawable.default_contact_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        left_img = (LinearLayout) findViewById(R.id.side_bar2_left_img);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("投诉");
        content = (EditText) findViewById(R.id.tv_content);
        detail = (EditText) findViewById(R.id.tv_detail);
        pic1 = (ImageView) findViewById(R.id.iv_pic1);
//相机拍照
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 1;
                requestPermissions();
            }
        });
        pic2 = (ImageView) findViewById(R.id.iv_pic2);
//相机拍照
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 2;
                requestPermissions();
            }
        });
        pic3 = (ImageView) findViewById(R.id.iv_pic3);
//相机拍照
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 3;
                requestPermissions();
            }
        });
        pic1del = (ImageView) findViewById(R.id.iv_pic1del);
        pic2del = (ImageView) findViewById(R.id.iv_pic2del);
        pic3del = (ImageView) findViewById(R.id.iv_pic3del);
        // Clears slot 1 and then shifts later images left so filled slots stay contiguous. With A,
        // B, C in slots 1 to 3 the result is B, C and an empty slot 3 that stays visible. With A,
        // B and an empty slot 3 the result is B, an empty slot 2, and a hidden slot 3. With only
        // A, slot 1 shows the placeholder and slot 2 is hidden.
        pic1del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic1.setTag(null);
                pic1.setImageDrawable(getResources().getDrawable(
                        R.drawable.photo_icon));
                pic1del.setVisibility(View.GONE);
                if (pic2.getTag() != null) {
                    // Slot 2's drawable and tag must be copied before slot 2 is reset below; in
                    // the other order the placeholder would be copied instead of the image.
                    pic1.setImageDrawable(pic2.getDrawable());
                    pic1.setTag(pic2.getTag());
                    pic1del.setVisibility(View.VISIBLE);
                    pic2.setTag(null);
                    pic2.setImageDrawable(getResources().getDrawable(
                            R.drawable.photo_icon));
                    pic2del.setVisibility(View.GONE);
                    if (pic3.getTag() != null) {
                        pic2.setImageDrawable(pic3.getDrawable());
                        pic2.setTag(pic3.getTag());
                        pic2del.setVisibility(View.VISIBLE);
                        pic3.setTag(null);
                        pic3.setImageDrawable(getResources().getDrawable(
                                R.drawable.photo_icon));
                        pic3del.setVisibility(View.GONE);
                    } else {
                        pic3.setVisibility(View.GONE);
                        pic3del.setVisibility(View.GONE);
                    }
                } else {
                    pic2.setVisibility(View.GONE);
                    pic2del.setVisibility(View.GONE);
                }
            }
        });
        // Same shifting as for slot 1, limited to moving slot 3 into slot 2. When slot 3 holds
        // nothing it is hidden, so slot 2 becomes the only empty add slot.
        pic2del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic2.setTag(null);
                pic2.setImageDrawable(getResources().getDrawable(
                        R.drawable.photo_icon));
                pic2del.setVisibility(View.GONE);
                if (pic3.getTag() != null) {
                    pic2.setImageDrawable(pic3.getDrawable());
                    pic2.setTag(pic3.getTag());
                    pic2del.setVisibility(View.VISIBLE);
                    pic3.setTag(null);
                    pic3.setImageDrawable(getResources().getDrawable(
                            R.drawable.photo_icon));
                    pic3del.setVisibility(View.GONE);
                } else {
                    pic3.setVisibility(View.GONE);
                    pic3del.setVisibility(View.GONE);
                }
            }
        });
        // Slot 3 has no later slot to shift, so it is only reset and stays visible as an empty add
        // slot.
        pic3del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic3.setTag(null);
                pic3.setImageDrawable(getResources().getDrawable(
                        R.drawable.photo_icon));
                pic3del.setVisibility(View.GONE);
            }

        });
        btnRightRelease = (Button) findViewById(R.id.btn_right_release);
        btnRightRelease.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View arg0) {
                // Emptiness is checked before length, and both use trimmed text. The length limits
                // count Java chars, so a 200-character Chinese sentence passes and 201 characters
                // fail.
                if (content.getText().toString().trim().equals("")) {
                    SingleToast.makeText(ComplaintActivity.this, "投诉内容不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detail.getText().toString().trim().equals("")) {
                    SingleToast.makeText(ComplaintActivity.this, "投诉详情不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.getText().toString().trim().length() > 200) {
                    SingleToast.makeText(ComplaintActivity.this, "投诉内容最多200个字",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detail.getText().toString().trim().length() > 1000) {
                    SingleToast.makeText(ComplaintActivity.this, "投诉详情最多1000个字",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the task starts so repeated taps cannot send the complaint
                // twice; SubmiApprovaltTask enables it again only when the submission fails.
                btnRightRelease.setEnabled(false);

                new SubmiApprovaltTask().execute();
            }
        });
        // Only its text is set, to the name of the space matching circleId.
        enter_select = (TextView) findViewById(R.id.enter_select);
    }

    /**
     * Builds the three-option chooser. The gallery option uses request code 1, and the camera
     * branch of onActivityResult handles request code 2.
     */
    private void initTakePhotoDialod() {
        TakePhotoDialog dialog1 = new TakePhotoDialog(ComplaintActivity.this);
        dialog1.setMenu1View("拍照");
        dialog1.setMenu2View("从相册中选择");
        dialog1.setMenu3View("取消");
        dialog1.show();

        dialog1.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                TakePhotoTool.takePhoto(ComplaintActivity.this);
            }
        });

        dialog1.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                // ACTION_PICK limited to images; the result comes back to onActivityResult with
                // request code 1.
                Intent getImage = new Intent();
                getImage.setAction(Intent.ACTION_PICK);
                getImage.setType("image/*");
                startActivityForResult(getImage, 1);
            }
        });

        dialog1.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures leave every slot unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // 相册
                if (data != null) {
                    String fromLocalPath = null;
                    final Uri uri = data.getData();

                    if (!TextUtils.isEmpty(uri.getAuthority())) {// 查询相册选择的图片路径

                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (null == cursor) {

                            SingleToast.makeText(ComplaintActivity.this, "图片没找到",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // An empty cursor or a provider without the DATA column both end here; the
                        // cursor is closed before returning.
                        if (!cursor.moveToFirst() || columnIndex < 0) {
                            cursor.close();
                            SingleToast.makeText(ComplaintActivity.this, "图片没找到",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fromLocalPath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        fromLocalPath = uri.getPath();
                    }

                    // The compressed bitmap is used only for display. The tag set below comes from
                    // fileToString on the file at fromLocalPath itself.
                    Bitmap bm = FileUtil.compressBitmap(fromLocalPath,
                            ComplaintActivity.this);
                    if (picIndex == 1) {
                        // fileToString returns null when the file cannot be read, which leaves the
                        // slot empty. Filling a slot reveals the next slot and this slot's delete
                        // button.
                        pic1.setTag(fileToString(fromLocalPath));
                        pic1.setImageBitmap(bm);
                        if (pic1.getTag() != null) {
                            pic2.setVisibility(View.VISIBLE);
                            pic1del.setVisibility(View.VISIBLE);
                        } else {
                            pic2.setVisibility(View.GONE);
                            pic1del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 2) {
                        pic2.setTag(fileToString(fromLocalPath));
                        pic2.setImageBitmap(bm);
                        if (pic2.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic2del.setVisibility(View.VISIBLE);
                        } else {
                            pic3.setVisibility(View.GONE);
                            pic2del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 3) {
                        pic3.setTag(fileToString(fromLocalPath));
                        pic3.setImageBitmap(bm);
                        // Slot 3 has no next slot to reveal, so only its delete button is shown.
                        if (pic3.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic3del.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (requestCode == 2) { // 拍照
                // The camera branch ignores the returned intent and reads the fixed file named by
                // EvaluateActivity's two static fields.
                File tempImageFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                String path = tempImageFile.getAbsolutePath();
                Bitmap bm = FileUtil.compressBitmap(path,
                        ComplaintActivity.this);
                if (picIndex == 1) {
                    pic1.setTag(fileToString(path));
                    pic1.setImageBitmap(bm);
                    if (pic1.getTag() != null) {
                        pic2.setVisibility(View.VISIBLE);
                        pic1del.setVisibility(View.VISIBLE);
                    } else {
                        pic2.setVisibility(View.GONE);
                        pic1del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 2) {
                    pic2.setTag(fileToString(path));
                    pic2.setImageBitmap(bm);
                    if (pic2.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic2del.setVisibility(View.VISIBLE);
                    } else {
                        pic3.setVisibility(View.GONE);
                        pic2del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 3) {
                    pic3.setTag(fileToString(path));
                    pic3.setImageBitmap(bm);
                    if (pic3.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic3del.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 读取图片文件转换String
     */
    private String fileToString(String strFile) {
        // Returns the whole file as Base64 with the line breaks removed. On any read error it
        // returns null.
        String res = "";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(strFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; any nonnegative count is copied
            // through.
            while ((len = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                bos.write(buffer, 0, len);
            }

            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, which the
            // replaceAll at the end removes. For a 1024-byte file: 342 three-byte groups give 1368
            // characters, plus 18 newlines that are then stripped.
            res = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Only reached when the read succeeded; the result is the encoded text with every newline
        // removed.
        return res.replaceAll("\n", "");
    }

    private void seeAllPerson() {
    }

    /**
     * Shows each SpaceInfo by its space name, using the position as the item id.
     */
    public class EnterSelectAdapter extends BaseAdapter {
        private Context context;
        private List<SpaceInfo> list;

        EnterSelectAdapter(List<SpaceInfo> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SpaceInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given, so only the text changes; the row layout has to
         * contain a TextView with id text1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_spineer, null);
            }
            ((TextView) convertView.findViewById(R.id.text1))
                    .setText(list.get(position).getSpaceName());
            return convertView;
        }
    }

    /**
     * The progress dialog appears before the request and is dismissed in onPostExecute on every
     * path, before any branching.
     */
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);

        }

        @Override
        protected List<SpaceInfo> doInBackground(String... param) {
            // Sends the current account and identifier to the GetAllNewSpaceMsg2018 method.
            Map<String, String> params = new HashMap<>();
            params.put("userName", DaFuApp.account);
            params.put("idfilters", DaFuApp.identifier);

            try {
                String resultJson = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", params, "GetAllNewSpaceMsg2018");//方法名字
                JsonParseControl parser = new JsonParseControl(resultJson);
                results = parser.getErrorCodeList();
                // When the error list has at least two entries and the second is "-100", the task
                // returns null without parsing, so onPostExecute takes the login path. Otherwise
                // the array is parsed into SpaceInfo objects. Any exception also yields null,
                // which closes the screen.
                if (results != null && results.size() > 1
                        && results.get(1).equals("-100")) {
                    return null;
                } else {
                    return parser.oldParseArray(SpaceInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result == null) {
                try {
                    // Login path: logs out of IM if it was initialised, clears the account, shows
                    // the third error entry, sets LoginActivity.RESETPWD and opens the login
                    // screen. It returns without finishing this activity. If anything here throws,
                    // for example when there is no third entry, the exception is swallowed and the
                    // screen closes below.
                    if (results != null && results.size() > 1
                            && results.get(1).equals("-100")) {
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            DaFuApp.account = null;
                        }
                        SingleToast.makeText(ComplaintActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                        LoginActivity.RESETPWD = true;
                        startActivity(new Intent(ComplaintActivity.this, LoginActivity.class));
                        return;
                    }
                } catch (Exception e) {
                }
            }
            // Copies every space into enterList. The label is set for each space whose id equals
            // circleId, so with duplicate ids the last match wins, and with a null circleId the
            // label stays as it is.
            if (result != null) {
                enterList = new ArrayList<SpaceInfo>();
                for (int i = 0; i < result.size(); i++) {
                    enterList.add(result.get(i));
                    if (result.get(i).getSpaceId().equals(circleId)) {
                        enter_select.setText(result.get(i).getSpaceName());
                    }
                }
                enterSelectAdapter = new EnterSelectAdapter(enterList, ComplaintActivity.this);
            } else {
                ComplaintActivity.this.finish();
            }
        }
    }

    /**
     * Sends the complaint. Field values are captured on the UI thread so the background step never
     * reads views.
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
            // An empty slot leaves its temp field null, and that null is placed in the request
            // map.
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
        protected List<String> doInBackground(Void... arg0) {
            // Request parameters for SubmitRepairsAndComplain, with type "2". The pic entries are
            // the Base64 tags captured in onPreExecute.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identidiers", DaFuApp.identifier);
            params.put("circleId", circleId);
            params.put("content", tempContent);
            params.put("detail", tempDetail);
            params.put("pic1", temp1);
            params.put("pic2", temp2);
            params.put("pic3", temp3);
            params.put("type", "2");
            try {
                String reslut = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", params, "SubmitRepairsAndComplain");
                // Any exception, including one from parsing, returns null, which onPostExecute
                // reports as a network failure.
                return JsonParseTools.getResult_ECode_EMsg(reslut);
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null or empty results mean the call or the parse failed, so the button is enabled
            // again for a retry.
            if (result == null || result.isEmpty()) {
                SingleToast.makeText(ComplaintActivity.this, "网络异常，提交失败!",
                        Toast.LENGTH_SHORT).show();
                btnRightRelease.setEnabled(true);


            } else {
                // Success needs entry 2 to be null, or entry 2 to be empty while entry 0 is
                // "true". For example, ["true", x, ""] succeeds, ["false", x, ""] fails, ["true",
                // x, "msg"] fails, and any list whose entry 2 is null succeeds.
                if ((result.get(2) != null)
                        && (!result.get(2).equals("") || !result.get(0).equals(
                        "true"))) {
                    SingleToast.makeText(ComplaintActivity.this, "提交失败!",
                            Toast.LENGTH_SHORT).show();
                    btnRightRelease.setEnabled(true);

                } else {
                    SingleToast.makeText(ComplaintActivity.this, "提交成功",
                            Toast.LENGTH_SHORT).show();
                    // Tags are cleared before finishing, so the Base64 strings are no longer held
                    // by the views.
                    pic1.setTag(null);
                    pic2.setTag(null);
                    pic3.setTag(null);

                    finish();
                }
            }
        }

    }

}
