/*
 * Runs a form that creates a new enterprise card or edits an existing one, and uploads it to a
 * member web service. onCreate fills the form from an "enterprise" extra when editing, and starts
 * GetMyEnterpriseTypeList to load the type choices. The same task runs again whenever the matching
 * broadcast arrives. Picking a photo goes from the popup to the gallery or camera, then to
 * CropImageActivity, and the cropped file path is kept on img_icon's tag. On save, onClick
 * snapshots the fields with dataSave and validates them. It then runs AddMyEnterpriseCards or
 * UpdateMyEnterpriseCards, depending on whether an "ID" extra was passed, and finishes on an "ok"
 * reply.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Enterprise;
import com.mivolix.dafumobilefile.cloud.entity.EnterpriseType;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick serves as listener for the form views and for the three TextViews inside the photo
 * popup, so the switch dispatches on ids from both layouts.
 */
@SuppressLint({"ShowToast", "InflateParams", "ClickableViewAccessibility"})
@Deprecated
public class FindEnterpriseCardAddActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout img_back;
    private Button bt_save;
    private RelativeLayout rl_img;
    private TextView tv_title, tv_type;
    // Content view of the photo popup, inflated in initPOP; showPOP also passes it as the parent
    // when showing the popup.
    private View view;

    // typeid normally holds the chosen type's id, but in edit mode it first holds the type name
    // from the passed card until GetMyEnterpriseTypeList swaps it for the matching id;
    // enterpriseID being null or not decides add versus update.
    private String typeid, message, enterpriseID, imgURL;

    // Built once in initPOP and reused; showPOP toggles it and its dismiss listener restores the
    // window alpha.
    private PopupWindow pop;

    private EditText et_name, et_phoneNumber, et_email, et_introduce, et_web,
            et_contacts;

    // Types from the last non-empty list fetch; setDialog builds its choices in this list's order,
    // so choice index i maps back to tpyeList.get(i) for the id.
    private List<EnterpriseType> tpyeList;

    private TextView tv_takePhoto, tv_takeAlbum, tv_cancel;

    private ImageView img_icon;

    // Rebuilt from the form by dataSave on every save tap; the upload tasks read the text fields
    // from here but take the image from img_icon's tag.
    private Enterprise enterprise;

    // Card passed in for editing; used only to prefill the form and seed typeid.
    private Enterprise getEnterprise;
    private Boolean isphone = false, ismail = false;

    // Created with the activity, registered in onCreate and unregistered in onDestroy.
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_find_enterprise_card_new);
        // Must run before showData, which writes into the views that intiView looks up.
        intiView();
        registerBoradcastReceiver();
        // 获取意图对象，目的是获取意图中的传递参数
        Intent intent = getIntent();
        message = intent.getStringExtra("msg");
        // Prefill happens only when both the "msg" and "enterprise" extras are present; a card
        // without "msg" opens an empty form.
        if (message != null && intent.getSerializableExtra("enterprise") != null) {
            getEnterprise = new Enterprise();
            getEnterprise = (Enterprise) intent.getSerializableExtra("enterprise");
            if (getEnterprise.geteType() != null) {
                // Seeds typeid with the type name; GetMyEnterpriseTypeList later converts it to an
                // id if a type with that name is in the list.
                typeid = getEnterprise.geteType();
            }
            showData();
        }
        // A non-null "ID" extra sends saves through UpdateMyEnterpriseCards with it as eId;
        // without it, saves go through AddMyEnterpriseCards.
        enterpriseID = intent.getStringExtra("ID");

        // This class sets the result here and does not change it, so the caller gets RESULT_OK
        // with the launching intent however the screen closes, back button included.
        setResult(RESULT_OK, intent);
        // Fetched on every create, so the type dialog has choices and an edit-mode type name can
        // be mapped to its id.
        new GetMyEnterpriseTypeList().execute();

    }

    private void showData() {

        if (getEnterprise != null) {
            // The stored head value is appended to a fixed host prefix to form the image URL, with
            // the default avatar as placeholder and error image.
            ImageLoader.getInstance(this).loadImg(
                    "https://img.example" + getEnterprise.geteHeadUrl(), img_icon,
                    R.drawable.avatar_default, R.drawable.avatar_default);
        }
        // Each text field is filled only when the card's value is non-empty, so empty values leave
        // the layout's own content in place.
        if (!getEnterprise.geteName().equals("")) {
            et_name.setText(getEnterprise.geteName());
        }
        if (!getEnterprise.geteContact().equals("")) {
            et_contacts.setText(getEnterprise.geteContact());
        }
        if (!getEnterprise.geteIntroduse().equals("")) {
            et_introduce.setText(getEnterprise.geteIntroduse());
        }
        if (!getEnterprise.geteMail().equals("")) {
            et_email.setText(getEnterprise.geteMail());
        }
        if (!getEnterprise.getePhone().equals("")) {
            et_phoneNumber.setText(getEnterprise.getePhone());
        }
        if (getEnterprise.geteType() != null) {
            // Shows the type name, which is what the later "归属类型" placeholder check compares
            // against.
            tv_type.setText(getEnterprise.geteType());
        }
        if (!getEnterprise.geteWebsite().equals("")) {
            et_web.setText(getEnterprise.geteWebsite());
        }

    }

    private void setDialog() {
        // With no loaded types, the toast is shown instead of an empty dialog.
        if (tpyeList != null && tpyeList.size() > 0) {
            String[] types = new String[tpyeList.size()];
            for (int i = 0; i < tpyeList.size(); i++) {
                types[i] = tpyeList.get(i).geteTypes();
            }
            new AlertDialog.Builder(this).setTitle("请选择")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            tv_type.setText(types[which].toString());
                            // The same index reads both lists, so the label and typeid always name
                            // the same type.
                            typeid = tpyeList.get(which).geteTypeId();
                        }
                    }).show();
        } else {
            SingleToast.makeText(getApplicationContext(), "没有可选的企业类型，请添加", Toast.LENGTH_SHORT).show();
        }
    }

    public void intiView() {
        // The popup is built first so its option views exist and get this listener before any tap.
        initPOP();
        tv_type = (TextView) findViewById(R.id.tv_enterprise_type);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("编辑名片");
        bt_save = (Button) findViewById(R.id.button);
        bt_save.setText("保存");
        bt_save.setTextColor(Color.BLACK);
        bt_save.setVisibility(View.VISIBLE);
        et_web = (EditText) findViewById(R.id.edt_enterprise_url);
        et_contacts = (EditText) findViewById(R.id.edt_enterprise_person);
        et_email = (EditText) findViewById(R.id.edt_enterprise_email);
        et_name = (EditText) findViewById(R.id.edt_enterprise_name);
        et_phoneNumber = (EditText) findViewById(R.id.edt_enterprise_number);
        et_introduce = (EditText) findViewById(R.id.edt_enterprise_introduce);
        img_icon = (ImageView) findViewById(R.id.img_enterprise_edit);
        rl_img = (RelativeLayout) findViewById(R.id.rl_enterprise_card_add);
        img_back.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        img_icon.setOnClickListener(this);
        rl_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_enterprise_type:
                setDialog();
                break;
            case R.id.img_enterprise_edit:
                showPOP();
                break;
            case R.id.rl_enterprise_card_add:
                showPOP();
                break;
            // The cancel, camera and album ids belong to the popup layout, not the activity's own
            // layout.
            case R.id.cancel:
                pop.dismiss();
                break;
            case R.id.first_redio:
                takePhoto();
                break;
            case R.id.second_redio:
                choosePhoto();
                break;
            case R.id.button:
                // Takes a fresh snapshot of the form, so every check below sees what is on screen
                // at the moment of the tap.
                dataSave();
                if (enterprise != null) {
                    // No "ID" extra means a new card; the else branch updates the existing one
                    // with the same checks.
                    if (enterpriseID == null) {
                        if (enterprise.geteName().equals("")) {
                            SingleToast.makeText(getApplicationContext(), "请输入企业名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (enterprise.getePhone().equals("")) {
                            SingleToast.makeText(getApplicationContext(), "请输入联系电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Every tap checks the phone, then a non-empty email, then the type, and
                        // the request goes out once all of them pass.
                        if (enterprise.getePhone().length() > 0) {
                            String phone = enterprise.getePhone();
                            Pattern p = null;
                            Matcher m = null;
                            boolean b = false;
                            // matches() requires the whole string to match: 11 digits, starting
                            // with 1, then 3, 5 or 8. So 13812345678 passes, while 17012345678
                            // fails at the second digit and 1381234567 fails for having only 10
                            // digits.
                            p = Pattern.compile("^[1][358][0-9]{9}");
                            m = p.matcher(phone);
                            b = m.matches();
                            if (b == true) {
                                isphone = true;
                            } else {
                                SingleToast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Email is optional: an empty field skips this check, and only a non-empty
                        // value has to match.
                        if (enterprise.geteMail().length() > 0) {
                            String Email = enterprise.geteMail();

                            Pattern p = null;
                            Matcher m = null;
                            boolean b = false;
                            // Accepts a local part of letters, digits, underscore, hyphen or dot,
                            // then @, then either one or more dot-ended labels or a bracketed
                            // three-number prefix, and ends in 2 to 4 letters or 1 to 3 digits,
                            // with an optional closing bracket.
                            p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");// 验证邮箱
                            m = p.matcher(Email);
                            b = m.matches();
                            if (b == true) {
                                ismail = true;
                            } else {
                                SingleToast.makeText(this, "请输入证正确的邮箱地址！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Both a type id and a changed label are required; the label still showing
                        // "归属类型" means no type was picked in the dialog.
                        if (typeid == null) {
                            SingleToast.makeText(getApplicationContext(), "请选择企业归属类型", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (tv_type.getText().equals("归属类型")) {
                            SingleToast.makeText(getApplicationContext(), "请选择企业类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (enterprise.geteName() != null
                                && enterprise.getePhone() != null) {
                            // Runs only after every check above has passed; any failed check
                            // returns early with a toast.
                            new AddMyEnterpriseCards().execute();

                        }
                    } else {
                        // Repeats the snapshot and the same checks as the add branch; only the
                        // task started at the end differs.
                        dataSave();
                        if (enterprise.geteName().equals("")) {
                            SingleToast.makeText(getApplicationContext(), "请输入企业名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (enterprise.getePhone().equals("")) {
                            SingleToast.makeText(getApplicationContext(), "请输入联系电话", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (enterprise.getePhone().length() > 0) {
                            String phone = enterprise.getePhone();
                            Pattern p = null;
                            Matcher m = null;
                            boolean b = false;
                            p = Pattern.compile("^[1][358][0-9]{9}");
                            m = p.matcher(phone);
                            b = m.matches();
                            if (b == true) {
                                isphone = true;
                            } else {
                                SingleToast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (enterprise.geteMail().length() > 0) {
                            String Email = enterprise.geteMail();

                            Pattern p = null;
                            Matcher m = null;
                            boolean b = false;
                            p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");// 验证邮箱
                            m = p.matcher(Email);
                            b = m.matches();
                            if (b == true) {
                                ismail = true;
                            } else {
                                SingleToast.makeText(this, "请输入证正确的邮箱地址！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (typeid == null) {
                            SingleToast.makeText(getApplicationContext(), "请选择企业归属类型", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (tv_type.getText().equals("归属类型")) {
                            SingleToast.makeText(getApplicationContext(), "请选择企业类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (et_name.getText() != null
                                && et_phoneNumber.getText() != null) {
                            // The update task also sends enterpriseID as eId, so the server
                            // changes that card instead of adding one.
                            new UpdateMyEnterpriseCards().execute();

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy call from unregistering
        // the receiver again.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action from StringTool triggers a reload of the type list.
            if (intent.getAction().equals(
                    StringTool.getActionName())) {
                new GetMyEnterpriseTypeList().execute();
            }
        }
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(StringTool.getActionName());
        // Registered with the same action that onReceive checks, so only those broadcasts arrive.
        registerReceiver(myBroadcastReceiver, myIntentFilter);
    }

    private void dataSave() {
        // A new object on each call, so no value from an earlier tap carries over.
        enterprise = new Enterprise();
        enterprise.seteHeadUrl(imgURL);
        // Stores the label text, but both upload tasks send typeid as eType, not this field.
        enterprise.seteType(tv_type.getText().toString());
        enterprise.seteName(et_name.getText().toString());
        enterprise.seteContact(et_contacts.getText().toString());
        enterprise.setePhone(et_phoneNumber.getText().toString());
        enterprise.seteMail(et_email.getText().toString());
        enterprise.seteWebsite(et_web.getText().toString());
        enterprise.seteIntroduse(et_introduce.getText().toString());

    }

    private void takePhoto() {
        // The popup is dismissed first, which also restores the window alpha through its dismiss
        // listener.
        pop.dismiss();

        // onActivityResult treats request code 2 as the camera result and reads the photo from
        // EvaluateActivity's temp file path.
        TakePhotoTool.takePhoto(this);

    }

    private void choosePhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is handled in onActivityResult as a gallery pick.
        startActivityForResult(intent, 1);// 跳转到照片列表
        pop.dismiss();
    }

    private void showPOP() {
        // A second tap on the image area closes the popup instead of showing it again.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 20);// 显示从底部出来，同时背景变灰
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity window to 70% while the popup is up; the dismiss listener sets it
            // back to 1.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
        }
    }

    private void initPOP() {
        view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_take_photo, null);
        tv_takePhoto = (TextView) view.findViewById(R.id.first_redio);
        tv_takePhoto.setBackgroundColor(Color.WHITE);
        tv_takePhoto.setTextColor(Color.BLACK);
        tv_takeAlbum = (TextView) view.findViewById(R.id.second_redio);
        tv_takeAlbum.setBackgroundColor(Color.WHITE);
        tv_takeAlbum.setTextColor(Color.BLACK);
        tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_cancel.setBackgroundColor(Color.WHITE);
        tv_cancel.setTextColor(Color.BLACK);
        tv_takePhoto.setText("拍照");
        tv_takeAlbum.setText("从相册中选择");
        tv_cancel.setText("取消");
        // 创建弹出窗口
        pop = new PopupWindow(view, DaFuApp.screenWidth - 60,
                LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可以点击,否则点击无反应
        pop.setFocusable(true);
        // 设置显示动画效果
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置其他区域响应触屏事件
        pop.setOutsideTouchable(true);
        // Runs on every kind of dismissal, including outside touches and back, so the dimming
        // never stays behind.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        tv_takePhoto.setOnClickListener(this);
        tv_takeAlbum.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            Intent tempIntent;

            if (requestCode == 1) {// 从相册选择照片
                if (data != null) {// 保证获取的图片有效
                    Uri uri = data.getData();
                    // A URI with an authority is resolved through the content resolver to a file
                    // path; without one, its path is used directly as the file path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            SingleToast.makeText(getApplicationContext(),
                                    "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // An empty cursor or a missing DATA column closes the cursor and shows
                        // "图片没找到" instead of reading a path.
                        if (!cursor.moveToFirst() || index < 0) {
                            cursor.close();
                            SingleToast.makeText(getApplicationContext(),
                                    "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String path = cursor.getString(index);// 获取图片路径
                        cursor.close();

                        // 不通过系统裁剪界面
                        tempIntent = new Intent(this, CropImageActivity.class);
                        tempIntent.putExtra("path", path);
                        // Requests a square crop half the screen width on each side, e.g. 540 by
                        // 540 on a 1080-pixel screen; the height key is spelled "hight".
                        tempIntent.putExtra("width", DaFuApp.screenWidth / 2);
                        tempIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(tempIntent, 3);// 进入裁剪页面
                    } else {
                        Log.i("tag", "path=" + uri.getPath());

                        // 不通过系统裁剪界面
                        tempIntent = new Intent(this, CropImageActivity.class);
                        tempIntent.putExtra("path", uri.getPath());
                        tempIntent.putExtra("width", DaFuApp.screenWidth / 2);
                        tempIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                        startActivityForResult(tempIntent, 3);// 进入裁剪页面
                    }
                }

            } else if (requestCode == 2) {// 调用相机拍照时
                // The camera wrote to this fixed file, so its path is sent to the cropper instead
                // of anything from the result intent.
                File temp = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
                        EvaluateActivity.localTempImageFileName);

                // 不通过系统裁剪界面
                tempIntent = new Intent(this, CropImageActivity.class);
                tempIntent.putExtra("path", temp.getAbsolutePath());
                tempIntent.putExtra("width", DaFuApp.screenWidth / 2);
                tempIntent.putExtra("hight", DaFuApp.screenWidth / 2);
                startActivityForResult(tempIntent, 3);// 进入裁剪页面
            } else if (requestCode == 3) {// 获取裁剪后的图片
                if (data != null) {
                    // The cropper returns the cropped file's path in the "path" extra.
                    String path = data.getStringExtra("path");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // BitmapFactory treats any inSampleSize of 1 or less as 1, so the crop is
                    // decoded at full size.
                    options.inSampleSize = 0;
                    Bitmap bm = BitmapFactory.decodeFile(path, options);

                    img_icon.setImageBitmap(bm);
                    // The tag holds the file path that both upload tasks read to encode and send
                    // the image.
                    img_icon.setTag(path);

                }
            }
        }
    }

    /**
     * 添加企业
     */
    private class AddMyEnterpriseCards extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground from img_icon's tag: empty when no image was picked, otherwise the
         * Base64 of the tagged file.
         */
        private String imgBase64Str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在上传...", true);
        }

        @Override
        protected String doInBackground(String... arg0) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);

            // With no picked image, empty strings go out for both the image and its file type.
            if (img_icon.getTag() == null) {
                imgBase64Str = "";
                map.put("fileType", "");
            } else if (img_icon.getTag() != null
                    && !img_icon.getTag().equals("")) {
                imgBase64Str = FileUtil.bitmapToBase64String(img_icon.getTag()
                        .toString());
                // The file type is the path's suffix from the last dot, e.g. ".../crop.jpg" gives
                // ".jpg".
                map.put("fileType",
                        img_icon.getTag().toString()
                                .substring(img_icon.getTag().toString().lastIndexOf(".")));
            }

            map.put("eHeadUrl", imgBase64Str);
            // Sends the type id, not the label text that dataSave stored in the entity.
            map.put("eType", typeid);
            map.put("eName", enterprise.geteName());
            map.put("eContact", enterprise.geteContact());
            map.put("ePhone", enterprise.getePhone());
            map.put("eMail", enterprise.geteMail());
            map.put("eWebsite", enterprise.geteWebsite());
            map.put("eIntroduse", enterprise.geteIntroduse());
            String result;
            try {

                result = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map, "AddMyEnterpriseCards");

                // Any exception during the call or parsing yields null, which onPostExecute
                // reports as "添加失败".
                return JsonParseTools.getString(result);

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

            // Only the exact string "ok" counts as success; anything else, null included, shows
            // the failure toast.
            if (result != null && result.equals("ok")) {
                if (result.equals("ok")) {
                    SingleToast.makeText(getApplicationContext(),
                            "添加成功", Toast.LENGTH_SHORT).show();
                    // The RESULT_OK set in onCreate is what the caller receives.
                    finish();
                }
            } else {
                SingleToast.makeText(getApplicationContext(),
                        "添加失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 修改企业
     */
    private class UpdateMyEnterpriseCards extends AsyncTask<Void, Void, String> {
        private String imgBase64Str;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在上传...", true);
            // Gives typeid the fallback "0" before the background work reads it.
            if (typeid == null) {
                typeid = "0";
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            if (img_icon.getTag() == null) {
                imgBase64Str = "";
                map.put("fileType", "");
            } else if (img_icon.getTag() != null
                    && !img_icon.getTag().equals("")) {
                imgBase64Str = FileUtil.bitmapToBase64String(img_icon.getTag()
                        .toString());
                map.put("fileType",
                        img_icon.getTag().toString()
                                .substring(img_icon.getTag().toString().lastIndexOf(".")));
            }

            // The card id from the "ID" extra tells the service which card to change.
            map.put("eId", enterpriseID);
            map.put("eHeadUrl", imgBase64Str);
            map.put("eType", typeid);
            map.put("eName", enterprise.geteName());
            map.put("eContact", enterprise.geteContact());
            map.put("ePhone", enterprise.getePhone());
            map.put("eMail", enterprise.geteMail());
            map.put("eWebsite", enterprise.geteWebsite());
            map.put("eIntroduse", enterprise.geteIntroduse());

            String result;
            try {

                result = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map, "UpdateMyEnterpriseCards");

                // As in the add task, an exception becomes null and onPostExecute shows "修改失败".
                return JsonParseTools.getString(result);

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

            if (result != null && result.equals("ok")) {
                if (result.equals("ok")) {
                    SingleToast.makeText(getApplicationContext(),
                            "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                SingleToast.makeText(getApplicationContext(),
                        "修改失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 获取企业类型
     */
    private class GetMyEnterpriseTypeList extends
            AsyncTask<Void, Void, List<EnterpriseType>> {
        /**
         * Error codes from the reply, written in doInBackground and read in onPostExecute to tell
         * an expired login apart from other failures.
         */
        private List<String> results;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<EnterpriseType> doInBackground(Void... arg0) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);

            String result;
            try {

                result = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map,
                        "GetMyEnterpriseTypeList2018");
                JsonParseControl jp = new JsonParseControl(result);
                results = jp.getErrorCodeList();
                // A second code of "-100" makes the task return null without parsing the list;
                // onPostExecute reads that code again to handle the expired login.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                // Otherwise the reply is parsed into EnterpriseType objects; a parse exception
                // lands in the catch and also yields null.
                return jp.oldParseArray(EnterpriseType.class);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EnterpriseType> result) {
            super.onPostExecute(result);

            try {
                // Expired-login handling logs out of IM if it was initialized and clears the
                // account. It then shows the server message at index 2 and opens LoginActivity.
                // Any exception in this block is swallowed, and the code below still runs.
                if (result == null && results != null && results.size() > 1) {
                    // 登录失效：退出登录并跳转到登录页
                    if (results.get(1).equals("-100")) {
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            DaFuApp.account = null;
                        }
                        SingleToast.makeText(FindEnterpriseCardAddActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(FindEnterpriseCardAddActivity.this, LoginActivity.class));
                        // Returning here skips the "网络异常" toast that a null result would otherwise
                        // show.
                        return;
                    }
                }
            } catch (Exception e) {

            }
            // A non-empty list replaces the stored types, while an empty but non-null list leaves
            // the old ones and shows nothing.
            if (result != null && result.size() > 0) {
                tpyeList = result;
                for (int i = 0; i < tpyeList.size(); i++) {
                    // Converts an edit-mode type name held in typeid to its id; once typeid
                    // already holds an id, no name normally matches and it stays as it is.
                    if (tpyeList.get(i).geteTypes().equals(typeid)) {
                        typeid = tpyeList.get(i).geteTypeId();

                    }
                }
            } else if (result == null) {
                SingleToast.makeText(getApplicationContext(),
                        "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
