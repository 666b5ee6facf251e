package com.mivolix.dafumobilefile.hotel.entity

/**
 *  func：选尚品商品列表 entity
 */
class GoodGoodsEntity {

    var CNName :String?= null//(string, optional): 中文名称 ,

    var HotelLabel :String?= null//(string, optional): 酒店标签 ,

    var HotelName :String?= null; //(string, optional): 酒店名称 ,

    var Pic :String?= null;//(string, optional): 图片 ,

    var RoomTypeCode :String?= null;//(string, optional): 房间类型编号 ,

    /**
     * The discounted price is kept as text, so parse it before comparing or doing arithmetic.
     */
    var TimesPrice :String?= null;//(string, optional): 优惠价格

}
