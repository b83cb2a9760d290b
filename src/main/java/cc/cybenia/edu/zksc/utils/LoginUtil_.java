/*
 * Adds wiring and threading to LoginUtil. init_ fills the inherited preference, application,
 * device-helper and context fields from the given context. firstLogin and reLogin(name, pwd) run
 * the parent's blocking login on BackgroundExecutor. Each callback hook reposts the parent's
 * listener call onto the UI thread through UiThreadExecutor. getInstance_ returns a new object on
 * every call, so a listener set with init belongs to that one instance.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoginUtil_ extends LoginUtil {

	private Context context_;
	private Object rootFragment_;

	private LoginUtil_(Context context) {
		context_ = context;
		init_();
	}

	private LoginUtil_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static LoginUtil_ getInstance_(Context context) {
		return new LoginUtil_(context);
	}

	public static LoginUtil_ getInstance_(Context context, Object rootFragment) {
		return new LoginUtil_(context, rootFragment);
	}

	@SuppressWarnings("deprecation")
	private void init_() {
		myPrefs = new MyPrefs_(context_);
		app = MyApplication_.getInstance();
		util = AndroidUtil_.getInstance_(context_);
		context = context_;
	}

	/**
	 * Swaps in a new context and rebuilds the preference store and device helper from it. The
	 * listener set through init is kept.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	void loginSuccess() {
		// With delay 0 and an empty id, the listener call is queued on the UI thread rather than
		// run on the worker that finished the login.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LoginUtil_.super.loginSuccess();
			}
		}, 0L);
	}

	@Override
	void loginFailure(final int code, final String reason, final int loginErrorStatus, final String uuidChange) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LoginUtil_.super.loginFailure(code, reason, loginErrorStatus, uuidChange);
			}
		}, 0L);
	}

	@Override
	void reLogin() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LoginUtil_.super.reLogin();
			}
		}, 0L);
	}

	@Override
	void secondLoginSuccess() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LoginUtil_.super.secondLoginSuccess();
			}
		}, 0L);
	}

	@Override
	void secondLoginFailure(final int code, final String msg) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LoginUtil_.super.secondLoginFailure(code, msg);
			}
		}, 0L);
	}

	@Override
	public void firstLogin(final String name, final String pwd) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				// firstLogin catches Exception itself, so this handler only sees what escapes it,
				// such as the NullPointerException from a null name or an Error. Those go to the
				// default uncaught-exception handler.
				try {
					LoginUtil_.super.firstLogin(name, pwd);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void reLogin(final String name, final String pwd) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					LoginUtil_.super.reLogin(name, pwd);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
