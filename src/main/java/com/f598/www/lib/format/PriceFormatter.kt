package com.f598.www.lib.format

import java.math.BigDecimal
import java.math.RoundingMode

/** Prices as the screens show them: two decimals; counts in 10 000s above that. */
object PriceFormatter {

    /** A price with two decimals ("12" -> "12.00"); text that is no number stays as it is. */
    fun format(value: Any?): String {
        val number = value?.toString()?.trim()?.toBigDecimalOrNull() ?: return value?.toString() ?: ""
        return number.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    fun formatPrice(value: Any?): String = format(value)

    fun formatPriceShow(value: Any?): String = format(value)

    /** The value in the given String.format pattern, e.g. ("8.5", "%.1f") -> "8.5". */
    fun formatDecimal(value: String, pattern: String): String =
            value.toDoubleOrNull()?.let { String.format(pattern, it) } ?: value

    /** A count, from 10 000 on in 万 with one decimal: 12345 -> "1.2万". */
    fun formatNumber(value: Any?): String {
        val number = value?.toString()?.trim()?.toBigDecimalOrNull() ?: return value?.toString() ?: ""
        if (number < BigDecimal(10000)) return number.toPlainString()
        return number.divide(BigDecimal(10000)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "万"
    }
}
