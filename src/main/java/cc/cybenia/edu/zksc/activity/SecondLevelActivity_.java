/*
 * Subclasses SecondLevelActivity to fill its fields from intent extras, bind its views, listen for
 * a close broadcast, and move selected methods onto the main thread or a background executor.
 * onCreate runs init_ (fields, extras, receiver registration) before the superclass onCreate, and
 * then sets activity_second_level. That fires onViewChanged, which binds the grid and click
 * handlers and calls init last. The close receiver stays registered from init_ until onDestroy.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, and Holder_ is a grid cell
 * view inflated from list_item_second_level.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.EvaluateService_;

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

public final class SecondLevelActivity_
  extends SecondLevelActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These are the extra keys. The builder methods below repeat the same literal strings, so a
   * change here must be matched there.
   */
  public final static String CHILDS_EXTRA = "childs";
  public final static String TYPE_EXTRA = "type";
  public final static String CLAZZ_NAME_EXTRA = "clazzName";
  public final static String CLAZZ_ID_EXTRA = "clazzId";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
  /**
   * Holds the single close action; init_ fills it in before the receiver is registered with it.
   */
  private final IntentFilter intentFilter_1 = new IntentFilter();
  /**
   * Any broadcast that matches intentFilter_1 makes this activity call closePage. The call runs on
   * the main thread, because the receiver is registered without a handler.
   */
  private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      SecondLevelActivity_.this.closePage();
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this notifier current so registrations made during init_ and super.onCreate reach it,
    // then restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate. The notifier then calls onViewChanged, which ends in init, so init
    // sees both the bound views and the injected extras.
    setContentView(R.layout.activity_second_level);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * Order matters here: extras are read before super.onCreate, and the receiver is registered only
   * after its action has been added to the filter.
   */
  private void init_(Bundle savedInstanceState) {
    myPrefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    app = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    // Reads the extras now, so childs, type, clazzName and clazzId are already set when the
    // superclass onCreate runs.
    injectExtras_();
    intentFilter_1 .addAction("cc.cybenia.edu.zksc.activity.SecondLevelActivity.closeActicity");
    service = new EvaluateService_(this);
    // Registered even before super.onCreate and unregistered in onDestroy, so each create is
    // paired with one removal.
    registerReceiver(closePageReceiver_, intentFilter_1);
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

  public static SecondLevelActivity_ .IntentBuilder_ intent(Context context) {
    return new SecondLevelActivity_ .IntentBuilder_(context);
  }

  public static SecondLevelActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SecondLevelActivity_ .IntentBuilder_(fragment);
  }

  public static SecondLevelActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SecondLevelActivity_ .IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  public<T extends Object> T getBean(Class<T> clazz) {
    // The cast is unchecked, and the result is null when nothing was put for that class.
    return ((T)(SecondLevelActivity_ .this.beans_.get(clazz)));
  }

  public<T extends Object> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    gv_guide = ((GridView) hasViews.internalFindViewById(R.id.gv_guide));
    rl_secondlevel_main = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_secondlevel_main));
    // iv_back is used only for its click handler and is not stored.
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SecondLevelActivity_.this.iv_back();
        }

      }
      );
    }
    // The main layout itself is clickable and routes to rl_secondlevel_main. As with iv_back, the
    // handler is skipped when the view is missing.
    if (rl_secondlevel_main!= null) {
      rl_secondlevel_main.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          SecondLevelActivity_.this.rl_secondlevel_main();
        }

      }
      );
    }
    // init runs last, after gv_guide and both handlers are bound.
    init();
  }

  private void injectExtras_() {
    // With no extras at all, the four fields keep whatever values they had.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Each field is overwritten only when its key is present. For example, an intent carrying
      // just type keeps the old childs, clazzName and clazzId.
      if (extras_.containsKey(CHILDS_EXTRA)) {
        // Casts the Serializable to Data[], so a value of another type stored under childs throws
        // ClassCastException here.
        childs = ((Data[]) extras_.getSerializable(CHILDS_EXTRA));
      }
      if (extras_.containsKey(TYPE_EXTRA)) {
        type = extras_.getString(TYPE_EXTRA);
      }
      if (extras_.containsKey(CLAZZ_NAME_EXTRA)) {
        clazzName = extras_.getString(CLAZZ_NAME_EXTRA);
      }
      if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
        clazzId = extras_.getString(CLAZZ_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Reads the extras again from the new intent so the fields follow it; keys that are absent
    // from it leave the earlier values in place.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration in init_.
    unregisterReceiver(closePageReceiver_);
    super.onDestroy();
  }

  @Override
  public void setNFC() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SecondLevelActivity_.super.setNFC();
      }

    }
    , 0);
  }

  @Override
  void notifyAdapter(final Data[] data) {
    // data is captured and passed to the superclass adapter update on the main thread, after the
    // caller has returned.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SecondLevelActivity_.super.notifyAdapter(data);
      }

    }
    , 0);
  }

  @Override
  void initGridview(final Result result) {
    // result is captured and handed to the superclass grid setup on the main thread, so views are
    // touched only there.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SecondLevelActivity_.super.initGridview(result);
      }

    }
    , 0);
  }

  @Override
  protected void initFileDirs() {
    // Runs the superclass initFileDirs on the background executor; any throwable goes to the
    // default uncaught handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SecondLevelActivity_.super.initFileDirs();
        } catch (Throwable e) {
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
          SecondLevelActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void getTeacherId() {
    // Returns at once and runs the superclass getTeacherId on a worker thread; failures go to the
    // default uncaught handler rather than to the caller.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SecondLevelActivity_.super.getTeacherId();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void getPermission() {
    // The superclass getPermission also runs off the main thread, with the same handling of
    // exceptions.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SecondLevelActivity_.super.getPermission();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SecondLevelActivity_ .IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SecondLevelActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity becomes the context, so the fragment must be attached.
      super(fragment.getActivity(), SecondLevelActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SecondLevelActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checks in order: support fragment, then platform fragment, then an Activity context. Any
      // other context falls back to startActivity, which drops requestCode.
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

    public SecondLevelActivity_ .IntentBuilder_ childs(Data[] childs) {
      // Stores the array under childs, which injectExtras_ reads back with a cast to Data[].
      return super.extra("childs", childs);
    }

    /**
     * This overrides the builder's own type method: the value is stored as the type extra that
     * fills the type field, and nothing else on the intent is changed.
     */
    @Override
    public SecondLevelActivity_ .IntentBuilder_ type(String type) {
      return super.extra("type", type);
    }

    public SecondLevelActivity_ .IntentBuilder_ clazzName(String clazzName) {
      // Stored under clazzName and read back into the clazzName field when the activity is created
      // or given a new intent.
      return super.extra("clazzName", clazzName);
    }

    public SecondLevelActivity_ .IntentBuilder_ clazzId(String clazzId) {
      return super.extra("clazzId", clazzId);
    }

  }

  /**
   * A grid cell view that can be created in code through build or inflated from XML; both paths
   * reach onFinishInflate.
   */
  public final static class Holder_
      extends SecondLevelActivity.Holder
      implements HasViews, OnViewChangedListener
  {

    /**
     * Keeps list_item_second_level from being inflated twice when build and the framework both
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Holder_(Context context) {
      super(context);
      init_();
    }

    public static SecondLevelActivity.Holder build(Context context) {
      Holder_ instance = new Holder_(context);
      // A view made with new gets no onFinishInflate call from an inflater, so build calls it here
      // to inflate and bind the cell.
      instance.onFinishInflate();
      return instance;
    }

    @Override
    public void onFinishInflate() {
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.list_item_second_level, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      super.onFinishInflate();
    }

    private void init_() {
      // Registers the holder only with its own notifier, then restores the outer one so the
      // activity's binding is unaffected.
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
      iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
      tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
      tv_redpoint = ((TextView) hasViews.internalFindViewById(R.id.tv_redpoint));
      tv_bottom = ((TextView) hasViews.internalFindViewById(R.id.tv_bottom));
      // view_line2 and view_line are bound as TextView, so those ids must be TextViews in
      // list_item_second_level or the cast throws.
      view_line2 = ((TextView) hasViews.internalFindViewById(R.id.view_line2));
      view_line = ((TextView) hasViews.internalFindViewById(R.id.view_line));
    }

  }

}
