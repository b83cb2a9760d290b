/*
 * Subclasses VoteRangeActivity to fill its fields, bind its views and move some of its methods
 * onto other threads. onCreate makes this activity's view notifier current and fills the
 * preference, application, utility and service fields. It then runs the base onCreate and sets the
 * layout. Each setContentView override fires the notifier, which calls onViewChanged to look up
 * views, attach the back-button click and call afterView. Several base methods are overridden so
 * their bodies are posted to the UI thread or run on BackgroundExecutor. IntentBuilder_ starts
 * this screen from a Context or either kind of Fragment, and Holder_ inflates one list row and
 * binds its name text.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.VoteService_;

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

public final class VoteRangeActivity_
  extends VoteRangeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Owned by this activity: it is made current while init_ registers this activity with it, and
   * every setContentView fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean with one object per class key; a later putBean for the same class
   * replaces the earlier one, and getBean returns null for a class never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps a shared current notifier, so the previous one is kept and restored
    // after super.onCreate; init_ must run while ours is current so this activity registers with
    // it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Fields are filled before super.onCreate so base-class code run from onCreate already sees
    // prefs, the application objects and the service.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged, so view fields are bound and afterView runs
    // only after the base onCreate has returned.
    setContentView(R.layout.activity_vote_range);
  }

  /**
   * The cast is unchecked; a view of the wrong type only fails with ClassCastException where the
   * result is assigned.
   */
  public <T extends View> T internalFindViewById(int id) {
    return(T)findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    // Both application fields come from MyApplication_.getInstance(), and the two utility fields
    // below from AndroidUtil_.getInstance_ with this context.
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // Each activity instance gets its own VoteService_ bound to this context.
    service = new VoteService_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the base call means the views exist when onViewChanged looks them up; all
    // three overloads do this, so any way of setting content rebinds the fields.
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

  public static VoteRangeActivity_.IntentBuilder_ intent(Context context) {
    return new VoteRangeActivity_.IntentBuilder_(context);
  }

  public static VoteRangeActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new VoteRangeActivity_.IntentBuilder_(fragment);
  }

  public static VoteRangeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VoteRangeActivity_.IntentBuilder_(supportFragment);
  }

  public <T> T getBean(Class<T> clazz) {
    return((T) beans_ .get(clazz));
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    beans_ .put(clazz, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    // A lookup gives null when the id is not in the current layout; only the back view is
    // null-checked before use.
    pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    // Without an iv_back view no listener is set, and iv_back() is never called from here.
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          VoteRangeActivity_.this.iv_back();
        }
      });
    }
    // afterView runs only after all view fields above are assigned, and runs again on any later
    // setContentView.
    afterView();
  }

  @Override
  public void setNFC() {
    // Posts the base method to the main thread with zero delay, so callers on worker threads can
    // reach views through it.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteRangeActivity_.super.setNFC();
      }
    }, 0L);
  }

  @Override
  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteRangeActivity_.super.getNetDataErr();
      }
    }, 0L);
  }

  @Override
  void setSleepView(final boolean noData) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteRangeActivity_.super.setSleepView(noData);
      }
    }, 0L);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteRangeActivity_.super.showNetBreakView();
      }
    }, 0L);
  }

  @Override
  public void runInUIThread(final Runnable runnable) {
    // The wrapper itself is posted, so the base runInUIThread is already on the UI thread when it
    // receives the runnable.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteRangeActivity_.super.runInUIThread(runnable);
      }
    }, 0L);
  }

  @Override
  protected void initFileDirs() {
    // The base body runs on BackgroundExecutor and this call returns at once, so callers cannot
    // assume the work is done when it returns.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          VoteRangeActivity_.super.initFileDirs();
        } catch (final Throwable e) {
          // A failure is passed to the default uncaught-exception handler, so it surfaces instead
          // of vanishing inside the executor.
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
          VoteRangeActivity_.super.initNFC();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void runInBackgroundThread(final Runnable runnable) {
    // The base runInBackgroundThread is itself called on a worker thread; any Throwable from it
    // reaches the default uncaught handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          VoteRangeActivity_.super.runInBackgroundThread(runnable);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Remembers which fragment it was built from, so startForResult can deliver the result to that
   * fragment instead of its activity.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<VoteRangeActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VoteRangeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The intent's context is fragment.getActivity(), so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), VoteRangeActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), VoteRangeActivity_.class);
      fragmentSupport_ = fragment;
    }

    public PostActivityStarter startForResult(int requestCode) {
      // Order of choice: support fragment, then platform fragment, then an Activity context; a
      // plain Context cannot get results, so it falls back to startActivity and requestCode is
      // dropped. The support-fragment path does not pass lastOptions.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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
   * Row view for the list: build() makes and inflates a row in one call and binds tv_name.
   */
  public static final class Holder_
      extends VoteRangeActivity.Holder
      implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when build() has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static VoteRangeActivity.Holder build(Context context) {
      VoteRangeActivity_.Holder_ instance = new VoteRangeActivity_.Holder_(context);
      // Inflation happens here rather than in the constructor, so tv_name is bound only after
      // build() or a framework onFinishInflate.
      instance.onFinishInflate();
      return instance;
    }

    public Holder_(Context context) {
      super(context);
      init_();
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.list_item_vote_range, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Same swap as in the activity: the row registers only with its own notifier, then the
      // previous one is restored.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
      return(T)findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
    }

  }

}
