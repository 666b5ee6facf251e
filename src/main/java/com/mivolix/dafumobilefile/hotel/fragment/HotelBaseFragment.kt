/*
 * Base for hotel screens hosted in HotelMainActivity. Subclasses supply a layout id, view setup
 * and a title. The base inflates the layout, runs initView once the view exists, and pushes the
 * title to the activity on each resume. It also offers a login check and a jump to the login
 * screen.
 */
package com.mivolix.dafumobilefile.hotel.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity

/**
 * @desc 酒店 base fragment
 */

abstract class HotelBaseFragment : Fragment(), View.OnClickListener {

    companion object {
        const val REQUEST_ORDER_CODE = 1592
        const val REQUEST_DATE_CODE = 2403
        const val REQUEST_PLACE_CODE = 23333
    }

    protected lateinit var mActivity: HotelMainActivity

    abstract fun setLayout(): Int

    abstract fun initView()

    /**
     * The null parent means root layout params from the XML are not resolved against the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(setLayout(), null)

    override fun onResume() {
        super.onResume()
        // mActivity is already set here, because onAttach runs before onResume.
        mActivity.setFragmentTitle(getFragmentTitle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so subclasses can look up their views here.
        initView()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws ClassCastException if any other activity hosts the fragment.
        mActivity = context as HotelMainActivity
    }

    abstract fun getFragmentTitle(): String

    /** The view made in onCreateView; throws before it or after it is gone. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    //判断是否登录
    protected val isLogin: Boolean
        get() = !TextUtils.isEmpty(DaFuApp.account)

    //去往登录界面
    protected fun goLogin() {
        val intent = Intent(mActivity, LoginActivity::class.java)
        // Tags the login screen with from=hotel so it knows where the request came from.
        intent.putExtra("from", "hotel")
        startActivity(intent)
    }

}
