/*
 * Extends the attendance activity so that its services, preference store, utility singletons and
 * launch extras are in place before the parent's onCreate runs, and so that its views are bound as
 * soon as content is set. Setting content fires a view-changed notifier, which binds every view
 * field, attaches the back-button click handler and then calls afterView. Selected parent methods
 * are re-routed: some are posted to the main thread and others run on a background executor. A
 * nested builder writes launch extras under the same keys that the activity reads back, and a
 * nested row holder inflates its layout once and binds its views the same way.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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

public final class PersonDAttendanceActivity_ extends PersonDAttendanceActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); renaming one side alone
     * makes that value silently arrive as its field default.
     */
    public static final String CLASS_ID_EXTRA = "classId";
    public static final String NAME_EXTRA = "name";
    public static final String PIC_EXTRA = "pic";
    public static final String RECORD_TIME_EXTRA = "recordTime";
    public static final String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public static final String STATU_EXTRA = "statu";
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String TYPE_EXTRA = "type";

    /**
     * Owned by this activity; init_ registers the activity as its listener, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored per class; a second put for the same class replaces the first, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration done inside init_ attaches to it;
        // anything the parent's onCreate registers also lands here until the previous notifier is
        // restored just after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, services, utilities and extras are already
        // assigned when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so view binding and afterView happen at the end of onCreate,
        // after the parent's onCreate has returned.
        setContentView(R.layout.activity_person_attendance);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup hook used by onViewChanged through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both application fields receive the same instance, as do the two utility fields below.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before the parent's onCreate, so the parent already sees
        // studentId, classId and the rest.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content view rebinds every field and calls
        // afterView again.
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
     * Entry point for launching, e.g. intent(ctx).studentId(5).classId(2) builds an intent whose
     * extras injectExtras_ later copies into the matching fields.
     */
    public static PersonDAttendanceActivity_.IntentBuilder_ intent(Context context) {
        return new PersonDAttendanceActivity_.IntentBuilder_(context);
    }

    public static PersonDAttendanceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PersonDAttendanceActivity_.IntentBuilder_(fragment);
    }

    public static PersonDAttendanceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new PersonDAttendanceActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; the caller's class argument must match what putBean stored under that
        // key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout lacks that id, leaving the field null
        // rather than failing here.
        tv_cont = ((TextView) hasViews.internalFindViewById(R.id.tv_cont));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_nowtemperature = ((TextView) hasViews.internalFindViewById(R.id.tv_nowtemperature));
        tv_studentname = ((TextView) hasViews.internalFindViewById(R.id.tv_studentname));
        tv_Temperature = ((TextView) hasViews.internalFindViewById(R.id.tv_Temperature));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_state = ((TextView) hasViews.internalFindViewById(R.id.tv_state));
        iv_stau = ((ImageView) hasViews.internalFindViewById(R.id.iv_stau));
        iv_person = ((ImageView) hasViews.internalFindViewById(R.id.iv_person));
        iv_siginstate = ((ImageView) hasViews.internalFindViewById(R.id.iv_siginstate));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        {
            // The back view is looked up again for the listener; if the layout lacks it, no click
            // handler is attached and nothing fails.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonDAttendanceActivity_.this.iv_back();
                    }
                });
            }
        }
        // Called last so it can rely on every view field above already being assigned.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps whatever value it already held.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The containsKey guard stops an absent key from overwriting the field with 0 or null.
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getInt(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(STATU_EXTRA)) {
                statu = extras_.getInt(STATU_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(PIC_EXTRA)) {
                pic = extras_.getString(PIC_EXTRA);
            }
            if (extras_.containsKey(RECORD_TIME_EXTRA)) {
                recordTime = extras_.getString(RECORD_TIME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-runs injection: keys it carries overwrite the fields, while keys it
        // lacks leave the earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the parent's setNFC to the main-thread executor with zero delay, so it can be
        // called from any thread and the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable task) {
        // The wrapped task reaches the parent's runInUIThread only once this posted runnable runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.runInUIThread(task);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.setInHaveNetWork();
            }
        }, 0);
    }

    @Override
    void setnoData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.setnoData();
            }
        }, 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.clearData();
            }
        }, 0);
    }

    @Override
    void setHintView(final int no_child_tip, final int no_data_net_err, final int no_netWork) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.setHintView(no_child_tip, no_data_net_err, no_netWork);
            }
        }, 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonDAttendanceActivity_.super.setHintText();
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a worker thread; any Throwable is passed to the
        // default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    PersonDAttendanceActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // Same background routing as initFileDirs: the call returns immediately and failures go to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    PersonDAttendanceActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable task) {
        // The caller returns at once; the parent's method then receives the task on a worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    PersonDAttendanceActivity_.super.runInBackgroundThread(task);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose typed setters add extras under the activity's keys and return the
     * builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PersonDAttendanceActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonDAttendanceActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), PersonDAttendanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PersonDAttendanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in order: support fragment, then platform fragment, then an Activity
         * context; any other context falls back to startActivity with no request code, so no
         * result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Only this branch omits lastOptions, so options set on the builder are not passed
                // when starting from a support fragment.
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
            // The returned starter wraps the builder's context, not the fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int extra; injectExtras_ reads it back with getInt under the same key.
         */
        public PersonDAttendanceActivity_.IntentBuilder_ studentId(int studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ statu(int statu) {
            return super.extra(STATU_EXTRA, statu);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        /**
         * String extras such as this one can carry null, which injectExtras_ then copies into the
         * field as null.
         */
        public PersonDAttendanceActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ pic(String pic) {
            return super.extra(PIC_EXTRA, pic);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ recordTime(String recordTime) {
            return super.extra(RECORD_TIME_EXTRA, recordTime);
        }

        public PersonDAttendanceActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

    /**
     * Row view for the attendance list; fields are bound from item_person_attendan once it is
     * inflated.
     */
    public static final class Holder_
        extends PersonDAttendanceActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation, since onFinishInflate may be reached both from build and from the
         * framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating a row in code skips XML inflation, so onFinishInflate is called by hand to
         * inflate the layout and bind fields before returning.
         */
        public static PersonDAttendanceActivity.Holder build(Context context) {
            PersonDAttendanceActivity_.Holder_ instance = new PersonDAttendanceActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates the layout and binds fields; later calls only reach the
            // parent's onFinishInflate.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_person_attendan, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily installs this holder's notifier so the registration attaches the holder
            // to its own notifier, then restores the previous one for other components.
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
            // Binds row fields from the inflated row layout; any id the row lacks leaves its field
            // null.
            tv_signin = ((TextView) hasViews.internalFindViewById(R.id.tv_signin));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_adress = ((TextView) hasViews.internalFindViewById(R.id.tv_adress));
            tv_adress_specific = ((TextView) hasViews.internalFindViewById(R.id.tv_adress_specific));
            iv_head = ((ImageView) hasViews.internalFindViewById(R.id.iv_head));
            iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        }

    }

}
