/*
 * Lists the goods of one shop, taken from the ShopSettlement passed as the "goods" extra, and
 * edits that shop's leave message. The message is not sent back as a result. Each text change
 * writes it, trimmed and capped at 100 characters, into the SettlementNestedAdapter.shopList entry
 * whose shop id matches. Both the back button and the submit button just finish the screen.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.SettlementNestedAdapter;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 结算商品详情
 */
public class SettlementGoodsDetailActivity extends BaseActivity {
    private static final String TAG = "SettlementGoodsDetailAc";
    private LinearLayout left_back_img;
    private TextView tv_submit;
    private List<CartGoods> goodsList;
    private NonScrollListView goodsView;
    private EditText et_msg;
    /**
     * Used to find the matching entry in the shared shopList. It stays 0 if reading the extra
     * fails.
     */
    private int currentShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_goods_detail);
        // If the extra is missing or is not a ShopSettlement, the exception is caught and printed.
        // goodsList then stays null and no goods are shown.
        try {
            goodsList = ((ShopSettlement) getIntent().getSerializableExtra("goods")).getGoods();
            currentShopId=((ShopSettlement) getIntent().getSerializableExtra("goods")).getShopId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private GoodsAdapter goodsAdapter;

    private void initView() {
        left_back_img = (LinearLayout) findViewById(R.id.left_back_img);
        left_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettlementGoodsDetailActivity.this.finish();
            }
        });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettlementGoodsDetailActivity.this.finish();
            }
        });

        et_msg = (EditText) findViewById(R.id.et_msg);
        // The watcher is added before setText, so the prefilled message also passes through
        // onTextChanged and is written back into shopList.
        et_msg.addTextChangedListener(new MyTextWatcher());
        et_msg.setText(((ShopSettlement) getIntent().getSerializableExtra("goods")).getShopLeaveMsg());
        goodsView = (NonScrollListView) findViewById(R.id.goodsView);
        // Attaches an adapter only when the extra was read successfully.
        if (goodsList != null) {
            goodsAdapter = new GoodsAdapter(goodsList, this);
            goodsView.setAdapter(goodsAdapter);
        }
    }

    class GoodsAdapter extends BaseAdapter {
        private ImageLoader mImaLoader = ImageLoader.getInstance();
        private List<CartGoods> list;
        /**
         * Shows default_pic while loading, for an empty URI and on failure. Images are cached in
         * memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        private Context context;

        public GoodsAdapter(List<CartGoods> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent. Rows are reused through the tag set below.
                convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null);
                holder = new ViewHolder();
                holder.pic = (ImageView) convertView.findViewById(R.id.pic);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.color = (TextView) convertView.findViewById(R.id.color);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.cash = (TextView) convertView.findViewById(R.id.cash);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the activity's goodsList rather than the adapter's list; initView passes the
            // same list, so they agree.
            CartGoods goods = goodsList.get(position);
            // The goods logo path is appended to a fixed image host.
            mImaLoader.displayImage("https://images.shop.example" + goods.getGoodsLogoUrl(), holder.pic, options);
            holder.name.setText(goods.getGoodsName());
            holder.color.setText(goods.getSku());
            // setFlags replaces the paint's flags with only the strike-through flag, drawing the
            // old price crossed out.
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price.setText("￥" + goods.getGoodsOldPrice());
            holder.cash.setText("￥" + goods.getGoodsPrice());
            return convertView;
        }

        public class ViewHolder {
            ImageView pic;
            TextView name;
            TextView color;
            TextView price;
            TextView cash;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 遍历集合，查找当前ID的SHOPID，对获得的备注赋值
            for (int i = 0; i < SettlementNestedAdapter.shopList.size(); i++) {
                // Finds the first shop whose id equals currentShopId; the break below stops the
                // search there.
                if (currentShopId==SettlementNestedAdapter.shopList.get(i).getShopId()){
                    // A 120-character trimmed entry shows a toast and stores its first 100
                    // characters. The EditText itself still holds the full text.
                    if (s.toString().trim().length() > 100) {
                        //  商家留言最多输入100个字符
                        SingleToast.makeText(SettlementGoodsDetailActivity.this, "最多100个字符", Toast.LENGTH_SHORT).show();
                        SettlementNestedAdapter.shopList.get(i).setShopLeaveMsg(s.toString().trim().substring(0, 100));
                    } else {
                        SettlementNestedAdapter.shopList.get(i).setShopLeaveMsg(s.toString().trim());
                    }
                    break;
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
