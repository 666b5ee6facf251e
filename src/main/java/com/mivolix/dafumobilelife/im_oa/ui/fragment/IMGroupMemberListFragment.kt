/*
 * Shows a group's members in a five-column grid and opens a member's personal info when one is
 * tapped. newInstance stores the caller's Bundle as the fragment arguments, and initView reads the
 * member list from them. It then builds the adapter and attaches it to the grid view from the
 * layout that setLayout names.
 */
package com.mivolix.dafumobilelife.im_oa.ui.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.feature.im.contract.GroupMemberContract
import com.mivolix.dafumobilelife.im_oa.adapter.IMMemberTeamGAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseFragment
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_group_member_gv.*

@NBSInstrumented
class IMGroupMemberListFragment : IMBaseFragment<GroupMemberContract.Presenter>(), GroupMemberContract.View {


    // Member taps are handled by the adapter listener set in initView, not here.
    override fun onClick(v: View?) {
    }


    override fun onBindPresenter(): GroupMemberContract.Presenter {
        // The presenter gets this fragment as its view.
        return GroupMemberContract.Presenter(this);
    }


    override fun initView() {

        var arguments = arguments
        // Without arguments the grid gets no adapter and no tap listener.
        if (arguments != null) {
            // The key must match the one the caller puts into the Bundle given to newInstance.
            var list = arguments.getParcelableArrayList<IMMemberTeamModule>("member_list_data") as List<IMMemberTeamModule>


            var adapter = IMMemberTeamGAdapter(list)
            var recyclerView = fragment_group_member_gv
            // Five columns, so 12 members fill rows of 5, 5 and 2.
            recyclerView.setGridLayout(mContext, 5)
            recyclerView.setAdapter(adapter)
            // Tapping a member opens that member's personal info
            adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, postion ->
                var module: IMMemberTeamModule = adapter.getData().get(postion) as IMMemberTeamModule
                // The tapped position indexes the adapter's current data, so the info opened is
                // for the member shown there.
                IMActivity.openPersonalInfo(module.userName, module.memberNickname)

            })
        }

    }


    override fun setLayout(): Int {
        return com.mivolix.dafumobilelife.R.layout.fragment_group_member_gv;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The Bundle should carry the member list under "member_list_data".
         */
        public fun newInstance(bundle: Bundle): IMGroupMemberListFragment {
            var imGroupMemberListFragment = IMGroupMemberListFragment();
            imGroupMemberListFragment.arguments = bundle
            return imGroupMemberListFragment;

        }
    }
}
