/*
 * Builds and submits a general approval request: a title, a body, up to five attached images and a
 * receiver chosen on another screen. Images come back through onActivityResult from the gallery
 * (request 1) or the camera file (request 2). Each image's whole file is Base64-encoded into the
 * tag of a pic slot, and a null tag marks an empty slot. The receiver result (request 5) and the
 * text watcher together decide whether the release button is enabled. On release the fields are
 * validated, SubmiApprovaltTask copies the tags and text on the UI thread, calls the web service
 * in the background, and closes the screen on success.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudSelectPersonActivity;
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
 * 通用审批发布页面
 */
public class ApprovalActivity extends BaseActivity implements TextWatcher {

    /**
     * Shared loader instance; initView must call init on it before it is used, and options is
     * built at the same time.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * content holds the title (hint "标题") and detail holds the body; only detail's text counts
     * when onTextChanged and the receiver result decide the button state.
     */
    private EditText detail, content;
    /**
     * pic1 to pic5 are the five attachment slots. A slot's tag is the Base64 text of its file, or
     * null when the slot is empty, and the click handlers keep the filled slots packed from pic1
     * onward.
     */
    private ImageView tv_accessory, pic1, pic2, pic3, pic4, pic5;
    private TextView btnRightRelease; // 右上角发布按钮
    /**
     * Read from the "id" extra in onCreate; passed to the person selector and sent as circleId
     * with the submission, and used to find this circle's name in the space list.
     */
    private String circleId;// 圈子id
    private LinearLayout left_img;
    private TextView title; // Title文字
    private TextView tv_receiver;
    /**
     * Receiver names from the selector, with single quotes removed. An empty string means no
     * receiver, which blocks release; SubmiApprovaltTask splits it on ';' into at most three
     * persons.
     */
    private String userNames = "";// 接收人姓名

    /**
     * The first three comma-separated ids from the selector result; they are cleared when the
     * selection is emptied and after a successful submit.
     */
    private String user1Id, user2Id, user3Id;
    /**
     * Set only from the request 273 result.
     */
    private String fileType = "";
    private TextView enter_select;
    /**
     * Filled by GetAllNewSpaceMsgTask with the spaces returned by the service, then wrapped in
     * enterSelectAdapter.
     */
    private List<SpaceInfo> enterList;
    private EnterSelectAdapter enterSelectAdapter;
    private int index;
    /**
     * Error code list from the last space-list call; doInBackground writes it and onPostExecute
     * reads it, so the two steps share it through this field.
     */
    private List<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_report_activity);
        circleId = this.getIntent().getStringExtra("id");
        // The release button is looked up before initView because initView disables it and
        // attaches its click handler; reversing the two calls would dereference null.
        btnRightRelease = (TextView) findViewById(R.id.btn_right_release);

        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Collects whichever of camera, read-storage and write-storage permissions are not yet
     * granted. The photo dialog opens directly only when none are missing; otherwise it opens from
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissionList.isEmpty()) {
            // Request code 1 here belongs to the permission callback, which is separate from the
            // gallery request that also uses 1 in onActivityResult.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);

        } else {
            initTakePhotoDialod();
        }
    }

    /**
     * Handles only request 1 with a non-empty result. A single denial shows a toast and returns
     * before super is called, and the photo dialog opens only when every requested permission was
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            for (int grantResultt : grantResults) {
                if (grantResultt != PackageManager.PERMISSION_GRANTED) {
                    SingleToast.showToast(this, "拒绝权限将不能拍照！");
                    return;
                }
            }

            initTakePhotoDialod();
        }
        // Reached for other request codes, for an empty grant array, or after the dialog has
        // opened when everything was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Configures the image loader, finds the views, attaches every click and text listener, and
     * sets the fixed title, hints and receiver placeholder.
     */
    private void initView() {
        // 初始化ImageLoader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The default contact icon is used for the loading, empty-URI and failure states, with
        // memory and disk caching turned on.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_contact_icon)
                .showImageForEmptyUri(R.drawable.default_contact_icon).showImageOnFail(R.drawable.default_contact_icon)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();

        left_img = (LinearLayout) findViewById(R.id.left_img);
        left_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ApprovalActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.tv_content);
        detail = (EditText) findViewById(R.id.tv_detail);
        // Both fields report to this activity's TextWatcher, so typing in either one re-evaluates
        // the release button.
        content.addTextChangedListener(this);
        detail.addTextChangedListener(this);
        tv_accessory = (ImageView) findViewById(R.id.tv_accessory);
        tv_accessory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_receiver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the person selector with request code 5, passing the circle id, the
                // "single" flag and the current names; the reply is handled in onActivityResult.
                startActivityForResult(
                        new Intent(ApprovalActivity.this, CloudSelectPersonActivity.class).putExtra("circleId", circleId)
                                .putExtra("single", "single").putExtra("userNames", userNames),
                        5);

            }
        });

        title.setText("通用审批");
        content.setHint("标题");
        content.setVisibility(View.VISIBLE);
        detail.setHint("内容");

        tv_receiver.setText("发送给...");

        pic1 = (ImageView) findViewById(R.id.iv_pic1);
        pic2 = (ImageView) findViewById(R.id.iv_pic2);
        pic3 = (ImageView) findViewById(R.id.iv_pic3);

        pic4 = (ImageView) findViewById(R.id.iv_pic4);
        pic5 = (ImageView) findViewById(R.id.iv_pic5);
        // Removes the first image by moving each later filled slot one place left and hiding the
        // last one. For example, with slots 1 to 3 filled, tapping slot 1 copies 2 into 1 and 3
        // into 2, then clears and hides slot 3.
        pic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pic1.setTag(null);
                if (pic2.getTag() != null) {
                    pic1.setTag(pic2.getTag());
                    pic1.setImageDrawable(pic2.getDrawable());
                    if (pic3.getTag() != null) {
                        pic2.setTag(pic3.getTag());
                        pic2.setImageDrawable(pic3.getDrawable());

                        if (pic4.getTag() != null) {
                            pic3.setTag(pic4.getTag());
                            pic3.setImageDrawable(pic4.getDrawable());

                            if (pic5.getTag() != null) {
                                pic4.setTag(pic5.getTag());
                                pic4.setImageDrawable(pic5.getDrawable());
                                pic5.setTag(null);
                                pic5.setVisibility(View.INVISIBLE);
                            } else {
                                pic4.setTag(null);
                                pic4.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            pic3.setTag(null);
                            pic3.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        pic2.setTag(null);
                        pic2.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Only pic1 was filled, so clearing its tag and hiding it empties the strip.
                    pic1.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Same shift as the pic1 handler, but starting at slot 2, so slot 1 is left unchanged.
        pic2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pic2.setTag(null);
                if (pic3.getTag() != null) {
                    pic2.setTag(pic3.getTag());
                    pic2.setImageDrawable(pic3.getDrawable());

                    if (pic4.getTag() != null) {
                        pic3.setTag(pic4.getTag());
                        pic3.setImageDrawable(pic4.getDrawable());

                        if (pic5.getTag() != null) {
                            pic4.setTag(pic5.getTag());
                            pic4.setImageDrawable(pic5.getDrawable());
                            pic5.setTag(null);
                            pic5.setVisibility(View.INVISIBLE);
                        } else {
                            pic4.setTag(null);
                            pic4.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        pic3.setTag(null);
                        pic3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pic2.setTag(null);
                    pic2.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Removes slot 3 and pulls slots 4 and 5 down by one where they hold images.
        pic3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pic3.setTag(null);
                if (pic4.getTag() != null) {
                    pic3.setTag(pic4.getTag());
                    pic3.setImageDrawable(pic4.getDrawable());

                    if (pic5.getTag() != null) {
                        pic4.setTag(pic5.getTag());
                        pic4.setImageDrawable(pic5.getDrawable());
                        pic5.setTag(null);
                        pic5.setVisibility(View.INVISIBLE);
                    } else {
                        pic4.setTag(null);
                        pic4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pic3.setTag(null);
                    pic3.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Removes slot 4; only slot 5 can move into its place.
        pic4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pic4.setTag(null);

                if (pic5.getTag() != null) {
                    pic4.setTag(pic5.getTag());
                    pic4.setImageDrawable(pic5.getDrawable());
                    pic5.setTag(null);
                    pic5.setVisibility(View.INVISIBLE);
                } else {
                    pic4.setTag(null);
                    pic4.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Slot 5 has no later slot to shift. GONE, unlike the INVISIBLE used by the other slots,
        // also frees its layout space.
        pic5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pic5.setTag(null);

                pic5.setVisibility(View.GONE);

            }
        });

        tv_accessory = (ImageView) findViewById(R.id.tv_accessory);

        // 设置按钮初始状态
        btnRightRelease.setEnabled(false);
        // The button starts disabled and is enabled only by onTextChanged or the receiver result.
        // The checks below run in order and stop at the first failure, all on trimmed text: for
        // example, a 201-character title is rejected before the body is looked at.
        btnRightRelease.setOnClickListener(new OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                if (content.getText().toString().trim().equals("")) {
                    SingleToast.showToast(ApprovalActivity.this, "标题不能为空");
                    return;
                }
                if (content.getText().toString().trim().length() > 200) {
                    SingleToast.showToast(ApprovalActivity.this, "标题最多200个字");
                    return;
                }
                if (detail.getText().toString().trim().equals("")) {
                    SingleToast.showToast(ApprovalActivity.this, "内容不能为空");
                    return;
                }
                if (detail.getText().toString().trim().length() > 5000) {
                    SingleToast.showToast(ApprovalActivity.this, "内容最多5000个字");
                    return;
                }
                // The receiver check is separate from the button state: the button is enabled when
                // the label is not the placeholder, but submission still needs a non-empty
                // userNames.
                if (userNames == null || userNames.isEmpty()) {
                    SingleToast.showToast(ApprovalActivity.this, "请选择接收人");
                    return;
                }

                // Disabling before the task starts stops a second submission while one is running;
                // onPostExecute re-enables the button only on failure.
                btnRightRelease.setEnabled(false);

                new SubmiApprovaltTask().execute();
            }
        });
        enter_select = (TextView) findViewById(R.id.enter_select);

    }

    /**
     * Shows the three-option photo dialog. Option 1 hands capture to TakePhotoTool, option 2 opens
     * the gallery with request 1, and option 3 has an empty handler.
     */
    private void initTakePhotoDialod() {
        TakePhotoDialog takePhotoDialog = new TakePhotoDialog(ApprovalActivity.this);
        takePhotoDialog.setMenu1View("拍照");
        takePhotoDialog.setMenu2View("从相册中选择");
        takePhotoDialog.setMenu3View("取消");
        takePhotoDialog.show();

        takePhotoDialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                TakePhotoTool.takePhoto(ApprovalActivity.this);
            }
        });
        takePhotoDialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {

            @Override
            public void onMenu2Click(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*"); //设置MIME类型为图片
                // The picked image comes back to onActivityResult under request code 1.
                startActivityForResult(intent, 1);//打开手机相册

            }
        });
        takePhotoDialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {

            @Override
            public void onMenu3Click(View v) {

            }
        });
    }

    /**
     * Ignores any result other than RESULT_OK. Request 1 is a gallery pick, 2 is the camera file,
     * 5 is the receiver choice and 273 is a file choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String picPath;
            if (requestCode == 1) {// 从相册选择图片
                if (data != null) {
                    Bitmap bitmap = null;
                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            // The cursor is closed before the early return when the row or the
                            // column is missing, so no cursor is left open.
                            if (cursor != null) cursor.close();
                            SingleToast.showToast(ApprovalActivity.this, "图片没找到");
                            return;
                        }
                        //光标已移动至开头 获取图片路径
                        picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        picPath = uri.getPath();
                    }
                    // The compressed bitmap is only the preview; the slot's tag gets the original
                    // file bytes through fileToString.
                    bitmap = FileUtil.compressBitmap(picPath, ApprovalActivity.this);

                    // The image goes into the first slot with a null tag. For example, with pic1
                    // and pic2 filled it lands in pic3, and when slots 1 to 4 are filled it is
                    // written to pic5 even if pic5 already holds an image.
                    if (pic1.getTag() == null) {
                        pic1.setTag(fileToString(picPath));
                        pic1.setImageBitmap(bitmap);
                        pic1.setVisibility(View.VISIBLE);
                    } else {
                        if (pic2.getTag() == null) {
                            pic2.setTag(fileToString(picPath));

                            pic2.setImageBitmap(bitmap);
                            pic2.setVisibility(View.VISIBLE); // 图片是可见的
                        } else {
                            if (pic3.getTag() == null) {
                                pic3.setTag(fileToString(picPath));

                                pic3.setImageBitmap(bitmap);
                                pic3.setVisibility(View.VISIBLE); // 图片是可见的
                            } else {

                                if (pic4.getTag() == null) {
                                    pic4.setTag(fileToString(picPath));

                                    pic4.setImageBitmap(bitmap);
                                    pic4.setVisibility(View.VISIBLE); // 图片是可见的
                                } else {

                                    pic5.setTag(fileToString(picPath));

                                    pic5.setImageBitmap(bitmap);
                                    pic5.setVisibility(View.VISIBLE); // 图片是可见的
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == 2) {

                // The camera image is read from the fixed temporary folder and file name in
                // EvaluateActivity's static fields, then placed in a slot by the same rule as a
                // gallery image.
                picPath = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
                        EvaluateActivity.localTempImageFileName).getAbsolutePath();
                Bitmap bitmap = FileUtil.compressBitmap(picPath, ApprovalActivity.this);

                if (pic1.getTag() == null) {
                    pic1.setTag(fileToString(picPath));

                    pic1.setImageBitmap(bitmap);
                    pic1.setVisibility(View.VISIBLE);

                } else {
                    if (pic2.getTag() == null) {
                        pic2.setTag(fileToString(picPath));

                        pic2.setImageBitmap(bitmap);
                        pic2.setVisibility(View.VISIBLE); // 图片是可见的

                    } else {
                        if (pic3.getTag() == null) {
                            pic3.setTag(fileToString(picPath));

                            pic3.setImageBitmap(bitmap);
                            pic3.setVisibility(View.VISIBLE); // 图片是可见的

                        } else {
                            if (pic4.getTag() == null) {
                                pic4.setTag(fileToString(picPath));

                                pic4.setImageBitmap(bitmap);
                                pic4.setVisibility(View.VISIBLE); // 图片是可见的

                            } else {

                                pic5.setTag(fileToString(picPath));

                                pic5.setImageBitmap(bitmap);
                                pic5.setVisibility(View.VISIBLE); // 图片是可见的

                            }
                        }
                    }
                }
            } else if (requestCode == 5) { // 选择人筛选
                if (requestCode == 5) {
                    // A missing or empty "id" extra resets the names, the three ids and the label
                    // to the placeholder, which then keeps the button disabled.
                    if (data.getStringExtra("id") != null && !data.getStringExtra("id").equals("")) {
                        // Single quotes are stripped from the ids and names before they are
                        // stored.
                        String userIds = data.getStringExtra("id").replaceAll("'",
                                "");
                        data.getStringExtra("avart").replaceAll("'",
                                "");

                        userNames = data.getStringExtra("name").replaceAll("'",
                                "");

                        if (userIds != null && !userIds.equals("")) {

                            // The ids are split on commas and the label is built from the first
                            // id. For example, "a,b" shows "发送给a等2位同事...", while four or more ids
                            // are still shown as 3 colleagues.
                            String[] name = userIds.split(",");
                            if (name.length > 0) {
                                user1Id = name[0];
                            }
                            if (name.length > 1) {
                                user2Id = name[1];
                            }
                            if (name.length > 2) {
                                user3Id = name[2];

                            }
                            if (name.length > 1) { // 多个接收人
                                if (name.length < 3) { // 接收人少于3人

                                    tv_receiver.setText("发送给" + name[0] + "等"
                                            + name.length + "位同事...");
                                } else {

                                    tv_receiver.setText("发送给" + name[0] + "等"
                                            + "3位同事...");
                                }

                            } else {

                                tv_receiver.setText("发送给" + name[0] + "同事...");
                            }
                        } else {

                            tv_receiver.setText("发送给...");
                        }


                    } else {
                        // The ids are set to empty strings, not null, matching what a successful
                        // submit leaves behind.
                        userNames = "";
                        user3Id = "";
                        user2Id = "";
                        user1Id = "";
                        tv_receiver.setText("发送给...");

                    }
                    // A new receiver does not trigger the text watcher, so the button state is
                    // worked out again here with the same test: non-empty body and a label other
                    // than the placeholder.
                    if (detail.getText().toString().trim().length() != 0 && !tv_receiver.getText().toString().equals("发送给...")) {
                        btnRightRelease.setTextColor(Color.parseColor("#00A1F1"));
                        btnRightRelease.setEnabled(true);

                    } else {
                        btnRightRelease.setTextColor(Color.parseColor("#999999"));
                        btnRightRelease.setEnabled(false);
                    }
                }
            } else if (requestCode == 273) {
                // Of the file-choice extras, only fileType is kept.
                if (data != null) {
                    data.getStringExtra("filePath");
                    data.getStringExtra("fileName");
                    data.getStringExtra("fileSize");
                    fileType = data.getStringExtra("fileType");

                }
            }

        }
    }

    /**
     * Reads the whole file in 1024-byte chunks and Base64-encodes it. Base64.DEFAULT breaks lines
     * every 76 characters, so the newlines are removed to give one continuous string.
     */
    private String fileToString(String path) {
        String result = "";
        // try-with-resources closes the stream on every path, including when opening or reading
        // throws.
        try (FileInputStream in = new FileInputStream(path)) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte buffer[] = new byte[1024];

            int len;

            // read returns -1 at end of file, which ends the loop; a positive count is appended
            // unchanged.
            while ((len = in.read(buffer)) >= 0) {

                out.write(buffer, 0, len);

            }

            // result is assigned only after the full read, so any failure returns an empty string.
            // That empty tag is not null, so the slot still counts as filled.
            result = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.replaceAll("\n", "");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * A non-empty trimmed body with a real receiver enables the button, and an empty body disables
     * it. A non-empty body with the placeholder label leaves the current state unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (detail.getText().toString().trim().length() != 0) {
            if (!tv_receiver.getText().toString().equals("发送给...")) {
                btnRightRelease.setTextColor(Color.parseColor("#00A1F1"));
                btnRightRelease.setEnabled(true);
            }

        } else {
            btnRightRelease.setTextColor(Color.parseColor("#999999"));
            btnRightRelease.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Fetches the user's spaces with the account and identifier. It returns null when the second
     * error-code element is "-100" or when the call or parsing throws.
     */
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... params) {
            Map<String, String> rawParams = new HashMap<>();
            rawParams.put("userName", DaFuApp.account);
            rawParams.put("idfilters", DaFuApp.identifier);
            try {
                String webServiceToString = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", rawParams, "GetAllNewSpaceMsg2018");
                JsonParseControl jsonParseControl = new JsonParseControl(webServiceToString);

                // Stored in the outer field so onPostExecute can tell the "-100" case from other
                // null results.
                results = jsonParseControl.getErrorCodeList();
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                return jsonParseControl.oldParseArray(SpaceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> newSpaceMsgs) {
            super.onPostExecute(newSpaceMsgs);
            dismissProgress();
            try {
                // For a null list with "-100" in the second element, it logs out of IM if IM is
                // initialized, clears the account, shows the third element as a toast, sets
                // RESETPWD and opens the login screen. Any exception here is swallowed, and
                // control falls through to the checks below.
                if (newSpaceMsgs == null && results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.showToast(ApprovalActivity.this, results.get(2));
                    LoginActivity.RESETPWD = true;
                    startActivity(new Intent(ApprovalActivity.this, LoginActivity.class));
                    return;
                }
            } catch (Exception e) {
            }
            // The list is copied into enterList. The label shows the name of the space whose id
            // equals circleId; if several match, the last one wins.
            if (newSpaceMsgs != null) {
                enterList = new ArrayList<>();
                int j = newSpaceMsgs.size();
                for (int i = 0; i < j; i++) {
                    enterList.add(newSpaceMsgs.get(i));
                    if (newSpaceMsgs.get(i).getSpaceId().equals(circleId)) {
                        enter_select.setText(newSpaceMsgs.get(i).getSpaceName());
                    }
                }

                enterSelectAdapter = new EnterSelectAdapter(enterList, ApprovalActivity.this);
            } else {
                // Any other null result closes this screen.
                finish();
            }
        }
    }

    /**
     * Adapter that shows each SpaceInfo's space name in a cloud_spineer row; the item id is just
     * the position.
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
        public SpaceInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as is, and only a null convertView inflates a new one.
            if (convertView == null) {

                LayoutInflater li = LayoutInflater.from(context);
                v = li.inflate(R.layout.cloud_spineer, null);
            }

            TextView txt = (TextView) v.findViewById(R.id.text1);
            txt.setText(list.get(position).getSpaceName());

            return v;
        }

    }

    /**
     * Submits the approval. onPreExecute copies the slot tags and trimmed text on the UI thread so
     * that doInBackground reads only plain fields; an empty slot leaves its temp value null.
     */
    private class SubmiApprovaltTask extends AsyncTask<Void, Void, List<String>> {

        private String tempContent;
        private String tempDetail;
        private String temp1;
        private String temp2;
        private String temp3;
        private String temp4;
        private String temp5;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is shown before the copying and hidden again in onPostExecute
            // on every path.
            showProgress("", true);
            if (pic1.getTag() != null) {
                temp1 = pic1.getTag().toString();
            }
            if (pic2.getTag() != null) {
                temp2 = pic2.getTag().toString();
            }
            if (pic3.getTag() != null) {
                temp3 = pic3.getTag().toString();
            }
            if (pic4.getTag() != null) {
                temp4 = pic4.getTag().toString();
            }
            if (pic5.getTag() != null) {
                temp5 = pic5.getTag().toString();
            }

            tempContent = content.getText().toString().trim();
            tempDetail = detail.getText().toString().trim();
        }

        /**
         * Builds the request from the account, identifier, circle id, text and five images, then
         * calls ApprovalSubmit2018 and returns its error code list, or null if anything throws.
         */
        @SuppressLint("ResourceAsColor")
		@Override
        protected List<String> doInBackground(Void... params) {
            Map<String, String> rawParams = new HashMap<>();
            rawParams.put("userName", DaFuApp.account);
            rawParams.put("identidiers", DaFuApp.identifier);
            rawParams.put("circleId", circleId);
            rawParams.put("content", tempContent);
            rawParams.put("detail", tempDetail);
            rawParams.put("pic1", temp1);
            rawParams.put("pic2", temp2);
            rawParams.put("pic3", temp3);
            rawParams.put("pic4", temp4);
            rawParams.put("pic5", temp5);
            // userNames is non-empty here because the click handler checks it. For example, "A;B"
            // sends person1=A and person2=B with no person3, and names after the third are
            // dropped.
            String[] user = userNames.split(";");
            if (user != null && user.length > 0) {
                rawParams.put("person1", user[0]);

            }
            if (user != null && user.length > 1) {
                rawParams.put("person2", user[1]);

            }
            if (user != null && user.length > 2) {
                rawParams.put("person3", user[2]);

            }

            // type is always sent as "1".
            rawParams.put("type", "1");
            try {
                String webServiceToString = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", rawParams, "ApprovalSubmit2018");
                JsonParseControl jsonParseControl = new JsonParseControl(webServiceToString);
                return jsonParseControl.getErrorCodeList();
            } catch (Exception e) {
                // A null result makes onPostExecute show the network-failure toast.
                return null;
            }
        }

        @SuppressLint("ResourceAsColor")
		@Override
        protected void onPostExecute(List<String> reportSubmitResult) {
            super.onPostExecute(reportSubmitResult);
            dismissProgress();
            // Success means element 2 is null, or element 2 is empty and element 0 is "true". Any
            // non-empty list is read at index 2, so it needs at least three entries.
            if (reportSubmitResult != null && !reportSubmitResult.isEmpty()) {
                if (reportSubmitResult.get(2) == null || (reportSubmitResult.get(2).equals("") && reportSubmitResult.get(0).equals("true"))) {
                    SingleToast.showToast(ApprovalActivity.this, "提交成功");
                    // Clears the tags and receiver ids before closing the screen.
                    pic1.setTag(null);
                    pic2.setTag(null);
                    pic3.setTag(null);
                    pic4.setTag(null);
                    pic5.setTag(null);
                    user1Id = user2Id = user3Id = "";

                    finish();
                } else {
                    SingleToast.showToast(ApprovalActivity.this, "提交失败");
                    // On a rejected submit the button is enabled again, so the same content can be
                    // sent again without re-entering it.
                    btnRightRelease.setEnabled(true);
                }
            } else {
                // A null or empty response is reported as a network failure and also re-enables
                // the button.
                SingleToast.showToast(ApprovalActivity.this, "网络异常，提交失败!");
                btnRightRelease.setEnabled(true);
            }
        }
    }
}
