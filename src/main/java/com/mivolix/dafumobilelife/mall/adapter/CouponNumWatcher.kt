package com.mivolix.dafumobilelife.mall.adapter

import android.text.Editable
import android.text.TextWatcher
import com.mivolix.dafumobilelife.module.mall.SettlementCarModule

/** Keeps what is typed into a settlement group's message box as that group's message. */
class CouponNumWatcher(private val item: SettlementCarModule) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        item.msg = s?.toString() ?: ""
    }
}
