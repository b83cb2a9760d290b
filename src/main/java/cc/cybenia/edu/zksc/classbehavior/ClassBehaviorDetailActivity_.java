/*
 * Extends ClassBehaviorDetailActivity to supply its fields, launch extras, views, click handlers
 * and broadcast receivers, and to move some overridden methods onto other threads. onCreate
 * installs this activity's OnViewChangedNotifier and runs init_, which creates preferences, helper
 * instances and services, reads the extras and registers four receivers. It then runs the
 * superclass onCreate and sets the layout; setting the layout fires onViewChanged, which binds
 * views and ends in afterView. Some overrides queue the superclass method on the main thread and
 * others hand it to BackgroundExecutor. IntentBuilder_ builds the launch intent, and Holder0_,
 * Holder2_ and Holder3_ each inflate one list item layout and bind its children.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;
import cc.cybenia.edu.zksc.http.ClassRingService_;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.TagLayout;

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

public final class ClassBehaviorDetailActivity_ extends ClassBehaviorDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * IntentBuilder_ writes these keys as literal strings rather than through these constants, so
	 * renaming a key here alone would stop injectExtras_ from finding the value.
	 */
	public static final String WORKID_EXTRA = "workid";
	public static final String CLASSID_EXTRA = "classid";
	public static final String URL_EXTRA = "url";
	/**
	 * Collects the listeners registered while it is the current notifier in onCreate; each
	 * setContentView overload fires it so onViewChanged runs after a layout is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean; getBean returns null for a class that was never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap();
	private final IntentFilter intentFilter1_ = new IntentFilter();
	/**
	 * Forwards the whole received intent to initPop; the action it answers is added to
	 * intentFilter1_ in init_ before registration.
	 */
	private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ClassBehaviorDetailActivity_.this.initPop(intent);
		}
	};
	private final IntentFilter intentFilter2_ = new IntentFilter();
	/**
	 * Ignores the intent and only calls dismissPop.
	 */
	private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ClassBehaviorDetailActivity_.this.dismissPop();
		}
	};
	private final IntentFilter intentFilter3_ = new IntentFilter();
	/**
	 * Calls closePage on the add-or-edit-success action set up in init_.
	 */
	private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ClassBehaviorDetailActivity_.this.closePage();
		}
	};
	private final IntentFilter intentFilter4_ = new IntentFilter();
	/**
	 * Calls jumpClassList; like the other three receivers it stays registered from init_ until
	 * onDestroy.
	 */
	private final BroadcastReceiver jumpClassListReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ClassBehaviorDetailActivity_.this.jumpClassList();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier it displaces so it can be put back afterwards;
		// while ours is current, the registration inside init_ adds this activity as a listener to
		// it.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// init_ runs first so fields, extras and services are already set when superclass onCreate
		// code uses them.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		// Goes through the override below, which fires onViewChanged, so views are bound and
		// afterView runs at the end of onCreate, after the superclass onCreate.
		setContentView(com.cybenia.sc.R.layout.activity_classbehavior_detail);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked; if the view is not the expected type, the ClassCastException
		// surfaces at the caller's assignment.
		return ((T) (findViewById(id)));
	}

	private void init_(Bundle savedInstanceState) {
		// Helpers are created before injectExtras_, and services and receivers come last, so each
		// later step can rely on what came before.
		prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		myApplication = MyApplication_.getInstance();
		androidUtils = AndroidUtil_.getInstance_(this);
		pictureUtil = PictureUtil_.getInstance_(this);
		// The downloader is obtained with null as its second argument.
		downloader = Downloader_.getInstance_(this, null);
		// myApp and util repeat the calls used for myApplication and androidUtils.
		myApp = MyApplication_.getInstance();
		util = AndroidUtil_.getInstance_(this);
		// Only keys that are present are copied, so a missing extra leaves the field at its
		// declared default.
		injectExtras_();
		intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
		intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
		intentFilter3_.addAction("cc.cybenia.edu.zksc.classbehavior.addOrEditSuccess");
		intentFilter4_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorDetailActivity.jumpClassList");
		service = new ClassBehaviorService_(this);
		classRingService = new ClassRingService_(this);
		jxgyService = new JXGYService_(this);
		// Each receiver registered here is unregistered in onDestroy; adding a receiver needs a
		// filter, a registration here and an unregister there.
		registerReceiver(initPopReceiver_, intentFilter1_);
		registerReceiver(dismissPopReceiver_, intentFilter2_);
		registerReceiver(closePageReceiver_, intentFilter3_);
		registerReceiver(jumpClassListReceiver_, intentFilter4_);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies after super has attached the layout, so findViewById in onViewChanged can see
		// the new views.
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

	public static IntentBuilder_ intent(Context context) {
		// Starts a builder that launches this subclass, so the injection in init_ always runs on
		// launch.
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
		return new IntentBuilder_(fragmentSupport);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		// The cast is unchecked and relies on putBean having stored a value of the matching class.
		return ((T) (beans_.get(beanClass)));
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup returns null when the current layout lacks that id; only the three clickable
		// views are null-checked before listeners are set.
		rl_back = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back));
		listview = ((ListView) hasViews.internalFindViewById(com.cybenia.sc.R.id.listview));
		ll_listview = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_listview));
		tv_publish = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_publish));
		rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_sleep));
		rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_nodata));
		rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_progress_tm));
		rl_right = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_right));
		rl_publish = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_publish));
		titlebar = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.titlebar));
		iv_back = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back));
		iv_right_button = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_right_button));
		save = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.save));
		tv_back_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_back_name));
		cancel = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.cancel));
		tv_title_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name));
		if (iv_back != null) {
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					iv_back();
				}
			});
		}
		if (rl_right != null) {
			rl_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rl_right();
				}
			});
		}
		if (tv_publish != null) {
			tv_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tv_publish();
				}
			});
		}
		// Called last so afterView sees every field above already bound.
		afterView();
	}

	private void injectExtras_() {
		// getExtras returns null when the intent carries no extras, so that case leaves all three
		// fields untouched.
		Bundle extras_ = this.getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(WORKID_EXTRA)) {
				// Read with getInt, so the sender must put an int; IntentBuilder_.workid does.
				workid = extras_.getInt(WORKID_EXTRA);
			}
			if (extras_.containsKey(CLASSID_EXTRA)) {
				classid = extras_.getInt(CLASSID_EXTRA);
			}
			if (extras_.containsKey(URL_EXTRA)) {
				url = extras_.getString(URL_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads extras from the new intent; keys absent from it do not reset fields, so values
		// from the earlier intent remain.
		injectExtras_();
	}

	@Override
	public void onDestroy() {
		// All four receivers were registered in init_, so each unregister matches one
		// registration; they run before super.onDestroy.
		unregisterReceiver(initPopReceiver_);
		unregisterReceiver(dismissPopReceiver_);
		unregisterReceiver(closePageReceiver_);
		unregisterReceiver(jumpClassListReceiver_);
		super.onDestroy();
	}

	@Override
	public void setNFC() {
		// runTask queues the superclass call on the main thread with no delay, so this method
		// returns before setNFC itself has run.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.setNFC();
			}
		}, 0);
	}

	@Override
	void refreshUi() {
		// Queued on the main thread like setNFC, so background code can call refreshUi without
		// touching views off the main thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.refreshUi();
			}
		}, 0);
	}

	@Override
	void setGreatEnable(final ImageView iv, final boolean enable) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.setGreatEnable(iv, enable);
			}
		}, 0);
	}

	@Override
	void setGreat(final ImageView iv, final TextView tv_great_list, final RelativeLayout rl_great_list) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.setGreat(iv, tv_great_list, rl_great_list);
			}
		}, 0);
	}

	@Override
	void showNetBreakView() {
		// Queues the superclass view change on the main thread and returns at once.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.showNetBreakView();
			}
		}, 0);
	}

	@Override
	void showProgress(final boolean flag) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ClassBehaviorDetailActivity_.super.showProgress(flag);
			}
		}, 0);
	}

	@Override
	protected void initFileDirs() {
		// Runs the superclass method on a background thread and returns at once; any Throwable is
		// caught and passed to the default uncaught exception handler of the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.initFileDirs();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void initNFC() {
		// Same background hand-off as initFileDirs; the caller gets no result or exception back.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.initNFC();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void reqCommend() {
		// Hands the superclass reqCommend to BackgroundExecutor; results must reach the screen
		// through the main-thread overrides such as refreshUi.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.reqCommend();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void pushWindowCard(final String cardPush) {
		// cardPush is captured as a final parameter and passed to the superclass on the worker
		// thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.pushWindowCard(cardPush);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void getTeacherMsg() {
		// Runs the superclass getTeacherMsg on a background thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.getTeacherMsg();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void publish() {
		// publish returns immediately; its work and any failure happen on the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.publish();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void requestIsGreat(final ImageView iv, final TextView tv_great_list, final RelativeLayout rl_great_list) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.requestIsGreat(iv, tv_great_list, rl_great_list);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
	@Override
	void getData(final int workid) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClassBehaviorDetailActivity_.super.getData(workid);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
	
	/**
	 * At most one of the two fragment fields is set, depending on which constructor was used;
	 * startForResult uses that to pick the launcher.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
		private android.app.Fragment fragment;
		private androidx.fragment.app.Fragment fragmentSupport;
		public IntentBuilder_(Context context) {
			super(context, ClassBehaviorDetailActivity_.class);
		}
		public IntentBuilder_(android.app.Fragment fragment) {
			// The fragment's activity serves as the context, so the fragment must be attached when
			// the builder is made.
			super(fragment.getActivity(), ClassBehaviorDetailActivity_.class);
			this.fragment = fragment;
		}
		public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
			super(fragmentSupport.getActivity(), ClassBehaviorDetailActivity_.class);
			this.fragmentSupport = fragmentSupport;
		}
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order is support fragment, then platform fragment, then an Activity context, then
			// plain startActivity; for example, a builder made from an application context
			// launches with no result, and requestCode is ignored.
			if(fragmentSupport != null){
				// This branch does not pass lastOptions, unlike the other three.
				fragmentSupport.startActivityForResult(intent, requestCode);
			} else {
				if(fragment!= null){
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if ((context instanceof Activity)) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Wraps the same context so the caller can chain what happens after the start.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ workid(int workid) {
			// Fills the key that injectExtras_ reads back with getInt, as the constant
			// WORKID_EXTRA.
			return super.extra("workid", workid);
		}

		public IntentBuilder_ classid(int classid) {
			return super.extra("classid", classid);
		}

		public IntentBuilder_ url(String url) {
			// Stored as a String and read back with getString.
			return super.extra("url", url);
		}

	}
	/**
	 * List item view for classbehavior_item3; build inflates it in code, and onViewChanged binds
	 * its four children.
	 */
	public static final class Holder3_
		extends Holder3
		implements HasViews, OnViewChangedListener
	{

		/**
		 * Guards against inflating twice, since build calls onFinishInflate directly and the
		 * framework may call it again.
		 */
		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder3_(Context context) {
			super(context);
			// Registers this holder with its own notifier before any inflation happens.
			init_();
		}

		public static Holder3 build(Context context) {
			Holder3_ instance = new Holder3_(context);
			// Calling onFinishInflate here does the one-time inflation for an instance created in
			// code rather than from XML.
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			// Inflate the item layout only once
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Inflates with this holder as the root, so the item's views become its children
				// and findViewById can reach them.
				inflate(getContext(), com.cybenia.sc.R.layout.classbehavior_item3, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			// The superclass call runs on every invocation, including the second one that skips
			// inflation.
			super.onFinishInflate();
		}

		private void init_() {
			// The temporary swap makes the registration land on this holder's notifier and then
			// restores the previous one, so an enclosing notifier such as the activity's gains no
			// listener.
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return ((T) (findViewById(id)));
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			// Fields stay null if the item layout lacks an id.
			tv_classname = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_classname));
			tv_num = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_num));
			tv_linebottom = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_linebottom));
			ll_linetop = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_linetop));
		}

	}

	/**
	 * Same one-time inflation pattern as Holder3_, for classbehavior_item2, with a click handler
	 * on iv_great.
	 */
	public static final class Holder2_
		extends Holder2
		implements HasViews, OnViewChangedListener
	{

		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder2_(Context context) {
			super(context);
			init_();
		}

		public static Holder2 build(Context context) {
			Holder2_ instance = new Holder2_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			// Inflate the item layout only once
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), com.cybenia.sc.R.layout.classbehavior_item2, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return ((T) (findViewById(id)));
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			ll_content = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_content));
			ll_great = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_great));
			tv_great_list = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_great_list));
			iv_great = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_great));
			rl_great_list = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_great_list));
			// The listener is attached only when iv_great exists in the layout; clicks call the
			// holder's own iv_great method.
			if (iv_great != null) {
				iv_great.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						iv_great();
					}
				});
			}
		}

	}

	/**
	 * Same pattern for classbehavior_item0, binding nine child views and setting no click
	 * listeners.
	 */
	public static final class Holder0_
		extends Holder0
		implements HasViews, OnViewChangedListener
	{

		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder0_(Context context) {
			super(context);
			init_();
		}

		public static Holder0 build(Context context) {
			Holder0_ instance = new Holder0_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			// Inflate the item layout only once
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), com.cybenia.sc.R.layout.classbehavior_item0, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return ((T) (findViewById(id)));
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			tv_title = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title));
			tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
			tv_status = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_status));
			tv_content = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_content));
			tv_num = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_num));
			tv_promulgator = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_promulgator));
			ll_num = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_num));
			// Bound as a TagLayout, so the view with this id in classbehavior_item0 must be that
			// type or the cast fails.
			tag_text = ((TagLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.tag_text));
			iv_status = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_status));
		}

	}

}
