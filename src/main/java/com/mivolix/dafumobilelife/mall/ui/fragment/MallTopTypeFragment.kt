/*
 * Shows one mall category page: a header with an endlessly looping image carousel and its dots,
 * plus a four-column grid of sub-categories, above a list of subjects that loads more pages on
 * demand. The presenter drives the page. onResume calls loadData and load-more calls loadList, and
 * the presenter answers through showSlides, showTopTypes, showSubjects, showEmpty and the finish
 * callbacks. The header is inflated once and attached to the subject list as that list's header
 * view. getTopType reads the category from the fragment arguments set by newInstance.
 */
package com.mivolix.dafumobilelife.mall.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.mall.adapter.MallTypeSubjectAdapter
import com.mivolix.dafumobilelife.mall.adapter.MallTypeTopAdapter
import com.mivolix.dafumobilelife.mall.adapter.viewpager.MallVPAdapter
import com.mivolix.dafumobilelife.mall.constant.navigation.NavigationContract.NavigationPresenter
import com.mivolix.dafumobilelife.mall.constant.navigation.NavigationContract.NavigationV2
import com.mivolix.dafumobilelife.mall.ui.MallSortActivity
import com.mivolix.dafumobilelife.mall.ui.MallSortListActivity
import com.mivolix.dafumobilelife.mall.ui.SubjectGoodsActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetSubClassifyInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllIndexChoiceSubjectModel
import com.mivolix.dafumobilelife.module.mall.HlllIndexSlideModel
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.util.setNoScrollGridLayout
import com.f598.www.lib.log.Logger
import com.f598.www.lib.util.dp2Px
import com.trello.rxlifecycle2.components.support.RxFragment
import kotlinx.android.synthetic.main.fragment_mall_top_type.*
import kotlinx.android.synthetic.main.item_mall_top_type_head.view.*

class MallTopTypeFragment : BaseFragment<NavigationPresenter>(),NavigationV2{

    override fun getRxFragment(): RxFragment = this

    override fun initView() {
        // The grid lives inside the lazily inflated header, so this line is the first access that
        // inflates that header.
        mHeadRecyc.setNoScrollGridLayout(mActivity,4)
        mHeadRecyc.adapter = mTopAdapter

        fragment_mall_type_lv.setLinearLayout(mActivity)

        fragment_mall_type_lv.adapter = mListAdapter

        // Pull-to-refresh is off. Only load-more is enabled, and it asks the presenter for the
        // next page.
        fragment_mall_type_refresh.setEnableRefresh(false)
        fragment_mall_type_refresh.setEnableLoadMore(true)
        fragment_mall_type_refresh.setOnLoadMoreListener {
            mPresenter.loadList()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

    override fun onResume() {
        super.onResume()
        // Data is requested again on every resume, not only on the first creation.
        mPresenter.loadData()
    }

    /**
     * 添加一个点
     */
    private fun addDot(count: Int,position: Int) {
        // Every page of the carousel gets a dot, including the two copy pages at the ends. For 3
        // slides, count is 5 and dots 0 to 4 are created.
        val dot = ImageView(mActivity)
        mDots.add(dot)
        //第一个和最后一个点隐藏
        if (position == 0 || position == count - 1){
            dot.visibility = View.GONE
        }else{
            //位置为1的点为选中状态
            if (position == 1){
                //选中
                dot.setBackgroundResource(R.drawable.bg_round_black)
            }else{
                //未选中
                dot.setBackgroundResource(R.drawable.bg_round_grad)
            }
        }
        //设置宽高以及外边距
        val lp = LinearLayout.LayoutParams(5.dp2Px(mActivity)
                ,-1)
        // The width is 5dp and the height matches the parent, but these margins are raw pixels.
        lp.leftMargin = 5
        lp.rightMargin = 5
        //将圆点view添加到布局之中
        mDotLayout.addView(dot, lp)
    }

    override fun finishLoadMore() {
        // Returns early when the refresh layout view cannot be found, for example when no view is
        // currently attached.
        fragment_mall_type_refresh?: return
        fragment_mall_type_refresh.finishLoadMore()
    }

    override fun finishRefresh() {
        fragment_mall_type_refresh?: return
        fragment_mall_type_refresh.finishRefresh()
    }

    override fun onBindPresenter(): NavigationPresenter = NavigationPresenter(this)

    private val mHeadView by lazy {
        // Inflated with no parent so it can be handed to the list adapter as a header.
        LayoutInflater.from(mActivity).inflate(R.layout.item_mall_top_type_head,null,false)
    }

    private val mDotLayout by lazy {
        mHeadView.top_sort_vp_dot
    }

    private val mHeadRecyc by lazy{
        mHeadView.top_sort_head_lv
    }

    //轮播图
    private val mHeadViewPager by lazy {
        mHeadView.top_sort_vp
    }

    /**
     * 轮播图点集合
     */
    private val mDots = ArrayList<ImageView>()

    /**
     * 轮播图数据
     */
    private val mViewPagerModuleList = ArrayList<HlllIndexSlideModel>()


    /**
     * 向右滑动
     */
    override fun scrollToNext() {
        //如果页面不是可见的
        if (isHidden) {
            // The carousel does not auto-advance while the fragment is hidden.
            Logger.log(mPresenter.getType() + " is hide")
            return
        }
        //没有圆点时不切换
        if (mDots.size > 0)
            // Moving from the last real page lands on the trailing copy, and onPageScrolled then
            // jumps back to the start.
            mHeadViewPager.currentItem = mHeadViewPager.currentItem + 1
    }

    override fun setLayout(): Int = R.layout.fragment_mall_top_type

    override fun showSlides(list: List<HlllIndexSlideModel>) {
        if (list.isEmpty()){
            return
        }
        //imageView集合
        val imageViews = ArrayList<ImageView>()
        // Dots, dot views and listeners are cleared first so that repeated calls do not stack up.
        mDots.clear()
        mDotLayout.removeAllViews()
        mHeadViewPager.clearOnPageChangeListeners()

        //创建图片以及对应的圆点
        for (i in 0 until (list.size + 2)){
            val imageView = ImageView(mActivity)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            addDot(list.size + 2,i)
            imageViews.add(imageView)
        }
        mViewPagerModuleList.clear()
        // The last slide is put at the front and the first slide at the end, matching the two
        // extra image views.
        mViewPagerModuleList.add(list[list.size - 1])
        mViewPagerModuleList.addAll(list)
        mViewPagerModuleList.add(list[0])

        mHeadViewPager.adapter = MallVPAdapter(mActivity,mViewPagerModuleList,imageViews)

        // Starts on the first real slide, not on the leading copy.
        mHeadViewPager.currentItem = 1
        //页面切换监听
        mHeadViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // Once scrolling settles on a copy page, the pager jumps without animation to the
                // real page it mirrors. With 5 pages, index 4 jumps to 1 and index 0 jumps to 3.
                if (position == imageViews.size - 1 && positionOffset == 0f){
                    mHeadViewPager.setCurrentItem(1,false)
                }else if (position == 0 && positionOffset == 0f){
                    mHeadViewPager.setCurrentItem(imageViews.size - 2,false)
                }
            }

            // Every dot is reset to unselected first, so exactly one dot ends up selected.
            override fun onPageSelected(position: Int) {
                mDots.forEach {
                    it.setBackgroundResource(R.drawable.bg_round_grad)
                }
                // A copy page selects the dot of the real slide it duplicates, so the hidden end
                // dots are never marked.
                if (position == imageViews.size - 1){
                    mDots[1].setBackgroundResource(R.drawable.bg_round_black)
                }else if (position == 0){
                    mDots[imageViews.size - 2].setBackgroundResource(R.drawable.bg_round_black)
                }else{
                    mDots[position].setBackgroundResource(R.drawable.bg_round_black)
                }
            }

        })
    }

    private val mList = ArrayList<HlllIndexChoiceSubjectModel>()

    // The adapter is built when the fragment is constructed and shares mList, so later changes to
    // mList are what it displays.
    private val mListAdapter = MallTypeSubjectAdapter(mList)

    override fun showSubjects(list: List<HlllIndexChoiceSubjectModel>) {
        if (fragment_mall_type_empty == null)
            return
        fragment_mall_type_empty.visibility = View.GONE
        // Page 1 means a fresh load, so the old subjects are replaced. Any other page appends to
        // the list.
        if (mPresenter.getPage() == 1)
            mList.clear()

        mList.addAll(list)


        // The header is removed and added again on each call, so it appears only once.
        mListAdapter.removeAllHeaderView()
        mListAdapter.notifyDataSetChanged()
        mListAdapter.addHeaderView(mHeadView)

        //点击事件
        mListAdapter.setOnItemClickListener { adapter, _, position ->
            Logger.log("专场列表详情界面 position->$position")
            val subjectModel = adapter.data[position] as HlllIndexChoiceSubjectModel
            val mSubjectMap = mActivity.createMap()
            // The subject id is passed as a string under the key that the subject goods screen
            // receives.
            mSubjectMap["mall_subject_id"] = subjectModel.subjectId.toString()
            mActivity.startActivity(SubjectGoodsActivity::class.java,mSubjectMap)
        }

    }

    private val mTopList = ArrayList<HlllGetSubClassifyInfoModel>()

    private val mTopAdapter = MallTypeTopAdapter(mTopList)

    override fun showTopTypes(list: List<HlllGetSubClassifyInfoModel>) {
        // Earlier items are cleared first, so each call shows its items plus one "更多"
        // entry.
        mTopList.clear()
        mTopList.addAll(list)

        //添加更多

        val model = HlllGetSubClassifyInfoModel()
        // This extra entry is recognised later only by its name, so its click opens the full
        // category screen.
        model.name="更多"
        mTopList.add(model)

        mTopAdapter.notifyDataSetChanged()

        mTopAdapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.data[position] as HlllGetSubClassifyInfoModel
            //更多
            if (model.name == "更多"){
                // Opened with FLAG_ACTIVITY_SINGLE_TOP.
                mActivity.startActivity(MallSortActivity::class.java,null,Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }else{
                //跳转到下一级界面
                val goodsMap = mActivity.createMap()
                // The clicked category's id list and name are passed to the category list screen.
                goodsMap["mall_goods_sort_id"] = model.typeIdList
                goodsMap["mall_goods_sort_title"] = model.name
                mActivity.startActivity(MallSortListActivity::class.java,goodsMap)
            }
        }
    }

    // Type 0 means no subjects were found, and its button closes the host activity. Type 1 means a
    // network error, and its button restarts loading from page 1. Any other value only shows the
    // empty view.
    override fun showEmpty(type: Int) {
        fragment_mall_type_empty?: return
        fragment_mall_type_empty.visibility = View.VISIBLE
        when(type){
            0->{
                empty_iv.setImageResource(R.drawable.no_shopping_cart)
                empty_tv.text = "没有找到相关专场，换个种类再试试吧！"
                val mBtn = empty_btn
                mBtn.text = "返回"
                mBtn.visibility = View.VISIBLE
                mBtn.setOnClickListener {
                    fragmentActivity.finish()
                }
            }
            1->{
                val mBtn = empty_btn
                mBtn.text = "刷新"
                mBtn.visibility = View.VISIBLE
                mBtn.setOnClickListener {
                    // Clears the no-more-data state so that load-more works again after the
                    // reload.
                    fragment_mall_type_refresh.setNoMoreData(false)
                    mPresenter.setPage(1)
                    mPresenter.loadList()
                }
                empty_iv.setImageResource(R.drawable.no_network)
                empty_tv.text = "当前网络不适用，请检查您的网络"
            }
        }
    }

    // Falls back to "mall_main_top_type_nz" when the arguments or the key are missing.
    override fun getTopType(): String = arguments?.getString("mall_main_top_type") ?: "mall_main_top_type_nz"

    companion object {
        fun newInstance(bundle: Bundle): MallTopTypeFragment{
            val fragment = MallTopTypeFragment()
            // The bundle becomes the arguments that getTopType reads under "mall_main_top_type".
            fragment.arguments = bundle
            return fragment
        }
    }
}
