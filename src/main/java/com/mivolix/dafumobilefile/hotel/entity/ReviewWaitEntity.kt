/*
 * Holds one stay awaiting review: hotel, room, guest count, time and price, all as nullable text.
 */
package com.mivolix.dafumobilefile.hotel.entity

/**
 * @Description 待点评
 */

class ReviewWaitEntity {
    var hotelname: String? = null
    var roomname: String? = null
    var peoplenumber: String? = null
    var time: String? = null
    var price: String? = null
}
