/*
 * A city picker screen that returns the chosen city name to its caller. initData loads saved
 * search history from SharedPreferences and builds the hot-city and history grid adapters;
 * initView then binds those adapters, so it must run second. The full city list is parsed from an
 * XML asset on a worker thread, and MyHandler binds it on the main thread before the loading
 * dialog is dismissed. Typing in the search field offers suggestions in a popup. Every pick goes
 * through doSearch, which may update history, sets result code 23333 with a "place" extra, and
 * finishes.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.mivolix.dafumobilefile.hotel.adapter.SearchCityAllAdapter
import com.mivolix.dafumobilefile.hotel.adapter.SearchCityGvAdapter
import com.mivolix.dafumobilefile.hotel.entity.SearchCityItemEntity
import com.mivolix.dafumobilefile.hotel.entity.SearchTipsEntity
import com.mivolix.dafumobilefile.hotel.view.HotelHeadView
import com.mivolix.dafumobilefile.hotel.view.pop.SearchTipsPop
import com.mivolix.dafumobilefile.hotel.view.recyclerview.SearchCityItemDecoration
import com.mivolix.dafumobilefile.ui.selectarea.service.XmlParserHandler
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R
import com.github.promeg.pinyinhelper.Pinyin
import javax.xml.parsers.SAXParserFactory

class SearchCityActivity : HotelBaseActivity() {
    /**
     * Search history, most recent first; initData restores it from the "searchCityHistory"
     * preferences and doSearch rewrites them.
     */
    private val mHistoryList = ArrayList<SearchCityItemEntity>()
    private lateinit var mHotCityAdapter: SearchCityGvAdapter
    private lateinit var mHistoryCityAdapter: SearchCityGvAdapter
    private lateinit var mSearchCityAllAdapter: SearchCityAllAdapter
    /**
     * Assigned only in MyLocationListener.onReceiveLocation.
     */
    private lateinit var mLocationCity: String

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * posts handleMessage back to the main looper.
     */
    private val handler = MyHandler()
    /**
     * Filled by initAllCityList on the worker thread started in onCreate, then reversed in place.
     */
    internal val mAllCityList = ArrayList<SearchCityItemEntity>()
    /**
     * Built on first use, either when a suggestion list is shown or when doSearch checks
     * isShowing.
     */
    val mSearchTipsPop: SearchTipsPop by lazy {
        SearchTipsPop(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the flag already holds true while the base class's
        // onCreate runs.
        isNeedLocationPermission = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_city)
        // initData must come first: initView hands the lateinit grid adapters to their
        // RecyclerViews, and reading them before assignment throws.
        initData()
        initView()
        // Parsing the asset is done off the main thread; the message with arg1 = 1 is the signal
        // MyHandler waits for before binding the full list.
        Thread {
            val msg = Message.obtain()
            msg.arg1 = 1
            initAllCityList()
            handler.sendMessage(msg)//手动创建一个Message对象传递过去
        }.start()
    }

    private fun initData() {
        // Stays visible until MyHandler has bound the full city list.
        showLoadingDialog()
        val headHotList = ArrayList<SearchCityItemEntity>()
        // The range 0..5 is inclusive, giving six entries named with suffixes 0 through 5.
        for (i in 0..5) {
            val entity = SearchCityItemEntity()
            entity.city = "桂林$i"
            headHotList.add(entity)
        }
        val preferences = getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE)
        mHistoryList.clear()
        // History is stored as a count plus one string per index; size 3 means keys
        // Cityhistorylist0, 1 and 2 are read. The -1 default means nothing was ever saved.
        val size = preferences.getInt("listCitySize", -1)
        /*获取size，如果数据为空，请跳过该函数*/
        if (size != -1 && size > 0) {
            for (i in 0 until size) {
                val chapterEntity = SearchCityItemEntity()
                // A missing key yields a null city for that slot.
                chapterEntity.city = preferences.getString("Cityhistorylist$i", null)
                mHistoryList.add(chapterEntity)
            }
        }

        mHotCityAdapter = SearchCityGvAdapter(headHotList)
        // Clears selection on both grids, marks only the tapped hot city, resets the located-city
        // label to its unselected look, then searches with false so the city is recorded in
        // history.
        mHotCityAdapter.setOnItemChildClickListener { adapter, _, position ->
            setGvAdapterUnClick()
            (mHotCityAdapter.data[position] as SearchCityItemEntity).isClick = true
            mHotCityAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).setBackgroundResource(R.drawable.bg_hotel_search_city_item)
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).setTextColor(Color.parseColor("#333333"))
            doSearch((mHotCityAdapter.data[position] as SearchCityItemEntity).city.toString(), false)
        }
        mHistoryCityAdapter = SearchCityGvAdapter(mHistoryList)
        // Passes true so doSearch leaves the saved history order untouched when a history entry is
        // picked again.
        mHistoryCityAdapter.setOnItemChildClickListener { adapter, _, position ->
            setGvAdapterUnClick()
            (mHistoryCityAdapter.data[position] as SearchCityItemEntity).isClick = true
            mHistoryCityAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).setBackgroundResource(R.drawable.bg_hotel_search_city_item)
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).setTextColor(Color.parseColor("#333333"))
            doSearch((mHistoryCityAdapter.data[position] as SearchCityItemEntity).city.toString(), true)
        }
    }

    private fun initView() {
        if (isHasLocationPermission) {
            doLocation()
        } else {
            // Hidden until a location arrives; MyLocationListener makes it visible again.
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).visibility = View.INVISIBLE
        }
        initViewOnClickListener()
        // Three-column grid with 15 dp spacing converted to pixels; nested scrolling is disabled
        // for the grid.
        findViewById<RecyclerView>(R.id.search_city_ac_hot_city_gv).apply {
            layoutManager = GridLayoutManager(this@SearchCityActivity, 3)
            isNestedScrollingEnabled = false
            adapter = mHotCityAdapter
            addItemDecoration(SearchCityItemDecoration(DpToPx.dp2px(15, this@SearchCityActivity)))
        }
        findViewById<RecyclerView>(R.id.search_city_ac_search_history_gv).apply {
            layoutManager = GridLayoutManager(this@SearchCityActivity, 3)
            adapter = mHistoryCityAdapter
            isNestedScrollingEnabled = false
            addItemDecoration(SearchCityItemDecoration(DpToPx.dp2px(15, this@SearchCityActivity)))
        }
    }

    private fun initViewOnClickListener() {
        // The activity itself is the click listener for all these views; onClick dispatches on the
        // view id.
        findViewById<HotelHeadView>(R.id.search_city_ac_head_view).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.search_city_ac_clear_history_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.search_city_ac_location_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.search_city_ac_location_result_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.search_city_ac_search_dismiss_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.search_city_ac_search_onuse_rl).setOnClickListener(this)
        findViewById<EditText>(R.id.search_city_ac_search_ed).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Builds suggestions in two passes, first by substring match on the city name, then by
            // the pinyin of the first typed character. Each pass stops once the set holds exactly
            // five entries.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val resultSet = HashSet<SearchCityItemEntity>()
                for (item in mAllCityList) {
                    if (s != null && s.isNotEmpty()) {
                        if (item.city?.contains(s)!!) {
                            resultSet.add(item)
                        }
                    }
                    if (resultSet.size == 5) {
                        break
                    }
                }
                // The second pass uses only the first typed character. For input "abc", only
                // Pinyin.toPinyin('a') is checked against pinyinCityName.
                for (item in mAllCityList) {
                    if (s != null && s.isNotEmpty()) {
                        val char = s.subSequence(0, 1).toString()
                        val i = char.toCharArray()[0]
                        // Uses the same Pinyin.toPinyin conversion that built pinyinCityName,
                        // which joins syllables with no separator. A typed Chinese character
                        // therefore matches any city whose pinyin contains that syllable anywhere,
                        // not only at the start.
                        val pinyin = Pinyin.toPinyin(i)
                        if (item.pinyinCityName?.contains(pinyin)!!) {
                            resultSet.add(item)
                        }
                    }
                    if (resultSet.size == 5) {
                        break
                    }
                }
                // With no matches the popup is neither refreshed nor dismissed. The order of
                // suggestions follows the HashSet's iteration, not the list order.
                if (resultSet.isNotEmpty()) {
                    val resultList = resultSet.toMutableList()
                    val resultSearchTipsEntityList = ArrayList<SearchTipsEntity>()
                    for (item in resultList) {
                        resultSearchTipsEntityList.add(SearchTipsEntity(item.city!!))
                    }
                    mSearchTipsPop.setAdapterData(resultSearchTipsEntityList)
                    // Reassigned on every keystroke; picking a suggestion searches it with history
                    // recording and closes the popup.
                    mSearchTipsPop.mAdapter.setOnItemChildClickListener { adapter, _, position ->
                        val item = (adapter.data[position] as SearchTipsEntity)
                        doSearch(item.tips, false)
                        mSearchTipsPop.dismiss()
                    }
                    mSearchTipsPop.showAtDropDownCenter(findViewById<EditText>(R.id.search_city_ac_search_ed))
                }
            }
        })
    }

    /**
     * isClickHistory set to true skips the history update; every path ends with the activity
     * finishing.
     */
    internal fun doSearch(place: String, isClickHistory: Boolean) {
        switchSearchLayout(true)
        findViewById<EditText>(R.id.search_city_ac_search_ed).setText(place)
        //如果不是点击的历史搜索记录
        if (!isClickHistory) {
            // Removes any equal entry so the place appears only once, then puts it at the front;
            // history [A, B, C] with B picked becomes [B, A, C].
            val iterator: MutableIterator<SearchCityItemEntity> = mHistoryList.iterator()
            while (iterator.hasNext()) {
                if (place == iterator.next().city) {
                    iterator.remove()
                }
            }
            val entity: SearchCityItemEntity = SearchCityItemEntity(place)
            mHistoryList.add(0, entity)
            val editor = getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE).edit()
            /*存放数据*/
            editor.putInt("listCitySize", mHistoryList.size)
            for (i in 0 until mHistoryList.size) {
                /*先移除后添加，避免重复添加相同的数据*/
                editor.remove("Cityhistorylist$i")
                editor.putString("Cityhistorylist$i", mHistoryList[i].city)
            }
            // apply queues the write asynchronously, so the activity can finish without waiting
            // for it.
            editor.apply()
            mHistoryCityAdapter.notifyDataSetChanged()
        }
        // Dismissed before finish so the popup window does not outlive the activity.
        if (mSearchTipsPop.isShowing) {
            mSearchTipsPop.dismiss()
        }
        val intent = Intent()
        intent.putExtra("place", place)
        // setResult must precede finish for the caller to receive the "place" extra with code
        // 23333.
        setResult(23333, intent)
        finish()
    }

    /**
     * Starts a location request only with permission and GPS enabled; otherwise it asks for one of
     * the two. The result arrives in MyLocationListener.
     */
    private fun doLocation() {
        if (isHasLocationPermission) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location(MyLocationListener())
            } else {
                showGPSSettingDialog()
            }
        } else {
            initLocationPermissions()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            /////////////////////////////头部点击事件/////////////////////////
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_tv -> finish()
            R.id.hotel_title_right_left_iv -> showHotelMenuPop()
            /////////////////////////////头部点击事件/////////////////////////
            R.id.search_city_ac_clear_history_tv -> {
                // Setting listCitySize to 0 is what empties the history on the next launch,
                // because initData reads only that many keys.
                if (mHistoryCityAdapter.data.isNotEmpty()) {
                    mHistoryCityAdapter.data.clear()
                    val editor = getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE).edit()
                    editor.putInt("listCitySize", 0)
                    for (i in 0 until mHistoryCityAdapter.data.size) {
                        editor.remove("Cityhistorylist$i")
                    }
                    editor.apply()
                    mHistoryCityAdapter.notifyDataSetChanged()
                }
            }
            R.id.search_city_ac_location_tv -> doLocation()
            // Uses whatever text the label shows and records it in history. The background change
            // still runs after doSearch, because finish does not return early.
            R.id.search_city_ac_location_result_tv -> {
                setGvAdapterUnClick()
                doSearch(findViewById<TextView>(R.id.search_city_ac_location_result_tv).text.toString(), false)
                findViewById<TextView>(R.id.search_city_ac_location_result_tv).setBackgroundResource(R.drawable.bg_hotel_search_city_chose_item)
            }
            R.id.search_city_ac_search_onuse_rl -> switchSearchLayout(true)
            R.id.search_city_ac_search_dismiss_tv -> switchSearchLayout(false)
        }
    }

    /**
     * True swaps the placeholder row for the search bar and focuses the field. False swaps back
     * and clears the text, which fires onTextChanged with empty input, so neither pass adds
     * anything.
     */
    private fun switchSearchLayout(isVisibility: Boolean) {
        if (isVisibility) {
            findViewById<RelativeLayout>(R.id.search_city_ac_search_onuse_rl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.search_city_ac_search_ll).visibility = View.VISIBLE
            findViewById<EditText>(R.id.search_city_ac_search_ed).apply {
                this.isFocusable = true
                this.isFocusableInTouchMode = true
                this.requestFocus()
                this.requestFocusFromTouch()
            }
        } else {
            findViewById<RelativeLayout>(R.id.search_city_ac_search_onuse_rl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.search_city_ac_search_ll).visibility = View.GONE
            findViewById<EditText>(R.id.search_city_ac_search_ed).apply {
                this.isFocusable = false
            }
            findViewById<EditText>(R.id.search_city_ac_search_ed).setText("")
        }
    }

    @SuppressLint("HandlerLeak")
    inner class MyHandler : Handler() {
        /**
         * Only the worker thread in onCreate sends a message, with arg1 = 1. The all-city adapter
         * is created here, so mSearchCityAllAdapter is unset until the parse completes.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            //这里接受到初始化完毕后的消息，根据 msg.arg1 拿到对象的标识
            if (msg?.arg1 == 1) {
                // Tapping a city clears the grid selections and searches it with history
                // recording. It then resets the located-city label.
                mSearchCityAllAdapter = SearchCityAllAdapter(mAllCityList)
                mSearchCityAllAdapter.setOnItemChildClickListener { adapter, view, position ->
                    setGvAdapterUnClick()
                    val item = adapter.data[position] as SearchCityItemEntity
                    doSearch(item.city!!, false)
                    findViewById<TextView>(R.id.search_city_ac_location_result_tv).setBackgroundResource(R.drawable.bg_hotel_search_city_item)
                    findViewById<TextView>(R.id.search_city_ac_location_result_tv).setTextColor(Color.parseColor("#333333"))

                }
                findViewById<RecyclerView>(R.id.search_city_ac_all_city_lv).apply {
                    layoutManager = LinearLayoutManager(this@SearchCityActivity)
                    adapter = mSearchCityAllAdapter
                }
                dismissLoadingDialog()
            }
        }
    }

    inner class MyLocationListener : BDLocationListener {

        override fun onReceiveLocation(bdLocation: BDLocation?) {
            // With a null location, the safe call yields null and toString turns it into the text
            // "null", which is shown in the label.
            mLocationCity = bdLocation?.city.toString()
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.search_city_ac_location_result_tv).text = mLocationCity
        }
    }

    /**
     * Resets the selection flag on every entry of both grids so that at most one hot or history
     * city is marked afterwards.
     */
    internal fun setGvAdapterUnClick() {
        for (item in mHotCityAdapter.data) {
            item.isClick = false
        }
        for (item in mHistoryCityAdapter.data) {
            item.isClick = false
        }
        mHotCityAdapter.notifyDataSetChanged()
        mHistoryCityAdapter.notifyDataSetChanged()
    }

    /**
     * Opens province_data.xml, collects each province's cities through XmlParserHandler and stores
     * each city with its pinyin. Cities whose name contains 单位 are skipped.
     */
    private fun initAllCityList() {
        /**
         * 获取全国城市的列表
         * **/
        val istr = assets.open("province_data.xml")
        val spf = SAXParserFactory.newInstance()
        val saxParser = spf.newSAXParser()
        val handler = XmlParserHandler()
        saxParser.parse(istr, handler)
        istr.close()
        val provinceList = handler.dataList
        if (provinceList != null && !provinceList.isEmpty()) {
            for (i in 0 until provinceList.size) {
                val cityList = provinceList[i].cityList
                for (item1 in cityList) {
                    if(item1.name.contains("单位")){
                        continue
                    }
                    val py = StringBuffer()
                    // Converts each character separately and concatenates them, so a two-character
                    // name yields two syllables with no separator.
                    for (i in 0 until item1.name.length) {
                        py.append(Pinyin.toPinyin(item1.name.toCharArray()[i]))
                    }
                   val item = SearchCityItemEntity(item1.name,py.toString())
                    mAllCityList.add(item)
                }
            }
        }
        // Reversed after filling, so the list shows the cities in the opposite order to the XML.
        mAllCityList.reverse()
    }
}
