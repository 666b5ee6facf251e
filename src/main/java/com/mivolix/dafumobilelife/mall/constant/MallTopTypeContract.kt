/*
 * Turns a mall category key into a title and number for the view, then builds a
 * MallTopTypeFragment for that key and passes it to the view. onStart reads the key from the
 * presenter's bundle and routes it through selectType, which later category switches also call.
 * mType and mTypeNum keep the current selection between calls.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.os.Bundle
import android.support.v4.app.Fragment
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.fragment.MallTopTypeFragment
import com.mivolix.dafumobilelife.mvp.BaseView3

class MallTopTypeContract {

    class MallTopTypePresenter(v: MallTopTypeView) : BasePresenter<MallTopTypeView>(v) {

        var mType = "mall_main_top_type_nz"
        /**
         * The numbers do not follow the order of the when branches: for example
         * "mall_main_top_type_my" gives 3 and "mall_main_top_type_xb" gives 4.
         */
        var mTypeNum = 1

        private fun loadFragment(type: String) {

            mIView.getFragments()

            val bundle = Bundle()
            // The fragment gets its key under the same bundle entry that onStart reads.
            bundle.putString("mall_main_top_type", type)
            val fragment = MallTopTypeFragment.newInstance(bundle)

            //添加到view
            mIView.setFragment(type, fragment)
        }

        /**
         * An unknown key still updates mType and loads a fragment for it, but leaves mTypeNum and
         * the title unchanged.
         */
        fun selectType(type: String) {
            //记录新的type
            mType = type

            when (mType) {
                "mall_main_top_type_nz" -> {
                    mTypeNum = 1
                    mIView.showTypeTitle("女装", mTypeNum)
                }
                "mall_main_top_type_nanz" -> {
                    mTypeNum = 2
                    mIView.showTypeTitle("男装", mTypeNum)
                }
                "mall_main_top_type_xb" -> {
                    mTypeNum = 4
                    mIView.showTypeTitle("鞋包", mTypeNum)
                }
                "mall_main_top_type_jj" -> {
                    mTypeNum = 6
                    mIView.showTypeTitle("居家", mTypeNum)
                }
                "mall_main_top_type_my" -> {
                    mTypeNum = 3
                    mIView.showTypeTitle("母婴", mTypeNum)
                }
                "mall_main_top_type_sh" -> {
                    mTypeNum = 5
                    mIView.showTypeTitle("生活", mTypeNum)
                }
            }

            loadFragment(mType)
        }

        override fun onStart() {
            // A missing bundle and a missing entry both fall back to the "mall_main_top_type_nz"
            // key.
            val bundle = this.bundle
            var type = bundle?.getString("mall_main_top_type")
            if (type == null) {
                type = "mall_main_top_type_nz"
            }
            mType = type
            selectType(mType)
        }

        override fun onDestroy() {

        }

    }

    interface MallTopTypeView : BaseView3 {
        fun getFragments(): HashMap<String, Fragment>
        fun setFragment(type: String, fragment: Fragment)
        fun showTypeTitle(title: String, num: Int)
    }
}
