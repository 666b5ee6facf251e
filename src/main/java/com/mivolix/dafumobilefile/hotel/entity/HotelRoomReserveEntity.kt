/*
 * A mutable holder of eight nullable strings and two nullable lists; the lists start as null
 * rather than empty, so check them before iterating.
 */
package com.mivolix.dafumobilefile.hotel.entity

class HotelRoomReserveEntity {

    var arr_Pictrue: List<String>? = null
    var BedPropertysName: String? = null
    var CNName: String? = null
    var facilShow: List<List<String>>? = null
    var IsCancel: String? = null
    var IsWindow: String? = null
    var IsWindowName: String? = null
    var AdultNumber: String? = null
    var FloorNumber: String? = null
    var RoomArea: String? = null
}
