/*
 * Holds a space id and name in its arguments and, when the common-approval view is tapped, opens
 * OAApprovalActivity with both values. Create it through newInstance so that getSpaceId and
 * getSpaceName find those arguments, because without them both return empty strings.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.approval.contract.ApprovalContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAApprovalActivity
import kotlinx.android.synthetic.main.fragment_oa_approval_new.*

class OAApprovalNewFragment : IMBaseFragment<ApprovalContract.Presenter>(), ApprovalContract.View {




    override fun onBindPresenter(): ApprovalContract.Presenter {
        return ApprovalContract.Presenter(this)
    }

    companion object {
        /**
         * Stores both values under "space_id" and "space_name", the same keys that getSpaceId and
         * getSpaceName read back.
         */
        fun newInstance(spaceId:String,spaceName:String): OAApprovalNewFragment {
            val fragment = OAApprovalNewFragment()
            val bundle = Bundle()
            bundle.apply {
               putString("space_id",spaceId)
               putString("space_name",spaceName)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        // The fragment itself receives the tap, and onClick picks the action by view id.
        fragment_approval_common.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fragment_approval_common ->{
                // Passes the same keys on, so the activity gets the id and name this fragment was
                // created with.
                mActivity.startActivity(OAApprovalActivity::class.java,mActivity.createMap().apply {
                    put("space_name", getSpaceName())
                    put("space_id", getSpaceId())
                })
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_oa_approval_new
    }

    override fun getSpaceId(): String {
        // If the arguments or the key are missing, this gives "" rather than null.
        return  arguments?.getString("space_id")?:""
    }

    override fun getSpaceName(): String {
        return  arguments?.getString("space_name")?:""
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
