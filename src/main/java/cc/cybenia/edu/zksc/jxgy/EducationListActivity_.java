/*
 * Connects EducationListActivity to its screen. Before the superclass onCreate, init_ fills prefs,
 * the application and utility fields, the intent extras and the JXGY service, and registers four
 * receivers. Setting the layout then triggers onViewChanged, which binds views and clicks and
 * calls afterView. The overridden screen and worker methods change threads: screen ones are posted
 * to the main thread through UiThreadExecutor, worker ones go to BackgroundExecutor, and each then
 * runs the superclass body. IntentBuilder_ writes the extras that injectExtras_ reads back, and
 * Holder_ binds one list row the same way.
 */
package cc.cybenia.edu.zksc.jxgy;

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
import cc.cybenia.edu.zksc.http.JXGYService_;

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

/**
 * Generated-pattern subclass of EducationListActivity: extras, views, prefs and beans, the row
 * broadcasts (detail, delete, copy) and the thread hops.
 */
public final class EducationListActivity_ extends EducationListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * IntentBuilder_ uses these keys when writing and injectExtras_ uses them when reading.
     * Renaming only one side would leave the field unset on launch.
     */
    public static final String CLASSID_EXTRA = "classid";
    public static final String CLASSNAME_EXTRA = "classname";
    public static final String STU_COUNT_EXTRA = "stuCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Each filter belongs to the receiver right after it and gets its action in init_. The
     * receivers forward to jump, del, edit and closePage.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EducationListActivity_.this.jump(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EducationListActivity_.this.del(intent);
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EducationListActivity_.this.edit(intent);
        }
    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * This one listens to the add-or-edit success action, which is not scoped to
     * EducationListActivity, so a broadcast of it from any screen of the app closes this one.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EducationListActivity_.this.closePage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is swapped in around init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ attaches to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so views are bound only after init_ and the superclass onCreate
        // have run, and afterView sees the injected fields and extras.
        setContentView(R.layout.activity_education_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type surfaces as a ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each pair, myApplication with myApp and androidUtils with util, is filled by the same
        // call.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before super.onCreate, so the superclass already sees classid, classname
        // and stuCount.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.jumpEducationDetail");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.editItem");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
        service = new JXGYService_(this);
        // RECEIVER_NOT_EXPORTED restricts these receivers to broadcasts from this app. Each
        // registration here is matched by one unregistration in onDestroy.
        ContextCompat.registerReceiver(this, jumpReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, closePageReceiver_, intentFilter4_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the superclass call, so the new views exist
        // when onViewChanged looks them up.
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
     * The intent overloads decide which object startForResult launches from: a plain context, a
     * framework fragment or an androidx fragment.
     */
    public static EducationListActivity_.IntentBuilder_ intent(Context context) {
        return new EducationListActivity_.IntentBuilder_(context);
    }

    public static EducationListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EducationListActivity_.IntentBuilder_(fragment);
    }

    public static EducationListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EducationListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are keyed by their exact class, so a lookup by a supertype or interface returns
        // null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back as null. The fields are assigned regardless,
        // while the click listeners below are attached only when their view exists.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bg));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_rl_search_button!= null) {
            view_rl_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EducationListActivity_.this.rl_search_button();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EducationListActivity_.this.iv_back();
                }
            });
        }
        // afterView runs last, once every view field and click handler is in place.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // An intent with no extras is allowed; the three fields then keep the values they already
        // had.
        if (extras_!= null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                // Bundle.getInt gives 0 when the key holds something other than an int.
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(STU_COUNT_EXTRA)) {
                stuCount = extras_.getInt(STU_COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras are read again for a replacement intent. Keys absent from the new intent
        // leave the earlier values in place.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // All four receivers are unregistered before the superclass teardown, matching the four
        // registrations in init_.
        unregisterReceiver(jumpReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The work is posted to the main thread with no delay, so these screen methods can be
        // called from a worker thread. The superclass body runs there with the same arguments.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void showNum() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.showNum();
            }
        }
        , 0);
    }

    @Override
    void setSleepView(final boolean mark) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.setSleepView(mark);
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    @Override
    void setPopWindow2() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.setPopWindow2();
            }
        }, 0);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.setPopWindow(id, position);
            }
        }
        , 0);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationListActivity_.super.refresh(position);
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The work runs on BackgroundExecutor's pool. Any Throwable from the superclass body is
        // passed to the default uncaught-exception handler, so it is not swallowed inside the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationListActivity_.super.initFileDirs();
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
                    EducationListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void delete(final int id, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EducationListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EducationListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EducationListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EducationListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in this order: androidx fragment, then framework fragment, then an
         * activity context with the request code. Otherwise it is a plain start where requestCode
         * is dropped, because a context that is not an activity cannot receive a result.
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
         * Each setter uses the key that injectExtras_ checks, so a launch that skips one leaves
         * that field untouched.
         */
        public EducationListActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public EducationListActivity_.IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public EducationListActivity_.IntentBuilder_ stuCount(int stuCount) {
            return super.extra(STU_COUNT_EXTRA, stuCount);
        }

    }

    /**
     * A list row that inflates list_item_education into itself and binds its views and its three
     * click handlers.
     */
    public static final class Holder_
        extends EducationListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * This flag stops a second inflation, since build calls onFinishInflate directly and a
         * later call must not add the layout again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A row created in code gets no inflation pass from XML, so onFinishInflate is called here
         * to inflate the layout and bind the views.
         */
        public static EducationListActivity.Holder build(Context context) {
            EducationListActivity_.Holder_ instance = new EducationListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_education, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The row registers with its own notifier, then the previous global notifier is
            // restored at once, so creating a row during an activity's onCreate leaves that
            // activity's notifier in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Rows call no afterView-style hook. Clicks on delete, edit and the content area go to
            // the Holder methods of the same names.
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
            swipe_edit = ((TextView) hasViews.internalFindViewById(R.id.swipe_edit));
            swipe_delete = ((TextView) hasViews.internalFindViewById(R.id.swipe_delete));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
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
