/*
 * Extends PersonTemperatureActivity with view binding, service wiring, thread switching and launch
 * helpers, and also provides Holder_, the view used for each row. In onCreate, init_ runs while
 * this activity's notifier is current, registering the activity for view callbacks and creating
 * prefs, the application reference, utilities and the leave service. The following setContentView
 * fires onViewChanged, which assigns the widget fields, hooks the back button and calls
 * afterView(). Overrides send superclass methods either to the main thread or to the background
 * executor. Holder_ inflates the row layout once and binds its text and container fields through
 * its own notifier.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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

public final class PersonTemperatureActivity_ extends PersonTemperatureActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Notifier owned by this activity; onViewChanged runs each time one of the setContentView
   * overloads notifies it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Storage for BeanHolder: one object per class key, with later puts replacing earlier ones.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public void onCreate(Bundle savedInstanceState) {
    // Between these lines, listener registrations from init_ and super.onCreate go to this
    // activity's notifier; the saved one is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Notifies this activity's notifier, which runs onViewChanged and then afterView().
    setContentView(R.layout.activity_person_temperature);
  }

  public <T extends View> T internalFindViewById(int id) {
    return (T)findViewById(id);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static PersonTemperatureActivity_.IntentBuilder_ intent(Context context) {
    return new PersonTemperatureActivity_.IntentBuilder_(context);
  }

  public static PersonTemperatureActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PersonTemperatureActivity_.IntentBuilder_(fragment);
  }

  public static PersonTemperatureActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new PersonTemperatureActivity_.IntentBuilder_(supportFragment);
  }

  public <T> T getBean(Class<T> beanClass) {
    return (T)beans_.get(beanClass);
  }

  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Field types come from the declarations in the superclass, so a widget of the wrong class fails
   * here at assignment.
   */
  public void onViewChanged(HasViews hasViews) {
    tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
    tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
    tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
    tv_nowtemperature = hasViews.internalFindViewById(R.id.tv_nowtemperature);
    tv_studentname = hasViews.internalFindViewById(R.id.tv_studentname);
    tv_Temperature = hasViews.internalFindViewById(R.id.tv_Temperature);
    iv_stau = hasViews.internalFindViewById(R.id.iv_stau);
    iv_person = hasViews.internalFindViewById(R.id.iv_person);
    listView = hasViews.internalFindViewById(R.id.listView);
    re_loading = hasViews.internalFindViewById(R.id.re_loading);
    rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
    rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
    iv_back = hasViews.internalFindViewById(R.id.iv_back);
    {
      // Found again only to attach the click handler; missing from the layout means no handler and
      // no error.
      View view = hasViews.internalFindViewById(R.id.iv_back);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            PersonTemperatureActivity_.this.iv_back();
          }
        });
      }
    }
    // Last step, so afterView can rely on every field above being assigned.
    afterView();
  }

  protected void initFileDirs() {
    // Runs the superclass directory setup off the caller's thread; a failure goes to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      public void execute() {
        try {
          PersonTemperatureActivity_.super.initFileDirs();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void setNFC() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.setNFC();
      }
    }
    , 0);
  }

  /**
   * The superclass receives the runnable only once this queued task runs on the main thread, with
   * zero delay but after the current message finishes.
   */
  public void runInUIThread(final Runnable runnable) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.runInUIThread(runnable);
      }
    }
    , 0);
  }

  public void runInBackgroundThread(final Runnable runnable) {
    // Hands the runnable to the superclass from a background task; a Throwable thrown there is
    // passed to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      public void execute() {
        try {
          PersonTemperatureActivity_.super.runInBackgroundThread(runnable);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void getNetDataErr() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.getNetDataErr();
      }
    }
    , 0);
  }

  void setInHaveNetWork() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.setInHaveNetWork();
      }
    }
    , 0);
  }

  void clearData() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.clearData();
      }
    }
    , 0);
  }

  /**
   * The temperature, name and class name are captured as they are at call time and applied on the
   * main thread.
   */
  void settext(final double temperature, final String name, final String className) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.settext(temperature, name, className);
      }
    }
    , 0);
  }

  /**
   * The three hint ints are passed through unchanged to the superclass on the main thread.
   */
  void setHintView(final int hintNoChild, final int hintNoTemprature, final int hintNoNet) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.setHintView(hintNoChild, hintNoTemprature, hintNoNet);
      }
    }
    , 0);
  }

  public void initNFC() {
    // Background task; the caller does not wait for initNFC to finish.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      public void execute() {
        try {
          PersonTemperatureActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  void setHintText() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        PersonTemperatureActivity_.super.setHintText();
      }
    }
    , 0);
  }

  /**
   * Runs before super.onCreate; myApplication and myApp receive the same getInstance() value, as
   * do androidUtils and util with the same getInstance_ call.
   */
  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    // Registers with the notifier made current in onCreate, which is what makes onViewChanged run
    // later.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    myApp = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    ask_service = new AskForLeaveService_(this);
  }

  /**
   * Builds the Intent for PersonTemperatureActivity_ and starts it from a support fragment, a
   * platform fragment or a context, tried in that order.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<PersonTemperatureActivity_.IntentBuilder_> {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PersonTemperatureActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as context and keeps the fragment so the result is sent
      // back to it.
      super(fragment.getActivity(), PersonTemperatureActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PersonTemperatureActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Only the fragment and Activity paths can deliver a result for requestCode; any other context
     * starts the activity without one.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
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
   * Row view that inflates item_persontemperature into itself and binds the row's text and
   * container fields once the layout exists.
   */
  public final static class Holder_ extends PersonTemperatureActivity.Holder implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards inflation so the layout is added once even if onFinishInflate runs both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Registration happens in the constructor, before any inflation can notify.
     */
    public Holder_(Context context) {
      super(context);
      init_();
    }

    /**
     * For creation in code: no XML inflater will call onFinishInflate, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static PersonTemperatureActivity.Holder build(Context context) {
      PersonTemperatureActivity_.Holder_ instance = new PersonTemperatureActivity_.Holder_(context);
      instance.onFinishInflate();
      return instance;
    }

    public void onFinishInflate() {
      // First call only: sets the flag, inflates the row layout into this view and notifies, which
      // runs onViewChanged on the new children.
      if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.item_persontemperature, this);
        onViewChangedNotifier_.notifyViewChanged(this);
      }
      // Calls the superclass after the child fields are bound, on every call, including repeated
      // ones that skip inflation.
      super.onFinishInflate();
    }

    private void init_() {
      // Swaps in this holder's notifier only long enough to register itself, then restores the
      // previous one, so the holder does not register with the activity's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
      return (T)findViewById(id);
    }

    /**
     * Assigns the row's widget fields after inflation; rows have no click handlers here.
     */
    public void onViewChanged(HasViews hasViews) {
      tv_item_time = hasViews.internalFindViewById(R.id.tv_item_time);
      tv_item_temperature = hasViews.internalFindViewById(R.id.tv_item_temperature);
      tv_item_stau = hasViews.internalFindViewById(R.id.tv_item_stau);
      tv_item_address = hasViews.internalFindViewById(R.id.tv_item_address);
      tv_nodata = hasViews.internalFindViewById(R.id.tv_nodata);
      ll_item = hasViews.internalFindViewById(R.id.ll_item);
    }
  }
}
