/*
 * Holds one room-type filter name, empty by default, and whether it is selected.
 */
package com.mivolix.dafumobilefile.hotel.entity

/**
 *  func：酒店详情的房型类型
 */
class HotelDetailsRoomTypeEntity {

    var isSelect = false

    var name = ""//筛选名称

    override fun toString(): String {
        return "HotelDetailsRoomTypeEntity(isSelect=$isSelect, name='$name')"
    }
}
