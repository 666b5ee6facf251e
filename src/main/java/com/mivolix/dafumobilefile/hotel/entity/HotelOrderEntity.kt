package com.mivolix.dafumobilefile.hotel.entity

/**
 *  func：酒店订单列表实体
 */
class HotelOrderEntity{

    var OrderCode : String? = null//(string, optional): 订单编号 ,

    var HotelName : String? = null; //(string, optional): 酒店名称 ,

    /**
     * The field note says integer, but the value is stored as a String, so compare it against text
     * values.
     */
    var OrderState : String? = null;//(integer, optional): 订单状态 ,

    var OrderAmount : String? = null;//(string, optional): 订单金额 ,

    var CheckInTime : String? = null;//(string, optional): 入住时间 ,

    var LeaveTime : String? = null;//(string, optional): 离开时间 ,

    var OrderTime : String? = null;//(string, optional): 订单时间 ,

    var HotelCode : String? = null;//(string, optional): 酒店编码 ,

    var RoomsPriceName : String? = null;//(string, optional): 房型名称 ,

    var PeopleNumber : String? = null;//(string, optional): 人数 ,

    var RoomsNumber : String? = null;//(string, optional): 房间数量 ,

    /**
     * This is also a String, so test it against the text "1", not the Int 1.
     */
    var IsCancelOrder : String? = null;//(integer, optional): 是否可取消订单(0:不可取消 1：可取消)

}
