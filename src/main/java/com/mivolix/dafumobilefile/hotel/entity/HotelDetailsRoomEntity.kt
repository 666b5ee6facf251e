package com.mivolix.dafumobilefile.hotel.entity

/**
 * Describe:  HotelDetailsRoomEntity
 */
class HotelDetailsRoomEntity {

    var CNName :String?= null//(string, optional): 房型名称 ,

    var BedTypeName :String?= null//(string, optional): 床型 ,

    /**
     * The guest count is text, so convert it before any arithmetic.
     */
    var PepoleNumber :String?= null //(string, optional): 人数 ,

    var RoomsPicture :String?= null//(string, optional): 房间图片 ,

    var PriceMin :String?= null;//(string, optional): 最低价格 ,

    var RoomTypeCode :String?= null;//(string, optional): 房间类型代码,

}
