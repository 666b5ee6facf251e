/*
 * A bottom sheet with one text field and a send button for writing a comment. The caller sets the
 * send listener and the hint before showing it, then reads the trimmed text when send is clicked.
 */
package com.mivolix.dafumobilelife.video.view

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.mivolix.dafumobilelife.R

/** The line to write a comment or a reply in; its send button (video_comment_send) reaches the caller's listener. */
class VideoCommentEdDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * Inflated without a parent, and kept so the send button can be found later.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_video_comment, null)
    private val editText: EditText = view.findViewById(R.id.video_comment_ed)

    init {
        setContentView(view)
    }

    fun setClickListener(listener: View.OnClickListener) {
        // The dialog does not handle the click itself. The caller's listener gets it by the id
        // video_comment_send.
        view.findViewById<View>(R.id.video_comment_send).setOnClickListener(listener)
    }

    fun setHint(hint: String) {
        // Clearing here is what empties the field between two comments.
        editText.setText("")
        editText.hint = hint
    }

    fun getCommentText(): String = editText.text.toString().trim()
}
