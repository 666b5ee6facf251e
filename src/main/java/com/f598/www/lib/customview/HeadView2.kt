/*
 * Builds a title bar inside a RelativeLayout. At construction it inflates layout_hotel_head,
 * applies the HeadView2 XML attributes to the text, colors, icons and visibilities, and then adds
 * the inflated tree as child 0. The child views are looked up lazily from that tree, so they can
 * only be used after inflation. The public setters afterwards switch the right side between a
 * two-icon module, a text and a single icon; several of them hide one of these when they show
 * another. One click listener serves all six interactive children, so it must tell them apart by
 * view id.
 */
package com.f598.www.lib.customview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.f598.www.lib.R
import com.f598.www.lib.util.DensityUtils

class HeadView2 : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Kotlin runs the property initializers before this body, so the defaults declared further
     * down are set before initAttributes overwrites them.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, 0) {
        // attrs may be null when the view is created in code; the defaults then apply.
        initAttributes(attrs)
    }

    /**
     * Assigned only in initAttributes. Every lazy view below reads it on first access, so touching
     * one of them before inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var hotelHeadView: View

    /**
     * Each lookup runs once and is then cached; the cast throws if the layout puts a different
     * view type under that id.
     */
    private val bgRl by lazy { hotelHeadView.findViewById<View>(R.id.hotel_bg_rl) as RelativeLayout }
    private val middleTv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_middle_tv) as TextView }
    private val leftBackIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_back_iv) as ImageView }
    private val leftTitleTv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_tv) as TextView }
    private val rightLeftIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_left_iv) as ImageView }
    private val rightRightIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_right_iv) as ImageView }
    private val viewBar by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_middle_view) as View }
    private val rightModuleLl by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_ll) as LinearLayout }
    private val rightTitleTv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_tv) as TextView }
    private val rightTitleIv by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_iv) as ImageView }
    private val rightTitleBtn by lazy { hotelHeadView.findViewById<View>(R.id.hotel_title_right_btn) as Button }

    /*初始化参数*/
    private fun initAttributes(attrs: AttributeSet?) {
        // With a null parent the root's layout_ attributes are not applied; addView at the end
        // attaches the tree with this layout's default params.
        hotelHeadView = View.inflate(context, R.layout.layout_hotel_head, null)
        // All reads must happen before ta.recycle() further down.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HeadView2)

        leftBackBtnVisible = ta.getBoolean(R.styleable.HeadView2_hotel_left_btn_visible, true)
        leftTitleVisible = ta.getBoolean(R.styleable.HeadView2_hotel_left_tv_visible, true)
        // leftTitle is stored as well as shown, because setMiddleTitle decides the left title's
        // visibility from this field.
        if (ta.hasValue(R.styleable.HeadView2_hotel_left_tv_text)) {
            val leftTitleBar = ta.getString(R.styleable.HeadView2_hotel_left_tv_text) ?: ""
            this.leftTitle = leftTitleBar
            setTitle(leftTitleBar)
        }

        rightModuleVisible = ta.getBoolean(R.styleable.HeadView2_hotel_right_btn_visible, true)
        // The icon ids are read only when the module is visible; otherwise they stay 0.
        rightModuleVisible.let {
            if (it) {
                this.rightLeftIconRes =
                    ta.getResourceId(R.styleable.HeadView2_hotel_right_left_src, R.drawable.hotel_pulldown)
                this.rightRightIconRes =
                    ta.getResourceId(R.styleable.HeadView2_hotel_right_right_src, R.drawable.hotel_circle_close)
            }
        }
        this.rightRightIvVisible = ta.getBoolean(R.styleable.HeadView2_hotel_right_right_visible, true)
        if (ta.hasValue(R.styleable.HeadView2_hotel_right_tv_text)) {
            this.rightTitle = "${ta.getString(R.styleable.HeadView2_hotel_right_tv_text)}"
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_barBackground)) {
            bgRl.setBackgroundColor(ta.getColor(R.styleable.HeadView2_hotel_barBackground,
                context.resources.getColor(R.color.white)))
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_right_background)) {
            rightModuleLl
                .setBackgroundResource(ta.getResourceId(R.styleable.HeadView2_hotel_right_background,
                    R.drawable.bg_corners_hotel_head))
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_right_tv_color)) {
            rightTitleTv.setTextColor(ta.getColor(R.styleable.HeadView2_hotel_right_tv_color,
                context.resources.getColor(android.R.color.black)))
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_left_tv_color)) {
            leftTitleTv.setTextColor(ta.getColor(R.styleable.HeadView2_hotel_left_tv_color,
                context.resources.getColor(android.R.color.black)))
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_left_tv_size)) {
            // The size is read as a plain integer and applied in sp, so a value of 18 gives 18sp.
            val leftTextSize = ta.getInteger(R.styleable.HeadView2_hotel_left_tv_size, 16)
            leftTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize.toFloat())
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_right_iv_src)) {
            val resourceId = ta.getResourceId(R.styleable.HeadView2_hotel_right_iv_src, R.drawable.hotel_circle_close)
            // The icon stays hidden when the resolved id is hotel_circle_close and is shown for
            // any other drawable.
            rightTitleIv.visibility = if (resourceId == R.drawable.hotel_circle_close) View.GONE else View.VISIBLE
            rightTitleIv.setImageResource(resourceId)
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_left_btn_src)) {
            val resourceId = ta.getResourceId(R.styleable.HeadView2_hotel_left_btn_src, R.drawable.hotel_back)
            leftBackIv.setImageResource(resourceId)
        }
        if (ta.hasValue(R.styleable.HeadView2_hotel_right_bar_visible)) {
            val resourceId = ta.getBoolean(R.styleable.HeadView2_hotel_right_bar_visible, true)
            setRightBarVisibility(resourceId)
        }
        // setMiddleTitle also resets the left title's visibility, which is why the visibility
        // flags are applied only after this.
        if (ta.hasValue(R.styleable.HeadView2_hotel_middle_tv_text)) {
            val resourceId = ta.getString(R.styleable.HeadView2_hotel_middle_tv_text) ?: ""
            setMiddleTitle(resourceId)
        }
        ta.recycle()
        // These checks run after every attribute read, so the XML visibility flags override
        // whatever setMiddleTitle or other steps set earlier.
        if (!rightModuleVisible) {
            rightModuleLl.visibility = View.GONE
        }
        if (!leftBackBtnVisible) {
            leftBackIv.visibility = View.GONE
        }
        if (!leftTitleVisible) {
            leftTitleTv.visibility = View.GONE
        }
        if (!rightRightIvVisible) {
            rightRightIv.visibility = View.GONE
            viewBar.visibility = View.GONE
            // Narrows the module to the pixel value DensityUtils returns for 44 dp, because only
            // the left icon remains.
            rightModuleLl.layoutParams.width = DensityUtils.dp2px(44, context)
            rightLeftIv.setImageResource(rightLeftIconRes)
        } else {
            rightRightIv.setImageResource(rightRightIconRes)
            rightLeftIv.setImageResource(rightLeftIconRes)
        }
        // A non-empty right title replaces the whole right module with the text, even when
        // rightModuleVisible is true.
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTitleTv.visibility = View.VISIBLE
            rightTitleTv.text = rightTitle
            rightModuleLl.visibility = View.GONE
        }
        // Index 0 places the bar beneath any children declared inside this view in XML.
        addView(hotelHeadView, 0)
    }

    //全局变量
    private var rightLeftIconRes: Int = 0
    private var rightRightIconRes: Int = 0
    private var leftBackBtnVisible: Boolean = true
    private var leftTitleVisible: Boolean = true
    private var leftTitle: String = "酒店联盟"
    private var rightModuleVisible: Boolean = true
    private var rightRightIvVisible: Boolean = true
    private var rightTitle: String = ""

    /**
     * Colors the inner background layout rather than this view itself.
     */
    fun setBackgroundColor_(color: Int) {
        this.bgRl.setBackgroundColor(color)
    }

    //自定义点击
    fun setChildViewOnClickListener(clickListener: View.OnClickListener) {
        this.rightLeftIv.setOnClickListener(clickListener)
        this.rightRightIv.setOnClickListener(clickListener)
        this.leftBackIv.setOnClickListener(clickListener)
        this.leftTitleTv.setOnClickListener(clickListener)
        this.rightTitleTv.setOnClickListener(clickListener)
        this.rightTitleIv.setOnClickListener(clickListener)
    }

    fun setMiddleTitle(title:String) {
        // Only the XML attribute changes leftTitle; setTitle does not. So with the default text
        // the left title is made visible here.
        this.leftTitleTv.visibility = if (TextUtils.isEmpty(this.leftTitle)) View.GONE else View.VISIBLE
        middleTv.text = title
    }


    fun getRightTitle():String{
        // Returns the current text even when the TextView is hidden.
        return this.rightTitleTv.text.toString()
    }
    //设置 标题
    fun setTitle(title: String) {
        this.leftTitleTv.text = title
    }

    fun setRightRightIvVisibility(isVisibility:Boolean){
        this.rightRightIv.visibility = if(isVisibility) View.VISIBLE else View.GONE
    }
    //设置右侧边栏显示与隐藏

    fun setRightBarVisibility(isVisibility: Boolean) {
        viewBar.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Switches the right side to icon-only mode by hiding both the right text and the two-icon
     * module.
     */
    fun setRightIvResource(resId: Int) {
        this.rightTitleIv.setImageResource(resId)
        this.rightTitleTv.visibility = View.GONE
        this.rightTitleIv.visibility = View.VISIBLE
        this.rightModuleLl.visibility = View.GONE
    }

    fun setRightRightIvResource(resId: Int) {
        this.rightRightIv.setImageResource(resId)
    }


    /**
     * 收起右侧模块：隐藏右侧图标和分隔条，并把宽度收窄为 44dp
     */
    fun collapseRightModule() {
        // Matches the collapse branch in initAttributes but leaves the left icon's image
        // unchanged.
        rightRightIv.visibility = View.GONE
        viewBar.visibility = View.GONE
        rightModuleLl.layoutParams.width = DensityUtils.dp2px(44, context)
    }

    fun setRightTitle(title: String) {
        //只有TextView
        rightTitleTv.text = title
        rightTitleTv.visibility = View.VISIBLE
        rightTitleIv.visibility = View.GONE
    }

    fun setRightTitleIvRes(resId: Int) {
        // Makes the icon visible before setting its image, so a call always shows it.
        this.setRightTitleIvVisibility(true)
        rightTitleIv.setImageResource(resId)
    }

    fun setRightTitleIvVisibility(isVisibility: Boolean) {
        rightTitleIv.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Changes only visibility; the text stays as it was.
     */
    fun setRightTitleTvVisibility(isVisibility: Boolean) {
        rightTitleTv.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }
}
