/*
 * Subclasses the class attendance activity to fill in its dependencies, intent extras, views and
 * thread handling. Dependencies and the five extras are set before the base onCreate runs. Setting
 * the layout afterwards fires the view notifier, which binds the view fields, hooks the back
 * button and calls afterView. Several overridden methods repost the base implementation to the
 * main thread or to a background executor and return at once. IntentBuilder_ writes the same
 * extras that injectExtras_ reads, and Holder_ inflates and binds one list row.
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
import cc.cybenia.edu.zksc.entity.GetStudentListAttendanceHeanderBean;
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

public final class ClassAttendanceActivity_
  extends ClassAttendanceActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match the names IntentBuilder_ writes; if one side changes alone, the field
     * is never filled and keeps its default.
     */
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String CLASS_ID_EXTRA = "classId";
    public static final String STATISTICS_DATE_EXTRA = "statisticsDate";
    /**
     * Collects the listeners registered in init_; each setContentView overload fires it, so
     * onViewChanged runs after every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: getBean returns null for a class never put, and putBean with the same class
     * replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current means the registration inside init_ attaches to
        // it; the previous notifier is restored right after, so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, services and extras are already set when the
        // base onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier fires only here, once the fields are set, so afterView sees bound views.
        setContentView(R.layout.activity_class_attendance);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both application fields receive the same singleton from getInstance.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        // Both utility fields are filled from AndroidUtil_.getInstance_ with this activity as
        // context.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // The leave service is built with this activity as its context.
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload rebinds all view fields and calls afterView again, not
        // only the first one.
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

    public static ClassAttendanceActivity_.IntentBuilder_ intent(Context context) {
        return new ClassAttendanceActivity_.IntentBuilder_(context);
    }

    public static ClassAttendanceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassAttendanceActivity_.IntentBuilder_(fragment);
    }

    public static ClassAttendanceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ClassAttendanceActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored for that class, or null if none.
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup whose id is missing from the current layout yields null, and the field is set
        // to null without error.
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        tv_late = ((TextView) hasViews.internalFindViewById(R.id.tv_late));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        {
            // The back view is looked up again; the click listener is only attached when the view
            // exists, and a click calls iv_back().
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassAttendanceActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        // afterView runs only after every field above is assigned, so it can use any of them.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, the five fields keep their previous values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                // Keys are checked one by one; a missing key leaves its field untouched rather
                // than resetting it to 0 or null.
                ruledayId = extras_.getInt(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate = extras_.getString(STATISTICS_DATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read whenever the intent is replaced; keys absent from the new intent keep
        // the values from the old one.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The base setNFC is posted to the main thread with no delay; the caller does not wait for
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable run) {
        // The base runInUIThread is itself called on the main thread, so the given runnable runs
        // there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.runInUIThread(run);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        // Posted to the main thread so the base error handling can touch views when called from a
        // network callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        // Posted to the main thread like the other view-updating methods here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        // Clearing is posted to the main thread, so it happens after any UI work already queued
        // there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.clearData();
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        // The three flags are final so the posted runnable can pass them unchanged to the base
        // method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0);
    }

    @Override
    void setText(final GetStudentListAttendanceHeanderBean[] body) {
        // The array reference is handed to the base method later; changes made to it before the
        // post runs are what the base method sees.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.setText(body);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        // Posted to the main thread and run after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The base initFileDirs runs on a background thread and the caller returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Anything thrown is passed to the default uncaught-exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        // NFC setup runs off the main thread and any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable run) {
        // The base method is entered on a background thread, and failures go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent through chained setters that write the keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassAttendanceActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * startForResult uses it to pick who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassAttendanceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ClassAttendanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassAttendanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice is support fragment, then platform fragment, then an Activity
            // context, so the result goes to whoever started it; the support fragment call passes
            // no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity gets a plain start, so the request
                        // code is dropped and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context used to start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns this builder so calls can be chained before start or startForResult.
         */
        public ClassAttendanceActivity_.IntentBuilder_ ruledayId(int ruledayId) {
            return super.extra("ruledayId", ruledayId);
        }

        public ClassAttendanceActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra("ruledayIdlast", ruledayIdlast);
        }

        public ClassAttendanceActivity_.IntentBuilder_ ruleId(int ruleId) {
            return super.extra("ruleId", ruleId);
        }

        public ClassAttendanceActivity_.IntentBuilder_ classId(int classId) {
            return super.extra("classId", classId);
        }

        /**
         * A null date is stored as a null extra and read back as null by injectExtras_.
         */
        public ClassAttendanceActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra("statisticsDate", statisticsDate);
        }

    }

    /**
     * Row view for the attendance list, inflated from the row layout and bound through its own
     * notifier.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so the row layout is added only once, even if build and the framework
         * both call onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registration happens in the constructor, before any onFinishInflate call can fire
            // the notifier.
            init_();
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The row layout is inflated with this view as root, so its children are added
                // directly to the holder.
                inflate(getContext(), R.layout.item_classtemattendance, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Makes the holder's own notifier current just long enough to register this holder,
            // then restores the previous notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked"
        })
        public<T extends View> T internalFindViewById(int id) {
            // Unchecked cast, as in the activity; a wrong T fails at the caller.
            return ((T) findViewById(id));
        }

        public void onViewChanged(HasViews hasViews) {
            // Binds the row's name, status, photo and two action icons; ids missing from the row
            // layout leave null fields.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
            ic_call = ((ImageView) hasViews.internalFindViewById(R.id.ic_call));
            ic_address = ((ImageView) hasViews.internalFindViewById(R.id.ic_address));
        }

        public static Holder build(Context context) {
            ClassAttendanceActivity_.Holder_ instance = new ClassAttendanceActivity_.Holder_(context);
            // A holder made in code never gets a framework inflate callback, so build calls
            // onFinishInflate itself to inflate and bind the row.
            instance.onFinishInflate();
            return instance;
        }

    }

}
