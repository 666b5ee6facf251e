package com.mivolix.dafumobilefile.hotel.entity

/**
 * @desc 列表数据实体
 */

class SearchResultEntity {

    //海报图片
    var PcPicture: String? = null
    //酒店名称
    var HotelName: String? = null
    //酒店类型
    var hotelTypeName: String? = null
    //星级
    var HotelStar: String? = null
    //生活标签
    var ConLifeLabe: String? = null
    //酒店页最低价格
    var PriceMin: String? = null
    //酒店编号
    var HotelCode: String? = null
}
