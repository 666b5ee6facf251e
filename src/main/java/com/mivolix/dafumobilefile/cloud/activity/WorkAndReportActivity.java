/*
 * Composes and sends either a work report (ope 1) or a notice (ope 2) for the space whose id
 * arrives in the "id" extra. The typed title and body, up to five images kept as Base64 text in
 * the tags of pic1 to pic5, and the receiver list in userNames are posted by
 * SendWorkReportOrNoticeTask to the web method that initView stores in interfaceName. Images come
 * back through onActivityResult from a gallery pick (request 1) or a fixed camera file (request
 * 2), and receivers come from CloudSelectPersonActivity (request 5). After a successful report,
 * the receiver and report type are saved in preferences named after the space id. initView
 * restores them for the same account, and GetSpaceMembersTask then clears the receiver if a saved
 * one has left the space; for notices the same task fills userNames with every member.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the TextWatcher for both the title and body fields, so onTextChanged can recompute the
 * send button's state on every edit.
 */
public class WorkAndReportActivity extends BaseActivity implements TextWatcher {
    private final String TAG = "--WorkAndReportActivity-->";
    private LinearLayout left_img;
    private TextView title, tv_report;
    private LinearLayout ll_report;
    private ImageView iv_report;
    private EditText content, detail;
    /**
     * circleId comes from the "id" extra and names both the target space and the preferences file.
     * userNames is the receiver list sent as UserIDs, where an empty string means no receiver, and
     * GetSpaceMembersTask splits it on ";". interfaceName is the web method picked by ope in
     * initView.
     */
    private String circleId, fileType = "", userNames = "", interfaceName;
    private ImageView tv_accessory;
    private TextView tv_receiver;
    /**
     * Error code list from the latest send or space-list request, written in doInBackground and
     * read in the matching onPostExecute; GetSpaceMembersTask keeps its own field of the same name
     * instead.
     */
    private List<String> results;
    private int ope;//1是工作汇报，2是通知公告
    /**
     * Five image slots filled left to right: a non-null tag holds the image's Base64 text and
     * marks the slot as used, a null tag marks it free, and only tagged slots are sent.
     */
    private ImageView pic1, pic2, pic3, pic4, pic5;
    private int index;
    /**
     * Replaced by a new dialog on every tap of ll_report; the dialog's own buttons dismiss it
     * through this field.
     */
    private ReportTypeDialog typeDialog;
    private TextView btnRightRelease;
    /**
     * enterList and enterSelectAdapter are set only by GetAllNewSpaceMsgTask, which also writes
     * the matching space name into enter_select.
     */
    private List<SpaceInfo> enterList;
    private EnterSelectAdapter enterSelectAdapter;
    private TextView enter_select;
    private String pic1Path;
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_report_activity);
        // circleId and ope must be read before initView, which uses them to pick the mode, the
        // preferences file and the request values; a missing "ope" extra falls back to report
        // mode.
        circleId = getIntent().getStringExtra("id");
        ope = getIntent().getIntExtra("ope", 1);
        // Looked up before initView because in report mode initView's content.setText call already
        // fires onTextChanged, which changes this button.
        btnRightRelease = (TextView) findViewById(R.id.btn_right_release);
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        left_img = (LinearLayout) findViewById(R.id.left_img);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        tv_report = (TextView) findViewById(R.id.tv_report);
        // Reports start with the daily label; a restored or newly chosen type overwrites it.
        tv_report.setText("日报");
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        iv_report = (ImageView) findViewById(R.id.iv_report);
        content = (EditText) findViewById(R.id.tv_content);
        detail = (EditText) findViewById(R.id.tv_detail);
        // Both fields share this activity's TextWatcher, so editing either one reruns
        // onTextChanged.
        content.addTextChangedListener(this);
        detail.addTextChangedListener(this);
        tv_accessory = (ImageView) findViewById(R.id.tv_accessory);
        tv_accessory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the receiver picker under request code 5, passing circleId, a "single"
                // extra and the current userNames; onActivityResult handles the answer.
                startActivityForResult(new Intent(WorkAndReportActivity.this, CloudSelectPersonActivity.class).putExtra("circleId", circleId).putExtra("single", "single").putExtra("userNames", userNames), 5);
            }
        });
        // An ope other than 1 or 2 sets up neither mode and leaves interfaceName unset.
        if (ope == 1) {
            interfaceName = "SendWorkReport2018";
            title.setText("工作汇报");
            detail.setHint("工作内容");
            ll_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a fresh dialog, so its pending choice starts empty and
                    // initDialog marks the type currently held in content.
                    typeDialog = new ReportTypeDialog(WorkAndReportActivity.this);
                    if (!typeDialog.isShowing()) {
                        typeDialog.initDialog();
                        typeDialog.show();
                    }
                }
            });
            tv_report.setVisibility(View.VISIBLE);
            iv_report.setVisibility(View.VISIBLE);
            // For reports the title field stays hidden but still carries the type label, because
            // content is what gets sent as the title and what the type dialog reads.
            content.setVisibility(View.INVISIBLE);
            content.setText("日报");
            // Preferences are kept per space and are written only after a report is sent
            // successfully.
            SharedPreferences spfs = getSharedPreferences(circleId, Context.MODE_PRIVATE);
            String rec = spfs.getString("receiver", "");
            String names = spfs.getString("userNames", "");
            String me = spfs.getString("me", "");
            String spaceId = spfs.getString("circleId", "");
            String tempText = spfs.getString("content", "");
            // Saved values are used only when the current account stored them for this same space;
            // a null current account never matches, so the placeholder is shown.
            if (me.equals(DaFuApp.account) && spaceId.equals(circleId)) {
                if (!rec.equals(""))
                    tv_receiver.setText(rec);
                else
                    tv_receiver.setText("汇报给...");
                if (!names.equals(""))
                    userNames = names;
                // A saved type label replaces the daily default in both the hidden title and the
                // visible label.
                if (tempText != null && !tempText.equals("")) {
                    content.setText(tempText);
                    tv_report.setText(tempText);
                }
                // Checks the restored receivers against the current member list; onPostExecute
                // clears them if any is no longer a member.
                new GetSpaceMembersTask().execute();
            } else {
                tv_receiver.setText("汇报给...");
            }
        } else if (ope == 2) {
            interfaceName = "SendNotices2018";
            title.setText("通知公告");
            detail.setHint("通知内容");
            content.setVisibility(View.VISIBLE);
            tv_report.setVisibility(View.GONE);
            iv_report.setVisibility(View.GONE);
            tv_receiver.setText("发送给全体员工...");
            // For notices the member fetch appends every member id to userNames, so a notice goes
            // to the whole space unless the picker replaces that list.
            new GetSpaceMembersTask().execute();
        }

        pic1 = (ImageView) findViewById(R.id.iv_pic1);
        pic2 = (ImageView) findViewById(R.id.iv_pic2);
        pic3 = (ImageView) findViewById(R.id.iv_pic3);
        pic4 = (ImageView) findViewById(R.id.iv_pic4);
        pic5 = (ImageView) findViewById(R.id.iv_pic5);
        // Removing slot 1 shifts every later image one slot left and frees the last filled slot.
        // Example: with slots 1 to 3 filled, tapping slot 1 moves 2 into 1 and 3 into 2, then
        // clears and hides slot 3 because slot 4 is empty. With only slot 1 filled, it is just
        // cleared and hidden.
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    pic1.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same left shift, starting from slot 2; slot 1 is untouched.
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Same left shift, starting from slot 3.
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Only slot 5 can move left here; otherwise slot 4 is cleared and hidden.
        pic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The last slot has nothing to its right, so it is only cleared. It uses GONE, which also
        // frees its layout space, while the other slots become INVISIBLE and keep theirs.
        pic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pic5.setTag(null);
                pic5.setVisibility(View.GONE);
            }
        });
        tv_accessory = (ImageView) findViewById(R.id.tv_accessory);
        // The button starts disabled. onTextChanged, the receiver result and a failed send are
        // what enable it.
        btnRightRelease.setEnabled(false);
        btnRightRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notice titles must be non-blank and at most 200 characters after trimming;
                // report titles are not checked because they hold the type label.
                if (ope == 2) {
                    if (content.getText().toString().trim().equals("")) {
                        SingleToast.makeText(WorkAndReportActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (content.getText().toString().trim().length() > 200) {
                        SingleToast.makeText(WorkAndReportActivity.this, "标题最多200个字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Bodies of both kinds must be non-blank and at most 5000 characters after
                // trimming.
                if (detail.getText().toString().trim().equals("")) {
                    SingleToast.makeText(WorkAndReportActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detail.getText().toString().trim().length() > 5000) {
                    SingleToast.makeText(WorkAndReportActivity.this, "内容最多5000个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A receiver is required only for reports; a notice may go out with an empty
                // userNames, while null blocks both kinds.
                if (userNames == null || ((userNames.equals("")) && (ope == 1))) {
                    SingleToast.makeText(WorkAndReportActivity.this, "请选择接收人", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before the send starts so a second tap cannot start another upload;
                    // the task re-enables it only on failure or on the login redirect.
                    btnRightRelease.setEnabled(false);
                    new SendWorkReportOrNoticeTask().execute();
                }
            }
        });
        enter_select = (TextView) findViewById(R.id.enter_select);
    }


    /**
     * Requests only those of camera, read storage and write storage that are not yet granted,
     * under request code 1; when none is missing it opens the photo menu at once.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(WorkAndReportActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            initTakePhotoDialod();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The photo menu opens only if every requested permission was granted. One denial
                // shows a toast and returns before the super call, and an empty result array does
                // nothing.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            SingleToast.makeText(this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    initTakePhotoDialod();
                }
                break;
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Offers camera, gallery and cancel as menu items; the gallery item starts an image pick whose
     * result comes back under request code 1.
     */
    private void initTakePhotoDialod() {
        TakePhotoDialog instance = new TakePhotoDialog(this);
        instance.setMenu1View("拍照");
        instance.setMenu2View("从相册中选择");
        instance.setMenu3View("取消");
        instance.show();
        instance.setOnMenu1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePhotoTool.takePhoto(WorkAndReportActivity.this);
            }
        });
        instance.setOnMenu2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        instance.setOnMenu3ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick, photo or selection leaves every
        // field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    String path;
                    //如果是文件管理返回的文件
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        // A URI with an authority is resolved to a file path through the
                        // MediaStore DATA column; a cursor that is null, empty or lacks that
                        // column ends with a toast.
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            if (cursor != null) cursor.close();
                            SingleToast.makeText(WorkAndReportActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        // A URI without an authority is taken to carry the file path directly.
                        path = data.getData().getPath();
                    }
                    // The preview uses a compressed bitmap, while fileToString encodes the file
                    // itself, so the upload carries the full file bytes.
                    Bitmap bitmap = FileUtil.compressBitmap(path, this);
                    // Fills the first free slot; when all five are full, the else branch
                    // overwrites slot 5 and the earlier fifth image is replaced.
                    if (pic1.getTag() == null) {
                        pic1.setTag(fileToString(path));
                        pic1.setImageBitmap(bitmap);
                        pic1.setVisibility(View.VISIBLE);
                    } else if (pic2.getTag() == null) {
                        pic2.setTag(fileToString(path));
                        pic2.setImageBitmap(bitmap);
                        pic2.setVisibility(View.VISIBLE);
                    } else if (pic3.getTag() == null) {
                        pic3.setTag(fileToString(path));
                        pic3.setImageBitmap(bitmap);
                        pic3.setVisibility(View.VISIBLE);
                    } else if (pic4.getTag() == null) {
                        pic4.setTag(fileToString(path));
                        pic4.setImageBitmap(bitmap);
                        pic4.setVisibility(View.VISIBLE);
                    } else {
                        pic5.setTag(fileToString(path));
                        pic5.setImageBitmap(bitmap);
                        pic5.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == 2) {
                // This branch ignores data and loads the image from the fixed file path built from
                // EvaluateActivity's static fields.
                String path = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName).getAbsolutePath();
                Bitmap bitmap = FileUtil.compressBitmap(path, this);

                // Same first-free-slot rule as the gallery branch.
                if (pic1.getTag() == null) {
                    pic1.setTag(fileToString(path));
                    pic1.setImageBitmap(bitmap);
                    pic1.setVisibility(View.VISIBLE);
                } else if (pic2.getTag() == null) {
                    pic2.setTag(fileToString(path));
                    pic2.setImageBitmap(bitmap);
                    pic2.setVisibility(View.VISIBLE);
                } else if (pic3.getTag() == null) {
                    pic3.setTag(fileToString(path));
                    pic3.setImageBitmap(bitmap);
                    pic3.setVisibility(View.VISIBLE);
                } else if (pic4.getTag() == null) {
                    pic4.setTag(fileToString(path));
                    pic4.setImageBitmap(bitmap);
                    pic4.setVisibility(View.VISIBLE);
                } else {
                    pic5.setTag(fileToString(path));
                    pic5.setImageBitmap(bitmap);
                    pic5.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 5) {
                if (requestCode == 5) {
                    // An empty selection clears userNames and restores the placeholder label of
                    // the current mode.
                    if (data.getStringExtra("id") == null || data.getStringExtra("id").equals("")) {
                        userNames = "";
                        if (ope == 1) {
                            tv_receiver.setText("汇报给...");
                        } else if (ope == 2) {
                            tv_receiver.setText("发送给全体员工...");
                        }
                    } else {
                        // Single quotes are stripped from the picker's ids, avatars and names.
                        // userNames takes the cleaned names string, while the label uses the id
                        // list. Example: an id extra of 'a','b','c' becomes a,b,c and splits into
                        // three entries, so a report label names a and three colleagues.
                        String ids = data.getStringExtra("id").replaceAll("'", "");
                        String avarts = data.getStringExtra("avart").replaceAll("'", "");
                        userNames = data.getStringExtra("name").replaceAll("'", "");
                        if (ids != null && !ids.equals("")) {
                            String[] names = ids.split(",");
                            if (names.length > 1) {
                                if (ope == 1) {
                                    tv_receiver.setText("汇报给" + names[0] + "等" + names.length + "位同事...");
                                } else if (ope == 2) {
                                    tv_receiver.setText("发送给" + names[0] + "等" + names.length + "位同事...");
                                }
                            } else {
                                if (ope == 1) {
                                    tv_receiver.setText("汇报给" + names[0] + "同事...");
                                } else if (ope == 2) {
                                    tv_receiver.setText("发送给" + names[0] + "同事...");
                                }
                            }
                        } else {
                            if (ope == 1) {
                                tv_receiver.setText("汇报给...");
                            } else if (ope == 2) {
                                tv_receiver.setText("发送给全体员工...");
                            }
                        }
                    }
                    // Picking receivers does not fire the TextWatcher, so the report button is
                    // recomputed here: it is enabled only when the body is non-blank and the label
                    // is not the placeholder. Notice mode leaves the button as it was.
                    if (ope == 1) {
                        if (detail.getText().toString().trim().length() == 0 || tv_receiver.getText().toString().equals("汇报给...")) {
                            btnRightRelease.setTextColor(Color.parseColor("#999999"));
                            btnRightRelease.setEnabled(false);
                        } else {
                            btnRightRelease.setTextColor(Color.parseColor("#00A1F1"));
                            btnRightRelease.setEnabled(true);
                        }
                    }
                }
            } else if (requestCode == 273 && data != null) {
                // Of the file extras, only fileType is kept in a field.
                String filePath = data.getStringExtra("filePath");
                final String fileName = data.getStringExtra("fileName");
                final String fileSize = data.getStringExtra("fileSize");
                fileType = data.getStringExtra("fileType");
            }
        }
    }

    // Reads the file and returns its Base64 content without line breaks
    private String fileToString(String path) {
        // If reading the file fails, this returns null, which leaves the slot's tag empty.
        String content = "";
        // try-with-resources closes the stream even when reading or encoding throws.
        try (FileInputStream fs = new FileInputStream(path)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of file, which ends the loop; the whole file is held in
            // memory before encoding.
            while ((len = fs.read(buffer)) >= 0) {
                baos.write(buffer, 0, len);
            }
            // Base64.DEFAULT output contains newline breaks; the replaceAll below removes them so
            // the tag holds a single line.
            content = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        content = content.replaceAll("\n", "");
        return content;
    }

    /**
     * Loads the space's members off the main thread. Back on the main thread it either checks the
     * restored report receivers against them or, for notices, adds every member id to userNames.
     */
    private class GetSpaceMembersTask extends AsyncTask<Void, Void, List<SpaceMember>> {
        /**
         * Shadows the activity's results field, so this task's error codes never reach the send
         * task.
         */
        private List<String> results;
        long startTime;
        long endTime;
        /**
         * Receiver ids parsed from userNames before the request; it stays empty when no receivers
         * are set, which makes the later membership check pass.
         */
        List<String> targetUser = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<SpaceMember> doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", circleId);
            // userNames is split on ";": for example u1;u2; gives u1 and u2, because String.split
            // drops the trailing empty entry.
            if (userNames != null && !userNames.equals("")) {
                targetUser = new ArrayList<>();
                String[] names = userNames.split(";");
                for (int i = 0; i < names.length; i++) {
                    targetUser.add(names[i]);
                }
            }
            try {
                startTime=System.currentTimeMillis();
                // Blocking web service call, allowed here because doInBackground runs off the main
                // thread; its duration is logged below in milliseconds.
                JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", map, "GetSpaceMembersByIdWithLetter2018"));
                endTime=System.currentTimeMillis();
                Log.i("接口执行时间","获取空间成员异步类->"+(endTime-startTime));
                results = jp.getErrorCodeList();
                // A second code of "-100" returns null, as does any exception, and onPostExecute
                // then leaves userNames and the label as they were.
                if (results != null) {
                    if (results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            return null;
                        }
                    }
                }
                // A first code of "true" with empty second and third codes means the member array
                // is parsed; otherwise one SpaceMember carrying the error text is returned in
                // place of real members.
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return jp.oldParseArray(SpaceMember.class);
                    } else {
                        SpaceMember info = new SpaceMember();
                        info.setErrorInfo(results.get(2));
                        List<SpaceMember> list = new ArrayList<>();
                        list.add(info);
                        return list;
                    }
                } else {
                    // Any first code other than "true" also yields a one-item list holding a fixed
                    // failure message.
                    SpaceMember info = new SpaceMember();
                    info.setErrorInfo("访问服务器失败");
                    List<SpaceMember> list = new ArrayList<>();
                    list.add(info);
                    return list;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SpaceMember> members) {
            super.onPostExecute(members);
            dismissProgress();
            if (members != null) {
                // For notices each returned id is appended with a trailing ";": members u1 and u2
                // turn an empty userNames into u1;u2;.
                if (ope == 2) {
                    for (int i = 0; i < members.size(); i++) {
                        userNames += members.get(i).getUserId();
                        userNames += ";";
                    }
                } else {
                    List<String> temp = new ArrayList<>();
                    for (int i = 0; i < members.size(); i++) {
                        temp.add(members.get(i).getUserId());
                    }
                    // Reports keep the restored receivers only if every one is still a member; one
                    // missing id clears userNames and resets the label to the placeholder.
                    if (!temp.containsAll(targetUser)) {
                        tv_receiver.setText("汇报给...");
                        userNames = "";
                    }
                }
            }
        }
    }

    /**
     * Posts the report or notice to interfaceName. On the main thread it closes the activity on
     * success, sends the user to login on the "-100" code, or re-enables the send button.
     */
    private class SendWorkReportOrNoticeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", circleId);
            map.put("UserIDs", userNames);
            // The title is content's text, which for reports is the type label.
            map.put("title", content.getText().toString().trim());
            map.put("content", detail.getText().toString().trim());
            map.put("IsAndroid", "true");
            // Each filled slot becomes accessory or accessory2 to accessory5; free slots are left
            // out of the request.
            if (pic1.getTag() != null) {
                map.put("accessory", pic1.getTag().toString());
            }
            if (pic2.getTag() != null) {
                map.put("accessory2", pic2.getTag().toString());
            }
            if (pic3.getTag() != null) {
                map.put("accessory3", pic3.getTag().toString());
            }
            if (pic4.getTag() != null) {
                map.put("accessory4", pic4.getTag().toString());
            }
            if (pic5.getTag() != null) {
                map.put("accessory5", pic5.getTag().toString());
            }
            // fileName and allname are the same fixed jpg values for every image.
            map.put("fileName", ".jpg");
            map.put("allname", "xx.jpg");
            try {
                JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", map, interfaceName));
                // Stored in the activity field so onPostExecute can tell the "-100" case from
                // other failures, which also return null.
                results = jp.getErrorCodeList();
                if (results != null) {
                    if (results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            return null;
                        }
                    }
                }
                // The service's data string is the result; onPostExecute treats only "ok" as
                // success.
                return jp.getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            try {
                // On "-100" the IM login is logged out when LoginHelperIM reports it initialized,
                // the account is cleared, the third code is shown and the login screen opens. The
                // button is re-enabled because this activity stays open. Any exception in this
                // block is ignored, and control falls through to the failure toast.
                if (s == null) {
                    if (results != null) {
                        if (results.size() > 1) {
                            if (results.get(1).equals("-100")) {
                                if (LoginHelperIM.isInit()) {
                                    LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                                    DaFuApp.account = null;
                                }
                                SingleToast.makeText(WorkAndReportActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                                WorkAndReportActivity.this.startActivity(new Intent(WorkAndReportActivity.this, LoginActivity.class));
                                btnRightRelease.setEnabled(true);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Success saves the receiver label, userNames, account, space id and type label for
            // reports only, which initView reads back on the next visit to this space; the
            // activity then closes.
            if (s != null && TextUtils.equals("ok", s)) {
                SingleToast.makeText(WorkAndReportActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                if (ope == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences(circleId, Context.MODE_PRIVATE).edit();
                    editor.putString("receiver", tv_receiver.getText().toString());
                    editor.putString("userNames", userNames);
                    editor.putString("me", DaFuApp.account);
                    editor.putString("circleId", circleId);
                    editor.putString("content", content.getText().toString().trim());
                    editor.apply();
                }
                WorkAndReportActivity.this.finish();
            } else {
                // Any other result, including null from an exception, shows a failure toast and
                // re-enables the button so the user can retry.
                SingleToast.makeText(WorkAndReportActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                btnRightRelease.setEnabled(true);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs on edits to either field. For reports, a blank body disables the button, and a
     * non-blank one enables it only once a receiver label is shown; while the placeholder is shown
     * the state is left as it was. Notices need both title and body non-blank, and receivers are
     * not checked.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (ope == 1) {
            if (detail.getText().toString().trim().length() == 0) {
                btnRightRelease.setTextColor(Color.parseColor("#999999"));
                btnRightRelease.setEnabled(false);
            } else if (!tv_receiver.getText().toString().equals("汇报给...")) {
                btnRightRelease.setTextColor(Color.parseColor("#00A1F1"));
                btnRightRelease.setEnabled(true);
            }
        } else if (ope == 2) {
            if (content.getText().toString().trim().length() == 0 || detail.getText().toString().trim().length() == 0) {
                btnRightRelease.setTextColor(Color.parseColor("#999999"));
                btnRightRelease.setEnabled(false);
            } else {
                btnRightRelease.setTextColor(Color.parseColor("#00A1F1"));
                btnRightRelease.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Dialog for choosing a daily, weekly or monthly report. A row tap only marks the choice in
     * temp, tv_clear copies it into tv_report and content, and tv_close dismisses without applying
     * it.
     */
    class ReportTypeDialog extends Dialog {
        private Context context;
        private LayoutInflater inflater;
        private TextView tv_close, tv_clear;
        private ImageView iv_day, iv_week, iv_month;
        private LinearLayout ll_day, ll_week, ll_month;
        private String temp;

        /**
         * initView must run before setContentView because it inflates dialog_layout. Width is 80%
         * of the screen in pixels: a 1080-pixel-wide screen gives 1080 * 8 / 10 = 864.
         */
        public ReportTypeDialog(Context context) {
            super(context, R.style.dialog);
            this.context = context;
            inflater = LayoutInflater.from(context);
            initView();
            setContentView(dialog_layout);
            //获得窗体对象
            Window window = getWindow();
            //设置窗体的大小
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = getScreenWidth(context) * 8 / 10;
            window.setAttributes(lp);
        }

        /**
         * Reads the display width in pixels through WindowManager and DisplayMetrics.
         */
        private int getScreenWidth(Context context) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowMgr = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowMgr.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }


        private View dialog_layout;

        /**
         * Each row tap shows its own check image and hides the other two, so exactly one is
         * visible after any row tap.
         */
        private void initView() {
            dialog_layout = inflater.inflate(R.layout.report_type_dialod, null);
            tv_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
            tv_clear = (TextView) dialog_layout.findViewById(R.id.tv_clear);
            iv_day = (ImageView) dialog_layout.findViewById(R.id.iv_day);
            iv_week = (ImageView) dialog_layout.findViewById(R.id.iv_week);
            iv_month = (ImageView) dialog_layout.findViewById(R.id.iv_month);
            ll_day = (LinearLayout) dialog_layout.findViewById(R.id.ll_day);
            ll_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_day.setVisibility(View.VISIBLE);
                    iv_week.setVisibility(View.GONE);
                    iv_month.setVisibility(View.GONE);
                    temp = "日报";
                }
            });
            ll_week = (LinearLayout) dialog_layout.findViewById(R.id.ll_week);
            ll_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_day.setVisibility(View.GONE);
                    iv_week.setVisibility(View.VISIBLE);
                    iv_month.setVisibility(View.GONE);
                    temp = "周报";
                }
            });
            ll_month = (LinearLayout) dialog_layout.findViewById(R.id.ll_month);
            ll_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_day.setVisibility(View.GONE);
                    iv_week.setVisibility(View.GONE);
                    iv_month.setVisibility(View.VISIBLE);
                    temp = "月报";
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (typeDialog != null)
                        typeDialog.dismiss();
                }
            });
            tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no row tapped, temp is still null, so confirming keeps the current type
                    // and only dismisses.
                    if (temp != null && !temp.equals("")) {
                        tv_report.setText(temp);
                        // content.setText also fires onTextChanged, which rechecks the send
                        // button.
                        content.setText(temp);
                    }
                    if (typeDialog != null)
                        typeDialog.dismiss();
                }
            });
        }

        /**
         * Shows the check image that matches the type label in content; text matching none of the
         * three leaves the images as the layout defines them.
         */
        public void initDialog() {
            String s = content.getText().toString().trim();
            if (s.equals("日报")) {
                iv_day.setVisibility(View.VISIBLE);
                iv_week.setVisibility(View.GONE);
                iv_month.setVisibility(View.GONE);
            } else if (s.equals("周报")) {
                iv_day.setVisibility(View.GONE);
                iv_week.setVisibility(View.VISIBLE);
                iv_month.setVisibility(View.GONE);
            } else if (s.equals("月报")) {
                iv_day.setVisibility(View.GONE);
                iv_week.setVisibility(View.GONE);
                iv_month.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter over SpaceInfo items that shows each space name in a cloud_spineer row, reusing a
     * recycled row view when given one; item ids are the positions.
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
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.cloud_spineer, null);
            TextView textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(list.get(i).getSpaceName());
            return view;
        }
    }

    /**
     * Fetches the account's spaces, passing "GetAllNewSpace" as a second argument to the parser,
     * and on the main thread names the current space in enter_select.
     */
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... strings) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            try {
                JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", map, "GetAllNewSpaceMsg2018"), "GetAllNewSpace");
                // Written to the activity's results so onPostExecute can detect "-100".
                results = jp.getErrorCodeList();
                if (results != null) {
                    if (results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            return null;
                        }
                    }
                }
                return jp.oldParseArray(SpaceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> spaceInfos) {
            super.onPostExecute(spaceInfos);
            dismissProgress();
            try {
                // On "-100" it logs out like the send task but also sets LoginActivity.RESETPWD
                // before opening the login screen; exceptions here are ignored.
                if (spaceInfos == null) {
                    if (results != null) {
                        if (results.size() > 1) {
                            if (results.get(1).equals("-100")) {
                                if (LoginHelperIM.isInit()) {
                                    LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                                    DaFuApp.account = null;
                                }
                                SingleToast.makeText(WorkAndReportActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                                LoginActivity.RESETPWD = true;
                                WorkAndReportActivity.this.startActivity(new Intent(WorkAndReportActivity.this, LoginActivity.class));
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Copies every space into enterList and shows the name of the one whose id equals
            // circleId; if none matches, enter_select keeps its text.
            if (spaceInfos != null) {
                enterList = new ArrayList<>();
                for (int i = 0; i < spaceInfos.size(); i++) {
                    enterList.add(spaceInfos.get(i));
                    SpaceInfo spaceInfo = spaceInfos.get(i);
                    String info = spaceInfo.getSpaceId();
                    if (info.equals(circleId)) {
                        enter_select.setText(spaceInfos.get(i).getSpaceName());
                    }
                }
                enterSelectAdapter = new EnterSelectAdapter(enterList, WorkAndReportActivity.this);

            } else {
                // Any other null result closes the activity.
                finish();
            }
        }
    }
}
