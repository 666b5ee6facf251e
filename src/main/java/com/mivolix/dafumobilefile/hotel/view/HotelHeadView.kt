/*
 * Builds a hotel title bar. initView reads the HotelHeadView XML attributes into the flag and text
 * fields, inflates layout_hotel_head, and hides or fills its children from those fields. It then
 * attaches the inflated tree as this layout's first child. Every lazy child lookup searches
 * hotelHeadView, so none of them may be touched before it is inflated. After construction, callers
 * attach one shared click listener and can change the titles or the right icon, or collapse the
 * right module.
 */
package com.mivolix.dafumobilefile.hotel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R

/**
 * 顶部titleView
 */
class HotelHeadView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, 0) {
    private var isLeftTitleVisible = true //标题显隐  默认显示
    private var isLeftBackBtnVisible = true //返回按钮显隐  默认显示
    private var isRightModuleVisible = true //右侧模块显隐  默认显示
    private var isRightRightIvVisible = true
    private var mLeftTitle = "酒店联盟"
    private var mRightTitle = ""
    /**
     * Root of the inflated layout. Reading any lazy view below before initView assigns this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hotelHeadView: View
    /**
     * Drawable ids that are read only when the right module is visible; otherwise they stay 0 and
     * are never applied to an image view.
     */
    private var mRightLeftIvImage = 0
    private var mRightRightIvImage = 0


    /**
     * Each lookup runs once, on first access, and then caches the child.
     */
    private val mLeftBackIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_back_iv) as ImageView }
    private val mLeftTitleTv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_tv) as TextView }
    private val mRightLeftIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_left_iv) as ImageView }
    private val mRightRightIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_right_iv) as ImageView }
    private val mViewBar by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_middle_view) }
    private val mRightModuleLl by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_layout_ll) as LinearLayout }
    private val mRightTitleTv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_tv) as TextView }

    init {
        // attrs may be null when the view is created in code; the defaults then apply.
        initView(attrs)

    }

    private fun initView(attrs: AttributeSet?) {
        //获取样式声明的属性的值
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HotelHeadView)
        isLeftBackBtnVisible = typedArray.getBoolean(R.styleable.HotelHeadView_hotel_left_btn_visible, true);
        isLeftTitleVisible = typedArray.getBoolean(R.styleable.HotelHeadView_hotel_left_tv_visible, true);
        // hasValue keeps the default title when the attribute is absent instead of overwriting it
        // with the null that getString would return.
        if (typedArray.hasValue(R.styleable.HotelHeadView_hotel_left_tv_text)) {
            mLeftTitle = typedArray.getString(R.styleable.HotelHeadView_hotel_left_tv_text);
        }
        isRightModuleVisible =
            typedArray.getBoolean(R.styleable.HotelHeadView_hotel_right_btn_visible, true);
        // Icons are read only for a visible module; absent attributes fall back to the pull-down
        // and close drawables.
        if (isRightModuleVisible) {
            mRightLeftIvImage = typedArray.getResourceId(
                R.styleable.HotelHeadView_hotel_right_left_src, R.drawable.hotel_pulldown
            );
            mRightRightIvImage = typedArray.getResourceId(
                R.styleable.HotelHeadView_hotel_right_right_src,
                R.drawable.hotel_circle_close
            );
        }
        isRightRightIvVisible = typedArray.getBoolean(R.styleable.HotelHeadView_hotel_right_right_visible, true);
        if (typedArray.hasValue(R.styleable.HotelHeadView_hotel_right_tv_text)) {
            mRightTitle = typedArray.getString(R.styleable.HotelHeadView_hotel_right_tv_text);
        }
        // The typed array is recycled here, so every attribute read must happen above this line.
        typedArray.recycle()
        //2:引入布局
        hotelHeadView = View.inflate(context, R.layout.layout_hotel_head, null)
        if (!isRightModuleVisible) {
            mRightModuleLl.visibility = View.GONE
        } else {
            mRightLeftIv.setImageResource(mRightLeftIvImage)
        }
        if (!isLeftBackBtnVisible) {
            mLeftBackIv.visibility = View.GONE
        }
        if (!isRightRightIvVisible) {
            mRightRightIv.visibility = View.GONE
            mViewBar.visibility = View.GONE
            mRightModuleLl.layoutParams.width = DpToPx.dp2px(44, context)
        } else {
            mRightRightIv.setImageResource(mRightRightIvImage)
        }
        // A non-empty right title wins over the icon module: the text is shown and the module
        // hidden even when hotel_right_btn_visible is true.
        if (!TextUtils.isEmpty(mRightTitle)) {
            mRightTitleTv.visibility = View.VISIBLE
            mRightTitleTv.text = (mRightTitle)
            mRightModuleLl.visibility = View.GONE
        }
        mLeftTitleTv.text = (mLeftTitle)
        // Index 0 keeps the bar first among this layout's children.
        addView(hotelHeadView, 0)
    }
    /**
     * 设置器设置监听事件
     */
    fun setChildViewOnClickListener(clickListener: OnClickListener) {
        // One listener serves every child, so it has to tell them apart by the clicked view, for
        // example by its id.
        mRightLeftIv.setOnClickListener(clickListener)
        mRightRightIv.setOnClickListener(clickListener)
        mLeftBackIv.setOnClickListener(clickListener)
        mLeftTitleTv.setOnClickListener(clickListener)
        // The right title is registered only if it is visible at call time, which initView decides
        // from hotel_right_tv_text.
        if (mRightTitleTv.visibility == View.VISIBLE) {
            mRightTitleTv.setOnClickListener(clickListener)
        }
    }

    /**
     * Applies at runtime the same collapse that initView uses when hotel_right_right_visible is
     * false: icon and divider gone, container 44 dp wide.
     */
    fun setRightModuleHalfGone() {
        mRightRightIv.visibility = View.GONE
        mViewBar.visibility = View.GONE
        mRightModuleLl.layoutParams.width = DpToPx.dp2px(44, context)
    }

    fun setTitle(title: String) {
        mLeftTitleTv.text = (title)
    }

    /**
     * Changes only the text, not the visibility, which initView sets to VISIBLE only for a
     * non-empty hotel_right_tv_text.
     */
    fun setRightTitle(title: String) {
        mRightTitleTv.text = (title)
    }
    /**
     * Returns the view's current text, so it reflects setRightTitle calls as well as the XML
     * value.
     */
    fun getRightTitle() = mRightTitleTv.text.toString()

    /**
     * Replaces the right icon without changing its visibility, so the change shows nothing once
     * the icon has been hidden.
     */
    fun setRightRightIvResouse(resId: Int) {
        mRightRightIv.setImageResource(resId)
    }

}
