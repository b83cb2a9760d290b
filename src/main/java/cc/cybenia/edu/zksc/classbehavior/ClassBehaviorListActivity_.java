/*
 * Wires up the class-behavior list screen. It fills injected fields with preferences, application,
 * utility and service objects, and reads the class id, name and url from the launching intent.
 * Once the layout is set, it binds views and click handlers. Four broadcast receivers are
 * registered in init_ and unregistered in onDestroy; they forward jump, delete, edit and
 * add-or-edit-success broadcasts to the parent's handlers. Several parent methods are overridden
 * so that their bodies run on the main thread or a background executor, a nested builder starts
 * this screen with its extras, and a nested holder inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.classbehavior;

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
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;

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

public final class ClassBehaviorListActivity_ extends ClassBehaviorListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final String CLASSID_EXTRA = "classid";
    public static final String CLASSNAME_EXTRA = "classname";
    public static final String URL_EXTRA = "url";
    /**
     * Collects the listener registered in init_ and calls onViewChanged each time a content view
     * is set, which is how the view fields get filled.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class. A class that was never put gives null, and
     * putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Each filter is paired with the receiver declared after it. The filter gets its action in
     * init_, before that receiver is registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the whole broadcast intent to jump(). Receivers registered without a handler run
     * onReceive on the main thread.
     */
    private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClassBehaviorListActivity_.this.jump(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Passes the whole broadcast intent to del().
     */
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClassBehaviorListActivity_.this.del(intent);
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Passes the whole broadcast intent to edit().
     */
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClassBehaviorListActivity_.this.edit(intent);
        }
    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * Responds to the add-or-edit-success action and ignores the intent's contents; it only closes
     * this screen.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClassBehaviorListActivity_.this.closePage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the current notifier makes the registerOnViewChangedListener call inside init_
        // attach to this activity's own notifier. The previous notifier is restored afterwards, so
        // other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields, the extras and the registered
        // receivers already exist when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so view binding and
        // afterView happen only after the parent's onCreate has finished.
        setContentView(R.layout.activity_classbehavior_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller asks for the wrong view type, the failure shows up
        // as a ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * The order matters: notifier registration, field injection, extras, action filters, the
     * service and finally the receivers. A receiver only ever sees a fully injected activity.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp are filled from the same call, as are androidUtils and util
        // below.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Reads the extras before the parent's onCreate, so classid, classname and url can be used
        // there.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.jumpClassBehaviorDetail");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity.editItem");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.classbehavior.addOrEditSuccess");
        service = new ClassBehaviorService_(this);
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app.
        // Each of the four registrations is matched by an unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, jumpReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, closePageReceiver_, intentFilter4_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * All three setContentView variants notify the notifier, so the views are rebound and
     * afterView runs again whichever variant is used.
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
     * Each factory returns a builder that targets this class; chain classid, classname and url on
     * it to add the extras that injectExtras_ reads.
     */
    public static ClassBehaviorListActivity_.IntentBuilder_ intent(Context context) {
        return new ClassBehaviorListActivity_.IntentBuilder_(context);
    }

    public static ClassBehaviorListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassBehaviorListActivity_.IntentBuilder_(fragment);
    }

    public static ClassBehaviorListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassBehaviorListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the id is not in the current layout. These fields are stored
        // without checks, unlike the two click targets below.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        ll_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Click handlers are attached only to views that are present, so a layout without the
        // search button or back icon does not fail here.
        if (view_rl_search_button!= null) {
            view_rl_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassBehaviorListActivity_.this.rl_search_button();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassBehaviorListActivity_.this.iv_back();
                }
            });
        }
        // Runs after every field is bound and every listener attached. It runs again whenever
        // setContentView is called.
        afterView();
    }

    /**
     * A missing bundle skips all three fields, and a missing key leaves that field at its current
     * value. Bundle.getInt gives 0 when the key holds a value of another type.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras after the intent is replaced. Keys present in the new intent overwrite
     * the fields, while absent keys keep the values from the previous intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters the four receivers registered in init_ before the parent's teardown, so no
     * broadcast reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(jumpReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the parent body to the main thread with no delay, so the caller returns at once and
     * the body runs later, even when the caller is already on the main thread. The same pattern
     * applies to the UI methods that follow.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void showNum() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.showNum();
            }
        }
        , 0);
    }

    @Override
    void setSleepView(final boolean isNetBreak) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.setSleepView(isNetBreak);
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    /**
     * The parent's runInUIThread is itself entered from the main thread, after a post. The action
     * therefore runs no earlier than the next pass of the main looper.
     */
    @Override
    public void runInUIThread(final Runnable action) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.runInUIThread(action);
            }
        }
        , 0);
    }

    @Override
    void setPopWindow2() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.setPopWindow2();
            }
        }, 0);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.setPopWindow(id, position);
            }
        }
        , 0);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassBehaviorListActivity_.super.refresh(position);
            }
        }
        , 0);
    }

    /**
     * Runs the parent body on the background executor. Any Throwable is passed to the default
     * uncaught-exception handler rather than being lost inside the executor's thread. The same
     * pattern applies to the three background methods after it.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassBehaviorListActivity_.super.initFileDirs();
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
                    ClassBehaviorListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The parent's runInBackgroundThread is entered from a background thread, which adds one more
     * hop before the runnable runs.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassBehaviorListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The delete work for the given id and list position runs off the main thread. The id and
     * position are captured at call time.
     */
    @Override
    void delete(final int id, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassBehaviorListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent for this screen and remembers which fragment, if any, started it,
     * so a result can be sent back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassBehaviorListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassBehaviorListActivity_.class);
        }

        /**
         * The fragment's activity serves as the context. The fragment itself is kept so that
         * startForResult can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassBehaviorListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassBehaviorListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in order: support fragment, then framework fragment, then an Activity
         * context, and otherwise a plain startActivity with no result. For example, a builder made
         * from a non-Activity Context reaches the last branch and never receives requestCode back.
         * The support-fragment branch does not pass lastOptions.
         */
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
            return new PostActivityStarter(context);
        }

        /**
         * Stored under CLASSID_EXTRA as an int, which matches the getInt read in injectExtras_.
         */
        public ClassBehaviorListActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public ClassBehaviorListActivity_.IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public ClassBehaviorListActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

    }

    /**
     * A list row view that inflates the row layout into itself and binds the row's text views, its
     * content area and the swipe edit and delete actions.
     */
    public static final class Holder_
        extends ClassBehaviorListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation, so calling onFinishInflate again does not add a second copy of the row
         * layout.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Registers the row with its own notifier before anything is inflated. Binding happens
         * later, when onFinishInflate inflates the row.
         */
        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * The row is created in code rather than from XML, so onFinishInflate is called by hand to
         * inflate and bind it. The result is returned as the parent holder type.
         */
        public static ClassBehaviorListActivity.Holder build(Context context) {
            ClassBehaviorListActivity_.Holder_ instance = new ClassBehaviorListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Attaches the row layout's views as children of this holder. Notifying the
                // notifier then fills the fields through onViewChanged.
                inflate(getContext(), R.layout.list_item_classbehavior, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Called on every invocation, including ones where inflation was skipped.
            super.onFinishInflate();
        }

        /**
         * The holder registers on its own notifier and then restores the previous one. For
         * example, a row built during the activity's onCreate leaves the activity's notifier as
         * the current one.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Unlike the activity, row binding calls no after-view hook; the fields and listeners are
         * the whole setup.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
            swipe_edit = ((TextView) hasViews.internalFindViewById(R.id.swipe_edit));
            swipe_delete = ((TextView) hasViews.internalFindViewById(R.id.swipe_delete));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
            // Each row action is wired only if its view exists in the row layout. A tap calls the
            // holder's method of the same name.
            if (swipe_delete!= null) {
                swipe_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.swipe_delete();
                    }
                });
            }
            if (swipe_edit!= null) {
                swipe_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.swipe_edit();
                    }
                });
            }
            if (rl_content!= null) {
                rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.rl_content();
                    }
                });
            }
        }

    }

}
