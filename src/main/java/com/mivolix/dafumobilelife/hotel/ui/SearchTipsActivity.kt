/*
 * Screen that switches between a tappable search placeholder and an editable search box, and hands
 * typed text to SearchResultActivity. Taps reach onClick, which calls setSearchMode to swap the
 * two layouts or finishes the screen. The text watcher opens the result screen with the typed text
 * and the incoming cityName extra, then closes this screen.
 */
package com.mivolix.dafumobilelife.hotel.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.hotel.contract.StubContract.StubPresenter
import com.mivolix.dafumobilelife.hotel.contract.StubContract.StubView
import com.mivolix.dafumobilelife.hotel.ui.base.HotelBaseActivity
import com.f598.www.lib.customview.HeadView2

class SearchTipsActivity : HotelBaseActivity<StubPresenter>(), StubView {


    /**
     * True hides the placeholder row, shows the input bar and focuses the field; false restores
     * the placeholder, makes the field unfocusable and empties it.
     */
    private fun setSearchMode(isVisibility: Boolean) {
//        搜索样式
        if (isVisibility) {
            findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_tips_ac_search_ll).visibility = View.VISIBLE
            //获取焦点
            findViewById<EditText>(R.id.search_tips_ac_search_ed).apply {
                // Focusability must be switched back on here because the false branch turns it
                // off, and requestFocus does nothing on a view that cannot take focus.
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()//获取焦点
                requestFocusFromTouch()
            }
        }
//        正常样式
        else {
            findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.search_tips_ac_search_ll).visibility = View.GONE
            findViewById<EditText>(R.id.search_tips_ac_search_ed).isFocusable = false

            // Clearing fires afterTextChanged with empty text, which the watcher ignores, so
            // dismissing never starts a search.
            findViewById<EditText>(R.id.search_tips_ac_search_ed).setText("")
        }
    }


    override fun onBindPresenter(): StubPresenter {
        return StubPresenter(this)
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).setOnClickListener(this)
        // Clicks on the header's child views go to this activity's onClick.
        findViewById<HeadView2>(R.id.search_tips_ac_head_view).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.search_tips_ac_search_dismiss_tv).setOnClickListener(this)
        findViewById<EditText>(R.id.search_tips_ac_search_ed).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                //如果 搜索框 有字就搜索
                editable?.let {
                    // Any non-empty text counts, so typing one character, or pasting, opens the
                    // result screen straight away.
                    if (it.isNotEmpty()) {
                        this@SearchTipsActivity.startActivity(Intent(this@SearchTipsActivity, SearchResultActivity::class.java).apply {
                            this.putExtra("search_content", it.toString())
                            // The city name is passed on from this screen's own launch intent and
                            // is null if that intent lacked it.
                            this.putExtra("cityName", this@SearchTipsActivity.intent.getStringExtra("cityName"))
                        })
                        // Finishing this screen means going back from the results skips the search
                        // screen.
                        this@SearchTipsActivity.finish()
                    }
                }
            }
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.hotel_back_iv, R.id.hotel_title_tv -> {
                finish()
            }
            R.id.search_tips_ac_search_onuse_rl -> {
                setSearchMode(true)

            }
            R.id.search_tips_ac_search_dismiss_tv -> {
                setSearchMode(false)
            }

            // The menu entries below are handled by the base activity's helpers.
            R.id.hotel_title_right_left_iv -> showMenuPopup(false)
            R.id.pop_hotel_menu_msg -> openMessages()
            R.id.pop_hotel_menu_back_main -> backToMain()
            R.id.pop_hotel_menu_kefu -> contactCustomerService()
        }
    }
}
