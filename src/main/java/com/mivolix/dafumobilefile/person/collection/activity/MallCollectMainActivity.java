/*
 * Shows the user's collected goods, shops and browsing footprints for one of three channels,
 * chosen by the "channel" intent extra, as three tabs over a shared fragment container. The nine
 * fragments sit in one array indexed channel * 3 + tab, so goods, shops and footprints are 0, 1
 * and 2 within a channel, and channel 2's footprints is 8. onCreate shows the channel's goods
 * fragment, or its footprints fragment when the "tag" extra is "footprint". Tab clicks then swap
 * fragments through replaceFragment, while currentPosition and oldPosition record which one is
 * showing. Every onResume reloads the three tab counts from a web service on a background task,
 * and switching channel restarts this activity with a new extra.
 */
package com.mivolix.dafumobilefile.person.collection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.person.collection.fragment.EnterpriseFootPrintsFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.EnterpriseGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.EnterpriseShopsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.MallFootPrintsFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.MallGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.MallShopsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.TravelFootPrintsFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.TravelGoodsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.fragment.TravelShopsCollectFragment;
import com.mivolix.dafumobilefile.person.collection.view.CollectChangeMenuPop;
import com.mivolix.dafumobilefile.person.entity.CollectNum;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;

public class MallCollectMainActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Static, so the container from the latest onCreate is reachable without a reference to the
     * activity; initView assigns it again on every creation.
     */
    public static LinearLayout fragmentContainer;
    private CollectChangeMenuPop changePop;

    /**
     * 全部收藏界面fragment类
     */
    private Fragment[] fragments = new Fragment[9];

    private FragmentTransaction transaction;

    private TextView goods_title_txt;
    private TextView shops_title_txt;
    private TextView footprints_title_txt;
    private View goods_title_line;
    private View shops_title_line;
    private View footprints_title_line;
    private TextView rightTopChangeTxt;

    /**
     * Index into fragments of the shown fragment and of the one before a click; a replace happens
     * only when they differ, so tapping the current tab keeps its fragment. Both start at 0 even
     * when the first fragment shown is 3 or 6, so the first goods tap in channel 1 or 2 replaces
     * the goods fragment with the same cached instance.
     */
    private int currentPosition = 0;
    private int oldPosition = 0;

    /**
     * Height of the channel switch button, measured once on the first popup opening and reused on
     * later ones.
     */
    private int rightImgHeight = 0;

    private String curTab;

    /**
     * 0 for the mall channel, 1 for the hotel alliance and 2 for the enterprise channel, as the
     * inline comments name them. It is -1 when the extra is missing: then no fragment is added,
     * and tab clicks leave currentPosition at 0, so nothing is ever replaced.
     */
    private int channel = -1;

    int initBlackColor = Color.parseColor("#323030");//黑色
    int initRedColor = Color.parseColor("#C90000");//红色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_person_all_collect_common_layout);

        channel = getIntent().getIntExtra("channel",-1);
        initView();

        // Must run before the footprint check below: it puts the goods fragment in first, and the
        // footprint branch then replaces it.
        initGoodsCollectFragment();
        curTab = getIntent().getStringExtra("tag");
        // A "footprint" tag opens straight on the footprints tab, and the goods underline is
        // hidden because goods is no longer the selected tab. Any other tag, or none, leaves the
        // goods tab selected.
        if(curTab != null && curTab.equals("footprint")){
            if(channel == 0){
                currentPosition = 2;
            }else if (channel == 1){
                currentPosition = 5;
            }else if (channel == 2){
                currentPosition = 8;
            }
            if (currentPosition != oldPosition) {
                replaceFragment(currentPosition);
                oldPosition = currentPosition;
            }
            footprints_title_txt.setTextColor(initRedColor);
            footprints_title_line.setVisibility(View.VISIBLE);
            goods_title_line.setVisibility(View.GONE);
        }
    }
    private void initView() {
        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText("我的收藏");
        goods_title_txt = (TextView) findViewById(R.id.goods_title_txt);
        goods_title_txt.setOnClickListener(this);
        shops_title_txt = (TextView) findViewById(R.id.shops_title_txt);
        shops_title_txt.setOnClickListener(this);
        footprints_title_txt = (TextView) findViewById(R.id.footprints_title_txt);
        footprints_title_txt.setOnClickListener(this);

        rightTopChangeTxt = (TextView) findViewById(R.id.rightTxt);
        // It starts hidden; onClick opens the channel popup from it.
        rightTopChangeTxt.setVisibility(View.GONE);
        rightTopChangeTxt.setBackgroundResource(R.drawable.collect_change_icon);
        rightTopChangeTxt.setOnClickListener(this);

        findViewById(R.id.leftback).setOnClickListener(this);

        goods_title_line = findViewById(R.id.goods_title_line);
        shops_title_line = findViewById(R.id.shops_title_line);
        footprints_title_line = findViewById(R.id.footprints_title_line);

        fragmentContainer = (LinearLayout)findViewById(R.id.fragmentContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so the tab counts are fetched again each
        // time the activity returns to the foreground.
        getCollectsNum();
    }

    public void getCollectsNum() {
        new GetMallCollectNumsTask().execute();
    }

    /**
     * Puts the channel's goods fragment (index 0, 3 or 6) into the container and caches it in
     * fragments, so later goods taps reuse it; nothing is added for an unknown channel.
     */
    private void initGoodsCollectFragment() {
        if(channel == 0){    //0:商城频道
            fragments[0] = getFragment(0);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragments[0]);
            transaction.commit();
        }else if (channel == 1){   //1:酒店联盟
            fragments[3] = getFragment(3);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragments[3]);
            transaction.commit();
        }else if( channel == 2){  //2:企业频道
            fragments[6] = getFragment(6);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragments[6]);
            transaction.commit();
        }

    }

    /**
     * 根据index切换fragment
     * @param index
     */
    private void replaceFragment(int index) {
        // Fragments are created lazily and kept in the array, so switching back to a tab reuses
        // the same instance. replace removes whatever fragment the container held before.
        transaction = getSupportFragmentManager().beginTransaction();

        if(fragments[index] == null){
            fragments[index] = getFragment(index);
        }
        transaction.replace(R.id.fragmentContainer, fragments[index]);
        transaction.commit();
    }

    /**
     * 根据position获取fragment
     * @param position  0：商城商品 1：商城商家 2：商城足迹 3：酒店联盟商品 4：酒店联盟商家 5：酒店联盟足迹 6：企业惠商品 7：企业惠商家 8：企业惠足迹
     * @return
     */
    private static Fragment getFragment(int position) {
        // Only positions 0 to 8 map to a fragment; any other value yields null.
        Fragment result = null;

        switch (position) {
            case 0: //商城商品
                result = new MallGoodsCollectFragment();
                break;
            case 1: //商城商家
                result = new MallShopsCollectFragment();
                break;
            case 2: //商城足迹
                result = new MallFootPrintsFragment();
                break;
            case 3: //酒店联盟商品
                result = new TravelGoodsCollectFragment();
                break;
            case 4: //酒店联盟商家
                result = new TravelShopsCollectFragment();
                break;
            case 5:  //酒店联盟足迹
                result = new TravelFootPrintsFragment();
                break;
            case 6: //企业惠商品
                result = new EnterpriseGoodsCollectFragment();
                break;
            case 7:  //企业惠商家
                result = new EnterpriseShopsCollectFragment();
                break;
            case 8:  //企业惠足迹
                result = new EnterpriseFootPrintsFragment();
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Fetches the goods, shops and footprint totals for the logged-in account on a background
     * thread, then writes them into the three tab labels on the UI thread.
     */
    private class GetMallCollectNumsTask extends AsyncTask<Void, Void, List<CollectNum>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress stays up until onPostExecute. That method dismisses it on failure too,
            // since a failure returns null instead of throwing.
            showProgress("",true);
        }

        @Override
        protected List<CollectNum> doInBackground(Void... params) {

            HashMap<String, String> properties = new HashMap<String, String>();
            // The request is keyed by the account and identifier held as statics on DaFuApp.
            properties.put("userName", DaFuApp.account);
            properties.put("idfilters", DaFuApp.identifier);

            try {
                String webServiceToString = WebService.getWebServiceToString("http://Taifook.Mall/", "https://apiv2.mall.example:448/MallWebService.asmx", properties, "GetMallCollectNums2018");
                JsonParseControl  jsonParseControl = new JsonParseControl(
                        webServiceToString);
                jsonParseControl.makeArrayString();
                List<CollectNum> collectNums = jsonParseControl.oldParseArray(CollectNum.class);
                return collectNums;
            } catch (Exception e) {
                // Any network or parse error yields null, and onPostExecute then leaves the labels
                // as they are.
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<CollectNum> collectNums) {
            super.onPostExecute(collectNums);
            dismissProgress();
            if (collectNums != null) {
                // Only a one-element result is used; an empty or longer list also leaves the
                // labels unchanged. For example, a goods count of 12 gives the label "商品(12)".
                if(collectNums.size() == 1) {

                    goods_title_txt.setText("商品(" + collectNums.get(0).getGoodsNum() + ")");
                    shops_title_txt.setText("商家(" + collectNums.get(0).getShopsNum() + ")");
                    footprints_title_txt.setText("足迹(" + collectNums.get(0).getFootPrintsNum() + ")");
                }

            }


        }
    }

    /**
     * Builds a fresh popup on each call. Each choice restarts this activity with the picked
     * channel and finishes the current one. No "tag" extra is passed, so the new screen opens on
     * its goods tab. Picking the current channel only shows the toast.
     */
    private void initPop(){
        changePop = new CollectChangeMenuPop(this, new CollectChangeMenuPop.OnCollectChangeMenuPopClickListener() {
            @Override
            public void travelChangeClick(View v) {
                SingleToast.makeText(getApplicationContext(),"酒店联盟",Toast.LENGTH_SHORT).show();
                if(channel != 1){
                    startActivity(new Intent(MallCollectMainActivity.this, MallCollectMainActivity.class).putExtra("channel",1));
                    finish();
                }


            }

            @Override
            public void mallChangeClick(View v) {
                SingleToast.makeText(getApplicationContext(),"商城频道",Toast.LENGTH_SHORT).show();
                if(channel != 0){
                    startActivity(new Intent(MallCollectMainActivity.this, MallCollectMainActivity.class).putExtra("channel",0));
                    finish();
                }
            }

            @Override
            public void enterpriseChangeClick(View v) {
                SingleToast.makeText(getApplicationContext(),"企业频道",Toast.LENGTH_SHORT).show();
                if(channel != 2) {
                    startActivity(new Intent(MallCollectMainActivity.this, MallCollectMainActivity.class).putExtra("channel",2));
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tab clicks reset all three tabs to black with hidden underlines, and the switch below
        // then marks the clicked tab red. The back and channel buttons keep the tab styling.
        if(v.getId() != R.id.rightTxt && v.getId() !=R.id.leftback){//点击头部之外的事件
            goods_title_txt.setTextColor(initBlackColor);
            shops_title_txt.setTextColor(initBlackColor);
            footprints_title_txt.setTextColor(initBlackColor);

            goods_title_line.setVisibility(View.INVISIBLE);
            shops_title_line.setVisibility(View.INVISIBLE);
            footprints_title_line.setVisibility(View.INVISIBLE);
        }

        switch (v.getId()) {
            case R.id.leftback:

                finish();
                break;
            case R.id.goods_title_txt:  //商品

                // Goods maps to 0, 3 or 6 by channel; with channel -1, currentPosition keeps its
                // previous value.
                if(channel == 0){
                    currentPosition = 0;
                }else if (channel == 1){
                    currentPosition = 3;
                }else if (channel == 2){
                    currentPosition = 6;
                }
                if (currentPosition != oldPosition) {
                    replaceFragment(currentPosition);
                    oldPosition = currentPosition;
                }

                goods_title_txt.setTextColor(initRedColor);
                goods_title_line.setVisibility(View.VISIBLE);

                break;
            case R.id.shops_title_txt:  //商家

                if(channel == 0){
                    currentPosition = 1;
                }else if (channel == 1){
                    currentPosition = 4;
                }else if (channel == 2){
                    currentPosition = 7;
                }
                if (currentPosition != oldPosition) {
                    replaceFragment(currentPosition);
                    oldPosition = currentPosition;
                }

                shops_title_txt.setTextColor(initRedColor);
                shops_title_line.setVisibility(View.VISIBLE);

                break;
            case R.id.footprints_title_txt: //足迹
                if(channel == 0){
                    currentPosition = 2;
                }else if (channel == 1){
                    currentPosition = 5;
                }else if (channel == 2){
                    currentPosition = 8;
                }
                if (currentPosition != oldPosition) {
                    replaceFragment(currentPosition);
                    oldPosition = currentPosition;
                }

                footprints_title_txt.setTextColor(initRedColor);
                footprints_title_line.setVisibility(View.VISIBLE);

                break;
            case R.id.rightTxt://频道转换

                initPop();
                if(changePop != null){
                    if(rightImgHeight == 0) {
                        // measure(0, 0) passes UNSPECIFIED specs, so it gives the view's natural
                        // height even before layout.
                        rightTopChangeTxt.measure(0, 0);
                        rightImgHeight = rightTopChangeTxt.getMeasuredHeight();
                    }

                    // The y offset is half the gap between 51dp and the button height. If 51dp is
                    // 153px and the button is 45px, the popup opens (153 - 45) / 2 = 54px below
                    // the button's bottom edge.
                    changePop.showAsDropDown(rightTopChangeTxt, 0, (DpToPx.dp2px(51,this)-rightImgHeight) / 2);
                }


                break;
            default:
                break;
        }

    }
}
