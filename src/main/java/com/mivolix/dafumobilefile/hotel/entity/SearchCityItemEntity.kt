/*
 * Wraps a city name with its pinyin spelling and the first character of that spelling. Sorting
 * goes by pinyin through compareTo, and isClick marks the current city.
 */
package com.mivolix.dafumobilefile.hotel.entity

import com.github.promeg.pinyinhelper.Pinyin

class SearchCityItemEntity() : Comparable<SearchCityItemEntity> {

    var city: String? = null
        get() = field
        set(value) {
            field = value
        }
    var pinyinCityName: String? = null

    var firstCityName: String? = null

    //区分当前城市
    var isClick: Boolean = false

    override fun compareTo(other: SearchCityItemEntity): Int {
        // Throws NullPointerException when either side's pinyinCityName is null, as it is after
        // the no-argument constructor.
        return pinyinCityName!!.compareTo(other.pinyinCityName!!)
    }

    constructor(city: String) : this() {
        this.city = city
        isClick = false
        val stringBuffer = StringBuffer()
        val length = city.length
        // Converts each character to pinyin and joins the results, so a two-character name gives
        // two syllables run together.
        for (i in 0 until length) {
            val perChar = city.toCharArray()
            stringBuffer.append(Pinyin.toPinyin(perChar[i]))
        }
        pinyinCityName = stringBuffer.toString()
        // An empty city gives an empty pinyin string, and substring(0, 1) then throws
        // StringIndexOutOfBoundsException.
        firstCityName = pinyinCityName!!.substring(0, 1)
    }

    constructor(city: String, pinyinCityName: String) : this() {
        this.city = city
        this.pinyinCityName = pinyinCityName
        // Throws the same way when the given pinyin is empty.
        this.firstCityName = pinyinCityName!!.substring(0, 1)
        this.isClick = false
    }

}
