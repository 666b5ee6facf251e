/*
 * Presents the about-us company page, inflated from one layout with nothing bound to it in code.
 * Every lifecycle override pairs an NBS session call with the matching super call, keyed by this
 * class's name. This lets the agent follow the fragment through creation, start, resume, pause and
 * visibility changes.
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
class AboutUsCompanyFragment : RxFragment() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Passing null as the parent inflates the layout detached. Attaching it is left to the
     * fragment manager, which places the returned view into container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment", container)
        val fragmentView: View?
        fragmentView = inflater.inflate(R.layout.fragment_about_info_company, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment")
        return fragmentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // NBSTraceEngine begins tracing first, and fragmentOnCreateEnd closes the creation step
        // once super has finished.
        NBSTraceEngine.startTracingInFragment(AboutUsCompanyFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(AboutUsCompanyFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // The visibility flag is taken before the superclass pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(AboutUsCompanyFragment::class.java.name, this.isVisible())
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment")
    }

    override fun onStart() {
        // fragmentSessionStarted goes through the session instance while fragmentStartEnd is
        // static; both receive the same two class-name strings.
        NBSFragmentSession.getInstance().fragmentSessionStarted(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(AboutUsCompanyFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsCompanyFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AboutUsCompanyFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
