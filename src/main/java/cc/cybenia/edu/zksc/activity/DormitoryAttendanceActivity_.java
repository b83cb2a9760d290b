/*
 * Subclasses the dormitory attendance activity and wires it at startup: helper objects are built
 * before the parent's onCreate, views are bound once the content view is set, click handlers are
 * attached, and then afterView runs. Several parent methods are overridden so their bodies run on
 * the main thread through UiThreadExecutor, or off it through BackgroundExecutor. IntentBuilder_
 * starts the screen from a Context, a platform Fragment or a support Fragment. Holder_ inflates
 * one row layout and binds its two text views. The activity's view notifier and the bean map are
 * the state its methods share.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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

public final class DormitoryAttendanceActivity_ extends DormitoryAttendanceActivity implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Holds the listeners that init_ registers while this notifier is the current one; each
	 * setContentView overload fires it so onViewChanged can bind fields.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this instance the current notifier so that the registration inside init_ lands
		// here. init_ runs before super.onCreate so prefs, the application, util and service
		// fields are already set for any parent code that reads them.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restores the previous notifier so listeners created later are not attached to this
		// activity.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs after the notifier swap is undone. This call triggers onViewChanged, so view
		// binding and afterView happen after the parent's onCreate has returned.
		setContentView(R.layout.activity_dormiatten);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Lets onViewChanged look views up through the HasViews interface. An id missing from the
		// layout yields null, which is why each click listener below is attached only after a null
		// check.
		return findViewById(id);
	}

	/**
	 * Fills the injected fields. It must run before super.onCreate, and before setContentView so
	 * that the registered listener exists when the notifier fires.
	 */
	private void init_(Bundle savedInstanceState) {
		prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.myApplication = MyApplication_.getInstance();
		this.myApp = MyApplication_.getInstance();
		this.androidUtils = AndroidUtil_.getInstance_(this);
		this.util = AndroidUtil_.getInstance_(this);
		this.ask_service = new AskForLeaveService_(this);
	}

    @Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after super.setContentView, because the views must already be in the
		// hierarchy for onViewChanged to find them. The same order holds in all three overloads.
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
     * Static entry points that return a builder targeting this class. The Context, Fragment and
     * support Fragment variants choose which object later starts the activity.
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

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast on a HashMap lookup; a class that was never passed to putBean returns
		// null.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	/**
	 * Builds the Intent for this activity and decides, in startForResult, which component launches
	 * it so that the result returns to the right caller.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, DormitoryAttendanceActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Takes its Context from fragment.getActivity(), so the fragment must be attached when
			// the builder is created.
			super(fragment.getActivity(), DormitoryAttendanceActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), DormitoryAttendanceActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Tries the support fragment first, then the platform fragment, then an Activity context.
		 * Only these three paths use requestCode. With a plain non-Activity context the activity
		 * is started normally and no result comes back.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				// The support fragment path passes only the intent and requestCode; lastOptions is
				// not forwarded here.
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot receive onActivityResult, so requestCode
						// is dropped in this branch.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

	}

	/**
	 * Backs getBean and putBean, keyed by class, so each class holds at most one bean and a second
	 * putBean replaces the first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * Called by the notifier after each setContentView. It assigns every view field of the parent,
	 * attaches click handlers that forward to the parent's methods of the same name, and finally
	 * calls afterView.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		tv_noday = hasViews.internalFindViewById(R.id.tv_noday);
		tv_state = hasViews.internalFindViewById(R.id.tv_state);
		tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
		tv_seetodormitory = hasViews.internalFindViewById(R.id.tv_seetodormitory);
		tv_building = hasViews.internalFindViewById(R.id.tv_building);
		tv_seetoclass = hasViews.internalFindViewById(R.id.tv_seetoclass);
		tv_time = hasViews.internalFindViewById(R.id.tv_time);
		tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
		tv_normal = hasViews.internalFindViewById(R.id.tv_normal);
		tv_abnormal = hasViews.internalFindViewById(R.id.tv_abnormal);
		tv_no = hasViews.internalFindViewById(R.id.tv_no);
		tv_normalstudentnum = hasViews.internalFindViewById(R.id.tv_normalstudentnum);
		tv_abnormalstudentnum = hasViews.internalFindViewById(R.id.tv_abnormalstudentnum);
		tv_leavestudentnum = hasViews.internalFindViewById(R.id.tv_leavestudentnum);
		tv_nostudentnum = hasViews.internalFindViewById(R.id.tv_nostudentnum);
		tv_classNum = hasViews.internalFindViewById(R.id.tv_classNum);
		tv_allNum = hasViews.internalFindViewById(R.id.tv_allNum);
		tv_spla = hasViews.internalFindViewById(R.id.tv_spla);
		tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
		tv_date_signinout = hasViews.internalFindViewById(R.id.tv_date_signinout);
		tv_week_signinout = hasViews.internalFindViewById(R.id.tv_week_signinout);
		tv_date_nosignin = hasViews.internalFindViewById(R.id.tv_date_nosignin);
		tv_week_nosignin = hasViews.internalFindViewById(R.id.tv_week_nosignin);
		cardView = hasViews.internalFindViewById(R.id.cardView);
		tv_splash = hasViews.internalFindViewById(R.id.tv_splash);
		editext_serch = hasViews.internalFindViewById(R.id.editext_serch);
		rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
		re_splash_bottom = hasViews.internalFindViewById(R.id.re_splash_bottom);
		titlebar = hasViews.internalFindViewById(R.id.titlebar);
		rc_nosigin = hasViews.internalFindViewById(R.id.rc_nosigin);
		rc_signout = hasViews.internalFindViewById(R.id.rc_signout);
		re_allgrade = hasViews.internalFindViewById(R.id.re_allgrade);
		iv_back = hasViews.internalFindViewById(R.id.iv_back);
		// This id is resolved from androidx.media's R class, unlike the others, which come from
		// the app's R.
		right_icon = hasViews.internalFindViewById(androidx.media.R.id.right_icon);
		iv_abnormal_detail = hasViews.internalFindViewById(R.id.iv_abnormal_detail);
		ic_rightintent = hasViews.internalFindViewById(R.id.ic_rightintent);
		iv_class = hasViews.internalFindViewById(R.id.iv_class);
		iv_lablestate = hasViews.internalFindViewById(R.id.iv_lablestate);
		iv_xungeng = hasViews.internalFindViewById(R.id.iv_xungeng);
		recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
		ll_root = hasViews.internalFindViewById(R.id.ll_root);
		ll_topChoose = hasViews.internalFindViewById(R.id.ll_topChoose);
		ll_manmade = hasViews.internalFindViewById(R.id.ll_manmade);
		re_normal = hasViews.internalFindViewById(R.id.re_normal);
		re_abnormal = hasViews.internalFindViewById(R.id.re_abnormal);
		re_no = hasViews.internalFindViewById(R.id.re_no);
		re_loading = hasViews.internalFindViewById(R.id.re_loading);
		rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
		listView = hasViews.internalFindViewById(R.id.listView);
		umExpand = hasViews.internalFindViewById(R.id.umExpand);
		// re_state and iv_right are kept only as locals, because they are needed just to attach
		// their click handlers.
		View view_re_state = hasViews.internalFindViewById(R.id.re_state);
		View view_iv_right = hasViews.internalFindViewById(R.id.iv_right);
		// Each listener is attached only when its view exists in the inflated layout, so a layout
		// without that id skips it instead of throwing.
		if (iv_xungeng!= null) {
			iv_xungeng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.iv_xungeng();
				}
			}
			);
		}
		if (re_allgrade!= null) {
			re_allgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.re_allgrade();
				}
			}
			);
		}
		if (view_re_state!= null) {
			view_re_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.re_state();
				}
			}
			);
		}
		if (tv_seetodormitory!= null) {
			tv_seetodormitory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.tv_seetodormitory();
				}
			}
			);
		}
		if (tv_seetoclass!= null) {
			tv_seetoclass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.tv_seetoclass();
				}
			}
			);
		}
		if (view_iv_right!= null) {
			view_iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.iv_right();
				}
			}
			);
		}
		if (re_normal!= null) {
			re_normal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.re_normal();
				}
			}
			);
		}
		if (re_abnormal!= null) {
			re_abnormal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.re_abnormal();
				}
			}
			);
		}
		if (re_no!= null) {
			re_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.re_no();
				}
			}
			);
		}
		if (tv_spla!= null) {
			tv_spla.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.tv_spla();
				}
			}
			);
		}
		if (cardView!= null) {
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.cardView();
				}
			}
			);
		}
		if (iv_back!= null) {
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DormitoryAttendanceActivity_.this.iv_back();
				}
			}
			);
		}
		// Runs last, so every field above is assigned and every handler attached before the
		// parent's afterView code reads them.
		afterView();
	}

	@Override
	public void setNFC() {
		// Hands the parent's body to the main thread, so callers on background threads do not wait
		// for it and it may touch views. The same pattern applies to every override through
		// getNetDataErr.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setNFC();
			}
		}, 0L);
	}

	@Override
	void setRotate(final boolean isTrue) {
		// isTrue is final so the Runnable can capture it. The same holds for the parameters of
		// ToastNotime, runInUIThread and setHintView.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setRotate(isTrue);
			}
		}, 0L);
	}

	@Override
	void chooseClass() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.chooseClass();
			}
		}, 0L);
	}

	@Override
	void choosedormitory() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.choosedormitory();
			}
		}, 0L);
	}

	@Override
	void ToastNotime(final String toast) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.ToastNotime(toast);
			}
		}, 0L);
	}

	@Override
	void setNodata() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setNodata();
			}
		}, 0L);
	}

	@Override
	void setNodataOut() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setNodataOut();
			}
		}, 0L);
	}

	@Override
	void toastError() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.toastError();
			}
		}, 0L);
	}

	@Override
	void setInHaveNetWork() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setInHaveNetWork();
			}
		}, 0L);
	}

	@Override
	public void runInUIThread(final Runnable runnable) {
		// The given runnable is itself handed to the parent's runInUIThread inside a task that
		// already runs on the main thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.runInUIThread(runnable);
			}
		}, 0L);
	}

	@Override
	void setHintView(final int noChild, final int noData, final int noNet) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setHintView(noChild, noData, noNet);
			}
		}, 0L);
	}

	@Override
	void setHintText() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.setHintText();
			}
		}, 0L);
	}

	@Override
	public void getNetDataErr() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DormitoryAttendanceActivity_.super.getNetDataErr();
			}
		}, 0L);
	}

	@Override
	protected void initFileDirs() {
		// Runs the parent's initFileDirs on a BackgroundExecutor worker instead of the caller's
		// thread, so the call returns at once. initNFC, getStudentView and runInBackgroundThread
		// follow the same pattern.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DormitoryAttendanceActivity_.super.initFileDirs();
				} catch (Throwable e) {
					// A Throwable from the parent's body is passed to the thread's default
					// uncaught-exception handler rather than being swallowed inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void initNFC() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DormitoryAttendanceActivity_.super.initNFC();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void getStudentView(final int ruleDayId) {
		// The fetch for ruleDayId runs off the main thread. Any view updates it triggers should go
		// through the main-thread overrides above, such as setNodata or getNetDataErr.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DormitoryAttendanceActivity_.super.getStudentView(ruleDayId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void runInBackgroundThread(final Runnable runnable) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DormitoryAttendanceActivity_.super.runInBackgroundThread(runnable);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Inflates item_pagedorm into itself and binds tv_name and tv_stau through its own notifier,
	 * the same way the activity binds its views.
	 */
	public static final class Holder_
	    extends DormitoryAttendanceActivity.Holder
	    implements HasViews, OnViewChangedListener {

		/**
		 * Guards against inflating twice. onFinishInflate is called by build, and may also be
		 * called by the framework when the view comes from XML.
		 */
		private boolean alreadyInflated_ = false;

		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

		public Holder_(Context context) {
			super(context);
			init_();
		}

		/**
		 * For creation in code. Calls onFinishInflate directly, because only inflation from XML
		 * calls it automatically; without this call the fields would stay null.
		 */
		public static DormitoryAttendanceActivity.Holder build(Context context) {
			Holder_ instance = new Holder_(context);
			instance.onFinishInflate();
			return instance;
		}

		@Override
		public void onFinishInflate() {
			if (!alreadyInflated_) {
				alreadyInflated_ = true;
				// Inflates the row layout with this view as its parent, then notifies so
				// onViewChanged can look up the children it just added.
				inflate(getContext(), R.layout.item_pagedorm, this);
				onViewChangedNotifier_.notifyViewChanged(this);
			}
			// Called on every invocation, even when inflation is skipped, so the parent's
			// onFinishInflate logic still runs.
			super.onFinishInflate();
		}

		private void init_() {
			// Swaps in this holder's notifier only long enough to register the holder as its
			// listener, then restores the previous one.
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
			// The two ids must exist in item_pagedorm; a missing one leaves its field null.
			tv_name = hasViews.internalFindViewById(R.id.tv_name);
			tv_stau = hasViews.internalFindViewById(R.id.tv_stau);
		}

	}

}
