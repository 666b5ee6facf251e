/*
 * Runs the video search screen. On start, the presenter fetches hot-search terms from the web
 * service and passes them to the view. It stores search history in private SharedPreferences as a
 * size value plus one numbered string key per entry. The view hands over its current history list
 * and displays what the presenter sends back. search() adds any new term to the history, saves it,
 * then opens the result activity with that term.
 */
package com.mivolix.dafumobilelife.video.contract

import android.content.Context
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoHotSearchModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.video.ui.VideoSearchResultActivity
import com.f598.www.lib.webservice.bindUntilEvent
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoSearchContract {

    interface VideoSearchView : BaseView3{
        //获取搜索记录
        fun getSearchHistory() : ArrayList<String>
        //更新热门搜索
        fun showHotSearch(hotSearch : List<VideoHotSearchModule>)
        //显示搜索历史记录
        fun showSearchHistory(searchHistory: List<String>)
    }

    class VideoSearchPresenter constructor(v: VideoSearchView) : BasePresenter<VideoSearchView>(v){
        companion object {
            const val HISTORY_PREFS = "SEARCH_VIDEO_HISTORY"
            const val HISTORY_SIZE_KEY = "SEARCH_VIDEO_HISTORY_SIZE"
            /**
             * Item keys are this prefix plus the index, so index 2 is stored under
             * "SEARCH_VIDEO_HISTORY_ITEM2"; the size key says how many of them count.
             */
            const val HISTORY_ITEM_KEY = "SEARCH_VIDEO_HISTORY_ITEM"
        }

        override fun onDestroy() {
        }

        override fun onStart() {
            //加载热门搜索
            loadHotSearch()
        }

        /**
         * 加载热门搜索
         */
        fun loadHotSearch(){
            clearMap()
            mMap["token"] = UserSession2.token
            mMap["userName"] = UserSession2.userName
            mWebService2020.getHotSearch(createPostMap())
                    .bindUntilEvent(provider,ActivityEvent.DESTROY)
                    .subscribe(object :  BaseObserver2<VideoSearchView>(mIView){
                        override fun onSuccess(json: ApiResponse) {
                            val arr = json.getList(VideoHotSearchModule::class.java)
                            // A null or empty result returns without calling the view, so the hot
                            // terms already shown stay in place.
                            if(arr == null || arr.isEmpty()) return

                            mIView.showHotSearch(arr)
                        }

                        override fun onFailure(failMsg: String) {}
                    })
        }

        /**
         * 加载历史搜索记录
         */
        fun loadSearchHistory(){
            val prefs = activity.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE)
            val arr = ArrayList<String>()
            // -1 means history was never saved or was cleared; it and 0 both give an empty list to
            // the view.
            val count = prefs.getInt(HISTORY_SIZE_KEY, -1)
            if(count == -1 || count <= 0){

            }else{
                for(i in 0 until count){
                    // A missing item key becomes an empty string, so the list always has exactly
                    // count entries.
                    arr.add(prefs.getString(HISTORY_ITEM_KEY + i, null) ?: "")
                }
            }
            mIView.showSearchHistory(arr)
        }

        /**
         * 保存历史搜索记录
         */
        fun saveSearchHistory(searchHistory: List<String>){
            val prefs = activity.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE)
            val edit = prefs.edit()
            // Only indices below the new size are rewritten; items beyond it from a longer earlier
            // list stay stored, but loading never reads past this size.
            edit.putInt(HISTORY_SIZE_KEY, searchHistory.size)
            var index = 0
            searchHistory.forEach {
                edit.remove(HISTORY_ITEM_KEY + index)
                edit.putString(HISTORY_ITEM_KEY + index, it)
                index ++
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            edit.apply()
            mIView.showSearchHistory(searchHistory)
        }

        /**
         * 清除搜索记录
         */
        fun clearSearchHistory(){
            val prefs = activity.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE)
            val edit = prefs.edit()
            val count = prefs.getInt(HISTORY_SIZE_KEY, -1)
            // With -1 or 0 stored, nothing is written and the view is not refreshed.
            if(count == -1){

            }else if(count == 0){

            }else{
                val max = count
                for(i in 0 until max){
                    edit.remove(HISTORY_ITEM_KEY + i)
                }
                // Resetting the size to -1 makes later loads return an empty list.
                edit.putInt(HISTORY_SIZE_KEY, -1)
                edit.apply()
                val arr = ArrayList<String>()
                mIView.showSearchHistory(arr)
                // Reloading reads the reset size and shows an empty list again.
                loadSearchHistory()
            }
        }

        fun search(search : String){
            if(emptyTips(search, "搜索内容为空")) return

            val searchHistory = mIView.getSearchHistory()
            // Terms already present are neither added again nor moved, and new ones go at the end.
            // The list returned by the view is changed in place before it is saved.
            if(!searchHistory.contains(search)){
                searchHistory.add(search)
                saveSearchHistory(searchHistory)
            }
            val map = activity.createMap()
            // The result activity receives the term under the key "video_search_content"; the
            // request code passed below is 0.
            map["video_search_content"] = search
            val intent = activity.createIntentForResult(map, VideoSearchResultActivity::class.java)
            activity.startActivityForResult(intent, 0)
        }
    }
}
