/*
 * Extends ClazzHierarchyActivity by filling in its dependencies, launch extras, views, click
 * handlers and broadcast receivers, and by moving selected superclass methods onto the UI thread
 * or a background executor. In onCreate, init_ runs while this instance's notifier is installed,
 * so the later setContentView fires onViewChanged, which binds the views, attaches the listeners
 * and finally calls init(). Three receivers are registered in init_ and released in onDestroy. The
 * nested IntentBuilder_ writes the same extra keys that injectExtras_ reads back into the
 * superclass fields.
 */
package cc.cybenia.edu.zksc.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public final class ClazzHierarchyActivity_
  extends ClazzHierarchyActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Keys for the launch extras; the builder methods and injectExtras_ use string literals equal to
   * these values, so a key must be changed in all three places together.
   */
  public static final String COURSE_ID_EXTRA = "courseId";
  public static final String FLAG_EXTRA = "flag";
  public static final String SOURCE_TYPE_EXTRA = "source_type";
  public static final String TITLENAME_EXTRA = "titlename";
  public static final String TYPE_EXTRA = "type";
  /**
   * Collects this activity as a view-change listener during init_, and is fired by each
   * setContentView override below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps the shared current notifier, so the registerOnViewChangedListener call
    // inside init_ attaches this activity to its own notifier rather than to whichever one was
    // active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the injected fields, the extras and the registered receivers
    // already exist when the superclass's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous notifier is restored, so any later registration goes back to whichever notifier
    // was active before this onCreate.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the override below, which triggers onViewChanged and therefore init().
    setContentView(R.layout.activity_clazz_hierarchy);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of the wrong type fails with ClassCastException only where the caller
    // assigns the result.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // myApplication and app receive the same instance, and androidUtils and util are both filled
    // from getInstance_(this).
    myApplication = MyApplication_.getInstance();
    app = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // Extras are read before the receivers are registered, so a broadcast that arrives early
    // already sees the launch values.
    injectExtras_();
    intentFilter1_ = new IntentFilter();
    intentFilter1_.addAction("cc.cybenia.edu.zksc.ClazzHierarchyActivity.clickItem");
    intentFilter2_ = new IntentFilter();
    intentFilter2_.addAction("cc.cybenia.edu.zksc.clazzhierarchy.selectchangewithclasslist");
    intentFilter3_ = new IntentFilter();
    intentFilter3_.addAction("cc.cybenia.edu.zksc.ClazzHierarchyActivity.selectchange");
    studentService = new StudentService_(this);
    // Each receiver registered here is unregistered in onDestroy; the registrations and the
    // unregistrations must be changed together.
    registerReceiver(itemClickReceiver_, intentFilter1_);
    registerReceiver(selectStudentChangedWithListReceiver_, intentFilter2_);
    registerReceiver(selectStudentChangedReceiver_, intentFilter3_);
  }

  @Override
  public void setContentView(int layoutResID) {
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

  public static ClazzHierarchyActivity_ .IntentBuilder_ intent(Context context) {
    return new ClazzHierarchyActivity_ .IntentBuilder_(context);
  }

  public static ClazzHierarchyActivity_ .IntentBuilder_ intent(android.app.Fragment supportFragment) {
    return new ClazzHierarchyActivity_ .IntentBuilder_(supportFragment);
  }

  public static ClazzHierarchyActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new ClazzHierarchyActivity_ .IntentBuilder_(fragment);
  }

  /**
   * Starts empty; getBean returns null for a class that was never put, and a second putBean for
   * the same class replaces the earlier bean.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  public <T> void  putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup yields null if the layout lacks that id; only save, cancel and iv_back are
    // null-checked before a listener is attached.
    explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
    rl_mainbackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mainbackground));
    rl_select = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select));
    rl_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom));
    save = ((TextView) hasViews.internalFindViewById(R.id.save));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
    tv_suffix = ((TextView) hasViews.internalFindViewById(R.id.tv_suffix));
    cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
    select = ((ImageView) hasViews.internalFindViewById(R.id.select));
    iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
    iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
    if (save!= null) {
      save.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          save();
        }

      }
      );
    }
    if (cancel!= null) {
      cancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          cancel();
        }

      }
      );
    }
    if (iv_back!= null) {
      iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          iv_back();
        }

      }
      );
    }
    // Called last, so init() can rely on every view field above having been assigned.
    init();
  }

  private void injectExtras_() {
    // With no extras at all, the fields keep their current values; each field is overwritten only
    // when its own key is present.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("type")) {
        type = extras_.getString("type");
      }
      if (extras_.containsKey("titlename")) {
        titlename = extras_.getString("titlename");
      }
      if (extras_.containsKey("flag")) {
        flag = extras_.getString("flag");
      }
      if (extras_.containsKey("courseId")) {
        // Bundle.getInt returns 0 when the key holds a value that is not an int.
        courseId = extras_.getInt("courseId");
      }
      if (extras_.containsKey("source_type")) {
        source_type = extras_.getString("source_type");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras of the new intent; a field whose key is missing from the new intent
    // keeps its value from the earlier one.
    injectExtras_();
  }

  private IntentFilter intentFilter1_;
  private BroadcastReceiver itemClickReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      itemClick(intent);
    }

  }
  ;
  private IntentFilter intentFilter2_;
  private BroadcastReceiver selectStudentChangedWithListReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      selectStudentChangedWithList(intent);
    }

  }
  ;
  private IntentFilter intentFilter3_;
  private BroadcastReceiver selectStudentChangedReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      selectStudentChanged(intent);
    }

  }
  ;

  @Override
  public void onDestroy() {
    // The receivers are removed before super.onDestroy.
    unregisterReceiver(itemClickReceiver_);
    unregisterReceiver(selectStudentChangedWithListReceiver_);
    unregisterReceiver(selectStudentChangedReceiver_);
    super.onDestroy();
  }


    /**
     * Fluent builder for launching this activity; each setter stores one extra and returns the
     * builder for chaining.
     */
    public static class IntentBuilder_
      extends ActivityIntentBuilder<ClazzHierarchyActivity_ .IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ClazzHierarchyActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the launch context, and the fragment is kept so that
      // startForResult can route the result back to it.
      super(fragment.getActivity(), ClazzHierarchyActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ClazzHierarchyActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launch target is chosen in this order: androidx fragment, platform fragment, Activity
      // context, plain context. For a plain context, startActivity is used, so requestCode is
      // dropped and no result comes back. The androidx branch does not pass lastOptions.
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
      // Wraps the launching context for any follow-up calls the caller makes after the start.
      return new PostActivityStarter(context);
    }

    public ClazzHierarchyActivity_ .IntentBuilder_ type(String type) {
      return super.extra("type", type);
    }

    public ClazzHierarchyActivity_ .IntentBuilder_ titlename(String titlename) {
      return super.extra("titlename", titlename);
    }

    public ClazzHierarchyActivity_ .IntentBuilder_ flag(String flag) {
      return super.extra("flag", flag);
    }

    public ClazzHierarchyActivity_ .IntentBuilder_ courseId(int courseId) {
      // Stored as an int, which matches the getInt read in injectExtras_.
      return super.extra("courseId", courseId);
    }

    public ClazzHierarchyActivity_ .IntentBuilder_ source_type(String source_type) {
      return super.extra("source_type", source_type);
    }

  }

  @Override
  public void setNFC() {
    // The superclass call is handed to the UI-thread executor with zero delay, so any thread may
    // call setNFC. The caller does not wait for the call to finish.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.setNFC();
      }

    }, 0);

  }

  @Override
  void setCheck(final boolean flag) {
    // flag is final so that the Runnable can capture it for the deferred superclass call.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.setCheck(flag);
      }

    }, 0);

  }

  @Override
  void initProgress(final boolean flag) {
    // As with setCheck, the caller does not wait, and the progress view changes only when the
    // UI-thread task runs.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.initProgress(flag);
      }

    }, 0);

  }

  @Override
  void closePage() {
    // Deferred to the UI thread like the methods above, so the page can be closed from a
    // background callback.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.closePage();
      }

    }, 0);

  }

  @Override
  public void runInUIThread(final Runnable runnable) {
    // The superclass version of runInUIThread is itself invoked on the UI thread, so the given
    // runnable reaches it there.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.runInUIThread(runnable);
      }

    }, 0);

  }

  @Override
  void showNetBreakView() {
    // Lets network-failure paths on any thread switch to the net-break view.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClazzHierarchyActivity_.super.showNetBreakView();
      }

    }, 0);

  }

  @Override
  protected void initFileDirs() {
    // initFileDirs runs on the background executor, and the caller returns before the directories
    // are created.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClazzHierarchyActivity_.super.initFileDirs();
        } catch (Throwable e) {
          // No caller waits for this task, so any Throwable is passed to the default
          // uncaught-exception handler rather than being lost.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void initNFC() {
    // initNFC is moved off the calling thread in the same way as initFileDirs, with the same error
    // routing.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClazzHierarchyActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void runInBackgroundThread(final Runnable runnable) {
    // The superclass runInBackgroundThread is invoked from a background task, and any Throwable it
    // raises goes to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClazzHierarchyActivity_.super.runInBackgroundThread(runnable);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
