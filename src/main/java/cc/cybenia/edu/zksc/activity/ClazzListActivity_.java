/*
 * Wraps ClazzListActivity so that its fields, views, click handlers and threading are wired in
 * before its own logic runs. onCreate swaps in this instance's view-change notifier and runs
 * init_, which fills in preferences, the application, helper and service fields and registers a
 * broadcast receiver. After super.onCreate it restores the previous notifier and sets the layout.
 * Every setContentView override fires onViewChanged, which looks up the views, attaches the click
 * listeners and then calls initView. Several base methods are overridden either to post to the
 * main thread or to run on a background executor, and IntentBuilder_ and Holder_ build a launch
 * intent and a list row view.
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

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public final class ClazzListActivity_ extends ClazzListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this activity and told of content changes by the setContentView overrides; its
     * listeners are registered in init_ while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookup table keyed by class for getBean and putBean; a later putBean for the same class
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registerOnViewChangedListener call inside init_
        // attaches this activity to onViewChangedNotifier_ rather than to whatever notifier was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate can already use myPrefs, services and the helper
        // fields.
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was active before, so later registrations elsewhere don't
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged and binds the views once the
        // layout exists.
        setContentView(R.layout.activity_class_call);
    }

    @Override
    public <T
            extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the view under this id is of another type, the ClassCastException
        // appears where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each injected field is set before super.onCreate, so base code may rely on it being
        // non-null from onCreate onward.
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        // The same helper instance source feeds all three names androidUtils, util and utils.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        utils = AndroidUtil_.getInstance_(this);
        // The receiver below hears only broadcasts carrying this single action.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.StudentActivity.refreshlist");
        services = new StudentService_(this);
        // Registered during onCreate and released in onDestroy, so refreshDormList can be
        // triggered for the whole life of the activity.
        registerReceiver(refreshDormListReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the content is in place, so findViewById inside onViewChanged can see the new
        // views.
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
     * Entry points for launching this activity from a Context, a platform Fragment or a support
     * Fragment; each keeps its source so startForResult can choose how to launch.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T
            > T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for this class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T
            > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the current layout, and the field then
        // stays null.
        student = hasViews.internalFindViewById(R.id.student);
        rl_title_double = hasViews.internalFindViewById(R.id.rl_title_double);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        rl_search = hasViews.internalFindViewById(R.id.rl_search);
        et_search = hasViews.internalFindViewById(R.id.et_search);
        background = hasViews.internalFindViewById(R.id.background);
        tv_title = hasViews.internalFindViewById(R.id.tv_title);
        tv_title_1 = hasViews.internalFindViewById(R.id.tv_title_1);
        tv_title_2 = hasViews.internalFindViewById(R.id.tv_title_2);
        tv_msg_tip = hasViews.internalFindViewById(R.id.tv_msg_tip);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Listeners are attached only when the view exists, so a layout without the back button
        // doesn't cause a NullPointerException here.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzListActivity_.this.iv_back();
                }

            });
        }
        if (tv_title_2!= null) {
            tv_title_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzListActivity_.this.tv_title_2();
                }

            });
        }
        if (tv_title_1!= null) {
            tv_title_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzListActivity_.this.tv_title_1();
                }

            });
        }
        // Called last, so initView sees every bound field and listener.
        initView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init_; without it the activity's receiver would stay
        // registered after it is destroyed.
        unregisterReceiver(refreshDormListReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Each of these overrides posts the base method as a Runnable to the main thread with no
        // delay, so callers on any thread can touch views; the base work runs later, not during
        // the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.showProgress(show);
            }
        }, 0);
    }

    @Override
    void setText(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.setText(type);
            }
        }, 0);
    }

    @Override
    void setView(final boolean doubleTitle) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.setView(doubleTitle);
            }
        }, 0);
    }

    @Override
    void jumpNext(final cc.cybenia.edu.zksc.entity.Data data, final int action) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.jumpNext(data, action);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable s) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzListActivity_.super.runInUIThread(s);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Each of these overrides hands the base method to BackgroundExecutor and returns at once,
        // so the work must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClazzListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Errors thrown in the background task are passed to the process-wide default
                    // handler with the current worker thread.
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
                    ClazzListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void ispermission(final cc.cybenia.edu.zksc.entity.Data data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClazzListActivity_.super.ispermission(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable s) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClazzListActivity_.super.runInBackgroundThread(s);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the Intent aimed at ClazzListActivity_ and launches it from the context, fragment or
     * support fragment it was created with.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context
                ) {
            super(context, ClazzListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), ClazzListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClazzListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then activity
            // context, so the result returns to whichever object started it; the support fragment
            // path doesn't pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context can't receive a result, so requestCode is dropped
                        // and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Any broadcast matching intentFilter1_ reloads the list through refreshDormList; the intent's
     * extras are not read.
     */
    private final BroadcastReceiver refreshDormListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDormList();
        }

    }
    ;

    /**
     * Row view for the class list: it inflates list_item_clazz into itself and binds its child
     * views to the fields declared in Holder.
     */
    public static final class Holder_
            extends Holder
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate by hand because a view made in code, not from XML, never gets that
         * callback from the framework.
         */
        public static Holder build(Context context) {
            ClazzListActivity_.Holder_ instance = new ClazzListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps the layout from being inflated twice when both build and the
            // framework call onFinishInflate.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_clazz, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap pattern as the activity's onCreate: registration goes to this row's own
            // notifier and the previous one is restored right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T
                extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Runs once, after inflation; each field is null if its id is absent from
            // list_item_clazz.
            clazzname = hasViews.internalFindViewById(R.id.clazzname);
            total = hasViews.internalFindViewById(R.id.total);
            tv_loaction = hasViews.internalFindViewById(R.id.tv_loaction);
            subjectname = hasViews.internalFindViewById(R.id.subjectname);
            isbestow = hasViews.internalFindViewById(R.id.isbestow);
            iv_round = hasViews.internalFindViewById(R.id.iv_round);
            isCanCall = hasViews.internalFindViewById(R.id.isCanCall);
        }

    }

}
