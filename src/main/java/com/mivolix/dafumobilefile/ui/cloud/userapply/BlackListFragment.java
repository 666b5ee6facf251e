/*
 * Shows a paged, swipeable list of user applications for one circle, fetched from a web service,
 * and lets the user agree to or delete each entry. onCreateView sets up the pull-to-refresh list
 * and starts the first page load. The refresh and load-more listeners set pageIndex and isAdd
 * before starting GetCircleApplicationsListTask, whose onPostExecute either appends to the shared
 * list or rebuilds it and its adapter. Swiping a row offers two actions that run
 * AgreeApplicationTask or DelApplicationTask. On a "0" status, either task removes that row from
 * the list by the position captured when the action started.
 */
package com.mivolix.dafumobilefile.ui.cloud.userapply;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.cloud.entity.UserApply;
import com.mivolix.dafumobilefile.fragment.cloud.CloudBookFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListFragment extends BaseFragment {

    private BaseAdapter adapter;
    /**
     * Rows shown by the adapter, read back as UserApply; it is cleared on refresh, appended to on
     * load-more, and shrunk by initList after a successful agree or delete.
     */
    private List<Object> list = new ArrayList<Object>();
    private SwipeMenuListView smlv;
    /*加载更多*/
    private boolean isAdd;
    /**
     * One-based page to request. onLoadMore increments it before the request, and a failed
     * load-more decrements it so the same page is requested again.
     */
    private int pageIndex = 1;
    /*每页显示记录数*/
    private int pageSize = 10;
    /*指定圈ID*/
    public String spaceId;
    /**
     * Sent as the type parameter of the list request only; the agree and delete requests do not
     * include it.
     */
    public int type = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_blacklist, null);
        // The stub, empty-URI and failure images are the same drawable, and memory and disk
        // caching are on for avatars.
        this.options = new DisplayImageOptions.Builder().showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left).cacheInMemory(true).cacheOnDisc(true).build();
        // Read once when the view is created, so every task started from this view uses this
        // circle id.
        spaceId = UserApplyForActivity.circleId;
        smlv = (SwipeMenuListView) view.findViewById(R.id.swipeBlacklist);
        //设置可以上拉加载
        smlv.setPullLoadEnable(true);
        smlv.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        smlv.setRefreshTime(	sdf.format(new Date()));
        // Installs the two-item swipe menu and its click handling before any rows are loaded.
        createSwipMenu();
        smlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and drops the adapter, so onPostExecute takes its
                // rebuild branch and creates a new one.
                pageIndex = 1;
                if(adapter!=null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    adapter = null;
                }
                isAdd = false;
                // Turns load-more back on, since onPostExecute disables it after a short page.
                smlv.setPullLoadEnable(true);
                // Passing false skips the progress dialog; only the list header shows that a
                // refresh is running.
                new GetCircleApplicationsListTask(false).execute();
            }

            @Override
            public void onLoadMore() {
                // Without a first page shown, page 1 is loaded instead.
                if(adapter==null){
                    // Ends the footer's loading state first, because onRefresh will finish through
                    // stopRefresh instead.
                    smlv.stopLoadMore();
                    onRefresh();
                    return;
                }
                // The page number is advanced before the request, and isAdd makes onPostExecute
                // append rather than rebuild.
                pageIndex++;
                isAdd = true;
                new GetCircleApplicationsListTask(false).execute();
            }
        });
        pageIndex = 1;
        isAdd = false;
        // Only this first load passes true, so only it shows and dismisses the blocking progress
        // dialog.
        new GetCircleApplicationsListTask(true).execute();
        return view;
    }

    private void createSwipMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Item added first, so a click on it arrives as index 0.
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#1385E6")));
                // 80 dp becomes, for example, 160 px at density 2.0.
                openItem.setWidth(dp2px(80));
                openItem.setTitle("同意");
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);
                menu.addMenuItem(openItem);

                // Item added second, so a click on it arrives as index 1.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                menu.addMenuItem(deleteItem);

            }
        };

        smlv.setMenuCreator(creator);

        smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            private ChoiceDialog cd;
            // Stores the swiped position so the dialog's OK callback, which runs later, can find
            // the row it refers to.
            private int _postion;

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                _postion = position;
                switch (index) {
                case 0:
                    // The row's id is the task's only parameter, and the position is kept so the
                    // row can be removed on success.
                    new AgreeApplicationTask(_postion).execute(((UserApply) list.get(position)).getId());
                    break;
                case 1:
                    cd = new ChoiceDialog(getActivity(), "确定要删除吗？", "确定", "取消");
                    cd.setBgTransparent(false);
                    cd.open();
                    cd.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {

                        @Override
                        public void oKOnClick() {
                            cd.dismiss();
                            // Looks up the row by the stored position at the moment OK is pressed.
                            new DelApplicationTask(_postion).execute(((UserApply) list.get(_postion)).getId());
                        }

                        @Override
                        public void cancelOnClick() {
                            cd.dismiss();

                        }
                    });
                    break;
                }
                // Returning false lets the swipe-menu library close the menu after the click.
                return false;
            }

        });
    }

    /**
     * 移除已处理的项
     **/
    private void initList(int _postion){
        // Callers pass the position captured when the action started; notifying the adapter
        // redraws the list without the removed row.
        list.remove(_postion);
        adapter.notifyDataSetChanged();
    }

    /**
     * applyDimension scales by screen density and returns a float, which the cast truncates; for
     * example, 25 dp at density 1.5 gives 37.5, which becomes 37.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds a new MyBaseAdapter over the fragment's list with a row builder written in code. It
     * is called only from onPostExecute's rebuild branch, which then attaches it to smlv.
     */
    private void initAdapter() {
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent, List<Object> vList) {
                ViewHolder h;
                // A new row is built only when there is no recycled view; its holder is stored
                // with setTag so recycled rows are only rebound.
                if(convertView == null) {
                    h = new ViewHolder();

                    LinearLayout outSide = new LinearLayout(getActivity());
                    //水平
                    outSide.setOrientation(LinearLayout.HORIZONTAL);
                    //垂直居中
                    outSide.setGravity(Gravity.CENTER_VERTICAL);
                    //背景白色
                    outSide.setBackgroundColor(Color.WHITE);

                    h.head = new ImageView(getActivity());
                    // The avatar is a square a quarter of the screen wide; for example, a 1080 px
                    // screen gives 270 × 270.
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DaFuApp.screenWidth/4, DaFuApp.screenWidth/4);
                    h.head.setLayoutParams(params);

                    outSide.addView(h.head);

                    h.name = new TextView(getActivity());
                    h.name.setTextSize(18);
                    outSide.addView(h.name);

                    convertView = outSide;
                    convertView.setTag(h);
                }else{
                    h = (ViewHolder) convertView.getTag();
                }
                // Row data is read from the fragment's list rather than the vList argument.
                UserApply ua = (UserApply) list.get(position);
                try {
                    // The image path from the entry is appended to a fixed host prefix. Any
                    // exception from the loader is ignored, so the name is still set.
                    imageLoader.displayImage("http://www.example"+ua.getImgUrl(), h.head,options);
                } catch (Exception e) {
                }
                h.name.setText(ua.getName());
                return convertView;
            }

        });
    }
    /**
     * 获取圈的申请列表的异步类
     **/
    private class GetCircleApplicationsListTask extends AsyncTask<String, Void, List<Object>>{
        /**
         * True only for the first load; it controls whether the progress dialog is shown and
         * dismissed.
         */
        private boolean isFirst;

        public GetCircleApplicationsListTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(isFirst){
                showProgress("玩命加载中...", false);
            }
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            // Keys are sent exactly as written. pageIndex, pageSize and type are read from the
            // fragment when the task runs, not when it is created.
            map.put("spaceid",spaceId);
            map.put("accout", DaFuApp.account);
            map.put("identity", DaFuApp.identifier);
            map.put("PageSize", String.valueOf(pageSize));
            map.put("PageIndex", String.valueOf(pageIndex));
            map.put("type", String.valueOf(type));
            // Stays null if the request or parsing throws, and onPostExecute treats null as a
            // failed load.
            List<Object> list = null;
            try {
                String json = WebService.getWebServiceToString("http://member.example/", "http://apiv1.example/MemberWebService.asmx", map, "GetCircleApplicationsList");
                System.out.println(json);
                list = ParseJsonCommon.parseJson(json, UserApply.class);
            } catch (Exception e) {
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if(isFirst){
                dismissProgress();
            }
            if(result!=null){
                // isAdd is the fragment's flag as it stands when this task finishes, not a value
                // saved when it started.
                if(isAdd){
                    smlv.stopLoadMore();
                    BlackListFragment.this.list.addAll(result);
                    adapter.notifyDataSetChanged();
                }else{
                    smlv.stopRefresh();
                    // The old adapter is dropped and a new one is built over the refilled list, so
                    // the list view is re-attached from scratch.
                    if(adapter!=null){
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter = null;
                    }
                    BlackListFragment.this.list.addAll(result);
                    initAdapter();
                    smlv.setAdapter(adapter);
                }
                // A short page means there is nothing more to load. With pageSize 10, a result of
                // 7 disables load-more, while exactly 10 keeps it enabled until a later page comes
                // back short.
                if(result.size()<pageSize){
                    smlv.setPullLoadEnable(false);
                }
            }else if(isAdd){
                // On a failed load-more, the footer is stopped and pageIndex goes back by one, so
                // the next pull requests the same page again.
                smlv.stopLoadMore();
                pageIndex--;
            }else{
                // On a failed refresh, only the header is stopped and the list keeps whatever it
                // held.
                smlv.stopRefresh();
            }
        }

    }
    /**
     * 同意用户申请
     * @wsmethod=AgreeApplication
     */
    private class AgreeApplicationTask extends AsyncTask<String, Void, String>{
        //当前操作item的位置
        private int postion;



        /**
         * Stores the row position so onPostExecute can remove that row if the agree succeeds.
         */
        public AgreeApplicationTask(int postion) {
            super();
            this.postion = postion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with the progress dialog until onPostExecute dismisses it,
            // whatever the outcome.
            showProgress("玩命加载中...", false);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("spaceid",spaceId);
            map.put("accout", DaFuApp.account);
            map.put("identity", DaFuApp.identifier);
            // params[0] is the id of the application that was passed to execute.
            map.put("id", params[0]);
            String s = null;
            try {
                String json = WebService.getWebServiceToString("http://member.example/", "http://apiv1.example/MemberWebService.asmx", map, "AgreeApplication");
                System.out.println(json);
                // The parsed status string is the result; it stays null if the request or parsing
                // throws.
                s = ParseJsonCommon.parseJsonToString(json);
            } catch (Exception e) {
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            //0 表示操作成功，其他表示操作失败
            if(TextUtils.equals("0", result)){
                Toast.makeText(getActivity(), "同意了用户申请", Toast.LENGTH_SHORT).show();
                initList(postion);
                // CloudBookFragment is notified only when its handler exists; message code 2185 is
                // sent with no other data.
                if(CloudBookFragment.contactHandler==null)return;
                Message msg=Message.obtain();
                msg.what=2185;
                CloudBookFragment.contactHandler.sendMessage(msg);
            }else{
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 删除用户申请
     * @wsmethod=DelApplication
     */
    private class DelApplicationTask extends AsyncTask<String, Void, String>{
        //当前操作item的位置
        private int postion;



        /**
         * Stores the row position so onPostExecute can remove that row if the delete succeeds.
         */
        public DelApplicationTask(int postion) {
            super();
            this.postion = postion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("玩命加载中...", false);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("spaceid",spaceId);
            map.put("accout", DaFuApp.account);
            map.put("identity", DaFuApp.identifier);
            // Uses the same request layout as AgreeApplicationTask, with a different web-service
            // method name.
            map.put("id", params[0]);
            String s = null;
            try {
                String json = WebService.getWebServiceToString("http://member.example/", "http://apiv1.example/MemberWebService.asmx", map, "DelApplication");
                System.out.println(json);
                s = ParseJsonCommon.parseJsonToString(json);
            } catch (Exception e) {
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Same success rule as agree, but no message is sent to CloudBookFragment after a
            // delete.
            if(TextUtils.equals("0", result)){
                Toast.makeText(getActivity(), "删除了用户申请", Toast.LENGTH_SHORT).show();
                initList(postion);
            }else{
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds each row's avatar and name views and is attached to the row with setTag, so recycled
     * rows are rebound without being rebuilt.
     */
    private class ViewHolder {
        //姓名
        TextView name;
        /*头像*/
        ImageView head;
    }
}
