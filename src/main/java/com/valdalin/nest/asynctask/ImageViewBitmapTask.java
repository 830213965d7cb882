/*
 * Loads a bitmap through JCustomFunction.GetImage on a background thread and sets it on an
 * ImageView on the UI thread. The view's DownloadedDrawable names the task that owns the view.
 * cancelPotentialDownload uses that link to cancel a load for another URL, and onPostExecute
 * applies a result only while the view still names this task. Views and progress bars are held
 * weakly.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.core.JCustomFunction;

import java.lang.ref.WeakReference;

public class ImageViewBitmapTask extends AsyncTask<String, Void, Bitmap> {
	public ImageViewBitmapTask(ImageView imageView, ProgressBar progressBar) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		_progressBarReference = new WeakReference<ProgressBar>(progressBar);
	}

	public ImageViewBitmapTask(ImageView imageView, ProgressBar progressBar, boolean defaultAvatar) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		_progressBarReference = new WeakReference<ProgressBar>(progressBar);
		_defaultAvatar = defaultAvatar;
	}

	private static ImageViewBitmapTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;

				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}

		return null;
	}

	public static boolean cancelPotentialDownload(String url, ImageView imageView) {
		ImageViewBitmapTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask._url;
			// Example: if the view's task loads a.png and url is b.png, that task is cancelled and
			// true is returned, while a.png gives false. Because _url is set only in
			// doInBackground, a task that has not started has a null URL and is cancelled even for
			// the same URL.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url)))
				bitmapDownloaderTask.cancel(true);
			else
			{
				// The same URL is already being downloaded.
				return false;
			}
		}

		return true;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first string is read, so execute with no strings throws here.
		_url = params[0];
		
		return JCustomFunction.GetImage(params[0], _defaultAvatar);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled())
			return;
		
		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			ImageViewBitmapTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

			// setImageBitmap replaces the DownloadedDrawable, so a later lookup on this view finds
			// no task.
			if (this == bitmapDownloaderTask && imageView != null) {
				if(_defaultAvatar)
				{
					imageView.setImageBitmap(bitmap);
					ProgressBar progressBar = _progressBarReference.get();
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
					imageView.refreshDrawableState();
				}
				else {
					// This is a reference comparison. Without default avatars, getting the shared
					// default image clears the view and leaves the progress bar as it was.
					if(bitmap == JCustomFunction.GetDefaultAvatarImage()) imageView.setImageDrawable(null);
					else
					{
						imageView.setImageBitmap(bitmap);
						ProgressBar progressBar = _progressBarReference.get();
						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
						imageView.refreshDrawableState();
					}
				}
			}
		}
	}

	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<ProgressBar> _progressBarReference;
	private String _url;
	private boolean _defaultAvatar = true;
}
