/*
 * Sets up SyllabusWarnDataActivity in two stages: preferences, application and utility objects and
 * the "title" extra are assigned before the parent's onCreate, then loading
 * R.layout.activity_systusdata binds the list, no-data, sleep and title views, hooks the back
 * button and calls afterView(). setNFC and runInUIThread are rerouted to the main thread, and
 * initFileDirs, initNFC and runInBackgroundThread to a background executor. IntentBuilder_ starts
 * the activity with a title, and Holder_ inflates R.layout.item_syllabus_warn_data as a list row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;

import com.cybenia.sc.R;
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

public final class SyllabusWarnDataActivity_ extends SyllabusWarnDataActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key written by IntentBuilder_.title() and read by injectExtras_(); both sides must use the
     * same string or title stays unset.
     */
    public static final String TITLE_EXTRA = "title";

    /**
     * Owned by this activity: init_ registers the activity on it, and every setContentView
     * overload fires it, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public void onCreate(Bundle savedInstanceState) {
        // Make this notifier current so the registerOnViewChangedListener call inside init_
        // attaches the activity to it rather than to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Fields and the title extra are set before super.onCreate, so the parent's onCreate can
        // already use prefs, myApp, util and title.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put the earlier notifier back once the parent's onCreate is done, so later registrations
        // elsewhere don't land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout fires the notifier, so view fields are bound and afterView() runs
        // here, after the parent's onCreate has returned.
        setContentView(R.layout.activity_systusdata);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run while this activity's notifier is current (see onCreate); each of the paired
     * application and utility fields gets its own getInstance call.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each overload fires the notifier after the content is in place, so calling any of them again
     * rebinds every view field, re-adds the back click handler and reruns afterView().
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class never passed to putBean; the cast is unchecked, so the stored
     * object must really be a beanType.
     */
    public <T_ extends Object> T_ getBean(Class<T_> beanType) {
        return (T_)this.beans_.get(beanType);
    }

    public <T_ extends Object> void putBean(Class<T_> beanType, T_ bean) {
        this.beans_.put(beanType, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        this.pullListView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.pullListView);
        this.rl_nodata = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_nodata);
        this.rl_sleep = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sleep);
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_title_name);
        // The back view is not kept in a field; it only gets a click handler when the layout
        // contains R.id.iv_back, so a layout without it has no back action.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusWarnDataActivity_.this.iv_back();
                }
            });
        afterView();
    }

    /**
     * Example: launched with title("Chemistry"), the bundle maps "title" to "Chemistry" and
     * this.title becomes "Chemistry"; with no extras or no such key, this.title keeps its previous
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA))
                this.title = extras_.getString(TITLE_EXTRA);
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so title follows the latest intent; an intent
     * without the key leaves the old title in place.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusWarnDataActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * The runnable is handed to the parent's runInUIThread from inside a main-thread task, so that
     * parent method itself executes on the main thread.
     */
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusWarnDataActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    /**
     * The parent's initFileDirs runs on a BackgroundExecutor task with no delay instead of on the
     * calling thread.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusWarnDataActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the background work is passed to the process-wide default
                    // uncaught-exception handler for the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusWarnDataActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusWarnDataActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for the launch Intent; it remembers which fragment, if any, created it so
     * startForResult can return the result to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SyllabusWarnDataActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SyllabusWarnDataActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SyllabusWarnDataActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in priority order: support fragment, then framework fragment, then
         * an Activity context, else a plain startActivity.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment_ = this.fragment_;
                if (fragment_ != null) {
                    fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else if (this.context instanceof Activity) {
                    Activity activity = (Activity)this.context;
                    ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
                } else {
                    // A context that is not an Activity cannot take a result, so requestCode is
                    // not passed on here.
                    this.context.startActivity(this.intent, this.lastOptions);
                }
            }
            return new PostActivityStarter(this.context);
        }


        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }
    }

    public static final class Holder_ extends SyllabusWarnDataActivity.Holder implements HasViews, OnViewChangedListener {
        /**
         * Only the first onFinishInflate call inflates and binds; later calls skip straight to
         * super.onFinishInflate().
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating the view in code skips XML inflation, so build() calls onFinishInflate itself
         * to load the row layout and bind tv_time, tv_kc and tv_loaction.
         */
        public static SyllabusWarnDataActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * Inflates the layout with this view as its parent, then fires the notifier so
         * onViewChanged finds the three text views inside it.
         */
        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_syllabus_warn_data, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            this.tv_time = (TextView)hasViews.internalFindViewById(R.id.tv_time);
            this.tv_kc = (TextView)hasViews.internalFindViewById(R.id.tv_kc);
            this.tv_loaction = (TextView)hasViews.internalFindViewById(R.id.tv_loaction);
        }
    }
}
