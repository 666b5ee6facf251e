/*
 * Declares a single-method listener through which a caller hands a piece of text.
 */
package com.mivolix.dafumobilelife.callback

interface TextCallback {
    fun onText(text: String)
}
