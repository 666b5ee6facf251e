/*
 * Holds a fixed set of action name strings in one Kotlin object so that every caller reads the
 * same values. Each name is stored once in a private field and exposed through a read-only
 * property whose getter returns that field. Nothing here changes at runtime, so no call order or
 * setup is needed.
 */
package com.mivolix.dafumobilelife.bridge.actions

/**
 * As a Kotlin object it has exactly one instance, created on first access to any member, so
 * reading JsActionNames.SHARE needs no construction step.
 */
object JsActionNames {
    /**
     * Each private field holds the literal text. Its value equals the field name without the
     * _ACTION suffix, except for MYENTERPRISE_ACTION.
     */
    private val COMPANY_ACTION = "COMPANY"
    private val SPECIAL_ACTION = "SPECIAL"
    private val COMPANYMEMBER_ACTION = "COMPANYMEMBER"
    private val SENDUSERHONGBAO_ACTION = "SENDUSERHONGBAO"
    private val SCROLLTOP_ACTION = "SCROLLTOP"
    private val DOWNLOADFILE_ACTION = "DOWNLOADFILE"
    private val DOWNLOADBOOK_ACTION = "DOWNLOADBOOK"
    private val GETDOWNLOADSTATE_ACTION = "GETDOWNLOADSTATE"
    private val GETPHONEBOOKNAME_ACTION = "GETPHONEBOOKNAME"
    private val BOOKMANAGE_ACTION = "BOOKMANAGE"
    private val SETHEAD_ACTION = "SETHEAD"
    private val SELECTPAYWAY_ACTION = "SELECTPAYWAY"
    private val LOGIN_ACTION = "LOGIN"
    private val JSLOGIN_ACTION = "JSLOGIN"
    private val SHARE_ACTION = "SHARE"
    private val FINISH_ACTION = "FINISH"
    private val SETPWD_ACTION = "SETPWD"
    private val TOSIGNIN_ACTION = "TOSIGNIN"
    private val APPROVAL_ACTION = "APPROVAL"
    private val SCANCODE_ACTION = "SCANCODE"
    /**
     * Here the field name and its value differ: the string is MYENTERPSISE, and the public
     * property MYENTERPSISE returns it. Any code matching this action must use that exact
     * spelling.
     */
    private val MYENTERPRISE_ACTION = "MYENTERPSISE"
    private val WORKREPORT_ACTION = "WORKREPORT"
    private val WORKNOTICE_ACTION = "WORKNOTICE"
    private val COMPLAINT_ACTION = "COMPLAINT"
    private val REPAIR_ACTION = "REPAIR"
    private val SENDGROUPHONGBAO_ACTION = "SENDGROUPHONGBAO"
    private val PASSWORD_ACTION = "PASSWORD"
    private val REALNAME_ACTION = "REALNAME"
    private val CREATECOMPANY_ACTION = "CREATECOMPANY"
    private val REFRESH_ACTION = "REFRESH"
    private val GOODSDETAIL_ACTION = "GOODSDETAIL"
    private val MINE_ACTION = "MINE"
    private val COMMONSHARE_ACTION = "COMMONSHARE"
    private val ENTERPRISEDETAIL_ACTION = "ENTERPRISEDETAIL"
    private val STAFFDETAIL_ACTION = "STAFFDETAIL"
    private val PERSONALDETAIL_ACTION = "PERSONALDETAIL"
    private val ENTERPRISE2DCODE_ACTION = "ENTERPRISE2DCODE"
    private val WEIXINPAY_ACTION = "WEIXINPAY"

    /**
     * Each public property has only a getter returning its private field, so callers can read a
     * name but never reassign it. For example, WEIXINPAY yields the string WEIXINPAY. The
     * properties are declared in a different order from the fields, and that order has no effect.
     */
    val WEIXINPAY: String
        get() = WEIXINPAY_ACTION

    val PERSONALDETAIL: String
        get() = PERSONALDETAIL_ACTION

    val ENTERPRISE2DCODE: String
        get() = ENTERPRISE2DCODE_ACTION

    val GETPHONEBOOKNAME: String
        get() = GETPHONEBOOKNAME_ACTION

    val STAFFDETAIL: String
        get() = STAFFDETAIL_ACTION

    val ENTERPRISEDETAIL: String
        get() = ENTERPRISEDETAIL_ACTION


    val COMMONSHARE: String
        get() = COMMONSHARE_ACTION

    val MINE: String
        get() = MINE_ACTION

    val REFRESH: String
        get() = REFRESH_ACTION

    val GOODSDETAIL: String
        get() = GOODSDETAIL_ACTION

    val CREATECOMPANY: String
        get() = CREATECOMPANY_ACTION

    val REALNAME: String
        get() = REALNAME_ACTION

    val PASSWORD: String
        get() = PASSWORD_ACTION

    val SENDGROUPHONGBAO: String
        get() = SENDGROUPHONGBAO_ACTION

    val REPAIR: String
        get() = REPAIR_ACTION

    val COMPLAINT: String
        get() = COMPLAINT_ACTION

    val WORKNOTICE: String
        get() = WORKNOTICE_ACTION

    val WORKREPORT: String
        get() = WORKREPORT_ACTION

    val GETDOWNLOADSTATE: String
        get() = GETDOWNLOADSTATE_ACTION

    /**
     * This property is named after the string value, not after the private field, so the name
     * callers use matches the text the getter returns.
     */
    val MYENTERPSISE: String
        get() = MYENTERPRISE_ACTION

    val SCANCODE: String
        get() = SCANCODE_ACTION

    val APPROVAL: String
        get() = APPROVAL_ACTION

    val TOSIGNIN: String
        get() = TOSIGNIN_ACTION

    val SETPWD: String
        get() = SETPWD_ACTION

    val FINISH: String
        get() = FINISH_ACTION

    val SHARE: String
        get() = SHARE_ACTION

    val JSLOGIN: String
        get() = JSLOGIN_ACTION

    val LOGIN: String
        get() = LOGIN_ACTION

    val SELECTPAYWAY: String
        get() = SELECTPAYWAY_ACTION

    val SETHEAD: String
        get() = SETHEAD_ACTION

    val BOOKMANAGE: String
        get() = BOOKMANAGE_ACTION

    val DOWNLOADBOOK: String
        get() = DOWNLOADBOOK_ACTION

    val DOWNLOADFILE: String
        get() = DOWNLOADFILE_ACTION

    val SCROLLTOP: String
        get() = SCROLLTOP_ACTION

    val COMPANY: String
        get() = COMPANY_ACTION

    val SPECIAL: String
        get() = SPECIAL_ACTION

    val COMPANYMEMBER: String
        get() = COMPANYMEMBER_ACTION

    /**
     * The values are plain strings, and Kotlin string equality is case-sensitive, so the text
     * share would not equal SHARE unless its case is changed first.
     */
    val SENDUSERHONGBAO: String
        get() = SENDUSERHONGBAO_ACTION
}
