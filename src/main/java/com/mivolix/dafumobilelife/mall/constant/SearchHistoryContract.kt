/*
 * Keeps the goods search history in the "searchGoodsHistory" SharedPreferences. A count is stored
 * under listGoodsSize and each entry under GoodsHistory0 to GoodsHistory(count-1). The load, clear
 * and save methods read or rewrite that scheme and push the result to the view. search appends a
 * new term, saves the whole list and opens the result screen. The result code that comes back
 * toggles the history's enabled state.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.content.Context
import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.MallSearchResultActivity
import com.mivolix.dafumobilelife.mvp.BaseView3

class SearchHistoryContract {

    interface SearchHistoryView : BaseView3 {

        fun getSearchHistory(): ArrayList<String>

        fun showSearchHistory(list: List<String>)

        fun setHistoryEnabled(isEmpty: Boolean)

    }

    class SearchHistoryPresenter(v: SearchHistoryView) : BasePresenter<SearchHistoryView>(v) {

        override fun onStart() {

        }

        override fun onDestroy() {

        }

        /**
         * 加载历史记录
         */
        fun loadHistory() {
            val sp = activity.getSharedPreferences("searchGoodsHistory", Context.MODE_PRIVATE)
            val list = ArrayList<String>()
            // A missing count reads as -1, so the check below amounts to size > 0.
            val size = sp.getInt("listGoodsSize", -1)
            if (size != -1 && size > 0) {
                for (i in 0 until size) {
                    val value = sp.getString("GoodsHistory$i", null)
                    // Missing entries become "", so the list length always equals the stored
                    // count. For example, a count of 3 always yields three items.
                    val searchValue: String = value ?: ""
                    list.add(searchValue)
                }
            }
            mIView.showSearchHistory(list)
        }

        /**
         * 清空搜索记录
         */
        fun clearHistory() {
            val sp = activity.getSharedPreferences("searchGoodsHistory", Context.MODE_PRIVATE)
            val editor = sp.edit()
            val size = sp.getInt("listGoodsSize", -1)
            // With a count of -1 or 0 nothing is removed and the view is not refreshed.
            if (size != -1 && size != 0) {
                for (i in 0 until size) {
                    editor.remove("GoodsHistory$i")
                }
                // The count is reset to -1, not 0. loadHistory treats both as empty.
                editor.putInt("listGoodsSize", -1)
                editor.apply()
                val list = ArrayList<String>()
                mIView.showSearchHistory(list)
            }
        }

        /**
         * @param list 搜索记录
         */
        fun saveHistory(list: List<String>) {
            val sp = activity.getSharedPreferences("searchGoodsHistory", Context.MODE_PRIVATE)
            val editor = sp.edit()
            // Only the count limits what is read back. After saving 2 items over 5, GoodsHistory2
            // to GoodsHistory4 stay stored but are ignored.
            editor.putInt("listGoodsSize", list.size) // 存储list的size
            for (i in list.indices) {
                editor.remove("GoodsHistory$i")
                editor.putString("GoodsHistory$i", list[i])
            }
            editor.apply()
            mIView.showSearchHistory(list)
        }

        fun search(search: String) {
            if (emptyTips(search, "搜索内容为空")) return
            // Adds to the list the view returns. Existing terms are not re-saved or reordered.
            // From [a, b], searching "b" saves nothing, while searching "c" saves [a, b, c] with a
            // count of 3.
            val historyList = mIView.getSearchHistory()
            if (!historyList.contains(search)) {
                historyList.add(search)
                saveHistory(historyList)
            }
            val map = activity.createMap()
            // The search text reaches MallSearchResultActivity under mall_search_content, and
            // request code 0 is used.
            map["mall_search_content"] = search
            val intent = activity.createIntentForResult(map, MallSearchResultActivity::class.java)
            activity.startActivityForResult(intent, 0)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Result code 6668 disables the history and 6669 enables it. Any other code leaves it
            // unchanged.
            when (resultCode) {
                6668 -> mIView.setHistoryEnabled(false)

                6669 -> mIView.setHistoryEnabled(true)
            }
        }
    }
}
