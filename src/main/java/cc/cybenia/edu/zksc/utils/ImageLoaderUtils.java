/*
 * Displays remote images in ImageViews through Universal Image Loader, using one shared option
 * set. The option set shows a default avatar while loading, for an empty URI and on failure.
 * displayImage is static and reads the static options, so it works without the singleton accessor.
 * The accessor builds its instance once, using double-checked locking on a volatile field.
 */
package cc.cybenia.edu.zksc.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;

/**
 * 来加载图片的工具类
 *
 */
public class ImageLoaderUtils {

	private ImageLoaderUtils() {
	}

	/**
	 * volatile plus the two null checks ensure that only one instance is created and that it is
	 * seen fully built by other threads.
	 */
	private static volatile ImageLoaderUtils imageLoaderUtils = null;

	public static ImageLoaderUtils getImageLoaderUtils() {
		if (imageLoaderUtils == null) {
			synchronized (ImageLoaderUtils.class) {
				if (imageLoaderUtils == null) {
					imageLoaderUtils = new ImageLoaderUtils();
				}
			}
		}
		return imageLoaderUtils;
	}

	/**
	 * Shared by every call. Bitmaps are cached in memory and on disk, and decoded as ARGB_8888 at
	 * four bytes per pixel, so a 100 by 100 image takes 40000 bytes.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_avatar) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			// 设置图片的解码类型
			.displayer(new SimpleBitmapDisplayer())// 可以不设置
			.build();

	/**
	 * 加载图片
	 */
	public static void displayImage(String url, ImageView imageView) {
		// The library's global ImageLoader must already have been initialised with a configuration
		// before this is called.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
