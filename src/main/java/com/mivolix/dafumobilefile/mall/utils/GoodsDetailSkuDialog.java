/*
 * Presents a product's purchasable variants in a dialog and lets the user add the chosen one to
 * the cart or buy it at once. The constructor starts a SKU fetch for the goods id held statically
 * by MallGoodsDetailActivity. When it returns, the fetch fills skuIdPicMap, goodsStockColorSize
 * and skuMap, and builds an adapter for each non-empty property row. changeGoodsInfo turns the
 * adapters' selected positions into stockInfo, which the price, stock, picture and purchase paths
 * all read. onStop copies the quantity, the selection and the add-to-cart flag back into the
 * activity's static fields and asks the activity to refresh.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.activity.SettlementActivity;
import com.mivolix.dafumobilefile.mall.adapter.GoodsColorAdapter;
import com.mivolix.dafumobilefile.mall.adapter.GoodsSizeAdapter;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.GoodsStockColorSize;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.mall.entity.Sku;
import com.mivolix.dafumobilefile.mall.entity.StockInfo;
import com.mivolix.dafumobilefile.mall.view.CustomViewGroup;
import com.mivolix.dafumobilefile.mall.view.NumberCalculatorView;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.AddGoodsToCartTask;
import com.mivolix.dafumobilefile.utils.task.GoodsSkuTask;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailSkuDialog extends MallBaseDialog {

    private View dialog_layout;
    private ImageView iv_sku_close, iv_pic;
    private TextView tv_add_cart, property_bottom, property_top;
    private TextView tv_buy, tv_sku_price, goodsStock_txt, tv_name, tv_sku;
    private TextView pro3, pro4, pro5, pro6;
    /**
     * Parsed SKU data: the property value lists, their row labels, the total stock and the lookup
     * map; stays null until the fetch completes.
     */
    public GoodsStockColorSize goodsStockColorSize = null;
    private CustomViewGroup color_cvg, size_cvg, property3_cvg, property4_cvg, property5_cvg, property6_cvg;
    private NumberCalculatorView numCalculator;
    /**
     * The SKU currently resolved from the selection. It is null until changeGoodsInfo finds a
     * match, or until the no-property branch of the fetch creates one.
     */
    public StockInfo stockInfo = null;
    /**
     * Maps a concatenated property key (color value followed by size value) to its StockInfo. It
     * is taken from goodsStockColorSize only on the first successful fetch.
     */
    public Map<String, StockInfo> skuMap = null;
    /**
     * Static, so every instance shares it, and each completed fetch replaces it. An empty or
     * missing path makes callers fall back to the activity's first scroll image.
     */
    public static HashMap<String, String> skuIdPicMap;//<skuId, picturepath>
    public GoodsColorAdapter colorAdapter = null;
    public GoodsSizeAdapter sizeAdapter = null;
    private GoodsSizeAdapter propertyAdapter3 = null;
    private GoodsSizeAdapter propertyAdapter4 = null;
    private GoodsSizeAdapter propertyAdapter5 = null;
    private GoodsSizeAdapter propertyAdapter6 = null;
    private String goodsNum;
    /**
     * Set only by a successful cart add, and consumed and cleared in onStop so the activity's flag
     * is raised once per add.
     */
    private boolean clickedAddToCart;
    /**
     * When false, the add-to-cart button ignores clicks; isShowAddCar controls only its
     * visibility.
     */
    private boolean isShow;

    public GoodsDetailSkuDialog(Context context, boolean isShow) {
        super(context, R.style.dialog);
        this.isShow = isShow;
        // The fetch starts before the layout may exist. That is why the result handler checks each
        // CustomViewGroup for null before building a row.
        new GetGoodsSkuTask().execute(MallGoodsDetailActivity.goodsId);
    }

    @Override
    void initDialogView() {
        initDialog();
    }

    @Override
    View getDialogContentView() {
        return dialog_layout;
    }

    private void initDialog() {
        // Every view field below comes from this inflated layout, so dialog_layout must be set
        // before isShowAddCar or any findViewById on it is used.
        dialog_layout = mLayoutInflater.inflate(R.layout.goods_detail_sku_dialog, null);
        iv_sku_close = (ImageView) dialog_layout.findViewById(R.id.sku_dialog_close_iv);
        iv_sku_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_add_cart = (TextView) dialog_layout.findViewById(R.id.tv_add_cart);
        tv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before the login and quantity checks, so a dialog built with isShow
                // false never adds to the cart.
                if (!isShow) return;
                // A null account sends the user to login with CLEAR_TOP and SINGLE_TOP, reusing an
                // existing login screen rather than stacking a new one.
                if (DaFuApp.account == null) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(it);
                } else if (MallGoodsDetailActivity.buyMin != 0 && numCalculator.getGoodsNum() < MallGoodsDetailActivity.buyMin) {//小于最小购买数量
                    SingleToast.makeText(mContext, "本商品最小购买数量是：" + MallGoodsDetailActivity.buyMin, Toast.LENGTH_SHORT).show();
                } else if (MallGoodsDetailActivity.buyMax != 0 && numCalculator.getGoodsNum() > MallGoodsDetailActivity.buyMax) {//大于最大购买数量
                    SingleToast.makeText(mContext, "本商品最大购买数量是：" + MallGoodsDetailActivity.buyMax, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        AddGoodsToShoppingCartTask task = new AddGoodsToShoppingCartTask();
                        // If no SKU has been resolved, stockInfo is null, the call throws, and the
                        // empty catch swallows it, so the click has no visible effect.
                        task.execute(MallGoodsDetailActivity.goodsId, MallGoodsDetailActivity.shopId, stockInfo.getSkuId(), String.valueOf(numCalculator.getGoodsNum()));
                    } catch (Exception e) {
                    }
                }
            }
        });
        tv_buy = (TextView) dialog_layout.findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DaFuApp.account == null) {
                    Intent it = new Intent(mContext, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(it);
                } else if (stockInfo != null && stockInfo.getStock() != null && stockInfo.getStock() <= 0) {//库存不足
                    SingleToast.showToast(mContext, "库存不足!");
                } else if (MallGoodsDetailActivity.buyMin != 0 && numCalculator.getGoodsNum() < MallGoodsDetailActivity.buyMin) {//小于最小购买数量
                    SingleToast.makeText(mContext, "本商品最小购买数量是：" + MallGoodsDetailActivity.buyMin, Toast.LENGTH_SHORT).show();
                } else if (MallGoodsDetailActivity.buyMax != 0 && numCalculator.getGoodsNum() > MallGoodsDetailActivity.buyMax) {//大于最大购买数量
                    SingleToast.makeText(mContext, "本商品最大购买数量是：" + MallGoodsDetailActivity.buyMax, Toast.LENGTH_SHORT).show();
                } else {
                    // The quantity is captured here on the UI thread, because SingleAddCart reads
                    // goodsNum later from its background thread.
                    GoodsDetailSkuDialog.this.goodsNum = numCalculator.getGoodsNum() + "";
                    new SingleAddCart().execute();
                    // Dismissing right away runs onStop while the request is still in flight. The
                    // task's callback still uses this instance's mContext, stockInfo and
                    // numCalculator.
                    GoodsDetailSkuDialog.this.dismiss();
                }
            }
        });
        tv_sku_price = (TextView) dialog_layout.findViewById(R.id.tv_sku_price);
        color_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.color_gv);
        size_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.size_gv);
        property3_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.property3_cvg);
        property4_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.property4_cvg);
        property5_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.property5_cvg);
        property6_cvg = (CustomViewGroup) dialog_layout.findViewById(R.id.property6_cvg);
        numCalculator = (NumberCalculatorView) dialog_layout.findViewById(R.id.numCalculatorView);
        goodsStock_txt = (TextView) dialog_layout.findViewById(R.id.goodsStock_txt);
        iv_pic = (ImageView) dialog_layout.findViewById(R.id.iv_pic);
        tv_name = (TextView) dialog_layout.findViewById(R.id.tv_name);
        tv_sku = (TextView) dialog_layout.findViewById(R.id.tv_sku);

        numCalculator.SetOnAddReduceClickListener(new NumberCalculatorView.OnAddReduceClickListener() {
            @Override
            public void onData(int data) {
                if (stockInfo != null) {
                    // Shows the line total, not the unit price. For example, price "12.5" with
                    // quantity 3 passes 37.5 to getDecimalTwo.
                    tv_sku_price.setText("¥" + StringTool.getDecimalTwo(Float.valueOf(stockInfo.getPrice()) * data));
                }
            }
        });

        tv_name.setText(MallGoodsDetailActivity.goods.getName());

        // Shows the preselected SKU's property text and picture. If skuIdPicMap is null or empty,
        // the picture is left as it is.
        if (stockInfo != null) {
            tv_sku.setText(stockInfo.getProperty());
            if (skuIdPicMap != null && !skuIdPicMap.isEmpty()) {
                if (skuIdPicMap.get(stockInfo.getSkuId()) != null && !skuIdPicMap.get(stockInfo.getSkuId()).equals("")) {
                    // The stored path is relative and gets the image host prepended.
                    ImageLoader.getInstance().loadImg("https://img.example" + skuIdPicMap.get(stockInfo.getSkuId()), iv_pic);
                } else {
                    iv_pic.setImageDrawable(MallGoodsDetailActivity.scrollImgViews.get(0).getDrawable());
                }
            }
        } else {
            // With no SKU yet, the activity's first gallery image is used, or the bundled default
            // when the gallery is empty.
            if (MallGoodsDetailActivity.scrollImgViews.size() > 0) {
                iv_pic.setImageDrawable(MallGoodsDetailActivity.scrollImgViews.get(0).getDrawable());
            } else {
                iv_pic.setImageResource(R.drawable.default_pic);
            }
        }
    }

    /**
     * Shows or hides the add-to-cart button together with its spacer so the remaining button keeps
     * its layout. It must be called after the layout is inflated.
     */
    public void isShowAddCar(boolean isShow) {
        Space space = (Space) dialog_layout.findViewById(R.id.add_card_space2);
        if (isShow) {
            tv_add_cart.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        } else {
            tv_add_cart.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors this dialog's quantity and selection into the detail activity, so reopening it
        // or the page itself shows the same state.
        MallGoodsDetailActivity.numCalculator.setGoodsNum(numCalculator.getGoodsNum());
        MallGoodsDetailActivity.stockInfo = this.stockInfo;
        if (clickedAddToCart) {
            clickedAddToCart = false;
            MallGoodsDetailActivity.isClickedAddTocart = true;
        }
        ((MallGoodsDetailActivity) mContext).dialogRefresh();
    }

    /**
     * Resolves stockInfo from the selected positions and refreshes the stock, price and picture.
     * The caller is expected to have updated colorPos and sizePos first, since a position of -1
     * means nothing is selected in that row.
     */
    public void changeGoodsInfo() {
        try {
            // Lookup runs only when total stock is above zero. Otherwise, and when nothing is
            // selected, stockInfo keeps its previous value.
            if (this.goodsStockColorSize != null && this.goodsStockColorSize.getTotalStack() > 0) {
                if (colorAdapter != null && colorAdapter.colorPos != -1 && sizeAdapter != null && sizeAdapter.sizePos != -1) {
                    // The key is the two values joined with no separator. For example, color "Red"
                    // and size "XL" look up "RedXL".
                    this.stockInfo = this.skuMap.get(this.goodsStockColorSize.getColors().get(colorAdapter.colorPos) + this.goodsStockColorSize.getSizes().get(sizeAdapter.sizePos));
                } else if (colorAdapter != null && colorAdapter.colorPos != -1) {
                    this.stockInfo = this.skuMap.get(this.goodsStockColorSize.getColors().get(colorAdapter.colorPos));
                } else if (sizeAdapter != null && sizeAdapter.sizePos != -1) {
                    this.stockInfo = this.skuMap.get(this.goodsStockColorSize.getSizes().get(sizeAdapter.sizePos));
                }
                // A negative or null stock leaves the label and the calculator limit unchanged.
                if (this.stockInfo != null && this.stockInfo.getStock() != null && this.stockInfo.getStock() >= 0) {
                    goodsStock_txt.setText("(库存" + this.stockInfo.getStock() + "件" + ")");
                    // Caps the quantity calculator at the SKU's stock.
                    numCalculator.setGoodsSum(this.stockInfo.getStock());
                    // A stock of 0 does not disable the buttons here; they keep whatever state
                    // they already had.
                    if (stockInfo.getStock() != 0) {
                        tv_add_cart.setEnabled(true);
                        tv_buy.setEnabled(true);
                    }
                }
            }
            if (this.stockInfo != null) {
                tv_sku.setText(stockInfo.getProperty());
                // Unlike the calculator callback, this shows the unit price without multiplying by
                // the quantity.
                tv_sku_price.setText("¥" + StringTool.getDecimalTwo(Float.valueOf(stockInfo.getPrice())));
                if (skuIdPicMap != null && !skuIdPicMap.isEmpty()) {
                    if (skuIdPicMap.get(stockInfo.getSkuId()) != null && !skuIdPicMap.get(stockInfo.getSkuId()).equals("")) {
                        ImageLoader.getInstance().loadImg("https://img.example" + skuIdPicMap.get(stockInfo.getSkuId()), iv_pic);
                    } else if (MallGoodsDetailActivity.scrollImgViews.size() > 0) {
                        iv_pic.setImageDrawable(MallGoodsDetailActivity.scrollImgViews.get(0).getDrawable());
                    } else {
                        iv_pic.setImageResource(R.drawable.default_pic);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //构建结算页所需的数据
    private ArrayList<ShopSettlement> changeData() {
        try {
            ArrayList<ShopSettlement> mDatas = null;
            ShopSettlement shopSettlement = new ShopSettlement();
            shopSettlement.setShopName(MallGoodsDetailActivity.goods != null && !TextUtils.isEmpty(MallGoodsDetailActivity.goods.getShopName()) ? MallGoodsDetailActivity.goods.getShopName() : "");
            shopSettlement.setShopId(Integer.parseInt(MallGoodsDetailActivity.shopId));
            shopSettlement.setGoodsNum(numCalculator.getGoodsNum());
            // The total is quantity times the parsed price. For example, 2 × "9.90" gives 19.8.
            shopSettlement.setGoodsTotalAmount(numCalculator.getGoodsNum() * Float.parseFloat(stockInfo.getPrice()));
            CartGoods cartGoods = new CartGoods();
            cartGoods.setShopId(Integer.parseInt(MallGoodsDetailActivity.shopId));
            cartGoods.setGoodsId(String.valueOf(MallGoodsDetailActivity.goods.getId()));
            cartGoods.setGoodsno(MallGoodsDetailActivity.goods.getGoodsno());
            cartGoods.setGoodsName(MallGoodsDetailActivity.goods.getName());
            if (skuIdPicMap.get(stockInfo.getSkuId()) != null && !skuIdPicMap.get(stockInfo.getSkuId()).equals("")) {
                cartGoods.setGoodsLogoUrl(skuIdPicMap.get(stockInfo.getSkuId()));
            } else {
                String imgUrl = MallGoodsDetailActivity.goods.getImgUrl();
                //图片地址以逗号分隔，取第一张
                cartGoods.setGoodsLogoUrl(TextUtils.isEmpty(imgUrl) ? "" : (imgUrl.indexOf(",") >= 0 ? imgUrl.substring(0, imgUrl.indexOf(",")) : imgUrl));
            }
            cartGoods.setSku(stockInfo != null && !TextUtils.isEmpty(stockInfo.getProperty()) ? stockInfo.getProperty() : "");
            cartGoods.setSkuId(stockInfo != null && !TextUtils.isEmpty(stockInfo.getSkuId()) ? stockInfo.getSkuId() : "");
            cartGoods.setGoodsPrice(stockInfo.getPrice());
            cartGoods.setGoodsOldPrice(MallGoodsDetailActivity.goods.getOldPrice());
            cartGoods.setGoodsSelNum(numCalculator.getGoodsNum());
            cartGoods.setHasIdentifier(stockInfo.isKorean());
            cartGoods.setGoodtypeid(MallGoodsDetailActivity.goods.getGoodtypeid());
            List<CartGoods> goods = new ArrayList<CartGoods>();
            goods.add(cartGoods);
            shopSettlement.setGoods(goods);
            mDatas = new ArrayList<ShopSettlement>();
            mDatas.add(shopSettlement);
            // The serialized string is not stored, so this call does not change the returned list.
            JSON.toJSONString(mDatas);
            return mDatas;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Receives the goods' SKU list as Sku objects and configures the dialog from it. A null result
     * leaves every row hidden and the buttons unchanged.
     */
    private class GetGoodsSkuTask extends GoodsSkuTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A new map is built on each result, so pictures of SKUs that are no longer
                // returned do not linger.
                skuIdPicMap = new HashMap<>();
                for (int i = 0; i < result.size(); i++) {
                    Sku sku = (Sku) result.get(i);
                    skuIdPicMap.put(sku.getSkuid(), sku.getPicturePath());
                }
                try {
                    goodsStockColorSize = StringTool.getGoodsStockColorSize(result);

                    // The null check keeps the map from an earlier fetch if one exists, so a later
                    // result does not replace skuMap.
                    if (goodsStockColorSize != null && skuMap == null) {
                        skuMap = goodsStockColorSize.getSkuMap();
                    }
                    //颜色
                    if (goodsStockColorSize != null && goodsStockColorSize.getColors() != null && goodsStockColorSize.getColors().size() > 0 && color_cvg != null) {
                        colorAdapter = new GoodsColorAdapter(mContext, goodsStockColorSize.getColors(), color_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.color_layout).setVisibility(View.VISIBLE);
                        property_top = (TextView) dialog_layout.findViewById(R.id.property_top);
                        property_top.setText(goodsStockColorSize.getProperty_top());
                        color_cvg.setAdapter(colorAdapter);
                    }
                    //尺寸
                    if (goodsStockColorSize != null && goodsStockColorSize.getSizes() != null && goodsStockColorSize.getSizes().size() > 0 && size_cvg != null) {
                        sizeAdapter = new GoodsSizeAdapter(mContext, goodsStockColorSize.getSizes(), size_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.size_layout).setVisibility(View.VISIBLE);
                        property_bottom = (TextView) dialog_layout.findViewById(R.id.property_bottom);
                        property_bottom.setText(goodsStockColorSize.getProperty_bottom());
                        size_cvg.setAdapter(sizeAdapter);
                    }
                    //property3-6
                    if (goodsStockColorSize != null && goodsStockColorSize.getPropertys3() != null && goodsStockColorSize.getPropertys3().size() > 0 && property3_cvg != null) {
                        propertyAdapter3 = new GoodsSizeAdapter(mContext, goodsStockColorSize.getPropertys3(), property3_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.pro3_layout).setVisibility(View.VISIBLE);
                        pro3 = (TextView) dialog_layout.findViewById(R.id.pro3);
                        pro3.setText(goodsStockColorSize.getProperty3());
                        property3_cvg.setAdapter(propertyAdapter3);
                    }
                    if (goodsStockColorSize != null && goodsStockColorSize.getPropertys4() != null && goodsStockColorSize.getPropertys4().size() > 0 && property4_cvg != null) {
                        propertyAdapter4 = new GoodsSizeAdapter(mContext, goodsStockColorSize.getPropertys4(), property4_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.pro4_layout).setVisibility(View.VISIBLE);
                        pro4 = (TextView) dialog_layout.findViewById(R.id.pro4);
                        pro4.setText(goodsStockColorSize.getProperty4());
                        property4_cvg.setAdapter(propertyAdapter4);
                    }
                    if (goodsStockColorSize != null && goodsStockColorSize.getPropertys5() != null && goodsStockColorSize.getPropertys5().size() > 0 && property5_cvg != null) {
                        propertyAdapter5 = new GoodsSizeAdapter(mContext, goodsStockColorSize.getPropertys5(), property5_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.pro5_layout).setVisibility(View.VISIBLE);
                        pro5 = (TextView) dialog_layout.findViewById(R.id.pro5);
                        pro5.setText(goodsStockColorSize.getProperty5());
                        property5_cvg.setAdapter(propertyAdapter5);
                    }
                    if (goodsStockColorSize != null && goodsStockColorSize.getPropertys6() != null && goodsStockColorSize.getPropertys6().size() > 0 && property6_cvg != null) {
                        propertyAdapter6 = new GoodsSizeAdapter(mContext, goodsStockColorSize.getPropertys6(), property6_cvg, GoodsDetailSkuDialog.this);
                        findViewById(R.id.pro6_layout).setVisibility(View.VISIBLE);
                        pro6 = (TextView) dialog_layout.findViewById(R.id.pro6);
                        pro6.setText(goodsStockColorSize.getProperty6());
                        property6_cvg.setAdapter(propertyAdapter6);
                    }

                    //无颜色和尺寸时直接使用第一个sku
                    if (goodsStockColorSize != null && goodsStockColorSize.getColors().size() == 0 && goodsStockColorSize.getSizes().size() == 0 && skuMap != null) {
                        Sku sku = (Sku) result.get(0);
                        tv_sku_price.setText("¥" + StringTool.getDecimalTwo(Float.valueOf(sku.getPrice())));
                        stockInfo = new StockInfo();
                        stockInfo.setSkuId(sku.getSkuid());
                        // The stock arrives as a string; a non-numeric value throws, and the catch
                        // skips the rest of this setup.
                        stockInfo.setStock(Integer.parseInt(sku.getStock()));
                        stockInfo.setPrice(sku.getPrice());
                        stockInfo.setProperty("");
                        stockInfo.setKorean(sku.isHasIdentifier());
                        numCalculator.setGoodsSum(Integer.parseInt(sku.getStock()));
                        goodsStockColorSize.setTotalStack(Integer.parseInt(sku.getStock()));
                    }
                    // Both buttons are enabled once data loads, whatever the stock. The buy path
                    // checks stock itself, while add-to-cart relies on the quantity limits.
                    tv_add_cart.setEnabled(true);
                    tv_buy.setEnabled(true);
                    goodsStock_txt.setText("(库存" + goodsStockColorSize.getTotalStack() + "件" + ")");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the cart-add outcome. Only the string "0" counts as success; it marks the add and
     * dismisses, so onStop forwards the flag. Anything else, including null, keeps the dialog open
     * with a retry toast.
     */
    private class AddGoodsToShoppingCartTask extends AddGoodsToCartTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null && "0".equals(result)) {
                clickedAddToCart = true;
                dismiss();
            } else {
                SingleToast.showToast(mContext, "还没加成功哦，再试一次吧");
            }
        }
    }

    /**
     * Creates a single-item order for immediate purchase and, when that succeeds, opens the
     * settlement screen. The execute parameters are unused; all inputs come from static account
     * and goods fields plus this dialog's stockInfo and goodsNum.
     */
    private class SingleAddCart extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("userName", DaFuApp.account);
            args.put("identifiers", DaFuApp.identifier);
            args.put("goodId", MallGoodsDetailActivity.goodsId);
            args.put("shopId", MallGoodsDetailActivity.shopId);
            try {
                // These puts are inside the try because a null stockInfo throws here. The task
                // then returns null, and no settlement screen opens.
                args.put("skuid", stockInfo.getSkuId());
                args.put("number", goodsNum);
                // Calls the SingleAddCart2018 operation of the mall web service with the argument
                // map, then extracts the data field from the JSON reply.
                String soapObject = WebService.getWebServiceToString("http://mall.example/", "https://api.example:448/MallWebService.asmx", args, "SingleAddCart2018");
                return new JsonParseControl(soapObject).getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-empty result is treated as the created id and passed as "cardId". An empty or
            // null reply means no navigation and no message.
            if (result != null && !result.equals("")) {
                mContext.startActivity(new Intent(mContext, SettlementActivity.class).putExtra("settlements", changeData()).putExtra("cardId", result).putExtra("goodsId", MallGoodsDetailActivity.goodsId));
            }
        }
    }

}
