package com.f598.www.lib

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/** Saves a picture to the phone's pictures and tells the gallery of it. */
class ImageUtils private constructor() {

    /** Gives whether the picture was written, as "<name>.jpg". */
    fun saveBitmap(context: Context, bitmap: Bitmap, name: String): Boolean {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "$name.jpg")
        return try {
            val written = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            if (written) context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            written
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        @JvmField
        val instance = ImageUtils()

        fun saveBitmap(context: Context, bitmap: Bitmap, name: String): Boolean =
                instance.saveBitmap(context, bitmap, name)
    }
}
