/*
 * Holds three string fields, each empty until assigned; no behavior.
 */
package com.mivolix.dafumobilefile.hotel.entity

class PayEntity {
    var paycode = ""
    var paysign = ""
    var zfburl = ""

}
