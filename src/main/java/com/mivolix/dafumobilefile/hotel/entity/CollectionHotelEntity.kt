/*
 * Holds one saved hotel's name, type, address and image URL, plus a selection flag that starts
 * false.
 */
package com.mivolix.dafumobilefile.hotel.entity

class CollectionHotelEntity{
    var isSelect = false//是否可以选择

    var hotelName:String? = null//酒店名称

    var hoteltype:String? = null//酒店类型

    var  hotelPlace:String? = null;//酒店地址

    var hotelImgUrl:String? = null//酒店图片地址

    constructor(){

    }

    /**
     * Fills all four text fields, which the no-argument constructor leaves null.
     */
    constructor(hotelName:String,hoteltype:String,hotelPlace:String,hotelImgUrl:String){
        this.hotelName = hotelName
        this.hoteltype = hoteltype
        this.hotelPlace = hotelPlace
        this.hotelImgUrl = hotelImgUrl
    }
}
