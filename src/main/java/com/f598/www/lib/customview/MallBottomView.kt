/*
 * A five-tab bottom bar that inflates its own layout, can select a tab from an XML attribute, and
 * lets the host highlight a tab, show a cart count and attach one click listener to all five tabs.
 * Child views are looked up lazily from mParentView, so none of them may be touched before
 * initView sets it. The image and text arrays pair tabs by position 0 to 4 in the order main,
 * sort, VIP, car, mine, and setIndex depends on that pairing.
 */
package com.f598.www.lib.customview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.f598.www.lib.R

class MallBottomView : LinearLayout {


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, 0) {
        // Runs after the lazy delegates exist, so the setIndex call inside initView can resolve
        // the child views.
        initView(attrs)

    }

    private lateinit var mParentView: View

    private fun initView(attrs: AttributeSet?) {
        // Inflating with this as the attached root returns this view itself, so every lookup
        // searches the bar's own children.
        mParentView = LayoutInflater.from(context).inflate(R.layout.layout_mall_bottom_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MallBottomView)
        // The default 0 is never used, because setIndex is only called when the attribute is
        // actually set.
        if (ta.hasValue(R.styleable.MallBottomView_bottom_click_num))
            setIndex(ta.getInt(R.styleable.MallBottomView_bottom_click_num, 0))

        // The typed array is released only after its value has been read.
        ta.recycle()

    }

    private val mMainLayout: LinearLayout by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_main) as LinearLayout
    }

    private val mSortLayout: LinearLayout by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_sort) as LinearLayout

    }

    private val mVIPLayout: LinearLayout by lazy{

        mParentView.findViewById<View>(R.id.mall_bottom_vip) as LinearLayout

    }

    private val mCarLayout: LinearLayout by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_car) as LinearLayout

    }

    private val mMineLayout : LinearLayout by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_mine) as LinearLayout

    }

    private val mMainIv: ImageView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_main_iv) as ImageView


    }

    private val mSortIv: ImageView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_sort_iv) as ImageView


    }

    private val mVIPIv: ImageView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_vip_iv) as ImageView


    }

    private val mCarIv: ImageView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_car_iv) as ImageView

    }
    private val mMineIv: ImageView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_mine_iv) as ImageView
    }

    private val mMainTv: TextView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_main_tv) as TextView
    }

    private val mSortTv: TextView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_sort_tv) as TextView
    }
    private val mVIPTv: TextView by lazy {
        mParentView.findViewById<View>(R.id.mall_bottom_vip_tv) as TextView
    }

    private val mCarTv: TextView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_car_tv) as TextView
    }

    private val mCarNumTv: TextView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_car_num_tv) as TextView
    }
    private val mMineTv: TextView by lazy{
        mParentView.findViewById<View>(R.id.mall_bottom_mine_tv) as TextView
    }

    /**
     * Order must match mTextViews so one index selects the same tab in both.
     */
    private val mImageViews: Array<ImageView> by lazy{
        arrayOf(mMainIv, mSortIv, mVIPIv, mCarIv, mMineIv)
    }

    private val mTextViews: Array<TextView> by lazy{
        arrayOf(mMainTv, mSortTv, mVIPTv, mCarTv, mMineTv)
    }

    fun setGoodsCarNumber(number: String) {
        // An empty string hides the badge; the text is still assigned, so the badge stays blank if
        // it is shown again later.
        mCarNumTv.visibility = if (TextUtils.isEmpty(number)) View.GONE else View.VISIBLE
        mCarNumTv.text = number
    }


    /**
     * Only 0 to 4 is valid. Any other value throws on the array access after every text has
     * already been reset to grey. For example, index 3 turns the car text red and disables only
     * the car icon.
     */
    fun setIndex(index: Int) {
        for (textView in mTextViews) {
            textView.setTextColor(Color.parseColor("#ff333333"))

        }
        mTextViews[index].setTextColor(context.resources.getColor(R.color.mall_red))

        for (imageView in mImageViews) {
            imageView.isEnabled = true
        }
        mImageViews[index].isEnabled = false
    }

    /**
     * The same listener receives clicks from all five tab layouts, so it must tell them apart by
     * the clicked view.
     */
    fun setLayoutOnClickListener(listener: View.OnClickListener) {

        mMainLayout.setOnClickListener(listener)
        mSortLayout.setOnClickListener(listener)
        mVIPLayout.setOnClickListener(listener)
        mCarLayout.setOnClickListener(listener)
        mMineLayout.setOnClickListener(listener)

    }
}
