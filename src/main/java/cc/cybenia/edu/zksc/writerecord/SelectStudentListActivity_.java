/*
 * Extends SelectStudentListActivity to supply its fields, views, click handlers, intent extras and
 * broadcast receivers, and to move chosen parent methods onto the main thread or a background
 * executor. In onCreate, init_ fills prefs, application, util and service fields, reads the extras
 * and registers two receivers, all before the parent's onCreate runs. setContentView then fires
 * onViewChanged, which binds the widgets, attaches click handlers and finally calls the parent's
 * init(). onDestroy unregisters the receivers. ViewHolder_ inflates and binds one list row, and
 * IntentBuilder_ builds the launch intent with the three extras.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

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

public final class SelectStudentListActivity_
  extends SelectStudentListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These key strings are the same literals that injectExtras_ reads and that IntentBuilder_
   * writes, so a caller can set the extras by hand with these constants.
   */
  public final static String ID_EXTRA = "id";
  public final static String TITLE_NAME_EXTRA = "titleName";
  public final static String IS_ZB_EXTRA = "isZb";
  /**
   * Holds this activity as its only view listener. setContentView notifies it, and that is how
   * onViewChanged gets called.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Maps a class to an instance. getBean returns null for a class never stored, and putBean
   * replaces any earlier instance stored for the same class.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<>();
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Hands the whole broadcast Intent to the parent's setCheck(Intent) overload. That overload is
   * not one of the wrapped methods below, so it runs directly in onReceive.
   */
  private final BroadcastReceiver setCheckReceiver_ = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      SelectStudentListActivity_.this.setCheck(intent);
    }

  };
  private final IntentFilter intentFilter2_ = new IntentFilter();
  /**
   * Fires on the delSuccess action set in init_ and passes the Intent to the parent's refreshData.
   */
  private final BroadcastReceiver refreshDataReceiver_ = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      SelectStudentListActivity_.this.refreshData(intent);
    }

  };

  /**
   * Each overload returns a fresh builder; add the extras, then call start or startForResult.
   */
  public static SelectStudentListActivity_.IntentBuilder_ intent(Context context) {
    return new SelectStudentListActivity_.IntentBuilder_(context);
  }

  public static SelectStudentListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new SelectStudentListActivity_.IntentBuilder_(fragment);
  }

  public static SelectStudentListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new SelectStudentListActivity_.IntentBuilder_(fragment);
  }

  /**
   * Unchecked cast: it returns whatever was stored under clazz, or null if nothing was.
   */
  @Override
  public <T> T getBean(Class<T> clazz) {
    return((T) beans_.get(clazz));
  }

  @Override
  public <T >void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While this activity's notifier is current, init_ registers the activity with that notifier
    // and not with a caller's. The previous notifier is put back afterwards, so any enclosing
    // notifier stays intact.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent's onCreate runs after init_, so it already sees the injected fields and extras.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored. The overridden setContentView notifies
    // onViewChangedNotifier_ directly, so view binding still reaches this activity.
    setContentView(R.layout.activity_writerecord_select_student_list);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  /**
   * Both myApplication and app get the same MyApplication_ instance, and both androidUtils and
   * util get AndroidUtil_.getInstance_(this).
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    app = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    injectExtras_();
    intentFilter1_.addAction("cc.cybenia.edu.zksc.goodhabit.SelectStudentListActivity.setCheck");
    intentFilter2_.addAction("cc.cybenia.edu.zksc.goodhabit.SelectStudentListActivity.delSuccess");
    service = new WriterecordService_(this);
    // Registered here and unregistered in onDestroy. The two calls must stay paired, or
    // unregisterReceiver will fail on a receiver that was never registered.
    registerReceiver(setCheckReceiver_, intentFilter1_);
    registerReceiver(refreshDataReceiver_, intentFilter2_);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies after the parent call, so the views exist when
    // onViewChanged looks them up.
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

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null when the id is absent from the current layout; the fields then stay
    // null and are not checked.
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
    rl_deltext = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_deltext));
    background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
    select = ((ImageView) hasViews.internalFindViewById(R.id.select));
    pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
    listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
    search = ((EditText) hasViews.internalFindViewById(R.id.search));
    ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
    tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
    tv_add = ((TextView) hasViews.internalFindViewById(R.id.tv_add));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
    tv_quanxuan = ((TextView) hasViews.internalFindViewById(R.id.tv_quanxuan));
    tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    // A listener is attached only when its view was found. A layout without rl_deltext, tv_add or
    // iv_back just leaves that action unwired.
    if (rl_deltext!= null) {
      rl_deltext.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SelectStudentListActivity_. this.rl_deltext();
        }

      }
      );
    }
    if (tv_add!= null) {
      tv_add.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SelectStudentListActivity_. this.tv_add();
        }

      }
      );
    }
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SelectStudentListActivity_. this.iv_back();
        }

      }
      );
    }
    // init() runs only after every field above has been assigned, so it can use the bound views.
    // It runs again whenever setContentView is called again.
    init();
  }

  /**
   * A field is overwritten only when its key is present. With no extras, or a missing key, the
   * field keeps its current value; for example, id stays 5 if a new intent carries no "id".
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("id")) {
        id = extras_.getInt("id");
      }
      if (extras_.containsKey("titleName")) {
        titleName = extras_.getString("titleName");
      }
      if (extras_.containsKey("isZb")) {
        isZb = extras_.getBoolean("isZb");
      }
    }
  }

  @Override
  public void onDestroy() {
    // The receivers are removed before the parent's onDestroy, so neither can deliver into the
    // activity while it tears down.
    unregisterReceiver(setCheckReceiver_);
    unregisterReceiver(refreshDataReceiver_);
    super.onDestroy();
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras from the replacing intent, with the same rule that absent keys leave
    // their fields unchanged.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setNFC() {
    // Each UI wrapper here wraps the parent's method in a Runnable for UiThreadExecutor with an
    // empty id and no delay, so the body runs on the main thread even when called from getStus'
    // worker. Parameters are final so the Runnable can capture them.
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.setNFC();
          }
        }
      , 0);
  }

  @Override
  void refreshUi(final String keyword) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.refreshUi(keyword);
          }
        }
      , 0);
  }

  @Override
  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.getNetDataErr();
          }
        }
      , 0);
  }

  @Override
  void showProgress(final boolean isshow) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.showProgress(isshow);
          }
        }
      , 0);
  }

  @Override
  void setEnabled(final boolean enabled) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.setEnabled(enabled);
          }
        }
      , 0);
  }

  /**
   * This is the boolean overload; the Intent overload used by setCheckReceiver_ is left unwrapped.
   */
  @Override
  void setCheck(final boolean isSelect) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.setCheck(isSelect);
          }
        }
      , 0);
  }

  @Override
  void setSelectNum(final int count) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.setSelectNum(count);
          }
        }
      , 0);
  }

  @Override
  void setSleepView(final boolean sleep) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.setSleepView(sleep);
          }
        }
      , 0);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.showNetBreakView();
          }
        }
      , 0);
  }

  @Override
  public void runInUIThread(final Runnable task) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SelectStudentListActivity_.super.runInUIThread(task);
          }
        }
      , 0);
  }

  @Override
  protected void initFileDirs() {
    // Each background wrapper here hands the parent's method to BackgroundExecutor. The empty id
    // and serial put no task into a named serial queue, so two calls can overlap.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              SelectStudentListActivity_.super.initFileDirs();
            } catch (Throwable e) {
              // A Throwable thrown on the executor thread is passed to the process-wide default
              // handler rather than dropped inside the executor.
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
      );
  }

  @Override
  public void initNFC() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              SelectStudentListActivity_.super.initNFC();
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
      );
  }

  @Override
  void getStus(final String keyword) {
    // Fetches students for keyword off the main thread. Results that touch views must go back
    // through the wrapped UI methods such as refreshUi or showProgress.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              SelectStudentListActivity_.super.getStus(keyword);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
      );
  }

  @Override
  public void runInBackgroundThread(final Runnable task) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
          @Override
          public void execute() {
            try {
              SelectStudentListActivity_.super.runInBackgroundThread(task);
            } catch (Throwable e) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
          }
        }
      );
  }

  /**
   * Row view for the student list. Its widgets are bound from item_writerecord_select_student once
   * inflation has happened.
   */
  public final static class ViewHolder_
    extends SelectStudentListActivity.ViewHolder
    implements HasViews, OnViewChangedListener
  {

    /**
     * Stops a second inflation when build has already inflated the row and the framework later
     * calls onFinishInflate again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewHolder_(Context context) {
      super(context);
      init_();
    }

    /**
     * A holder built in code gets no framework onFinishInflate, so build calls it to inflate and
     * bind the row before returning.
     */
    public static SelectStudentListActivity.ViewHolder build(Context context) {
      SelectStudentListActivity_.ViewHolder_ instance = new SelectStudentListActivity_.ViewHolder_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // Inflates into this holder as the root, so findViewById in internalFindViewById searches
        // the row's children.
        inflate(getContext(), R.layout.item_writerecord_select_student, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Same swap-register-restore sequence as in the activity's onCreate, so the holder registers
      // only with its own notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
      tv_assistant = ((TextView) hasViews.internalFindViewById(R.id.tv_assistant));
      tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
      tv_dormname = ((TextView) hasViews.internalFindViewById(R.id.tv_dormname));
      portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
      select = ((ImageView) hasViews.internalFindViewById(R.id.select));
      view_line = hasViews.internalFindViewById(R.id.view_line);
      view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
      rl_student = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_student));
    }

  }

  /**
   * Built from a context or a fragment. The fragment forms use fragment.getActivity() as the
   * context and keep the fragment so startForResult can return the result to it.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<SelectStudentListActivity_.IntentBuilder_>
  {

    private android.app.Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SelectStudentListActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), SelectStudentListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SelectStudentListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tried in order: support fragment, platform fragment, Activity context, then any other
      // context. The support-fragment path passes no launch options, and only the
      // platform-fragment and Activity paths use lastOptions with a request code.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive a result, so requestCode is dropped and the
            // activity is just started.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its extra under the key that injectExtras_ reads and returns the builder
     * for chaining.
     */
    public SelectStudentListActivity_.IntentBuilder_ id(int id) {
      return super.extra("id", id);
    }

    public SelectStudentListActivity_.IntentBuilder_ titleName(String titleName) {
      return super.extra("titleName", titleName);
    }

    public SelectStudentListActivity_.IntentBuilder_ isZb(boolean isZb) {
      return super.extra("isZb", isZb);
    }

  }

}
