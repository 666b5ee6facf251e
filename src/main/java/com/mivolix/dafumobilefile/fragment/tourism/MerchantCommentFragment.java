/*
 * Shows a merchant's overall rating above a paged, pull-to-refresh list of user comments.
 * onCreateView reads the merchant id from the arguments, binds the views and starts two background
 * tasks: GetMerchantTask fills the rating bar and score, and GetSellerCommentsTask loads the first
 * page of comments. Pull-to-refresh resets pageIndex to 1 and clears isAdd, while load-more
 * advances pageIndex and sets isAdd. Each comments task copies isAdd when it is built and then
 * either rebuilds the adapter over the shared evals list or appends to it. Requests ask for
 * pageSize rows, and a short or failed page turns load-more off.
 */
package com.mivolix.dafumobilefile.fragment.tourism;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.ImageAdapter;
import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.mall.Evaluate;
import com.mivolix.dafumobilefile.entity.tourism.Merchant;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.ImageLayout;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantCommentFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{

    /**
     * Merchant id taken from the "id" argument; it is sent as the id parameter of both service
     * calls.
     */
    private String mid;
    private XListView commentListView;
    private DataAdapter adapter;
    private int pageSize = 20;
    /**
     * One-based page number, read by GetSellerCommentsTask on its background thread when the
     * request is built.
     */
    private int pageIndex =1;
    /**
     * True when the next comments request should append a page rather than replace the list; each
     * task copies it at construction.
     */
    private boolean isAdd = false;
    private TextView score;
    private RatingBar rb;
    /**
     * Backing list handed to the adapter; it is cleared on refresh and extended by every page that
     * arrives.
     */
    public List<Object> evals = new ArrayList<Object>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tourise_merchant_comment, null);
        mid = getArguments().getString("id");
        initView(view);
        new GetMerchantTask().execute();
        // Only this first request passes true, so only it shows and dismisses the progress dialog;
        // requests from pull gestures pass false.
        new GetSellerCommentsTask(true).execute();
        return view;
    }

    private void setTopBar(View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.title)).setText("商家评论");

    }
    private void initView(View v) {
        setTopBar(v);
        commentListView = (XListView)v.findViewById(R.id.commentListView);
        // Load-more starts enabled and is turned off later when a page comes back short or empty.
        commentListView.setPullLoadEnable(true);
        commentListView.setXListViewListener(this);
        rb = (RatingBar) v.findViewById(R.id.goodsEvaluteStar);
        score = (TextView)v.findViewById(R.id.score);
    }

    /**
     *
     * @方法功能 初始化评论数据适配
     * @param _list 评论数据列表
     * @返回值 void
     */
    private void initAdapter(List<Object> _list){
        // Builds a new DataAdapter over the given list, with a callback that binds one Evaluate to
        // each row; it is rebuilt on every refresh.
        adapter = new DataAdapter(getActivity(), _list, R.layout.layout_tour_comment_list_item, new DataAdapter.InitViewData() {
            @Override
            public void initViewData(View _convertView, List<Object> _objList, int _position) {
                TextView name = (TextView)_convertView.findViewById(R.id.name);
                TextView time = (TextView)_convertView.findViewById(R.id.time);
                TextView info = (TextView)_convertView.findViewById(R.id.info);
                RatingBar goodStar = (RatingBar)_convertView.findViewById(R.id.good_star);
                ImageLayout imageLayout= (ImageLayout)_convertView.findViewById(R.id.image_layout);

                Evaluate comment = (Evaluate)_objList.get(_position);
                name.setText(comment.getUserName());
                time.setText(comment.getTime());
                info.setText(comment.getContent());
                // The grade arrives as a string, e.g. "4.5" shows four and a half stars.
                goodStar.setRating(Float.parseFloat(comment.getEvaluteGrade()));
                {
                    ImageAdapter imgadapter = new ImageAdapter(getActivity());
                    // Image paths are comma-separated relative paths prefixed with the site host;
                    // empty pieces are skipped, so "/a.jpg,,/b.jpg" yields two images.
                    String[] paths = comment.getImgUrls().split(",");
                    for(int i=0;i<paths.length;i++){
                        if(!TextUtils.isEmpty(paths[i])){
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("image", "http://www.shop.example"+paths[i]);
                            imgadapter.addObject(map);
                        }
                    }
                    // A fresh ImageAdapter is built on every bind, so a row shows only the current
                    // comment's images.
                    imageLayout.setAdapter(imgadapter);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex=1;
        // isAdd must be set before the task is created, because the task copies the flag in its
        // field initializer.
        isAdd = false;
        new GetSellerCommentsTask(false).execute();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before execute, so the background request asks for the next page.
        pageIndex++;
        isAdd = true;
        new GetSellerCommentsTask(false).execute();
    }
    /**
     *
     * @method     功能：通过网络获取商户详细资料，显示商户评分
     *
     */
    private class GetMerchantTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = null;
            String methodName = "GetSeller";
            Map<String, String> map = new HashMap<String ,String>();
            map.put("id", mid);
            System.out.println(map);
            try {
                String json = WebService.getWebServiceToString(
                        "http://tour.example/", "http://api.shop.example/TourWebService.asmx",
                        map, methodName);
                System.out.println(json);
                list = ParseJsonCommon.parseJson(json, Merchant.class);
            } catch (Exception e) {
                System.out.println(e);
            }
            return list;
        }

        @Override
        protected void onPostExecute(final List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                System.out.println("into result");
                // Only the first parsed merchant is used; its grade string drives both the star
                // rating and the numeric text.
                Merchant m = (Merchant) result.get(0);
                Float grade = Float.parseFloat(m.getEvaluteGrade());
                rb.setRating(grade);
                score.setText(String.valueOf(grade));
            }
        }
    }

        /**
         *
         * 商家评论数据
         */
    private class GetSellerCommentsTask extends AsyncTask<String, Void, List<Object>> {
        /**
         * Stays true unless the web call returns without throwing, which lets onPostExecute tell a
         * network failure from an empty reply.
         */
        private boolean netError =true;
        private boolean isFirst;
        /**
         * Snapshot of the outer flag, so a later gesture that flips it cannot change how this task
         * applies its own result.
         */
        private boolean isAdd = MerchantCommentFragment.this.isAdd;

        public GetSellerCommentsTask(boolean isFirst){
            this.isFirst = isFirst;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(isFirst)
                showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = null;
            String methodName = "GetSellerComments";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id",  mid);
            map.put("PageSize", String.valueOf(pageSize));
            map.put("PageIndex", String.valueOf(pageIndex));
            System.out.println(map);
            try {
                String _jsonData = WebService.getWebServiceToString(
                        "http://tour.example/", "http://api.shop.example/TourWebService.asmx",
                        map, methodName);
                // Set before parsing, so a reply that fails to parse counts as no data rather than
                // as a network error.
                netError = false;
                System.out.println(_jsonData);
                list = ParseJsonCommon.parseJson(_jsonData, Evaluate.class);
            } catch (Exception e) {}
            return list;
        }

        @Override
        protected void onPostExecute(final List<Object> result) {
            super.onPostExecute(result);
            if(isFirst)
                dismissProgress();
            // Stops whichever indicator matches this request's mode; in replace mode the old rows
            // are cleared and the adapter dropped before the new page is shown.
            if(isAdd){
                commentListView.stopLoadMore();
            }else{
                commentListView.stopRefresh();
                if(adapter!=null){
                    evals.clear();
                    adapter.notifyDataSetChanged();
                    adapter = null;
                }
            }

            if(result != null){
                // Replace mode fills evals, builds a new adapter and attaches it, which also swaps
                // out any no-result prompt adapter set earlier.
                if(!isAdd){
                    evals.addAll(result);
                    initAdapter(evals);
                    commentListView.setAdapter(adapter);
                    commentListView.setPullLoadEnable(true);
                }else if(isAdd){
                    evals.addAll(result);
                    // Append mode reuses the existing adapter, which was built over the same evals
                    // list.
                    adapter.notifyDataSetChanged();
                }
                // A short page marks the end, e.g. 13 rows with pageSize 20 turns load-more off.
                if(result.size()<pageSize)
                    commentListView.setPullLoadEnable(false);

            }else{
                // With no result, a toast is shown when there is no network (state 0) or when a
                // later page failed; otherwise a prompt replaces the list.
                commentListView.setPullLoadEnable(false);
                if (NetUtil.getNetworkState(getActivity()) == 0) {
                    Toast.makeText(getActivity(), "网络未连接~~", Toast.LENGTH_SHORT).show();
                } else if (pageIndex > 1) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    String strPrompty;
                    String strReload;
                    // A network failure offers a reload label; an empty reply shows only the
                    // no-comments text.
                    if (netError) {
                        strPrompty = "网络不给力呀亲";
                        strReload = "点击加载";
                    } else {
                        strPrompty = "暂无评论";
                        strReload = "";
                    }
                    commentListView.setDivider(null);
                    commentListView.setDividerHeight(1);
                    commentListView.setAdapter(new NoResultPromptyAdapter(getActivity(), strPrompty, strReload, new NoResultPromptyAdapter.OnClickRefreshListener() {
                        @Override
                        public void onClick(View v) {
                            // Reload runs a new first-style request using the current pageIndex
                            // and isAdd; this branch is reached only when pageIndex is at most 1.
                            new GetSellerCommentsTask(true).execute();

                        }
                    }));
                }

            }
        }
    }
}
