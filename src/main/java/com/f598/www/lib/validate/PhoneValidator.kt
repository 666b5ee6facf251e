package com.f598.www.lib.validate

/** Checks of what a user types as an identity. */
object PhoneValidator {

    private val ID_NUMBER = Regex("^\\d{17}[\\dXx]$|^\\d{15}$")

    /** A Chinese identity card number has 15 digits, or 17 digits and a digit or X. */
    fun isInvalidIdNumber(text: String?): Boolean = text == null || !ID_NUMBER.matches(text.trim())
}
