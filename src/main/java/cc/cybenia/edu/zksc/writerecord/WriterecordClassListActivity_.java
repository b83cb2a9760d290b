/*
 * Adds setup and thread handling to the write-record class list screen. On creation it fills the
 * preference, application, utility and service fields and registers two broadcast receivers. It
 * then sets the layout, and the view-change notification binds the list, tab, status and button
 * views, attaches click handlers and calls afterView(). Several overridden methods move the
 * parent's call onto the main thread and others onto a background executor, so callers can use
 * them from either side. Static intent() factories return a builder that starts this screen, and
 * three nested holder classes inflate and bind their own row or popup layouts the same way.
 */
package cc.cybenia.edu.zksc.writerecord;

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
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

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
 * As a BeanHolder it keeps one object per class for collaborators, and as HasViews and
 * OnViewChangedListener it resolves views and click bindings once a layout has been set.
 */
public final class WriterecordClassListActivity_ extends WriterecordClassListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance only: init_ registers the activity on it, and every setContentView
     * variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key: putBean replaces any earlier entry for the same class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first makes the registerOnViewChangedListener call
        // inside init_ attach to it. The previous notifier is restored after super.onCreate, so
        // any enclosing setup keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the fields and receivers already exist when the parent's
        // onCreate code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because it triggers onViewChanged, which binds the views and
        // calls afterView(); every view field stays null until this point.
        setContentView(R.layout.activity_writerecord_class_list);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
       // Unchecked cast: a view of a different type fails with ClassCastException at the caller's
       // assignment, and an id absent from the layout yields null.
       return (T) findViewById(id);
    }
    
    private void init_(Bundle savedInstanceState) {
       prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the same singleton; the same holds for androidUtils and
        // util below.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Each filter gets exactly one action before it is registered, so each receiver reacts
        // only to broadcasts carrying its own action string.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.writerecord.addOrEditSuccess");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.writerecord.WriterecordClassListActivity.deleteItem");
        writerecordService = new WriterecordService_(this);
        // Registered here and unregistered only in onDestroy, so both receivers keep firing while
        // the activity sits in the background.
        registerReceiver(addOrEditSuccessReceiver_, intentFilter1_);
        registerReceiver(delReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super has installed the content so the lookups find the new views;
        // calling any setContentView again repeats all bindings and afterView().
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
     * Three overloads cover a Context, a platform Fragment and a support Fragment; each only picks
     * which object will later start the activity.
     */
    public static WriterecordClassListActivity_.IntentBuilder_ intent(Context context) {
        return new WriterecordClassListActivity_.IntentBuilder_(context);
    }

    public static WriterecordClassListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WriterecordClassListActivity_.IntentBuilder_(fragment);
    }

    public static WriterecordClassListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WriterecordClassListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Initialised with the instance, before onCreate runs, so init_ can add its action to a
     * non-null filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Ignores the intent's contents and calls addOrEditSuccess; a receiver registered without a
     * handler is invoked on the main thread.
     */
    private final BroadcastReceiver addOrEditSuccessReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            addOrEditSuccess();
        }

    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    /**
     * Passes the whole intent on, so del can read whatever extras the sender attached.
     */
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            del(intent);
        }

    };

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id; the fields are assigned as is,
        // and only the click bindings below are guarded.
        pullListView_publish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_publish));
        pullListView_unpublish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_unpublish));
        tv_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_unpublish));
        tv_line_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_unpublish));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_line_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_publish));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_button = ((TextView) hasViews.internalFindViewById(R.id.tv_button));
        tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_tip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip));
        rl_select_status = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select_status));
        rl_status = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_status));
        rl_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // The back and right buttons are kept only as local Views because only their clicks are
        // needed.
        View view_iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Guards skip a listener when its view is missing, so a layout without one of these ids
        // still loads.
        if (rl_select_status!= null) {
            rl_select_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_select_status();
                }
            });
        }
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
        if (view_iv_right_button!= null) {
            view_iv_right_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_right_button();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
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
        // Called last so every field and click listener above is in place before the screen's own
        // setup code runs.
        afterView();
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations from init_ before the parent tears down, so no broadcast
        // reaches a destroyed activity.
        unregisterReceiver(addOrEditSuccessReceiver_);
        unregisterReceiver(delReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Schedules the parent's setNFC on the main thread with no delay, so it may be called from
        // a background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void runInUi(final Runnable runnable) {
        // Wraps the parent's runInUi call in a main-thread task as well; the runnable is captured
        // and handed over unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.runInUi(runnable);
            }
        }, 0L);
    }

    @Override
    void setSleepView(final boolean noData) {
        // noData is captured as final so the value at call time reaches the parent's setSleepView
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.setSleepView(noData);
            }
        }, 0L);
    }

    @Override
    void showNetBreakView() {
        // Lets background code such as network failure handling request the offline view without
        // touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        // id and position are captured at call time; the popup is built on the main thread because
        // it touches views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.setPopWindow(id, position);
            }
        }, 0L);
    }

    @Override
    void refresh(final int position) {
        // Moves the parent's list refresh onto the main thread, so code running in the background
        // can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WriterecordClassListActivity_.super.refresh(position);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's directory setup on a background thread, keeping file work off the main
        // thread; the empty id and serial, with zero delay, give the task no grouping and start it
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WriterecordClassListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any failure, including Errors, goes to the default uncaught-exception
                    // handler, because the thread pool has no caller to return it to.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // NFC setup in the parent runs on a background thread; setNFC above is the main-thread
        // counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WriterecordClassListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getStatus() {
        // The parent's status fetch runs in the background; results that must reach views can be
        // routed through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WriterecordClassListActivity_.super.getStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runInBg(final Runnable runnable) {
        // Whatever runnable is given runs on a background thread through the parent's runInBg,
        // with the same exception forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WriterecordClassListActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delete(final int id, final int position) {
        // Deletion runs in the background with id and position captured at call time, so later
        // changes by the caller do not affect it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WriterecordClassListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this screen and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WriterecordClassListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WriterecordClassListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), WriterecordClassListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WriterecordClassListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain a transition after the start, using the same context.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Popup entry view that inflates its own layout and binds its title text view.
     */
    public static final class Holder_Pop_
        extends Holder_Pop
        implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Prevents a second inflation when both build() and the framework call onFinishInflate.
         */
        private boolean alreadyInflated_ = false;

        public Holder_Pop_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly because no inflater does so for a view created in code;
         * without it the view would have no children.
         */
        public static Holder_Pop build(Context context) {
            WriterecordClassListActivity_.Holder_Pop_ instance = new WriterecordClassListActivity_.Holder_Pop_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view itself, then notifies so tv_title is bound immediately.
                inflate(getContext(), R.layout.listview_popwindow_item_writerecord_status, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including repeat calls after
            // inflation is done.
            super.onFinishInflate();
        }

        private void init_() {
            // The same notifier swap as the activity's onCreate: the listener registers on this
            // view's own notifier, and the previous one is restored.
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
            // Stays null if the popup layout lacks this id.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

    /**
     * Row view for the class list; it inflates the class row layout and binds its name, location,
     * count and divider views.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            WriterecordClassListActivity_.Holder_ instance = new WriterecordClassListActivity_.Holder_(context);
            // Invokes the inflation path by hand so the row has its children and bound fields
            // before the adapter uses it.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_writerecord_class, this);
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
           return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Divider views are kept as plain Views since only their visibility or layout matters
            // here.
            tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
            tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

    /**
     * Row view for the unpublished list, with portrait, status icon, texts, swipe actions and a
     * content area.
     */
    public static final class HolderForUnpublish_
        extends HolderForUnpublish
        implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public HolderForUnpublish_(Context context) {
            super(context);
            init_();
        }

        public static HolderForUnpublish build(Context context) {
            WriterecordClassListActivity_.HolderForUnpublish_ instance = new WriterecordClassListActivity_.HolderForUnpublish_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_writerecord_unpublish, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // Unlike the other two holders, this one also needs preferences, created from the
            // view's own context before any view is bound.
            prefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
           return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // The swipe copy and delete labels and the trash container are bound along with the
            // visible content, so one row holds both its normal and swiped layouts.
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            swipe_copy = ((TextView) hasViews.internalFindViewById(R.id.swipe_copy));
            swipe_delete = ((TextView) hasViews.internalFindViewById(R.id.swipe_delete));
            tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

}
