/*
 * Shows a pageable, pull-to-refresh list of enterprise cards for the current circle, fetched
 * through WebService with the "GetCircleCardsList" call, ten cards at a time.
 * GetCircleCardsListTask either replaces the list (first load, refresh, return from another
 * screen) or appends to it (load more). The choice depends on the shared pageIndex and isAdd
 * fields, which callers set before execute. Each row swipes to reveal edit and remove actions.
 * Edit, add and tapping a row open other screens with request codes 3, 1 and 2, and any RESULT_OK
 * reply reloads from page one. Removal runs DelCircleCardByIdTask, which drops the row locally
 * only when the server replies "0".
 */
package com.mivolix.dafumobilefile.ui.cloud.enterprisecard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.CloudEnterprise;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.dialog.ChoiceDialog;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业名片列表
 * 
 */
public class EnterpriseCardActivity extends InitCloudHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Pull-to-refresh list whose rows carry a swipe menu; onItemClick treats position 0 and count
     * + 1 as header and footer rows.
     */
    private SwipeMenuListView swipListView;
    /**
     * Null until the first successful load and again during a refresh; each replacing load builds
     * a new one through createAdapter instead of reusing it.
     */
    private BaseAdapter adapter;
    /**
     * Holds CloudEnterprise objects in display order; the adapter rows, the swipe-menu actions and
     * the delete task all index into it.
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * Sent as PageSize; a page shorter than this disables load-more, so with 10, a page of 7 items
     * ends paging.
     */
    public int pageSize = 10;
    /**
     * 1-based page number sent as PageIndex; reset to 1 before every replacing load and
     * incremented by onLoadMore.
     */
    public int pageIndex = 1;
    /**
     * True when the running fetch should append instead of replace; onPostExecute reads it when
     * the task finishes, so it reflects the latest refresh or load-more request.
     */
    public boolean isAdd = false;
    /**
     * Sent as the "spaceid" parameter of every request.
     */
    public String spaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_enterprise_card);
        // 加载圆角
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();
        // Read once here, so a change of FragmentTabs.circleId while this screen is open is not
        // picked up.
        spaceId = FragmentTabs.circleId;
        swipListView = (SwipeMenuListView) findViewById(R.id.swipEnterpriseCard);
        swipListView.setXListViewListener(new XListView.IXListViewListener() {

            // Drops the current rows and adapter before fetching page 1; isFirst is false, so no
            // progress dialog appears.
            public void onRefresh() {
                if (adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    adapter = null;
                }

                pageIndex = 1;
                isAdd = false;
                new GetCircleCardsListTask(false).execute();
            }

            // Requests the next page for appending; if the fetch fails the page number stays
            // advanced while load-more is disabled.
            public void onLoadMore() {
                pageIndex++;
                isAdd = true;
                new GetCircleCardsListTask(false).execute();
            }
        });

        initTopBar();
        createSwipMenu();
        // 获取企业名片列表
        new GetCircleCardsListTask(true).execute();
    }

    // 头部布局
    private void initTopBar() {
        // The left header area finishes the screen and the right text becomes an "add" button,
        // both handled in onClick.
        initHeader("企业名片");
        leftLayout.setOnClickListener(this);
        rightTxt.setText("添加");
        rightTxt.setTextSize(18);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(this);
    }

    // 项的滑动设置
    private void createSwipMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        EnterpriseCardActivity.this);
                // Each item is 80 dp wide; index 0 is edit and index 1 is remove, matching the
                // switch in onMenuItemClick.
                openItem.setBackground(new ColorDrawable(Color.parseColor("#B3AFAE")));
                openItem.setWidth(dp2px(80));
                openItem.setTitle("编辑");
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        EnterpriseCardActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53F3F")));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle("移除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                menu.addMenuItem(deleteItem);
            }
        };

        swipListView.setMenuCreator(creator);
        swipListView.setOnItemClickListener(this);
        swipListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // The dialog and the tapped position are kept in fields so the dialog's button
            // callbacks, which run later, can dismiss it and know which row to delete.
            private ChoiceDialog cDialog;private int pos;
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                pos=position;
                switch (index) {// 编辑
                case 0:
                    // Edit opens the add-or-modify screen with the card's id under request code 3.
                    startActivityForResult(new Intent(EnterpriseCardActivity.this, EnterpriseAddOrModifyActivity.class)
                    .putExtra("id", ((CloudEnterprise)list.get(position)).getId()), 3);
                    break;
                case 1:// 移除
                	cDialog = new ChoiceDialog(EnterpriseCardActivity.this, "是否删除企业名片？", "确定", "取消");
                	cDialog.setBgTransparent(false);
                	cDialog.open();
                	cDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
                		@Override
                		public void oKOnClick() {
                			cDialog.dismiss();
                			// The card id is the task's single parameter; pos is passed so the row
                			// can be removed once the server confirms.
                			new DelCircleCardByIdTask(pos).execute(((CloudEnterprise)list.get(pos)).getId());
                		}
                		@Override
                		public void cancelOnClick() {
                			cDialog.dismiss();
                		}
                	});
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Converts density-independent pixels to physical pixels with the display's metrics and
     * truncates; at density 2.0, dp2px(80) gives 160.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    // 生成适配器
    private void createAdapter() {
        // Builds a fresh adapter over list; row views are recycled through ViewHolder tags, so
        // findViewById runs only when a new row is inflated.
        adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {

            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent, List<Object> list) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(EnterpriseCardActivity.this,
                            R.layout.cloud_enterprise_card_item, null);
                    // The avatar is a square one fifth of the screen width; on a 1080-pixel-wide
                    // screen that is 216 by 216 with 10-pixel margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
                    params.setMargins(10, 10, 10, 10);
                    holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                    holder.headImg.setLayoutParams(params);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.contact = (TextView) convertView.findViewById(R.id.contact);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                CloudEnterprise ent = (CloudEnterprise)EnterpriseCardActivity.this.list.get(position);
                holder.name.setText(ent.getName());
                holder.contact.setText("联系人:"+ent.getContact());
                // The URL is a fixed image host plus the card's relative image path; options
                // supplies the default_pic placeholder, memory and disk caching and corners
                // rounded with radius 20.
                imageLoader.displayImage("https://img.service.example"+ent.getImgUrl(), holder.headImg, options);
                return convertView;
            }
        });
    }

    public void onClick(View v) {
        // Only the header's back area and its right-hand "add" text are registered with this
        // listener.
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.right_txt:// 添加
            // Request code 1 marks the add flow; onActivityResult reloads on RESULT_OK.
            startActivityForResult(new Intent(EnterpriseCardActivity.this, EnterpriseAddOrModifyActivity.class), 1);
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳过列表头部和底部
        if (position != 0 && position != adapter.getCount() + 1) {
            startActivityForResult(new Intent(EnterpriseCardActivity.this, EnterpriseCardDetailActivity.class).putExtra("id", ((CloudEnterprise)list.get(position-1)).getId()), 2);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes react the same way: reset to page 1 and reload with a progress
        // dialog; any other result leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            pageIndex = 1;
            isAdd = false;
            switch (requestCode) {
            case 1:// 添加
                new GetCircleCardsListTask(true).execute();
                break;
            case 2:// 企业名片详情
                new GetCircleCardsListTask(true).execute();
                break;
            case 3: //修改
                new GetCircleCardsListTask(true).execute();
                break;
            }
        }
    }

    // 获取列表
    private class GetCircleCardsListTask extends
            AsyncTask<String, Void, List<Object>> {
        /**
         * When true the task shows a blocking progress dialog, used for the initial load and for
         * reloads after returning from another screen.
         */
        private boolean isFirst;

        private GetCircleCardsListTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst)
                showProgress(null, false);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            // The request carries the circle, the signed-in account and identity, and the paging
            // values; the keys, including "accout", are sent as written.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("spaceid", spaceId);
            paramMap.put("accout", DaFuApp.account);
            paramMap.put("identity", DaFuApp.identifier);
            paramMap.put("PageSize", String.valueOf(pageSize));
            paramMap.put("PageIndex", String.valueOf(pageIndex));
            try {
                String result = WebService.getWebServiceToString(
                        "http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx",
                        paramMap, "GetCircleCardsList");
                return ParseJsonCommon.parseJson(result, CloudEnterprise.class);
            } catch (Exception e) {
                // Any network or parse failure yields null, which onPostExecute treats as no more
                // data.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (isFirst)
                dismissProgress();
            // Ends whichever pull indicator started this fetch, chosen by isAdd, whether or not
            // the fetch succeeded.
            if (isAdd)
                swipListView.stopLoadMore();
            else
                swipListView.stopRefresh();
            if (result != null) {
                // Appending relies on an adapter already created by an earlier replacing load.
                if (isAdd) {
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    // A replacing load re-enables load-more and stamps the refresh time, then
                    // rebuilds the adapter over the new rows.
                    swipListView.setPullLoadEnable(true);
                    swipListView.setRefreshTime(DateFormat.getDateTimeInstance().format(new Date()));
                    if (adapter != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        adapter = null;
                    }
                    list.addAll(result);
                    createAdapter();
                    swipListView.setAdapter(adapter);
                }

                // A short page means the end was reached; with 10 per page, 3 returned stops
                // further loads.
                if (result.size() < pageSize)
                    swipListView.setPullLoadEnable(false);
            } else {
                // On failure the rows already shown are kept and only paging is disabled.
                swipListView.setPullLoadEnable(false);
            }
        }
    }

    // 删除任务
    private class DelCircleCardByIdTask extends AsyncTask<String, Void, String> {
    	/**
    	 * Row index to remove after a successful delete, fixed when the dialog was confirmed.
    	 */
    	private int pos;
    	public DelCircleCardByIdTask(Integer p) {
			pos=p;
		}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("删除中...", false);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("spaceid", spaceId);
            paramMap.put("accout", DaFuApp.account);
            paramMap.put("identity", DaFuApp.identifier);
            paramMap.put("id", params[0]);
            try {
                String result = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.service.example:448/MemberWebService.asmx", paramMap, "DelCircleCardById");
                // parseJsonToString yields the server's status string; any exception gives null
                // instead.
                return ParseJsonCommon.parseJsonToString(result);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Only the reply "0" removes the row; any other value or null leaves the list
            // untouched, with no message shown.
            if (TextUtils.equals(result, "0")) {
                list.remove(pos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
    	ImageView headImg;
        TextView name;
        TextView contact;
    }
}
