/*
 * Extends DormListActivity to wire it up before and after its own logic runs. It injects prefs,
 * the application singleton, utilities, the student service and two String intent extras, then
 * registers three broadcast receivers that forward to jumpStudentList, setData and
 * setTextAndRefresh until onDestroy. Once a layout is set, it binds the views and the save and
 * cancel clicks, then calls afterView. Several parent methods are re-routed onto the UI thread or
 * a background executor. IntentBuilder_ starts this screen with the two extras, and Holder_
 * inflates and binds child_dorm row views.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DormListActivity_ extends DormListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys link injectExtras_ and IntentBuilder_. Renaming one without the other makes the
     * extras silently arrive as unset fields.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String SOURCE_TYPE_EXTRA = "source_type";
    /**
     * setContentView notifies this notifier. init_ registers the activity on it, which is how
     * onViewChanged gets triggered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods. There is one entry per class key, so a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each broadcast matching intentFilter1_ to jumpStudentList, passing the whole
     * intent. The receiver is registered in init_ and removed in onDestroy.
     */
    private final BroadcastReceiver jumpStudentListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DormListActivity_.this.jumpStudentList(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards broadcasts matching intentFilter2_ to setData with the received intent.
     */
    private final BroadcastReceiver setDataReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DormListActivity_.this.setData(intent);
        }

    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Forwards broadcasts matching intentFilter3_ to setTextAndRefresh; the intent itself is
     * dropped.
     */
    private final BroadcastReceiver setTextAndRefreshReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DormListActivity_.this.setTextAndRefresh();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is swapped in so that the registerOnViewChangedListener call
        // inside init_ attaches to it. The previous notifier is restored after super.onCreate, so
        // registrations made elsewhere later are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the injected
        // fields, the extras and the receivers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the fields and then calls
        // afterView, all still inside onCreate.
        setContentView(R.layout.activity_dormlist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatched view type only fails with a ClassCastException where
        // the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each of the two prefs fields gets its own MyPrefs_ instance. The two application fields
        // receive the same singleton.
        this.myPrefs = new MyPrefs_(this);
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // The action strings added here must match what senders broadcast. A typo means the
        // matching receiver never fires.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.DormListActivity.jumpStudentList");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.DormListActivity.selectOneClassStudent");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.DormListActivity.dormlistchanged");
        studentService = new StudentService_(this);
        // Each receiver is registered exactly once here and unregistered once in onDestroy.
        // Without a handler argument, callbacks run on the main thread, so they cannot interleave
        // with onCreate.
        registerReceiver(jumpStudentListReceiver_, intentFilter1_);
        registerReceiver(setDataReceiver_, intentFilter2_);
        registerReceiver(setTextAndRefreshReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Calling any of them again re-runs onViewChanged,
        // which rebinds the fields and calls afterView again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. Only cancel and save are
        // null-checked before use.
        pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_select = hasViews.internalFindViewById(R.id.rl_select);
        select = hasViews.internalFindViewById(R.id.select);
        tv_select_num = (TextView) hasViews.internalFindViewById(R.id.tv_select_num);
        tv_suffix = (TextView) hasViews.internalFindViewById(R.id.tv_suffix);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormListActivity_.this.cancel();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormListActivity_.this.save();
                }
            });
        }
        // afterView is called last, so it can rely on every view field above having been looked
        // up.
        afterView();
    }

    private void injectExtras_() {
        // A key missing from the extras leaves its field at its previous value. A value of the
        // wrong type makes getString return null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(SOURCE_TYPE_EXTRA)) {
                this.source_type = extras_.getString(SOURCE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects the extras so type and source_type follow the replacement intent. Without
        // this, a new intent would leave the old values in place.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching the activity while
        // it is being torn down.
        unregisterReceiver(jumpStudentListReceiver_);
        unregisterReceiver(setDataReceiver_);
        unregisterReceiver(setTextAndRefreshReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The call is handed to UiThreadExecutor with zero delay, so the parent method runs on the
        // main thread rather than in the caller's frame. The same pattern covers each wrapper down
        // to setClassStudent.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void setCheck(final boolean select) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setCheck(select);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setNum(final int num) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setNum(num);
            }
        }, 0);
    }

    @Override
    void setSelectImage(final boolean select) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setSelectImage(select);
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean isInit) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setSleepView(isInit);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.runInUIThread(r);
            }
        }, 0);
    }

    @Override
    void setClassStudent(final int type, final int position, final List<Student> students) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormListActivity_.super.setClassStudent(type, position, students);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // The parent method runs on BackgroundExecutor instead of the caller's thread. Any
        // Throwable is passed to the default uncaught-exception handler, so failures surface
        // instead of vanishing in the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // initNFC is moved off the caller's thread in the same way, with the same error handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The parent's runInBackgroundThread is itself invoked from a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getStudentData(final int type, final int position) {
        // Student loading runs on a background task. The type and position arguments are captured
        // as finals for that task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormListActivity_.super.getStudentData(type, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Starts DormListActivity_ with optional type and source_type extras, from a Context or either
     * kind of Fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DormListActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and remembers the fragment, so a later
         * result is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DormListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DormListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then Activity context.
            // Any other context starts plainly, with requestCode ignored and no result returned.
            // The support-fragment path does not pass lastOptions.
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

        @Override
        public IntentBuilder_ type(String type) {
            // Overrides the inherited type(String), so the value goes into the TYPE_EXTRA extra
            // instead of whatever the base method sets.
            return super.extra(DormListActivity_.TYPE_EXTRA, type);
        }

        public IntentBuilder_ source_type(String source_type) {
            return super.extra(DormListActivity_.SOURCE_TYPE_EXTRA, source_type);
        }

    }

    /**
     * A row view whose layout and fields are bound on first inflation.
     */
    public final static class Holder_
            extends DormListActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice: build() calls onFinishInflate directly, and XML
         * inflation can call it too.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Builds a row in code and forces inflation immediately, so the fields are bound when the
         * instance is returned.
         */
        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates child_dorm into this view, then notifies so onViewChanged binds the row
                // fields before super.onFinishInflate runs.
                inflate(getContext(), R.layout.child_dorm, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The row's own notifier is swapped in only to register this listener, then the
            // previous notifier is restored. This keeps the row's binding separate from the
            // activity's.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields for views absent from child_dorm stay null; none of them is null-checked
            // here.
            rl_check = hasViews.internalFindViewById(R.id.rl_check);
            tv_clazzname = (TextView) hasViews.internalFindViewById(R.id.tv_clazzname);
            tv_num = (TextView) hasViews.internalFindViewById(R.id.tv_num);
            iv_arrow = hasViews.internalFindViewById(R.id.iv_arrow);
        }

    }

}
