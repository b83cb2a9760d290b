/*
 * Wires up AddBestowActivity at runtime. It fills the preference, application, utility and service
 * fields, reads the checkId extra and registers two broadcast receivers. Once content is set, it
 * looks up views and attaches click handlers, and it moves chosen base methods onto the main
 * thread or a background executor. During onCreate this instance's notifier stands in while init_
 * runs, so the later setContentView notifies it, which runs onViewChanged, binds the views and
 * finally calls init(). The receivers registered in init_ are released in onDestroy, and
 * IntentBuilder_ builds intents that start this activity with checkId attached.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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
 * Holds beans and views for the base class through the BeanHolder and HasViews contracts, and
 * listens for its own view-change notification to bind fields.
 */
public final class AddBestowActivity_
    extends AddBestowActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key read by injectExtras_ and written by IntentBuilder_.checkId; both sides must use
     * this same constant or checkId keeps its prior value.
     */
    public final static String CHECK_ID_EXTRA = "checkId";
    /**
     * Notifier owned by this instance; onCreate makes it current so the
     * registerOnViewChangedListener call in init_ attaches this activity, and every setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; keyed by class, so only one bean per class is kept and a second
     * putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Empty until init_ adds its single action, which happens before registerReceiver uses it.
     */
    private IntentFilter intentFilter1 = new IntentFilter();
    /**
     * Registered in init_ against intentFilter1 and unregistered in onDestroy; the incoming intent
     * is ignored, only the arrival of the broadcast matters.
     */
    private BroadcastReceiver selectStudentChangedReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler gets onReceive on the main thread, so
            // selectStudentChanged runs there.
            selectStudentChanged();
        }

    }
    ;
    /**
     * Gets its single action in init_, like intentFilter1, and pairs with
     * runGetSortStudentReceiver.
     */
    private IntentFilter intentFilter2 = new IntentFilter();
    private BroadcastReceiver runGetSortStudentReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the other receiver, hands the received intent through to runGetSortStudent.
            runGetSortStudent(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the listener registration inside init_ lands
        // on it; previousNotifier is kept so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields, extras and receivers are set before super.onCreate, so they are already in place
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so listeners registered later by other objects don't
        // attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which notifies onViewChanged; view fields
        // stay null until this line completes.
        setContentView(R.layout.activity_add_bestow);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews; an id absent from the current layout yields
        // null.
        return findViewById(id);
    }

    /**
     * Must run while onCreate's replacement notifier is active, and injectExtras_ must run before
     * anything reads checkId.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // Each filter gets exactly one action, so each receiver only sees broadcasts with that
        // exact action string.
        intentFilter1 .addAction("cc.cybenia.edu.zksc.addbestow.selectchange");
        intentFilter2 .addAction("cc.cybenia.edu.zksc.activity.AddBestowActivity.getSortStudent");
        studentService = new StudentService_(this);
        bestowService = new BestowService_(this);
        timeservice = new SyllabusService_(this);
        // Must stay paired with the two unregisterReceiver calls in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(selectStudentChangedReceiver, intentFilter1);
        registerReceiver(runGetSortStudentReceiver, intentFilter2);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged after the view hierarchy exists; all three overloads do this, so any
        // way of setting content rebinds views and reruns init().
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_ .notifyViewChanged(this);
    }

    /**
     * Starting point for callers, for example intent(context).checkId(id) followed by a start call
     * inherited from ActivityIntentBuilder; the two overloads below do the same from a platform or
     * support fragment.
     */
    public static AddBestowActivity_ .IntentBuilder_ intent(Context context) {
        return new AddBestowActivity_ .IntentBuilder_(context);
    }

    public static AddBestowActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddBestowActivity_ .IntentBuilder_(fragment);
    }

    public static AddBestowActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddBestowActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored; returns null when no bean was put for that class.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Overwrites any bean already stored for beanClass.
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById; an id missing from the current layout
        // leaves its field null.
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_show_type_address = hasViews.internalFindViewById(R.id.tv_show_type_address);
        explistview = hasViews.internalFindViewById(R.id.explistview);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_mainbackground = hasViews.internalFindViewById(R.id.rl_mainbackground);
        tv_select_time = hasViews.internalFindViewById(R.id.tv_select_time);
        tv_select_num = hasViews.internalFindViewById(R.id.tv_select_num);
        tv_show_type = hasViews.internalFindViewById(R.id.tv_show_type);
        // The null checks let the binder work with a layout lacking this view; the click handler
        // is then simply not attached.
        if (tv_select_time!= null) {
            tv_select_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBestowActivity_ .this.tv_select_time();
                }

            }
            );
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBestowActivity_ .this.save();
                }

            }
            );
        }
        if (tv_show_type_address!= null) {
            tv_show_type_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBestowActivity_ .this.tv_show_type_address();
                }

            }
            );
        }
        if (tv_show_type!= null) {
            tv_show_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBestowActivity_ .this.tv_show_type();
                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBestowActivity_ .this.cancel();
                }

            }
            );
        }
        // init() runs last so it sees every view field and click handler already bound; since this
        // runs on each setContentView call, init() runs again if content is replaced.
        init();
    }

    /**
     * Only overwrites checkId when the key is present, so an intent without it keeps the previous
     * value, while a null stored under the key does set checkId to null.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_ .containsKey(CHECK_ID_EXTRA)) {
                checkId = extras_ .getString(CHECK_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so checkId follows the replacing intent instead of the one the activity
        // started with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Releases both receivers from init_ before the base teardown runs.
        unregisterReceiver(selectStudentChangedReceiver);
        unregisterReceiver(runGetSortStudentReceiver);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the base implementation to the main thread through UiThreadExecutor and returns
        // without waiting, so code after a call can't assume setNFC has finished. The same pattern
        // covers each override down to setParentAndChildData, with arguments captured as finals.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.setNFC();
            }
        }, 0);
    }

    @Override
    void setPopWindow(final String requestMsg, final String studentIds, final String times) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.setPopWindow(requestMsg, studentIds, times);
            }
        }, 0);
    }

    @Override
    void activityResult(final Intent data) {
        // Same hand-off, but scheduled with a 200 millisecond delay, so the base activityResult
        // runs at least that long after this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.activityResult(data);
            }
        }, 200);
    }

    @Override
    void initProgress(final boolean isProgress) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.initProgress(isProgress);
            }
        }, 0);
    }

    @Override
    void initTmProgress(final boolean isProgress) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.initTmProgress(isProgress);
            }
        }, 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.closePage();
            }
        }, 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.initView();
            }
        }, 0);
    }

    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.refreshUi();
            }
        }, 0);
    }

    @Override
    void setVisittv_show_type_address() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.setVisittv_show_type_address();
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    void sendChildRequest() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.sendChildRequest();
            }
        }, 0);
    }

    @Override
    void explist(final int groupPosition, final String id, final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.explist(groupPosition, id, flag);
            }
        }, 0);
    }

    @Override
    void setParentAndChildData(final boolean isChecked, final int groupPosition) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddBestowActivity_ .super.setParentAndChildData(isChecked, groupPosition);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base method as a BackgroundExecutor task instead of on the caller's thread,
        // returning at once. Every override from here to reqStudentByDormList follows this
        // pattern, so their work has to reach views through main-thread wrappers such as refreshUi
        // or initProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    // Anything thrown, including errors, is passed with the worker thread to the
                    // default uncaught-exception handler instead of ending silently inside the
                    // executor.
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
                    AddBestowActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Arguments are final so the anonymous task can capture them; the values are fixed when this
     * method is called, not when the task runs.
     */
    @Override
    void requestOnePerson(final String stuId, final String startDate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.requestOnePerson(stuId, startDate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getCurrentDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void requestIfTimeLimit(final String studentIds, final String times) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.requestIfTimeLimit(studentIds, times);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void urgencyAdd(final String studentIds, final String times) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.urgencyAdd(studentIds, times);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getData(final String id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.getData(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void reqList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.reqList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * All four arguments pass through unchanged; the request and any UI update it leads to happen
     * after this method has returned.
     */
    @Override
    void reqStudentByClassList(final String classId, final int groupPosition, final int type, final boolean isSortRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.reqStudentByClassList(classId, groupPosition, type, isSortRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void reqStudentByDormList(final String dormId, final int groupPosition, final int type, final boolean isSortRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddBestowActivity_ .super.reqStudentByDormList(dormId, groupPosition, type, isSortRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launching intent for this activity and remembers which kind of fragment, if any,
     * should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddBestowActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddBestowActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), AddBestowActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddBestowActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then activity. The
            // support fragment path also passes lastOptions.
            if (fragmentSupport_!= null) {
                // A support fragment receives the result in its own onActivityResult rather than
                // in the host activity.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // With no fragment, an Activity context starts for result through
                    // ActivityCompat.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no caller to receive a result, so requestCode
                        // is dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built from the builder's context whichever branch started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under CHECK_ID_EXTRA and returns the builder for chaining;
         * injectExtras_ reads it back when the activity is created.
         */
        public AddBestowActivity_ .IntentBuilder_ checkId(String checkId) {
            return super.extra(CHECK_ID_EXTRA, checkId);
        }

    }

}
