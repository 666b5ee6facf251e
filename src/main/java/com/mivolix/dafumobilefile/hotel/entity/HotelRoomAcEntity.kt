package com.mivolix.dafumobilefile.hotel.entity

/**
 *  func：酒店房间更多页面 实体
 */
class HotelRoomAcEntity {

    var FloorNumber : String? = null//Floor_Number [string, optional]: 楼层数 ,

    var BedPropertysName : String? = null;//BedPropertys_Name [string, optional]: 床的属性 ,

    /**
     * Being a nullable Int, null means the flag was absent, which is distinct from 0.
     */
    var IsWindow : Int? = null;//IsWindow [integer, optional]: 是否有窗户 ,

    var IsWindowName : String? = null;//IsWindowName [string, optional]: 是否有窗户 ,

    var arr_Pictrue : List<String>? = null;//[string]: 图片 ,

    var RoomArea : String? = null;//Room_Area string, optional]: 房间面积 ,

    var CNName : String? = null;//(string, optional): 房间中文名称 ,

    /**
     * The outer list holds groups and each inner list holds one group's entries, e.g. [[a,b],[c]].
     */
    var facilShow : List<List<String>>? = null;//[Array[string]]: HotelRoomFacil 设施，一维数组用于控制汇集

    override fun toString(): String {
        // Null fields are printed, not skipped, and quoted ones show as 'null'.
        return "HotelRoomAcEntity(BedPropertysName='$BedPropertysName', " +
                "CNName='$CNName', " +
                "FloorNumber='$FloorNumber', " +
                "IsWindow=$IsWindow, " +
                "IsWindowName='$IsWindowName', " +
                "RoomArea='$RoomArea', " +
                "arr_Pictrue=$arr_Pictrue, " +
                "facilShow=$facilShow)"
    }
}
