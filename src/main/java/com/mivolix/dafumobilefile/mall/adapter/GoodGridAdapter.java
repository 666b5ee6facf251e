/*
 * Renders a two-column product grid from a list of GoodsListInfo items held as plain Objects. Each
 * cell gets a square image sized from the screen width and loaded through the app's ImageLoader,
 * with a transformation that rounds only the top corners. It also shows the name, the formatted
 * price and a struck-through old price, then either a promotion text or a discount figure. The
 * caller owns the list, and clearList and addList change it in place without calling
 * notifyDataSetChanged, so callers must call that afterward.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.g;
import com.mivolix.dafumobilefile.mall.entity.GoodsListInfo;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilelife.R;

import java.text.NumberFormat;
import java.util.List;

public class GoodGridAdapter extends BaseAdapter {

    /**
     * Every element must be a GoodsListInfo, because getView casts it without checking.
     */
    private List<Object> _objList;
    private Context mContext;
    /**
     * NumberFormat.getInstance uses the default locale, so the decimal separator in the discount
     * follows the device.
     */
    private NumberFormat format = NumberFormat.getInstance();

    public GoodGridAdapter(List<Object> objList, Context mContext) {
        super();
        this._objList = objList;
        this.mContext = mContext;
        format.setMaximumFractionDigits(1);  //保留一位小数
    }

    @Override
    public int getCount() {
        // A null list counts as zero items.
        if (_objList != null) {
            return _objList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return _objList.get(position);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.newmall_adapter_search_result_gv, null);
            holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
            holder.goodImg = (ImageView) convertView.findViewById(R.id.img_search_result_goods);
            holder.iv_manjian = (ImageView) convertView.findViewById(R.id.iv_manjian);
            holder.name = (TextView) convertView.findViewById(R.id.tv_search_result_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_search_result_goods_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_search_result_goods_oldprice);
            holder.reduceRate = (TextView) convertView.findViewById(R.id.tv_reduceRate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsListInfo good = (GoodsListInfo) _objList.get(position);

        ViewHolder finalHolder = holder;
        // The cell width is the screen width minus two 10dp outer margins and one 10dp gap, split
        // over two columns. For example, 1080px with dp2px(10) = 30 gives (1080 - 60 - 30) / 2 =
        // 495px, and that value is used for both width and height.
        int width = (DaFuApp.screenWidth - DpToPx.dp2px(10, mContext) * 2 - DpToPx.dp2px(10, mContext)) / 2;
        // New RelativeLayout params replace whatever the XML declared for this image, so any
        // layout rules or margins it had there are dropped.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = width;
        finalHolder.goodImg.setLayoutParams(params);
        String imgUrl = "https://img.example" + good.getImgUrl();
        // The URL is stored as the view's tag before the load starts. That lets a callback
        // arriving after the view was recycled for another product be recognised. The placeholder
        // is shown until then.
        finalHolder.goodImg.setTag(imgUrl);
        finalHolder.goodImg.setImageResource(R.drawable.default_pic);
        try {
            ImageLoader.getInstance().transformImg("https://img.example" + good.getImgUrl(), new g<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap is applied only if the view still carries the URL this request
                    // was made for.
                    if (imgUrl.equals(finalHolder.goodImg.getTag())) {
                        finalHolder.goodImg.setImageBitmap(resource);
                    }
                }
            }, new BitmapTransformation(mContext) {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    if (toTransform == null) {
                        return null;
                    }
                    // Reuses a pooled bitmap of the source's size if one is available, otherwise
                    // allocates one. The output keeps the source dimensions and ignores outWidth
                    // and outHeight.
                    Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    // The corner radius is 5 times the system display density.
                    float roundPx = 5 * Resources.getSystem().getDisplayMetrics().density;
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                    paint.setAntiAlias(true);
                    RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
                    // Draws the whole image with rounded corners through the shader, then repaints
                    // the two bottom corner squares, so only the top corners stay rounded.
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    canvas.drawRect(0, rectF.bottom - roundPx, roundPx, rectF.bottom, paint);
                    canvas.drawRect(rectF.right - roundPx, rectF.bottom - roundPx, rectF.right, rectF.bottom, paint);
                    return bitmap;
                }

                // The id includes the product's image URL, so each product's rounded result is
                // cached under its own key.
                @Override
                public String getId() {
                    // cache key of the transformed image
                    return "https://img.example" + good.getImgUrl() + Math.round(4);
                }
            });
        } catch (Exception e) {
            // If starting the load throws, the placeholder is shown again.
            finalHolder.goodImg.setImageResource(R.drawable.default_pic);
        }
        holder.name.setText(good.getName());

        // The price is shown without a currency sign, while the old price below gets one.
        holder.price.setText(StringTool.formatNumber(good.getPrice()));
        if (good.getOldPrice() != null && !good.getOldPrice().equals("")) {
            holder.oldPrice.setVisibility(View.VISIBLE);
            TextPaint textPaint = holder.oldPrice.getPaint();
            // setFlags replaces all paint flags with strike-through alone. Because the flag stays
            // set on the recycled TextView, it remains set after the view is reused.
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPrice.setText("¥" + StringTool.formatNumber(good.getOldPrice()));
        } else {
            // INVISIBLE, unlike GONE, keeps the old price's space in the layout.
            holder.oldPrice.setVisibility(View.INVISIBLE);
        }

        // Looked up on every bind, because the holder does not cache this view.
        TextView tv_manjianTip = (TextView) convertView.findViewById(R.id.tv_manjianTip);
        // Only the exact string "1" shows the promotion text. Any other value, including null,
        // takes the discount branch.
        if (good.getIsManjian() != null && good.getIsManjian().equals("1")) {
            tv_manjianTip.setVisibility(View.VISIBLE);
            tv_manjianTip.setText(good.getActivityTxt()); //满减提示
            holder.reduceRate.setVisibility(View.GONE);
        } else {
            tv_manjianTip.setVisibility(View.GONE);
            tv_manjianTip.setVisibility(View.GONE);
            holder.reduceRate.setVisibility(View.VISIBLE);

            if (good.getOldPrice() != null && !good.getOldPrice().equals("")) {
                // The discount is price * 10 / oldPrice. For example, price 45 and old price 60
                // give 7.5, shown as "7.5折". Both strings must parse as floats; a null or
                // malformed price throws out of getView.
                Float aFloat = Float.parseFloat(good.getPrice()) * 10 / Float.parseFloat(good.getOldPrice());
                holder.reduceRate.setText(format.format(aFloat) + "折");
            } else {
                holder.reduceRate.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Clears the caller's list in place; does nothing when the list is null or already empty.
     */
    public void clearList() {
        if (_objList != null && _objList.size() > 0) {
            _objList.clear();
        }
    }

    /**
     * Appends directly into the list given to the constructor, so that list must not be null. A
     * null or empty argument is ignored.
     */
    public void addList(List<Object> objList) {
        if (objList != null && objList.size() > 0) {
            _objList.addAll(objList);
        }
    }

    /***
     * 获取列表对象
     *
     * @return List<Object>
     */
    public List<Object> getList() {
        // Returns the live backing list, so changes made to it show up in the adapter.
        return _objList;
    }

    class ViewHolder {
        ImageView iv_manjian, goodImg;
        TextView name, price, oldPrice, reduceRate;
        RelativeLayout rl_img;
    }
}
