/*
 * Holds payment figures as strings. Each amount field, plus fudou, passes its stored value through
 * MD5.decrypt on every read, while paysign and wxre_url return it unchanged.
 */
package com.mivolix.dafumobilelife.module.mall

import com.netease.nim.uikit.common.util.string.MD5

/**
 *支付的实体
 */
class PayModule {
    /**
     *签名
     */
    var paysign:String=""
    /**
     *订单总金额
     */
    var orderTotalAmount:String=""
        get() = MD5.decrypt(field)
    /**
     *运费总金额
     */
    var freightTotalAmount:String=""
        get() = MD5.decrypt(field)
    /**
     *优惠总金额
     */
    var couponTotalAmount:String=""
        get() = MD5.decrypt(field)
    /**
     *复写
     */
    override fun toString(): String {
        // Reading these two properties runs their getters, so the text shows decrypted values
        // rather than the stored ones.
        return "orderTotalAmount->$orderTotalAmount,couponTotalAmount->$couponTotalAmount,"
    }

    /**
     *福豆数
     */
    var fudou:String=""
        get() = MD5.decrypt(field)
    /**
     *满减金额
     */
    var manjianprice:String=""
        get() = MD5.decrypt(field)
    /**
     *订单金额
     */
    var orderamount:String=""
        get() = MD5.decrypt(field)
    /**
     *运费金额
     */
    var feightamount:String=""
        get() = MD5.decrypt(field)
    /**
     *支付链接
     */
    var wxre_url:String=""
}
