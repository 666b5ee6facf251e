/*
 * Displays the about-us center page from a single layout and adds no behaviour beyond it. Each
 * lifecycle callback reports begin and end markers to the NBS session around its super call, so
 * the order of agent call, super, agent call must stay intact.
 */
package com.mivolix.dafumobilelife.personal.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivolix.dafumobilelife.R
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.trello.rxlifecycle2.components.support.RxFragment

@NBSInstrumented
class AboutUsCenterFragment : RxFragment() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * The view is inflated unattached because the root is null, so the layout's own root layout
     * params are dropped and the fragment manager attaches it to container later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment", container)
        val fragmentView: View?
        fragmentView = inflater.inflate(R.layout.fragment_about_info_center, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment")
        return fragmentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(AboutUsCenterFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(AboutUsCenterFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AboutUsCenterFragment::class.java.name, this.isVisible())
        super.onPause()
    }

    override fun onResume() {
        // Begin and end bracket super.onResume, so the reported resume time covers the superclass
        // work between them.
        NBSFragmentSession.fragmentSessionResumeBegin(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(AboutUsCenterFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCenterFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The hint goes to the agent before super records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AboutUsCenterFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
