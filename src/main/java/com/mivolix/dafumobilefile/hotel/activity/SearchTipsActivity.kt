/*
 * Runs a search screen that starts with a collapsed search bar, which expands into an input field
 * when tapped and collapses again, with the text cleared, when the dismiss link is tapped. A text
 * watcher on that field fills a lazily created SearchTipsPop with suggestion entries and shows it
 * under the field. Any non-empty text is also sent to SearchResultActivity under the
 * "search_content" extra, and this screen then finishes. Tapping a child view of a suggestion item
 * sends that entry's text the same way. One onClick handler serves the head view and both
 * search-bar controls.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilefile.hotel.entity.SearchTipsEntity
import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.hotel.view.pop.SearchTipsPop
import com.mivolix.dafumobilelife.R

class SearchTipsActivity : HotelBaseActivity(), View.OnClickListener {

    /**
     * Lazy, so the popup is built on first use after the activity exists, and every later
     * keystroke works on this same instance and registers its item child listener again.
     */
    private val mSearchTipsPop: SearchTipsPop by lazy { SearchTipsPop(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_tips)
        initView()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).setOnClickListener(this)
        findViewById<HotelHeadView>(R.id.search_tips_ac_head_view).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.search_tips_ac_search_dismiss_tv).setOnClickListener(this)
        findViewById<EditText>(R.id.search_tips_ac_search_ed).addTextChangedListener(object : TextWatcher {
            // Called after onTextChanged for the same edit, so for any non-empty text the popup
            // shown there is dismissed at once and the screen finishes. Empty text, such as the
            // clear done in switchSearchLayout, launches nothing.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    val intent = Intent(this@SearchTipsActivity, SearchResultActivity::class.java)
                    intent.putExtra("search_content", s.toString())
                    startActivity(intent)
                    mSearchTipsPop.dismiss()
                    finish()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or empty text returns before any list is built, so clearing the field
                // neither fills nor shows the popup.
                if (s.isNullOrEmpty()) return
                val list = ArrayList<SearchTipsEntity>()

                // The range 0..5 is inclusive, so six entries are built, with tips "1230" through
                // "1235".
                for (i in 0..5) {
                    val entity = SearchTipsEntity("123$i")
                    list.add(entity)
                }

                mSearchTipsPop.setAdapterData(list)
                mSearchTipsPop.mAdapter.setOnItemChildClickListener{ adapter, view, position ->
                    val entity = adapter.data[position] as SearchTipsEntity
                    mSearchTipsPop.dismiss()
                    val intent = Intent(this@SearchTipsActivity, SearchResultActivity::class.java)
                    intent.putExtra("search_content", entity.tips)
                    // setText fires the watcher, whose afterTextChanged starts
                    // SearchResultActivity and calls finish, so isFinishing is true by the next
                    // line and the guard skips a second launch with the same text.
                    findViewById<EditText>(R.id.search_tips_ac_search_ed).setText(entity.tips)
                    if (!isFinishing) startActivity(intent)
                    finish()
                }
                mSearchTipsPop.showAtDropDownCenter(findViewById<EditText>(R.id.search_tips_ac_search_ed))
            }

        })

    }

    /**
     * The head view's back icon and title both close the screen, ids not listed here are ignored,
     * and a null view does nothing.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                R.id.hotel_back_iv, R.id.hotel_title_tv -> {
                    finish()
                }
                R.id.search_tips_ac_search_onuse_rl -> {
                    switchSearchLayout(true)
                }
                R.id.search_tips_ac_search_dismiss_tv -> {
                    switchSearchLayout(false)
                }
            }
        }
    }

    /**
     * True hides the collapsed bar, shows the input row, and makes the field focusable before
     * requesting focus both normally and from touch. False reverses the layout and clears the
     * text, which both watcher callbacks ignore because it is empty.
     */
    private fun switchSearchLayout(isVisibility : Boolean) {
        if (isVisibility) {
            findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_tips_ac_search_ll).visibility = View.VISIBLE
            val ed = findViewById<EditText>(R.id.search_tips_ac_search_ed)
            ed.isFocusable = true
            ed.isFocusableInTouchMode = true
            ed.requestFocus()
            ed.requestFocusFromTouch()
        } else {
            findViewById<RelativeLayout>(R.id.search_tips_ac_search_onuse_rl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.search_tips_ac_search_ll).visibility = View.GONE
            findViewById<EditText>(R.id.search_tips_ac_search_ed).isFocusable = false
            findViewById<EditText>(R.id.search_tips_ac_search_ed).setText("")
        }
    }
}
