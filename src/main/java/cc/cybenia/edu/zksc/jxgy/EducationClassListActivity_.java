/*
 * Extends the class-list activity so that its setup, view binding, broadcast handling and thread
 * switching are wired up without hand-written code. In onCreate, init_ builds the preferences,
 * application, utility and service objects and registers three broadcast receivers while a local
 * view-change notifier is current. After the base onCreate the layout is set, which fires
 * onViewChanged to look up views, attach click handlers and finally call afterView. Overridden
 * methods either post the base implementation to the UI thread or run it on a background executor.
 * IntentBuilder_ launches the activity, and the two holder classes inflate and bind list-row
 * layouts.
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

public final class EducationClassListActivity_
    extends EducationClassListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and calls them whenever any setContentView
     * variant runs; this activity's own onViewChanged is one of them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class for getBean and putBean; looking up a class that was never put
     * returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> ,Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier is made current before init_ so that
        // registerOnViewChangedListener(this) lands on it. The previous notifier is restored after
        // the base onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the view lookups and afterView happen only once the base
        // onCreate has finished; the setContentView override below triggers onViewChanged.
        setContentView(R.layout.activity_education_class_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through the HasViews interface to resolve ids against this
        // activity's content view.
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so every injected field and receiver is in place by the time the
     * base onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Each filter gets exactly one action, so each receiver reacts to a single broadcast: save
        // success, item delete or item copy.
        intentFilter1_ .addAction("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
        intentFilter2_ .addAction("cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.deleteItem");
        intentFilter3_ .addAction("cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.copyItem");
        service = new JXGYService_(this);
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent by this app; they stay
        // registered until onDestroy removes them.
        ContextCompat.registerReceiver(this, addOrEditSuccessReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the base call, so view lookups see the new
        // content rather than the old one.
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
     * A static helper to attach the {@code EducationClassListActivity} to a dedicated intent.
     */
    public static IntentBuilder_ intent(Context context) {
        // Returns a builder whose intent targets this subclass rather than the base activity, so
        // the injection in this class runs when the activity starts.
        return new IntentBuilder_(context);
    }

    /**
     * A static helper to attach the {@code EducationClassListActivity} to a dedicated intent.
     */
    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * A static helper to attach the {@code EducationClassListActivity} to a dedicated intent.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T  getBean(Class<T > beanClass) {
        // Unchecked cast; the result is whatever putBean stored for that class, or null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void  putBean(Class<T > beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id in activity_education_class_list has the matching view type; an
        // id absent from the layout leaves its field null.
        pullListView_publish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_publish));
        pullListView_unpublish = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_unpublish));
        tv_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_unpublish));
        tv_line_unpublish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_unpublish));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_line_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_line_publish));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_button = ((TextView) hasViews.internalFindViewById(R.id.tv_button));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_tip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip));
        rl_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // The back and right buttons are held only as locals because they are needed just to
        // attach click handlers.
        View view_iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // A listener is attached only when the view was found; a view missing from the layout gets
        // no handler.
        if (tv_unpublish!= null) {
            tv_unpublish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationClassListActivity_.this.tv_unpublish();
                }
            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationClassListActivity_.this.tv_publish();
                }
            }
            );
        }
        if (view_iv_right_button!= null) {
            view_iv_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationClassListActivity_.this.iv_right_button();
                }
            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationClassListActivity_.this.iv_back();
                }
            }
            );
        }
        if (tv_button!= null) {
            tv_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationClassListActivity_.this.tv_button();
                }
            }
            );
        }
        // Called last, after every field and listener is bound, so afterView can rely on all of
        // them.
        afterView();
    }

    @Override
    public void onDestroy() {
        // Removes the three receivers registered in init_ before the base teardown;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        unregisterReceiver(addOrEditSuccessReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        super.onDestroy();
    }

    /**
     * Field initialisers run before onCreate, so the filters and receivers already exist when
     * init_ adds actions and registers them.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver addOrEditSuccessReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent contents are ignored; only the arrival of the save-success broadcast
            // matters.
            EducationClassListActivity_.this.addOrEditSuccess();
        }
    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the whole intent on so del can read the extras the sender attached.
            EducationClassListActivity_.this.del(intent);
        }
    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the action registered on intentFilter3_ by passing the intent to edit.
            EducationClassListActivity_.this.edit(intent);
        }
    }
    ;

    @Override
    public void setNFC() {
        // Queues the base method on the main thread with zero delay; callers on any thread do not
        // wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationClassListActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    void runInUi(final Runnable runnable) {
        // Switches to the main thread first, then hands the runnable to the base runInUi there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationClassListActivity_.super.runInUi(runnable);
            }
        }
        , 0);
    }

    @Override
    void setSleepView(final boolean noData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // noData is final so the anonymous Runnable can capture it; the value from this
                // call is used when the queued task runs.
                EducationClassListActivity_.super.setSleepView(noData);
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EducationClassListActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // id and position are captured the same way, so the popup sees the values passed
                // in this call even if later calls follow.
                EducationClassListActivity_.super.setPopWindow(id, position);
            }
        }
        , 0);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The position is captured before posting, so repeated refresh calls each queue
                // their own task with their own position.
                EducationClassListActivity_.super.refresh(position);
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base initFileDirs on the background executor; this method returns at once,
        // before the directories are prepared.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationClassListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // The base initNFC runs off the caller's thread, while setNFC above is posted to the UI
        // thread; the two run on different threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationClassListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runInBg(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The runnable is passed to the base runInBg on a worker thread, so the base
                    // method already runs off the caller's thread.
                    EducationClassListActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delete(final int id, final int position) {
        // id and position are captured for the background task, and the caller returns before the
        // base delete runs; any UI update from that work has to go through the UI-thread overrides
        // such as refresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EducationClassListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity and picks how to start it based on the object
     * given to its constructor.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used; both
         * null means a plain Context was given.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EducationClassListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() returns null while a fragment is not attached, so the builder must be
            // created from an attached fragment to get a usable context.
            super(fragment.getActivity(), EducationClassListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EducationClassListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order is support fragment, then platform fragment, then an Activity
            // context, so the result returns to whatever launched it. For example, a builder made
            // from an androidx Fragment takes the first branch and does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and a plain start is made; starting from such a context requires
                        // FLAG_ACTIVITY_NEW_TASK on the intent.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built on the same context, so callers can chain a follow-up
            // step after the launch.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Row view for the class list; build inflates list_item_education_class into the holder itself
     * and binds three text views.
     */
    public static final class Holder_
        extends EducationClassListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * The alreadyInflated_ holds the state of the inflation (inflating or inflated).
         * It is used to know if the inflation has to be done or not.
         */
        private boolean alreadyInflated_ = false;
        /**
         * The onViewChangedNotifier_ is used to be able to register to the {@link OnViewChangedListener}
         * and catch when the injection is done.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // init_ registers this holder on its own notifier, so notifyViewChanged in
            // onFinishInflate reaches only this instance's onViewChanged.
            init_();
        }

        public static EducationClassListActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Called explicitly because a view created in code never receives onFinishInflate from
            // a layout inflater; the flag stops a later call from inflating a second time.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag is set before inflating, so a repeated or nested call skips straight to the
            // base method and the layout is added only once.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_education_class, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swapping notifiers around registration directs the listener to this holder's
            // notifier, then restores the previous one so any notifier already in use is left
            // unchanged.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's text views after inflation; an id absent from the layout leaves its
            // field null.
            tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
            tv_classbehaviorkname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorkname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        }

    }

    /**
     * Row view for the unpublished list, with the same lifecycle as Holder_ but inflating
     * list_item_education_unpublish, which also contains copy and delete views.
     */
    public static final class HolderForUnpublish_
        extends EducationClassListActivity.HolderForUnpublish
        implements HasViews, OnViewChangedListener
    {

        /**
         * The alreadyInflated_ holds the state of the inflation (inflating or inflated).
         * It is used to know if the inflation has to be done or not.
         */
        private boolean alreadyInflated_ = false;
        /**
         * The onViewChangedNotifier_ is used to be able to register to the {@link OnViewChangedListener}
         * and catch when the injection is done.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

        public HolderForUnpublish_(Context context) {
            super(context);
            init_();
        }

        public static EducationClassListActivity.HolderForUnpublish build(Context context) {
            HolderForUnpublish_ instance = new HolderForUnpublish_(context);
            // Same explicit onFinishInflate call as in Holder_.build; without it the row would
            // stay empty and its fields null.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Guards against inflating twice, exactly as in Holder_, with the flag set before the
            // layout is added.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_education_unpublish, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder on its own notifier and restores the previous one, so
            // inflation notifies only this row.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the swipe action views, the content container and the trash layout along with
            // the text views; each field stays null if its id is missing from the row layout.
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            swipe_copy = ((TextView) hasViews.internalFindViewById(R.id.swipe_copy));
            swipe_delete = ((TextView) hasViews.internalFindViewById(R.id.swipe_delete));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
        }

    }

}
