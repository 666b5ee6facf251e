/*
 * Handles an after-sales request for one order line: it loads refund reasons and the maximum
 * refundable amount from the mall web service, collects a service type, reason, amount,
 * description and up to three photos, then submits them in one call. Three AsyncTasks share the
 * activity's fields: GetRefundAll fills the reason spinner and the RefundAdapter used to find
 * reason ids, GetRefundMaxMoney sets cash, the upper bound checked on submit, and SumbitRefundTask
 * reads the form and the Base64 photos stored in each image view's tag. Photo slots pass through a
 * permission check, a chooser dialog and onActivityResult, with picIndex naming the slot.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.tourism.Refund;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请售后
 */

public class AfterSalesActivity extends BaseActivity {
    private static final String TAG = "AfterSalesActivity";
    private LinearLayout img_back;
    private TextView title;
    private ImageView pic1, pic2, pic3, pic1del, pic2del, pic3del;
    private RelativeLayout layoutType1, layoutType2;

    /**
     * Slot (1, 2 or 3) tapped last; it is set before the permission and photo steps so that
     * onActivityResult knows which image view receives the picture.
     */
    private int picIndex;
    /**
     * Built from the last successful reason load and used only to map the spinner's selected name
     * back to a reason id; stays null until GetRefundAll returns a list.
     */
    private RefundAdapter adapter;
    /**
     * Name-only adapter bound to the cause spinner; it is replaced together with list on each
     * reason load, so its entries line up with adapter by position.
     */
    private ArrayAdapter<String> adapterName;
    private ArrayList<String> list;
    private Spinner cause;
    private TextView item2, maxCashV;
    private EditText money, info;
    private Button bt_save;
    private String orderId, orderdetailid, orderState = "", orderCode;
    private String reasonId, reasonName;
    /**
     * cash is the maximum refundable amount from GetRefundMaxMoney and stays 0 until that reply
     * parses, so before then any positive amount fails the submit check.
     */
    private float price, cash;
    /**
     * Tracks which service-type row is selected, so that tapping the row that is already selected
     * does not reload the reasons.
     */
    private boolean currentIsLayoutType1 = true;
    /**
     * Reason category sent to GetRefundAll: "1" for order state "3", "3" for states "4" and "6",
     * and "2" for the second type row; SumbitRefundTask maps it to the server's service type. It
     * stays empty if the state matches none of these.
     */
    private String refundType ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_after_sales);

        // initView must run first: it creates the views used below and disables layoutType2, which
        // the state check may then re-enable.
        initView();
        orderId = getIntent().getStringExtra("orderId");
        orderdetailid = getIntent().getStringExtra("OrderDetailID");
        orderState = getIntent().getStringExtra("orderState");
        orderCode = getIntent().getStringExtra("OrderCode");
        // The order state decides the initial reason category and whether the second service type
        // can be chosen: states "6" and "4" allow it, state "3" does not, and the reason list is
        // then loaded for that category.
        if (orderState.equals("6")||orderState.equals("4")) {
            refundType ="3";
            layoutType2.setEnabled(true);
        } else if (orderState.equals("3")) {
            refundType ="1";
            layoutType2.setEnabled(false);
        }
        //获取退货原因
        new GetRefundAll().execute(refundType);
        // Runs alongside the reason load and shows no progress indicator; the amount check on
        // submit relies on its result being stored in cash.
        new GetRefundMaxMoney().execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {

        img_back = (LinearLayout)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterSalesActivity.this.finish();
            }
        });
        title = (TextView)findViewById(R.id.title);
        title.setText("申请售后");

        // Submit validates in order: a non-empty amount, the reason id for the selected name, a
        // numeric amount between 0 and cash, both order ids, and a network connection; only then
        // is the request sent.
        bt_save = (Button)findViewById(R.id.submit);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (money.getText().toString().trim().equals("")) {
                    SingleToast.makeText(AfterSalesActivity.this,"请输入退款金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cause.getSelectedItem() != null) {
                    reasonName = cause.getSelectedItem().toString();
                    // Scans every reason and keeps the last one whose name equals the selection,
                    // so with duplicate names the later id wins; if nothing is selected, reasonId
                    // keeps its earlier value, which is null at first.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).getName().equals(reasonName)) {
                            reasonId = adapter.getItem(i).getId();
                        }
                    }
                }
                if (!money.getText().toString().trim().equals("")) {
                    float m;
                    try {
                        m = Float.parseFloat(money.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        SingleToast.makeText(AfterSalesActivity.this,"请输入的正确的金额",Toast.LENGTH_SHORT).show();
                        money.requestFocus();
                        return;
                    }
                    // Example: with cash 120.5, an entry of 130 is rejected while 120.5 or 0
                    // passes; the check uses the parsed float, so "1e2" is read as 100.
                    if (m > cash || m < 0) {
                        SingleToast.makeText(AfterSalesActivity.this,"请输入的正确的金额",Toast.LENGTH_SHORT).show();
                        money.requestFocus();
                        return;
                    }
                }

                // Without both ids the click does nothing and shows no message.
                if (orderId != null && orderdetailid != null) {
                    if (!netStateCheck()) {
                        return;
                    }
                    new SumbitRefundTask().execute();
                    // Disabled after the task starts to block repeat submits; SumbitRefundTask
                    // re-enables it on each failure path and finishes the activity on success.
                    bt_save.setClickable(false);
                }
            }
        });

        cause = (Spinner)findViewById(R.id.cause);
        // Starts with an empty list, so the spinner shows nothing and getSelectedItem returns null
        // until GetRefundAll replaces the adapter.
        list = new ArrayList<String>();
        adapterName = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapterName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cause.setAdapter(adapterName);

        TextView item1 = (TextView)findViewById(R.id.item1);
        item2 = (TextView)findViewById(R.id.item2);
        final ImageView type1pic = (ImageView)findViewById(R.id.type1pic);
        final ImageView type2pic = (ImageView)findViewById(R.id.type2pic);

        layoutType1 = (RelativeLayout)findViewById(R.id.type1);
        // Selecting the first type row restores the state's category ("1" for state "3", otherwise
        // "3") and reloads the reasons only when switching from the second row.
        layoutType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type1pic.setVisibility(View.VISIBLE);
                type2pic.setVisibility(View.GONE);
                if (!currentIsLayoutType1) {
                    if (orderState.equals("3")) {
                        refundType ="1";

                    } else {
                        refundType ="3";
                    }
                    // Without both order ids the reasons are not reloaded, though the row
                    // selection and refundType still change.
                    if (orderId != null && orderdetailid != null) {
                        new GetRefundAll().execute(refundType);
                    }
                    currentIsLayoutType1 = true;
                }
            }
        });
        layoutType2 = (RelativeLayout)findViewById(R.id.type2);
        // The second row means category "2"; it is disabled unless the order state is "4" or "6",
        // and it reloads the reasons only when switching from the first row.
        layoutType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type2pic.setVisibility(View.VISIBLE);
                type1pic.setVisibility(View.GONE);

                refundType ="2";
                if (currentIsLayoutType1) {
                    new GetRefundAll().execute(refundType);
                    currentIsLayoutType1 = false;
                }
            }
        });
        // Disabled by default; onCreate re-enables it for states "4" and "6" after initView
        // returns.
        layoutType2.setEnabled(false);

        maxCashV = (TextView)findViewById(R.id.maxCash);

        pic1 = (ImageView)findViewById(R.id.pic1);
        // Each add slot records its index before asking for permissions, because the permission
        // and picker chain ends in callbacks that read picIndex.
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 1;
                requestPermissions();
            }
        });
        pic2 = (ImageView)findViewById(R.id.pic2);
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 2;
                requestPermissions();
            }
        });
        pic3 = (ImageView)findViewById(R.id.pic3);
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 3;
                requestPermissions();
            }
        });

        pic1del = (ImageView)findViewById(R.id.pic1del);
        pic2del = (ImageView)findViewById(R.id.pic2del);
        pic3del = (ImageView)findViewById(R.id.pic3del);

        // Clearing the tag removes the picture from the upload, since SumbitRefundTask sends an
        // empty string for a null tag; only this slot's image and delete icon change, and the
        // following slot stays visible.
        pic1del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic1.setTag(null);
                pic1.setImageDrawable(getResources().getDrawable(R.drawable.icon_grzx_add));
                pic1del.setVisibility(View.GONE);
            }
        });
        pic2del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic2.setTag(null);
                pic2.setImageDrawable(getResources().getDrawable(R.drawable.icon_grzx_add));
                pic2del.setVisibility(View.GONE);
            }
        });
        pic3del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic3.setTag(null);
                pic3.setImageDrawable(getResources().getDrawable(R.drawable.icon_grzx_add));
                pic3del.setVisibility(View.GONE);
            }
        });

        money = (EditText)findViewById(R.id.money);

        info = (EditText)findViewById(R.id.info);
    }

    private boolean netStateCheck() {
        // A network state of 0 counts as offline; the submit click then returns without any
        // message.
        if (NetUtil.getNetworkState(this) == 0) {
            return false;
        }
        return true;
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        /**
         * 第 1 步: 检查是否有相应的权限
         */
        List<String> permissions = new ArrayList<>();
        // Only permissions not yet granted are collected, so when all three are already granted
        // the system prompt is skipped and the photo dialog opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Request code 1 must match the check in onRequestPermissionsResult, which opens the
        // dialog once everything is granted.
        if (!permissions.isEmpty()) {
            // 请求多个权限
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        } else {
            initTakePhotoDialod();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode 对应传入的常量值，可判断是那个请求
        // grantResults 对应每个权限是允许还是拒绝
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, shows neither the dialog
            // nor a message.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED; a single denial among the requested
                    // permissions shows the warning and returns before both the dialog and the
                    // super call.
                    if (grantResult != 0) {
                        SingleToast.makeText(this,"拒绝权限将不能拍照！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                initTakePhotoDialod();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 初始化拍照Dialog
     */
    private void initTakePhotoDialod() {
        // Menu 1 starts the camera through TakePhotoTool, menu 2 starts a gallery pick with
        // request code 1, and menu 3 has an empty handler.
        TakePhotoDialog dialog = new TakePhotoDialog(this);
        dialog.setMenu1View("拍照");
        dialog.setMenu2View("从相册中选择");
        dialog.setMenu3View("取消");
        dialog.show();

        dialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {
            @Override
            public void onMenu1Click(View view) {
                TakePhotoTool.takePhoto(AfterSalesActivity.this);
            }
        });

        dialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {
            @Override
            public void onMenu2Click(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 routes the picked image to the Uri branch of onActivityResult.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String imagePath = null;
        // Cancelled picks leave all slots unchanged.
        if (resultCode == RESULT_OK) {
            // Code 1 is the gallery pick; code 2 reads the photo from the fixed folder and file
            // name held in EvaluateActivity.
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    // A Uri with an authority is resolved to a file path through the content
                    // resolver's DATA column; a Uri without one, such as a plain file Uri,
                    // supplies its path directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {

                        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                        // A missing cursor, an empty result or an absent DATA column closes the
                        // cursor, shows a not-found message and leaves all slots unchanged.
                        if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                            if (cursor != null) cursor.close();
                            SingleToast.makeText(this,"图片没找到",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        imagePath = uri.getPath();
                    }
                    //显示在界面上并准备上传
                    Bitmap bm = FileUtil.compressBitmap(imagePath, this);

                    // Filling slot 1 or 2 reveals the next slot and this slot's delete icon; if
                    // the file could not be encoded, both are hidden again. Slot 3 has no next
                    // slot, so only its success case changes visibility.
                    if (picIndex == 1) {
                        // The tag holds the Base64 image that SumbitRefundTask uploads.
                        // fileToString returns null when the file cannot be read, which leaves
                        // the slot empty.
                        pic1.setTag(fileToString(imagePath));
                        pic1.setImageBitmap(bm);
                        if (pic1.getTag() != null) {
                            pic2.setVisibility(View.VISIBLE);
                            pic1del.setVisibility(View.VISIBLE);
                        } else {
                            pic2.setVisibility(View.GONE);
                            pic1del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 2) {
                        pic2.setTag(fileToString(imagePath));
                        pic2.setImageBitmap(bm);
                        if (pic2.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic2del.setVisibility(View.VISIBLE);
                        } else {
                            pic3.setVisibility(View.GONE);
                            pic2del.setVisibility(View.GONE);
                        }
                    } else if (picIndex == 3) {
                        pic3.setTag(fileToString(imagePath));
                        pic3.setImageBitmap(bm);
                        if (pic3.getTag() != null) {
                            pic3.setVisibility(View.VISIBLE);
                            pic3del.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (requestCode == 2) {
                // This branch reads no data from the Intent; the image comes from the fixed file
                // in EvaluateActivity's screenshot folder.
                File imgFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
                imagePath = imgFile.getAbsolutePath();
                // 显示在界面上并准备上传
                Bitmap bm = FileUtil.compressBitmap(imagePath, this);

                // Same per-slot update as the gallery branch: a non-null Base64 tag reveals the
                // next slot and the delete icon.
                if (picIndex == 1) {
                    pic1.setTag(fileToString(imagePath));
                    pic1.setImageBitmap(bm);
                    if (pic1.getTag() != null) {
                        pic2.setVisibility(View.VISIBLE);
                        pic1del.setVisibility(View.VISIBLE);
                    } else {
                        pic2.setVisibility(View.GONE);
                        pic1del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 2) {
                    pic2.setTag(fileToString(imagePath));
                    pic2.setImageBitmap(bm);
                    if (pic2.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic2del.setVisibility(View.VISIBLE);
                    } else {
                        pic3.setVisibility(View.GONE);
                        pic2del.setVisibility(View.GONE);
                    }
                } else if (picIndex == 3) {
                    pic3.setTag(fileToString(imagePath));
                    pic3.setImageBitmap(bm);
                    if (pic3.getTag() != null) {
                        pic3.setVisibility(View.VISIBLE);
                        pic3del.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Reads the whole file into memory and returns it as a single-line Base64 string. Returns null
     * when the file cannot be read. For example, a 1024-byte file
     * encodes to 1368 characters, because 1024 bytes make 342 groups of 3 and each group becomes 4
     * characters.
     */
    private String fileToString(String url) {
        ByteArrayOutputStream outputStream = null;
        String result = "";
        try (FileInputStream inputStream = new FileInputStream(url)) { //输入流
            outputStream = new ByteArrayOutputStream();             //输出流
            byte[] buffer = new byte[1024];                         //字节数组
            int len;
            // read returns -1 at end of file, so the loop copies each chunk of up to 1024 bytes
            // until then.
            while ((len = inputStream.read(buffer)) >= 0) {         //循环从输入流读取 buffer字节
                outputStream.write(buffer, 0, len);                 //将读取的输入流写入到输出流
            }
            buffer = outputStream.toByteArray();                    //将outputStream转换成字节数组
            // Base64.DEFAULT wraps its output with line breaks, which the pattern below strips to
            // give the single-line result.
            result = new String(Base64.encode(buffer, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Removes every whitespace run, including tabs and line breaks; the empty matches of \s*
        // replace nothing, so all other characters are kept.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(result);
        result = m.replaceAll("");
        return result;
    }

    //退货原因
    private class GetRefundAll extends AsyncTask<String, Void, List<Object>> {
        /**
         * Reason loads show a progress indicator; each tap that switches the type row starts
         * another load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            HashMap<String, String> par = new HashMap<String, String>();
            // The account and identifier come from DaFuApp's static fields and are sent together
            // with the category as RefundType.
            par.put("userName", DaFuApp.account);
            par.put("identifiers", DaFuApp.identifier);
            par.put("RefundType", params[0]);
            try {
                JsonParseControl control = new JsonParseControl(WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", par, "GetRefundAll2018"));
                // Any exception during the call or the parsing is printed and yields null, which
                // onPostExecute treats as a failed load.
                return control.parseArray(Refund.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            // On null, the spinner and adapter keep the previous list and no message is shown.
            if (result != null) {
                list = new ArrayList<String>();
                List<Refund> refundList = new ArrayList<Refund>();
                // Names and Refund objects are added at the same index, so position i in the
                // spinner and in adapter refer to the same reason.
                for (int i = 0; i < result.size(); i++) {
                    Refund refund = (Refund)result.get(i);
                    list.add(refund.getName());
                    refundList.add(refund);
                }
                //创建一个数组适配器
                adapterName = new ArrayAdapter<String>(AfterSalesActivity.this, android.R.layout.simple_spinner_item, list);
                //为适配器设置下拉列表下拉时的菜单样式。
                adapterName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter is set on the spinner instead of updating the old one, which
                // resets the selection to the first reason of the new list.
                adapterName.notifyDataSetChanged();
                //为Spinner绑定我们定义好的数组适配器对象
                cause.setAdapter(adapterName);
                //创建一个数组适配器对象
                adapter = new RefundAdapter(AfterSalesActivity.this, refundList);
            }
        }
    }

    /**
     * Holds the full Refund objects of the latest reason load; in this activity it serves only to
     * look up a reason id by name in the submit handler and is not attached to a view.
     */
    public class RefundAdapter extends ArrayAdapter<Refund> {
        private Context context;
        private List<Refund> list;

        /**
         * Passes resource 0 because getView inflates its own layout.
         */
        public RefundAdapter(Context context, List<Refund> list) {
            this(context, 0, list);
            this.context = context;
            this.list = list;
        }

        public RefundAdapter(Context context, int resource, List<Refund> list) {
            super(context, resource, list);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Refund getItem(int position) {
            return list.get(position);
        }

        /**
         * Item ids are positions, so the same reason can get a different id after a reload.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is reused; a new row is inflated from the platform's simple
            // spinner item layout only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(android.R.layout.simple_spinner_item, null);
            }
            TextView refundRegion = (TextView) convertView.findViewById(R.id.text1);
            refundRegion.setText(list.get(position).getName());
            return convertView;
        }
    }

    //最大可退金额
    private class GetRefundMaxMoney extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> par = new HashMap<String, String>();
            // Sends the order id and line id with the account credentials; any failure is
            // swallowed and returns null.
            par.put("orderId", orderId);
            par.put("orderDetail", orderdetailid);
            par.put("userName", DaFuApp.account);
            par.put("identifiers", DaFuApp.identifier);
            try {
                JsonParseControl control = new JsonParseControl(WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", par, "GetRefundMaxMoney2018"));
                return control.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply leaves cash at its earlier value (0 on the first load), shows
            // a network error and makes the submit button clickable.
            if (result != null && !result.equals("")) {
                cash = Float.parseFloat(result);
                // Whole amounts drop the decimal part: "120.0" shows as ￥120, while "120.5" stays
                // ￥120.5.
                if ((int)(Float.parseFloat(result)) == Float.parseFloat(result)) {
                    maxCashV.setText("最多可退￥" + (int)(Float.parseFloat(result)));
                } else {
                    maxCashV.setText("最多可退￥" + Float.parseFloat(result));
                }
            } else {
                SingleToast.makeText(AfterSalesActivity.this,"网络异常，获取最大退款金额失败!",Toast.LENGTH_SHORT).show();
                bt_save.setClickable(true);
            }
        }
    }

    /**
     * Posts the whole form to InsertAftersale2018 and, on success, notifies OrderDetailsActivity
     * through its static handler before closing.
     */
    private class SumbitRefundTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            HashMap<String, String> par = new HashMap<String, String>();
            par.put("orderNumber", orderCode);
            par.put("orderDetail", orderdetailid);
            par.put("userName", DaFuApp.account);
            par.put("identifiers", DaFuApp.identifier);
            String type = "";
            // Maps the category to the server's service type: categories "1" and "3" send "2" and
            // category "2" sends "1"; an empty category sends an empty type.
            if (refundType.equals("1") || refundType.equals("3")) {
                type = "2";
            } else if (refundType.equals("2")) {
                type = "1";
            }
            par.put("type", type);//服务类型ID： 1 退货，2 退款
            // reasonId and reasonName were set by the submit handler before this task started.
            par.put("reasonid", reasonId);
            par.put("reason", reasonName);
            par.put("money", money.getText().toString());//退款金额
            par.put("info", info.getText().toString());//描述问题(选填)
            String savePic1 = "";
            // Each tag holds a Base64 image from fileToString; empty slots send an empty string.
            if (pic1.getTag() != null) {
                savePic1 = pic1.getTag().toString();
            }
            String savePic2 = "";
            if (pic2.getTag() != null) {
                savePic2 = pic2.getTag().toString();
            }
            String savePic3 = "";
            if (pic3.getTag() != null) {
                savePic3 = pic3.getTag().toString();
            }
            par.put("pic1", savePic1);//图片1
            par.put("pic2", savePic2);//图片2
            par.put("pic3", savePic3);//图片3
            // afterId and picModify are always sent empty for a new request.
            par.put("afterId", "");
            par.put("picModify", "");
            try {
                JsonParseControl control = new JsonParseControl(WebService.getWebServiceToString("http://mall.example/",
                        "https://api.mall.example:448/MallWebService.asmx", par, "InsertAftersale2018"));
                // Any exception returns null, which onPostExecute handles by re-enabling the
                // button without a message.
                return control.getErrorCodeList();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null && !result.isEmpty()) {
                // Element 0 is read as a success flag and element 2 as the error text; success
                // needs either a null error, or an empty error together with "true".
                if (result.get(2) == null || (result.get(2).equals("") && result.get(0).equals("true"))) {
                    SingleToast.makeText(AfterSalesActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    // The tags are cleared so that no encoded image stays attached to the views as
                    // the activity finishes.
                    pic1.setTag(null);
                    pic2.setTag(null);
                    pic3.setTag(null);
                    Message msg = new Message();
                    msg.what = 1;
                    // Notifies the order details screen through its static handler, with what set
                    // to 1, before this activity finishes.
                    OrderDetailsActivity.myHandler.sendMessage(msg);
                    finish();
                } else {
                    // Only the server text about exceeding the goods total, freight included, is
                    // shown as it is; any other error shows a generic failure message.
                    if (result.size() > 2 && result.get(2).equals("退款金额不能大于商品总额(含运费)")) {
                        SingleToast.makeText(AfterSalesActivity.this,"退款金额不能大于商品总额(含运费)",Toast.LENGTH_SHORT).show();
                    } else {
                        SingleToast.makeText(AfterSalesActivity.this,"提交失败!",Toast.LENGTH_SHORT).show();
                    }
                    bt_save.setClickable(true);
                }
            } else {
                // A null or empty result re-enables submit silently.
                bt_save.setClickable(true);
            }
        }
    }
}
