/*
 * A plain holder of ten nullable strings with no behavior; every field stays null until it is
 * assigned, so readers must allow null in any of them.
 */
package com.mivolix.dafumobilefile.hotel.entity

class HotelRoomEntity {
    var IsBreakfast: String? = null
    var IsBreakfastName: String? = null
    var IsShowPaymentBtn: String? = null
    var PaymentType: String? = null
    var PaymentTypeName: String? = null
    var RoomsPriceName: String? = null
    var RoomsPriceNameCode: String? = null
    var RoomsTimesPrices: String? = null
    var RoomsTimesStatus: String? = null
    var RoomsTimesStatusName: String? = null
}
