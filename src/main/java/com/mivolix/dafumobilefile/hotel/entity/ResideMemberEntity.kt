/*
 * A serializable person record of three nullable strings, which can be created empty or with all
 * three set.
 */
package com.mivolix.dafumobilefile.hotel.entity

import java.io.Serializable

class ResideMemberEntity() : Serializable {

    /**
     * Calls the primary constructor first, so the null initializers run before these assignments.
     */
    constructor(resideMemberName: String, resideMemberIdNumber: String, resideMemberPhone: String) : this() {
        this.resideMemberName = resideMemberName
        this.resideMemberIdNumber = resideMemberIdNumber
        this.resideMemberPhone = resideMemberPhone
    }

    var resideMemberName: String? = null    //使用者名字

    var resideMemberIdNumber: String? = null    //使用者身份证号码

    var resideMemberPhone: String? = null   //使用者联系电话

}
