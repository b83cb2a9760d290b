/*
 * Hosts the LeavingDormitoryActivity screen as a subclass that fills in its fields, extras and
 * views and moves marked methods onto the main thread or a background pool. In onCreate, init_
 * sets up preferences, application, utilities, services and intent extras, then the base onCreate
 * runs and the layout is set. Setting the content view fires the notifier, so onViewChanged finds
 * every view, attaches the back-button click and then calls afterView. IntentBuilder_ builds the
 * launching Intent with the same extra keys that injectExtras_ reads back. Holder_ inflates and
 * binds one attendance row view in the same way.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class LeavingDormitoryActivity_
  extends LeavingDormitoryActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier: it collects the listeners registered while it is installed as the
   * current notifier, and is fired from every setContentView overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean cache keyed by class, backing getBean and putBean; a class with nothing stored gives null
   * from getBean.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  /**
   * Keys shared by injectExtras_ and the IntentBuilder_ setters; renaming one side breaks the
   * hand-off of that value.
   */
  public static final String STUDENT_ID_EXTRA = "studentId";
  public static final String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
  public static final String RULE_ID_EXTRA = "rule_id";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this activity's notifier so that the registerOnViewChangedListener call inside
    // init_ lands on it. init_ runs before super.onCreate so that fields and extras are already
    // set when the base onCreate runs; the earlier notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged through the overridden setContentView, so views are
    // bound and afterView runs only from this point on.
    setContentView(com.cybenia.sc.R.layout.activity_leaving_dormitory);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // Extras are read before the services are created, and before super.onCreate, so studentId,
    // checkCampusName and rule_id are ready for base-class code that runs during creation.
    injectExtras_();
    service = new SyllabusService_(this);
    ask_service = new AskForLeaveService_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the layout is in place, so a later setContentView call binds
    // the views again and runs afterView again.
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

  public static LeavingDormitoryActivity_.IntentBuilder_ intent(Context context) {
    return new LeavingDormitoryActivity_.IntentBuilder_(context);
  }

  public static LeavingDormitoryActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new LeavingDormitoryActivity_.IntentBuilder_(fragment);
  }

  /**
   * Entry point from an androidx Fragment; startForResult then routes the result back to that
   * fragment instead of to its host activity.
   */
  public static LeavingDormitoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new LeavingDormitoryActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings({
    "unchecked"
  })
  @Override
  public<T >
  T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  @Override
  public<T >
  void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_nodata));
    re_today = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_today));
    re_loading = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_loading));
    re_yesterday = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_yesterday));
    re_title_top = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_title_top));
    re_lastday = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_lastday));
    tv_title_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name));
    tv_today = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_today));
    tv_sleep_msg = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_sleep_msg));
    tv_nodata_msg = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_nodata_msg));
    tv_nextday = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_nextday));
    tv_yesterday = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_yesterday));
    tv_class = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_class));
    tv_rule = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_rule));
    iv_today = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_today));
    listView = ((PullToRefreshListView) hasViews.internalFindViewById(com.cybenia.sc.R.id.listView));
    // The back view is optional: if the layout has no iv_back, no click handler is attached and
    // nothing fails.
    View view_iv_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LeavingDormitoryActivity_.this.iv_back();
        }

      }
      );
    }
    // Runs last, so afterView sees every view field above already assigned.
    afterView();
  }

  private void injectExtras_() {
    // getExtras can be null when the Intent carries no extras, hence the guard. Each field is
    // written only when its key is present, so a missing key leaves the field at its earlier value
    // (0 or null unless the base class sets otherwise).
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(STUDENT_ID_EXTRA)) {
        studentId = extras_.getInt(STUDENT_ID_EXTRA);
      }
      if (extras_.containsKey(CHECK_CAMPUS_NAME_EXTRA)) {
        checkCampusName = extras_.getString(CHECK_CAMPUS_NAME_EXTRA);
      }
      if (extras_.containsKey(RULE_ID_EXTRA)) {
        rule_id = extras_.getInt(RULE_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Extras are injected again from the new Intent; keys it lacks keep the values taken from the
    // previous Intent.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setNFC() {
    // The call is queued on the main-thread handler with no delay, so the base method runs after
    // the caller returns, not inline. The same holds for every UiThreadExecutor wrapper below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setNFC();
      }

    }
    , 0);
  }

  @Override
  void initCalendar() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.initCalendar();
      }

    }
    , 0);
  }

  @Override
  void setTvtoday(final String day, final String[] startTime, final String[] EndTime) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setTvtoday(day, startTime, EndTime);
      }

    }
    , 0);
  }

  @Override
  void clearData() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.clearData();
      }

    }
    , 0);
  }

  @Override
  void setHintText() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setHintText();
      }

    }
    , 0);
  }

  @Override
  void setHintView(final int noChild, final int noData, final int noNet) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setHintView(noChild, noData, noNet);
      }

    }
    , 0);
  }

  @Override
  void setamin(final int type) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setamin(type);
      }

    }
    , 0);
  }

  @Override
  void setInHaveNetWork() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.setInHaveNetWork();
      }

    }
    , 0);
  }

  @Override
  public void runInUIThread(final Runnable RUN) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.runInUIThread(RUN);
      }

    }
    , 0);
  }

  @Override
  public  void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LeavingDormitoryActivity_.super.getNetDataErr();
      }

    }
    , 0);
  }

  @Override
  protected void initFileDirs() {
    // The base method runs on the BackgroundExecutor pool with no delay and no serial key, so it
    // can overlap other background tasks. Any throwable is passed to the thread's default
    // uncaught-exception handler instead of being lost inside the executor; the other
    // BackgroundExecutor wrappers below work the same way.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          LeavingDormitoryActivity_.super.initFileDirs();
        } catch (Throwable t) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }

    }
    )
    ;
  }

  @Override
  public void initNFC() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          LeavingDormitoryActivity_.super.initNFC();
        } catch (Throwable t) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }

    }
    )
    ;
  }

  @Override
  void initInterCalendar(final String startTime, final String endTime) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          LeavingDormitoryActivity_.super.initInterCalendar(startTime, endTime);
        } catch (Throwable t) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }

    }
    )
    ;
  }

  @Override
  public void runInBackgroundThread(final Runnable RUN) {
    // Even the base runInBackgroundThread call is moved off the caller's thread first, so RUN
    // never starts on the calling thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          LeavingDormitoryActivity_.super.runInBackgroundThread(RUN);
        } catch (Throwable t) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
      }

    }
    )
    ;
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<LeavingDormitoryActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, LeavingDormitoryActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The platform fragment's host activity becomes the builder's context, which is then used
      // for the fallback launch paths.
      super(fragment.getActivity(), LeavingDormitoryActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), LeavingDormitoryActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order: support fragment first, then platform fragment, then an Activity context. A
      // plain Context cannot receive results, so it gets a normal startActivity and requestCode is
      // dropped.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public LeavingDormitoryActivity_.IntentBuilder_ studentId(int studentId) {
      // Same key as STUDENT_ID_EXTRA; the activity reads it back with getInt.
      return super.extra("studentId", studentId);
    }

    public LeavingDormitoryActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
      return super.extra("checkCampusName", checkCampusName);
    }

    public LeavingDormitoryActivity_.IntentBuilder_ rule_id(int ruleId) {
      return super.extra("rule_id", ruleId);
    }

  }

  /**
   * Self-inflating row view: after construction it loads item_person_attendance into itself and
   * binds its child views through its own notifier.
   */
  public static final class Holder_
    extends LeavingDormitoryActivity.Holder
    implements HasViews, OnViewChangedListener
  {

    /**
     * Guards against inflating twice: build calls onFinishInflate by hand, and the framework may
     * call it again when this view comes from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    public static LeavingDormitoryActivity.Holder build(Context context) {
      LeavingDormitoryActivity_.Holder_ holder_ = new LeavingDormitoryActivity_.Holder_(context);
      // Called directly because a view created in code never gets onFinishInflate from the
      // framework, and without it the layout and its bindings would never be set up.
      holder_.onFinishInflate();
      return holder_;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // The layout is inflated with this view as parent, so the row's children become direct
        // descendants that internalFindViewById can reach.
        inflate(getContext(), com.cybenia.sc.R.layout.item_person_attendance, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Swaps in this holder's notifier only for the registration, so this holder listens to its
      // own notifications rather than those of whatever activity is being created.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
      return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      tv_signin = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_signin));
      tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
      tv_adress = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_adress));
      tv_adress_specific = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_adress_specific));
      iv_head = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_head));
      iv_back = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back));
      ic_statu = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.ic_statu));
    }

  }

}
