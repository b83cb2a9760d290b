/*
 * Wires up a DormitoryStatisticsActivity subclass: its dependencies, its views and click handlers,
 * and the threads some of its methods run on. onCreate puts this instance's OnViewChangedNotifier
 * in place while init_ builds the prefs, application, util and service references and registers
 * the activity as a view-change listener. setContentView then fires onViewChanged, which binds
 * every view field, attaches three click listeners and calls afterView last. The UI-state methods
 * are posted to the main thread, and initFileDirs, initNFC and getper run on BackgroundExecutor.
 * IntentBuilder_ launches the activity from a Context, a platform Fragment or an AndroidX
 * Fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetperssionBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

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

public final class DormitoryStatisticsActivity_ extends DormitoryStatisticsActivity implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Owned by this instance. The listener registered in init_ lands here because this notifier is
	 * the current one at that moment. Every setContentView overload calls notifyViewChanged on it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Backing map for BeanHolder, keyed by class, so it holds at most one bean per class. A second
	 * putBean with the same class replaces the first, and getBean on an absent class returns null.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
		// attaches here. The previous notifier is restored right after super.onCreate, so later
		// lookups elsewhere are not routed to this activity.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so prefs, the application references and ask_service
		// are already set when the superclass onCreate body executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Goes through the overridden setContentView(int), which triggers onViewChanged. Views are
		// therefore bound, and afterView has run, by the time onCreate returns.
		setContentView(R.layout.activity_dromitorystatistics);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast. A missing id gives null, and a view of the wrong type only fails at the
		// caller's explicit cast, as in onViewChanged.
		return ((T) (findViewById(id)));
	}

	private void init_(Bundle savedInstanceState) {
		prefs = new MyPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// myApplication and myApp both receive the same singleton instance.
		this.myApplication = MyApplication_.getInstance();
		this.myApp = MyApplication_.getInstance();
		this.androidUtils = AndroidUtil_.getInstance_(this);
		// Each activity instance gets its own service object bound to this context.
		ask_service = new AskForLeaveService_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// super runs first so the view hierarchy exists before listeners look up ids through
		// internalFindViewById.
		super.setContentView(layoutResID);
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
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> beanClass_) {
		return ((T) (beans_.get(beanClass_)));
	}

	@Override
	public <T> void putBean(Class<T> beanClass_, T bean_) {
		beans_.put(beanClass_, bean_);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each field is assigned straight from an id lookup. An id absent from the layout leaves
		// its field null, with no check here, unlike the click-listener blocks below.
		this.tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
		this.tv_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_normal));
		this.tv_abnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal));
		this.tv_no = ((TextView) hasViews.internalFindViewById(R.id.tv_no));
		this.tv_normalstudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalstudentnum));
		this.tv_abnormalstudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalstudentnum));
		this.tv_leavestudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_leavestudentnum));
		this.tv_noday = ((TextView) hasViews.internalFindViewById(R.id.tv_noday));
		this.tv_date_nosignin = ((TextView) hasViews.internalFindViewById(R.id.tv_date_nosignin));
		this.tv_week_nosignin = ((TextView) hasViews.internalFindViewById(R.id.tv_week_nosignin));
		this.tv_nostudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_nostudentnum));
		this.tv_classNum = ((TextView) hasViews.internalFindViewById(R.id.tv_classNum));
		this.tv_allNum = ((TextView) hasViews.internalFindViewById(R.id.tv_allNum));
		this.tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
		this.tv_spla = ((TextView) hasViews.internalFindViewById(R.id.tv_spla));
		this.tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
		this.tv_atclass = ((TextView) hasViews.internalFindViewById(R.id.tv_atclass));
		this.tv_atclassroom = ((TextView) hasViews.internalFindViewById(R.id.tv_atclassroom));
		this.tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
		this.cardView = ((CardView) hasViews.internalFindViewById(R.id.cardView));
		this.tv_splash = ((TipTextView) hasViews.internalFindViewById(R.id.tv_splash));
		this.rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
		this.re_splash_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_splash_bottom));
		this.titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
		this.re_all = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_all));
		this.ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
		this.iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
		// This id comes from the androidx.media R class rather than the app's own R.
		this.right_icon = ((ImageView) hasViews.internalFindViewById(androidx.media.R.id.right_icon));
		this.iv_nosign_nosignin = ((ImageView) hasViews.internalFindViewById(R.id.iv_nosign_nosignin));
		this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
		this.re_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_normal));
		this.re_abnormal = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_abnormal));
		this.re_no = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_no));
		this.re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
		this.rc_nosigin = ((RelativeLayout) hasViews.internalFindViewById(R.id.rc_nosigin));
		this.umExpand = ((UMExpandLayout) hasViews.internalFindViewById(R.id.umExpand));
		{
			// A listener is attached only if the view exists. Each one forwards to the superclass
			// method named after the view, so a layout lacking the view just loses that click.
			View view = hasViews.internalFindViewById(R.id.tv_atclass);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						DormitoryStatisticsActivity_.this.tv_atclass();
					}

				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.tv_atclassroom);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						DormitoryStatisticsActivity_.this.tv_atclassroom();
					}

				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.iv_back);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						DormitoryStatisticsActivity_.this.iv_back();
					}

				});
			}
		}
		// Runs after all fields and listeners are assigned, so afterView can use any of them.
		afterView();
	}

	@Override
	public void setNFC() {
		// Queued on the main thread with zero delay, so the caller returns before the superclass
		// body runs. The explicit super call is needed because calling setNFC on this would
		// re-post the same task without end.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.setNFC();
			}

		}
		, 0);
	}

	@Override
	void setstateNodata() {
		// Same main-thread posting as setNFC. Callers on a background thread can invoke it
		// directly.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.setstateNodata();
			}

		}
		, 0);
	}

	@Override
	void setStateVisit(final GetperssionBean userinfo) {
		// userinfo is final so the runnable can capture it. The superclass receives the same
		// reference later on the main thread, so changes made to it before the task runs are
		// visible.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.setStateVisit(userinfo);
			}

		}
		, 0);
	}

	@Override
	void setTile(final String title) {
		// The title string is captured and applied on the main thread after this call returns.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.setTile(title);
			}

		}
		, 0);
	}

	@Override
	void toastError() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.toastError();
			}

		}
		, 0);
	}

	@Override
	void setInHaveNetWork() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
			DormitoryStatisticsActivity_.super.setInHaveNetWork();
			}

		}
		, 0);
	}

	@Override
	protected void initFileDirs() {
		// Runs the superclass body on a BackgroundExecutor worker. Any Throwable is handed to the
		// default uncaught-exception handler, so a failure there is reported the same way as a
		// crash on any other thread instead of being lost.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					DormitoryStatisticsActivity_.super.initFileDirs();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void initNFC() {
		// Same background dispatch and exception hand-off as initFileDirs. Whatever the superclass
		// initNFC touches runs off the main thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					DormitoryStatisticsActivity_.super.initNFC();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	void getper() {
		// Runs getper off the main thread with the same error routing as the other background
		// methods.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					DormitoryStatisticsActivity_.super.getper();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	/**
	 * Builds the launch intent for this activity. It remembers which kind of fragment, if any, it
	 * was created from, so startForResult can deliver the result there.
	 */
	public static class IntentBuilder_
		extends ActivityIntentBuilder<IntentBuilder_>
	{

		private Fragment fragment;
		private androidx.fragment.app.Fragment fragmentSupport;

		public IntentBuilder_(Context context) {
			super(context, DormitoryStatisticsActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), DormitoryStatisticsActivity_.class);
			this.fragment = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), DormitoryStatisticsActivity_.class);
			fragmentSupport = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Precedence is AndroidX fragment, then platform fragment, then an Activity context,
			// then a plain start. The AndroidX branch passes no lastOptions. For example, a
			// builder made from an application Context reaches the last branch, where
			// startActivity is called and requestCode is dropped, so no result ever comes back.
			if (fragmentSupport!= null) {
				fragmentSupport.startActivityForResult(intent, requestCode);
			} else {
				if (fragment!= null) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Returned so the caller can chain follow-up actions on the same context after launch.
			return new PostActivityStarter(context);
		}

	}

}
