/*
 * A nullable name with two flags; new items start unselected but selectable.
 */
package com.mivolix.dafumobilefile.hotel.entity

class ListChoiceEntity {
    var name: String? = null
    var isChoice: Boolean = false
    var isCanChoice = true
}
