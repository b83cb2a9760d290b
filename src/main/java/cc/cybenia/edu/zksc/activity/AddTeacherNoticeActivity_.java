/*
 * Wires AddTeacherNoticeActivity into the AndroidAnnotations runtime. onCreate fills its injected
 * fields (preferences, application, utilities, HTTP services and intent extras) and registers two
 * broadcast receivers before the parent's onCreate runs. Setting the layout then triggers
 * onViewChanged, which binds views, attaches click handlers and calls initPicker and initData.
 * Overridden parent methods are either handed to the main thread, some after a fixed delay, or run
 * on a background thread with errors passed to the default uncaught exception handler. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back, and the
 * receivers registered in init_ are unregistered in onDestroy.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.http.HomeWorkService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;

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

public final class AddTeacherNoticeActivity_
  extends AddTeacherNoticeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Extra keys. Each constant's value matches the literal key used by injectExtras_ and by the
   * IntentBuilder_ setters, so a key changed in one place must change in all three.
   */
  public static final String CLASSID_EXTRA = "classid";
  public static final String FLAG_EXTRA = "flag";
  public static final String SMSTYPE_EXTRA = "smstype";
  public static final String TYPE_EXTRA = "type";
  public static final String WORKID_EXTRA = "workid";
  /**
   * Collects the listeners registered during init_ and calls them on each setContentView, so
   * onViewChanged can bind views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean. It is keyed by class, so putting a second bean of the same class
   * replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * Filter for the reupload action. The action is added in init_ before the receiver below is
   * registered with this filter.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Runs on the main thread for each matching broadcast and forwards the intent to the parent's
   * reUpload.
   */
  private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      AddTeacherNoticeActivity_.this.reUpload(intent);
    }

  }
  ;
  /**
   * Filter for the remove action, filled and registered in init_ like the one above.
   */
  private final IntentFilter intentFilter2_ = new IntentFilter();
  /**
   * Forwards each matching broadcast's intent to the parent's removeFile.
   */
  private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      AddTeacherNoticeActivity_.this.removeFile(intent);
    }

  }
  ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this activity's notifier as the current one, so registerOnViewChangedListener in
    // init_ attaches to it. The previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Injection runs before super.onCreate, so the parent's onCreate already sees prefs, services
    // and extras set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the notifier is restored fires onViewChanged through the overridden
    // setContentView, which binds views and calls initPicker and initData.
    setContentView(R.layout.activity_add_teachernotice);
  }

  @SuppressWarnings("unchecked")
  public<T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so the caller's target type decides T. Asking for the wrong view
    // class fails with ClassCastException at the assignment, and an id absent from the layout
    // gives null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    // app and myApplication both come from MyApplication_.getInstance(), and androidUtils, util
    // and utils each come from AndroidUtil_.getInstance_(this). The parent can therefore use any
    // of these names.
    app = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    pictureUtil = PictureUtil_.getInstance_(this);
    utils = AndroidUtil_.getInstance_(this);
    // Reads the launch intent's extras into the parent's fields; injectExtras_ shows what happens
    // when a key is absent.
    injectExtras_();
    // Actions are added here, before the registerReceiver calls below that use these filters.
    intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
    intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
    upLoadSevice = new UpLoadSevice_(this);
    service = new HomeWorkService_(this);
    studentService = new StudentService_(this);
    // Registered here and unregistered in onDestroy. The calls are paired, so moving one means
    // moving the other, or unregisterReceiver throws IllegalArgumentException for a receiver that
    // was never registered.
    registerReceiver(reUploadReceiver_, intentFilter1_);
    registerReceiver(removeFileReceiver_, intentFilter2_);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifies after the layout is in place so onViewChanged can find the views. Every
    // setContentView overload does this, so calling any of them again rebinds all view fields,
    // re-attaches listeners and reruns initPicker and initData.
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
   * Entry points for building a launch intent. The Context variant starts from any Context, while
   * the two fragment variants take the fragment's activity as context and remember the fragment
   * for startForResult.
   */
  public static AddTeacherNoticeActivity_.IntentBuilder_ intent(Context context) {
    return new AddTeacherNoticeActivity_.IntentBuilder_(context);
  }

  public static AddTeacherNoticeActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AddTeacherNoticeActivity_.IntentBuilder_(fragment);
  }

  public static AddTeacherNoticeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AddTeacherNoticeActivity_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  public<T >T getBean(Class<T> clazz) {
    // Returns null for a class never stored with putBean. The cast is unchecked, but putBean's
    // signature pairs each class with a value of that type.
    return ((T) beans_.get(clazz));
  }

  public<T >void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the layout lacks the id. The casts assume the layout's view
    // types, so a mismatch throws ClassCastException here.
    gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
    rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
    tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
    tv_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz));
    tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
    tv_showmessage = ((TextView) hasViews.internalFindViewById(R.id.tv_showmessage));
    rl_subject = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_subject));
    rl_clazz = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_clazz));
    rl_label = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_label));
    re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
    re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
    rl_message = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_message));
    re_chooseTime = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_chooseTime));
    iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
    save = ((TextView) hasViews.internalFindViewById(R.id.save));
    tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
    et_theme = ((EditText) hasViews.internalFindViewById(R.id.et_theme));
    sv_content = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
    et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
    edit_title = ((EditText) hasViews.internalFindViewById(R.id.edit_title));
    rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
    rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
    rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    tv_characternum = ((TextView) hasViews.internalFindViewById(R.id.tv_characternum));
    tv_chooseTime = ((TextView) hasViews.internalFindViewById(R.id.tv_chooseTime));
    re_yes = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_yes));
    re_no = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_no));
    re_yes_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_yes_time));
    re_no_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_no_time));
    radio_no = ((CheckBox) hasViews.internalFindViewById(R.id.radio_no));
    radio_yes = ((CheckBox) hasViews.internalFindViewById(R.id.radio_yes));
    radio_no_time = ((CheckBox) hasViews.internalFindViewById(R.id.radio_no_time));
    radio_yes_time = ((CheckBox) hasViews.internalFindViewById(R.id.radio_yes_time));
    // The back view is kept only as a local for its click listener, not as a field.
    View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
    // Each listener is attached only when its view exists, so a layout without one of these ids
    // skips that handler instead of failing.
    if (re_chooseTime!= null) {
      re_chooseTime.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.re_chooseTime();
        }

      }
      );
    }
    if (re_no_time!= null) {
      re_no_time.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.re_no_time();
        }

      }
      );
    }
    if (re_yes_time!= null) {
      re_yes_time.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.re_yes_time();
        }

      }
      );
    }
    if (rl_clazz!= null) {
      rl_clazz.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.rl_clazz();
        }

      }
      );
    }
    if (save!= null) {
      save.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.save();
        }

      }
      );
    }
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AddTeacherNoticeActivity_.this.iv_back();
        }

      }
      );
    }
    // Runs after all fields are bound so initPicker and initData can use the views. Because this
    // method runs on every setContentView, both run again then too.
    initPicker();
    initData();
  }

  private void injectExtras_() {
    // Is null when the intent carries no extras; in that case every field keeps its current value.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // Each key is checked first, so a missing extra leaves the field untouched rather than
      // overwriting it with null or 0.
      if (extras_.containsKey("type")) {
        type = extras_.getString("type");
      }
      if (extras_.containsKey("workid")) {
        // getInt yields 0 if the key holds a non-int value, so workid must be stored as an int, as
        // the builder's workid method does.
        workid = extras_.getInt("workid");
      }
      if (extras_.containsKey("classid")) {
        classid = extras_.getInt("classid");
      }
      if (extras_.containsKey("flag")) {
        // A key present with a null value passes containsKey, so the field becomes null.
        flag = extras_.getString("flag");
      }
      if (extras_.containsKey("smstype")) {
        smstype = extras_.getString("smstype");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras so the fields follow the replacing intent; without this they would keep the
    // values from the first launch.
    super.setIntent(newIntent);
    this.injectExtras_();
  }

  @Override
  public void onDestroy() {
    // Unregisters both receivers from init_ before the parent's teardown, so no broadcast reaches
    // the activity after this point.
    unregisterReceiver(reUploadReceiver_);
    unregisterReceiver(removeFileReceiver_);
    super.onDestroy();
  }

  @Override
  public void setNFC() {
    // Hands the parent's setNFC to the main thread with no added delay; the empty string is the
    // task id given to the executor.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setNFC();
      }
    }
    , 0);
  }

  @Override
  protected void showRecord() {
    // With the 300 ms delay, the parent's showRecord runs on the main thread about that long after
    // this call returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showRecord();
      }
    }
    , 300);
  }

  @Override
  protected void setImageResource() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setImageResource();
      }
    }
    , 0);
  }

  @Override
  protected void setTime(final TextView tv_time, final String time) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setTime(tv_time, time);
      }
    }, 0);
  }

  @Override
  protected void setPop() {
    // The parent's setPop runs on the main thread after a 500 ms delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setPop();
      }
    }
    , 500);
  }

  @Override
  protected void uplaodOtherFile() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.uplaodOtherFile();
      }
    }, 0);
  }

  @Override
  protected void refreshData(final int id, final String jsonData) {
    // Each refreshData overload captures its arguments as finals, so the runnable can pass them
    // unchanged to the matching parent overload on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.refreshData(id, jsonData);
      }
    }, 0);
  }

  @Override
  protected void refreshData(final int starNumber, final String year, final String month) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.refreshData(starNumber, year, month);
      }
    }, 0);
  }

  @Override
  protected void refreshData(final int id, final String label, final int floorId) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.refreshData(id, label, floorId);
      }
    }, 0);
  }

  @Override
  protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showPb(largePicture, error, pb);
      }
    }, 0);
  }

  @Override
  protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showPic(largePicture, error, pb);
      }
    }, 0);
  }

  @Override
  protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showErr(largePicture, error, pb);
      }
    }, 0);
  }

  @Override
  protected void selectFile(final String type) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.selectFile(type);
      }
    }, 0);
  }

  @Override
  protected void progressPics() {
    // The parent's progressPics runs on the main thread after a 100 ms delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.progressPics();
      }
    }, 100);
  }

  @Override
  void setMesaageGone() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setMesaageGone();
      }
    }, 0);
  }

  @Override
  void setPopWindowSubmit(final int status) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setPopWindowSubmit(status);
      }
    }, 0);
  }

  @Override
  void setSplashvisit(final int data) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setSplashvisit(data);
      }
    }, 0);
  }

  @Override
  void setPopWindow(final String msg, final int data) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.setPopWindow(msg, data);
      }
    }, 0);
  }

  @Override
  void refreshView(final int state) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.refreshView(state);
      }
    }, 0);
  }

  @Override
  public void runInUIThread(final Runnable r) {
    // r is not run here. The parent's runInUIThread is itself invoked on the main thread, and what
    // happens to r is decided there.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.runInUIThread(r);
      }
    }, 0);
  }

  @Override
  void showNetBreakView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showNetBreakView();
      }
    }, 0);
  }

  @Override
  void showProgress(final boolean Show) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AddTeacherNoticeActivity_.super.showProgress(Show);
      }
    }, 0);
  }

  @Override
  protected void initFileDirs() {
    // Runs the parent's initFileDirs on a background thread with no delay. Any Throwable it throws
    // is forwarded to the default uncaught exception handler on that thread instead of stopping at
    // the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.initFileDirs();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void initNFC() {
    // Follows the same pattern as initFileDirs: the call returns at once and the parent's work
    // happens off the main thread, so that work must not touch views directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void getImage(final String imageStr, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
    // The image views and progress bar are passed through unchanged to the background task. View
    // updates from there belong in overrides such as showPb, showPic and showErr, which this class
    // hands to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.getImage(imageStr, largePicture, error, pb);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void getVolumn(final String[] volumn) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.getVolumn(volumn);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void uploadPic(final String id, final int flag) {
    // Each upload method (uploadPic, uploadRecord, uploadFile) takes an id and a flag and runs its
    // parent version in the background, so callers get control back before the upload starts.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.uploadPic(id, flag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void examineImage(final int postion, final String path, final String filename) {
    // Checks the image at the given position and path off the main thread; the three arguments are
    // captured as finals for the task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.examineImage(postion, path, filename);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void examineFile(final String path) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.examineFile(path);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void uploadRecord(final String id, final int flag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.uploadRecord(id, flag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  protected void uploadFile(final String id, final int flag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.uploadFile(id, flag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void getdata() {
    // getdata and releaseNotice run their parent versions off the main thread. Anything they show
    // on screen can go through refreshView, refreshData or showProgress, which this class hands
    // back to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.getdata();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void releaseNotice() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.releaseNotice();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  public void runInBackgroundThread(final Runnable r) {
    // The parent's runInBackgroundThread is itself invoked on a background thread, so r's fate is
    // decided there.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          AddTeacherNoticeActivity_.super.runInBackgroundThread(r);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Builds an intent aimed at this class; extras set through its methods are read back by
   * injectExtras_ under the same keys.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<AddTeacherNoticeActivity_.IntentBuilder_>
  {

    private android.app.Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AddTeacherNoticeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's activity as the context, so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), AddTeacherNoticeActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AddTeacherNoticeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Chooses the launcher in order: support fragment, platform fragment, then an Activity
      // context, so a result goes to whichever built the intent. A plain non-activity Context
      // falls back to startActivity, which ignores requestCode and delivers no result.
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
      // Returns a starter bound to the same context for any follow-up call after the launch.
      return new PostActivityStarter(context);
    }

    /**
     * 类型
     * 
     */
    @Override
    public AddTeacherNoticeActivity_.IntentBuilder_ type(String type) {
      // Overrides the base builder's type method so the string is put into the extras under "type"
      // and read back into the type field, instead of getting the base behaviour.
      return super.extra("type", type);
    }

    /**
     * 作业id
     * 
     */
    public AddTeacherNoticeActivity_.IntentBuilder_ workid(int workid) {
      // Stored as an int extra, matching the getInt read in injectExtras_.
      return super.extra("workid", workid);
    }

    public AddTeacherNoticeActivity_.IntentBuilder_ classid(int classid) {
      // Also an int extra; injectExtras_ reads it with getInt, so a value put under this key with
      // another type would arrive as 0.
      return super.extra("classid", classid);
    }

    public AddTeacherNoticeActivity_.IntentBuilder_ flag(String flag) {
      // flag and smstype are String extras read with getString. Passing null still stores the key,
      // so the field is overwritten with null.
      return super.extra("flag", flag);
    }

    public AddTeacherNoticeActivity_.IntentBuilder_ smstype(String smstype) {
      return super.extra("smstype", smstype);
    }

  }

}
