/*
 * A BitmapDrawable that ImageViewBitmapTask reads back from an ImageView to find the task loading
 * into that view. It shows the given bitmap, or the default avatar from the one-argument
 * constructor.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.valdalin.nest.core.JCustomFunction;

import java.lang.ref.WeakReference;

public class DownloadedDrawable extends BitmapDrawable {
	
	public DownloadedDrawable(ImageViewBitmapTask bitmapDownloaderTask) { this(bitmapDownloaderTask, JCustomFunction.GetDefaultAvatarImage()); }
	
	public DownloadedDrawable(ImageViewBitmapTask bitmapDownloaderTask, Bitmap bitmap) {
		super(bitmap);
		_taskReference = new WeakReference<ImageViewBitmapTask>(bitmapDownloaderTask);
	}

	public ImageViewBitmapTask getBitmapDownloaderTask() { return _taskReference.get(); }

	/**
	 * Held weakly, so the drawable does not keep its task alive, and get returns null once the
	 * task is collected.
	 */
	private final WeakReference<ImageViewBitmapTask> _taskReference;
}
