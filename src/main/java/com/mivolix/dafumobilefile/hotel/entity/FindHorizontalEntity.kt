package com.mivolix.dafumobilefile.hotel.entity

/**
 *  func：横向行酒店或机票
 */
class FindHorizontalEntity {

    /**
     * Every field is optional, so any of them may be null when read.
     */
    var HotelAddre: String? = null//(string, optional): 酒店地址

    var HotelCode: String? = null//(string, optional): 酒店编号

    var HotelName: String? = null//(string, optional): 酒店名称

    var PcPicture: String? = null//(string, optional): 配置图片

}
