/*
 * Sets up CommentStudentListActivity at runtime: before the parent's onCreate it creates the
 * preference, application, utility and student-service helpers, copies the classId and className
 * extras, and registers two broadcast receivers that call refreshData or refreshData2. Each
 * setContentView overload then notifies onViewChanged, which looks up the views, attaches click
 * and text-change handlers and finally calls the parent's init. Several parent methods are
 * overridden so their work is posted to the main thread through UiThreadExecutor or run on
 * BackgroundExecutor, with any throwable from background work passed to the default
 * uncaught-exception handler. IntentBuilder_ builds launch intents carrying both extras, and
 * ViewHolder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.comment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public  final class CommentStudentListActivity_ extends CommentStudentListActivity
	implements BeanHolder, HasViews, OnViewChangedListener
{


	/**
	 * Keys are shared by injectExtras_, which reads them, and IntentBuilder_.classId and
	 * className, which write them, so both sides always agree.
	 */
	public final static String CLASS_ID_EXTRA = "classId";
	public final static String CLASS_NAME_EXTRA = "className";
	/**
	 * Holds the listeners registered while it is the current notifier, which here is only this
	 * activity, and fires them once a content view is set.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean and putBean, keyed by class; nothing in this class fills it.
	 */
	private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();
	private final IntentFilter intentFilter1_ = new IntentFilter();
	/**
	 * Reloads through refreshData when a change-comment-success broadcast arrives; it is
	 * registered in init_ and unregistered in onDestroy.
	 */
	private final BroadcastReceiver refreshDataReceiver_ = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			CommentStudentListActivity_.this.refreshData();
		}

	}
	;
	private final IntentFilter intentFilter2_ = new IntentFilter();
	/**
	 * Same pattern as the receiver above, but for the delete-comment-success action, reloading
	 * through refreshData2.
	 */
	private final BroadcastReceiver refreshData2Receiver_ = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			CommentStudentListActivity_.this.refreshData2();
		}

	}
	;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Making onViewChangedNotifier_ current lets init_ register this activity with it; the
		// previous notifier is restored after super.onCreate so later registrations elsewhere are
		// not captured here.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so preferences, the service and the extras are already set
		// when the parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Being last, this call triggers onViewChanged and therefore init() only after all earlier
		// setup has finished.
		setContentView(R.layout.activity_comment_student_list);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		this.myPrefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.myApplication = MyApplication_.getInstance();
		// myApplication and app receive the same singleton, as do androidUtils and util below.
		this.app = MyApplication_.getInstance();
		this.androidUtils = AndroidUtil_.getInstance_(this);
		this.util = AndroidUtil_.getInstance_(this);
		injectExtras_();
		// Each action string must match the broadcasting side exactly, or the matching receiver
		// never fires.
		intentFilter1_ .addAction("addCommentActivity_change_comment_success");
		intentFilter2_ .addAction("addCommentActivity_delete_comment_success");
		service = new StudentService_(this);
		// Receivers stay registered for the activity's whole life, not just while it is visible.
		registerReceiver(refreshDataReceiver_, intentFilter1_);
		registerReceiver(refreshData2Receiver_, intentFilter2_);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after the parent has set the view ensures the lookups in onViewChanged find
		// the inflated views; the same holds for the two overloads below.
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
	 * Typical use is intent(this).classId(id).className(name) followed by a start call, which
	 * places both extras where injectExtras_ expects them.
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast; returns null when no bean was stored for the class.
		return((T) beans_.get(clazz));
	}

	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A field stays null if the current layout lacks that id; only the handlers below check
		// for this.
		rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
		rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
		rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
		rl_deltext = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_deltext));
		background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
		pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
		listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
		search = ((EditText) hasViews.internalFindViewById(R.id.search));
		tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
		tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
		tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
		View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
		if (rl_deltext!= null) {
			rl_deltext.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					CommentStudentListActivity_.this.rl_deltext();
				}

			}
			);
		}
		if (view_iv_back!= null) {
			view_iv_back.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					CommentStudentListActivity_.this.iv_back();
				}

			}
			);
		}
		{
			// The search box is fetched again as a TextView only to attach the watcher; every text
			// change, including deletions, calls search().
			TextView view = ((TextView) hasViews.internalFindViewById(R.id.search));
			if (view!= null) {
				view.addTextChangedListener(new TextWatcher() {


					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						CommentStudentListActivity_.this.search();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}

				}
				);
			}
		}
		// Called last so that init() sees every view field already bound.
		init();
	}

	private void injectExtras_() {
		// With no bundle, or with a key missing, the existing field value is left untouched rather
		// than cleared.
		Bundle extras_ = this.getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(CLASS_ID_EXTRA)) {
				classId = extras_.getString(CLASS_ID_EXTRA);
			}
			if (extras_.containsKey(CLASS_NAME_EXTRA)) {
				className = extras_.getString(CLASS_NAME_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reading keeps classId and className in step with a replacement intent, but keys
		// absent from it keep their old values.
		injectExtras_();
	}

	@Override
	public void onDestroy() {
		// Both receivers were registered in init_, so each unregister here has a matching
		// registration.
		unregisterReceiver(refreshDataReceiver_);
		unregisterReceiver(refreshData2Receiver_);
		super.onDestroy();
	}

	@Override
	public void setNFC() {
		// Posting the parent's call to the main thread with no delay lets this method be called
		// from any thread; the remaining UI-side overrides follow the same pattern.
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.setNFC();
			}

		}
		, 0L);
	}

	@Override
	void refreshUi(final String _msg) {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.refreshUi(_msg);
			}

		}
		, 0L);
	}

	@Override
	public void getNetDataErr() {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.getNetDataErr();
			}

		}
		, 0L);
	}

	@Override
	void showProgress(final boolean isShow) {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.showProgress(isShow);
			}

		}
		, 0L);
	}

	@Override
	void setSleepView(final boolean isNoData) {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.setSleepView(isNoData);
			}

		}
		, 0L);
	}

	@Override
	void showNetBreakView() {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.showNetBreakView();
			}

		}
		, 0L);
	}

	@Override
	public void runInUIThread(final Runnable _command) {
		UiThreadExecutor.runTask("", new Runnable() {


			public void run() {
				CommentStudentListActivity_.super.runInUIThread(_command);
			}

		}
		, 0L);
	}

	@Override
	protected void initFileDirs() {
		// The task has an empty id, zero delay and an empty serial key; a throwable on the worker
		// thread would otherwise be lost, so it is handed to the default uncaught-exception
		// handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			public void execute() {
				try {
					CommentStudentListActivity_.super.initFileDirs();
				}
				 catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void initNFC() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			public void execute() {
				try {
					CommentStudentListActivity_.super.initNFC();
				}
				 catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	void getStus(final String keyword) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			public void execute() {
				try {
					CommentStudentListActivity_.super.getStus(keyword);
				}
				 catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void runInBackgroundThread(final Runnable _command) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			public void execute() {
				try {
					CommentStudentListActivity_.super.runInBackgroundThread(_command);
				}
				 catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {


		/**
		 * At most one of these two fields is set, depending on which constructor built the intent,
		 * and startForResult checks them to pick the launcher.
		 */
		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CommentStudentListActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CommentStudentListActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), CommentStudentListActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			}
			 else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				}
				 else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					}
					 else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Stores the value under the same key that injectExtras_ reads back.
		 */
		public IntentBuilder_ classId(String classId) {
			return super.extra(CLASS_ID_EXTRA, classId);
		}

		public IntentBuilder_ className(String className) {
			return super.extra(CLASS_NAME_EXTRA, className);
		}

	}

	/**
	 * Row view for the student list, inflated from item_comment_student and bound in
	 * onViewChanged.
	 */
	public static final class ViewHolder_
		extends CommentStudentListActivity.ViewHolder
		implements HasViews, OnViewChangedListener
	{


		/**
		 * Keeps the row layout from being inflated twice when build and a later framework call
		 * both reach onFinishInflate.
		 */
		private boolean alreadyInflated_ = false;
		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public ViewHolder_(Context context) {
			super(context);
			init_();
		}

		/**
		 * Use this rather than the constructor alone: the explicit onFinishInflate call is what
		 * inflates the row and binds its fields.
		 */
		public static CommentStudentListActivity.ViewHolder build(Context context) {
			ViewHolder_ instance = new ViewHolder_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				inflate(getContext(), R.layout.item_comment_student, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			super.onFinishInflate();
		}

		private void init_() {
			// Same notifier swap as the activity's onCreate, scoped so that only this row
			// registers with its own notifier.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
			OnViewChangedNotifier.registerOnViewChangedListener(this);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@Override
		public <T extends View> T internalFindViewById(int id) {
			return findViewById(id);
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
			// Runs once per row, right after inflation; a field stays null if its id is missing
			// from the row layout.
			name = ((TextView) hasViews.internalFindViewById(R.id.name));
			tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
			tv_comment = ((TextView) hasViews.internalFindViewById(R.id.tv_comment));
			portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
			iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
			rl_student = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_student));
		}

	}

}
