/*
 * Runs a sign-in screen for one space, whose id arrives as the intent's "id" extra. The screen
 * gets one location fix from the Baidu LocationClient, attaches up to three photos and posts
 * everything to a SOAP-style web service. onCreate requests permissions, starts locating (or first
 * asks the user to turn on GPS), loads the user's space list to label the current space, and
 * starts a one-second timer that refreshes the date text through a main-thread Handler. Photos are
 * kept as Base64 strings in the ImageView tags, and a non-null tag marks a filled slot. Submitting
 * is blocked until the location listener sets gpsSuccess and the site text is non-empty. The
 * request tasks share the results field to pass the service's error-code list from the background
 * thread to onPostExecute.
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
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.Settings;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivolix.dafumobilefile.cloud.entity.CloudSpace;
import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that handleMessage serves timeUpdateHandler, which turns timer
 * ticks into date refreshes on the main thread.
 */
public class CloundSpaceSignInAdd extends BaseActivity implements Handler.Callback{

    //发布 ：时间  企业、云空间 地址  和备注   用户名
    private TextView date,site,remark,company,enter_select;
    /**
     * Formats year, month, day and 24-hour time down to seconds with Chinese unit characters. It
     * is used only on the main thread, in initView and in handleMessage.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    /**
     * Each picN tag holds the Base64 text of the picked image file, or null when the slot is
     * empty. SumbitSignInTask reads these tags, and the delete handlers move them between slots.
     */
    private ImageView pic1,pic2,pic3,pic1del,pic2del,pic3del;
    private Button submitButton;
    /**
     * Becomes true only in MyLocationListener.onReceiveLocation. Until then the submit button
     * shows a "still locating" toast.
     */
    private boolean gpsSuccess = false;
    private LinearLayout left_img;
    private MyLocationListener mMyLocationListener;
    private LocationClient mLocationClient;
    /**
     * Boxed coordinates stay null until the first location callback. They are sent to the detail
     * screen and, as text, in the submit request.
     */
    private Double lat, lon;
    /**
     * Error-code list from the last service reply. Index 0 is a success flag, index 1 a code where
     * "-100" forces a return to login, and index 2 a message. doInBackground writes it and
     * onPostExecute reads it.
     */
    private  List<String> results;
    LocationManager alm;
    /**
     * Sent as circleId on submit, and matched against each loaded space id to pick the label shown
     * in enter_select.
     */
    private String circleId;//云空间ID
    /**
     * Set to 1, 2 or 3 when a photo slot is tapped, because the chosen image only arrives later in
     * onActivityResult, which uses this value to know which slot to fill.
     */
    private int picIndex;//用来记录是哪张图片更换了
    private int index;
    /**
     * Filled by GetSpaceInfoByIdTask with the first returned space's name, which is also shown in
     * the company view.
     */
    private String name;
    private EnterSelectAdapter enterSelectAdapter;
    /**
     * Copy of the space list built by GetAllNewSpaceMsgTask on success. It backs
     * enterSelectAdapter.
     */
    private List<SpaceInfo> enterList;
    public static String cityName;
    public  static String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because the location listener, the tasks and the timer all
        // write into the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clound_sign_in_activity);
        circleId = getIntent().getStringExtra("id");
        initView();
        requestPermissions();
        initmap();
        // Shows a progress dialog until the space list arrives. If the list is null, the screen
        // closes.
        new GetAllNewSpaceMsgTask().execute();
        // The handler must exist before the timer starts: the task calls
        // timeUpdateHandler.sendEmptyMessage from the timer thread.
        timeUpdateHandler = new Handler(getMainLooper(),this);
        timer = new Timer();
        // The first tick comes after 500 ms and then every 1000 ms. Each tick posts message 0, and
        // handleMessage rewrites the date text on the main thread.
        timer.schedule(task,500,1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up every view and wires up back, open-location, photo slot, photo delete and submit
     * handling. Slot visibility is not set here.
     */
    private void initView(){
        left_img = (LinearLayout)findViewById(R.id.left_image);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        date = (TextView)findViewById(R.id.tv_date);
        // Shows the time at once, so the text is filled before the timer's first tick 500 ms
        // later.
        date.setText(sdf.format(new Date()));
        site = (TextView)findViewById(R.id.tv_site);
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location detail screen with the current coordinates. Before the first
                // fix, both extras are null.
                startActivity(new Intent(CloundSpaceSignInAdd.this,CloundSpaceSignInDetail.class)
                        .putExtra("lat", lat).putExtra("lon", lon));
            }
        });
        remark = (TextView)findViewById(R.id.tv_remark);
        pic1 = (ImageView)findViewById(R.id.iv_pic1);
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records slot 1 as the target before the photo dialog opens. The dialog's result
                // is matched to a slot only through picIndex.
                picIndex = 1;
                initTakePhotoDialod();
            }
        });
        pic2 = (ImageView)findViewById(R.id.iv_pic2);
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 2;
                initTakePhotoDialod();
            }
        });
        pic3 = (ImageView)findViewById(R.id.iv_pic3);
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 3;
                initTakePhotoDialod();
            }
        });
        pic1del = (ImageView)findViewById(R.id.iv_pic1del);
        pic2del = (ImageView)findViewById(R.id.iv_pic2del);
        pic3del = (ImageView)findViewById(R.id.iv_pic3del);
        pic1del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting slot 1 shifts later photos down so that filled slots stay contiguous
                // from slot 1. For example, with A, B and C filled, B moves into slot 1, C into
                // slot 2, and slot 3 shows the empty placeholder as the next add target.
                pic1.setTag(null);
                pic1.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic1del.setVisibility(View.GONE);
                // Only A was filled, so slot 2 (the empty add target) is hidden and slot 1 itself
                // becomes the add target.
                if(pic2.getTag() != null){
                    pic1.setImageDrawable(pic2.getDrawable());
                    pic1.setTag(pic2.getTag());
                    pic1del.setVisibility(View.VISIBLE);
                    pic2.setTag(null);
                    pic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                    pic2del.setVisibility(View.GONE);
                    // With A and B filled and slot 3 empty, B moves up and slot 3 is hidden,
                    // leaving slot 2 as the add target.
                    if(pic3.getTag() != null){
                        pic2.setImageDrawable(pic3.getDrawable());
                        pic2.setTag(pic3.getTag());
                        pic2del.setVisibility(View.VISIBLE);
                        pic3.setTag(null);
                        pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                        pic3del.setVisibility(View.GONE);
                    }else {
                        pic3.setVisibility(View.GONE);
                        pic3del.setVisibility(View.GONE);
                    }
                }else{
                    pic2.setVisibility(View.GONE);
                    pic2del.setVisibility(View.GONE);
                }
            }
        });
        pic2del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shifting as slot 1's delete, one position later. C moves into slot 2 if
                // present; otherwise slot 3 is hidden and slot 2 becomes the empty add target.
                pic2.setTag(null);
                pic2.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic2del.setVisibility(View.GONE);
                if(pic3.getTag() != null){
                    pic2.setImageDrawable(pic3.getDrawable());
                    pic2.setTag(pic3.getTag());
                    pic2del.setVisibility(View.VISIBLE);
                    pic3.setTag(null);
                    pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                    pic3del.setVisibility(View.GONE);
                }else{
                    pic3.setVisibility(View.GONE);
                    pic3del.setVisibility(View.GONE);
                }
            }
        });
        pic3del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 3 is last, so nothing shifts. It stays visible as the empty add target.
                pic3.setTag(null);
                pic3.setImageDrawable(getResources().getDrawable(R.drawable.photo_icon));
                pic3del.setVisibility(View.GONE);
            }
        });
        company = (TextView)findViewById(R.id.tv_company);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Remarks longer than 500 characters are rejected before any location checks. The
                // length is measured before trimming, while the sent remark is trimmed.
                if(remark.getText().toString().length() > 500){
                    Toast.makeText(CloundSpaceSignInAdd.this,"签到备注最多500个字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!gpsSuccess){
                    SingleToast.makeText(CloundSpaceSignInAdd.this,"正在定位，请稍后再提交···", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The site text is filled only when a fix carries a province. A fix without one
                // still sets gpsSuccess but leaves site empty and ends in the "location failed"
                // toast below.
                if(site != null && !site.getText().toString().equals("")){
                    // Disabling the button keeps a second tap from sending a duplicate sign-in.
                    // SumbitSignInTask re-enables it only when the submit fails.
                    submitButton.setEnabled(false);
                    new SumbitSignInTask().execute();
                    return;
                }
                SingleToast.makeText(CloundSpaceSignInAdd.this,"定位失败，请检查GPS是否打开", Toast.LENGTH_SHORT).show();
            }
        });
        enter_select = (TextView) findViewById(R.id.enter_select);
    }

    /**
     * Builds the three-item dialog: take a photo, pick from the gallery, or cancel. Gallery picks
     * come back to onActivityResult with request code 1.
     */
    private void initTakePhotoDialod(){
        TakePhotoDialog mTakePhotoDialog = new TakePhotoDialog(this);
        mTakePhotoDialog.setMenu1View("拍照");
        mTakePhotoDialog.setMenu2View("从相册中选择");
        mTakePhotoDialog.setMenu3View("取消");
        mTakePhotoDialog.show();
        mTakePhotoDialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View v) {
                TakePhotoTool.takePhoto(CloundSpaceSignInAdd.this);
            }
        });
        mTakePhotoDialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 makes onActivityResult resolve the returned URI to a file path
                // and then fill the slot named by picIndex.
                startActivityForResult(intent, 1);
            }
        });
        mTakePhotoDialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {
            @Override
            public void onMenu3Click(View v) {

            }
        });
    }

    //定位服务
    private void initmap(){
        // When there is no LocationManager or the GPS provider is off, the user is prompted.
        // Cancel closes the screen; the other button opens system Settings with request code 0.
        // Otherwise a single LocationClient is created lazily and started.
        alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有开启则提示用户开启Gps
        if (alm == null || (alm!=null && !alm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            final RecieverAddressDialog errorDialog = new RecieverAddressDialog(this, true);
            errorDialog.setTitle("定位需要打开GPS");
            errorDialog.setMessage("你还没有打开，快去打开吧");
            errorDialog.setLeftText("取消");
            errorDialog.setLeftTextColor("#323030");
            errorDialog.setRightText("去打开");
            errorDialog.show();
            errorDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                @Override
                public void OnLeftClick(View v) {
                    finish();
                }
            });
            errorDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                @Override
                public void OnRightClick(View v) {
                    Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                    // On return, onActivityResult calls initmap again for request code 0, so the
                    // prompt reappears if GPS is still off.
                    startActivityForResult(settingIntent, 0);
                }
            });

        }else {
            //开始定位
            if (mLocationClient == null) {
                // 定位初始化
                mLocationClient = new LocationClient(this);
                mMyLocationListener = new MyLocationListener();
                mLocationClient.registerLocationListener(mMyLocationListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
                // The client asks for a fix every 1000 ms, but MyLocationListener stops the client
                // after the first callback, so in effect one fix is used.
                option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
                option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
                //设置打开gps
                option.setOpenGps(true);
                mLocationClient.setLocOption(option);
            }
            // 开始定位
            mLocationClient.start();
        }
    }

    /**
     * Handles the return from Settings (code 0), a gallery pick (code 1) and the camera branch
     * (code 2). Code 1 and code 2 fill photo slots only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test, because returning from Settings re-checks GPS
        // whatever result code comes back.
        if(requestCode == 0){
            //开始定位
            initmap();
        }
        if(resultCode == RESULT_OK){
            if(requestCode == 1) {
                String picturePath = null;
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // A URI with an authority (a content URI) is looked up in the MediaStore DATA
                    // column to get a file path. A URI without one is read as a direct file path.
                    if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                        Cursor cursor = getContentResolver().query(
                                selectedImage, new String[]{Images.Media.DATA},
                                null, null, null);
                        if (null == cursor) {
                            SingleToast.makeText(CloundSpaceSignInAdd.this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int columnIndex = cursor.getColumnIndex(Images.Media.DATA);
                        // An empty cursor or a missing DATA column means no usable path. The
                        // cursor is closed and a "not found" toast is shown.
                        if (!cursor.moveToFirst() || columnIndex < 0) {
                            cursor.close();
                            SingleToast.makeText(CloundSpaceSignInAdd.this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        picturePath = selectedImage.getPath();
                    }
                    // The compressed bitmap is only the preview. The tag stores Base64 of the full
                    // original file, which is what gets uploaded.
                    Bitmap bitmap = com.mivolix.dafumobilefile.utils.FileUtil.compressBitmap(picturePath, CloundSpaceSignInAdd.this);
                    if (picIndex == 1) {
                        pic1.setTag(fileToString(picturePath));
                        pic1.setImageBitmap(bitmap);
                        // The tag is null when fileToString fails. The next slot and this slot's
                        // delete button then stay hidden, although the preview is already set.
                        if (pic1.getTag() != null) {
                            pic2.setVisibility(View.VISIBLE);
                            pic1del.setVisibility(View.VISIBLE);
                        } else {
                            pic2.setVisibility(View.GONE);
                            pic1del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 2) {
                        pic2.setTag(fileToString(picturePath));
                        pic2.setImageBitmap(bitmap);
                        if (pic2.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic2del.setVisibility(View.VISIBLE);
                        } else {
                            pic3.setVisibility(View.GONE);
                            pic2del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 3) {
                        // Slot 3 has no following slot to reveal, so only its delete button is
                        // shown.
                        pic3.setTag(fileToString(picturePath));
                        pic3.setImageBitmap(bitmap);
                        if (pic3.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic3del.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else if(requestCode == 2){
                // This branch ignores the intent data. It reads the image from a fixed file named
                // by EvaluateActivity's directory and file-name constants.
                String picturePath = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName).getAbsolutePath();
                Bitmap bitmap = com.mivolix.dafumobilefile.utils.FileUtil.compressBitmap(picturePath, CloundSpaceSignInAdd.this);
                if (picIndex == 1) {
                    pic1.setTag(fileToString(picturePath));
                    pic1.setImageBitmap(bitmap);
                    if (pic1.getTag() != null) {
                        pic2.setVisibility(View.VISIBLE);
                        pic1del.setVisibility(View.VISIBLE);
                    } else {
                        pic2.setVisibility(View.GONE);
                        pic1del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 2) {
                    pic2.setTag(fileToString(picturePath));
                    pic2.setImageBitmap(bitmap);
                    if (pic2.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic2del.setVisibility(View.VISIBLE);
                    } else {
                        pic3.setVisibility(View.GONE);
                        pic2del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 3) {
                    pic3.setTag(fileToString(picturePath));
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
     * Reads the whole file into memory and returns it as one-line Base64. Base64.DEFAULT breaks
     * lines every 76 output characters, hence the newline removal afterwards. For example, a
     * 3000-byte file gives 4000 characters. On any read failure a toast is shown and the result
     * is null.
     */
    private String fileToString(String path){
        String encod = "";
        // try-with-resources closes the file stream on both success and failure. The in-memory
        // stream needs no closing.
        try(FileInputStream fis = new FileInputStream(path)){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count =0;

            while((count = fis.read(buffer))>=0){
                bos.write(buffer,0,count);

            }
            encod= new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        }catch(Exception e){
            e.printStackTrace();
            SingleToast.makeText(CloundSpaceSignInAdd.this, "图片没找到", Toast.LENGTH_SHORT).show();
            return null;
        }
        encod = encod.replaceAll("\n", "");
        return encod;
    }

    /**
     * Requests only the permissions among these four that are not yet granted, all in one request
     * with code 1. onRequestPermissionsResult checks for that code.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.CAMERA);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionList.isEmpty())
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
    }

    /**
     * If any permission is denied, the screen closes with a toast. If all are granted, locating
     * starts. An empty grantResults, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            for (final int result : grantResults)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    SingleToast.makeText(CloundSpaceSignInAdd.this, "拒绝权限将不能自动定位！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            // Runs next to initmap's own start. The null check keeps a second client and listener
            // from being made, and this path starts locating even when initmap was showing the GPS
            // prompt.
            if (mLocationClient == null) {
                // 定位初始化
                mLocationClient = new LocationClient(this);
                mMyLocationListener = new MyLocationListener();
                mLocationClient.registerLocationListener(mMyLocationListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
                option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
                option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
                //设置打开gps
                option.setOpenGps(true);
                mLocationClient.setLocOption(option);
            }
            // 开始定位
            mLocationClient.start();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //定位监听
    public class MyLocationListener implements BDLocationListener {

        /**
         * Only the first callback counts: it stores the coordinates, sets gpsSuccess and stops the
         * client. The mLocationClient check skips callbacks once onDestroy has run. The address
         * text is set only when the result includes a province.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mLocationClient != null) {
                if(!TextUtils.isEmpty(location.getProvince())){
                    if (site != null) {
                        site.setText(location.getAddrStr());
                    }
                }
                lon = location.getLongitude();
                lat = location.getLatitude();
                gpsSuccess = true;
                mLocationClient.stop();
            }
        }
    }

    /**
     * Shows each SpaceInfo's name in a row from R.layout.cloud_spineer. Item ids are the list
     * positions.
     */
    public class EnterSelectAdapter extends BaseAdapter{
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused and only a new one is inflated, so rows keep their
            // layout and only the text changes.
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.cloud_spineer, null);
            }
            TextView text = (TextView) view.findViewById(R.id.text1);
            text.setText(list.get(i).getSpaceName());
            return view;
        }
    }

    /**
     * Takes the space id as params[0] and returns its info list, a one-item list carrying
     * errorInfo, or null. Null means an exception or a "-100" code.
     */
    private class GetSpaceInfoByIdTask extends AsyncTask<String, Void, List<CloudSpace>> {

        @Override
        protected List<CloudSpace> doInBackground(String... params) {
            Map<String, String> request = new HashMap<>();
            request.put("userName", DaFuApp.account);
            request.put("idfilters", DaFuApp.identifier);
            request.put("spaceId", params[0]);
            try {
                String result = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member.example:448/MemberWebService.asmx", request, "GetSpaceInfoById2018");

                JsonParseControl json = new JsonParseControl(result);
                results = json.getErrorCodeList();
                if(results!=null && results.size()>1 && results.get(1).equals("-100")){
                    return null;
                }
                // "true" with empty code and message parses the data array. "true" with a message
                // returns that message as errorInfo, and any other flag returns a generic
                // server-failure item.
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return json.oldParseArray(CloudSpace.class);
                    }
                    CloudSpace info = new CloudSpace();
                    info.setErrorInfo(results.get(2));
                    List<CloudSpace> data = new ArrayList<>();
                    data.add(info);
                    return data;
                }

                CloudSpace info = new CloudSpace();
                info.setErrorInfo("访问服务器失败");
                List<CloudSpace> data = new ArrayList<>();
                data.add(info);
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<CloudSpace> cloudSpaces) {
            super.onPostExecute(cloudSpaces);
            // Code "-100" logs out the IM session (if it is initialised), clears the account,
            // shows the server's message and opens the login screen. Any exception in this check
            // is swallowed and handling continues below.
            try{
                if(results!=null && results.size()>1 && results.get(1).equals("-100")){
                    if(LoginHelperIM.isInit()){
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account =null;
                    }
                    SingleToast.makeText(CloundSpaceSignInAdd.this, results.get(2), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CloundSpaceSignInAdd.this, LoginActivity.class));
                    return;
                }
            }catch (Exception e){}
            if (cloudSpaces == null) {
                SingleToast.makeText(CloundSpaceSignInAdd.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (cloudSpaces.isEmpty() || cloudSpaces.get(0).getErrorInfo() != null) {
                if(!cloudSpaces.isEmpty()){
                    SingleToast.makeText(CloundSpaceSignInAdd.this, cloudSpaces.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
                }else {
                    SingleToast.makeText(CloundSpaceSignInAdd.this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            } else {
                name = cloudSpaces.get(0).getSpaceName();
                company.setText(name);
            }
        }
    }
    /**
     * Loads all of the user's spaces with a progress dialog. It labels the current space, builds
     * the adapter, and closes the screen on any null result.
     */
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... params) {
            Map<String, String> request = new HashMap<>();
            request.put("userName", DaFuApp.account);
            request.put("idfilters", DaFuApp.identifier);
            try {
                String result = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member.example:448/MemberWebService.asmx", request, "GetAllNewSpaceMsg2018");

                JsonParseControl json = new JsonParseControl(result);
                results = json.getErrorCodeList();
                // Checked before parsing so that a forced logout reaches onPostExecute as null,
                // with the code kept in results.
                if(results!=null && results.size()>1 && results.get(1).equals("-100")){
                    return null;
                }
                List<SpaceInfo> data = json.oldParseArray(SpaceInfo.class);
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<SpaceInfo> list) {
            super.onPostExecute(list);
            dismissProgress();
            try{
                // Unlike GetSpaceInfoByIdTask, this also requires a null list, so a parsed list is
                // never treated as a logout.
                if(list == null && results!=null && results.size()>1 && results.get(1).equals("-100")){
                    if(LoginHelperIM.isInit()){
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account =null;
                    }
                    SingleToast.makeText(CloundSpaceSignInAdd.this, results.get(2), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CloundSpaceSignInAdd.this, LoginActivity.class));
                    return;
                }
            }catch (Exception e){}
            if(list!=null){
                // Each space is copied into a new list. When several ids equal circleId, the last
                // match's name is shown; when none match, enter_select keeps its layout text.
                CloundSpaceSignInAdd.this.enterList = new ArrayList<SpaceInfo>();
                for (int i=0;i<list.size();i++){
                    enterList.add(list.get(i));
                    if(list.get(i).getSpaceId().equals(circleId)){
                        enter_select.setText(list.get(i).getSpaceName());
                    }
                }
                enterSelectAdapter = new EnterSelectAdapter(enterList, CloundSpaceSignInAdd.this);
            }else {
                // A network error or an unparseable reply closes the sign-in screen, because there
                // is no space list to show.
                finish();
            }
        }
    }
    /**
     * Posts the sign-in and closes the screen on success, or re-enables the submit button on
     * failure.
     */
    private class SumbitSignInTask extends AsyncTask<Void, Void, List<String>> {

        private String temp1,temp2,temp3,tempDate,tempRemark,tempSite;

        /**
         * Reads the view state on the main thread before the background step runs. doInBackground
         * then uses only these copies and the fields circleId, lat and lon. Empty photo slots
         * leave their temp fields null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            tempDate = date.getText().toString();
            tempRemark = remark.getText().toString().trim();
            tempSite = site.getText().toString().trim();
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            String methodName = "SignInSubmit2018";
            HashMap<String, String> request = new HashMap<>();
            request.put("userName",DaFuApp.account);
            request.put("identidiers",DaFuApp.identifier);
            request.put("circleId",circleId);
            request.put("time",tempDate);
            // The remark key is left out when the trimmed remark is empty. Every other key is
            // always put, even when its value is null.
            if(!tempRemark.equals(""))
                request.put("remark",tempRemark);
            // Coordinates are sent as decimal text. Submit is only reachable after gpsSuccess,
            // which the listener sets together with lat and lon.
            request.put("lat",String.valueOf(lat));
            request.put("lon",String.valueOf(lon));
            request.put("address",tempSite);
            request.put("pic1",temp1);
            request.put("pic2",temp2);
            request.put("pic3",temp3);
            try {
                String r = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member.example:448/MemberWebService.asmx", request, methodName);
                JsonParseControl json = new JsonParseControl(r);
                // Returns the reply's error-code list. Any exception returns null, which
                // onPostExecute reports as a network failure.
                return json.getErrorCodeList();

            }catch (Exception e){
                return null;
            }
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onPostExecute(List<String> s) {
            super.onPostExecute(s);
            dismissProgress();
            if(s != null && !s.isEmpty()) {
                // Success is either a null message, or an empty message with a "true" flag. For
                // example, ["true","",""] succeeds, while ["true","","x"] and ["false","",""]
                // fail.
                if(s.get(2) == null || (s.get(2).equals("") && s.get(0).equals("true"))) {
                    SingleToast.makeText(CloundSpaceSignInAdd.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // The photo tags are cleared before finish, which drops the large Base64
                    // strings held by the views.
                    pic1.setTag(null);
                    pic2.setTag(null);
                    pic3.setTag(null);
                    finish();
                }else {
                    SingleToast.makeText(CloundSpaceSignInAdd.this, "提交失败!", Toast.LENGTH_SHORT).show();
                    submitButton.setEnabled(true);
                }
            }else {
                SingleToast.makeText(CloundSpaceSignInAdd.this, "网络异常，提交失败!", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
            }

        }
    }

    private Timer timer;
    /**
     * Runs on the Timer's own thread, so it cannot touch views. It only posts message 0 to
     * timeUpdateHandler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            timeUpdateHandler.sendEmptyMessage(0);
        }
    };

    private Handler timeUpdateHandler;
    /**
     * Runs on the main looper for each tick and rewrites the date text. Returning true marks the
     * message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        date.setText(sdf.format(new Date()));
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the task no longer posts to the handler once the
        // activity is gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // The client and listener are always created together, so a non-null listener means
        // mLocationClient is set as well. Both are stopped and unregistered here.
        if(mMyLocationListener != null){
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mMyLocationListener = null;
        }
    }
}
