/*
 * Sets up the leave-detail file list screen at runtime. It fills the superclass's application and
 * utility fields, registers two broadcast receivers, and binds views once a layout is set. During
 * onCreate the activity registers itself with its own OnViewChangedNotifier. Every setContentView
 * overload then fires that notifier, which looks up views, attaches back-click handlers and calls
 * initData. Several superclass methods are re-dispatched to the UI thread or to a background
 * executor. IntentBuilder_ launches the screen from a context or either fragment type, and Holder_
 * is a row view that inflates and binds its own layout the same way.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class AskForLeaveDetailFileListActivity_
    extends AskForLeaveDetailFileListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this activity. It is the global notifier only while onCreate runs, so the
     * registration in init_ lands here, and only this activity's setContentView calls fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: putBean with a class already present replaces
     * the earlier bean, and getBean for an absent class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast: the stored object is returned as T without a runtime check, so a wrong
        // bean type surfaces only where the caller uses it.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back. Installing
        // ours first makes registerOnViewChangedListener inside init_ attach this activity to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass's onCreate already sees the injected
        // fields and the registered receivers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops objects created later from registering on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because the overridden setContentView is what
        // triggers onViewChanged.
        setContentView(com.cybenia.sc.R.layout.activity_askforleave_detail_file_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and an id absent from the layout yields null.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The same singleton is assigned to both fields, so either name reaches one shared
        // instance.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // The downloader helper is obtained with this context and a null second argument.
        downloader = Downloader_.getInstance_(this, null);
        // Each filter carries exactly one action, so initPop runs only for the first action and
        // dismissPop only for the second. Both receivers stay registered until onDestroy.
        intentFilter1_ .  addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_ .  addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires after the superclass installs the layout, so lookups in onViewChanged
        // search the new hierarchy.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these fields becomes null if the current layout lacks that id.
        rl_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back);
        listView = hasViews.internalFindViewById(com.cybenia.sc.R.id.listView);
        tv_title_name = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name);
        rl_view = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_view);
        View view_iv_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
        // The iv_back view is not kept in a field. Its click handler is attached only when the
        // layout contains it.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // rl_back serves as both a bound field and a second back target routed to rl_back().
        if (rl_back!= null) {
            rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_back();
                }

            }
            );
        }
        // Called after every lookup, so initData can rely on the bound views. It repeats each time
        // any setContentView overload runs.
        initData();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands the whole received intent to initPop. A receiver registered without a handler is
     * delivered on the main thread.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Ignores the intent's contents and only triggers dismissPop.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    }
    ;

    @Override
    public void onDestroy() {
        // Pairs with the two registerReceiver calls made in init_ during onCreate. Unregistering
        // happens before the superclass teardown.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    public static AskForLeaveDetailFileListActivity_.IntentBuilder_ intent(Context context) {
        return new AskForLeaveDetailFileListActivity_.IntentBuilder_(context);
    }

    public static AskForLeaveDetailFileListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AskForLeaveDetailFileListActivity_.IntentBuilder_(fragment);
    }

    public static AskForLeaveDetailFileListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AskForLeaveDetailFileListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void setNFC() {
        // Defers the superclass setNFC through UiThreadExecutor with an empty id and zero delay,
        // so it executes on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveDetailFileListActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable action) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The caller's action goes to the superclass method only after this hop to the UI
                // executor.
                AskForLeaveDetailFileListActivity_.super.runInUIThread(action);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Returns at once; the superclass work runs later on BackgroundExecutor, so callers must
        // not assume the directories exist when this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveDetailFileListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Anything thrown on the worker thread is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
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
                    AskForLeaveDetailFileListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable action) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveDetailFileListActivity_.super.runInBackgroundThread(action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AskForLeaveDetailFileListActivity_ .IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields; the Context constructor leaves
         * both null, which selects the context branch in startForResult.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AskForLeaveDetailFileListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), AskForLeaveDetailFileListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveDetailFileListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference runs support fragment, platform fragment, Activity context, then
            // plain context. The support-fragment call does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and the intent is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    public static final class Holder_
        extends AskForLeaveDetailFileListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating twice: build calls onFinishInflate itself, and a later
         * framework call then only reaches the superclass.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A view constructed in code never receives onFinishInflate from the framework, so it is
         * invoked here to inflate and bind before returning.
         */
        public static AskForLeaveDetailFileListActivity.Holder build(Context context) {
            AskForLeaveDetailFileListActivity_.Holder_ instance = new AskForLeaveDetailFileListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as root attaches the row layout's children directly to the holder,
                // so findViewById on the holder finds them.
                inflate(getContext(), com.cybenia.sc.R.layout.list_item_askforleave_student_file, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps its own notifier in only around the registration, so the holder listens to
            // onViewChangedNotifier_ and the previous global notifier is left unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's child views. A field is null if the row layout lacks that id.
            tv_student_name = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_student_name);
            tv_class_name = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_class_name);
            tv_student_code = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_student_code);
            pic = hasViews.internalFindViewById(com.cybenia.sc.R.id.pic);
            ll_file = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_file);
            tv_out_time_tag = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_out_time_tag);
        }

    }

}
