/*
 * Shows the user's group chats in a list that is fetched from a web service every time the screen
 * resumes, and opens the tribe chat of a tapped group. onResume starts GetGroupListTask, whose
 * onPostExecute replaces list, builds a fresh adapter through initAdapter and picks between the
 * list, the empty hint and a failure toast. Rows load their logos through the static image loader
 * and the rounded display options created in onCreate, so onCreate must run before any row is
 * bound. The add button in the top bar drops down a menu popup whose entries launch QR scanning,
 * space creation, multi-chat selection and the friends screen.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.commom.CloudMenuPop;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群列表
 */
public class GroupSelectActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Built once in initPop and shown below the add button on each tap.
     */
    private CloudMenuPop addPop;

    private TextView title_name;

    private ListView listView;

    /**
     * Holds GroupChat rows that getView and onItemClick cast back. The task replaces this
     * reference instead of filling it, so a new adapter has to be built after every load.
     */
    private List<Object> list = new ArrayList<Object>();

    private BaseAdapter adapter;

    /**
     * Static so clearDiscCache can reach it without an instance; it stays null until the first
     * onCreate runs.
     */
    public static ImageLoader mImaLoader;
    private DisplayImageOptions options;

    /**
     * Shown only when the request worked but parsing gave no list.
     */
    private TextView noGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select_layout);
        initTop();
        // Set here, before any rows are bound, because the load starts in onResume, which always
        // follows onCreate.
        mImaLoader = ImageLoaderUtil.getImageLoader(getApplicationContext());
        // default_pic covers loading, empty URI and failure. Memory and disk caching are on, and
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. Corners are rounded with a
        // radius of 20.
        options = new DisplayImageOptions.Builder()
                // 设置正在加载的图像
                .showStubImage(R.drawable.default_pic)
                // 设置图像Uri为空的时候显示的图像
                .showImageForEmptyUri(R.drawable.default_pic)
                // 加载失败显示图片
                .showImageOnFail(R.drawable.default_pic)
                // 开启内存缓存
                .cacheInMemory(true)
                // 开启硬盘缓存
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to this screen, including coming back from the screens the add
        // menu opens.
        new GetGroupListTask().execute();
    }


    /**
     * Does nothing if no instance has created the loader yet.
     */
    public static void clearDiscCache() {//清除磁盘缓存
        if (mImaLoader != null) {
            mImaLoader.clearDiscCache();
        }
    }



    /**
     * Runs after setContentView and finishes by chaining initView and then initPop, so all views
     * and the popup exist before the first load.
     */
    private void initTop() {
        LinearLayout back = (LinearLayout) findViewById(R.id.linearlayout0);
        TextView add = (TextView) findViewById(R.id.cloud_add);
        title_name = (TextView) findViewById(R.id.title_name);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        initView();
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        noGroup = (TextView) findViewById(R.id.noGroup);
        initPop();
    }

    private void initPop() {
        addPop = new CloudMenuPop(this,
                new CloudMenuPop.OnMenuPopClickListener() {

                    @Override
                    public void scanQRCodeClick(View v) {
                        Intent intent = new Intent(GroupSelectActivity.this, CaptureActivity.class);
                        // Launched with request code 1.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void addCircle(View v) {
                        Intent intent = new Intent(GroupSelectActivity.this,CreateNewSpaceActivity.class);
                        // SINGLE_TOP reuses an instance already at the top of the stack instead of
                        // stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);



                    }

                    @Override
                    public void groupChatClick(View v) {
                        Intent intent = new Intent(GroupSelectActivity.this,SelectMultipleChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }

                    @Override
                    public void addFriendsClick(View v) {
                        Intent intent = new Intent(GroupSelectActivity.this,NewFriendsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);


                    }
                });

    }

    /**
     * Wraps the current list reference, so it must be called after list is reassigned, as
     * onPostExecute does.
     */
    private void initAdapter(){
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View view, ViewGroup parent,
                                List<Object> list) {
                // Child views are looked up once per inflated row and cached in the row's tag, and
                // recycled rows reuse them.
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    // Inflated with no parent, so the layout params of the item's root from XML
                    // are not applied.
                    view = LayoutInflater.from(GroupSelectActivity.this).inflate(R.layout.select_group_chat_item,null);
                    holder.logo = (ImageView) view.findViewById(R.id.logo);
                    holder.type = (ImageView) view.findViewById(R.id.iv_type);
                    holder.name = (TextView) view.findViewById(R.id.name);
                    holder.count = (TextView) view.findViewById(R.id.count);
                    holder.select = (ImageView) view.findViewById(R.id.selectBar);
                    view.setTag(holder);

                }else{
                    holder = (ViewHolder) view.getTag();
                }
                // The selection marker from the shared item layout is always hidden here.
                holder.select.setVisibility(View.GONE);
                GroupChat chat = (GroupChat) list.get(position);
                // A non-empty logo path is appended to the fixed image host prefix. A null or
                // empty path shows avatar_default, which differs from the default_pic used while
                // loading or on failure.
                if(chat.getLogo()!=null && !chat.getLogo().equals("")){
                    mImaLoader.displayImage("https://img.example"+chat.getLogo(), holder.logo, options);
                }else{
                    holder.logo.setImageResource(R.drawable.avatar_default);
                }

                // 复用的行可能已隐藏标记
                holder.type.setVisibility(View.VISIBLE);
                // The mark appears only for system groups. For example, systemGroup "true" with
                // type "1" shows the corporate mark and type "2" the team mark, while type "3" or
                // systemGroup "false" hides it.
                if(chat.getSystemGroup()!=null && chat.getSystemGroup().equals("true")){
                    if(chat.getGroupType()!=null && chat.getGroupType().equals("1")){
                        holder.type.setImageResource(R.drawable.corperatemark);
                    }else if(chat.getGroupType()!=null && chat.getGroupType().equals("2")){
                        holder.type.setImageResource(R.drawable.teammark);
                    }else{
                        holder.type.setVisibility(View.GONE);
                    }
                }else{
                    holder.type.setVisibility(View.GONE);
                }
                holder.name.setText(chat.getGroupName());
                holder.count.setText(chat.getMeberCount());

                return view;
            }
        });
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView logo,type,select;
        TextView name, count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout0:
                finish();
                break;
            case R.id.cloud_add:
                // The popup is anchored under the tapped add button.
                addPop.showAsDropDown(v);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            GroupChat chat = (GroupChat) list.get(position);


            // 加入群
            if(!(chat.getUmengGroupID()==null || chat.getUmengGroupID().equals("null")|| chat.getUmengGroupID().equals(""))){
                // The join request is not waited on. The chat screen below is started at once,
                // whatever the callback later reports.
                LoginHelperIM.getYWIMKit().getTribeService().joinTribe(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        if (result!=null && result.length>0) {

                            int error = (Integer) result[0];
                        }

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String info) {

                    }
                },Long.parseLong(chat.getUmengGroupID()));

            }
            Intent intent = new Intent(this,
                    SeWxChattingActvity.class);
            intent.putExtra("user_context",
                    LoginHelperIM.getYWIMKit().getUserContext());
            // The ID is parsed here even when the join step was skipped. A null, empty or "null"
            // ID makes Long.parseLong throw, the catch ends the click, and nothing opens.
            intent.putExtra("extraTribeId", Long.parseLong(chat.getUmengGroupID()));
            intent.putExtra("extraAppKey", DaFuApp.APPKEY);
            intent.putExtra("conversationType",
                    YWConversationType.Tribe.getValue());
            startActivity(intent);





            // Set in the chat fragment's static field only after the launch call returned without
            // throwing.
            SeChattingFragment.ImTribeId = chat.getUmengGroupID();
        } catch (Exception e) {
        }

    }




    /**
     * Loads the group list off the main thread. The failed flag lets onPostExecute tell a thrown
     * exception apart from a null parse result.
     */
    private class GetGroupListTask extends AsyncTask<String, Void, List<Object>> {

        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // The signed-in account and identifier come from DaFuApp statics and are sent as form
            // parameters of the GetGroupList2018 call.
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            try {
                String ret = WebService.getWebServiceToString(
                        "http://member.example/", "https://api.example:448/MemberWebService.asmx",
                        map, "GetGroupList2018");
                // Any exception from the request or from parsing lands in the catch below.
                return  new JsonParseControl(ret).parseArray(GroupChat.class);
            } catch (Exception e) {
                failed = true;
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Runs on every completion, before the result is examined.
            OldErrorMsgOperate.reLogin(GroupSelectActivity.this);
            if (result != null) {
                // The new list replaces the old one, and the adapter is rebuilt over it so the
                // ListView shows the fresh rows.
                list = result;
                initAdapter();
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                noGroup.setVisibility(View.GONE);
            } else if (failed) {
                noGroup.setVisibility(View.GONE);
                Toast.makeText(GroupSelectActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                listView.setVisibility(View.GONE);
                noGroup.setVisibility(View.VISIBLE);
            }

        }

    }
}
