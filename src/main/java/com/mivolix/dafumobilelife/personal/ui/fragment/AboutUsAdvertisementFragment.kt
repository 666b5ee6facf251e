/*
 * Shows the about-us advertisement page by inflating one layout, with no view logic of its own.
 * Every lifecycle override wraps its super call in NBS session calls so the monitoring agent can
 * time each stage.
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
class AboutUsAdvertisementFragment : RxFragment() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Inflating with a null root means the view is not attached here and the XML root's layout
     * parameters are not applied. The fragment manager adds the returned view to container
     * afterwards, and container only reaches the agent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The literal class name must match AboutUsAdvertisementFragment::class.java.name, so
        // renaming or moving the class means updating this string and the ones below.
        NBSFragmentSession.fragmentOnCreateViewBegin(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment", container)
        val fragmentView: View?
        fragmentView = inflater.inflate(R.layout.fragment_about_info_advertisement, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment")
        return fragmentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the measured span includes the superclass's
        // creation work.
        NBSTraceEngine.startTracingInFragment(AboutUsAdvertisementFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(AboutUsAdvertisementFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // isVisible is read before super.onPause runs, so it reports the state as the pause
        // begins.
        NBSFragmentSession.getInstance().fragmentSessionPause(AboutUsAdvertisementFragment::class.java.name, this.isVisible())
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(AboutUsAdvertisementFragment::class.java.name, "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsAdvertisementFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AboutUsAdvertisementFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
