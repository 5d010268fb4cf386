package equivalent.video.xplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import equivalent.video.xplayer.R;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video thumbnails for the lists: a frame of the file, made on a background thread and kept in a
 * memory cache. A row shows the placeholder until its own frame is ready; a recycled row drops a
 * frame that was asked for by the row it showed before.
 */
public class MyImageUtil {

	private final LruCache<String, Bitmap> mCache;
	// files that gave no frame are not decoded again on every bind
	private final Set<String> mNoFrame = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/**
	 * At most two frames are decoded at once; further requests wait in the queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MyImageUtil(Context context) {
		// an eighth of the memory this process may use, counted in kilobytes
		int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sized in kilobytes to match the limit; a bitmap under 1 KB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void loadImageLocalVideo(final String path, final ImageView image) {
		// The tag names the path this view is waiting for now.
		image.setTag(R.id.thumbnail, path);
		// A hit is shown at once on the calling thread, without using the executor.
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			image.setImageBitmap(cached);
			return;
		}
		// The placeholder replaces a recycled row's old image while the frame is made.
		image.setImageResource(R.drawable.thumbnail_placeholder);
		if (mNoFrame.contains(path)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap frame = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Video.Thumbnails.MINI_KIND);
				if (frame == null) {
					mNoFrame.add(path);
					// Remembered, so later binds of this path stop at the placeholder.
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cached on the main thread, and kept even when the row has moved on to
						// another file.
						mCache.put(path, frame);
						// Only if the view still waits for this path; a recycled row that asked
						// for another file keeps its own.
						if (path.equals(image.getTag(R.id.thumbnail))) {
							image.setImageBitmap(frame);
						}
					}
				});
			}
		});
	}
}
