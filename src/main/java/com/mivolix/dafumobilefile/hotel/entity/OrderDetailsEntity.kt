/*
 * A mutable holder of twenty-four string fields for one order. Every field defaults to an empty
 * string rather than null, so reads never need a null check, but a field left unset cannot be told
 * apart from one set to blank. The class has no logic beyond toString.
 */
package com.mivolix.dafumobilefile.hotel.entity

class OrderDetailsEntity {
    var OrderAmount = ""
    var OrderState = ""
    var OrderTime = ""
    var HotelPhone = ""
    var CheckInPeoplePhone = ""
    var PeopleName = ""
    var RoomsNumber = ""
    var Days = ""
    var LeaveTime = ""
    var CheckInTime = ""

    var IsWindowName = ""
    var IsWindow = ""
    var IsBreakfastName = ""
    var IsBreakfast = ""
    var BedPropertysName = ""
    var IsCancelOrderName = ""
    var IsCancelOrder = ""
    var RoomsPriceName = ""
    var HotelName = ""
    var HotelCode = ""
    var AssociationCode = ""
    var OrderCode = ""
    var OrderPrefere = ""
    var OrderDeposit = ""

    /**
     * Prints all twenty-four fields in declaration order, each value in single quotes, so an empty
     * value shows as '' and stays visible; a new field appears here only if it is added to this
     * string by hand.
     */
    override fun toString(): String {
        return "OrderDetailsEntity(OrderAmount='$OrderAmount', OrderState='$OrderState', OrderTime='$OrderTime', HotelPhone='$HotelPhone', CheckInPeoplePhone='$CheckInPeoplePhone', PeopleName='$PeopleName', RoomsNumber='$RoomsNumber', Days='$Days', LeaveTime='$LeaveTime', CheckInTime='$CheckInTime', IsWindowName='$IsWindowName', IsWindow='$IsWindow', IsBreakfastName='$IsBreakfastName', IsBreakfast='$IsBreakfast', BedPropertysName='$BedPropertysName', IsCancelOrderName='$IsCancelOrderName', IsCancelOrder='$IsCancelOrder', RoomsPriceName='$RoomsPriceName', HotelName='$HotelName', HotelCode='$HotelCode', AssociationCode='$AssociationCode', OrderCode='$OrderCode', OrderPrefere='$OrderPrefere', OrderDeposit='$OrderDeposit')"
    }

}
