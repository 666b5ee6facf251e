/*
 * Shows the after-sale consultation messages for the after-sale number passed in the intent, and
 * lets the user post a new message with up to three pictures. On start, a network check runs
 * GetConsultTask, which fetches the messages from a web service and fills the list through
 * initAdapter. The talk button opens a compose popup built by initPop. Its picture slots open a
 * chooser built by initPicPop, which starts the camera or the gallery, and onActivityResult puts a
 * preview in the chosen slot and stores the file as Base64 in the matching paths entry. Send runs
 * SendConsultTask with the text and the three paths entries, and on success clears the slots and
 * reloads the list. picIndex, paths, ivs and canClick carry state between these steps.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.entity.RefundConsult;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter.CreateItemView;
import com.mivolix.dafumobilefile.ui.mall.goods.ImgShowActivity;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick handles the talk button, the compose popup's buttons and picture slots, and the
 * chooser's three options, dispatching on view id.
 */
public class RefundConsultActivity extends InitMallHeadActivity implements OnClickListener {

    private ListView talkList;
    private TextView noMsg;
    private BaseAdapter adapter;

    /**
     * Compose popup, created on the first talk click and reused after that.
     */
    private PopupWindow pop;
    /**
     * Picture-source chooser, created lazily on the first picture-slot click.
     */
    private PopupWindow popPic;
    private EditText etContent;
    private InputMethodManager inputMethodManager;

    /**
     * Sent with both the load request and the send request.
     */
    private String AfterSaleNo;

    // 1-based slot of the picture being chosen; 0 means none
    private int picIndex = 0;
    /**
     * The three slot previews; index i pairs with paths[i] and with picIndex i + 1. This stays
     * null until initPop first runs.
     */
    private ImageView[] ivs = null;
    /**
     * Base64 file contents per slot. Each entry starts as null until a picture is chosen.
     */
    private String[] paths = new String[3];

    /**
     * Stays false until the first GetConsultTask completes, so onClick ignores every tap before
     * then, whether the load succeeds or fails.
     */
    private boolean canClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_consult_layout);
        initHeader("退款协商");
        AfterSaleNo = getIntent().getStringExtra("AfterSaleNo");
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    private void initView() {

        talkList = (ListView) findViewById(R.id.talkList);
        talkList.setBackgroundColor(Color.parseColor("#f2f2f2"));
        talkList.setDivider(null);
        talkList.setDividerHeight(1);
        noMsg = (TextView) findViewById(R.id.noMsg);

        Button talk = (Button) findViewById(R.id.talk);
        talk.setOnClickListener(this);
        // The notice text doubles as a retry button for both the offline message and the
        // empty-result message.
        noMsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkNetWork();
            }
        });
        checkNetWork();
    }

    private void checkNetWork() {

        // A state of 0 is treated as no network; any other value hides the notice and starts
        // loading.
        int netType = NetUtil.getNetworkState(this);
        if (netType != 0) {
            noMsg.setVisibility(View.GONE);
            new GetConsultTask().execute();
        } else {
            noMsg.setText("亲，你的网络不给力哦!");
            noMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the message list on a background thread and shows a progress indicator while it runs;
     * the result is a list of RefundConsult or null.
     */
    private class GetConsultTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("userName", DaFuApp.account);
            properties.put("idfilters", DaFuApp.identifier);
            properties.put("AfterSalesNo", AfterSaleNo);

            try {
                JsonParseControl jpc = new JsonParseControl(WebService
                        .getWebServiceToString("http://service.example/",
                                "https://api.example:448/MallWebService.asmx", properties,
                                "GetConsult2018"));
                // Each element of the returned list is a RefundConsult, which the row builder
                // relies on when it casts.
                return jpc.parseArray(RefundConsult.class);

            } catch (Exception e) {
                // Any failure, whether network or parsing, becomes null, and onPostExecute shows
                // it as "no content".
                return null;
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        protected void onPostExecute(List<Object> result) {

            super.onPostExecute(result);
            dismissProgress();
            // Runs on every completion, whether the load succeeded or failed.
            OldErrorMsgOperate.reLogin(RefundConsultActivity.this);
            // Enabled even when loading failed, so the user can still open the compose popup.
            canClick = true;
            // Only null counts as empty here; a non-null empty list still gets an adapter and
            // hides the notice.
            if (!(result == null)) {
                talkList.setAdapter(initAdapter(result));
                noMsg.setVisibility(View.GONE);
            } else {

                noMsg.setText("暂无沟通内容");
                noMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the rows in MyBaseAdapter, whose callback builds each row view, and keeps the adapter
     * in the field.
     */
    private BaseAdapter initAdapter(List<Object> result) {

        adapter = new MyBaseAdapter(result, new CreateItemView() {

            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View contentView, ViewGroup parent,
                                List<Object> result) {

                ViewHolder holder = null;
                // Views are inflated and sized only when no recycled row is passed in; a recycled
                // row reuses the holder kept in its tag.
                if (contentView == null) {

                    holder = new ViewHolder();
                    contentView = LayoutInflater.from(RefundConsultActivity.this).inflate(R.layout.refund_consult_item, null);

                    // Margins are 10dp. The head is a square one sixth of the screen width; for
                    // example, a 1080 px wide screen gives a 180 px head and 216 px picture
                    // thumbnails (one fifth).
                    int margin = DpToPx.dp2px(10, RefundConsultActivity.this);
                    holder.ivHead = (ImageView) contentView.findViewById(R.id.ivHead);
                    LayoutParams params = new LayoutParams(
                            DaFuApp.screenWidth / 6, DaFuApp.screenWidth / 6);
                    params.setMargins(margin, margin, margin, margin);
                    holder.ivHead.setLayoutParams(params);
                    holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
                    holder.tvTime = (TextView) contentView.findViewById(R.id.tvTime);
                    holder.tvContent = (TextView) contentView.findViewById(R.id.tvContent);

                    holder.ivContent1 = (ImageView) contentView.findViewById(R.id.ivContent1);
                    holder.ivContent2 = (ImageView) contentView.findViewById(R.id.ivContent2);
                    holder.ivContent3 = (ImageView) contentView.findViewById(R.id.ivContent3);

                    params = new LayoutParams(
                            DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
                    // Thumbnails get no right margin, so the three of them sit closer together
                    // than the head's spacing.
                    params.setMargins(margin, margin, 0, margin);
                    holder.ivContent1.setLayoutParams(params);
                    holder.ivContent2.setLayoutParams(params);
                    holder.ivContent3.setLayoutParams(params);

                    contentView.setTag(holder);
                } else {
                    holder = (ViewHolder) contentView.getTag();
                }

                final RefundConsult data = (RefundConsult) (result.get(position));

                // The record type selects the sender. "1" is the current user, with a nickname and
                // an avatar from the server. "2" is the shop, with a fixed name and the default
                // avatar. "3" is the system.
                if ("1".equals(data.getRecordType())) {
                    // Falls back to the account name when the nickname is empty.
                    holder.tvName.setText(TextUtils.isEmpty(DaFuApp.nickName) ? DaFuApp.account : DaFuApp.nickName);
                    String url = "https://img.example" + DaFuApp.avatar;
                    imageLoader.displayImage(url, holder.ivHead, options);
                }
                if ("2".equals(data.getRecordType())) {
                    holder.ivHead.setImageResource(R.drawable.avatar_default);
                    holder.tvName.setText("示例商店");
                }
                if ("3".equals(data.getRecordType())) {
                    holder.ivHead.setImageResource(R.drawable.group_chat);
                    holder.tvName.setText("系统");
                }

                holder.tvContent.setText(data.getContent());
                holder.tvTime.setText(data.getTime());

                // All three thumbnails are hidden first, so a recycled row never keeps pictures
                // from the row it showed before.
                holder.ivContent1.setVisibility(View.GONE);
                holder.ivContent2.setVisibility(View.GONE);
                holder.ivContent3.setVisibility(View.GONE);
                try {
                    // Collects the relative paths of the pictures actually shown in this row. It
                    // is final because the click listeners below capture it for the viewer.
                    final ArrayList<String> imgs = new ArrayList<String>();
                    if (!TextUtils.isEmpty(data.getImage())) {
                        // A comma means several pictures. For example, "a.jpg,b.jpg" splits into
                        // two entries, filling slots 1 and 2, and imgs becomes [a.jpg, b.jpg]. A
                        // value without a comma goes straight into slot 1.
                        if (data.getImage().indexOf(",") != -1) {
                            String[] arr = data.getImage().split(",");
                            ImageView iv;
                            for (int i = 0; i < arr.length; i++) {
                                iv = null;
                                // Entries 0, 1 and 2 map to the three thumbnail slots.
                                switch (i) {
                                    case 0:
                                        iv = holder.ivContent1;
                                        break;
                                    case 1:
                                        iv = holder.ivContent2;
                                        break;
                                    case 2:
                                        iv = holder.ivContent3;
                                        break;

                                    default:
                                        break;
                                }
                                // Empty entries are skipped, so they leave their slot hidden and
                                // add nothing to imgs. Note that split already drops trailing
                                // empty strings, so "a.jpg," yields only one entry.
                                if (!TextUtils.isEmpty(arr[i])) {
                                    String url = "https://img.example" + arr[i];
                                    imageLoader.displayImage(url, iv,
                                            options);
                                    iv.setVisibility(View.VISIBLE);
                                    imgs.add(arr[i]);
                                }
                            }
                        } else {
                            String url = "https://img.example" + data.getImage();
                            imageLoader.displayImage(url, holder.ivContent1,
                                    options);
                            imgs.add(data.getImage());
                            holder.ivContent1.setVisibility(View.VISIBLE);
                        }
                    }

                    // Listeners are set again on every bind because each row has its own imgs.
                    // Each one opens the viewer at that slot's position with this row's list.
                    holder.ivContent1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            startActivity(new Intent(RefundConsultActivity.this, ImgShowActivity.class).putExtra("position", 0).putStringArrayListExtra("list", imgs));
                        }
                    });

                    holder.ivContent2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            startActivity(new Intent(RefundConsultActivity.this, ImgShowActivity.class).putExtra("position", 1).putStringArrayListExtra("list", imgs));
                        }
                    });

                    holder.ivContent3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            startActivity(
                                    new Intent(RefundConsultActivity.this,
                                            ImgShowActivity.class)
                                            .putExtra("position", 2)
                                            .putStringArrayListExtra("list",
                                                    imgs));
                        }
                    });
                } catch (Exception e) {
                }

                return contentView;
            }
        });
        return adapter;
    }

    /**
     * Caches one row's views in the row's tag, so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        ImageView ivContent1;
        ImageView ivContent2;
        ImageView ivContent3;
    }

    /**
     * On the first call, builds the compose popup with the text box, three picture slots, and
     * Cancel and Send, all routed to onClick. It must run before pop, ivs or etContent is used.
     */
    @SuppressLint("InflateParams")
    private void initPop() {

        // Later opens reuse the same popup. The three thumbnails are reset to the add-picture
        // image here, and their stored pictures are cleared with them.
        if (pop != null) {
            for (int i = 0; i < ivs.length; i++) {
                ivs[i].setImageResource(R.drawable.tianjiatupian);
                paths[i] = "";
            }
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.refund_consult_pop_layout, null);

        etContent = (EditText) view.findViewById(R.id.etContent);
        // The order of the slots here fixes how picIndex and paths are indexed.
        ivs = new ImageView[3];
        ivs[0] = (ImageView) view.findViewById(R.id.ivPic1);
        ivs[1] = (ImageView) view.findViewById(R.id.ivPic2);
        ivs[2] = (ImageView) view.findViewById(R.id.ivPic3);

        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        TextView btnSend = (TextView) view.findViewById(R.id.btnSend);
        for (int i = 0; i < ivs.length; i++) {
            ivs[i].setOnClickListener(this);
        }
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Full width and as tall as its content; it is shown anchored to the bottom of the window.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setFocusable(true);
        // 设置此参数获得焦点，否则无法点击
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Resizing lets the popup move above the soft keyboard instead of being covered by it.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.setOutsideTouchable(true);
        // Setting a background drawable lets outside touches and the back key dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Every dismissal, by Cancel, Send, an outside touch or back, restores the window alpha
        // lowered by the talk click and empties the text box.
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = RefundConsultActivity.this
                        .getWindow().getAttributes();
                params.alpha = 1f;
                RefundConsultActivity.this.getWindow().setAttributes(params);
                etContent.setText("");
            }
        });
    }

    /**
     * Builds the picture-source chooser with the options take photo, pick from album and cancel,
     * and routes all three to onClick.
     */
    @SuppressLint("InflateParams")
    private void initPicPop() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_temp, null);

        TextView first_redio = (TextView) view.findViewById(R.id.first_redio);
        TextView second_redio = (TextView) view.findViewById(R.id.second_redio);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        first_redio.setText("拍摄照片");
        second_redio.setText("相册中选取");
        cancel.setText("取消");

        // Narrower than the screen by 60 px; for example, 1080 px becomes 1020 px.
        popPic = new PopupWindow(view, DaFuApp.screenWidth - 60, ViewGroup.LayoutParams.WRAP_CONTENT);

        popPic.setFocusable(true);
        popPic.setAnimationStyle(R.style.mypopwindow_anim_style);
        popPic.setOutsideTouchable(true);

        popPic.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                // Restores full window alpha when the chooser closes.
                WindowManager.LayoutParams params = RefundConsultActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                RefundConsultActivity.this.getWindow().setAttributes(params);
            }
        });

        first_redio.setOnClickListener(this);
        second_redio.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every click is ignored until the first list load has finished.
        if (!canClick) {
            return;
        }

        // An exception thrown in any branch is swallowed, and the click then does nothing more.
        try {
            switch (v.getId()) {
                case R.id.talk:
                    initPop();
                    // talkList serves only as the anchor that supplies the window token; the popup
                    // is placed at the bottom of the window.
                    pop.showAtLocation(talkList, Gravity.BOTTOM, 0, 0);
                    // 设置背景半透明
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    // Dims the activity to half opacity behind the popup; both popups' dismiss
                    // listeners set it back to 1.
                    lp.alpha = 0.5f;
                    this.getWindow().setAttributes(lp);
                    break;
                case R.id.btnCancel:
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                    break;
                case R.id.ivPic1:

                    // The keyboard is hidden so the chooser is not left behind it.
                    hideSoftInput(etContent);
                    picIndex = 1;
                    if (popPic == null) {
                        initPicPop();
                    }
                    popPic.showAtLocation(talkList, Gravity.BOTTOM, 0, 0);
                    break;
                // Fills the first empty slot instead of slot 2 when slot 1 is still empty, so
                // pictures stay packed from the left. For example, if paths[0] is empty, tapping
                // slot 2 sets picIndex to 1.
                case R.id.ivPic2:

                    hideSoftInput(etContent);
                    if (TextUtils.isEmpty(paths[0])) {
                        picIndex = 1;
                    } else {
                        picIndex = 2;
                    }
                    if (popPic == null) {
                        initPicPop();
                    }
                    popPic.showAtLocation(talkList, Gravity.BOTTOM, 0, 0);
                    break;
                // Picks the first empty slot among 1 to 3. For example, paths = ["x", "", ""]
                // gives picIndex 2; all three filled gives 3, which replaces slot 3.
                case R.id.ivPic3:

                    hideSoftInput(etContent);
                    if (TextUtils.isEmpty(paths[0])) {
                        picIndex = 1;
                    } else if (TextUtils.isEmpty(paths[1])) {
                        picIndex = 2;
                    } else {
                        picIndex = 3;
                    }
                    if (popPic == null) {
                        initPicPop();
                    }
                    popPic.showAtLocation(talkList, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.btnSend:

                    String content = etContent.getText().toString();
                    // Text is required; pictures alone cannot be sent, and the popup stays open.
                    if (TextUtils.isEmpty(content)) {
                        SingleToast.showToast(RefundConsultActivity.this, "请输入沟通内容!");
                        return;
                    }
                    // The content has to be read before this call, because the dismiss listener
                    // empties etContent.
                    pop.dismiss();

                    // Each slot holds a Base64 string. It is null if never filled, or "" after a
                    // successful send or once the popup is opened again.
                    new SendConsultTask().execute(content, paths[0], paths[1], paths[2]);
                    break;
                case R.id.first_redio:

                    // The chooser is closed before the camera starts.
                    popPic.dismiss();
                    TakePhotoTool.takePhoto(this);
                    break;
                case R.id.second_redio:

                    // Starts a gallery pick with request code 1, which onActivityResult handles
                    // below.
                    popPic.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.cancel:
                    popPic.dismiss();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the input method service on each call. HIDE_NOT_ALWAYS leaves the keyboard open if
     * it was shown with SHOW_FORCED.
     */
    private void hideSoftInput(EditText et) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Fills the slot chosen by picIndex from either a gallery pick (code 1) or a camera shot (code
     * 2). Results other than OK are ignored, and the slot stays as it was.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 相册选取照片
                if (data != null) {
                    String path;
                    Uri uri = data.getData();
                    if (TextUtils.isEmpty(uri.getAuthority())) {
                        path = uri.getPath();
                    } else {
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                        // If there is no cursor or no row, a "picture not found" toast is shown
                        // and the slot is left unchanged.
                        if (cursor == null) {
                            SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else {
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            int idx = cursor
                                    .getColumnIndex(ImageColumns.DATA);
                            path = cursor.getString(idx);
                            cursor.close();
                        }
                    }

                    // The compressed bitmap is only the preview; what gets uploaded is the
                    // original file, read in full by fileToString.
                    Bitmap bitmap = FileUtil.compressBitmap(path, this);
                    // When no slot is selected, a gallery pick is dropped silently, whereas the
                    // camera branch below shows a toast.
                    if (picIndex > 0) {
                        ivs[picIndex - 1].setImageBitmap(bitmap);
                        paths[picIndex - 1] = fileToString(path);
                    }
                }
            } else if (requestCode == 2) {// 拍照后显示截图
                // The camera photo is read from a fixed file whose folder and name come from
                // EvaluateActivity's constants.
                String path = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
                        EvaluateActivity.localTempImageFileName)
                        .getAbsolutePath();

                Bitmap bitmap = FileUtil.compressBitmap(path, this);
                if (picIndex > 0) {

                    ivs[picIndex - 1].setImageBitmap(bitmap);
                    paths[picIndex - 1] = fileToString(path);
                } else {
                    SingleToast.showToast(this, "设置图片失败!");
                }
            }
        }
    }

    /**
     * Posts one message on a background thread. Its parameters must be, in order, the content and
     * then the three image strings; it returns the response's data value, or null on any
     * exception.
     */
    private class SendConsultTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("userName", DaFuApp.account);
            properties.put("idfilters", DaFuApp.identifier);
            properties.put("AfterSalesNo", AfterSaleNo);
            properties.put("content", params[0]);
            properties.put("images1", params[1]);
            properties.put("images2", params[2]);
            properties.put("images3", params[3]);
            try {
                JsonParseControl jpc = new JsonParseControl(WebService
                        .getWebServiceToString("http://service.example/",
                                "https://api.example:448/MallWebService.asmx", properties,
                                "SendConsult2018"));
                // A data value of "ok" is the only result that onPostExecute treats as success.
                return jpc.getData();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dismissProgress();
            // Runs on every completion, as in the load task.
            OldErrorMsgOperate.reLogin(RefundConsultActivity.this);
            // Anything other than "ok", including null, counts as a failure. The slots then keep
            // their data, although the next time the popup opens initPop clears them.
            if ("ok".equals(result)) {
                SingleToast.showToast(RefundConsultActivity.this, "发送成功！");
                // Slots are cleared on success (initPop clears them again on the next open), and
                // the list is then reloaded so the new message appears.
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = "";
                }
                new GetConsultTask().execute();
            } else {
                SingleToast.showToast(RefundConsultActivity.this, "发送失败！");
            }
        }
    }

    /**
     * 将文件转成base64 字符串
     */
    private String fileToString(String path) {
        // Reads the whole file into memory and Base64-encodes it. If opening or reading fails, the
        // stack trace is printed and "" is returned.
        String result = "";
        try (FileInputStream is = new FileInputStream(path)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 at end of file, which ends the loop; a read of 0 bytes writes
            // nothing.
            while ((length = is.read(buffer)) >= 0) {
                stream.write(buffer, 0, length);
            }
            result = new String(Base64.encode(stream.toByteArray(),
                    Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks lines every 76 characters, and the pattern strips all whitespace.
        // For example, a 3000-byte file encodes to 4000 characters plus line breaks, and 4000
        // characters remain after the breaks are removed.
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(result);
        result = matcher.replaceAll("");
        return result;
    }
}
