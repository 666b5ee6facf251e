/*
 * Builds the about screen, which registers itself as the click listener for its header and six
 * entries and routes each tap by view id. Five entries open AboutInfoActivity, each passing its
 * own about_us_type index from 0 to 4. The version entry opens AppVersionActivity. The presenter
 * is built from CancellationContract.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.CancellationContract
import com.mivolix.dafumobilelife.personal.contract.CancellationContract.Presenter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_about.*

@NBSInstrumented
class AboutActivity : BaseActivity<Presenter>(),  CancellationContract.View2{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }

    // Returns a new presenter that is bound to this activity as its View2.
    override fun onBindPresenter(): Presenter = Presenter(this)

    override fun initView() {
        // Clicks on the header's child views come back here, and the close icon id hotel_back_iv
        // is handled in onClick.
        about_head.setChildViewOnClickListener(this)
        //公司介绍
        comany_introduce.setOnClickListener(this)
        //营销中心
        marketing_center.setOnClickListener(this)
        //广告
        advertisement.setOnClickListener(this)
        // 法律声明
        Legal_Notices.setOnClickListener(this)
        // 联系我们
        contact_us.setOnClickListener(this)
        new_version.setOnClickListener(this)
    }

    override fun onClick (v: View?){

        // If v is null, the id is null, no branch matches, and the tap does nothing.
        when(v?.id){
            //关闭
            R.id.hotel_back_iv-> finish()
            //公司介绍
            R.id.comany_introduce-> {
                startAboutInfo(0)
            }
            //营销中心
            R.id.marketing_center->{
                startAboutInfo(1)
            }
            //广告
            R.id.advertisement->{
                startAboutInfo(2)
            }
            //法律声明
            R.id.Legal_Notices->{
                startAboutInfo(3)
            }
            // 联系我们
            R.id.contact_us-> {
                startAboutInfo(4)
            }
            //检测新版本
            R.id.new_version->{
                startActivity(AppVersionActivity::class.java)
            }
        }
    }

    // The index is put in the extras map under about_us_type; for example, tapping contact_us
    // sends 4.
    private fun startAboutInfo(aboutType: Int){
        val map = createMap()
        map["about_us_type"] = aboutType
        startActivity(AboutInfoActivity::class.java,map)
    }

}
