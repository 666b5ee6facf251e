/*
 * Shows the hotel user's profile page: an avatar, a name, two amount fields and entry rows for
 * stays, favorites, reviews and customer service. Each onResume asks the presenter to load user
 * info. The presenter then calls back into showHeadImage, showUserName and showAmounts, or into
 * showNotLoggedIn. Those callbacks null-check the synthetic views, so updates are skipped while
 * the layout views are absent. All clicks route through onClick, which checks mActivity.isLogin(2)
 * before opening any screen.
 */
package com.mivolix.dafumobilelife.hotel.ui.fragment

import android.content.Intent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.hotel.contract.fragment.MineContract
import com.mivolix.dafumobilelife.hotel.ui.CollectionActivity
import com.mivolix.dafumobilelife.hotel.ui.ResideActivity
import com.mivolix.dafumobilelife.hotel.ui.ReviewActivity
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseFragment
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn
import kotlinx.android.synthetic.main.fragment_hotel_mine.*

class MineFragment : HotelBaseFragment<MineContract.MinePresenter>(), MineContract.MineContractView {

    // Loads url into the head view as a circle, showing personal_center_head until the image
    // arrives.
    override fun showHeadImage(url:String) {
        if(fragment_mine_user_head != null){
            val imageLoader=ImageLoader(mActivity)
            imageLoader.loadCirclePlaceholder(url,fragment_mine_user_head,R.drawable.personal_center_head)
        }
    }

    // Builds the presenter with this fragment as its view, so its results come back through the
    // show methods here.
    override fun onBindPresenter(): MineContract.MinePresenter {
        return MineContract.MinePresenter(this)
    }
    override fun showUserName(name:String){
        if(fragment_mine_user_name != null){
            fragment_mine_user_name.text = name
        }
    }

    // Resets both amounts to "0", the name to the login prompt and the head to the default
    // drawable, clearing values left by an earlier logged-in load.
    override fun showNotLoggedIn() {
        //未登录状态显示
        if(fragment_mine_yue_tv != null){
            fragment_mine_yue_tv.text = "0"
        }
        if(fragment_mine_shouyi_tv != null){
            fragment_mine_shouyi_tv.text = "0"
        }
        if(fragment_mine_user_name != null){
            fragment_mine_user_name.text = "注册/登录"
        }
        if(fragment_mine_user_head != null){
            fragment_mine_user_head.setImageResource(R.drawable.personal_center_head)
        }
    }


    // Has no null checks, so it needs the layout views to exist when it runs. Every listener
    // points at this fragment's onClick.
    override fun initView() {
        fragment_mine_user_head.setOnClickListener(this)
        fragment_mine_user_name.setOnClickListener(this)
        fragment_mine_shouyi.setOnClickListener(this)
        fragment_mine_yue.setOnClickListener(this)
        fragment_mine_reside_tv.setOnClickListener(this)
        fragment_mine_favorite_tv.setOnClickListener(this)
        fragment_mine_comment_tv.setOnClickListener(this)
        fragment_mine_kefu_tv.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        //各入口需登录后才能进入
        when(v?.id){
            // For name and head, the isLogin(2) result is unused, and !! throws if it returns
            // null.
            R.id.fragment_mine_user_name,
            R.id.fragment_mine_user_head ->mActivity.isLogin(2)!!
            R.id.fragment_mine_reside_tv ->if(mActivity.isLogin(2)!!){startActivity(Intent(mActivity,ResideActivity::class.java))}
            R.id.fragment_mine_favorite_tv->if(mActivity.isLogin(2)!!){startActivity(Intent(mActivity, CollectionActivity::class.java))}
            R.id.fragment_mine_comment_tv->if(mActivity.isLogin(2)!!){startActivity(Intent(mActivity, ReviewActivity::class.java))}
            // Opens the Unicorn service session only after the login check passes, using a consult
            // source that carries a built product detail (title, URL, note).
            R.id.fragment_mine_kefu_tv ->if(mActivity.isLogin(2)!!){
                            val source = ConsultSource("互联酒店", "互联酒店客服", null)
                            val detailBuilder = ProductDetail.Builder()
                            detailBuilder.setTitle("互联酒店客服")
                                    .setUrl("https://shop.example:466/App/hotel/index")
                                    .setNote("酒店咨询")
                            source.productDetail = detailBuilder.build()
                            //启动客服会话
                            Unicorn.openServiceActivity(mActivity, "互联酒店客服", source)

                        }
        }
    }

    // Loading before super.onResume refreshes user info each time the fragment comes back to the
    // foreground.
    override fun onResume() {
        mPresenter.loadUserInfo()
        super.onResume()
    }

    // pay goes into the yue view and get into the shouyi view.
    override fun showAmounts(get: String, pay: String) {
        if(fragment_mine_yue_tv != null){
            fragment_mine_yue_tv.text = pay
        }
        if(fragment_mine_shouyi_tv != null){
            fragment_mine_shouyi_tv.text = get
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setLayout(): Int {
        return R.layout.fragment_hotel_mine
    }
}
