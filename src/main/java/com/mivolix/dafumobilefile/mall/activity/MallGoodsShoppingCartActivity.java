/*
 * Runs the shopping-cart screen: it loads the cart from the mall web service as per-shop groups,
 * flattens them into cartGoodsList for ShoppingCartAdapter, and shows a grid of recommended goods
 * with the bottom navigation when the cart is empty. Selection lives in each CartGoods' flags plus
 * the shared counters totalSelCount, totalAmount and the per-shop shopMap counts, while the
 * header's right text switches between settlement mode and delete mode. Each select-all pass sends
 * the selected cart ids to a request that returns the full-reduction amount, kept in the static
 * manjianTotal. Settlement groups selected goods by shop into ShopSettlement objects and opens
 * SettlementActivity; deletion runs a batch task and then reloads the cart and its count. A
 * registered broadcast and a return from settlement both reset selection and reload.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollGridView;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.mall.adapter.GoodGridAdapter;
import com.mivolix.dafumobilefile.mall.adapter.ShoppingCartAdapter;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.GoodsListInfo;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.mall.entity.ShoppingCart;
import com.mivolix.dafumobilefile.mall.view.MallMainBottomView;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.MallIndexTypeActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DelShopCarGoodsTask;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:购物车
 */
public class MallGoodsShoppingCartActivity extends InitMallHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //无商品布局
    private View no_goods_vs,net_error_tip;
    /**
     * Tapping this image calls onResume directly, which reruns initData as a retry.
     */
    private ImageView net_error_tip_img;
    private LinearLayout left_back_img;
    private ListView cart_goods_lv;
    private LinearLayout settlement_ly;
    private View select_all_ly;
    /**
     * Static, so it is reassigned on every initView call and holds the bottom view of the most
     * recently created instance.
     */
    public static MallMainBottomView bottomView;//底部导航


        /**
         * Its tag holds the select-all state: "0" for off, "1" for on. pickAll reads it to decide
         * which way to toggle.
         */
        public ImageView select_all_img;
    private TextView totalAmount_txt;
    /**
     * Its text also acts as the mode flag for the bottom button: onClick runs delete when it reads
     * "删除" and settlement otherwise.
     */
    public TextView settlement_or_delete_txt;
    private CommonDialog delMoreDialog;
    private ShoppingCartAdapter adapter;
    private TextView to_buy_txt;//布局。
    /**
     * Stays true until the first onStop; only while it is true does the cart fetch show and
     * dismiss the progress dialog.
     */
    private boolean isFirst = true;
    /*所有商品*/
    private List<CartGoods> cartGoodsList = null;
    //选择的总数
    public int totalSelCount = 0;
    //总价
    public float totalAmount = 0;
    //是否可以删除商品
    public boolean isCanDelGoods = true;
    /**
     * Grid of recommended goods in the empty-cart layout, filled by GetGoodsList2018.
     */
    private NonScrollGridView mNoGoodsLv;
    /**
     * Null until the recommended list loads with data; the grid's click handler checks this before
     * reading positions.
     */
    private GoodGridAdapter gridAdapter;
    /**
     * Its text is the screen's mode flag: "管理" means normal settlement mode and "完成" means edit
     * mode, where the bottom button deletes.
     */
    private TextView mTitleRight;
    /**
     * Static; GetOrderBeforeInfo sets it and settlement passes it to SettlementActivity as the
     * "manjianTotal" extra.
     */
    public static float manjianTotal;//满减价格
    private TextView tv_reduce;
    /**
     * Limited to two fraction digits and used only for non-whole reduction amounts, e.g. 3.456 is
     * shown as "3.46".
     */
    private NumberFormat format;//格式化金额

    /**
     * Keys are the shop id plus "tnum" (goods of that shop in the cart) or plus "snum" (how many
     * of them are selected); shop 12 with 3 goods loads as "12tnum"=3 and "12snum"=0.
     */
    public Map<String, Integer> shopMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mall_goods_shopping_cart_layout);
        // The receiver is registered before the views are bound, and onDestroy unregisters it.
        registerBoradcastReceiver();
        initView();
        // The list is created after initView; initView's header listener reads it only when
        // clicked. Cart data is not fetched here, because the onResume that follows runs initData.
        cartGoodsList = new ArrayList<CartGoods>();
        adapter = new ShoppingCartAdapter(this, cartGoodsList);
        cart_goods_lv.setAdapter(adapter);
        // The bottom navigation has its selection cleared and tab index 2 marked, then shows
        // counts taken from static fields of MallMainWebViewActivityWebView.
        bottomView.clearSelectAll();
        bottomView.isBeClick(2);
        bottomView.setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
        bottomView.setUnreadMsgNumber(MallMainWebViewActivityWebView.msgUnReadCount);
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);

    }

    /**
     * Binds the views and their click handlers. The list and the settlement bar start hidden and
     * appear only once a non-empty cart has loaded.
     */
    private void initView() {
        //无商品布局
        mNoGoodsLv= (NonScrollGridView) findViewById(R.id.no_goods_lv);
        no_goods_vs = findViewById(R.id.no_goods_vs);
        left_back_img = (LinearLayout)findViewById(R.id.left_back_img);
        left_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallGoodsShoppingCartActivity.this.finish();
            }
        });
        settlement_ly = (LinearLayout) findViewById(R.id.settlement_ly);
        cart_goods_lv = (ListView) findViewById(R.id.cart_goods_lv);
        cart_goods_lv.setOnItemClickListener(this);

        select_all_img = (ImageView) findViewById(R.id.select_all_img);
        select_all_ly = findViewById(R.id.select_all_ly);
        totalAmount_txt = (TextView) findViewById(R.id.totalAmount_txt);
        settlement_or_delete_txt = (TextView) findViewById(R.id.settlement_or_delete_txt);

        //初始为没全选
        select_all_img.setTag("0");
        settlement_ly.setOnClickListener(this);
        select_all_ly.setOnClickListener(this);

        net_error_tip = findViewById(R.id.net_error_tip);
        net_error_tip_img = (ImageView) findViewById(R.id.net_error_tip_img);
        net_error_tip_img.setOnClickListener(this);
        cart_goods_lv.setVisibility(View.GONE);
        settlement_ly.setVisibility(View.GONE);

        tv_reduce = (TextView) findViewById(R.id.tv_reduce);

        /*底部导航*/
        bottomView = (MallMainBottomView)findViewById(R.id.v_mall_bottom);
        // The mall, cloud and personal-center tabs open their screens with
        // FLAG_ACTIVITY_SINGLE_TOP, which reuses an instance already on top of the task instead of
        // stacking a copy; the other callbacks do nothing here.
        bottomView.OnMallBottonClickListener(
                new MallMainBottomView.MallBottonOnclickListener() {
                    @Override
                    public void mallClick() {
                        Intent intent = new Intent(MallGoodsShoppingCartActivity.this,MallMainWebViewActivityWebView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void cloud() {
                        Intent intent = new Intent(MallGoodsShoppingCartActivity.this,MallIndexTypeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void carClick() {

                    }

                    @Override
                    public void myClick() {
                        Intent intent = new Intent(MallGoodsShoppingCartActivity.this,PersonalCenterAcitivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void cloudWorkClick() {

                    }

                    @Override
                    public void cloudMyClick() {

                    }

                    @Override
                    public void cloudMsgClick() {

                    }

                    @Override
                    public void cloudContactClick() {

                    }
                }
        );
        // 头部编辑，click
        mTitleRight = (TextView)findViewById(R.id.head_right_title);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode: if select-all is on, pickAll first turns it off, which
                // zeroes totalAmount, totalSelCount and every "snum" count. All goods and shop
                // flags are then cleared, so deletion starts with nothing picked, and the button
                // stays disabled until setSettlement_or_delete_txt sees a selection.
                if (mTitleRight.getText().toString().equals("管理")){
                    if (select_all_img.getTag().equals("1")){
                        pickAll();
                    }
                    for (CartGoods g : cartGoodsList) {
                        if (g.isGoodsSelected())
                            g.setGoodsSelected(false);
                        if (g.isShopSelected())
                            g.setShopSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    totalAmount_txt.setVisibility(View.GONE);
                    settlement_or_delete_txt.setText("删除");
                    settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_white_btn));
                    settlement_or_delete_txt.setTextColor(0xffbbbbbb);
                    settlement_or_delete_txt.setEnabled(false);
                    mTitleRight.setText("完成");

                } else {
                    mTitleRight.setText("管理");
                    totalAmount_txt.setVisibility(View.VISIBLE);
                    settlement_or_delete_txt.setText("结算");
                    settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_red_btn));
                    settlement_or_delete_txt.setTextColor(0xffffffff);
                    settlement_or_delete_txt.setEnabled(true);
                }
            }
        });



    }

    private void initData() {
        // 0 表示无网络
        if (NetUtil.getNetworkState(this) != 0) {
            // The fetch is asynchronous; the list and the empty view are switched in its
            // onPostExecute.
            new GetMyShoppingCartAllGoods().execute();
            net_error_tip.setVisibility(View.GONE);
        } else {
            cart_goods_lv.setVisibility(View.GONE);
            settlement_ly.setVisibility(View.GONE);
            // Tapping the error image retries by calling onResume.
            net_error_tip.setVisibility(View.VISIBLE);
        }
    }


    /*显示无商品布局及商品列表 */
    public void showNoGoodsView() {
        // 显示商品列表
        showNoGoodsListView();
        // With nothing to manage, the header action is hidden.
        mTitleRight.setVisibility(View.GONE);
        cart_goods_lv.setVisibility(View.GONE);
        settlement_ly.setVisibility(View.GONE);
        no_goods_vs.setVisibility(View.VISIBLE);
        to_buy_txt = (TextView) findViewById(R.id.to_buy_txt);
        to_buy_txt.setOnClickListener(this);
        // The shared static count is reset to "0", so other screens that read it also see an empty
        // cart.
        MallMainWebViewActivityWebView.CARNUMBER = "0";
        bottomView.setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
        // The bottom navigation shows only in the empty state; a non-empty load hides it again.
        bottomView.setVisibility(View.VISIBLE);
    }

    private void showNoGoodsListView(){
        // A fresh recommended-goods request starts every time the empty view is shown.
        new GetGoodsList2018().execute();
        mNoGoodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridAdapter!=null) {
                    // The clicked position indexes gridAdapter's list, and the goods id opens
                    // MallGoodsDetailActivity.
                    GoodsListInfo goodsListInfo = (GoodsListInfo) (gridAdapter.getList().get(position));
                    startActivity(new Intent(MallGoodsShoppingCartActivity.this, MallGoodsDetailActivity.class).putExtra("goodsId", (goodsListInfo.getId())));
                }
            }
        });
    }

    /**
     * 购物车为多选时，设置去结算按钮状态
     */
    public void setSettlement_or_delete_txt() {
        // 当没点击编辑时才有去结算。
        if (!mTitleRight.getText().toString().equals("管理")){
            // In edit mode the button is red and enabled only when at least one item has its goods
            // or shop flag set; the loop stops at the first hit.
            settlement_or_delete_txt.setText("删除");
            boolean isSelected = false;
            for (CartGoods c : cartGoodsList) {
                if (c.isShopSelected() || c.isGoodsSelected()) {
                    isSelected = true;
                    break;
                }
            }
            if (isSelected) {
                settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_red_btn));
                settlement_or_delete_txt.setTextColor(0xffffffff);
            } else {
                settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_white_btn));
                settlement_or_delete_txt.setTextColor(0xffbbbbbb);
            }
            settlement_or_delete_txt.setEnabled(isSelected);
        } else {
            // In normal mode the label carries the selected count, e.g. totalSelCount 3 gives
            // "结算(3)".
            settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_red_btn));
            settlement_or_delete_txt.setTextColor(0xffffffff);
            settlement_or_delete_txt.setText("结算(" + totalSelCount + ")");
        }
    }

    /**
     * 设置打钩商品的总价
     */
    public void setTotalAmount_txt() {
        // The float goes through its Java string form, e.g. 12.5f becomes "12.5", then
        // StringTool.formatNumber, and a yuan sign is put in front.
        if (totalAmount == (int) totalAmount) {
            totalAmount_txt.setText("￥" + StringTool.formatNumber(totalAmount + ""));
        } else {
            totalAmount_txt.setText("￥" + StringTool.formatNumber(totalAmount + ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //去结算或去删除
            case R.id.settlement_ly:
                // The button's current text, not mTitleRight, decides whether this click deletes
                // or settles.
                if (settlement_or_delete_txt.getText().toString().equals("删除")) {
                    delete();
                }else{
                    settlement();
                }
                break;
            //全选或全没选
            case R.id.select_all_ly:
                pickAll();
                break;
            //逛逛
            case  R.id.to_buy_txt:
                Intent intent = new Intent(this,MallMainWebViewActivityWebView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            //重试
            case R.id.net_error_tip_img:
                // Calling onResume reruns initData; if the screen is in edit mode, it also
                // switches back to normal mode.
                onResume();
        }
    }

    //多个购物车项批量删除，和 批量删除购物车的接口
    private void delete() {
        // The cart ids of the selected goods are joined, each followed by a comma, e.g. ids 5 and
        // 9 give "5,9,". Their count and value are kept so totals can be reduced once the server
        // confirms.
        StringBuilder cartIds = new StringBuilder();
        int count = 0;
        float amount = 0;
        changeData();
        for (int i = 0; i < cartGoodsList.size(); i++) {
            CartGoods cartGood = cartGoodsList.get(i);
            if (cartGood.isGoodsSelected()) {
                cartIds.append(cartGood.getCartId());
                cartIds.append(",");
                count++;
                // The value of each row is its quantity times the parsed price string, e.g. 2 ×
                // "3.5" = 7.0.
                amount += cartGood.getGoodsSelNum() * Float.valueOf(cartGood.getGoodsPrice());
            }
        }

        // The task subtracts amount and count from the screen totals only when its result is
        // "true".
        new DelMoreShopCarGoodsTask(amount, count).execute(cartIds.toString());
    }

    private void settlement() {
        // totalSelCount is the guard, so settlement depends on it being kept in step with the
        // goods flags.
        if (totalSelCount == 0) {
            SingleToast.makeText(this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limits are checked on every item in the list, selected or not. A limit of 0 means no
        // limit; for example, buyMax 5 with 6 chosen stops at the first such item with a toast.
        for (int i = 0; i < cartGoodsList.size(); i++) {
            CartGoods cartGood = cartGoodsList.get(i);
            //校验开始
            if (cartGood.getBuyMax() != 0 && cartGood.getBuyMax() < cartGood.getGoodsSelNum()) {
                SingleToast.makeText(this, "商品：" + cartGood.getGoodsName() + " 的最大购买数量是：" + cartGood.getBuyMax(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (cartGood.getBuyMin() != 0 && cartGood.getBuyMin() > cartGood.getGoodsSelNum()) {
                SingleToast.makeText(this, "商品：" + cartGood.getGoodsName() + " 的最小购买数量是：" + cartGood.getBuyMin(), Toast.LENGTH_SHORT).show();
                return;

            }
            // >>校验结束
        }
        // The result is null only when grouping threw, e.g. on a price string that will not parse.
        ArrayList<ShopSettlement> shopSettlements = changeData();
        if (shopSettlements == null) {
            SingleToast.makeText(MallGoodsShoppingCartActivity.this, "结算失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            // Request code 272 makes onActivityResult clear all selection and totals when
            // settlement returns.
            startActivityForResult(new Intent(MallGoodsShoppingCartActivity.this, SettlementActivity.class).putExtra("settlements", shopSettlements).putExtra("isComeFromCart", true).putExtra("manjianTotal", manjianTotal), 272);
        }
    }

    /**
     * 全选按钮点击事
     */
    private void pickAll() {

        try {
            //根据全选按钮当前状态切换
            if (select_all_img.getTag().equals("0")) {
                select_all_img.setTag("1");
                select_all_img.setImageResource(R.drawable.goods_selected_icon);
                totalSelCount = cartGoodsList.size();
            } else {
                select_all_img.setTag("0");
                select_all_img.setImageResource(R.drawable.goods_not_select_icon);
                totalAmount = 0;
                totalSelCount = 0;
            }

            for (int i = 0; i < cartGoodsList.size(); i++) {

                CartGoods cartGoods = cartGoodsList.get(i);
                //判断是否是没点击全选按钮的状态
                if (select_all_img.getTag().equals("0")) {
                    cartGoods.setShopSelected(false);
                    cartGoods.setGoodsSelected(false);
                    if (shopMap != null)
                        shopMap.put(cartGoodsList.get(i).getShopId() + "snum", 0);

                } else if (select_all_img.getTag().equals("1")) {
                    // Example: A at 10 is already selected (totalAmount 10) and B at 5 is not;
                    // select-all adds only B, giving 15. Each newly selected item adds 1 to its
                    // shop's "snum", which needs the key that changeCartGoods created.
                    if (!cartGoods.isGoodsSelected()) {
                        totalAmount += Float.parseFloat(cartGoods.getGoodsPrice()) * cartGoods.getGoodsSelNum();
                        cartGoods.setGoodsSelected(true);
                        if (shopMap != null)
                            shopMap.put(cartGoodsList.get(i).getShopId() + "snum", shopMap.get(cartGoodsList.get(i).getShopId() + "snum") + 1);
                    }
                    if (!cartGoods.isShopSelected()) {
                        cartGoods.setShopSelected(true);
                    }
                }
                Log.d("TAG", cartGoodsList.get(i).getShopId() + "总的商品数" + String.valueOf(shopMap.get(cartGoodsList.get(i).getShopId() + "tnum")));
                Log.d("TAG", cartGoodsList.get(i).getShopId() + "选中的商品数" + String.valueOf(shopMap.get(cartGoodsList.get(i).getShopId() + "snum")));

            }

            //遍历购物车把选中的所有cartid 放到buffer中
            StringBuffer buffer = new StringBuffer();
            // A comma follows each selected id unless that item is at the last index of the list.
            for (int i = 0; i < cartGoodsList.size(); i++) {

                if (cartGoodsList.get(i).isGoodsSelected()) {
                    buffer.append(cartGoodsList.get(i).getCartId() + "");
                    if (i != cartGoodsList.size() - 1) {
                        buffer.append(",");
                    }
                }
            }
            ///查询满减价格
            String ids = buffer.toString();
            // The joined ids go to getReduceMoney, which skips the request when the string is
            // empty.
            if (ids.lastIndexOf(",") == ids.length()) {

                getReduceMoney(ids.substring(0, ids.length()));

            } else {

                getReduceMoney(ids);
            }
            // The rows are redrawn from the updated flags and the total text is written again.
            adapter.notifyDataSetChanged();
            if (totalAmount == (int) totalAmount) {
                totalAmount_txt.setText("￥" + StringTool.formatNumber(totalAmount + ""));
            } else {
                totalAmount_txt.setText("￥" + StringTool.formatNumber(totalAmount + ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 更改cartGoods集合数据,用于布局数据展示
     */
    @SuppressLint("UseSparseArrays")
    private void changeCartGoods(List<ShoppingCart> shoppingCarts) {
        // A null or empty response leaves the current list and shopMap untouched.
        if (shoppingCarts == null || shoppingCarts.size() <= 0)
            return;

        // Goods are added shop by shop, so all goods of one shop sit next to each other;
        // changeData needs this to group them correctly. Each shop's "tnum" becomes its goods
        // count and its "snum" is reset to 0.
        cartGoodsList.clear();
        if (shopMap == null)
            shopMap = new HashMap<>();
        for (int i = 0; i < shoppingCarts.size(); i++) {
            shopMap.put(shoppingCarts.get(i).getShopId() + "tnum", shoppingCarts.get(i).getCartGoods().length);
            shopMap.put(shoppingCarts.get(i).getShopId() + "snum", 0);
            cartGoodsList.addAll(Arrays.asList(shoppingCarts.get(i).getCartGoods()));
        }
    }

    /**
     * 数据转换，返回已选择的商品，按店铺分组<br/>
     * CartGoods转ShopSettlement
     *
     */
    private ArrayList<ShopSettlement> changeData() {
        // Builds one ShopSettlement per shop from the selected goods, with the shop's quantity and
        // value summed. Example: [A shop 1 selected, B shop 1 selected, C shop 2 selected] opens a
        // group at index 0, adds B to it, then opens a second group at index 2 for C.
        ArrayList<ShopSettlement> shopSettlements = new ArrayList<ShopSettlement>();
        ShopSettlement shopSettlement = null;
        List<CartGoods> cartGoods = null;
        try {

            for (int i = 0; i < cartGoodsList.size(); i++) {
                if (cartGoodsList.get(i).isGoodsSelected()) {
                    int shopId = getShopIdForPosition(i);
                    // A new group starts only at the first selected index of a shop; later
                    // selected goods of that shop fall through to the group already open.
                    if (i == getPositionForShopId(shopId)) {
                        cartGoods = new ArrayList<CartGoods>();
                        shopSettlement = new ShopSettlement();
                        shopSettlement.setGoods(cartGoods);
                        shopSettlements.add(shopSettlement);
                    }
                    CartGoods cartGood = cartGoodsList.get(i);
                    shopSettlement.setShopName(cartGood != null && !TextUtils.isEmpty(cartGood.getShopName()) ? cartGood.getShopName() : "");
                    shopSettlement.setShopId(shopId);
                    shopSettlement.setGoodsNum(cartGood.getGoodsSelNum() + shopSettlement.getGoodsNum());
                    // The group total adds quantity times parsed price, e.g. 3 × "2.5" adds 7.5.
                    shopSettlement.setGoodsTotalAmount(shopSettlement.getGoodsTotalAmount() + cartGood.getGoodsSelNum() * Float.parseFloat(cartGood.getGoodsPrice()));
                    cartGoods.add(cartGood);
                }
            }

            Log.d("TAG", JSON.toJSONString(shopSettlements));
            return shopSettlements;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception inside the loop ends up here, and callers get null.
        return null;
    }


    /**
     * 通过卖家id得到卖家第一个已选中商品在cartGoodslist集合中的下标
     *
     * @param shopId 卖家id
     * @return 卖家在cartGoodslist集合中的下标
     */
    public int getPositionForShopId(int shopId) {
        // Returns the index of the first selected item with this shop id, or -1 when none of the
        // shop's goods is selected.
        for (int i = 0; i < cartGoodsList.size(); i++) {
            if (cartGoodsList.get(i).getShopId() == shopId && cartGoodsList.get(i).isGoodsSelected()) {
                return i;
            }
        }
        return -1;
    }

    public int getShopIdForPosition(int position) {
        // Throws if the position is outside the list.
        return cartGoodsList.get(position).getShopId();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is read again from the shared static on every resume.
        bottomView.setUnreadMsgNumber(MallMainWebViewActivityWebView.msgUnReadCount);

        // The cart is fetched again on every resume, including the first one after onCreate.
        initData();
        // If the screen was left in edit mode, it goes back to normal mode, and pickAll flips
        // select-all from whatever its tag holds. The fetch started above can finish later and, in
        // normal mode, call pickAll again.
        if (mTitleRight.getText().toString().equals("完成")) {
            mTitleRight.setText("管理");
            totalAmount_txt.setVisibility(View.VISIBLE);
            settlement_or_delete_txt.setText("结算");
            settlement_or_delete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corners_red_btn));
            settlement_or_delete_txt.setTextColor(0xffffffff);
            settlement_or_delete_txt.setEnabled(true);
            pickAll();
        }
    }

    /*之后再加载购物车时不再显示加载框*/
    @Override
    protected void onStop() {
        super.onStop();
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so the call is wrapped.
                unregisterReceiver(myBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            myBroadcastReceiver = null;
        }
        // Any progress dialog still open from a running task is closed with the screen.
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks are ignored in edit mode, where taps are meant for selecting goods to
        // delete.
        if (mTitleRight.getText().toString().equals("完成"))
            return;
        try {
            // Opens the goods detail with request code 273 and the isComeFromCart flag.
            startActivityForResult(new Intent(this, MallGoodsDetailActivity.class).putExtra("goodsId", (cartGoodsList.get(position).getGoodsId())).putExtra("isComeFromCart", true), 273);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settlement (272), or with a result code equal to the request code, clears
        // all selection and totals. Equal codes also reload the cart. For 1092, any result other
        // than RESULT_OK closes this screen.
        if (requestCode == 272 || requestCode == resultCode) {
            try {
                // Type 0 clears the flags and totals but keeps the shopMap keys, only zeroing
                // every "snum".
                dataRefresh(0);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == resultCode) {
            initData();
        }
        if (requestCode == 1092 && resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Resets totals, delete permission and the select-all state. Type 0 unselects every item and
     * zeroes its shop's "snum"; type 1 empties shopMap so that the next changeCartGoods rebuilds
     * it.
     */
    private void dataRefresh(int type) {
        totalAmount = 0;
        isCanDelGoods = true;
        totalSelCount = 0;
        select_all_img.setImageResource(R.drawable.goods_not_select_icon);
        select_all_img.setTag("0");
        // The text is set to a fixed zero string here rather than through setTotalAmount_txt.
        totalAmount_txt.setText("￥0.00");
        if (type == 0) {
            if (cartGoodsList != null)
                for (CartGoods c : cartGoodsList) {
                    if (c != null) {
                        if (c.isShopSelected())
                            c.setShopSelected(false);
                        if (c.isGoodsSelected())
                            c.setGoodsSelected(false);
                        if (shopMap != null)
                            shopMap.put(c.getShopId() + "snum", 0);
                    }
                }
        } else if (type == 1 && shopMap != null)
            shopMap.clear();
    }


    /**
     * Set back to null after unregistering, so onDestroy does not unregister twice.
     */
    private MyBroadcastReceiver myBroadcastReceiver = null;


    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action from StringTool.getActionName() triggers a full reset, shop counters
            // included, and a reload.
            if (intent.getAction().equals(StringTool.getActionName())) {
                dataRefresh(1);
                initData();
            }
        }
    }

    /**
     * Registers for the same action that onReceive checks; onDestroy undoes this.
     */
    public void registerBoradcastReceiver() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(StringTool.getActionName());
        //注册广播
        registerReceiver(myBroadcastReceiver, myIntentFilter);
    }



    /**
     * 获取购物车商品数量
     */
    private class GetShoppingCartCountTask extends AsyncTask<Void, Void, String> {

       @Override
      protected String doInBackground(Void... params) {

          // Sends the account and identifier from DaFuApp and returns the response's data field,
          // or null on any exception.
          Map<String, String> paramsMap = new HashMap<>();
         paramsMap.put("userName",DaFuApp.account);
         paramsMap.put("identifiers", DaFuApp.identifier);
          JsonParseControl parseDataResult = null;
        try {
            String result = WebService.getWebServiceToString("http://mall.example/",
                    "https://api.mall.example:448/MallWebService.asmx", paramsMap, "GetShoppingCartCount2018");
           parseDataResult = new JsonParseControl(result, "GetShoppingCartCount2018");
            String data = parseDataResult.getData();

            return data;
        } catch (Exception e) {
            return null;
        }
             }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            //设置购物车商品数量
            if (data==null ||Integer.valueOf(data)<=0){
                showNoGoodsView();
            } else {
                // A positive count is stored in the shared static and on the bottom view, which
                // stays hidden while the cart has goods.
                MallMainWebViewActivityWebView.CARNUMBER=data;
                bottomView.setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
                bottomView.setVisibility(View.GONE);
                mTitleRight.setVisibility(View.VISIBLE);
            }
        }
    }

    //批量删除购物车商品异步任务
    private class DelMoreShopCarGoodsTask extends DelShopCarGoodsTask {

        /**
         * The count and value of the goods in this batch, subtracted from the screen totals on
         * success.
         */
        private int delCount;
        private float reduceAmout;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown for every delete, whatever isFirst holds.
            showProgress("", true);
        }

        public DelMoreShopCarGoodsTask(float reduceAmout, int delCount) {
            this.delCount = delCount;
            this.reduceAmout = reduceAmout;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            // Success is the exact string "true"; any other result, null included, counts as a
            // failure.
            if (TextUtils.equals("true", s)) {
                totalSelCount -= delCount;
                SingleToast.makeText(MallGoodsShoppingCartActivity.this, "删除成功",
                        Toast.LENGTH_SHORT).show();
                totalAmount -= reduceAmout;
                // The == test is also true for 0.0f, so any zero result is stored as positive zero
                // and never prints as "-0.0".
                if (totalAmount == -0.0f) {
                    totalAmount = 0.0f;
                }
                setTotalAmount_txt();
                // After the totals are adjusted, both the list and the cart count are fetched
                // again.
                new GetMyShoppingCartAllGoods().execute();
                new GetShoppingCartCountTask().execute();
            } else {
                SingleToast.makeText(MallGoodsShoppingCartActivity.this, "删除失败",
                        Toast.LENGTH_SHORT).show();
                // On failure, deletion is allowed again and the selection stays as it was.
                isCanDelGoods = true;
            }
        }
    }

    //获取购物车所有商品
    private class GetMyShoppingCartAllGoods extends AsyncTask<String, Void, List<ShoppingCart>> {
        /**
         * Set in doInBackground and read in onPostExecute; index 1 holds the result code and index
         * 2 the message.
         */
        private List<String> errorList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load shows a progress dialog.
            if (isFirst) {
                showProgress("", true);
            }
        }

        @Override
        protected List<ShoppingCart> doInBackground(String... params) {
            Map<String,String> map=new HashMap<>();
            map.put("userName",DaFuApp.account);
            map.put("identifiers", DaFuApp.identifier);
            try {
                // The server response is logged, then read twice: once for the error triple and
                // once for the per-shop cart list.
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", map, "GetMyShoppingCartAllGoodsForManjian");
                Log.e("json->Manjian",result);
                 errorList = JsonParseTools.getResult_ECode_EMsg(result);
                return JsonParseTools.getDataLists(result, ShoppingCart.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ShoppingCart> shoppingCarts) {
            super.onPostExecute(shoppingCarts);
            isCanDelGoods = true;
            if (isFirst) {
                dismissProgress();
            }

            try {
                // -100：登录失效，需重新登录
                if (null != errorList && errorList.size() == 3 && errorList.get(1).equals("-100")) {
                    // A logged-in IM session is logged out and the account is cleared before the
                    // login screen opens with the server's message.
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.makeText(MallGoodsShoppingCartActivity.this, errorList.get(2), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MallGoodsShoppingCartActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Returning here skips the list update, so the old contents stay behind the
                    // login screen.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A non-empty result rebuilds cartGoodsList and shows the list and settlement bar,
            // hiding the bottom navigation and the empty view.
            if (shoppingCarts != null && shoppingCarts.size() > 0) {
                changeCartGoods(shoppingCarts);
                adapter.setDataSource(cartGoodsList);
                adapter.notifyDataSetChanged();
                cart_goods_lv.setVisibility(View.VISIBLE);
                settlement_ly.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
                no_goods_vs.setVisibility(View.GONE);
                mTitleRight.setVisibility(View.VISIBLE);

                // In normal mode every load ends with one select-all toggle.
                if (mTitleRight.getText().toString().equals("管理")){
                    pickAll();
                }
            } else {
                showNoGoodsView();
            }
        }
    }

    //获取商品列表
    private class GetGoodsList2018 extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected List<Object> doInBackground(String... params) {
            // Requests page 1 with 8 goods, an empty keyword and sort "0".
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("keyword", "");
            paramsMap.put("sort", "0");
            paramsMap.put("pageSize", String.valueOf(8));
            paramsMap.put("pageIndex", String.valueOf(1));
            try {
                String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", paramsMap, "GetGoodsList2018");

                return new JsonParseControl(result).parseArray(GoodsListInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A NullPointerException is treated as no network and shows a toast; any failure
                // returns null.
                if (e instanceof NullPointerException) {
                    SingleToast.makeText(MallGoodsShoppingCartActivity.this.getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            super.onPostExecute(data);
            // A null or empty result hides the grid instead of leaving it blank.
            if (data!=null&&data.size()>0){
                gridAdapter=new GoodGridAdapter(data,MallGoodsShoppingCartActivity.this);
                mNoGoodsLv.setAdapter(gridAdapter);
            } else {
                mNoGoodsLv.setVisibility(View.GONE);
            }

        }
    }

    public void getReduceMoney(String str) {
        // With no ids there is no request, so the reduction label and manjianTotal keep their last
        // values.
        if (TextUtils.isEmpty(str))return;
        new GetOrderBeforeInfo().execute(str);
    }

    private class GetOrderBeforeInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog is shown for each reduction request.
            showProgress("",true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the account, the identifier under the key "idfilters", cid "0" and the
            // comma-joined cart ids.
            Map<String, String> parmas = new HashMap<>();
            parmas.put("userName", DaFuApp.account);
            parmas.put("idfilters", DaFuApp.identifier);
            parmas.put("cid", "0");
            parmas.put("ids", params[0]);
            try {
                final String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx",
                        parmas, "GetOrderBeforeInfo2018");
                final JsonParseControl parseControl = new JsonParseControl(result);
                // Returns the response's data field, or null when the request or parse throws.
                return parseControl.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String prices) {
            super.onPostExecute(prices);
            dismissProgress();
            if (prices != null && !prices.equals("")) {
                try {
                    // Takes the text between "manjian=" and "@coupon=", the 8 skipping the length
                    // of "manjian="; e.g. "manjian=15.5@coupon=0" gives "15.5". If a marker is
                    // missing, substring throws, the catch below swallows it and the label stays
                    // unchanged.
                    String reduce = prices.substring(prices.indexOf("manjian=") + 8, prices.indexOf("@coupon="));
                    if (reduce != null && !reduce.equals("") && !reduce.equals("0")) {
                        // Whole amounts are stored and shown as an int, e.g. 20.0 shows "20";
                        // other amounts keep the float and are shown through format.
                        if (Float.parseFloat(reduce) == (int) Float.parseFloat(reduce)) {
                            manjianTotal= (int) Float.parseFloat(reduce);
                            tv_reduce.setText("(满减￥" + (int) Float.parseFloat(reduce) + ")");
                        } else {
                            manjianTotal= Float.parseFloat(reduce);
                            tv_reduce.setText("(满减￥" + Float.parseFloat(reduce) + ")");
                            tv_reduce.setText("(满减￥" +    format.format(Float.parseFloat(reduce)) + ")");
                        }
                        tv_reduce.setVisibility(View.VISIBLE);
                    } else {
                        tv_reduce.setVisibility(View.GONE);
                        setTotalAmount_txt();
                        manjianTotal=0;
                    }
                } catch (Exception e) {
                }
            }
        }
    }


}
