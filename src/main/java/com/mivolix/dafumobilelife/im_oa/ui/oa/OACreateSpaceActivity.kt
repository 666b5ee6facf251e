/*
 * Drives a form for creating a space: a trimmed name and description, a type chosen in a separate
 * list activity, a province-city-district address picked from three linked lists, and a logo set
 * through the camera. Clicks all land in onClick, which either opens another screen or hands work
 * to the presenter, and the presenter drives the view back through showLogo, setTypeName and
 * showCityPicker. The only state kept here is opt3txCode, which the picker writes and the create
 * action reads. Lifecycle overrides wrap their super calls in NBS instrumentation hooks.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.SpaceContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.f598.www.lib.KeyboardUtils as KeyboardUtil
import com.f598.www.lib.customview.HeadView2
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class OACreateSpaceActivity : IMBaseActivity<SpaceContract.SpacePresenter>(),
    SpaceContract.SpaceView {

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onBindPresenter(): SpaceContract.SpacePresenter {
        return SpaceContract.SpacePresenter(this)
    }

    /**
     * After the base behaviour runs, this opens the camera with argument 1, the same call the sign
     * row makes when checkPermission passes, so both routes end in the same place.
     */
    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }

    override fun initView() {
        // Hides any soft keyboard still showing for this window when the screen is set up.
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        // The back and right-title ids handled in onClick are not wired anywhere else in this
        // class, so they arrive through this header registration.
        findViewById<HeadView2>(R.id.create_space_head).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.create_space_address).setOnClickListener(this)
        findViewById<TextView>(R.id.create_space_type_ed).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.create_space_sign_rl).setOnClickListener(this);
    }

    override fun showLogo(paths: String) {
        ImageLoader(this).loadWithError(
            paths,
            findViewById<ImageView>(R.id.create_space_logo), R.drawable.nim_avatar_default
        )
    }

    override fun setTypeName(name: String) {
        // An empty name only greys the field and leaves its text as it was, while a real name
        // replaces the text and turns it dark.
        if (mPresenter.isStringEmpty(name)) {
            findViewById<TextView>(R.id.create_space_type_ed).setTextColor(resources.getColor(R.color.grad_999999))
        } else {
            findViewById<TextView>(R.id.create_space_type_ed).text = name
            findViewById<TextView>(R.id.create_space_type_ed).setTextColor(resources.getColor(R.color.black_333))
        }
    }

    override fun showCityPicker(
        options1Items: ArrayList<String>,
        options2Items: ArrayList<java.util.ArrayList<String>>,
        options3Items: ArrayList<java.util.ArrayList<java.util.ArrayList<ProvinceModule.District>>>
    ) {
        // The listener gets three indexes, one per level, and turns them back into labels using
        // the same lists that are passed to setPicker below.
        val pvOptions: com.bigkoo.pickerview.view.OptionsPickerView<Any> = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this@OACreateSpaceActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                var tx_1 = ""
                var tx_2 = ""
                var tx_3 = ""
                // Each level is read only when its list under the chosen parent is non-empty, so a
                // province with no cities leaves tx_2 as "".
                if (options1Items.size > 0) {
                    tx_1 = options1Items.get(options1)
                }

                if (options2Items.size > 0 && options2Items.get(options1).size > 0) {
                    tx_2 = options2Items.get(options1).get(option2)
                }

                // The district name and its zip code come from the same District entry. When no
                // district is available, the code is cleared so that an earlier selection is not
                // submitted.
                if (options2Items.size > 0 && options3Items.get(options1).size > 0 && options3Items.get(options1).get(option2).size > 0) {
                    tx_3 = options3Items.get(options1).get(option2).get(options3).getName()
                    opt3txCode = options3Items.get(options1).get(option2).get(options3).getZipcode()
                } else {
                    opt3txCode = ""
                }
                // For example, the labels "A", "B" and "C" give "A-B-C". With no district the
                // result is "A-B-", because the separators are always added.
                val tx = tx_1 + "-" + tx_2 + "-" + tx_3

                findViewById<TextView>(R.id.create_space_address).text = tx
                findViewById<TextView>(R.id.create_space_address).setTextColor(resources.getColor(R.color.black_333))
                Logger.log("code->$opt3txCode")
                Logger.log("tx->$tx")
            })
            .setTitleText("城市选择")
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setContentTextSize(20)
            .build()
        // The three lists must line up by index, with options2Items[i] holding the cities of
        // options1Items[i] and options3Items[i][j] holding the districts of that city.
        pvOptions.setPicker(options1Items, options2Items, options3Items)

        pvOptions.show()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Only the district zip code is submitted, not the displayed address text. It is "" if
            // no district was picked.
            R.id.hotel_title_right_tv -> mPresenter.createSpace(
                findViewById<EditText>(
                    R.id.create_space_name_ed
                ).text.toString().trim(),
                this.opt3txCode,
                findViewById<EditText>(R.id.create_space_info_ed).text.toString().trim()
            )
            // Opens the type list with request code 0. Its result returns through
            // onActivityResult, which passes it on to the presenter.
            R.id.create_space_type_ed -> startActivityForResult(
                Intent(
                    this@OACreateSpaceActivity,
                    OASpaceTypeListActivity::class.java
                ), 0
            )
            // The keyboard is hidden first so that it does not cover the picker the city data is
            // loaded for.
            R.id.create_space_address -> run {
                KeyboardUtil.hideKeyboard(findViewById<TextView>(R.id.create_space_address))
                mPresenter.loadCityData()
            }
            // The camera opens only when checkPermission returns true for both permissions.
            // Otherwise this branch does nothing more.
            R.id.create_space_sign_rl -> {
                if (mPresenter.checkPermission(
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                ) {
                    startCamera(1)
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Holds the zip code of the last picked district. It stays "" until the picker sets it.
     */
    var opt3txCode: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result unchanged to the presenter after the base class has handled it.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base activity's setup falls inside the
        // traced span.
        NBSTraceEngine.startTracing(OACreateSpaceActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oacreate_space)
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OACreateSpaceActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OACreateSpaceActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OACreateSpaceActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OACreateSpaceActivity::class.java.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press and then falls through to the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, OACreateSpaceActivity::class.java.name);
        return super.onKeyDown(keyCode, event)
    }
}
