/*
 * Subclass of HomeWorkListActivity that wires up what the parent declares. In onCreate it builds
 * the preference, application, utility and service objects, reads the classid, classname and
 * stuCount extras, and registers four non-exported broadcast receivers, all before the parent's
 * onCreate runs. Setting the layout then triggers onViewChanged, which looks up the views into the
 * parent's fields, attaches the click handlers and finally calls afterView. Many parent methods
 * are overridden so that each call is re-posted to the main thread through UiThreadExecutor or to
 * a worker through BackgroundExecutor. IntentBuilder_ starts the screen with the extras, and
 * Holder_ inflates list_item_homework and binds that row's views.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.HomeWorkService_;

import com.daimajia.swipe.SwipeLayout;
import com.flyco.tablayout.CommonTabLayout;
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

public final class HomeWorkListActivity_
  extends HomeWorkListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Extra keys. IntentBuilder_ writes these keys and injectExtras_ reads the same literal strings,
   * so renaming one means changing all three places.
   */
  public static final String CLASSID_EXTRA = "classid";
  public static final String CLASSNAME_EXTRA = "classname";
  public static final String STU_COUNT_EXTRA = "stuCount";
  /**
   * Collects the listeners registered while it is the current notifier. init_ registers this
   * activity on it, so onViewChanged fires after each setContentView.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps in this activity's notifier so that any registerOnViewChangedListener call made during
    // init_ and the parent's onCreate attaches to it. The previous notifier is restored right
    // after, so later registrations go back to it.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    // init_ runs before super.onCreate, so fields, extras and receivers are already set if the
    // parent's onCreate reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    // The layout is set last. The overridden setContentView then triggers onViewChanged, which
    // binds the views and calls afterView.
    setContentView(R.layout.activity_homework_list);
  }

  /**
   * Lets onViewChanged look up views through the HasViews interface. It returns null when the id
   * is not in the current layout.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState)
  {
    this.prefs = new MyPrefs_(this);
    // Registers on whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Two parent fields receive the same application singleton. Likewise, androidUtils and util
    // below get the same AndroidUtil_ instance.
    this.myApplication = MyApplication_.getInstance();
    this.myApp = MyApplication_.getInstance();
    this.androidUtils = AndroidUtil_.getInstance_(this);
    this.util = AndroidUtil_.getInstance_(this);
    injectExtras_();
    // Each filter gets exactly one action, so each receiver below hears only its own broadcast.
    this.intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkListActivity.jumpHomeWorkDetail");
    this.intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkListActivity.deleteItem");
    this.intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkListActivity.editItem");
    this.intentFilter4_.addAction("cc.cybenia.edu.zksc.homework.addOrEditSuccess");
    this.service = new HomeWorkService_(this);
    this.ask_service = new AskForLeaveService_(this);
    // RECEIVER_NOT_EXPORTED keeps other apps from delivering these broadcasts. All four
    // registrations are undone in onDestroy.
    ContextCompat.registerReceiver(this, this.jumpReceiver_, this.intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, this.delReceiver_, this.intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, this.editReceiver_, this.intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, this.closePageReceiver_, this.intentFilter4_, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  /**
   * Every setContentView overload notifies after the content is set, so views are bound whichever
   * overload is used. Calling it again rebinds every field, re-attaches the click listeners and
   * runs afterView again.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for opening this screen: chain classid, classname and stuCount on the returned
   * builder, then start it.
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment)
  {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment)
  {
    return new IntentBuilder_(supportFragment);
  }

  /**
   * Registry behind the BeanHolder interface, keyed by class. putBean overwrites any earlier bean
   * of the same class, and getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap();

  public <T> T getBean(Class<T> clazz)
  {
    return (T)this.beans_.get(clazz);
  }

  public <T> void putBean(Class<T> clazz, T bean)
  {
    this.beans_.put(clazz, bean);
  }

  /**
   * Each field gets null if its id is absent from the layout just set; nothing here checks for
   * that.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.pullListView = ((PullToRefreshListView)hasViews.internalFindViewById(R.id.pullListView));
    this.re_today = ((RelativeLayout)hasViews.internalFindViewById(R.id.re_today));
    this.re_lastday = ((RelativeLayout)hasViews.internalFindViewById(R.id.re_lastday));
    this.re_yesterday = ((RelativeLayout)hasViews.internalFindViewById(R.id.re_yesterday));
    this.re_title_top = ((RelativeLayout)hasViews.internalFindViewById(R.id.re_title_top));
    this.re_loading = ((RelativeLayout)hasViews.internalFindViewById(R.id.re_loading));
    this.rl_sleep = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_sleep));
    this.rl_nodata = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_nodata));
    this.ll_content = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_content));
    this.ll_bg = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_bg));
    this.tv_title_name = ((TextView)hasViews.internalFindViewById(R.id.tv_title_name));
    this.tv_num = ((TextView)hasViews.internalFindViewById(R.id.tv_num));
    this.tv_sleep_msg = ((TextView)hasViews.internalFindViewById(R.id.tv_sleep_msg));
    this.tv_msg_tip = ((TextView)hasViews.internalFindViewById(R.id.tv_msg_tip));
    this.iv_today = ((ImageView)hasViews.internalFindViewById(R.id.iv_today));
    this.iv_loading = ((ImageView)hasViews.internalFindViewById(R.id.iv_loading));
    this.tv_today = ((TextView)hasViews.internalFindViewById(R.id.tv_today));
    this.tv_nodata_msg = ((TextView)hasViews.internalFindViewById(R.id.tv_nodata_msg));
    this.tv_nextday = ((TextView)hasViews.internalFindViewById(R.id.tv_nextday));
    this.tv_yesterday = ((TextView)hasViews.internalFindViewById(R.id.tv_yesterday));
    this.tabLayout = ((CommonTabLayout)hasViews.internalFindViewById(R.id.tabLayout));
    // The three clickable views are wired only if present, so a layout without one of them does
    // not throw. Each click calls the parent method of the same name.
    View view = hasViews.internalFindViewById(R.id.rl_search_button);
    View view1 = hasViews.internalFindViewById(R.id.iv_right_button);
    View view2 = hasViews.internalFindViewById(R.id.iv_back);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          HomeWorkListActivity_.this.rl_search_button();
        }
      });
    }
    if (view1 != null) {
      view1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          HomeWorkListActivity_.this.iv_right_button();
        }
      });
    }
    if (view2 != null) {
      view2.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          HomeWorkListActivity_.this.iv_back();
        }
      });
    }
    // afterView comes last, so it can rely on every view field above being assigned.
    afterView();
  }

  /**
   * Only keys present in the extras overwrite the fields. Absent keys leave the current values, so
   * an intent carrying only classid keeps the earlier classname and stuCount.
   */
  private void injectExtras_()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("classid")) {
        this.classid = extras_.getInt("classid");
      }
      if (extras_.containsKey("classname")) {
        this.classname = extras_.getString("classname");
      }
      if (extras_.containsKey("stuCount")) {
        this.stuCount = extras_.getInt("stuCount");
      }
    }
  }

  /**
   * Re-reading the extras keeps classid, classname and stuCount in step with the replacement
   * intent.
   */
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Each filter gets its action in init_. Each receiver forwards the received intent to the parent
   * handler for that action.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent) {
      HomeWorkListActivity_.this.jump(intent);
    }
  };

  private final IntentFilter intentFilter2_ = new IntentFilter();
  private final BroadcastReceiver delReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent) {
      HomeWorkListActivity_.this.del(intent);
    }
  };

  private final IntentFilter intentFilter3_ = new IntentFilter();
  private final BroadcastReceiver editReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent) {
      HomeWorkListActivity_.this.edit(intent);
    }
  };

  private final IntentFilter intentFilter4_ = new IntentFilter();
  /**
   * Ignores the intent's contents and calls closePage whenever the addOrEditSuccess action
   * arrives.
   */
  private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent) {
      HomeWorkListActivity_.this.closePage();
    }
  };

  /**
   * Unregisters all four receivers from init_ before the parent teardown, so none of them keeps a
   * reference to this finished activity.
   */
  public void onDestroy()
  {
    unregisterReceiver(this.jumpReceiver_);
    unregisterReceiver(this.delReceiver_);
    unregisterReceiver(this.editReceiver_);
    unregisterReceiver(this.closePageReceiver_);
    super.onDestroy();
  }

  /**
   * Posts the parent's setNFC to the main thread with no delay, so it can be called from any
   * thread. The caller returns before the parent body runs.
   */
  public void setNFC()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.setNFC();
      }
    }, 0L);
  }

  /**
   * Same main-thread dispatch as setNFC. The overrides down to refresh differ only in the parent
   * method and the arguments they forward.
   */
  void initCalendar()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.initCalendar();
      }
    }, 0L);
  }

  /**
   * The parameters are final so the posted Runnable can capture them. The arrays are captured by
   * reference, so changes the caller makes before the task runs are seen by it.
   */
  void setTvtoday(final String day, final String[] startTime, final String[] EndTime)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.setTvtoday(day, startTime, EndTime);
      }
    }, 0L);
  }

  public void getNetDataErr()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.getNetDataErr();
      }
    }, 0L);
  }

  void netload(final int type)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.netload(type);
      }
    }, 0L);
  }

  void showNum()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.showNum();
      }
    }, 0L);
  }

  void setSleepView(final boolean noData)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.setSleepView(noData);
      }
    }, 0L);
  }

  void showNetBreakView()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.showNetBreakView();
      }
    }, 0L);
  }

  /**
   * Wraps the parent call in a main-thread post, so the runnable reaches the parent only when that
   * post runs.
   */
  public void runInUIThread(final Runnable runnable)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.runInUIThread(runnable);
      }
    }, 0L);
  }

  /**
   * setPopWindow and refresh are main-thread posts, so background work such as delete can call
   * them.
   */
  void setPopWindow(final int id, final int position)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.setPopWindow(id, position);
      }
    }, 0L);
  }

  void refresh(final int position)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      public void run() {
        HomeWorkListActivity_.super.refresh(position);
      }
    }, 0L);
  }

  /**
   * Runs the parent's initFileDirs on a BackgroundExecutor worker. Any Throwable is handed to the
   * default uncaught-exception handler instead of being swallowed by the executor.
   */
  protected void initFileDirs()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          HomeWorkListActivity_.super.initFileDirs();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Same background dispatch. The caller returns immediately and gets no result or exception back.
   */
  public void initNFC()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          HomeWorkListActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  void initInterCalendar()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          HomeWorkListActivity_.super.initInterCalendar();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The given runnable reaches the parent's runInBackgroundThread only inside a worker task, with
   * the same exception routing as above.
   */
  public void runInBackgroundThread(final Runnable runnable)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          HomeWorkListActivity_.super.runInBackgroundThread(runnable);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * delete runs off the main thread, so the parent body has to reach views through the main-thread
   * wrappers. id and position are captured for the task.
   */
  void delete(final int id, final int position)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      public void execute() {
        try {
          HomeWorkListActivity_.super.delete(id, position);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Builds an intent targeting this class and adds extras under the same keys that injectExtras_
   * reads.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context)
    {
      super(context, HomeWorkListActivity_.class);
    }

    /**
     * fragment.getActivity() is used as the context, so the fragment must be attached when the
     * builder is created.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), HomeWorkListActivity_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), HomeWorkListActivity_.class);
      this.fragmentSupport_ = fragment;
    }

    /**
     * Picks the launcher in priority order: support fragment, then platform fragment, then an
     * Activity context. A plain Context cannot receive a result, so it falls back to startActivity
     * and requestCode is ignored.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (this.fragmentSupport_ != null) {
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      }
      else if (this.fragment_ != null) {
        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
      }
      else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      }
      else{
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }

    /**
     * Each setter stores one extra and returns the builder for chaining, e.g.
     * intent(ctx).classid(3).classname("A").start().
     */
    public IntentBuilder_ classid(int classid) {
      return super.extra("classid", classid);
    }

    public IntentBuilder_ classname(String classname) {
      return super.extra("classname", classname);
    }

    public IntentBuilder_ stuCount(int stuCount) {
      return super.extra("stuCount", stuCount);
    }
  }

  /**
   * Row view that inflates list_item_homework into itself and binds the row's views into the
   * parent Holder fields.
   */
  public static final class Holder_ extends HomeWorkListActivity.Holder
    implements HasViews, OnViewChangedListener
  {
    /**
     * Guards against inflating twice when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context)
    {
      super(context);
      init_();
    }

    /**
     * Factory for rows created in code. A view made with new does not get onFinishInflate from
     * layout inflation, so build calls it to inflate the content.
     */
    public static HomeWorkListActivity.Holder build(Context context) {
      Holder_ instance = new Holder_(context);
      instance.onFinishInflate();
      return instance;
    }

    public void onFinishInflate()
    {
      if (!this.alreadyInflated_) {
        this.alreadyInflated_ = true;
        // Inflates into this view as the parent, then notifies so that onViewChanged binds the new
        // children.
        inflate(getContext(), R.layout.list_item_homework, this);
        this.onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    /**
     * Swaps notifiers only for the registration, so this row listens on its own notifier, then
     * restores the previous one.
     */
    private void init_() {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
      return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews)
    {
      this.tv_homeworkname = ((TextView)hasViews.internalFindViewById(R.id.tv_homeworkname));
      this.tv_time = ((TextView)hasViews.internalFindViewById(R.id.tv_time));
      this.tv_readnum = ((TextView)hasViews.internalFindViewById(R.id.tv_readnum));
      this.swipe_edit = ((TextView)hasViews.internalFindViewById(R.id.swipe_edit));
      this.swipe_delete = ((TextView)hasViews.internalFindViewById(R.id.swipe_delete));
      this.tv_time_atregulartime = ((TextView)hasViews.internalFindViewById(R.id.tv_time_atregulartime));
      this.rl_content = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_content));
      this.swipe = ((SwipeLayout)hasViews.internalFindViewById(R.id.swipe));
    }
  }
}
