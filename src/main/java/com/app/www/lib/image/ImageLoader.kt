/*
 * Wraps Glide requests that load images by URL, file path or resource id into ImageViews, into
 * caller targets, or as a blocking Bitmap result. Each instance holds only its constructor context
 * and sends every request through Glide.with on it. Building an instance on the main thread also
 * clears Glide's memory cache. The circular variants wrap the placeholder/error image and each
 * loaded bitmap in a circular RoundedBitmapDrawable by overriding the target's setResource. The
 * sized variants pass the view with one size, or with a width and height, to ResizeBitmapTarget.
 */
package com.app.www.lib.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target

class ImageLoader(context: Context) {

    /**
     * 内部线程检查器
     */
    companion object MainThreadChecker {
        /**
         * 是否是主线程
         *
         * @return true-是，false-不是
         */
        fun isMainThread(): Boolean {
            // Compares the main looper with the calling thread's looper; a thread without a looper
            // gets null from myLooper, so the result is false there.
            return Looper.getMainLooper() == Looper.myLooper()
        }
    }

    /**
     * 应用上下文
     */
    private val appContext: Context = context

    init {
        // Glide's clearMemory must run on the main thread, so construction on any other thread
        // skips the clear.
        if (isMainThread()) {
            Glide.get(context).clearMemory()
        }
    }

    /**
     * 加载图片
     *
     * @param url       图片链接
     */
    fun loadBitmapSync(url: String): Bitmap? {
        // submit().get() blocks the caller until the bitmap is ready and throws if loading fails
        // or is interrupted, so callers should run it off the main thread.
        return Glide.with(appContext).asBitmap().load(url).submit().get()
    }

    fun loadFileInto(file: String, iv: ImageView){
        // Center-crops the decoded bitmap to the view's bounds.
        val options = RequestOptions()
        Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(options.centerCrop())
                .load(file)
                .into(iv)
    }

    /**
     * 加载图片到指定的ImageView
     */
    fun loadInto(url: String, imageView: ImageView) {
        Glide.with(appContext).load(url).into(imageView)
    }

    /**
     * 加载图片到指定的ImageView
      */
    fun loadWithError(url: String, imageView: ImageView, errorRes: Int) {
        // The same errorRes is shown both while loading and after a failure.
        val options = RequestOptions()
        Glide.with(appContext)
                .load(url)
                .apply(options.placeholder(errorRes)
                .error(errorRes))
                .into(imageView)
    }

    fun loadWithPlaceholderAndError(url: String, imageView: ImageView, placeholderRes: Int, errorRes: Int) {
        val options = RequestOptions()
        Glide.with(appContext)
                .load(url)
                .apply(options.placeholder(placeholderRes)
                .error(errorRes))
                .into(imageView)
    }

    fun loadCircleWithDefault(url: String, imageView: ImageView){
        val options = RequestOptions()
        // The default avatar is decoded and wrapped on every call and serves as both the
        // placeholder and the error drawable.
        val drawable = RoundedBitmapDrawableFactory.create(appContext.resources,
                BitmapFactory.decodeResource(appContext.resources, com.f598.www.lib.R.drawable.nim_avatar_default))
        drawable.isCircular = true
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options.centerCrop().placeholder(drawable)
                        .error(drawable))
                .into(object: BitmapImageViewTarget(imageView){
                    // Each delivered bitmap is wrapped in a circular drawable rather than set
                    // directly on the view.
                    override fun setResource(resource: Bitmap?) {
                        val drawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), resource)
                        drawable.isCircular = true
                        imageView.setImageDrawable(drawable)
                    }
        })
    }

    fun loadCirclePlaceholder(url: String, imageView: ImageView, res: Int){
        val options = RequestOptions()
        val drawable = RoundedBitmapDrawableFactory.create(appContext.resources, BitmapFactory.decodeResource(appContext.resources, res))
        drawable.isCircular = true
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options.centerCrop().placeholder(drawable)
                        .error(drawable))
                .into(object: BitmapImageViewTarget(imageView){
                    override fun setResource(resource: Bitmap?) {
                        // A null resource falls back to decoding res again, so a null delivery
                        // still shows the circular res image.
                        if(resource == null){
                            val bitmap = BitmapFactory.decodeResource(appContext.getResources(), res)
                            val drawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), bitmap)
                            drawable.isCircular = true
                            imageView.setImageDrawable(drawable)
                        }else {
                            val drawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), resource)
                            drawable.isCircular = true
                            imageView.setImageDrawable(drawable)
                        }
                    }
                })
    }


    /**
     * 加载网络图片
     *
     * @param url    图片的链接
     * @param target 目标图片
     */

    fun loadIntoTarget(url: String, target: Target<Bitmap>) {
        // The caller's target receives the bitmap and Glide's lifecycle callbacks for the request.
        Glide.with(appContext).asBitmap().load(url).into(target)
    }


    /**
     * 加载资源图片到指定的ImageView
     */


    fun loadResourceInto(resId: Int, imageView: ImageView, size: Int) {
        // The view and the single size go to ResizeBitmapTarget.
        Glide.with(appContext).asBitmap().load(resId).into(ResizeBitmapTarget(imageView, size))
    }

    /**
     * Resource Size
     */
    fun loadResourceWithError(resId: Int, imageView: ImageView, width: Int, height: Int) {
        Glide.with(appContext).asBitmap().load(resId).into(ResizeBitmapTarget(imageView, width, height))
    }


    /**
     * Image With Size
     */
    fun loadWithPlaceholderTarget(url: String,  imageView: ImageView, size: Int) {
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .into(ResizeBitmapTarget(imageView, size))
    }


    /**
     * 加载图片到指定的ImageView
     */
    fun loadIntoSizedTarget(url: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(appContext).asBitmap().load(url).into(ResizeBitmapTarget(imageView, width, height))
    }
}
