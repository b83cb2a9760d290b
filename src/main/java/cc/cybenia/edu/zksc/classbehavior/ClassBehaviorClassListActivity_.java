/*
 * Adds the runtime wiring for the class-behavior list screen declared in
 * ClassBehaviorClassListActivity. It injects the "url" extra, binds layout views and click
 * handlers, keeps three broadcast receivers registered for the activity's lifetime, and moves
 * several superclass methods onto the main thread or a background executor through the
 * AndroidAnnotations executors. Control flows from onCreate through init_, which registers this
 * activity on its own view notifier, then to setContentView. That notifier call reaches
 * onViewChanged and finally afterView. Nested holder classes inflate and bind list-row layouts,
 * and IntentBuilder_ starts the screen from a context or fragment.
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

/**
 * Final subclass that the manifest and IntentBuilder_ must target; starting the plain superclass
 * would skip all injection, receiver registration and thread routing below.
 */
public final class ClassBehaviorClassListActivity_ extends ClassBehaviorClassListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_ (reading) and IntentBuilder_.url (writing); changing one without
     * the other leaves url unset.
     */
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store behind getBean and putBean, keyed by class; looking up a class never
     * stored returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Gets its action in init_ and must be filled before registerReceiver is called there.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Ignores the broadcast's contents and only triggers the superclass's addOrEditSuccess
     * handling.
     */
    private final BroadcastReceiver addOrEditSuccessReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            addOrEditSuccess();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole intent is passed on so the superclass can read whatever extras identify
            // the item.
            del(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Listens for the copyItem action from intentFilter3_ and hands the intent to edit.
     */
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            edit(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration done inside init_ attaches
        // onViewChanged to onViewChangedNotifier_ rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass's onCreate runs after fields, extras and receivers are set, but before
        // setContentView below, so the view fields are still null while it runs.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, which runs onViewChanged and then
        // afterView.
        setContentView(R.layout.activity_classbehavior_class_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and services are created per activity with this as context; the singletons
        // come from their getInstance factories.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApp and myApplication are filled by separate calls to the same factory, as are
        // androidUtils and util below.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before super.onCreate, so url is already available when the superclass
        // initialises.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.classbehavior.addOrEditSuccess");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.copyItem");
        service = new ClassBehaviorService_(this);
        {
            // These three registrations are paired with the unregisterReceiver calls in onDestroy;
            // adding a receiver here needs a matching removal there.
            registerReceiver(addOrEditSuccessReceiver_, intentFilter1_);
        }
        {
            registerReceiver(delReceiver_, intentFilter2_);
        }
        {
            registerReceiver(editReceiver_, intentFilter3_);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view change re-runs onViewChanged, which looks up the views again and
        // calls afterView again.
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

    public static ClassBehaviorClassListActivity_.IntentBuilder_ intent(Context context) {
        return new ClassBehaviorClassListActivity_.IntentBuilder_(context);
    }

    public static ClassBehaviorClassListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassBehaviorClassListActivity_.IntentBuilder_(fragment);
    }

    public static ClassBehaviorClassListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassBehaviorClassListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: the caller must pass the same class used in putBean, or a
        // ClassCastException appears at the use site.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is missing from the current layout; only the
        // click-listener attachments below are null-guarded.
        pullListView_publish = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_publish);
        pullListView_unpublish = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_unpublish);
        tv_unpublish = (TextView) hasViews.internalFindViewById(R.id.tv_unpublish);
        tv_line_unpublish = (TextView) hasViews.internalFindViewById(R.id.tv_line_unpublish);
        tv_publish = (TextView) hasViews.internalFindViewById(R.id.tv_publish);
        tv_line_publish = (TextView) hasViews.internalFindViewById(R.id.tv_line_publish);
        tv_nodata_msg = (TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg);
        tv_button = (TextView) hasViews.internalFindViewById(R.id.tv_button);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        rl_tip = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip);
        rl_bg = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg);
        // The back and right-button views are kept as locals because they are only needed to
        // attach listeners.
        View view_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (tv_unpublish!= null) {
            tv_unpublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_unpublish();
                }
            });
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_publish();
                }
            });
        }
        if (view_right_button!= null) {
            view_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_right_button();
                }
            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        if (tv_button!= null) {
            tv_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_button();
                }
            });
        }
        // Runs last, so afterView can rely on every field above being assigned and every listener
        // attached.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves url at its previous value; for example, a new intent without
            // extras keeps the url from the launching intent.
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so url follows the replacement intent rather than the one the activity
        // was created with.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before the superclass tears down, matching the three registrations
        // in init_.
        unregisterReceiver(addOrEditSuccessReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The superclass body is posted to the main thread with zero delay, so this call returns
        // before that body has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassBehaviorClassListActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void runInUi(final Runnable runnable) {
        // Posts the superclass runInUi to the main thread; the runnable is captured as final for
        // the deferred call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassBehaviorClassListActivity_.super.runInUi(runnable);
            }
        }, 0L);
    }

    @Override
    void setSleepView(final boolean isInFront) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // isInFront is captured at call time; several rapid calls are applied in the order
                // they were posted.
                ClassBehaviorClassListActivity_.super.setSleepView(isInFront);
            }
        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassBehaviorClassListActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // id and position are copied into the task, so later changes by the caller do not
                // affect the queued call.
                ClassBehaviorClassListActivity_.super.setPopWindow(id, position);
            }
        }, 0L);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Deferred like the other UI-routed methods; position is the value at call time.
                ClassBehaviorClassListActivity_.super.refresh(position);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs on the background executor, off the calling thread, and this
        // method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ClassBehaviorClassListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable is forwarded to the process's default uncaught-exception
                    // handler instead of being lost inside the executor.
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
                    // initNFC runs in the background like initFileDirs, with failures reported the
                    // same way.
                    ClassBehaviorClassListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runInBg(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The runnable passes through the superclass's runInBg on an executor thread.
                    ClassBehaviorClassListActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delete(final int id, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Deletion runs off the main thread; id and position are captured when the
                    // call is made.
                    ClassBehaviorClassListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * List-row view for the unpublished list; use build rather than the constructor so the row
     * layout is inflated and bound.
     */
    public static final class HolderForUnpublish_
        extends ClassBehaviorClassListActivity.HolderForUnpublish
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the row layout twice when onFinishInflate is called both by
         * build and by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public HolderForUnpublish_(Context context) {
            super(context);
            init_();
        }

        public static ClassBehaviorClassListActivity.HolderForUnpublish build(Context context) {
            ClassBehaviorClassListActivity_.HolderForUnpublish_ instance = new ClassBehaviorClassListActivity_.HolderForUnpublish_(context);
            // build calls onFinishInflate itself because a view created in code is never inflated
            // from XML, so the framework would not call it.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this view as parent, then notifies so onViewChanged
                // binds the row fields.
                inflate(getContext(), R.layout.list_item_classbehavior_unpublish, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook runs on every call, including the repeat ones where inflation is
            // skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity's onCreate: registration lands on this row's
            // notifier, and the previous notifier is restored right away.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the name, time, swipe-action and container views from
            // list_item_classbehavior_unpublish; ids missing from that layout leave the fields
            // null.
            tv_classbehaviorname = (TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname);
            tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
            swipe_copy = (TextView) hasViews.internalFindViewById(R.id.swipe_copy);
            swipe_delete = (TextView) hasViews.internalFindViewById(R.id.swipe_delete);
            rl_content = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_content);
            rl_msg = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_msg);
            trash = (LinearLayout) hasViews.internalFindViewById(R.id.trash);
        }

    }

    /**
     * Row view for the main class list; it uses the same inflate-once and build pattern as
     * HolderForUnpublish_ but with list_item_classbehavior_class.
     */
    public static final class Holder_
        extends ClassBehaviorClassListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static ClassBehaviorClassListActivity.Holder build(Context context) {
            ClassBehaviorClassListActivity_.Holder_ instance = new ClassBehaviorClassListActivity_.Holder_(context);
            // Without this call, a Holder_ built in code would have no child views and null
            // fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_classbehavior_class, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only three text fields are bound for this row type.
            tv_classname = (TextView) hasViews.internalFindViewById(R.id.tv_classname);
            tv_classbehaviorkname = (TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorkname);
            tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        }

    }

    /**
     * Fluent launcher for this activity; the matching static intent factories choose which
     * constructor is used and so how the result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassBehaviorClassListActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassBehaviorClassListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the launch context, while the fragment itself is
            // kept so a result returns to it.
            super(fragment.getActivity(), ClassBehaviorClassListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassBehaviorClassListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment starters take priority, so results reach the fragment, and the support
            // fragment is checked before the platform one.
            if (fragmentSupport_!= null) {
                // This overload takes no options bundle, so any lastOptions set on the builder are
                // not passed on.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is
                        // dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClassBehaviorClassListActivity_.IntentBuilder_ url(String url) {
            // Writes under the same "url" key that injectExtras_ reads on the receiving side.
            return super.extra("url", url);
        }

    }

}
