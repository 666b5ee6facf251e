/*
 * Shows one member of a company space, loaded from the member web service, and lets the viewer
 * either edit that member or, when opened with an "isFriend" extra, only view them and chat or
 * send a friend request. onCreate reads the intent extras, wires the views in initView and starts
 * GetMenberInfoTask, whose result fills the views, replaces paramUserId and decides which buttons
 * appear. Each edit (name, phone, department, post, email, avatar) writes into a param* field and
 * runs EditSpaceMemberInfoTask, which sends all param* fields together and blanks them after a
 * confirmed save. The avatar flow chains a permission check, a chooser dialog, camera or gallery,
 * a crop screen and Base64 encoding through onActivityResult request codes 1, 2 and 3. Every
 * network call runs in an AsyncTask that turns any exception into a null result, which the UI
 * reports as a toast or ignores.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.commom.DepartermentDialog;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.person.utils.InputInfoDialog;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.avatart.RoundImageView;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * isFriendParam, read once in onCreate, splits the screen into two modes. Null means edit mode,
 * with the delete row, the avatar chooser and tappable fields. Non-null means view mode, with an
 * avatar preview and the chat or friend buttons.
 */
public class StaffDetailActivity extends BaseActivity {
    private static final String TAG = "--" + StaffDetailActivity.class.getSimpleName() + "-->";

    private LinearLayout ll_del;

    private LinearLayout main_page;
    private RoundImageView iv_head_pic;
    private RelativeLayout rl_name;
    private TextView tv_name,tv_account;
    private RelativeLayout rl_phone;
    private TextView tv_name2;

    private RelativeLayout rl_department;
    private TextView tv_phone;
    private RelativeLayout rl_post;
    private RelativeLayout rl_email;
    private TextView tv_department;

    private RelativeLayout rl_duty;
    private TextView tv_post;
    private TextView tv_duty;
    private TextView tv_email;
    private Button btn_sendMsg;
    private Button btn_addFriend;
    /**
     * Space id from the intent; it is sent as CircleID, spaceId or circleId depending on the
     * service method.
     */
    private String companyId;
    /**
     * Member id from the intent; it is used only to load and to delete the member, while edits and
     * friend requests use paramUserId.
     */
    private String memberId;
    /**
     * The param* fields hold the pending edit that EditSpaceMemberInfoTask sends. Each handler
     * sets only its own field, so the others keep their previous value: null before the first
     * confirmed save, empty strings after it.
     */
    private String paramDepartmentId;
    private String paramPositionId;
    private String paramAuthority;
    private String paramUserNickName;
    private String paramPhone;
    private String paramEmail;
    private String paramuserHeadUrl;
    /**
     * Raw isFriend intent extra; only whether it is null is tested, and any non-null value selects
     * view mode.
     */
    private String isFriendParam;
    /**
     * The server's isFriend value, compared against "true" in GetMenberInfoTask; it is set only in
     * view mode.
     */
    private String isFriend;

    /**
     * Shared by GetDepartmentTask and GetPostTask, each of which replaces it with a new picker;
     * the local dialogs in the delete and photo handlers shadow it.
     */
    private DepartermentDialog dialog;
    /**
     * Current department id, first from the loaded member info and then from the department
     * picker. GetPostTask sends it as departId, and rl_post refuses to open while it is null or
     * "0".
     */
    private String departmentId;
    private ImageView pic1, pic2, pic3, pic4,pic6;
    private PopupWindow defaultPop;
    public ImageLoader mImaLoader;
    public DisplayImageOptions options;
    /**
     * Full avatar URL built in GetMenberInfoTask and reused by initDefaultPop; it stays null until
     * the member info has loaded.
     */
    private String headDetailUrl;
    /**
     * Starts as the userId extra and is overwritten with the server's userId on load; it is used
     * as the chat peer, the friend target and the edit target.
     */
    private String paramUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_detail_activity);
        mImaLoader = ImageLoaderUtil.getImageLoader(getApplicationContext());
        // Stub, empty-URI and failure images are all the default avatar, so a missing or broken
        // userHeadUrl still shows a placeholder. RGB_565 stores 2 bytes per pixel instead of 4, so
        // a 200x200 avatar takes 80,000 bytes rather than 160,000.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_default)
                .showImageForEmptyUri(R.drawable.avatar_default).showImageOnFail(R.drawable.avatar_default).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        // Any of these four extras may be absent; a missing isFriend extra is what selects edit
        // mode below.
        companyId = getIntent().getStringExtra("companyId");
        memberId = getIntent().getStringExtra("memberId");
        paramUserId = getIntent().getStringExtra("userId");
        isFriendParam = getIntent().getStringExtra("isFriend");


        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming runs DelUserFormSpaceTask, which removes memberId from companyId and
                // closes the screen on success; cancel only closes the dialog.
                PermissionSettingDialog dialog = new PermissionSettingDialog(StaffDetailActivity.this,false);
                dialog.setTitle("删除");
                dialog.setMessage("确定要删除本成员吗?");
                dialog.setLeftText("取消");
                dialog.setRightText("确定");
                dialog.setRightTextColor("#eb4f38");
                dialog.show();
                dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    @Override
                    public void OnLeftClick(View leftView) {
                    }
                });
                dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View leftView) {

                        new DelUserFormSpaceTask().execute();
                    }
                });

            }
        });

        // This sets only the initial state; GetMenberInfoTask makes ll_del visible again in edit
        // mode once the member loads.
        if (isFriendParam != null) {
            ll_del.setVisibility(View.GONE);
        } else {
            ll_del.setVisibility(View.VISIBLE);
        }

        // initView reads isFriendParam to decide which listeners to attach, so the extras must be
        // read before it runs.
        initView();
        new GetMenberInfoTask().execute();
    }
    /**
     * Collects whichever of camera, read-storage and write-storage are not yet granted and asks
     * for them in one request with code 1; if all are already granted, it opens the photo chooser
     * directly. For example, with only CAMERA missing the request carries a one-element array.
     */
    private void requestPermissions() {

        List<String> permissionList = new ArrayList<String>();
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

            // The reply arrives in onRequestPermissionsResult under request code 1.
            ActivityCompat.requestPermissions(StaffDetailActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {//未授予的权限为空，表示都授予了
            initTakePhotoDialod();
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A single denied permission shows a toast and returns before the super call; only when
        // all are granted does the chooser open. An empty grantResults, as happens when the
        // request is interrupted, does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        SingleToast.makeText(StaffDetailActivity.this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                initTakePhotoDialod();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示拍照对话框
     */
    private void initTakePhotoDialod() {
        // Menu 1 hands off to TakePhotoTool for the camera, menu 2 opens the gallery with request
        // code 1 for onActivityResult, and menu 3 only closes the dialog.
        TakePhotoDialog dialog = new TakePhotoDialog(StaffDetailActivity.this);
        dialog.setMenu1View("拍照");
        dialog.setMenu2View("从相册中选择");
        dialog.setMenu3View("取消");
        dialog.show();

        dialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                TakePhotoTool.takePhoto(StaffDetailActivity.this);
            }
        });
        dialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // This request code 1 shares its number with the permission request, but the two
                // replies arrive through different callbacks.
                startActivityForResult(intent, 1);
            }
        });
        dialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {
            }
        });
    }
    /**
     * Finds the views and attaches the edit handlers only in edit mode; in view mode the rows stay
     * inert. Several handlers use TextViews such as tv_phone and tv_email that are looked up
     * further down. This works because those fields are read when a row is tapped, not when its
     * listener is created.
     */
    private void initView() {
        main_page = (LinearLayout) findViewById(R.id.main_page);
        // Tapping the page background closes the screen.
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_head_pic = (RoundImageView) findViewById(R.id.iv_head_pic);
        pic1 = (ImageView) findViewById(R.id.pic1);
        pic2 = (ImageView) findViewById(R.id.pic2);
        pic3 = (ImageView) findViewById(R.id.pic3);
        pic4 = (ImageView) findViewById(R.id.pic4);
        pic6 = (ImageView) findViewById(R.id.pic6);

        // In edit mode, tapping the avatar starts the permission check that leads to the photo
        // chooser. In view mode, the pic icons are cleared and tapping the avatar shows the
        // full-screen preview.
        if (isFriendParam == null) {
            iv_head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions();
                }
            });
        } else {
            pic1.setImageDrawable(null);
            pic2.setImageDrawable(null);
            pic3.setImageDrawable(null);
            pic4.setImageDrawable(null);
            pic6.setImageDrawable(null);
            iv_head_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDefaultPop();
                }
            });
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        // The name dialog is prefilled with the current name. Confirming updates both name
        // TextViews, stores the text in paramUserNickName and starts a save. No validation is
        // done, so an empty name is sent as is.
        if (isFriendParam == null) {
            rl_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InputInfoDialog isCall = new InputInfoDialog(StaffDetailActivity.this, false);
                    isCall.setTitle("姓名");
                    isCall.setMessage("请输入您的姓名");
                    isCall.setMessageContent(tv_name.getText().toString());
                    isCall.setLeftText("取消");
                    isCall.setRightText("确定");
                    isCall.setRightTextColor("#eb4f38");
                    isCall.show();
                    isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                        @Override
                        public void OnLeftClick(View leftView) {
                        }
                    });
                    isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                        @Override
                        public void OnRightClick(View leftView) {
                            tv_name.setText(isCall.getMessage());
                            tv_name2.setText(isCall.getMessage());
                            paramUserNickName = isCall.getMessage();
                            new EditSpaceMemberInfoTask().execute();
                        }
                    });
                }
            });
        }

        tv_name2 = (TextView) findViewById(R.id.tv_name2);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        if (isFriendParam == null) {
            rl_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InputInfoDialog isCall = new InputInfoDialog(StaffDetailActivity.this, false);
                    isCall.setTitle("电话号码");
                    isCall.setMessage("请输入您的电话号码");
                    // The current phone is prefilled unless the row still shows the "未填写"
                    // placeholder, so the box does not start with that text.
                    if (!tv_phone.getText().equals("未填写")) {
                        isCall.setMessageContent(tv_phone.getText().toString());
                    }
                    isCall.setLeftText("取消");
                    isCall.setRightText("确定");
                    isCall.setRightTextColor("#eb4f38");
                    isCall.show();
                    isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                        @Override
                        public void OnLeftClick(View leftView) {
                        }
                    });
                    isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                        @Override
                        public void OnRightClick(View leftView) {
                            // An invalid number stops here with a toast, leaving tv_phone and
                            // paramPhone unchanged and sending nothing.
                            if (!PhoneNumberOrEmail.isPhoneNumber(isCall.getMessage())) {
                                SingleToast.makeText(StaffDetailActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tv_phone.setText(isCall.getMessage());
                            paramPhone = isCall.getMessage();
                            new EditSpaceMemberInfoTask().execute();

                        }
                    });
                }
            });
        }

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_department = (RelativeLayout) findViewById(R.id.rl_department);
        if (isFriendParam == null) {
            rl_department.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap fetches the department list again; the save happens in the item
                    // handler of the picker that GetDepartmentTask opens.
                    new GetDepartmentTask().execute();
                }
            });
        }

        tv_department = (TextView) findViewById(R.id.tv_department);
        rl_post = (RelativeLayout) findViewById(R.id.rl_post);
        if (isFriendParam == null) {
            rl_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts are fetched per department, so the post picker needs a known
                    // departmentId; the value "0" is refused the same way as null.
                    if (departmentId != null && !departmentId.equals("0")) {
                        new GetPostTask().execute();
                    } else {
                        SingleToast.makeText(StaffDetailActivity.this.getApplicationContext(), "请先设置部门，再设置岗位", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        tv_post = (TextView) findViewById(R.id.tv_post);
        rl_duty = (RelativeLayout) findViewById(R.id.rl_duty);
        if (isFriendParam == null) {
            rl_duty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        tv_duty = (TextView) findViewById(R.id.tv_duty);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        if (isFriendParam == null) {
            rl_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InputInfoDialog isCall = new InputInfoDialog(StaffDetailActivity.this, false);
                    isCall.setTitle("E-mail");
                    isCall.setMessage("请输入您的E-mail");
                    if (!tv_email.getText().equals("未填写")) {
                        isCall.setMessageContent(tv_email.getText().toString());
                    }
                    isCall.setLeftText("取消");
                    isCall.setRightText("确定");
                    isCall.setRightTextColor("#eb4f38");
                    isCall.show();
                    isCall.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                        @Override
                        public void OnLeftClick(View leftView) {
                        }
                    });
                    isCall.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                        @Override
                        public void OnRightClick(View leftView) {
                            // As with the phone row, an address that fails isEmail leaves tv_email
                            // and paramEmail unchanged and sends nothing.
                            if (!PhoneNumberOrEmail.isEmail(isCall.getMessage())) {
                                SingleToast.makeText(StaffDetailActivity.this, "请输入正确的E-mail", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tv_email.setText(isCall.getMessage());
                            paramEmail = isCall.getMessage();
                            new EditSpaceMemberInfoTask().execute();

                        }
                    });
                }
            });
        }

        tv_email = (TextView) findViewById(R.id.tv_email);

        btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);

        btn_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-to-one chat with paramUserId, which holds the server's userId if the
                // load succeeded. CLEAR_TOP together with SINGLE_TOP brings an existing chat
                // activity in the task to the top and delivers the intent through onNewIntent
                // instead of recreating it. SeChattingFragment.ImUserId is set before this screen
                // finishes.
                Intent it = new Intent(StaffDetailActivity.this, SeWxChattingActvity.class);
                it.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                // 指定与谁聊天
                it.putExtra("extraUserId", paramUserId);
                it.putExtra("extraAppKey", DaFuApp.APPKEY);
                // 单聊
                it.putExtra("conversationType", YWConversationType.P2P.getValue());
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                StaffDetailActivity.this.startActivity(it);
                SeChattingFragment.ImUserId = paramUserId;//用户处于聊天中

                finish();
            }
        });
        btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
        btn_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a friend request for paramUserId; AddFriendTask closes this screen when
                // the request succeeds.
                new AddFriendTask().execute();

            }
        });

    }


    /**
     * Loads the company's departments as DmPm items and shows them in the shared picker. Choosing
     * one updates tv_department, departmentId and paramDepartmentId, then saves. Any network or
     * parse exception yields null, which, like an empty list, shows nothing.
     */
    private class GetDepartmentTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> paramCateMap = new HashMap<String, String>();
            paramCateMap.put("userName", DaFuApp.account);
            paramCateMap.put("identidiers", DaFuApp.identifier);
            paramCateMap.put("CircleID", companyId);
            try {
                String data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramCateMap, "GetDepartments");
                List<Object> departs = ParseJsonCommon.parseJson(data, DmPm.class);
                return departs;
            } catch (final Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(final List<Object> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                dialog = new DepartermentDialog(StaffDetailActivity.this);
                dialog.initAdapter(result, StaffDetailActivity.this);
                // An exception from show() is only logged; the item listener is attached either
                // way.
                try {
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {
                    @Override
                    public void OnItemClickListener(View v, ImageView ivhead, int i, String name, String jobname) {
                        // The index i from the picker is used directly on result, so the picker's
                        // rows must be in the same order as the list passed to initAdapter.
                        tv_department.setText(((DmPm) result.get(i)).getName());
                        departmentId = ((DmPm) result.get(i)).getId();
                        // departmentId is updated too, so a post pick that follows queries the new
                        // department's positions even before the save returns.
                        paramDepartmentId = departmentId;
                        new EditSpaceMemberInfoTask().execute();

                    }
                });
            }
        }
    }

    /**
     * Loads the positions of departmentId and lets the user pick one into paramPositionId. The
     * toast appears only for a null result, meaning a request or parse failure; an empty list
     * shows nothing.
     */
    private class GetPostTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> paramCateMap = new HashMap<String, String>();
            paramCateMap.put("userName", DaFuApp.account);
            paramCateMap.put("idfilters", DaFuApp.identifier);
            paramCateMap.put("CircleID", companyId);
            paramCateMap.put("departId", departmentId);
            try {
                String data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramCateMap, "GetCirclePositions");
                List<Object> departs = ParseJsonCommon.parseJson(data, DmPm.class);
                return departs;
            } catch (final Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<Object> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                dialog = new DepartermentDialog(StaffDetailActivity.this);
                dialog.initAdapter(result, StaffDetailActivity.this);
                dialog.show();
                dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {
                    @Override
                    public void OnItemClickListener(View v, ImageView ivhead, int i, String name, String jobname) {

                        tv_post.setText(((DmPm) result.get(i)).getName());
                        paramPositionId = ((DmPm) result.get(i)).getId();
                        // Only paramPositionId is set here; tv_post shows the choice at once,
                        // before the server confirms it.
                        new EditSpaceMemberInfoTask().execute();

                    }
                });
            } else if (result == null) {
                SingleToast.makeText(StaffDetailActivity.this.getApplicationContext(), "未设置任何职位", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the member shown on this screen while BaseActivity's progress indicator is visible.
     * doInBackground returns the inner "data" value as the string of a single JSON object, or null
     * on any exception.
     */
    private class GetMenberInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {

            Map<String, String> paramCateMap = new HashMap<String, String>();
            paramCateMap.put("userName", DaFuApp.account);
            paramCateMap.put("idfilters", DaFuApp.identifier);
            paramCateMap.put("spaceId", companyId);
            paramCateMap.put("memberId", memberId);
            try {
                String data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramCateMap, "GetSpaceMemberInfo");
                JSONObject jsondata = new JSONObject(data);
                // optString gives "" when "data" is missing, and onPostExecute treats that the
                // same as a failure.
                String data1 = jsondata.optString("data");
                // The service wraps the member in a JSON array. Stripping the first "[" and the final
                // "]" turns a one-element array such as [{"userId":"u1"}] into the bare object
                // {"userId":"u1"} that onPostExecute parses.
                data1 = data1.replaceFirst("\\[", "");
                // The $ anchor removes a closing bracket only at the very end, with trailing
                // whitespace allowed, so brackets inside the object survive; the first-bracket
                // removal above has no such anchor.
                data1 = data1.replaceFirst("\\]\\s*$", "");

                return data1;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsondata = new JSONObject(result);
                    // The server's userId replaces the one from the intent, and every later chat,
                    // friend and edit call uses it.
                    paramUserId = jsondata.optString("userId");

                    String headUrl = jsondata.optString("userHeadUrl");
                    // The relative userHeadUrl is appended to the image host prefix, and the
                    // result is kept in headDetailUrl for the full-size preview.
                    headDetailUrl = "https://images.example" + headUrl;
                    mImaLoader.displayImage("https://images.example" + headUrl, iv_head_pic, options);
                    tv_name.setText(jsondata.optString("userNickName"));
                    tv_account.setText("互联力量账号："+jsondata.optString("userId"));
                    tv_name2.setText(jsondata.optString("userNickName"));
                    // optString never returns null, so only the empty check matters here. An empty
                    // phone shows the placeholder and gets no dial listener.
                    if (jsondata.optString("phone") != null && !jsondata.optString("phone").equals("")) {
                        tv_phone.setText(jsondata.optString("phone"));
                        tv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 用Intent的ACTION_DIAL方式拨打电话，这种方式不需要申请权限
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + tv_phone.getText().toString().trim()));// 传递Uri对象给Intent

                                startActivity(phoneIntent);// 调用Intent
                            }
                        });

                    } else {
                        tv_phone.setText("未填写");
                    }

                    tv_department.setText(jsondata.optString("department"));
                    // A missing departmentId becomes "", which passes the null and "0" check on
                    // rl_post.
                    departmentId = jsondata.optString("departmentId");
                    tv_post.setText(jsondata.optString("post"));

                    if (jsondata.optString("email") != null && !jsondata.optString("email").equals("")) {
                        tv_email.setText(jsondata.optString("email"));
                    } else {
                        tv_email.setText("未填写");
                    }
                    // In view mode, a friend who is not the current account shows only the send
                    // button, the current account shows neither button, and a non-friend shows
                    // only the add button. For example, isFriend "false" with a userId equal to
                    // DaFuApp.account hides both. Edit mode shows the delete row and neither
                    // button.
                    if (isFriendParam != null) {
                        isFriend = jsondata.optString("isFriend");
                        if (isFriend.equals("true")) {
                            btn_sendMsg.setVisibility(View.VISIBLE);
                            btn_addFriend.setVisibility(View.GONE);
                            if (paramUserId.equals(DaFuApp.account)) {
                                btn_sendMsg.setVisibility(View.GONE);
                                btn_addFriend.setVisibility(View.GONE);
                            }

                        } else {
                            if (paramUserId.equals(DaFuApp.account)) {
                                btn_sendMsg.setVisibility(View.GONE);
                                btn_addFriend.setVisibility(View.GONE);

                            } else {
                                btn_sendMsg.setVisibility(View.GONE);
                                btn_addFriend.setVisibility(View.VISIBLE);

                            }

                        }
                    } else {
                        ll_del.setVisibility(View.VISIBLE);
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure, the account line falls back to the userId extra; if that extra is
                // also null, string concatenation prints "null".
                tv_account.setText("互联力量账号："+paramUserId);
            }

        }
    }

    /**
     * Saves the pending edit by sending every param* field together, whichever one changed. Only
     * the exact reply "ok" counts as saved. On success the param* fields are reset to "" so the
     * next save carries only the next edit, while a failure keeps them for the next attempt.
     */
    private class EditSpaceMemberInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            Map<String, String> paramCateMap = new HashMap<String, String>();
            paramCateMap.put("userName", DaFuApp.account);
            paramCateMap.put("idfilters", DaFuApp.identifier);
            paramCateMap.put("spaceId", companyId);
            // paramUserId picks whose record changes, so an edit made before the load finishes
            // targets the intent's userId.
            paramCateMap.put("userId", paramUserId);
            paramCateMap.put("department", paramDepartmentId);
            paramCateMap.put("position", paramPositionId);
            paramCateMap.put("authority", paramAuthority);
            paramCateMap.put("userNickName", paramUserNickName);
            paramCateMap.put("phone", paramPhone);
            paramCateMap.put("email", paramEmail);
            paramCateMap.put("userHeadUrl", paramuserHeadUrl);

            try {
                String data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramCateMap, "EditSpaceMemberInfoNew2018");
                return new JsonParseControl(data).getData();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reset happens only after a confirmed save; the views already show the new values
            // even when the save fails.
            if (result != null && result.equals("ok")) {
                SingleToast.makeText(StaffDetailActivity.this.getApplicationContext(), "数据已保存", Toast.LENGTH_SHORT).show();
                paramDepartmentId = "";
                paramPositionId = "";
                paramAuthority = "";
                paramUserNickName = "";
                paramPhone = "";
                paramEmail = "";
                paramuserHeadUrl = "";

            } else {
                SingleToast.makeText(StaffDetailActivity.this.getApplicationContext(), "数据提交失败，请重新提交", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 添加好友
     */
    private class AddFriendTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> paramCateMap = new HashMap<String, String>();
            paramCateMap.put("userName", DaFuApp.account);
            paramCateMap.put("idfilters", DaFuApp.identifier);
            paramCateMap.put("userId", paramUserId);
            // IsAndroid is always sent as "true" alongside the target userId.
            paramCateMap.put("IsAndroid", "true");
            try {
                String data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramCateMap, "AddFriend2018");
                return new JsonParseControl(data).getData();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // TextUtils.equals accepts null, so a request that threw lands in the failure toast
            // instead of crashing.
            if (TextUtils.equals(data, "ok")) {
                SingleToast.makeText(StaffDetailActivity.this, "已申请，请等待对方验证！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                SingleToast.makeText(StaffDetailActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes memberId from the company and closes the screen when the service's data field is
     * "ok". Null, empty or any other text shows the failure toast and leaves the screen open.
     */
    private class DelUserFormSpaceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userName", DaFuApp.account);
            paramsMap.put("idfilters", DaFuApp.identifier);
            paramsMap.put("circleId", companyId);
            paramsMap.put("memberId", memberId);

            String data = null;
            try {
                data = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", paramsMap, "DelUserFromCircle");
                // A null reply makes the JSONObject constructor throw, and the catch turns that
                // into a null result.
                JSONObject jsonObject = new JSONObject(data);
                String data1 = jsonObject.optString("data");
                return data1;

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (TextUtils.isEmpty(s)) {
                SingleToast.makeText(StaffDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("ok", s)) {
                SingleToast.makeText(StaffDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                SingleToast.makeText(StaffDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 显示头像对话框
     */
    private void initDefaultPop() {

        // Builds a new full-screen popup on each tap, showing headDetailUrl at full size; tapping
        // anywhere on its content dismisses it.
        View customView = LayoutInflater.from(StaffDetailActivity.this).inflate(R.layout.user_photo_detail, null);

        customView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultPop.dismiss();

            }
        });
        ImageView iv_head_detail = (ImageView) customView.findViewById(R.id.iv_head_detail);

        mImaLoader.displayImage(headDetailUrl, iv_head_detail, options);

        defaultPop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable because older platform
        // versions deliver outside touches to a PopupWindow only when it has a background.
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast); // 设置动画
        // main_page supplies the window to attach to; the popup is centred with a 20-pixel
        // downward offset.
        defaultPop.showAtLocation(main_page, Gravity.CENTER, 0, 20);
    }
    /**
     * 相册|相机：获取图片 结果
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is a gallery pick, 2 is a camera capture read from a fixed temp file, and
        // 3 is the cropped image. Codes 1 and 2 each forward a path to CropImageActivity, whose
        // result comes back as code 3. Results other than RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 拿到图片的路径
                if (intent != null) {
                    Uri uri = intent.getData();
                    // A URI with an authority is treated as a content URI, and its file path comes
                    // from the DATA column; a URI without one is treated as a file URI, and its
                    // path is used directly.
                    if(!TextUtils.isEmpty(uri.getAuthority())){
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[] { MediaStore.Images.Media.DATA },
                                null,
                                null,
                                null);

                        //返回 没找到选择图片
                        if (null == cursor) {
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //光标移动至开头 获取图片路径
                        if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            cursor.close();
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        Intent intent1 = new Intent(StaffDetailActivity.this, CropImageActivity.class);
                        intent1.putExtra("path", path);
                        // The crop size is half the screen width in both extras; for example, a
                        // screen width of 1080 gives 540 by 540.
                        intent1.putExtra("width", DaFuApp.screenWidth/2);
                        intent1.putExtra("hight", DaFuApp.screenWidth/2);
                        startActivityForResult(intent1, 3);

                    }else {
                        Log.i("tag","path="+uri.getPath());
                        Intent intent1 = new Intent(StaffDetailActivity.this, CropImageActivity.class);
                        intent1.putExtra("path", uri.getPath());
                        intent1.putExtra("width", DaFuApp.screenWidth/2);
                        intent1.putExtra("hight", DaFuApp.screenWidth/2);
                        startActivityForResult(intent1, 3);
                    }
                }
            } else if (requestCode == 2) {
                // The capture is read not from the result intent but from the file named by
                // EvaluateActivity's shared constants, so whatever took the photo must have
                // written it there.
                File tempFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);

                Intent intent1 = new Intent(StaffDetailActivity.this, CropImageActivity.class);
                intent1.putExtra("path", tempFile.getAbsolutePath());
                intent1.putExtra("width", DaFuApp.screenWidth/2);
                intent1.putExtra("hight", DaFuApp.screenWidth/2);
                startActivityForResult(intent1, 3);
            } else if (requestCode == 3) {
                if (intent != null) {

                    String path = intent.getStringExtra("path");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 1 decodes the cropped file at full size.
                    options.inSampleSize = 1;
                    // 将图片按照指定的大小及缩小倍数转换为Bitmap

                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                    iv_head_pic.setImageBitmap(bitmap);
                    // The path is stored as the avatar's tag and read straight back, so the null
                    // check below passes whenever the crop result carried a "path" extra.
                    iv_head_pic.setTag(path);

                    String userHeadUrl = (String) iv_head_pic.getTag();


                    if (userHeadUrl != null) {
                        // The image is sent as Base64 in paramuserHeadUrl. If reading fails,
                        // fileToString returns "" and the save still runs.
                        paramuserHeadUrl = fileToString(path);
                        new EditSpaceMemberInfoTask().execute();


                    }
                }
            }
        }
    }

    /**
     * 将图片转换成base64编码
     *
     * @param filepath
     *            文件路径
     * @return base64编码
     */

    private String fileToString(String filepath) {
        // Reads the whole file into memory in 1024-byte chunks and Base64-encodes it. read returns
        // -1 at end of file, which ends the loop; with a non-empty buffer it never returns 0. Any
        // failure returns "".
        String res = "";
        try (FileInputStream fis = new FileInputStream(filepath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            res = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DEFAULT flags break the output every 76 characters and add a final newline, so the
        // newlines are stripped. For example, 3 bytes encode to 4 characters, and a 57-byte file
        // to one 76-character line.
        return res.replaceAll("\n", "");
    }
}
