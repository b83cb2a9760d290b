package cc.cybenia.android.util;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class PictureUtil_ extends PictureUtil {

	private Context context_;
	private Object rootFragment_;

	private PictureUtil_(Context context) {
		context_ = context;
		init_();
	}

	private PictureUtil_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static PictureUtil_ getInstance_(Context context) {
		return new PictureUtil_(context);
	}

	public static PictureUtil_ getInstance_(Context context, Object rootFragment) {
		return new PictureUtil_(context, rootFragment);
	}

	private void init_() {
		util = AndroidUtil_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void saveImageToGallery(final String url) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PictureUtil_.super.saveImageToGallery(url);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
