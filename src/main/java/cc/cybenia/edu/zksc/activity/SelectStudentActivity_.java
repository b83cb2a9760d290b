/*
 * Extends SelectStudentActivity with dependency setup, view binding, click wiring, a broadcast
 * receiver and thread routing. In onCreate, init_ assigns the service and utility fields and
 * registers the receiver before super.onCreate runs. The later setContentView call makes the
 * notifier call onViewChanged, which binds the views, attaches the save and cancel listeners and
 * finally calls init(). Most overridden methods only re-run the superclass body, either posted to
 * the UI thread through UiThreadExecutor or run on a worker thread through BackgroundExecutor. The
 * nested IntentBuilder_ builds the Intent that launches this activity from a Context or a
 * fragment.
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

public final class SelectStudentActivity_
        extends SelectStudentActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. Listeners registered while it is the current notifier are told when
     * the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the single action added in init_, so the receiver reacts only to that broadcast.
     */
    private IntentFilter intentFilter1 = new IntentFilter();
    private BroadcastReceiver selectStudentChangedReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the override of selectStudentChanged below, which runs the superclass
            // body on the UI thread.
            selectStudentChanged();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration done inside init_
        // lands in onViewChangedNotifier_. The previous notifier is restored after super.onCreate
        // so that other notifiers are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below still notifies
        // onViewChangedNotifier_, so views are bound here and not during super.onCreate; view
        // fields are still null while the superclass onCreate runs.
        setContentView(R.layout.activity_select_student);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects the wrong view type, the ClassCastException
        // appears where the result is used.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the superclass onCreate can already use these fields.
     * myApplication and app get the same getInstance() call, as do androidUtils and util.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
        myPrefs = new MyPrefs_(this);
        services = new StudentService_(this);
        util = AndroidUtil_.getInstance_(this);
        // Must equal the action string used by whoever sends the broadcast, or
        // selectStudentChanged is never triggered.
        intentFilter1 .addAction("cc.cybenia.edu.zksc.selectstudent.selectchange");
        // Registered once per creation; onDestroy holds the matching unregisterReceiver, and the
        // two calls must stay paired.
        registerReceiver(selectStudentChangedReceiver, intentFilter1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views bind whichever one is used. Calling it
        // again re-runs onViewChanged, which rebinds the fields and calls init() again.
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
     * Entry point for launching: SelectStudentActivity_.intent(ctx).start() or
     * .startForResult(code).
     */
    public static SelectStudentActivity_.IntentBuilder_ intent(Context context) {
        return new SelectStudentActivity_.IntentBuilder_(context);
    }

    public static SelectStudentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectStudentActivity_.IntentBuilder_(fragment);
    }

    public static SelectStudentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SelectStudentActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the current layout; these assignments
        // store it without checking.
        explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        {
            View view = hasViews.internalFindViewById(R.id.save);
            // A listener is attached only when the view exists, so a layout without save or cancel
            // does not throw here.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Goes through the override of save() below, so a tap runs the superclass
                        // save on a worker thread, not on the UI thread.
                        SelectStudentActivity_.this.save();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SelectStudentActivity_.this.cancel();
                    }
                });
            }
        }
        // Called last, after every view field is assigned and both listeners are attached, so
        // init() can rely on them.
        init();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy. It balances the registration in init_;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(selectStudentChangedReceiver);
        super.onDestroy();
    }

    @Override
    void initTmProgress(final boolean show) {
        // Runs the superclass body on the main thread with no delay. The caller does not wait for
        // it, so the effect may come after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.initTmProgress(show);
            }
        }
        , 0);
    }

    @Override
    void getStus(final String search) {
        // The empty id and serial give the task no name and no queue key, so two getStus calls can
        // run at the same time on worker threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.getStus(search);
                } catch (Throwable e) {
                    // Any Throwable from the superclass body goes to the default
                    // uncaught-exception handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void save() {
        // Network or disk work in the superclass save happens off the UI thread here; any view
        // updates it makes must go through the UI-thread overrides such as initTmProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.save();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getChildIndexAndSmooth(final int groupPosition, final int childPosition, final int studentId) {
        // The three ints are final copies captured by the Runnable, so later changes by the caller
        // cannot affect the posted call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.getChildIndexAndSmooth(groupPosition, childPosition, studentId);
            }
        }
        , 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.initView();
            }
        }
        , 0);
    }

    @Override
    void setParentAndChildData(final boolean value, final int groupPostion) {
        // value and groupPostion are captured at call time and applied later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.setParentAndChildData(value, groupPostion);
            }
        }
        , 0);
    }

    @Override
    void reqList() {
        // reqList runs on a worker thread; showing results goes through UI-thread overrides such
        // as initView or showNetBreakView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.reqList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    void sendChildRequest() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.sendChildRequest();
            }
        }
        , 0);
    }

    @Override
    void selectStudentChanged() {
        // The broadcast receiver calls this, so every matching broadcast causes one posted
        // UI-thread call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.selectStudentChanged();
            }
        }
        , 0);
    }

    @Override
    void reqStudentByClassList(final String id, final int groupPostion, final int flag, final boolean value, final int studentId) {
        // All five arguments are captured by the task; calls are not serialized, so class and dorm
        // requests may finish in any order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.reqStudentByClassList(id, groupPostion, flag, value, studentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void explist(final int p) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.explist(p);
            }
        }
        , 0);
    }

    @Override
    void reqStudentByDormList(final String id, final int groupPostion, final int flag, final boolean value, final int studentId) {
        // Same routing as reqStudentByClassList: worker thread, no serial key, errors passed to
        // the uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.reqStudentByDormList(id, groupPostion, flag, value, studentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setCode(final String code) {
        // Public, so it may be called from any thread; the superclass body always runs on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.setCode(code);
            }
        }
        , 0);
    }

    @Override
    public void initNFC() {
        // NFC setup runs on a worker thread; setNFC is the UI-thread counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SelectStudentActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Directory setup runs off the UI thread, so callers cannot assume the directories exist
        // when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectStudentActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Per-activity store keyed by class, backing BeanHolder.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class never stored; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectStudentActivity_.IntentBuilder_>
    {

        /**
         * At most one fragment field is set, chosen by the constructor, and startForResult checks
         * them in order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectStudentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, while the fragment is kept so that it
            // receives the result.
            super(fragment.getActivity(), SelectStudentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelectStudentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment, then an Activity context, then
            // a plain start. For example, a builder made from a non-Activity Context reaches the
            // last branch, where requestCode is ignored and no result comes back.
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
            // Wraps the builder's context so follow-up actions can run after the launch.
            return new PostActivityStarter(context);
        }

    }

}
