/*
 * Subclass of StudentListForMessengerActivity that wires it up through AndroidAnnotations:
 * onCreate injects prefs, application, utility and service objects and six intent extras, then
 * sets the student-list layout. Setting the layout triggers onViewChanged, which binds the view
 * fields, hooks the remind and back clicks and calls afterView. The parent's UI-updating methods
 * such as refreshUi and noclick are rerouted to the main thread, while savedata, initFileDirs,
 * initNFC and runInBackgroundThread run on BackgroundExecutor. IntentBuilder_ writes the extras
 * that injectExtras_ later reads, and Holder_ is a per-student row view that inflates its layout
 * once and binds its fields.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentListForMessengerActivity_
extends StudentListForMessengerActivity
implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
	 * classid, electronSubmit and workid travel as ints, the rest as strings.
	 */
	public final static String CLASSID_EXTRA = "classid";
	public final static String ELECTRON_SUBMIT_EXTRA = "electronSubmit";
	public final static String CLASSNAME_EXTRA = "classname";
	public final static String LETTERNAME_EXTRA = "lettername";
	public final static String WORKNAME_EXTRA = "workname";
	public final static String WORKID_EXTRA = "workid";
	/**
	 * Receives the listeners registered in init_ and notifies them whenever a content view is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backing map for BeanHolder; getBean returns null for a class never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the static notifier in before init_ makes registerOnViewChangedListener attach
		// this activity to onViewChangedNotifier_; restoring it after super.onCreate keeps later
		// registrations elsewhere out.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after injection, so onViewChanged and afterView see the extras and
		// service already assigned.
		setContentView(R.layout.activity_messenger_students);
	}

	@Override

	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: a mismatched type fails at the caller with ClassCastException, and a
		// missing id gives null.
		return ((T)(findViewById(id)));
	}

	/**
	 * Here the prefs field is myPrefs; myApplication and myApp get the same application instance,
	 * androidUtils and util both come from AndroidUtil_.getInstance_(this).
	 */
	private void init_(Bundle savedInstanceState) {
		myPrefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		myApplication = MyApplication_.getInstance();
		myApp = MyApplication_.getInstance();
		androidUtils = AndroidUtil_.getInstance_(this);
		util = AndroidUtil_.getInstance_(this);
		injectExtras_();
		service = new MessengerService_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload notifies after the parent inflates, so fields are re-bound
		// on each change of content.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Launch entry points, for example
	 * intent(context).classid(5).workid(9).classname(name).startForResult(2) sets three extras
	 * before starting.
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The casts throw ClassCastException if the layout uses other view types for these ids.
		pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
		tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
		tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
		rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
		rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
		bt_remind = ((Button) hasViews.internalFindViewById(R.id.bt_remind));
		// The back view is looked up but not stored; only its click listener is kept.
		View view_btn_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		// Both listeners are attached only when their view exists, so a layout lacking either
		// still binds the rest.
		if (bt_remind != null) {
			bt_remind.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					bt_remind();
				}
			}
					);
		}
		if (view_btn_iv_back != null) {
			view_btn_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					iv_back();
				}
			}
					);
		}
		// afterView runs last, after all fields and listeners are set.
		afterView();
	}

	private void injectExtras_() {
		// With no extras at all, every extra-backed field keeps its previous value.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(CLASSID_EXTRA)) {
				classid = extras_.getInt(CLASSID_EXTRA);
			}
			if (extras_.containsKey(ELECTRON_SUBMIT_EXTRA)) {
				// getInt returns 0 if the key holds a value that is not an int, so a sender must
				// put these as ints.
				electronSubmit = extras_.getInt(ELECTRON_SUBMIT_EXTRA);
			}
			if (extras_.containsKey(CLASSNAME_EXTRA)) {
				classname = extras_.getString(CLASSNAME_EXTRA);
			}
			if (extras_.containsKey(LETTERNAME_EXTRA)) {
				lettername = extras_.getString(LETTERNAME_EXTRA);
			}
			if (extras_.containsKey(WORKNAME_EXTRA)) {
				workname = extras_.getString(WORKNAME_EXTRA);
			}
			if (extras_.containsKey(WORKID_EXTRA)) {
				workid = extras_.getInt(WORKID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent overwrites only the fields whose keys it carries; absent keys leave old
		// values in place.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void setNFC() {
		// Hands the parent body to UiThreadExecutor with no delay so that it runs on the main
		// thread.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.setNFC();
			}
		}, 0);
	}

	@Override
	void noclick(final boolean flag) {
		// flag is captured as final so the posted task sees the value from the call.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.noclick(flag);
			}
		}, 0);
	}

	@Override
	void refreshUi(final int readPerson, final int unReadPerson) {
		// Both counts are captured at call time, so a background caller can pass its totals and
		// the views are updated on the main thread.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.refreshUi(readPerson, unReadPerson);
			}
		}, 0);
	}

	@Override
	public void runInUIThread(final Runnable task) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.runInUIThread(task);
			}
		}, 0);
	}

	@Override
	void showNetBreakView() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.showNetBreakView();
			}
		}, 0);
	}

	@Override
	void setSleepView(final boolean show) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				StudentListForMessengerActivity_.super.setSleepView(show);
			}
		}, 0);
	}

	@Override
	protected void initFileDirs() {
		// The parent body runs on BackgroundExecutor; any Throwable is forwarded to the default
		// uncaught exception handler rather than being lost in the task.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					StudentListForMessengerActivity_.super.initFileDirs();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void initNFC() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					StudentListForMessengerActivity_.super.initNFC();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void savedata() {
		// savedata always returns at once; its parent body runs later on a background thread, so
		// callers must not expect its work to be finished on return.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					StudentListForMessengerActivity_.super.savedata();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void runInBackgroundThread(final Runnable task) {
		// The parent's runInBackgroundThread itself is moved onto BackgroundExecutor, so the task
		// reaches it on a background thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					StudentListForMessengerActivity_.super.runInBackgroundThread(task);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Builds the launch intent and remembers the source fragment so startForResult can deliver the
	 * result to it.
	 */
	public static class IntentBuilder_
	extends ActivityIntentBuilder<StudentListForMessengerActivity_.IntentBuilder_>
	{

		/**
		 * At most one is set, by whichever constructor was used; both stay null for the Context
		 * constructor.
		 */
		private androidx.fragment.app.Fragment fragmentSupport_;
		private android.app.Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, StudentListForMessengerActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			// Uses the fragment's activity as context, which is null if the fragment is not yet
			// attached.
			super(fragment.getActivity(), StudentListForMessengerActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), StudentListForMessengerActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Routing order: support fragment first, then platform fragment, then the context.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot receive a result, so the intent is started
						// without requestCode.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores one extra under its shared key and returns the builder for chaining.
		 */
		public IntentBuilder_ classid(int classid) {
			return super.extra(CLASSID_EXTRA, classid);
		}

		public IntentBuilder_ electronSubmit(int electronSubmit) {
			return super.extra(ELECTRON_SUBMIT_EXTRA, electronSubmit);
		}

		public IntentBuilder_ classname(String classname) {
			return super.extra(CLASSNAME_EXTRA, classname);
		}

		public IntentBuilder_ lettername(String lettername) {
			return super.extra(LETTERNAME_EXTRA, lettername);
		}

		public IntentBuilder_ workname(String workname) {
			return super.extra(WORKNAME_EXTRA, workname);
		}

		public IntentBuilder_ workid(int workid) {
			return super.extra(WORKID_EXTRA, workid);
		}

	}

	/**
	 * Per-student row view: construction creates its prefs and registers for view binding, and
	 * inflation fills the thirteen row fields.
	 */
	public static final class Holder_
	extends StudentListForMessengerActivity.Holder
	implements HasViews, OnViewChangedListener
	{

		/**
		 * Keeps the row layout from being inflated twice, since build calls onFinishInflate itself
		 * and the framework may call it again.
		 */
		private boolean alreadyInflated_ = false;
		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder_(Context context) {
			super(context);
			init_();
		}

		public static StudentListForMessengerActivity.Holder build(Context context) {
			StudentListForMessengerActivity_.Holder_ instance = new StudentListForMessengerActivity_.Holder_(context);
			instance.onFinishInflate();
			return instance;
		}


		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Passing this as root attaches the inflated children to the holder, so
				// findViewById on it resolves them.
				inflate(getContext(), R.layout.child_student_messenger, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			// Swap-register-restore ties this holder to its own notifier only; myPrefs is created
			// from the holder's context inside the same window.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			myPrefs = new MyPrefs_(getContext());
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return ((T)(findViewById(id)));
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			// Binding runs once per inflation; a missing id leaves the matching field null.
			tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
			tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
			tv_code = ((TextView) hasViews.internalFindViewById(R.id.tv_code));
			tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
			iv_mobile_model = ((TextView) hasViews.internalFindViewById(R.id.iv_mobile_model));
			tv_classnameiv = ((TextView) hasViews.internalFindViewById(R.id.tv_classnameiv));
			tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
			portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
			iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
			iv_mobile = ((ImageView) hasViews.internalFindViewById(R.id.iv_mobile));
			iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
			ll_name_code = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_name_code));
			rl_equipment = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_equipment));
		}

	}

}
