/*
 * A plain holder of five nullable strings, all null until assigned; no behavior.
 */
package com.mivolix.dafumobilefile.hotel.entity

class ReviewAlreadyEntity {
    var time: String? = null
    var hotelname: String? = null
    var roomname: String? = null
    var price: String? = null
    var peoplenumber: String? = null
}
