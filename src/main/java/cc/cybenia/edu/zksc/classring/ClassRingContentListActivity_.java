/*
 * Extends ClassRingContentListActivity to wire its helpers, intent extras, broadcast receivers,
 * views and click handlers, and to move selected methods onto a background or UI thread through
 * AndroidAnnotations executors. onCreate installs this activity's view notifier, runs init_ to set
 * up helpers, extras and receivers, then calls the base onCreate. Setting the layout fires
 * onViewChanged, which binds the views and finally calls init(). The receivers registered in init_
 * are released in onDestroy. IntentBuilder_ starts the screen with id and titleName extras, and
 * ViewHolder_ inflates one list item and binds its views the same way.
 */
package cc.cybenia.edu.zksc.classring;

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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ClassRingService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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

public final class ClassRingContentListActivity_
  extends ClassRingContentListActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys that IntentBuilder_.id/titleName write and injectExtras_ reads; the two sides must
   * use the same strings.
   */
  public static final String ID_EXTRA = "id";
  public static final String TITLE_NAME_EXTRA = "titleName";
  /**
   * Holds the listeners registered while it is the current notifier (this activity) and calls them
   * each time a content view is set.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for getBean/putBean, keyed by class, so a second putBean for the same class
   * replaces the first bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this notifier makes registerOnViewChangedListener in init_ attach this activity
    // to it; the previous notifier is restored after super.onCreate so later registrations go
    // elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so helpers, extras and receivers already exist when the base
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView, which fires onViewChanged; views are therefore
    // bound and init() runs only after super.onCreate has returned.
    setContentView(R.layout.activity_classring_content_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches only the current content view, so before setContentView every lookup in
    // onViewChanged would yield null.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    pictureUtil = PictureUtil_.getInstance_(this);
    downloader = Downloader_.getInstance_(this, null);
    injectExtras_();
    // One action per filter; each receiver fires only for broadcasts carrying that exact action
    // string.
    intentFilter1_ .addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
    intentFilter2_ .addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
    intentFilter3_ .addAction("cc.cybenia.edu.zksc.classring.AddClassRingActivity.addSuccess");
    service = new ClassRingService_(this);
    // Three registrations here pair with the three unregisterReceiver calls in onDestroy.
    registerReceiver(initPopReceiver_, intentFilter1_);
    registerReceiver(dismissPopReceiver_, intentFilter2_);
    registerReceiver(addClassRingSuccessReceiver_, intentFilter3_);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifying after super means the new views exist when onViewChanged looks them up; each call
    // rebinds the fields and runs init() again.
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

  /**
   * The Fragment overloads let startForResult deliver the result to that fragment rather than to
   * its activity.
   */
  public static ClassRingContentListActivity_.IntentBuilder_ intent(Context context) {
    return new ClassRingContentListActivity_.IntentBuilder_(context);
  }

  public static ClassRingContentListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ClassRingContentListActivity_.IntentBuilder_(fragment);
  }

  public static ClassRingContentListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ClassRingContentListActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  protected void initFileDirs() {
    // Runs the base initFileDirs on a background thread; any Throwable is handed to the default
    // uncaught-exception handler instead of being lost inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          // The qualified super call reaches the base method; calling initFileDirs() here would
          // hit this override and post itself again.
          ClassRingContentListActivity_.super.initFileDirs();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast; returns null when nothing was stored for the class.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  private void injectExtras_() {
    // With no extras, or a missing key, id and titleName keep whatever values the base class gave
    // them.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ID_EXTRA)) {
        // Bundle.getString yields null when the stored value is not a String.
        this.id = extras_.getString(ID_EXTRA);
      }
      if (extras_.containsKey(TITLE_NAME_EXTRA)) {
        this.titleName = extras_.getString(TITLE_NAME_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras so id and titleName follow the new intent; it neither reruns init() nor
    // reloads the list.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void initNFC() {
    // initNFC runs off the main thread with the same error forwarding as initFileDirs.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClassRingContentListActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast must match the element type in the layout, or a ClassCastException is thrown here;
    // an id absent from the layout yields null.
    rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
    pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
    ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    View view_iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
    // Listeners are attached only when the view exists, so a layout without iv_back or
    // iv_right_button leaves those actions unreachable.
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassRingContentListActivity_.this.iv_back();
        }

      }
      );
    }
    if (view_iv_right_button!= null) {
      view_iv_right_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ClassRingContentListActivity_.this.iv_right_button();
        }

      }
      );
    }
    // Called last so init() sees every field bound above.
    init();
  }

  /**
   * Field initializers run when the object is constructed, before onCreate, so these filters and
   * receivers exist by the time init_ uses them.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final android.content.BroadcastReceiver initPopReceiver_ = new android.content.BroadcastReceiver() {


    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      // Passes the whole intent so initPop can read its extras.
      ClassRingContentListActivity_.this.initPop(intent);
    }
  }
  ;
  private final IntentFilter intentFilter2_ = new IntentFilter();
  private final android.content.BroadcastReceiver dismissPopReceiver_ = new android.content.BroadcastReceiver() {


    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      // The intent's contents are ignored; only the broadcast's arrival matters.
      ClassRingContentListActivity_.this.dismissPop();
    }
  }
  ;
  private final IntentFilter intentFilter3_ = new IntentFilter();
  private final android.content.BroadcastReceiver addClassRingSuccessReceiver_ = new android.content.BroadcastReceiver() {


    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      ClassRingContentListActivity_.this.addClassRingSuccess(intent);
    }
  }
  ;

  @Override
  public void onDestroy() {
    // Released before super.onDestroy; unregistering a receiver that is not registered throws
    // IllegalArgumentException.
    unregisterReceiver(initPopReceiver_);
    unregisterReceiver(dismissPopReceiver_);
    unregisterReceiver(addClassRingSuccessReceiver_);
    super.onDestroy();
  }

  @Override
  public void setNFC() {
    // setNFC is posted to the UI thread, so it is safe to call from background work such as
    // initNFC.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.setNFC();
      }
    }, 0L);
  }

  @Override
  void setGreatEnable(final ImageView iv, final boolean isEnable) {
    // Parameters are final so the Runnable can capture them; the update may run after the caller
    // returns, so callers cannot assume the view has changed yet.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.setGreatEnable(iv, isEnable);
      }
    }, 0L);
  }

  @Override
  void getTeacherMsg() {
    // getTeacherMsg runs in the background; UI changes it needs must go through the UI-thread
    // wrappers in this class, such as showProgress or refresh.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClassRingContentListActivity_.super.getTeacherMsg();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void setGreat(final int posi, final ImageView iv_great, final TextView tv_all_great, final RelativeLayout rl_great_list) {
    // The item views are captured and changed on the UI thread, which lets requestIsGreat call
    // setGreat from its background thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.setGreat(posi, iv_great, tv_all_great, rl_great_list);
      }
    }, 0L);
  }

  @Override
  void requestIsGreat(final int classRingId, final int position, final ImageView iv_great, final TextView tv_all_great, final RelativeLayout rl_great_list) {
    // Runs the like request in the background; a Throwable goes to the default uncaught-exception
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClassRingContentListActivity_.super.requestIsGreat(classRingId, position, iv_great, tv_all_great, rl_great_list);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void delete(final int id, final int position) {
    // Runs delete in the background; the int id parameter shadows the activity's String id field
    // inside this method.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClassRingContentListActivity_.super.delete(id, position);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void getNetDataErr() {
    // Marshalled to the UI thread so a failed background request can report its error directly.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.getNetDataErr();
      }
    }, 0L);
  }

  @Override
  void refresh(final int position) {
    // Runs on the UI thread so the list for the given position is redrawn on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.refresh(position);
      }
    }, 0L);
  }

  @Override
  void showProgress(final boolean isShow) {
    // showProgress, setSleepView and showNetBreakView all change views and so are posted to the UI
    // thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.showProgress(isShow);
      }
    }, 0L);
  }

  @Override
  void setSleepView(final boolean isNet) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.setSleepView(isNet);
      }
    }, 0L);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.showNetBreakView();
      }
    }, 0L);
  }

  @Override
  public void runInUIThread(final Runnable task) {
    // The base runInUIThread receives the task already on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ClassRingContentListActivity_.super.runInUIThread(task);
      }
    }, 0L);
  }

  @Override
  public void runInBackgroundThread(final Runnable task) {
    // The base runInBackgroundThread runs inside a background task, and any Throwable is forwarded
    // to the default handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ClassRingContentListActivity_.super.runInBackgroundThread(task);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Each constructor sets at most one of fragment_ and fragmentSupport_; startForResult picks its
   * launch path from them.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ClassRingContentListActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ClassRingContentListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the builder's context, so a fragment not attached to an
      // activity gives a null context.
      super(fragment.getActivity(), ClassRingContentListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ClassRingContentListActivity_.class);
      fragmentSupport_ = fragment;
    }

    public ClassRingContentListActivity_.IntentBuilder_ id(String id) {
      // Returns the builder so calls chain, e.g. intent(ctx).id("7").titleName("x").start().
      return super.extra(ID_EXTRA, id);
    }

    public ClassRingContentListActivity_.IntentBuilder_ titleName(String titleName) {
      return super.extra(TITLE_NAME_EXTRA, titleName);
    }

    /**
     * Launch order: support fragment, then framework fragment, then an Activity context; any other
     * context uses plain startActivity, which ignores requestCode and returns no result.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        // This path passes no options, so lastOptions is not used for support fragments.
        fragmentSupport_.startActivityForResult(intent, requestCode);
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
      return new PostActivityStarter(context);
    }

  }

  /**
   * One list row view for the class-ring list, inflated and bound in code.
   */
  public static final class ViewHolder_
      extends ClassRingContentListActivity.ViewHolder
      implements HasViews, OnViewChangedListener
  {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second inflate if onFinishInflate is called again, e.g. by both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    public ViewHolder_(Context context) {
      super(context);
      init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
      return findViewById(id);
    }

    private void init_() {
      // Same notifier swap as in the activity's onCreate, so this holder registers with its own
      // notifier only.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      myPrefs = new MyPrefs_(getContext());
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      util = AndroidUtil_.getInstance_(getContext());
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The view is made in code rather than from XML, so build calls onFinishInflate itself to
     * inflate and bind the row.
     */
    public static ClassRingContentListActivity.ViewHolder build(Context context) {
      ClassRingContentListActivity_.ViewHolder_ instance = new ClassRingContentListActivity_.ViewHolder_(context);
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        // Inflates the item layout as children of this view, then notifies so onViewChanged binds
        // the fields.
        inflate(getContext(), R.layout.item_classring_content, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      // The base onFinishInflate runs on every call, including repeats where inflation is skipped.
      super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
      tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
      tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
      tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
      tv_del = ((TextView) hasViews.internalFindViewById(R.id.tv_del));
      tv_great_list = ((TextView) hasViews.internalFindViewById(R.id.tv_great_list));
      tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
      tv_stucontent = ((TextView) hasViews.internalFindViewById(R.id.tv_stucontent));
      iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
      ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
      rl_student = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_student));
      rl_share = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_share));
      iv_great = ((ImageView) hasViews.internalFindViewById(R.id.iv_great));
      iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
      rl_great_list = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_great_list));
      view_top = hasViews.internalFindViewById(R.id.view_top);
      // iv_great is the only view in the row that gets a click listener here, and it calls this
      // holder's own iv_great().
      if (iv_great!= null) {
        iv_great.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            ViewHolder_.this.iv_great();
          }

        }
        );
      }
    }

  }

}
