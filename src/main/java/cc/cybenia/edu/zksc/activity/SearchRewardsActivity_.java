/*
 * Subclasses SearchRewardsActivity to fill in its dependencies, bind its views and handlers, and
 * move selected methods onto other threads. onCreate fills the injected fields in init_, runs the
 * superclass onCreate, and then sets the activity_search_rewards layout. Setting the layout fires
 * onViewChanged, which binds views and click handlers and ends by calling afterView. Several
 * overridden methods post their superclass body to the main thread or to a background executor
 * instead of running it on the caller's thread. IntentBuilder_ starts this activity, and Holder_
 * is a list row that inflates list_item_reward_search and binds its views.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.IndentifyService_;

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

public final class SearchRewardsActivity_
  extends SearchRewardsActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * This notifier collects the listeners registered during init_ and the superclass onCreate, and
   * each setContentView override fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean with one bean per class key; a second put with the same class
   * replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier the current static one, so every registerOnViewChangedListener call made
    // during init_ and super.onCreate lands on it. The previous notifier is restored right after,
    // so later objects do not attach here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so prefs, service and the util fields are already set when the
    // superclass onCreate code uses them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set only after super.onCreate. Because setContentView fires onViewChanged, views are bound
    // and afterView runs as the last step of onCreate.
    setContentView(R.layout.activity_search_rewards);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Lets the notifier's listeners look up views in this activity; it returns null when the
    // current layout has no view with that id.
    return findViewById(id);
  }

  /**
   * myApplication and myApp both get the same application instance, and androidUtils and util both
   * come from the same AndroidUtil_ factory call with this context.
   */
  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    // Registers onto the notifier that onCreate installed, so onViewChanged fires once content is
    // set.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    service = new IndentifyService_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change binds the views again, so any later setContentView call also reruns
    // onViewChanged and therefore afterView.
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

  public static SearchRewardsActivity_ .IntentBuilder_ intent(Context context) {
    return new SearchRewardsActivity_ .IntentBuilder_(context);
  }

  public static SearchRewardsActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SearchRewardsActivity_ .IntentBuilder_(fragment);
  }

  public static SearchRewardsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SearchRewardsActivity_ .IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  public<T extends Object> T getBean(Class<T> clazz) {
    // The cast is unchecked, and the result is null when no bean was put for that class.
    return ((T)(SearchRewardsActivity_ .this.beans_.get(clazz)));
  }

  public<T extends Object> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup yields null when activity_search_rewards lacks that id, and the field then stays
    // null.
    pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    rl_deltext = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_deltext));
    background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
    tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
    tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
    ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
    et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
    // The cancel view is looked up only to attach its handler; it is not kept in a field.
    View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
    // Handlers are attached only to views that exist, so a missing id skips its handler instead of
    // throwing.
    if (rl_deltext!= null) {
      rl_deltext.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchRewardsActivity_.this.rl_deltext();
        }

      }
      );
    }
    if (view_tv_cancel!= null) {
      view_tv_cancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SearchRewardsActivity_.this.tv_cancel();
        }

      }
      );
    }
    // Called last, so afterView sees every field above already bound and both handlers already
    // set.
    afterView();
  }

  @Override
  public void setNFC() {
    // Posts setNFC to the main thread with no delay. The superclass body runs after the caller
    // returns, even when the caller is already on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.setNFC();
      }

    }
    , 0);
  }

  @Override
  void showSoftInput() {
    // Delayed by 300 ms on the main thread, so the caller must not expect the soft input to be
    // showing when this returns.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.showSoftInput();
      }

    }
    , 300);
  }

  @Override
  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.getNetDataErr();
      }

    }
    , 0);
  }

  @Override
  void setSleepView(final boolean noData) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.setSleepView(noData);
      }

    }
    , 0);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.showNetBreakView();
      }

    }
    , 0);
  }

  @Override
  public void runInUIThread(final Runnable r) {
    // The runnable r is handed to the superclass runInUIThread from inside a task that is already
    // on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.runInUIThread(r);
      }

    }
    , 0);
  }

  @Override
  void close() {
    // The superclass close runs 300 ms later on the main thread, so code after the call still runs
    // before it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchRewardsActivity_.super.close();
      }

    }
    , 300);
  }

  @Override
  protected void initFileDirs() {
    // Runs the superclass initFileDirs on the background executor. The task has an empty id, no
    // delay and no serial key, so it is not queued behind other tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SearchRewardsActivity_.super.initFileDirs();
        } catch (Throwable e) {
          // Any throwable goes to the default uncaught handler on the worker thread instead of
          // being lost inside the executor.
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
          SearchRewardsActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void runInBackgroundThread(final Runnable r) {
    // The superclass runInBackgroundThread itself runs on a worker thread and passes r on from
    // there.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SearchRewardsActivity_.super.runInBackgroundThread(r);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SearchRewardsActivity_ .IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SearchRewardsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as the context, so getActivity must not be null, which
      // means the fragment must be attached.
      super(fragment.getActivity(), SearchRewardsActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SearchRewardsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checks in order: support fragment, then platform fragment, then an Activity context. Any
      // other context cannot return a result, so it falls back to startActivity and requestCode is
      // dropped. The support fragment call does not pass lastOptions.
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

  }

  /**
   * A search result row that can be created in code through build or inflated from XML; both paths
   * reach onFinishInflate.
   */
  public final static class Holder_
      extends SearchRewardsActivity.Holder
      implements HasViews, OnViewChangedListener
  {

    /**
     * Guards against inflating the row layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    public static SearchRewardsActivity.Holder build(Context context) {
      Holder_ instance = new Holder_(context);
      // A view made with new gets no onFinishInflate call from an XML inflater, so build calls it
      // here to inflate and bind the row right away.
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.list_item_reward_search, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Swaps in this holder's notifier only long enough to register itself, so the holder listens
      // only to its own notifier and the outer one is left unchanged.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
      return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      // Row fields stay null when list_item_reward_search lacks an id; no click handlers are
      // attached in rows.
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
      tv_typename = ((TextView) hasViews.internalFindViewById(R.id.tv_typename));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
      tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
      tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
      iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
    }

  }

}
