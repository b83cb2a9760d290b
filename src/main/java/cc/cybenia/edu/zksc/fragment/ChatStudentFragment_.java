/*
 * Extends ChatStudentFragment with injected preferences, application, utility and student service,
 * view binding, and thread switching for chosen methods. In onCreate it uses a temporarily swapped
 * global notifier to register for view-ready callbacks. It also registers a broadcast receiver
 * that forwards sort-student intents to runGetSortStudent; onDestroy unregisters it. After
 * onCreateView stores the root view, onViewCreated fires the notifier, and onViewChanged looks up
 * every view and then calls init(). onDestroyView clears those references, a builder creates
 * instances with arguments, and ViewHolder_ applies the same binding to one list row.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatStudentFragment_ extends ChatStudentFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Root view used for every lookup; it is null before onCreateView and after onDestroyView.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Per-fragment bean registry keyed by class; a second putBean for the same class replaces the
   * first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private final IntentFilter intentFilter1_ = new IntentFilter();

  /**
   * Registered without a handler, so onReceive runs runGetSortStudent on the main thread.
   */
  private final BroadcastReceiver runGetSortStudentReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      ChatStudentFragment_.this.runGetSortStudent(intent);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps the static notifier so that registerOnViewChangedListener inside init_ attaches this
    // fragment to its own notifier; the last line restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The filter's action is added in init_, so init_ must run first. Registering here and
    // unregistering in onDestroy keeps the receiver for the whole fragment lifetime, not just
    // while the view exists.
    getActivity().registerReceiver(runGetSortStudentReceiver_, intentFilter1_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null instead of throwing when there is no root view yet, so lookups made too early
    // just come back empty.
    return (contentView_==null) ? null :(T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The parent's view wins; the default layout is inflated only if the parent returns null.
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.activity_student_chat, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the old view tree be collected while the fragment stays
    // alive, for example on the back stack.
    contentView_ = null;
    explistview = null;
    rl_nodata = null;
    rl_title = null;
    rl_sleep = null;
    rl_progress_tm = null;
    re_conversionList = null;
    re_stuList = null;
    re_noauthority = null;
    tabLayout = null;
    tv_title_name = null;
    tv_sleep_msg = null;
    search = null;
    listView = null;
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MyApplication_.getInstance();
    util = AndroidUtil_.getInstance_(getActivity());
    intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.StudentManagerActivity.getSortStudent");
    services = new StudentService_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens only now, after contentView_ is stored, so the lookups in onViewChanged can
    // find the views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings({ "unchecked","rawtypes" })
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put((Class) beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any id missing from the inflated layout leaves its field null.
    explistview = hasViews.internalFindViewById(R.id.explistview);
    rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
    rl_title = hasViews.internalFindViewById(R.id.rl_title);
    rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
    rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
    re_conversionList = hasViews.internalFindViewById(R.id.re_conversionList);
    re_stuList = hasViews.internalFindViewById(R.id.re_stuList);
    re_noauthority = hasViews.internalFindViewById(R.id.re_noauthority);
    tabLayout = hasViews.internalFindViewById(R.id.tabLayout);
    tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
    tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
    search = hasViews.internalFindViewById(R.id.search);
    listView = hasViews.internalFindViewById(R.id.listView);
    View view_tv_search = hasViews.internalFindViewById(R.id.tv_search);
    // The click handler is attached only if the layout contains tv_search.
    if (view_tv_search != null) {
      view_tv_search.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          tv_search();
        }
      });
    }
    // init() runs last so it sees every field bound above.
    init();
  }

  @Override
  public void onDestroy() {
    getActivity().unregisterReceiver(runGetSortStudentReceiver_);
    super.onDestroy();
  }

  @Override
  void re_noauthorityShow() {
    // Each UI override hands the parent method to UiThreadExecutor with no delay, so it may be
    // called from any thread and its body runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.re_noauthorityShow();
      }
    }, 0L);
  }

  @Override
  void initTablayout() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.initTablayout();
      }
    }, 0L);
  }

  @Override
  public void runInUIThread(final Runnable runnable) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.runInUIThread(runnable);
      }
    }, 0L);
  }

  @Override
  void refreshUi(final String info) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.refreshUi(info);
      }
    }, 0L);
  }

  @Override
  void showView(final int index) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.showView(index);
      }
    }, 0L);
  }

  @Override
  void initView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.initView();
      }
    }, 0L);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.showNetBreakView();
      }
    }, 0L);
  }

  @Override
  void sendChildRequest() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.sendChildRequest();
      }
    }, 0L);
  }

  @Override
  void explist(final int groupPosition) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ChatStudentFragment_.super.explist(groupPosition);
      }
    }, 0L);
  }

  @Override
  void getImisOpen() {
    // Each background override queues the parent method on BackgroundExecutor with no delay and an
    // empty id and serial, and returns without waiting for it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ChatStudentFragment_.super.getImisOpen();
        } catch (Throwable e) {
          // Passes any Throwable from the task to the default uncaught-exception handler, the same
          // path an uncaught crash on a thread takes.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void saveLog() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ChatStudentFragment_.super.saveLog();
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
          ChatStudentFragment_.super.runInBackgroundThread(runnable);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void getStus(final String info) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ChatStudentFragment_.super.getStus(info);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void getStuMessage(final String info) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ChatStudentFragment_.super.getStuMessage(info);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatStudentFragment> {

    @Override
    public ChatStudentFragment build() {
      // Returns the subclass, so the injection, receiver and thread switching above apply; the
      // arguments collected by the builder become the fragment's arguments.
      ChatStudentFragment_ fragment_ = new ChatStudentFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  /**
   * Row view for the student list: it inflates its own layout into itself and binds the row fields
   * the same way the fragment binds its views.
   */
  public static final class ViewHolder_ extends ViewHolder implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewHolder_(Context context) {
      super(context);
      init_();
    }

    public static ViewHolder build(Context context) {
      ViewHolder_ instance = new ViewHolder_(context);
      // An instance made in code gets no onFinishInflate call from a layout inflater, so build()
      // calls it directly to inflate and bind.
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      // The flag ensures inflation and binding happen once, even if onFinishInflate is called a
      // second time.
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.child_student_chat, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Same notifier swap as in the fragment's onCreate: registers this holder on its own
      // notifier, then restores the global one.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      name = hasViews.internalFindViewById(R.id.name);
      location = hasViews.internalFindViewById(R.id.location);
      tv_class = hasViews.internalFindViewById(R.id.tv_class);
      portrait = hasViews.internalFindViewById(R.id.portrait);
      view_bottom = hasViews.internalFindViewById(R.id.view_bottom);
      view_top = hasViews.internalFindViewById(R.id.view_top);
    }
  }
}
