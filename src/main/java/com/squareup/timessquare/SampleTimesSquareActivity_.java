/*
 * Extends SampleTimesSquareActivity by filling its fields and rerouting some of its methods.
 * onCreate injects the application, helper, service and preference objects and the intent extras
 * before the parent's onCreate runs. Setting the layout then binds the views and calls init.
 * Methods that touch views are posted to the main thread with UiThreadExecutor, and the calendar
 * fetch, NFC setup and file setup run on BackgroundExecutor; each wrapper calls the parent's own
 * version. IntentBuilder_ builds the Intent that opens this screen from a Context or from either
 * kind of Fragment.
 */
package com.squareup.timessquare;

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
import cc.cybenia.edu.zksc.http.FunctionsServices_;

import com.cybenia.sc.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SampleTimesSquareActivity_
        extends SampleTimesSquareActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; a caller must store values under exactly these names for
     * typeChoose, starttime_select and tv_endtime_select to be set.
     */
    public final static String TYPE_CHOOSE_EXTRA = "typeChoose";
    public final static String STARTTIME_SELECT_EXTRA = "starttime_select";
    public final static String TV_ENDTIME_SELECT_EXTRA = "tv_endtime_select";
    /**
     * Collects the listeners registered while this activity is created and tells them each time a
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is the current one only while init_ and the parent's onCreate run, so
        // registrations in that span land here. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so views are bound and init runs only
        // once the parent has finished its own setup.
        setContentView(R.layout.activity_timessquare);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current, so onViewChanged fires on each
        // setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are filled before the parent's onCreate, so code in it can already use
        // them.
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
        functionsServices = new FunctionsServices_(this);
        prefs = new MyPrefs_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras at all, the three fields keep their declared defaults.
        if (extras_!= null) {
            // Each key is checked first, so a missing extra leaves the field unchanged instead of
            // overwriting it with 0 or null.
            if (extras_.containsKey(TYPE_CHOOSE_EXTRA)) {
                typeChoose = extras_.getInt(TYPE_CHOOSE_EXTRA);
            }
            if (extras_.containsKey(STARTTIME_SELECT_EXTRA)) {
                starttime_select = extras_.getString(STARTTIME_SELECT_EXTRA);
            }
            if (extras_.containsKey(TV_ENDTIME_SELECT_EXTRA)) {
                tv_endtime_select = extras_.getString(TV_ENDTIME_SELECT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again after a new intent is set; keys absent from that intent keep their
        // earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so views are rebound whichever one is used;
        // setting content twice binds again and runs init again.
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

    public static SampleTimesSquareActivity_.IntentBuilder_ intent(Context context) {
        return new SampleTimesSquareActivity_.IntentBuilder_(context);
    }

    public static SampleTimesSquareActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SampleTimesSquareActivity_.IntentBuilder_(fragment);
    }

    public static SampleTimesSquareActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SampleTimesSquareActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, so any view missing from
        // activity_timessquare leaves its field null.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        // Called only after every view field is assigned, so the parent's init can use them.
        init();
    }

    @Override
    void init() {
        // Handed to UiThreadExecutor with no delay and an empty id, so the parent's init runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches the parent's method directly; a plain init()
                // here would re-enter this override and post again forever.
                SampleTimesSquareActivity_.super.init();
            }
        }
        , 0);
    }

    @Override
    void getSchoolCalendarDates() {
        // Empty id and serial with no delay, so the fetch starts on a background thread without
        // queuing behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SampleTimesSquareActivity_.super.getSchoolCalendarDates();
                } catch (Throwable e) {
                    // Errors from the parent's method go to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Parameters are final so the posted Runnable can capture them for the main-thread call.
     */
    @Override
    void setSchoolCals(final List<Calendar> cals_now, final List<Calendar> cals_old, final Calendar nextYear, final Calendar lastYear) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SampleTimesSquareActivity_.super.setSchoolCals(cals_now, cals_old, nextYear, lastYear);
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SampleTimesSquareActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SampleTimesSquareActivity_.super.showProgress(isShow);
            }
        }
        , 0);
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SampleTimesSquareActivity_.super.initNFC();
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
                SampleTimesSquareActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SampleTimesSquareActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Beans kept per class for getBean and putBean; a class never put gives null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast: the value was stored under clazz by putBean, whose signature ties the
        // bean to that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SampleTimesSquareActivity_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields, and startForResult picks its path
         * by which one is set.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SampleTimesSquareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the Context of the Intent.
            super(fragment.getActivity(), SampleTimesSquareActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SampleTimesSquareActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support Fragment is checked first, then a platform Fragment, then an Activity
            // context, so the result goes to whichever object built this builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so here
                        // requestCode is dropped and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the same context for any follow-up after the start.
            return new PostActivityStarter(context);
        }

    }

}
