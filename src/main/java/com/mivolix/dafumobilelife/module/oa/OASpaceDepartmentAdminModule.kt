/*
 * Holds one department admin's profile strings and exposes them through IOASpaceMember, so a
 * member list shows staffPhoto as image, post as info line, letter as type text and fullName as
 * name, with userName as the user id. The flags make each row selectable, with no edit image,
 * right arrow or select-all, and the isSelect state is read back through iSSelect.
 */
package com.mivolix.dafumobilelife.module.oa

class OASpaceDepartmentAdminModule : IOASpaceMember, Comparable<OASpaceDepartmentAdminModule> {
    /**
     * letter is both the shown type text and the sort key used by compareTo.
     */
    var letter = ""
    var userName = ""
    var staffPhoto = ""
    var fullName = ""
    var department = ""
    var post = ""
    var staffIdentity = ""
    var ifFriend = ""
    var staffId = ""
    var status = ""

    /**
     * 选择中使用
     *
     */
    var isSelect: Boolean = false

    override fun getSpaceMemberImageUrl(): String {
        return this.staffPhoto
    }

    override fun getSpaceMemberInfoName(): String {
        return this.post
    }

    override fun getSpaceMemberTypeName(): String {
        return this.letter
    }

    override fun getSpaceMemberName(): String {
        return this.fullName
    }

    override fun getSpaceMemberUserId(): String {
        return this.userName
    }

    override fun iSNeedEditImage(): Boolean {
        return false
    }

    override fun iSSelect(): Boolean {
        return this.isSelect
    }

    override fun iSNeedRightArrow(): Boolean {
        return false
    }

    override fun iSNeedSelect(): Boolean {
        return true
    }

    override fun iSNeedSelectAll(): Boolean {
        return false
    }

    override fun iSNeedSpaceMemberInfoName(): Boolean {
        return true
    }

    override fun iSNeedTypeText(): Boolean {
        return true
    }

    /**
     * Compares letters as plain case-sensitive strings, so "B" sorts before "a", and an empty
     * letter sorts before any other.
     */
    override fun compareTo(other: OASpaceDepartmentAdminModule): Int {
        return this.getSpaceMemberTypeName().compareTo(other.getSpaceMemberTypeName())
    }
}
