package com.mivolix.dafumobilelife.im_oa.contract.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

/**
 * One line of text to edit: the caller gives the title, a note and the text ("im_edit_title",
 * "im_edit_info", "im_edit_text"), and gets the edited text back under "im_edit_text".
 */
class IMEditContract {

    interface IMEditView : BaseView3 {
        fun setTitle(title: String)
        fun setInfo(info: String)
        fun setEditText(default: String)
    }

    class IMEditPresenter(v: IMEditView) : BasePresenter<IMEditView>(v) {
        override fun onStart() {
            mIView.setTitle(bundle?.getString("im_edit_title") ?: "")
            mIView.setInfo(bundle?.getString("im_edit_info") ?: "")
            mIView.setEditText(bundle?.getString("im_edit_text") ?: "")
        }

        fun saveInfo(text: String) {
            if (emptyTips(text, "内容不能为空！")) return
            val data = Intent().putExtra("bundle", Bundle().apply { putString("im_edit_text", text) })
            activity.setResult(Activity.RESULT_OK, data)
            finish()
        }

        override fun onDestroy() {
        }
    }
}
