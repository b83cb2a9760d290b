/*
 * Sets up the school-calendar detail screen around its superclass. Before the superclass onCreate
 * runs, it fills preferences, the application in two fields, a util helper in two fields and
 * FunctionsServices_, and reads the "date" extra. Setting the layout then triggers lookup of the
 * status layouts, the pull-to-refresh list and the title, wires the back button and calls init().
 * Overrides queue six superclass methods on the main thread and run three on a background
 * executor. IntentBuilder_ starts the screen with a date. ViewHolder_ is a list-row view that
 * inflates its own layout once and binds its text view.
 */
package cc.cybenia.edu.zksc.schoolcalendar;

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
import cc.cybenia.edu.zksc.http.FunctionsServices_;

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

public final class SchoolCalendarDetailActivity_
        extends SchoolCalendarDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same constant is read in injectExtras_ and written by IntentBuilder_.date, so both sides
     * always agree on the key.
     */
    public static final String DATE_EXTRA = "date";
    /**
     * Belongs to this activity; it receives the listener registered in init_ and is fired from
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration inside init_ attaches to this activity;
        // the previous notifier is held for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate so that date and the injected helpers are set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that later registrations elsewhere do not attach here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Leads through notifyViewChanged to onViewChanged and init(), so init() runs after
        // super.onCreate with all views bound.
        setContentView(R.layout.activity_schoolcalendar_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a view of the wrong type fails with ClassCastException at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Works only because onCreate installed this activity's notifier just before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // Both app and myApplication point to the same application instance, and so do
        // androidUtils and util.
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new FunctionsServices_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs the lookups and init(), once per setContentView call.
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

    public static SchoolCalendarDetailActivity_.IntentBuilder_ intent(Context context) {
        return new SchoolCalendarDetailActivity_.IntentBuilder_(context);
    }

    public static SchoolCalendarDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SchoolCalendarDetailActivity_.IntentBuilder_(fragment);
    }

    public static SchoolCalendarDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SchoolCalendarDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the back button is
        // null-checked here.
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // Kept as a plain View in a local variable because only its click matters.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SchoolCalendarDetailActivity_.this.iv_back();
                }

            });
        }
        // Runs after the views and the back-button listener are in place.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null for an intent without extras; then date keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // date is replaced only when the key is present, so an intent without "date" leaves
            // the earlier value in place.
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads date when the intent is replaced; the list and init() are not refreshed here.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Queues the superclass call on the main thread with zero delay and returns before it
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.setNFC();
            }
        }
                , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.getNetDataErr();
            }
        }
                , 0);
    }

    @Override
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.showProgress(isShow);
            }
        }
                , 0);
    }

    @Override
    void setSleepView(final boolean noData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.setSleepView(noData);
            }
        }
                , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.showNetBreakView();
            }
        }
                , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // The superclass runInUIThread is itself called on the main thread, with the same Runnable
        // passed straight through.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SchoolCalendarDetailActivity_.super.runInUIThread(r);
            }
        }
                , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass method on BackgroundExecutor; any Throwable is sent to the default
        // uncaught-exception handler, because the caller has already returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SchoolCalendarDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SchoolCalendarDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The Runnable reaches the superclass runInBackgroundThread on a background thread, so
        // that call never blocks the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SchoolCalendarDetailActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * One bean per class key; a second putBean for the same class overwrites the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SchoolCalendarDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SchoolCalendarDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), SchoolCalendarDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolCalendarDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment, then the platform fragment, then an Activity context.
            // Built from an application context, it falls to plain startActivity, where
            // requestCode is dropped and no result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);;
                    } else {
                        context.startActivity(intent, lastOptions);;
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SchoolCalendarDetailActivity_.IntentBuilder_ date(String date) {
            return super.extra(DATE_EXTRA, date);
        }

    }

    /**
     * A row view for the detail list that binds its single text view after it inflates its layout.
     */
    public static final class ViewHolder_
            extends SchoolCalendarDetailActivity.ViewHolder
            implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards onFinishInflate so the layout is inflated and views are bound only once per
         * instance.
         */
        private boolean alreadyInflated_ = false;

        public ViewHolder_(Context context) {
            super(context);
            // Registration happens in the constructor, so the listener is in place before build()
            // or the framework calls onFinishInflate.
            init_();
        }

        public static SchoolCalendarDetailActivity.ViewHolder build(Context context) {
            SchoolCalendarDetailActivity_.ViewHolder_ view = new SchoolCalendarDetailActivity_.ViewHolder_(context);
            // build() calls onFinishInflate itself, because a view created in code is not inflated
            // by the framework.
            view.onFinishInflate();
            return view;
        }

        @Override
        public void onFinishInflate() {
            // If the framework also calls onFinishInflate, the flag is already true and the row is
            // not inflated a second time.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view as its parent, then notifies so
                // tv_content is looked up inside it.
                inflate(getContext(), R.layout.list_item_schoolcalendar_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Installs this view's notifier for the moment so the registration attaches here, then
            // restores the previous one at once.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Null if the row layout lacks tv_content.
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        }

    }

}
