/*
 * A nullable total plus a nullable list of Cd records; toString prints the list, which calls each
 * Cd's own toString.
 */
package com.mivolix.dafumobilefile.hotel.entity

class ReserveCostEntity {

    var Pricetotal: String? = null
    var cdList: ArrayList<Cd>? = null

    override fun toString(): String {
        return "ReserveCostEntity(Pricetotal=$Pricetotal, cdList=$cdList)"
    }

    /**
     * Because Cd is an inner class, each Cd needs an outer ReserveCostEntity to be created and
     * keeps a reference to it.
     */
    inner class Cd {

        var BedPropertysName: String? = null
        var DateStart: String? = null
        var IsBreakfast: Int? = null
        var IsBreakfastName: String? = null
        var RoomsNumber: String? = null
        var RoomsTimesPrices: String? = null

        override fun toString(): String {
            return "Cd(BedPropertysName=$BedPropertysName, DateStart=$DateStart, IsBreakfast=$IsBreakfast, IsBreakfastName=$IsBreakfastName, RoomsNumber=$RoomsNumber, RoomsTimesPrices=$RoomsTimesPrices)"
        }

    }

}
