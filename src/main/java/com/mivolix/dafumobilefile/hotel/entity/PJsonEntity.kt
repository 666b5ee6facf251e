/*
 * Nine string fields, empty by default, whose toString returns the fastjson JSON text of the whole
 * object.
 */
package com.mivolix.dafumobilefile.hotel.entity

import com.alibaba.fastjson.JSON

class PJsonEntity {
    var roomnumber = ""
    var booklasttime = ""
    var bookphone = ""
    var bookusername = ""
    var roomspricenamecode = ""
    var datestart = ""
    var dateend = ""
    var pricetotal = ""
    var idcard = ""

    override fun toString(): String {
        return JSON.toJSONString(this)
    }

}
