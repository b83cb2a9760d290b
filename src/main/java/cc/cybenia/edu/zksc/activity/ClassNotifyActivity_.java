/*
 * Extends ClassNotifyActivity to fill in its dependencies, launch extras, views, click handlers
 * and broadcast receivers, and to move selected superclass methods onto the main thread or a
 * background thread. In onCreate, init_ creates the prefs, application, utility and service
 * references, reads the extras and registers four app-local receivers before super.onCreate runs.
 * setContentView then fires the view notifier, which calls onViewChanged to bind views and
 * listeners and finally afterView. onDestroy unregisters the receivers. IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads, and Holder_ inflates and binds one list row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.JXGYService_;

import com.daimajia.swipe.SwipeLayout;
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

public final class ClassNotifyActivity_
    extends ClassNotifyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters, which write them, and injectExtras_,
     * which reads them, so renaming one side alone silently drops that value.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String STU_COUNT_EXTRA = "stuCount";
    public final static String CLASS_TYPE_EXTRA = "classType";
    public final static String CLASSNAME_EXTRA = "classname";
    /**
     * Collects the listeners registered during init_ and fires them whenever a content view is
     * set, which drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class; putting a second bean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Each filter is paired with the receiver declared after it; init_ adds the action strings
     * before the pair is registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the whole broadcast intent to jump, so whatever extras the sender attached reach the
     * superclass unchanged.
     */
    private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            jump(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            del(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            edit(intent);
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * Closes this page when the add-or-edit success action is broadcast; the intent itself is
     * ignored.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(
            Context context, Intent intent) {
            closePage();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to onViewChangedNotifier_; the previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view fields are still null while the
        // superclass onCreate runs and are bound by the notification this call triggers.
        setContentView(R.layout.activity_class_notify);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the caller's field type differs from the view found, the
        // ClassCastException surfaces at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate so the superclass can already use them
        // there.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and myApp hold the same instance, as do androidUtils and util.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.jumpEducationDetail");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.jxgy.EducationListActivity.editItem");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
        service = new JXGYService_(this);
        // Receivers are registered once per onCreate and accept only broadcasts sent from within
        // this app; onDestroy undoes each registration.
        ContextCompat.registerReceiver(this, jumpReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, closePageReceiver_, intentFilter4_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the content view rebinds all fields
        // and reruns afterView.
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
     * Static entry points for building the launch intent from a Context, a platform Fragment or a
     * support Fragment.
     */
    public static ClassNotifyActivity_.IntentBuilder_ intent(Context context) {
        return new ClassNotifyActivity_.IntentBuilder_(context);
    }

    public static ClassNotifyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassNotifyActivity_.IntentBuilder_(fragment);
    }

    public static ClassNotifyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassNotifyActivity_.IntentBuilder_(supportFragment);
    }



    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the current layout lacks the id; the listener setup below checks
        // for that.
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        iv_close = hasViews.internalFindViewById(R.id.iv_close);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_right = hasViews.internalFindViewById(R.id.rl_right);
        ll_content = hasViews.internalFindViewById(R.id.ll_content);
        ll_bg = hasViews.internalFindViewById(R.id.ll_bg);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_num = hasViews.internalFindViewById(R.id.tv_num);
        tv_hint = hasViews.internalFindViewById(R.id.tv_hint);
        editext = hasViews.internalFindViewById(R.id.editext);
        {
            // The back button is looked up only to attach its click listener and is not kept in a
            // field.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (iv_close!= null) {
                iv_close.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_close();
                    }

                }
                );
            }
            if (rl_right!= null) {
                rl_right.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        rl_right();
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                }
                );
            }
        }
        // afterView runs last, once every field is bound and every listener is set, and again on
        // each later notification.
        afterView();
    }

    private void injectExtras_() {
        // A missing key leaves its field unchanged, so on first launch it keeps its default (0 or
        // null) and after setIntent it keeps the previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASS_TYPE_EXTRA)) {
                classType = extras_.getInt(CLASS_TYPE_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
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
        // Re-reading extras lets a newly delivered intent override only the keys it contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Each receiver registered in init_ is removed here before the superclass teardown runs.
        unregisterReceiver(jumpReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the superclass call to UiThreadExecutor with no delay so it runs on the main
        // thread even when called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    /**
     * isHome is final so the posted task can capture it.
     */
    @Override
     void setSleepView(final boolean isHome) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.setSleepView(isHome);
            }

        }
        , 0L);
    }

    @Override
     void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.showNetBreakView();
            }

        }
        , 0L);
    }

    /**
     * Only the superclass call is moved to the main thread; the given runnable is passed through
     * unchanged.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    @Override
     void setPopWindow2() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.setPopWindow2();
            }

        }
        , 0L);
    }

    @Override
     void setPopWindow(final int stat, final int classbehaviorid) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.setPopWindow(stat, classbehaviorid);
            }

        }
        , 0L);
    }

    /**
     * Because refresh is posted to the main thread, background work such as delete can call it
     * directly to update the list.
     */
    @Override
     void refresh(final int stat) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassNotifyActivity_.super.refresh(stat);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass initFileDirs on a BackgroundExecutor thread; any Throwable is
        // forwarded to the default uncaught exception handler so it follows the app's crash path
        // rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassNotifyActivity_.super.initFileDirs();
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
                    ClassNotifyActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassNotifyActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * position and id are captured for the background task; UI updates from this work must go
     * through the main-thread methods above.
     */
    @Override
     void delete(final int position, final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassNotifyActivity_.super.delete(position, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps the originating fragment, if any, so a result can be delivered back to that fragment
     * rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassNotifyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassNotifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ClassNotifyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassNotifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target in order of precedence: support fragment, then platform fragment, then
            // an Activity context; any other context can't receive a result, so it just starts the
            // activity. The support-fragment branch does not pass lastOptions.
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
         * Each setter stores its value under the key injectExtras_ reads; classname is stored as a
         * String, the other three as ints.
         */
        public ClassNotifyActivity_.IntentBuilder_ classType(int classType) {
            return super.extra(CLASS_TYPE_EXTRA, classType);
        }

        public ClassNotifyActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public ClassNotifyActivity_.IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public ClassNotifyActivity_.IntentBuilder_ stuCount(int stuCount) {
            return super.extra(STU_COUNT_EXTRA, stuCount);
        }

    }

    /**
     * Row view for the list: it inflates list_item_classnotify into itself and binds the row's
     * fields and click handlers.
     */
    public static final class Holder_
        extends ClassNotifyActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since build calls onFinishInflate itself and the
         * framework may call it again when the view comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Instances built in code never receive onFinishInflate from the framework, so build calls
         * it to inflate the row and bind its views.
         */
        public static ClassNotifyActivity.Holder build(Context context) {
            ClassNotifyActivity_.Holder_ instance = new ClassNotifyActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_classnotify, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The same notifier swap as in the activity makes this row's listener attach to its
            // own notifier.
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
            // Row fields stay null if the row layout lacks the id; each click listener is set only
            // when its view was found.
            tv_classbehaviorname = hasViews.internalFindViewById(R.id.tv_classbehaviorname);
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_readnum = hasViews.internalFindViewById(R.id.tv_readnum);
            swipe_edit = hasViews.internalFindViewById(R.id.swipe_edit);
            swipe_delete = hasViews.internalFindViewById(R.id.swipe_delete);
            rl_content = hasViews.internalFindViewById(R.id.rl_content);
            swipe = hasViews.internalFindViewById(R.id.swipe);
            trash = hasViews.internalFindViewById(R.id.trash);
            if (swipe_delete!= null) {
                swipe_delete.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        swipe_delete();
                    }

                }
                );
            }
            if (swipe_edit!= null) {
                swipe_edit.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        swipe_edit();
                    }

                }
                );
            }
            if (rl_content!= null) {
                rl_content.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        rl_content();
                    }

                }
                );
            }
        }

    }

}
