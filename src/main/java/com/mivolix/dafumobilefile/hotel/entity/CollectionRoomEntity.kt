/*
 * Holds one saved room's hotel name, room name, type, linked hotel address, price and thumbnail
 * URL, plus a selection flag that starts false.
 */
package com.mivolix.dafumobilefile.hotel.entity

class CollectionRoomEntity {
    var isSelect = false//是否可以选择

    var hotelName :String? = null//酒店名称

    var roomName :String? = null//房间名称

    var roomType :String? = null//房间类型

    var roomPlace :String? = null//关联的酒店地址

    /**
     * The price is kept as text, so any formatting is up to whoever displays it.
     */
    var roomPrice :String? = null//房间价格

    var roomImageUrl :String? = null//房间缩略图


    constructor(){

    }

    /**
     * Sets all six text fields, which the empty constructor leaves null.
     */
    constructor(hotelName:String,roomName:String,roomType:String,roomPlace:String,roomPrice:String,roomImageUrl:String){
        this.hotelName = hotelName
        this.roomName = roomName
        this.roomType = roomType
        this.roomPlace = roomPlace
        this.roomPrice = roomPrice
        this.roomImageUrl = roomImageUrl
    }
}
