/*
 * Renders the about-us law page from one layout, with no views looked up or bound. Each lifecycle
 * method hands the class name to the NBS agent before its super call, and again after it where the
 * calls are paired. The agent's records therefore follow the fragment's create, start, resume and
 * pause order.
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
class AboutUsLawFragment : RxFragment() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Inflation uses no parent, so the returned view carries no layout params from container and
     * is attached later by the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The string literal repeats the class name and must be edited along with any rename or
        // package move.
        NBSFragmentSession.fragmentOnCreateViewBegin(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment", container)
        val fragmentView: View?
        fragmentView = inflater.inflate(R.layout.fragment_about_info_law, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment")
        return fragmentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(AboutUsLawFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(AboutUsLawFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Unlike onResume and onStart, pausing sends a single call, passing the current isVisible
        // value.
        NBSFragmentSession.getInstance().fragmentSessionPause(AboutUsLawFragment::class.java.name, this.isVisible())
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(AboutUsLawFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsLawFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visibility is forwarded to the agent ahead of super.setUserVisibleHint.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AboutUsLawFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
