/*
 * A quantity stepper for a purchase count: it inflates a layout with a minus button, a number
 * label and a plus button, and keeps the current count goodsNum between 1 and the upper limit
 * goodsSum. Callers set the limit with setGoodsSum, and may set the count with setGoodsNum. Taps
 * go through onClick, which steps the count, shows a toast when buyMin or buyMax is reached,
 * reports the count to the registered listener and then recomputes which buttons are enabled. Both
 * buttons start disabled, so nothing responds until setGoodsSum or setGoodsNum enables them.
 */
package com.mivolix.dafumobilefile.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

public class NumberCalculatorView extends LinearLayout implements View.OnClickListener{

    /**
     * inflate with this as root attaches the layout to this LinearLayout and returns this, so view
     * is the stepper itself.
     */
    private View view;
    private ImageView reduce_img;
    private ImageView add_img;
    private TextView number_txt;
    private OnAddReduceClickListener addRedLL;
    /**
     * Upper bound for the count, also used to enable or disable the add button; setGoodsSum stores
     * 0 for any value of 1 or less.
     */
    private int  goodsSum  = 0 ;
    /**
     * Current count, starting at 1 and mirrored into number_txt.
     */
    private int  goodsNum = 1 ;

    public int getBuyMin() {
        return buyMin;
    }

    public void setBuyMin(int buyMin) {
        this.buyMin = buyMin;
    }

    /**
     * 0 means no per-item limit; otherwise a tap that finds the count equal to the limit shows a
     * toast instead of stepping.
     */
    private int buyMin = 0 ;
    private int buyMax = 0 ;

    public int getBuyMax() {
        return buyMax;
    }

    public void setBuyMax(int buyMax) {
        this.buyMax = buyMax;
    }

    /**
     * 初始化view
     * @param context
     */
    public NumberCalculatorView(Context context) {
        this(context, null);
    }

    public NumberCalculatorView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    @SuppressLint("NewApi")
    public NumberCalculatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = LayoutInflater.from(context).inflate(R.layout.new_mall_goods_number_calculator_layout, this);

        reduce_img = (ImageView) view.findViewById(R.id.reduce_img);
        reduce_img.setEnabled(false);
        add_img = (ImageView) view.findViewById(R.id.add_img);
        number_txt = (TextView) view.findViewById(R.id.number_txt);
        number_txt.setText(String.valueOf(goodsNum));
        reduce_img.setOnClickListener(this);
        add_img.setOnClickListener(this);

        // Both buttons stay disabled until setGoodsSum or setGoodsNum sets their state.
        reduce_img.setEnabled(false);
        add_img.setEnabled(false);
    }

    /**
     * 回调
     * @param addRedLL
     */
    public void SetOnAddReduceClickListener(OnAddReduceClickListener addRedLL)
    {
        this.addRedLL=addRedLL;
    }

    public void setGoodsSum(int sum){
        goodsSum = sum;
        // The count is reset to 1 only when no minimum is set, so setBuyMin must run before this
        // for a minimum to keep the current count.
        if(buyMin == 0 ){
            goodsNum = 1;
            number_txt.setText("1");
        }

        // Reduce is disabled in both branches because the count is treated as 1 here; for example,
        // sum 5 leaves reduce disabled and add enabled, while sum 1 stores 0 and disables both.
        if (goodsSum <= 1) {

            goodsSum = 0 ;
            reduce_img.setEnabled(false);
            add_img.setEnabled(false);
        }
        else
        {
            reduce_img.setEnabled(false);
            add_img.setEnabled(true);
        }
    }

    /**
     * 处理中间数字
     * @param goodsNum
     */

    public void setGoodsNum(int goodsNum){
        // Clamps to 1 at the low end and to goodsSum when a limit is set; for example, with
        // goodsSum 5, setGoodsNum(8) shows 5 with reduce enabled and add disabled, and
        // setGoodsNum(0) shows 1 with reduce disabled.
        this.goodsNum = goodsNum;

        if(goodsNum < 1){
            this.goodsNum = 1;
        }

        // With goodsSum 0 the upper clamp is skipped, and the add button is disabled below because
        // any count is at least 0.
        if (goodsSum > 0 && this.goodsNum > goodsSum) {
            this.goodsNum = goodsSum;
        }

        if (this.goodsNum > 1) {
            reduce_img.setEnabled(true);
        } else {
            reduce_img.setEnabled(false);
        }

        if (this.goodsNum >= goodsSum) {// 增加限制，添加按钮应该也是要判断当前的值是否等于最大值（商品种数）
            add_img.setEnabled(false);
        } else {
            add_img.setEnabled(true);
        }
        number_txt.setText(String.valueOf(this.goodsNum));
    }

    /**
     * Handles taps on both buttons and reports the resulting count to the listener.
     */
    @Override
    public void onClick(View v) {
        // Temporary state only; the final enabled state is recomputed at the end from goodsNum and
        // goodsSum.
        if(v == reduce_img || v==add_img)
        {
            reduce_img.setEnabled(true);
            add_img.setEnabled(true);
        }

        switch (v.getId()) {
            case R.id.reduce_img:
                // The minimum is checked by equality; with buyMin 3 and a count of 3, reduce shows
                // the toast and the count stays 3.
                if(buyMin != 0 && goodsNum == buyMin ) {
                    SingleToast.makeText(getContext(), "本商品最小购买数量是：" + buyMin, Toast.LENGTH_SHORT).show();
                } else {
                    // The net effect is the count minus one, then floored at 1.
                    goodsNum = --goodsNum;

                    if (goodsNum < 1) {

                        goodsNum = 1;
                    }
                }

                break;
            case R.id.add_img:

                // With buyMax 4 and a count of 4 the toast shows; otherwise the count rises by one
                // but is capped at goodsSum, so with goodsSum 3 a count of 3 stays 3.
                if(buyMax != 0 && goodsNum == buyMax){
                    SingleToast.makeText(getContext(),"本商品最大购买数量是："+buyMax,Toast.LENGTH_SHORT).show();

                } else {
                    goodsNum = ++goodsNum;
                    if (goodsNum > goodsSum) {
                        goodsNum = goodsSum;

                    }
                }
                break;

        }

        // Called after every tap, including when a limit toast left the count unchanged.
        if (addRedLL != null){
            addRedLL.onData(goodsNum);
        }

        number_txt.setText(String.valueOf(goodsNum));

        // Reduce is enabled only above 1, and add only below goodsSum.
        if (goodsNum <= 1) {

            reduce_img.setEnabled(false);
        }
        else if(goodsNum >1)
        {

            reduce_img.setEnabled(true);
        }

        if (goodsNum >= goodsSum) {// 增加限制，添加按钮应该也是要判断当前的值是否等于最大值（商品种数）

            add_img.setEnabled(false);
        }
        else if(goodsNum < goodsSum)
        {

            add_img.setEnabled(true);
        }

    }

    /**
     * 设置左侧按钮是否可用
     * @param b
     */
    public void setLeftImageEnabled(boolean b){
        if(reduce_img != null){
            reduce_img.setEnabled(b);
        }
    }

    /**
     * 设置右侧按钮是否可用
     * @param b
     */
    public void setRightImageEnabled(boolean b){
        if(add_img != null){
            add_img.setEnabled(b);
        }
    }

    /**
     * 设置左侧按钮图片
     * @param resId
     */
    public void setleftImageSource(int resId){
        reduce_img.setImageResource(resId);
    }

    /**
     * 设置右侧按钮图片
     * @param resId
     */
    public void setRightImageSource(int resId){
        add_img.setImageResource(resId);
    }

    /**
     * 设置商品数量的文字大小
     * @param textSize
     */
    public void setCenterTextSize(float textSize){
        number_txt.setTextSize(textSize);
    }

    /**
     * 设置商品数量的文字颜色
     * @param color
     */
    public void setCenterTextColor(int color){
        number_txt.setTextColor(color);
    }

    /**
     * 回调接口
     */
    public interface OnAddReduceClickListener
    {
       /**
        * Receives the count after each tap on either button.
        */
       public void onData(int data);
    }

    /**
     * Reflects both taps and values passed to setGoodsNum after clamping.
     */
    public int getGoodsNum() {
        return goodsNum;
    }
}
