/*
 * Shows a static about screen from the fragment_about_info_us layout and adds no behaviour of its
 * own beyond lifecycle tracing. Each lifecycle override wraps its superclass call in NBS
 * instrumentation. onCreateView, onResume and onStart pair a begin call with an end call around
 * the work. onCreate starts tracing before super and closes after it. onPause and
 * setUserVisibleHint report first and then delegate. The overrides both pass the runtime class
 * name and repeat the fixed class-name string.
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
class AboutUsUsFragment : RxFragment(){

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The begin call receives the container, so the tracer can relate the inflation to the
        // parent it will be placed into.
        NBSFragmentSession.fragmentOnCreateViewBegin(this::class.java.name,"com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment",container)
        val view: View
        // Inflating with a null parent returns the layout root unattached; the fragment manager
        // adds it to the container later.
        val inflate = inflater.inflate(R.layout.fragment_about_info_us, null)
        view = inflate
        NBSFragmentSession.fragmentOnCreateViewEnd(this::class.java.name,"com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment")
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing must start before super.onCreate so the superclass's work falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    
    
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this::class.java.name, this.isVisible);
        super.onPause()
    }

    
    
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this::class.java.name,"com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this::class.java.name,"com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment")
    }

    
    
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this::class.java.name,  "com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this::class.java.name,"com.mivolix.dafumobilelife.personal.ui.fragment.AboutUsUsFragment")
    }

    
    
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name);
        super.setUserVisibleHint(isVisibleToUser)
    }
}
