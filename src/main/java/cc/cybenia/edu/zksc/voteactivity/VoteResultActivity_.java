/*
 * Subclasses VoteResultActivity to fill its fields, read the typeId launch extra, bind its views
 * and move some of its methods onto other threads. onCreate makes this activity's view notifier
 * current. It fills preference, application, utility and service fields, copies typeId from the
 * intent, runs the base onCreate and then sets the layout. Each setContentView fires the notifier,
 * whose onViewChanged binds the list, status, title and count views, attaches the back click and
 * calls afterView. setHeader and other view methods are posted to the UI thread, and the setup and
 * runInBackgroundThread methods run on BackgroundExecutor. IntentBuilder_ can attach typeId, and
 * Holder_ inflates one result row.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.HomeWork;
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

public final class VoteResultActivity_
  extends VoteResultActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key shared by IntentBuilder_.typeId, which writes the extra, and injectExtras_, which reads it
   * back.
   */
  public final static String TYPE_ID_EXTRA = "typeId";
  /**
   * Made current while init_ registers this activity, and fired by every setContentView override.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds one bean per class for getBean and putBean; putting the same class twice keeps only the
   * last one.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous current notifier is saved and restored after super.onCreate, so registration
    // during init_ goes only to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the base onCreate already sees typeId, prefs and the
    // service.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so view fields and afterView are ready only after the base onCreate
    // returns.
    setContentView(R.layout.activity_vote_result);
  }

  public <T extends View> T internalFindViewById(int id) {
    return(T)findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // typeId is copied from the launch intent here, before the service is created and before the
    // base onCreate.
    injectExtras_();
    service = new VoteService_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding happens after the base call so the new content's views can be found; the other two
    // overloads follow the same order.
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

  public static VoteResultActivity_.IntentBuilder_ intent(Context context) {
    return new VoteResultActivity_.IntentBuilder_(context);
  }

  public static VoteResultActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new VoteResultActivity_.IntentBuilder_(fragment);
  }

  public static VoteResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new VoteResultActivity_.IntentBuilder_(supportFragment);
  }

  public <T> T getBean(Class<T> clazz) {
    return((T) beans_ .get(clazz));
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    beans_ .put(clazz, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null if the id is missing from the layout; only the back view is checked
    // before use.
    pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
    tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
    tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    // With no iv_back view no click listener is set, so iv_back() is not reachable from here.
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          VoteResultActivity_.this.iv_back();
        }
      });
    }
    // Called after all view fields above are set, including tv_type and tv_num, and again after
    // any later setContentView.
    afterView();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // If the key is absent, typeId keeps whatever value it already had instead of being reset.
      if (extras_.containsKey(TYPE_ID_EXTRA)) {
        // getInt yields 0 when the stored value is not an int, so the extra must be put as an int,
        // as typeId(int) does.
        typeId = extras_.getInt(TYPE_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // The base call comes first so injectExtras_ reads the new intent; a new intent without the
    // key leaves the old typeId in place.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void setNFC() {
    // Posts the base method to the main thread with zero delay, so it may be called from a worker
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.setNFC();
      }
    }, 0L);
  }

  @Override
  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.getNetDataErr();
      }
    }, 0L);
  }

  @Override
  void setSleepView(final boolean noData) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.setSleepView(noData);
      }
    }, 0L);
  }

  @Override
  void setHeader(final HomeWork data) {
    // data is captured by the posted Runnable, so a background loader can pass a HomeWork here and
    // the header is filled on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.setHeader(data);
      }
    }, 0L);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.showNetBreakView();
      }
    }, 0L);
  }

  @Override
  public void runInUIThread(final Runnable runnable) {
    // The wrapper is posted first, so the base runInUIThread receives the runnable already on the
    // main thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        VoteResultActivity_.super.runInUIThread(runnable);
      }
    }, 0L);
  }

  @Override
  protected void initFileDirs() {
    // Returns at once while the base body runs on BackgroundExecutor; nothing here waits for it to
    // finish.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          VoteResultActivity_.super.initFileDirs();
        } catch (final Throwable e) {
          // Throwables go to the default uncaught handler, so a failure on the executor is
          // reported rather than lost.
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
          VoteResultActivity_.super.initNFC();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void runInBackgroundThread(final Runnable runnable) {
    // The base runInBackgroundThread, and through it the runnable, runs on a worker thread; any
    // Throwable reaches the default uncaught handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          VoteResultActivity_.super.runInBackgroundThread(runnable);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<VoteResultActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, VoteResultActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context comes from fragment.getActivity(), so the fragment must be attached when the
      // builder is created.
      super(fragment.getActivity(), VoteResultActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), VoteResultActivity_.class);
      fragmentSupport_ = fragment;
    }

    public PostActivityStarter startForResult(int requestCode) {
      // Support fragment wins, then platform fragment, then an Activity context; a plain Context
      // falls back to startActivity and loses requestCode. lastOptions is not passed on the
      // support-fragment path.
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

    public VoteResultActivity_.IntentBuilder_ typeId(int typeId) {
      // Example: intent(ctx).typeId(3) stores 3 under the typeId key, and injectExtras_ copies 3
      // into the field when the activity starts.
      return super.extra(TYPE_ID_EXTRA, typeId);
    }

  }

  public static final class Holder_
      extends VoteResultActivity.Holder
      implements HasViews, OnViewChangedListener {

    /**
     * Set on first onFinishInflate so a row built by build() is not inflated again when the
     * framework calls it a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static VoteResultActivity.Holder build(Context context) {
      VoteResultActivity_.Holder_ instance = new VoteResultActivity_.Holder_(context);
      // Inflation and binding of the portrait, name and time views happen here, not in the
      // constructor.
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
        inflate(getContext(), R.layout.list_item_vote_result, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // The row registers with its own notifier only, and the shared current notifier is then
      // restored.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
      return(T)findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
      iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
    }

  }

}
