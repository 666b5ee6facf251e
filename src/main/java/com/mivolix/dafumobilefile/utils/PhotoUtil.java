/*
 * Starts photo capture through TakePhotoTool, or opens the gallery picker, whose choice comes back
 * to the caller's onActivityResult with requestCode.
 */
package com.mivolix.dafumobilefile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;

import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;

/**
 * 图片选取类
 */

public class PhotoUtil {

    /**
     * 调用相机拍照
     * @param context
     * @param requestCode
     */
    public static void takePhoto(Context context, int requestCode) {
        TakePhotoTool.takePhoto(context, requestCode);
        //添加提示语
        SpannableStringBuilder promptText = new SpannableStringBuilder("请选择图片");
        //声明内容居中
        AlignmentSpan.Standard alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
        //设置字体大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(25, true);
        // Both spans cover the whole prompt, from 0 to its length; the size span's true flag makes
        // 25 mean 25 dp.
        promptText.setSpan(alignmentSpan, 0, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        promptText.setSpan(absoluteSizeSpan, 0, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * 调用相册
     * @param context
     * @param requestCode
     */
    public static void openAtlas(Context context, int requestCode){
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");

        ((Activity)context).startActivityForResult(intent, requestCode);
    }

}
