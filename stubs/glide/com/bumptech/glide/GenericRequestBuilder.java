/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). It loads the picture (a URL,
 * a file or a resource) on a background thread, applies the transformations and hands the bitmap
 * to the target on the main thread, with the placeholder shown while it loads and the error
 * picture when it fails.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GenericRequestBuilder<B extends GenericRequestBuilder<B>> {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	final Context context;
	Object model;
	private Drawable placeholder;
	private Drawable error;
	private final List<BitmapTransformation> transformations = new ArrayList<BitmapTransformation>();
	boolean centerCrop;

	GenericRequestBuilder(Context context, Object model) {
		this.context = context;
		this.model = model;
	}

	@SuppressWarnings("unchecked")
	B self() {
		return (B) this;
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	public B placeholder(int resId) {
		placeholder = drawable(resId);
		return self();
	}

	public B error(int resId) {
		error = drawable(resId);
		return self();
	}

	public B centerCrop() {
		centerCrop = true;
		return self();
	}

	public B apply(RequestOptions options) {
		if (options.placeholder != null) {
			placeholder = options.placeholder;
		} else if (options.placeholderId != 0) {
			placeholder(options.placeholderId);
		}
		if (options.error != null) {
			error = options.error;
		} else if (options.errorId != 0) {
			error(options.errorId);
		}
		centerCrop |= options.centerCrop;
		return self();
	}

	public B transform(BitmapTransformation... transforms) {
		transformations.addAll(Arrays.asList(transforms));
		return self();
	}

	/** Loads into the view, which shows the bitmap. */
	public void into(ImageView view) {
		// Here centerCrop only sets the view's scale type and does nothing for other targets,
		// while Glide crops the bitmap itself.
		if (centerCrop) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		into(new ImageViewTarget(view));
	}

	/**
	 * Unlike Glide, nothing cancels an earlier request for the same target and nothing is cached.
	 * Each call fetches and decodes again, and when a view is loaded twice the load that finishes
	 * later shows.
	 */
	public <T extends Target<Bitmap>> T into(final T target) {
		target.onLoadStarted(placeholder);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception failure = null;
				try {
					bitmap = load();
				} catch (Exception e) {
					failure = e;
				}
				final Bitmap result = bitmap;
				final Exception cause = failure;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							target.onLoadFailed(cause, error);
						} else {
							target.onResourceReady(result, null);
						}
					}
				});
			}
		});
		return target;
	}

	/** Loads on the calling thread when {@code get()} is called. */
	public Future<Bitmap> submit() {
		return LOADER.submit(new Callable<Bitmap>() {
			@Override
			public Bitmap call() throws Exception {
				Bitmap bitmap = load();
				if (bitmap == null) {
					throw new IOException("no picture at " + model);
				}
				return bitmap;
			}
		});
	}

	/**
	 * Decodes at full size, where Glide scales to the target.
	 */
	Bitmap load() throws IOException {
		Bitmap bitmap;
		if (model instanceof Integer) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
		} else if (model == null) {
			return null;
		} else {
			String source = model.toString();
			if (source.startsWith("http://") || source.startsWith("https://")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
				try (InputStream in = connection.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					connection.disconnect();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(source.startsWith("file://") ? source.substring(7) : source);
			}
		}
		for (BitmapTransformation transformation : transformations) {
			if (bitmap != null) {
				bitmap = transformation.transform(bitmap);
			}
		}
		return bitmap;
	}
}
