/*
 * Converts between Base64 text and Android Bitmaps. decodeBitmap parses Base64 with the default
 * flags into bytes that BitmapFactory decodes. encodeBitmap compresses to JPEG at quality 100
 * before Base64-encoding. The two methods share no state.
 */
package com.app.www.lib.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.IOException

object BitmapBase64Codec {

    /**
     * 将 Base64 字符串解码为 Bitmap
     */
    fun decodeBitmap(base64String: String): Bitmap {
        val byteArray = Base64.decode(base64String, Base64.DEFAULT)
        // BitmapFactory returns null instead of throwing for bytes it cannot parse, so the elvis
        // turns that case into an exception.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            ?: throw IllegalArgumentException("Decoded bytes are not a decodable image")
    }

    /**
     * 将 Bitmap 以 JPEG 格式编码为 Base64 字符串，失败时返回 null
     */
    fun encodeBitmap(bitmap: Bitmap?): String? {
        // A null bitmap yields null, the same result as an I/O failure.
        bitmap ?: return null
        var outputStream: ByteArrayOutputStream? = null
        return try {
            outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            val byteArray = outputStream.toByteArray()
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush()
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
