/*
 * Wires up the notice-editing activity defined in AddNoticeActivity. It creates the helpers and
 * services that activity uses, reads the optional "id" extra, registers three broadcast receivers,
 * and binds layout views with their click and text listeners once the content view is set. Many
 * inherited methods are overridden only to move the parent's body to another thread: one group
 * posts it to the main thread, some after a fixed delay, and the other runs it on a background
 * pool. Order matters: helpers, extras and receivers exist before the parent's onCreate, views are
 * bound only when setContentView fires the notifier, and the receivers are released in onDestroy.
 */
package cc.cybenia.edu.zksc.notice;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.http.NoticeService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;

import com.cybenia.sc.R;

import java.io.File;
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
import org.springframework.util.LinkedMultiValueMap;

/**
 * Holds beans per class through BeanHolder, and as HasViews plus OnViewChangedListener it both
 * supplies views and receives the notification that binds them.
 */
public final class AddNoticeActivity_
  extends AddNoticeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key under which the launching intent carries the notice id; the builder's id(...) writes this
   * same key and injectExtras_ reads it.
   */
  public final static String ID_EXTRA = "id";
  /**
   * Notifier owned by this instance; init_ registers the activity on it, and each setContentView
   * override fires it, which is what calls onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // OnViewChangedNotifier.registerOnViewChangedListener adds to whichever notifier is current,
    // so this instance's notifier is swapped in before init_ and the previous one restored after
    // the parent's onCreate; without the swap the registration would land elsewhere and
    // onViewChanged would not be reached through this notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate so the parent's onCreate already sees prefs, services, the
    // id extra and registered receivers.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The view fields are assigned only when this call fires the notifier, so they are still null
    // while the parent's onCreate runs.
    setContentView(R.layout.activity_add_notice);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Backs the HasViews lookups in onViewChanged; findViewById returns null for an id absent from
    // the current layout, which is why listeners below are attached behind null checks.
    return findViewById(id);
  }

  /**
   * Assigns every non-view dependency; myApplication and app are filled from identical
   * getInstance() calls, as are androidUtils and util. The filters get their actions here, and
   * each receiver is registered with its filter, so onDestroy must unregister exactly these three.
   */
  private void init_(Bundle savedInstanceState) {
    prefs = new MyPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    myApplication = MyApplication_.getInstance();
    app = MyApplication_.getInstance();
    androidUtils = AndroidUtil_.getInstance_(this);
    util = AndroidUtil_.getInstance_(this);
    pictureUtil = PictureUtil_.getInstance_(this);
    downloader = Downloader_.getInstance_(this, null);
    // Extras are read before the receivers are registered and before the parent's onCreate, so id
    // is already set for anything those start.
    injectExtras_();
    // Broadcasts sent with these exact action strings reach reUpload, removeFile and largePic
    // respectively; a sender using any other string is not delivered here.
    intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
    intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
    intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large");
    upLoadSevice = new UpLoadSevice_(this);
    service = new NoticeService_(this);
    // The receivers stay registered from here until onDestroy, so broadcasts can arrive whenever
    // the activity exists, not only while it is visible.
    registerReceiver(reUploadReceiver_, intentFilter1_);
    registerReceiver(removeFileReceiver_, intentFilter2_);
    registerReceiver(largePicReceiver_, intentFilter3_);
  }

  /**
   * Each setContentView overload notifies only after the parent has attached the view, so
   * onViewChanged finds the new hierarchy; calling it again rebinds every field, attaches
   * listeners again and reruns initPicker and initData.
   */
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

  /**
   * Entry points for building the launch intent; the overload chosen decides how startForResult
   * launches the activity.
   */
  public static AddNoticeActivity_.IntentBuilder_ intent(Context context) {
    return new AddNoticeActivity_.IntentBuilder_(context);
  }

  public static AddNoticeActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AddNoticeActivity_.IntentBuilder_(fragment);
  }

  public static AddNoticeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AddNoticeActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast of the value cached for beanClass; HashMap.get yields null when putBean was
    // never called for that class.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    // Replaces any bean already stored for the same class.
    beans_.put(beanClass, bean);
  }

  /**
   * Fills the view fields from the layout and wires listeners; a view missing from the layout
   * leaves its field null and gets no listener.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
    rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
    et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
    et_theme = ((EditText) hasViews.internalFindViewById(R.id.et_theme));
    rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
    rl_type = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_type));
    tv_characternum = ((TextView) hasViews.internalFindViewById(R.id.tv_characternum));
    tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
    iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
    iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
    save = ((TextView) hasViews.internalFindViewById(R.id.save));
    tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
    cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
    tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
    // Clicks on rl_type, save and iv_back are forwarded to the parent's methods of the same names.
    if (rl_type!= null) {
      rl_type.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          AddNoticeActivity_.this.rl_type();
        }

      }
      );
    }
    if (save!= null) {
      save.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          AddNoticeActivity_.this.save();
        }

      }
      );
    }
    if (iv_back!= null) {
      iv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          AddNoticeActivity_.this.iv_back();
        }

      }
      );
    }
    {
      // et_content is looked up again as a TextView only to attach a watcher; just onTextChanged
      // forwards, passing the whole current text s to et_content(s) after every edit, deletions
      // included.
      TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_content));
      if (view!= null) {
        view.addTextChangedListener(new TextWatcher() {


          @Override
          public void afterTextChanged(Editable s) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            AddNoticeActivity_.this.et_content(s);
          }

        }
        );
      }
    }
    {
      // Same pattern for the theme field: each change hands the full current text to et_theme(s).
      TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_theme));
      if (view!= null) {
        view.addTextChangedListener(new TextWatcher() {


          @Override
          public void afterTextChanged(Editable s) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            AddNoticeActivity_.this.et_theme(s);
          }

        }
        );
      }
    }
    // Called last so both see every view field assigned and every listener attached; they run on
    // the main thread inside setContentView.
    initPicker();
    initData();
  }

  private void injectExtras_() {
    // getExtras() returns null for an intent with no extras, in which case nothing is read.
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // Overwrites id only when the key is present; otherwise id keeps its previous value.
      // Example: an intent built with intent(ctx).id("42") yields id = "42", while one built
      // without id() leaves id untouched.
      if (extras_.containsKey(ID_EXTRA)) {
        id = extras_.getString(ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras whenever the intent is replaced through this method, so id follows the
    // newest intent passed here.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onDestroy() {
    // Released before super.onDestroy, mirroring init_; Android throws IllegalArgumentException
    // when unregistering a receiver that is not registered, so this relies on init_ having
    // completed.
    unregisterReceiver(reUploadReceiver_);
    unregisterReceiver(removeFileReceiver_);
    unregisterReceiver(largePicReceiver_);
    super.onDestroy();
  }

  /**
   * Per-class cache behind getBean and putBean; starts empty.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
  /**
   * Filters are created empty with the instance and receive their actions in init_.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  /**
   * Receivers are built during construction, so init_ can register them although they are declared
   * below it; each hands the whole intent to the parent's handler on the main thread, where
   * onReceive runs for receivers registered without a handler.
   */
  private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      reUpload(intent);
    }
  }
  ;
  private final IntentFilter intentFilter2_ = new IntentFilter();
  private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      removeFile(intent);
    }
  }
  ;
  private final IntentFilter intentFilter3_ = new IntentFilter();
  private final BroadcastReceiver largePicReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      largePic(intent);
    }
  }
  ;

  @Override
  public void setNFC() {
    // Posts the parent's body to the main thread with no delay and returns before it runs, so
    // callers cannot rely on its effects immediately afterwards; the main-thread wrappers below
    // follow this pattern.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setNFC();
      }

    }
    , 0);
  }

  @Override
  protected void showRecord() {
    // The parent's showRecord runs only after a 300 ms delay.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.showRecord();
      }

    }
    , 300);
  }

  @Override
  protected void setImageResource() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setImageResource();
      }

    }
    , 0);
  }

  @Override
  protected void setTime(final TextView tv_time, final String time) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setTime(tv_time, time);
      }

    }
    , 0);
  }

  @Override
  protected void setPop() {
    // The parent's setPop runs only after a 500 ms delay.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setPop();
      }

    }
    , 500);
  }

  @Override
  protected void uplaodOtherFile() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.uplaodOtherFile();
      }

    }
    , 0);
  }

  /**
   * The three refreshData overloads differ only in arguments; each captures its final parameters
   * and runs the matching parent overload later on the main thread, in the order posted.
   */
  @Override
  protected void refreshData(final int p, final String type) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.refreshData(p, type);
      }

    }
    , 0);
  }

  @Override
  protected void refreshData(final int p, final String old, final String path) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.refreshData(p, old, path);
      }

    }
    , 0);
  }

  @Override
  protected void refreshData(final int p, final String type, final int state) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.refreshData(p, type, state);
      }

    }
    , 0);
  }

  @Override
  protected void showPb(final ImageView li, final ImageView er, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.showPb(li, er, pb);
      }

    }
    , 0);
  }

  @Override
  protected void showPic(final ImageView li, final ImageView er, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.showPic(li, er, pb);
      }

    }
    , 0);
  }

  @Override
  protected void showErr(final ImageView li, final ImageView er, final ProgressBar pb) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.showErr(li, er, pb);
      }

    }
    , 0);
  }

  @Override
  protected void selectFile(final String path) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.selectFile(path);
      }

    }
    , 0);
  }

  @Override
  protected void progressPics() {
    // Delayed by 100 ms, so a zero-delay task posted just after this call can run before the
    // parent's progressPics.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.progressPics();
      }

    }
    , 100);
  }

  @Override
  public void openFile(final File t) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.openFile(t);
      }

    }
    , 0);
  }

  @Override
  void setData(final HomeWork noticeDetail) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setData(noticeDetail);
      }

    }
    , 0);
  }

  @Override
  void refreshView() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.refreshView();
      }

    }
    , 0);
  }

  @Override
  public void runInUIThread(final Runnable runable) {
    // Even this helper is deferred: the parent's runInUIThread is itself called from a posted
    // task, so the supplied Runnable runs no earlier than a later main-thread turn.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.runInUIThread(runable);
      }

    }
    , 0);
  }

  @Override
  void setParmData() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setParmData();
      }

    }
    , 0);
  }

  @Override
  void showProgress(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.showProgress(show);
      }

    }
    , 0);
  }

  @Override
  void setPopWindow() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.setPopWindow();
      }

    }
    , 0);
  }

  @Override
  void closePage() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
          AddNoticeActivity_.super.closePage();
      }

    }
    , 0);
  }

  @Override
  protected void initFileDirs() {
    // Runs the parent's initFileDirs on a pool thread with no id, delay or serial key, so it can
    // overlap other background tasks; any Throwable is handed to the default uncaught-exception
    // handler rather than escaping the task. Every background wrapper below is built the same way.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.initFileDirs();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void initNFC() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.initNFC();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void getImage(final String path, final ImageView li, final ImageView er, final ProgressBar pb) {
    // The views are passed through unchanged to the parent's getImage, whose body runs on a pool
    // thread here.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.getImage(path, li, er, pb);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void getVolumn(final String[] urls) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.getVolumn(urls);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void uploadPic(final String local, final int p) {
    // uploadPic, uploadRecord and uploadFile each get their own task with an empty serial key, so
    // several uploads can be in flight at once and their completion order is not tied to call
    // order.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.uploadPic(local, p);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void examineImage(final int p, final String path, final String tag) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.examineImage(p, path, tag);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void examineFile(final String localPath) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.examineFile(localPath);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void uploadRecord(final String local, final int p) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.uploadRecord(local, p);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void uploadFile(final String local, final int p) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.uploadFile(local, p);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Fetching the detail runs in the background here, while setData, which takes a HomeWork, is
   * posted to the main thread by its own wrapper.
   */
  @Override
  void getNoticeDetail() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.getNoticeDetail();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void downLoad(final String url) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.downLoad(url);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void runInBackgroundThread(final Runnable runable) {
    // The parent's runInBackgroundThread body itself runs on a pool thread, so the Runnable is
    // started from there.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.runInBackgroundThread(runable);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void addNotice(final LinkedMultiValueMap<String, String> params, final int i) {
    // params and i are captured as finals and passed unchanged to the parent's addNotice on a pool
    // thread; the caller returns at once and gets nothing back from this call.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          AddNoticeActivity_.super.addNotice(params, i);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Fluent builder over the intent for this activity; extras put through it are what injectExtras_
   * reads on the receiving side.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<AddNoticeActivity_.IntentBuilder_> {

    /**
     * At most one of these two is set, by whichever fragment constructor was used; both stay null
     * when built from a context.
     */
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, AddNoticeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context comes from fragment.getActivity(); the fragment is kept so startForResult
      // launches through it.
      super(fragment.getActivity(), AddNoticeActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AddNoticeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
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
      // The returned starter wraps the builder's context for calls made after the launch.
      return new PostActivityStarter(context);
    }

    /**
     * Stores the value under the same key as ID_EXTRA; a null argument still puts the key, so
     * injectExtras_ then sets id to null.
     */
    public AddNoticeActivity_.IntentBuilder_ id(String id) {
      return super.extra("id", id);
    }

  }

}
