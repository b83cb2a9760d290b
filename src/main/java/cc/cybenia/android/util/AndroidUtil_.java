package cc.cybenia.android.util;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class AndroidUtil_ extends AndroidUtil {

	private Context context_;
	private Object rootFragment_;

	private AndroidUtil_(Context context) {
		context_ = context;
		init_();
	}

	private AndroidUtil_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static AndroidUtil_ getInstance_(Context context) {
		return new AndroidUtil_(context);
	}

	public static AndroidUtil_ getInstance_(Context context, Object rootFragment) {
		return new AndroidUtil_(context, rootFragment);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void toast(final String text, final int resId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AndroidUtil_.super.toast(text, resId);
			}
		}, 0L);
	}

	@Override
	public void toastLong(final String text, final int resId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AndroidUtil_.super.toastLong(text, resId);
			}
		}, 0L);
	}

}
