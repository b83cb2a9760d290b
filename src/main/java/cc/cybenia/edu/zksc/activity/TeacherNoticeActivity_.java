/*
 * Extends TeacherNoticeActivity to supply its dependencies, bind its views and move selected
 * parent methods onto the UI thread or a background thread. onCreate makes the activity's own
 * view-change notifier current and runs init_, which creates preferences, utilities and the
 * service and registers a broadcast receiver. It then calls the parent's onCreate, restores the
 * previous notifier and sets the layout. Each setContentView override fires that notifier, so
 * onViewChanged looks up the views, attaches click handlers and calls afterView. onDestroy
 * unregisters the receiver; Holder_ repeats the view-binding pattern for an item layout, and
 * IntentBuilder_ starts the activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

import com.flyco.tablayout.CommonTabLayout;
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

public final class TeacherNoticeActivity_
    extends TeacherNoticeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier (init_ registers this
     * activity) and calls their onViewChanged on notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean, keyed by class: a second bean of the same class replaces the first,
     * and an absent class yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Gets its one action in init_ just before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each broadcast matching intentFilter1_ to the parent's notifyGridview, passing the
     * intent unchanged.
     */
    private final BroadcastReceiver notifyGridviewReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            notifyGridview(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields and the receiver exist by the time the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged once the layout is in
        // place.
        setContentView(R.layout.activity_teacher_notice);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; a view of the wrong type fails only at the explicit cast in
        // onViewChanged, with a ClassCastException.
        return ((T) findViewById(id));
    }

    /**
     * myApplication and myApp receive the same MyApplication_ instance, and androidUtils and util
     * the same AndroidUtil_ instance.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        intentFilter1_.addAction("teachernotice_refresh");
        services = new StudentService_(this);
        registerReceiver(notifyGridviewReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has set the content, so internalFindViewById can find the
        // new views.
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
     * Each overload returns a builder; the fragment variants also decide how startForResult
     * launches the activity.
     */
    public static TeacherNoticeActivity_ .IntentBuilder_ intent(Context context) {
        return new TeacherNoticeActivity_ .IntentBuilder_(context);
    }

    public static TeacherNoticeActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TeacherNoticeActivity_ .IntentBuilder_(fragment);
    }

    public static TeacherNoticeActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TeacherNoticeActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; click handlers are attached only to views that were
        // found.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        editext = ((EditText) hasViews.internalFindViewById(R.id.editext));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        tv_comit = ((TextView) hasViews.internalFindViewById(R.id.tv_comit));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        re_editext = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_editext));
        tabLayout = ((CommonTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        tabLayout_release = ((CommonTabLayout) hasViews.internalFindViewById(R.id.tabLayout_release));
        // The search view is looked up only to attach its click handler and is not stored in a
        // field.
        View view_tv_search = hasViews.internalFindViewById(R.id.tv_search);
        if (view_tv_search!= null) {
            view_tv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeActivity_.this.tv_search();
                }

            }
            );
        }
        if (tv_comit!= null) {
            tv_comit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeActivity_.this.tv_comit();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last so every field assigned above is set when afterView runs.
        afterView();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in init_; unregistering before super.onDestroy keeps the
        // receiver from outliving the activity.
        unregisterReceiver(notifyGridviewReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the parent's setNFC to UiThreadExecutor with an empty id and zero delay, so it
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    /**
     * visibility is final so the Runnable can capture it and pass it to the parent on the main
     * thread.
     */
    @Override
    void setTablayoutGone(final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeActivity_.super.setTablayoutGone(visibility);
            }

        }
        , 0L);
    }

    /**
     * The parent's runInUIThread itself is invoked from the main thread, receiving the caller's
     * runnable.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeActivity_.super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    /**
     * Both arguments are captured and forwarded unchanged to the parent's setNodata on the main
     * thread.
     */
    @Override
    void setNodata(final boolean isShow, final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeActivity_.super.setNodata(isShow, msg);
            }

        }
        , 0L);
    }

    /**
     * The parent's clearData runs on the main thread via the same zero-delay task.
     */
    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeActivity_.super.clearData();
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a BackgroundExecutor thread; any Throwable is passed
        // to the default uncaught exception handler instead of propagating to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // The parent's initNFC runs off the calling thread; the caller returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getisHavePermission() {
        // The parent's permission check runs as a background task with the same Throwable
        // handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeActivity_.super.getisHavePermission();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread is itself called from a BackgroundExecutor thread,
        // receiving the caller's runnable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for TeacherNoticeActivity_ and remembers which kind of fragment, if any,
     * should start it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TeacherNoticeActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TeacherNoticeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for the intent.
            super(fragment.getActivity(), TeacherNoticeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TeacherNoticeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is androidx fragment, then platform fragment, then an Activity context; a
            // non-Activity context gets a plain startActivity, so requestCode is dropped and no
            // result comes back.
            if (fragmentSupport_!= null) {
                // Only this branch omits lastOptions.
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
            // The returned starter wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Binds the item view's children into Holder's fields using the same notifier pattern as the
     * activity.
     */
    public static final class Holder_
        extends TeacherNoticeActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since build calls onFinishInflate and it may also be
         * called again later.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calling onFinishInflate here inflates the item layout and binds its views, so the holder
         * returned is ready to use.
         */
        public static TeacherNoticeActivity.Holder build(Context context) {
            TeacherNoticeActivity_.Holder_ instance = new TeacherNoticeActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates R.layout.item_teacher_notice into this holder itself, then notifies so
                // onViewChanged binds the children.
                inflate(getContext(), R.layout.item_teacher_notice, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The holder is registered with its own notifier, and the previous notifier is
            // restored right after, so the registration affects nothing else.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Views missing from the item layout leave these fields null.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_message = ((TextView) hasViews.internalFindViewById(R.id.tv_message));
            tv_red_point = ((ImageView) hasViews.internalFindViewById(R.id.tv_red_point));
        }

    }

}
