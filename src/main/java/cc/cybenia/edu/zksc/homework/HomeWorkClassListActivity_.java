/*
 * Sets up the homework class list screen. `init_` creates the helper objects and registers three
 * in-app broadcast receivers. Once a layout is set, `onViewChanged` binds the views and click
 * handlers and then calls `afterView`. Overridden methods hand each superclass call either to the
 * UI-thread executor or to a background executor, so callers return at once. `init_` attaches this
 * activity to whichever `OnViewChangedNotifier` is current, so `onCreate` swaps in its own
 * notifier around that call. `IntentBuilder_` launches the screen, and the two holder classes are
 * list rows that inflate and bind their own layouts once.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.HomeWorkService_;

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

public final class HomeWorkClassListActivity_
  extends HomeWorkClassListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Collects the listeners registered while it is swapped in during `init_`; each `setContentView`
   * overload fires it so `onViewChanged` runs after every layout change.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Type-keyed store behind `BeanHolder`: `putBean` replaces any earlier bean of the same class,
   * and `getBean` returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Each filter/receiver pair gets its action in `init_`, is registered there and is
     * unregistered in `onDestroy`, so the three pairs live exactly as long as the activity.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver addOrEditSuccessReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's intent is ignored here; only the arrival of the action matters.
        addOrEditSuccess();
    }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole intent is handed on so `del` can read whatever extras the sender attached.
        del(intent);
    }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered in `init_` for the `copyItem` action, so a copy broadcast lands in `edit`.
        edit(intent);
    }
    };

    @Override
  public void onCreate(Bundle savedInstanceState) {
    // `replaceNotifier` returns the notifier it displaced; it is kept so it can be put back once
    // `init_` has registered this activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before `super.onCreate`, so prefs, services and receivers already exist when the
    // superclass `onCreate` runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the old notifier is restored; the overridden `setContentView` fires
    // `onViewChanged`, so views are bound and `afterView` has run by the end of `onCreate`.
    setContentView(R.layout.activity_homework_class_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets `onViewChanged` look views up through the `HasViews` interface rather than through the
    // activity type.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // `myApplication` and `myApp` receive the same instance, as do `androidUtils` and `util` two
    // lines below.
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // These action strings must match exactly what senders broadcast, or the matching receiver
    // never fires.
    intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.addOrEditSuccess");
    intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.deleteItem");
    intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.copyItem");
    service = new HomeWorkService_(this);
    // `RECEIVER_NOT_EXPORTED` limits delivery to broadcasts from this app itself; registration
    // happens on every `onCreate`, matched by the unregister calls in `onDestroy`.
    ContextCompat.registerReceiver(this, addOrEditSuccessReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
    ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies every listener registered on this notifier, which here is the activity itself, so
    // views are re-bound after each content change.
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
   * Example: `HomeWorkClassListActivity_.intent(ctx).start()` builds an intent targeting this
   * class from any context.
   */
  public static HomeWorkClassListActivity_.IntentBuilder_ intent(Context context) {
    return new HomeWorkClassListActivity_.IntentBuilder_(context);
  }

  public static HomeWorkClassListActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new HomeWorkClassListActivity_.IntentBuilder_(fragment);
  }

  public static HomeWorkClassListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new HomeWorkClassListActivity_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T_> T_ getBean(Class<T_> clazz) {
    // The cast is unchecked; a missing class yields null rather than an exception.
    return ((T_) beans_.get(clazz));
  }

  @Override
  public <T_> void putBean(Class<T_> clazz, T_ bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // `findViewById` returns null for an id absent from the current layout, so any of these fields
    // may be null; the click wiring below checks before use.
    pullListView_publish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_publish));
    pullListView_unpublish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_unpublish));
    tv_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_unpublish));
    tv_line_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_unpublish));
    tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
    tv_line_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_publish));
    tv_button = ((TextView) hasViews.internalFindViewById(R.id.tv_button));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    rl_tip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip));
    rl_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg));
    // Kept as locals because these two are needed only to attach click handlers.
    View view_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
    View view_back = hasViews.internalFindViewById(R.id.iv_back);
    if (tv_unpublish!= null) {
      tv_unpublish.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeWorkClassListActivity_.this.tv_unpublish();
        }

      }
      );
    }
    if (tv_publish!= null) {
      tv_publish.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeWorkClassListActivity_.this.tv_publish();
        }

      }
      );
    }
    if (view_right_button!= null) {
      view_right_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeWorkClassListActivity_.this.iv_right_button();
        }

      }
      );
    }
    if (view_back!= null) {
      view_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeWorkClassListActivity_.this.iv_back();
        }

      }
      );
    }
    if (tv_button!= null) {
      tv_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          HomeWorkClassListActivity_.this.tv_button();
        }

      }
      );
    }
    // Runs last, after every field is bound and every listener attached, so it can rely on both.
    afterView();
  }

    @Override
    public void onDestroy() {
        // Each receiver must still be registered at this point, since unregistering one that is
        // not registered throws `IllegalArgumentException`; they are registered exactly once in
        // `init_`.
        unregisterReceiver(addOrEditSuccessReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        super.onDestroy();
    }

    /**
     * Holds at most one fragment, chosen by constructor; `startForResult` uses it to decide which
     * object launches the activity and receives the result.
     */
    public static class IntentBuilder_
      extends ActivityIntentBuilder<HomeWorkClassListActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, HomeWorkClassListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The builder's context comes from the fragment's activity, so the fragment must be attached
      // when the builder is created.
      super(fragment.getActivity(), HomeWorkClassListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), HomeWorkClassListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order is support fragment, then platform fragment, then an `Activity` context; only
      // a non-Activity context falls to plain `startActivity`, where `requestCode` is not used.
      if (fragmentSupport_!= null) {
        // lastOptions is passed on this path too, so options set on the builder apply to
        // support fragments.
        fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // Returned so the caller can chain further calls on the same context after the launch.
      return new PostActivityStarter(context);
    }

  }

    @Override
    void runInUi(Runnable runnable) {
        // Wraps the superclass call in a task for the UI-thread executor with an empty id and zero
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.runInUi(runnable);
    }
    }, 0L);
    }

    @Override
    void delete(final int id, final int position) {
        // The superclass `delete` runs on the background executor and the caller returns at once;
        // `id` and `position` are final so the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
    @Override
    public void execute() {
        try {
            HomeWorkClassListActivity_.super.delete(id, position);
        } catch (Throwable e) {
            // Anything thrown in the background is passed to the default uncaught-exception
            // handler instead of vanishing with the task.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
    });
    }

    @Override
    void setSleepView(final boolean nodata) {
        // The `nodata` flag is captured and handed unchanged to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.setSleepView(nodata);
    }
    }, 0L);
    }

    @Override
    void showNetBreakView() {
        // Moves the network-break view update onto the UI-thread executor, so it may be called
        // from a background task.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.showNetBreakView();
    }
    }, 0L);
    }

    @Override
    public void setNFC() {
        // Same UI-thread handoff as the other view-updating overrides, with no arguments.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.setNFC();
    }
    }, 0L);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        // The popup for the item at `position` is built on the UI thread, so a background caller
        // can request it directly.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.setPopWindow(id, position);
    }
    }, 0L);
    }

    @Override
    void runInBg(final Runnable runnable) {
        // The given runnable is passed to the superclass `runInBg` from inside a background task;
        // throwables go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
    @Override
    public void execute() {
        try {
            HomeWorkClassListActivity_.super.runInBg(runnable);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
    });
    }

    @Override
    void refresh(final int position) {
        // The list refresh for `position` is handed to the UI-thread executor.
        UiThreadExecutor.runTask("", new Runnable() {
    @Override
    public void run() {
        HomeWorkClassListActivity_.super.refresh(position);
    }
    }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Directory setup runs in the background with the same throwable forwarding as `delete`.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
    @Override
    public void execute() {
        try {
            HomeWorkClassListActivity_.super.initFileDirs();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
    });
    }

    @Override
    public void initNFC() {
        // NFC setup starts in the background; `setNFC` is the UI-thread counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
    @Override
    public void execute() {
        try {
            HomeWorkClassListActivity_.super.initNFC();
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
    });
    }

    /**
     * Row view for the published list; it inflates its own layout into itself and binds three text
     * views.
     */
    public static final class Holder_
      extends HomeWorkClassListActivity.Holder
      implements HasViews, OnViewChangedListener
  {

    /**
     * Guards against inflating twice: `build` calls `onFinishInflate` by hand, and the view system
     * may call it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    /**
     * A view built in code is not inflated by the view system, so `build` triggers
     * `onFinishInflate` itself before returning.
     */
    public static HomeWorkClassListActivity.Holder build(Context context) {
      HomeWorkClassListActivity_.Holder_ instance = new HomeWorkClassListActivity_.Holder_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // Inflating with this view as root adds the row layout as its children, so `findViewById`
        // on this view finds them.
        inflate(getContext(), R.layout.list_item_homework_class, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Same swap-and-restore as in the activity's `onCreate`, so only this holder's notifier
      // receives the registration.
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
      // Any of these may be null if the row layout lacks the id.
      tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
      tv_homeworkname = ((TextView) hasViews.internalFindViewById(R.id.tv_homeworkname));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
    }

  }

  /**
   * Row view for the unpublished list, built like `Holder_` but with its own layout and extra
   * views for the swipe copy and delete actions.
   */
  public static final class HolderForUnpublish_
      extends HomeWorkClassListActivity.HolderForUnpublish
      implements HasViews, OnViewChangedListener
  {

    /**
     * Same once-only inflation guard as in `Holder_`.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HolderForUnpublish_(Context context) {
      super(context);
      init_();
    }

    public static HomeWorkClassListActivity.HolderForUnpublish build(Context context) {
      HomeWorkClassListActivity_.HolderForUnpublish_ instance = new HomeWorkClassListActivity_.HolderForUnpublish_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // Uses the unpublished-row layout; the ids bound below must exist there or the fields stay
        // null.
        inflate(getContext(), R.layout.list_item_homework_unpublish, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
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
      tv_homeworkname = ((TextView) hasViews.internalFindViewById(R.id.tv_homeworkname));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
      // The swipe copy and delete views, `rl_content` and `trash` are bound here for the
      // superclass to attach its row actions.
      swipe_copy = ((TextView) hasViews.internalFindViewById(R.id.swipe_copy));
      swipe_delete = ((TextView) hasViews.internalFindViewById(R.id.swipe_delete));
      rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
      trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
    }

  }

}
