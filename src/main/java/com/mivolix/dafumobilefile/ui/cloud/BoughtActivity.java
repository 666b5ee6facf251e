/*
 * Shows the user's circle spaces in two swipe-menu lists, joined spaces and sent applications, and
 * switches between them with two tab labels. The arrays list, adapter and item are paired by
 * index: 0 is the joined tab and 1 is the applications tab. Each tab loads its list the first time
 * it is opened. An AsyncTask calls the member web service, parses the reply into CircleSpace
 * objects and wraps them in a DataAdapter stored at that index. Swiping a joined row can exit the
 * space, which removes the row locally, and swiping an application can cancel it, which reloads
 * that list. The menu handlers store the chosen row in listPosition or selectPostion before
 * starting the task that reads it.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.CircleSpace;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for both tab labels, the create button and the rows of both lists.
 */
@Deprecated
public class BoughtActivity extends InitCloudHeadActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The joined-list row whose swipe menu was used last. ExitMyCircleTask reads this entry when it
     * is created and later removes it from that adapter.
     */
    protected int listPosition;

    /**
     * Index 0 is the joined list (R.id.list) and index 1 is the applications list (R.id.list_add).
     */
    public SwipeMenuListView[] list = new SwipeMenuListView[2];
    /**
     * Each entry stays null until the first successful load for that tab, and onClick treats null
     * as "not loaded yet".
     */
    public DataAdapter[] adapter = new DataAdapter[2];
    /**
     * Tab labels, highlighted by changeItemTextColor with the same index as the list they show.
     */
    private TextView[] item = new TextView[2];
    /**
     * Opens JoinActivity when clicked.
     */
    private Button create_cloud; // 创建空间
    /**
     * Applications-list row whose cancel menu was used last. CancelMyCircleApplicationsTask reads
     * it in doInBackground, so it takes the value current when the task runs, not when the task
     * was created.
     */
    private int selectPostion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bought);
        initHeader("已加入");
        // Shared by both adapters' image loading: the default avatar is used while loading, for an
        // empty URI and on failure, and images are cached in memory and on disk. It is built
        // before initView so it exists before any row is bound.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.avatar_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.avatar_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        initView();
    }

    private void initView() {
        create_cloud = (Button) findViewById(R.id.create_cloud);
        create_cloud.setOnClickListener(this);
        item[0] = (TextView) findViewById(R.id.already);
        item[1] = (TextView) findViewById(R.id.apply_for);
        list[0] = (SwipeMenuListView) findViewById(R.id.list);
        // Pull refresh and pull load are off, so the lists reload only on a tab's first open,
        // after a cancel or in onRestart.
        list[0].setPullLoadEnable(false);
        list[0].setPullRefreshEnable(false);
        initWorkReportSwipMenuListView();
        list[1] = (SwipeMenuListView) findViewById(R.id.list_add);
        list[1].setPullLoadEnable(false);
        list[1].setPullRefreshEnable(false);
        initSwipMenuListView();

        item[0].setOnClickListener(this);
        item[1].setOnClickListener(this);
        // Simulates a tap on the first tab, which highlights it, sets the header, starts the first
        // joined-list load and makes list 0 visible.
        onClick(item[0]);
        // Row clicks for list[1] are registered in initSwipMenuListView.
        list[0].setOnItemClickListener(this);
    }

    /**
     * Gives each joined-list row a single red, 80 dp wide "exit space" menu item and handles its
     * tap with a confirm dialog.
     */
    private void initWorkReportSwipMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item title
                openItem.setTitle("退出空间");
                openItem.setTitleColor(getResources().getColor(
                        com.mivotro.common.R.color.white));
                // set item title fontsize
                openItem.setTitleSize(16);
                openItem.setBackground(new ColorDrawable(Color
                        .parseColor("#E53F3F")));
                // dp2px turns 80 dp into pixels for this screen, so the item has the same physical
                // width on any density.
                openItem.setWidth(DpToPx.dp2px(80, BoughtActivity.this));
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        list[0].setMenuCreator(creator);

        list[0].setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            private ChoiceDialog choiceDialog;

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                // Stored before the check, so it is set even when the exit is refused.
                // ExitMyCircleTask reads it only when it is constructed after confirmation.
                listPosition = position;
                CircleSpace circleSpace = (CircleSpace) adapter[0].getItem(position);
                // A jurisdiction of "1" marks a row the adapter labels as the user's own. Such
                // rows get a toast saying a self-created space cannot be exited, instead of a
                // dialog. A null jurisdiction is not "1", so those rows get the dialog.
                if (!"1".equals(circleSpace.getJurisdiction())) {
                    choiceDialog = new ChoiceDialog(BoughtActivity.this, "你将退出些空间", "确定",
                            "取消");
                    choiceDialog.setBgTransparent(false);
                    choiceDialog.open();
                    choiceDialog
                            .setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
                                @Override
                                public void oKOnClick() {
                                    choiceDialog.dismiss();
                                    // Constructing the task takes adapter[0] and the entry at
                                    // listPosition right away, on the UI thread.
                                    new ExitMyCircleTask()
                                            .execute();
                                }
                                @Override
                                public void cancelOnClick() {
                                    choiceDialog.dismiss();
                                }
                            });
                } else {
                    SingleToast.makeText(BoughtActivity.this, "无法退出自己创建的空间", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }
    
    /**
     * Gives each application row a single red "cancel application" menu item and handles its tap.
     */
    private void initSwipMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(BoughtActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color
                        .parseColor("#E53F3F")));
                // set item width
                openItem.setWidth(DpToPx.dp2px(80, BoughtActivity.this));
                // set item title
                openItem.setTitle("取消申请");
                openItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                openItem.setTitleSize(15);
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        list[1].setMenuCreator(creator);
        
        // Row clicks here reach onItemClick, whose only branch tests for list[0].
        list[1].setOnItemClickListener(this);
        
        list[1].setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            private ChoiceDialog delDialog;

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                // Set on every menu tap, including taps on approved rows that only show a toast.
                selectPostion = position;
                // Index 0 is the only item that create adds, so it is the only case.
                switch (index) {
                case 0:
                    CircleSpace circleSpace = (CircleSpace) adapter[1]
                            .getItem(position);
                    // State "1" is the state the adapter shows as approved. An approved
                    // application shows a toast saying it cannot be cancelled, and no dialog
                    // opens.
                    if("1".equals(circleSpace.getState())){
                        SingleToast.makeText(BoughtActivity.this, "已通过，无法取消",Toast.LENGTH_SHORT).show();
                    }else{
                    delDialog = new ChoiceDialog(BoughtActivity.this,
                            "确定要取消吗？", "确定", "放弃");
                    delDialog.open();
                    delDialog.setBgTransparent(false);
                    delDialog
                            .setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
                                @Override
                                public void oKOnClick() {
                                    delDialog.dismiss();
                                    // On success the task reloads the whole applications list
                                    // rather than removing the row.
                                    new CancelMyCircleApplicationsTask()
                                            .execute();
                                }
                                @Override
                                public void cancelOnClick() {
                                    delDialog.dismiss();
                                }
                            });
                    }
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * Replaces adapter[0] with a new adapter over the loaded list. The caller must then set it on
     * list[0] for the list to show it.
     */
    public void initAdapter(List<Object> list) {
        adapter[0] = new DataAdapter(this, list,
                R.layout.bought_listview, new DataAdapter.InitViewData() {

                    @Override
                    public void initViewData(View convertView,
                            List<Object> list, int position) {
                        ImageView picture = ((ImageView) convertView
                                .findViewById(R.id.picture));
                        TextView name = (TextView) convertView
                                .findViewById(R.id.name);
                        TextView type = (TextView) convertView
                                .findViewById(R.id.type);
                        TextView name2 = (TextView) convertView
                                .findViewById(R.id.name2);
                        ImageView next = (ImageView) convertView
                                .findViewById(R.id.next);
                        // Sets the avatar to a square of 64 times the density ratio, for example
                        // 64 × 2.0 = 128 by 128 pixels.
                        picture.setLayoutParams(new RelativeLayout.LayoutParams(
                                (int) (DaFuApp.screenDensityDpiRadio * 64),
                                (int) (DaFuApp.screenDensityDpiRadio * 64)));

                        CircleSpace circleSpace = (CircleSpace) list
                                .get(position);
                        // Any exception from the image load is caught and ignored, so the row's
                        // text is still bound.
                        try {
                            // The image URL is the fixed host prefix followed by the entry's
                            // getImgUrl value.
                            imageLoader.displayImage(
                                    "https://img.example"
                                            + circleSpace.getImgUrl(),
                                    picture, options);
                        } catch (Exception e) {
                        }
                        // Jurisdiction "1" shows the self label with an empty role. Otherwise the
                        // originator is shown with an admin role for "2" and a member role for any
                        // other value, including null.
                        if (TextUtils.equals("1", circleSpace.getJurisdiction())) {
                            name2.setText("自己");
                            type.setText("");
                        } else {
                            name2.setText(circleSpace.getOriginator());
                            if (TextUtils.equals("2", circleSpace.getJurisdiction())) {
                                type.setText("(管理员)");
                            }else{
                                type.setText("(成员)");
                            }
                        }
                        name.setText(circleSpace.getName());
                    }
                });
    }
    
    /**
     * Same row binding as initAdapter but for adapter[1]. It shows the application state instead
     * of a role and prefixes the originator with a creator label.
     */
    public void initAdapterApply(List<Object> list) {
        adapter[1] = new DataAdapter(this, list,
                R.layout.layout_apply_list, new DataAdapter.InitViewData() {

                    @Override
                    public void initViewData(View convertView,
                            List<Object> list, int position) {
                        ImageView picture = ((ImageView) convertView
                                .findViewById(R.id.picture));
                        TextView name = (TextView) convertView
                                .findViewById(R.id.name);
                        TextView type = (TextView) convertView
                                .findViewById(R.id.type);
                        TextView name2 = (TextView) convertView
                                .findViewById(R.id.name2);
                        ImageView next = (ImageView) convertView
                                .findViewById(R.id.next);
                        picture.setLayoutParams(new RelativeLayout.LayoutParams(
                                (int) (DaFuApp.screenDensityDpiRadio * 64),
                                (int) (DaFuApp.screenDensityDpiRadio * 64)));

                        CircleSpace circleSpace = (CircleSpace) list
                                .get(position);
                        try {
                            imageLoader.displayImage(
                                    "https://img.example"
                                            + circleSpace.getImgUrl(),
                                    picture, options);
                        } catch (Exception e) {
                        }
                     
                        name.setText(circleSpace.getName());
                        // State "0" is shown as pending review, "1" as approved and "2" as
                        // cancelled. Other values set no text here.
                        if(TextUtils.equals("0", circleSpace.getState())){
                            type.setText("待审核");
                        }else if(TextUtils.equals("1", circleSpace.getState())){
                            type.setText("已通过");
                        }else if(TextUtils.equals("2", circleSpace.getState())){
                            type.setText("申请取消");
                        }
                        name2.setText("创建人:" + circleSpace.getOriginator());
                    }
                });
    }


    /**
     * 改变标题颜色
     */
    private void changeItemTextColor(int p) {
        // Colours tab p opaque blue (0xFF1385E6) and every other tab opaque black.
        for (int i = 0; i < item.length; i++) {
            if (i == p) {
                item[i].setTextColor(0XFF1385E6);
            } else {
                item[i].setTextColor(0XFF000000);
            }
        }
    }

    /**
     * 改变显示的列表
     */
    private void changeListViewDisplay(int p) {
        // Only list p stays visible. The others are set to GONE, so they also take no layout
        // space.
        for (int i = 0; i < list.length; i++) {
            if (i == p) {
                list[i].setVisibility(View.VISIBLE);
            } else {
                list[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.already:
            changeItemTextColor(0);
            initHeader("已加入");
            // A load that failed leaves adapter[0] null, so the next tap on this tab retries it.
            if (adapter[0] == null) {
                new GetMyCircleTask(false).execute();
            }
            changeListViewDisplay(0);
            break;
        case R.id.apply_for:
            changeItemTextColor(1);
            initHeader("已申请");
            // Same lazy-load rule for the applications tab.
            if (adapter[1] == null) {
                new GetMyCircleApplicationsListTask(false).execute();
            }
            changeListViewDisplay(1);
            break;
        case R.id.create_cloud:
            Intent intent = new Intent(this, JoinActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Matches only the joined list. The lookup uses position - 1, so position 1 reads adapter
        // entry 0.
        if (parent == list[0]) {
            CircleSpace circleSpace = (CircleSpace) adapter[0].getItem(position - 1);
        }
    }
    
    /**
     * 我的空间
     **/
    private class GetMyCircleTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * True when started from onRestart. It skips the progress dialog so the refresh is silent.
         */
        private boolean isRestart;

        public GetMyCircleTask(boolean isRestart) {
            this.isRestart = isRestart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isRestart) {
                showProgress("", true);
            }
        }

        /**
         * Sends the account and identifier from DaFuApp to the GetMyCircle method and parses the
         * reply into CircleSpace objects. Any exception, in the call or in parsing, gives null.
         */
        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("idfilters", DaFuApp.identifier);
            try {
                return ParseJsonCommon
                        .parseJson(WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://api.example:448/MemberWebService.asmx",
                                        para, "GetMyCircle"),
                                CircleSpace.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // Called even for a restart load that never showed a progress dialog.
            dismissProgress();
            // A null result leaves the current adapter and list in place.
            if (result != null) {
                // Builds a new adapter on every success and replaces the old one.
                initAdapter(result);
                list[0].setAdapter(adapter[0]);
            }
        }
    }
    
    
    /**
     * 我的空间从申请
     **/
    private class GetMyCircleApplicationsListTask extends AsyncTask<String, Void, List<Object>> {

        private boolean isRestart;

        public GetMyCircleApplicationsListTask(boolean isRestart) {
            this.isRestart = isRestart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isRestart) {
                showProgress("", true);
            }
        }

        /**
         * Same request parameters as GetMyCircleTask but to GetMyCircleApplicationsList. It fills
         * adapter[1] and list[1] on success.
         */
        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("idfilters", DaFuApp.identifier);
            try {
                return ParseJsonCommon
                        .parseJson(WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://api.example:448/MemberWebService.asmx",
                                        para, "GetMyCircleApplicationsList"),
                                        CircleSpace.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                initAdapterApply(result);
                list[1].setAdapter(adapter[1]);
            }
        }
    }
    /**
     * 取消我的申请
     **/
    private class CancelMyCircleApplicationsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        /**
         * Reads the selected application from adapter[1] on the background thread, at
         * selectPostion, and adds its circleId to the request.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("idfilters", DaFuApp.identifier);
            CircleSpace circleSpace = (CircleSpace)adapter[1].getItem(selectPostion);
            para.put("circleId", circleSpace.getCircleId());
            try {
                // parseJsonToString reduces the reply to a single status string. An exception
                // gives null.
                return ParseJsonCommon
                        .parseJsonToString(WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://api.example:448/MemberWebService.asmx",
                                        para, "CancelMyCircleApplications"));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // A null result, from a failed call, shows no toast at all.
            if (result != null) {
                // "0" means success, and the list is reloaded with a progress dialog. Any other
                // non-null value shows a failure toast.
                if (TextUtils.equals("0", result)) {
                    SingleToast.makeText(BoughtActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                    new GetMyCircleApplicationsListTask(false).execute();
                } else {
                    SingleToast.makeText(BoughtActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 退出空间
     * 
     */
    private class ExitMyCircleTask extends AsyncTask<Void, Void, String> {
        /**
         * Field initialisers run in the constructor on the UI thread. The adapter and entry are
         * therefore fixed at confirmation, and a later reload that replaces adapter[0] does not
         * change which list the row is removed from.
         */
        private final DataAdapter exitAdapter = adapter[0];
        private final CircleSpace space = (CircleSpace) adapter[0].getItem(listPosition);

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("idfilters", DaFuApp.identifier);
            // The entry's circleId picks the space to exit. This task shows no progress dialog.
            para.put("circleId", space.getCircleId());
            try {
                // JsonParseControl.getData extracts the status string from the reply. An exception
                // gives null.
                return new JsonParseControl(WebService.getWebServiceToString(
                        "http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", para,
                        "ExitMyCircle2018")).getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // TextUtils.equals returns false for a null result, so a failed call also shows the
            // failure toast.
            if (TextUtils.equals("0", result)) {
                SingleToast.makeText(BoughtActivity.this, "已退出", Toast.LENGTH_SHORT).show();
                // The entry is removed locally, without a reload, from the adapter it was taken
                // from.
                exitAdapter.getList().remove(space);
                exitAdapter.notifyDataSetChanged();
            } else {
                SingleToast.makeText(BoughtActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Reloads both lists silently whenever the activity comes back. This also sets adapter[1] even
     * if its tab was never opened, so a later tap on that tab starts no load.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        new GetMyCircleTask(true).execute();
        new GetMyCircleApplicationsListTask(true).execute();
    }

}
