package com.mivolix.dafumobilefile.hotel.entity

/**
 * Describe:  HotelDetailsEntity
 */
class HotelDetailsEntity {

    /**
     * Room entries go into the same buffer after the labels, so they print under the
     * arr_ConLifeLabe heading.
     */
    override fun toString(): String {
        var stringTemp = StringBuilder()
        if (arr_ConLifeLabe!=null){
            // Each item gets a trailing comma, so ["a","b"] prints as "a,b,".
            for (s in arr_ConLifeLabe!!){stringTemp.append("$s,")}
        }
        if (roomsList!=null){
            // HotelDetailsRoomEntity has no toString override, so each room prints as its class
            // name and hash.
            for (s in roomsList!!){stringTemp.append("$s,")}
        }
        return "Pictrue->$Pictrue\n" +
                "arr_ConLifeLabe->$stringTemp"
    }

    var HotelName: String? = null//(string, optional): 酒店名称 ,

    var HotelAddre: String? = null//(string, optional): 酒店地址 ,

    var ContactNumber: String? = null//(string, optional): 联系电话 ,

    var HotelStarName: String? = null;//(string, optional): 星级名称,

    /**
     * This is 0 rather than null when the star rating is absent.
     */
    var HotelStar: Int = 0; //(integer, optional): 星级,

    var OpeningDatetimeByYear: String? = null//(string, optional): 开业时间字符串 ,

    var MapLongitudeX: String? = null//(string, optional): 经度，新增 允许NULL ,

    var MapLongitudeY: String? = null//(string, optional): 纬度，新增 允许NULL ,

    var Pictrue: String? = null//(string, optional): 本地图片 ,

    var HotelCode: String? = null//(string, optional): 酒店编码 ,

    var arr_ConLifeLabe: List<String>? = null//(Array[string], optional): 生活标签 ,

    var CommentTotalCount: Int = 0;//(integer, optional): 点评总数 ,

    var PicCount: String? = null;//(string, optional): 图片总数 ,

    var ShareImgUrl: String? = null;//(string, optional): 分享链接图标 ,

    var ShareLink: String? = null;//(string, optional): 分享链接 ,

    var ShareTitle: String? = null;//(string, optional): 分享标题 ,

    var ShareDesc: String? = null;//(string, optional): 分享描述 ,

    var ForecastDirectRebate: String? = null;//(string, optional): 预测直减

    var roomsList: List<HotelDetailsRoomEntity>? = null//酒店房型列表


}
