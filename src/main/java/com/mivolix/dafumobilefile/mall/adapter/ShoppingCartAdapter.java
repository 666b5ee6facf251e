/*
 * Binds cart goods to list rows grouped by shop, and keeps the cart activity's running totals in
 * step with what the user selects, edits or deletes. The first row of each run of equal shop ids
 * shows a shop header with its own select toggle. Toggles update the goods' flags and then the
 * counters that live on the activity: totalSelCount, totalAmount and shopMap. They then re-send
 * the selected cart ids to the activity. Quantity edits and deletes call a web service on
 * AsyncTasks, and their main-thread results adjust the list and the totals. A successful delete
 * also refreshes the cart badge count.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsShoppingCartActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGoods;
import com.mivolix.dafumobilefile.mall.view.NumberCalculatorView;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are read straight from cartGoodsList by index, so the index a row was bound with is the one
 * its listeners and tasks use later.
 */
public class ShoppingCartAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    /**
     * This is the same object as context after a cast; every shared counter and the bottom-bar
     * views are reached through it.
     */
    private MallGoodsShoppingCartActivity activity;

    /**
     * This is the caller's list, not a copy. The constructor sorts it in place, and deletes remove
     * items from it.
     */
    private List<CartGoods> cartGoodsList;

    //删除确认Dialog
    private CommonDialog delDialog;

    public ShoppingCartAdapter(Context context, List<CartGoods> cartGoodsList) {
        this.context = context;
        this.cartGoodsList = cartGoodsList;

        imgLoader = ImageLoaderUtil.getImageLoader(context);
        options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_pic);

        // The cast throws ClassCastException unless the adapter is built from a
        // MallGoodsShoppingCartActivity.
        activity = (MallGoodsShoppingCartActivity) context;

        // Sorts ascending by manjian id read as an int, so "3" comes before "12". If either id
        // fails to parse, the pair compares as equal, and the stable sort keeps their existing
        // order.
        Collections.sort(this.cartGoodsList, new Comparator<CartGoods>() {
            @Override
            public int compare(CartGoods arg0, CartGoods arg1) {
                try {
                    if (Integer.parseInt(arg0.getManjianId()) > Integer.parseInt(arg1.getManjianId())) {
                        return 1;
                    } else if (Integer.parseInt(arg0.getManjianId()) < Integer.parseInt(arg1.getManjianId())) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    /**
     * Swaps the list without sorting it and without touching shopMap; notifyDataSetChanged then
     * re-binds the visible rows.
     */
    public void setDataSource(List<CartGoods> cartGoodsList) {
        this.cartGoodsList = cartGoodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cartGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it moves when an earlier row is deleted.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, so every field below must be reset on
        // each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_mall_my_shopping_cart_item_layout, null);
            holder.shop_ly = convertView.findViewById(R.id.shop_ly);
            holder.shop_select_img = (ImageView) convertView.findViewById(R.id.shop_select_img);
            holder.shop_name_txt = (TextView) convertView.findViewById(R.id.shop_name_txt);
            holder.goods_select_img = (ImageView) convertView.findViewById(R.id.goods_select_img);
            holder.goods_logo_img = (ImageView) convertView.findViewById(R.id.goods_logo_img);
            holder.goods_name_txt = (TextView) convertView.findViewById(R.id.goods_name_txt);
            holder.manjian_title = (TextView) convertView.findViewById(R.id.manjian_title);
            holder.color_size_txt = (TextView) convertView.findViewById(R.id.color_size_txt);
            holder.goods_price_txt = (TextView) convertView.findViewById(R.id.goods_price_txt);
            holder.numCalculator_ly = convertView.findViewById(R.id.numCalculator_ly);
            holder.numCalculator = (NumberCalculatorView) convertView.findViewById(R.id.numCalculator);
            holder.goods_del_img = (ImageView) convertView.findViewById(R.id.goods_del_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Finds the first index carrying this row's shop id. With shop ids [5,5,7], row 1 gets 0
        // and hides its header, while row 2 gets 2 and shows one. Headers therefore match shops
        // only when each shop's rows are contiguous.
        int firstposition = getPositionForShopId(getShopIdForPosition(position));
        if (firstposition == position) {
            //第一个商铺项
            holder.shop_ly.setVisibility(View.VISIBLE);
            // Records the header row index under shopId+"fpos". The goods toggle later reads it to
            // flip that header's shop flag. The entry is written only when a header row is bound.
            activity.shopMap.put(cartGoodsList.get(position).getShopId() + "fpos", position);

            if (cartGoodsList.get(position).getShopId() == 0) {
                holder.shop_name_txt.setText(cartGoodsList.get(position).getShopName());
            } else {
                holder.shop_name_txt.setText(cartGoodsList.get(position).getShopName());
            }

            // The tag "1"/"0" mirrors the shop flag. The click listener decides by reading this
            // tag, not the model.
            if (cartGoodsList.get(position).isShopSelected()) {
                holder.shop_select_img.setImageResource(R.drawable.goods_selected_icon);
                holder.shop_select_img.setTag("1");
            } else {
                holder.shop_select_img.setImageResource(R.drawable.goods_not_select_icon);
                holder.shop_select_img.setTag("0");
            }

            // A new listener is attached on each bind because a recycled view may now show a
            // different position.
            holder.shop_select_img.setOnClickListener(new MyShopClickListener(holder.shop_select_img, position, true));
        } else {
            holder.shop_ly.setVisibility(View.GONE);
        }

        if (cartGoodsList.get(position).isGoodsSelected()) {
            holder.goods_select_img.setImageResource(R.drawable.goods_selected_icon);
            holder.goods_select_img.setTag("1");
        } else {
            holder.goods_select_img.setImageResource(R.drawable.goods_not_select_icon);
            holder.goods_select_img.setTag("0");
        }
        // The goods toggle uses the same listener class with isSelShop false, so it changes only
        // this row and then rechecks the shop header.
        holder.goods_select_img.setOnClickListener(new MyShopClickListener(holder.goods_select_img, position, false));

        //价格
        if ((Float.parseFloat(cartGoodsList.get(position).getGoodsPrice())) == ((int) Float.parseFloat(cartGoodsList.get(position).getGoodsPrice()))) {
            // Float.parseFloat throws NumberFormatException on a non-numeric price, and that
            // exception leaves getView. Both branches format the price the same way.
            holder.goods_price_txt.setText("￥" + StringTool.formatNumber(cartGoodsList.get(position).getGoodsPrice()));
        } else {
            holder.goods_price_txt.setText("￥" + StringTool.formatNumber(cartGoodsList.get(position).getGoodsPrice()));
        }

        // The logo path is appended to a fixed base address. The options show default_pic as the
        // placeholder.
        imgLoader.displayImage("https://www.mall-images.example" + cartGoodsList.get(position).getGoodsLogoUrl(), holder.goods_logo_img, options);
        holder.goods_name_txt.setText(cartGoodsList.get(position).getGoodsName());

        // TextUtils.isEmpty is true for null as well as "", so a missing sku hides the line.
        if (!TextUtils.isEmpty(cartGoodsList.get(position).getSku())) {
            holder.color_size_txt.setText(cartGoodsList.get(position).getSku());
            holder.color_size_txt.setVisibility(View.VISIBLE);
        } else {
            holder.color_size_txt.setVisibility(View.GONE);
        }

        // Refreshes the activity's settlement/delete button each time a row binds.
        activity.setSettlement_or_delete_txt();

        holder.numCalculator_ly.setVisibility(View.VISIBLE);
        // Stock and the current count seed the calculator's range. A buy limit of 0 is treated as
        // unset and is not passed on.
        holder.numCalculator.setGoodsSum(cartGoodsList.get(position).getStock());
        holder.numCalculator.setGoodsNum(cartGoodsList.get(position).getGoodsSelNum());
        if (cartGoodsList.get(position).getBuyMax() != 0) {
            holder.numCalculator.setBuyMax(cartGoodsList.get(position).getBuyMax());
        }
        if (cartGoodsList.get(position).getBuyMin() != 0) {
            holder.numCalculator.setBuyMin(cartGoodsList.get(position).getBuyMin());
        }
        // The new number goes to the server first. The local count and totals change only when the
        // task's result is "0".
        holder.numCalculator.SetOnAddReduceClickListener(new NumberCalculatorView.OnAddReduceClickListener() {
            @Override
            public void onData(int num) {
                // The position is fixed when the row is bound. The server result is applied to
                // the item that sat at that index when the request was made.
                new EditGoodsNumberTask(position, num).execute(cartGoodsList.get(position).getCartId());
            }
        });

        holder.goods_del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isCanDelGoods is cleared when a delete is confirmed and set again when it
                // finishes or fails, so only one delete request runs at a time.
                if (activity.isCanDelGoods) {
                    initDialog(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        private View shop_ly;
        private ImageView shop_select_img;
        private TextView shop_name_txt;
        private ImageView goods_select_img;
        private ImageView goods_logo_img;
        private TextView goods_name_txt,manjian_title;
        private TextView color_size_txt;
        private TextView goods_price_txt;
        private View numCalculator_ly;
        private NumberCalculatorView numCalculator;
        private ImageView goods_del_img;
    }

    /**
     * Handles both the shop header toggle (isSelShop true) and a single goods toggle. Each
     * instance is bound to the position and icon of one row.
     */
    private class MyShopClickListener implements View.OnClickListener {
        private int position;
        private boolean isSelShop;
        /**
         * Filled only for shop toggles. It holds the shop id of the header row that the loop below
         * walks.
         */
        private int selectedShopId; //当前选中的商铺id
        private ImageView select_ic;

        public MyShopClickListener(ImageView select_ic, int position, boolean isSelShop) {
            this.position = position;
            this.isSelShop = isSelShop;
            if (isSelShop) {
                selectedShopId = cartGoodsList.get(position).getShopId();
            }
            this.select_ic = select_ic;
        }

        @Override
        public void onClick(View arg0) {
            try {
                if (isSelShop) {
                    // Flips the header's flag and tag first, and the loop below then follows the
                    // new tag.
                    if (select_ic.getTag().equals("0")) {
                        cartGoodsList.get(position).setShopSelected(true);
                        select_ic.setTag("1");
                        select_ic.setImageResource(R.drawable.goods_selected_icon);
                    } else if (select_ic.getTag().equals("1")) {
                        cartGoodsList.get(position).setShopSelected(false);
                        select_ic.setTag("0");
                        select_ic.setImageResource(R.drawable.goods_not_select_icon);
                    }

                    // Walks forward from the header row and stops at the first row of another
                    // shop. Each goods row whose state differs from the header is changed, and
                    // totalSelCount, totalAmount and the snum entry each move by one row. For
                    // example, a row with 2 selected at "9.5" adds 19.0 to totalAmount.
                    for (int i = position; i < cartGoodsList.size(); i++) {
                        if (cartGoodsList.get(i).getShopId() == selectedShopId) {
                            if (select_ic.getTag().equals("1")) {
                                if (!cartGoodsList.get(i).isGoodsSelected()) {
                                    cartGoodsList.get(i).setGoodsSelected(true);
                                    activity.totalSelCount++;
                                    activity.totalAmount += cartGoodsList.get(i).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(i).getGoodsPrice());
                                    // If the snum key is absent, unboxing the null throws. The
                                    // outer catch then swallows it, so the changes made before
                                    // that point stay applied.
                                    activity.shopMap.put(cartGoodsList.get(position).getShopId() + "snum", activity.shopMap.get(cartGoodsList.get(position).getShopId() + "snum") + 1);
                                }
                            } else if (select_ic.getTag().equals("0")) {
                                if (cartGoodsList.get(i).isGoodsSelected()) {
                                    cartGoodsList.get(i).setGoodsSelected(false);
                                    activity.totalSelCount--;
                                    activity.totalAmount -= cartGoodsList.get(i).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(i).getGoodsPrice());
                                    activity.shopMap.put(cartGoodsList.get(position).getShopId() + "snum", activity.shopMap.get(cartGoodsList.get(position).getShopId() + "snum") - 1);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // Toggles one goods row and adjusts the same three counters by this row's
                    // count times its price.
                    if (select_ic.getTag().equals("0")) {
                        cartGoodsList.get(position).setGoodsSelected(true);
                        select_ic.setTag("1");
                        select_ic.setImageResource(R.drawable.goods_selected_icon);
                        activity.totalSelCount++;
                        activity.totalAmount += cartGoodsList.get(position).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(position).getGoodsPrice());
                        activity.shopMap.put(cartGoodsList.get(position).getShopId() + "snum", activity.shopMap.get(cartGoodsList.get(position).getShopId() + "snum") + 1);
                    } else if (select_ic.getTag().equals("1")) {
                        cartGoodsList.get(position).setGoodsSelected(false);
                        select_ic.setTag("0");
                        select_ic.setImageResource(R.drawable.goods_not_select_icon);
                        activity.totalSelCount--;
                        activity.totalAmount -= cartGoodsList.get(position).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(position).getGoodsPrice());
                        activity.shopMap.put(cartGoodsList.get(position).getShopId() + "snum", activity.shopMap.get(cartGoodsList.get(position).getShopId() + "snum") - 1);
                    }

                    // The two values are compared with intValue so that Integer objects are not
                    // compared by identity. When snum reaches tnum, for example the third of 3
                    // goods being selected, the header row at fpos is marked selected; otherwise
                    // it is cleared.
                    if (activity.shopMap.get(cartGoodsList.get(position).getShopId() + "snum").intValue() == activity.shopMap.get(cartGoodsList.get(position).getShopId() + "tnum").intValue()) {
                        cartGoodsList.get(activity.shopMap.get(cartGoodsList.get(position).getShopId() + "fpos")).setShopSelected(true);
                    } else {
                        cartGoodsList.get(activity.shopMap.get(cartGoodsList.get(position).getShopId() + "fpos")).setShopSelected(false);
                    }
                }

                // The amount text is redrawn before the re-bind, and notifyDataSetChanged then
                // repaints the header icons from the model flags.
                activity.setTotalAmount_txt();

                notifyDataSetChanged();

                // Collects the selected cart ids in list order and joins them with commas and no
                // trailing comma, such as "a,b". With none selected this gives an empty string.
                // The result goes to getReduceMoney.
                List<String> cartIds = new ArrayList<String>();
                for (int i = 0; i < cartGoodsList.size(); i++) {
                    if (cartGoodsList.get(i).isGoodsSelected()) {
                        cartIds.add(cartGoodsList.get(i).getCartId());
                    }
                }

                StringBuffer cartsValue = new StringBuffer();
                for (int i = 0; i < cartIds.size(); i++) {
                    cartsValue.append(cartIds.get(i));
                    if (i != cartIds.size() - 1) {
                        cartsValue.append(",");
                    }
                }
                activity.getReduceMoney(cartsValue.toString());

                // Select-all lights up only when every row is selected. Otherwise select-all is
                // turned off, and the bottom button is disabled with grey text and the delete
                // label.
                if (activity.totalSelCount == getCount()){
                    activity.select_all_img.setImageResource(R.drawable.goods_selected_icon);
                    activity.select_all_img.setTag("1");
                }else{
                    activity.select_all_img.setImageResource(R.drawable.goods_not_select_icon);
                    activity.select_all_img.setTag("0");
                    activity.settlement_or_delete_txt.setText("删除");
                    activity.settlement_or_delete_txt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_corners_white_btn));
                    activity.settlement_or_delete_txt.setTextColor(0xffBBBBBB);
                    activity.settlement_or_delete_txt.setEnabled(false);
                }

            } catch (Exception e) {
                // Any failure in the handler is only printed, so the state reached before the
                // throw is kept.
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built once and reused. The confirm listener is replaced on every call so it
     * acts on the row that opened it.
     */
    private void initDialog(final int position) {
        if (delDialog == null) {
            delDialog = new CommonDialog(context);
            delDialog.setTitle("提示");
            delDialog.setTitleColor("#222222");
            delDialog.setMessageColor("#222222");
            delDialog.setLeftText("取消");
            delDialog.setLeftTextColor("#222222");
            delDialog.setRightText("删除");
            delDialog.setLeftContentMsg("删除后本次将不能够购买");
            delDialog.hideTitle();
            delDialog.setMessage("");
            delDialog.showLeftContentMsg();
        }

        delDialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
            @Override
            public void OnRightClick(View view) {
                // Blocks further deletes until delGoods or the failure branch sets the flag back.
                activity.isCanDelGoods = false;
                // The cart id is read when the user confirms, from whatever item is at the
                // captured position at that moment.
                new DelShopCarGoodsTask(position).execute(cartGoodsList.get(position).getCartId());
            }
        });

        delDialog.show();
    }

    /**
     * 删除指定项布局
     *
     * @param delPos
     */
    private synchronized void delGoods(int delPos) {
        // The shop's tnum, and its snum if the row is selected, are lowered before the removal,
        // because after remove the same index points to the next item.
        activity.shopMap.put(cartGoodsList.get(delPos).getShopId() + "tnum", activity.shopMap.get(cartGoodsList.get(delPos).getShopId() + "tnum") - 1);
        if (cartGoodsList.get(delPos).isGoodsSelected()) {
            activity.shopMap.put(cartGoodsList.get(delPos).getShopId() + "snum", activity.shopMap.get(cartGoodsList.get(delPos).getShopId() + "snum") - 1);
        }

        // Removing shifts later rows up by one; fpos entries are rewritten as header rows re-bind.
        cartGoodsList.remove(delPos);
        notifyDataSetChanged();

        activity.isCanDelGoods = true;

        // Once the last item is gone, the activity shows its empty-cart view.
        if (cartGoodsList.size() == 0) {
            //没有任何商品
            activity.showNoGoodsView();
        }
    }

    /**
     * 修改数量
     *
     * @param position
     * @param number
     */
    private synchronized void editGoods(int position, int number) {
        // For a selected row, the old subtotal is taken out and the new one added back. At price
        // 10, going from 2 to 3 removes 20 and adds 30, a net +10. An unselected row only stores
        // the new count.
        if (cartGoodsList.get(position).isGoodsSelected()) {
            activity.totalAmount -= cartGoodsList.get(position).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(position).getGoodsPrice());
            cartGoodsList.get(position).setGoodsSelNum(number);
            activity.totalAmount += cartGoodsList.get(position).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(position).getGoodsPrice());
            activity.setTotalAmount_txt();
        }

        cartGoodsList.get(position).setGoodsSelNum(number);
    }



    /**
     * 删除购物车中的商品项
     */
    private class DelShopCarGoodsTask extends AsyncTask<String, Void, String> {
        /**
         * Deletes the item with the cart id passed to execute. On success it adjusts totals and
         * the list for the row at delPos.
         */
        private int delPos;

        public DelShopCarGoodsTask(int delPos) {
            this.delPos = delPos;
        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries the app-wide account and identifier plus the cart id, under the
            // key names this service method takes.
            HashMap<String, String> propertys = new HashMap<String, String>();
            propertys.put("userName", DaFuApp.account);
            propertys.put("idfilters", DaFuApp.identifier);
            propertys.put("carIds", params[0]);
            try {
                String jsonArr = WebService.getWebServiceToString(
                        "http://Taifook.Mall/", "https://api.mall-service.example:448/MallWebService.asmx",
                        propertys, "DelBuyCarGoods2018");
                JsonParseControl jp = new JsonParseControl(jsonArr);
                // Returns the reply's data field; any exception gives null.
                return jp.getData();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the exact string "true" counts as success. Null or any other reply takes the
            // failure branch, which re-enables deletes.
            if (TextUtils.equals("true", result)) {

                // The deleted row's subtotal is removed while the row is still in the list;
                // delGoods runs only afterwards.
                if (activity.totalSelCount > 0 && cartGoodsList.get(delPos).isGoodsSelected()) {
                    activity.totalAmount -= cartGoodsList.get(delPos).getGoodsSelNum() * Float.parseFloat(cartGoodsList.get(delPos).getGoodsPrice());
                    activity.totalSelCount--;
                    activity.setSettlement_or_delete_txt();
                    activity.setTotalAmount_txt();

                    // Skips delPos because the row has not been removed yet, so the ids sent cover
                    // only the goods that remain selected.
                    List<String> cartIds = new ArrayList<String>();
                    for (int i = 0; i < cartGoodsList.size(); i++) {
                        if (i != delPos) {
                            if (cartGoodsList.get(i).isGoodsSelected()) {
                                cartIds.add(cartGoodsList.get(i).getCartId());
                            }
                        }
                    }

                    StringBuffer cartsValue = new StringBuffer();
                    for (int i = 0; i < cartIds.size(); i++) {
                        cartsValue.append(cartIds.get(i));
                        if (i != cartIds.size() - 1) {
                            cartsValue.append(",");
                        }
                    }

                    activity.getReduceMoney(cartsValue.toString());
                }

                SingleToast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                // This runs after the totals are adjusted, so both read the same item at delPos.
                delGoods(delPos);
                // Refreshes the cart badge after a delete.
                new GetShoppingCartCountTask().execute();
            } else {
                activity.isCanDelGoods = true;
                SingleToast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fetches the cart count. A non-null result is stored in a static field and shown on the
     * activity's static bottom view.
     */
    private class GetShoppingCartCountTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> propertys = new HashMap<String, String>();
            propertys.put("userName", DaFuApp.account);
            propertys.put("identifiers", DaFuApp.identifier);

            try {
                String json = WebService.getWebServiceToString(
                        "http://Taifook.Mall/", "https://api.mall-service.example:448/MallWebService.asmx",
                        propertys, "GetShoppingCartCount2018");
                JsonParseControl jsonParseControl = new JsonParseControl(json);
                return jsonParseControl.getData();

            } catch (Exception e) {
                // Failures return null without logging, and onPostExecute then changes nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                MallMainWebViewActivityWebView.CARNUMBER = result;
                MallGoodsShoppingCartActivity.bottomView
                        .setCarNumber(MallMainWebViewActivityWebView.CARNUMBER);
            }
        }

    }

    /**
     * 修改购买商品数量
     */
    private class EditGoodsNumberTask extends AsyncTask<String, Void, String> {
        /**
         * Keeps the CartGoods object alongside its index, so the result can be applied after the
         * list has changed.
         */
        private int position;
        private int goodsNum;
        private CartGoods goods;

        public EditGoodsNumberTask(int position, int goodsNum) {
            this.position = position;
            this.goodsNum = goodsNum;
            // Captured on the main thread when the user taps, before any later delete can shift
            // the list.
            this.goods = cartGoodsList.get(position);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> propertys = new HashMap<String, String>();
            propertys.put("userName", DaFuApp.account);
            propertys.put("identifiers", DaFuApp.identifier);
            propertys.put("cartid", params[0]);
            // The count is sent as a decimal string.
            propertys.put("number", String.valueOf(goodsNum));
            try {
                String jsonArr = WebService.getWebServiceToString(
                        "http://Taifook.Mall/", "https://api.mall-service.example:448/MallWebService.asmx",
                        propertys, "EditGoodsCountForShoppingCart2018");
                JsonParseControl jp = new JsonParseControl(jsonArr);
                return jp.getData();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null or an empty reply shows a failure toast. A reply of "0" is success, and any
            // other reply changes nothing locally.
            if (TextUtils.isEmpty(result)) {
                SingleToast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            } else {
                if (result.equals("0")) {
                    int index = cartGoodsList.indexOf(goods);
                    // indexOf, which relies on CartGoods.equals, returns -1 if the item has been
                    // removed in the meantime; the edit is then skipped, but the id list is still
                    // sent.
                    if (index >= 0) {
                        editGoods(index, goodsNum);
                    }

                    List<String> cartIds = new ArrayList<String>();
                    for (int i = 0; i < cartGoodsList.size(); i++) {
                        if (cartGoodsList.get(i).isGoodsSelected()) {
                            cartIds.add(cartGoodsList.get(i).getCartId());
                        }
                    }

                    StringBuffer cartsValue = new StringBuffer();
                    for (int i = 0; i < cartIds.size(); i++) {
                        cartsValue.append(cartIds.get(i));
                        if (i != cartIds.size() - 1) {
                            cartsValue.append(",");
                        }
                    }

                    activity.getReduceMoney(cartsValue.toString());
                }
            }
        }

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public int getShopIdForPosition(int position) {
        return cartGoodsList.get(position).getShopId();
    }

    /**
     * A linear scan that returns the first match, or -1 if no row has the id; getView runs it once
     * per bound row.
     */
    public int getPositionForShopId(int shopId) {
        for (int i = 0; i < getCount(); i++) {
            if (cartGoodsList.get(i).getShopId() == shopId) {
                return i;
            }
        }
        return -1;
    }

}
