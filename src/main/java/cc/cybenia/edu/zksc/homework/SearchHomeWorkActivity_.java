/*
 * Builds the homework search screen on top of SearchHomeWorkActivity using AndroidAnnotations.
 * During onCreate the activity installs its own view-change notifier, fills prefs, application,
 * utility and service fields and reads the stunum and classid extras, all before the superclass
 * onCreate runs. Setting the layout then fires onViewChanged, which binds the view fields, wires
 * the cancel click and calls afterView. Several superclass methods are overridden to post their
 * bodies to the UI thread or run them on a background executor. IntentBuilder_ starts the screen
 * with typed extras, and Holder_ inflates and binds one search-result row.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.HomeWorkService_;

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

public final class SearchHomeWorkActivity_
        extends SearchHomeWorkActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys tie the two ends together: IntentBuilder_.stunum and classid write under them and
     * injectExtras_ reads them, so a key must change on both sides at once.
     */
    public final static String STUNUM_EXTRA = "stunum";
    public final static String CLASSID_EXTRA = "classid";
    /**
     * Listeners registered while this notifier is the current one are told each time the content
     * view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so it holds at most one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current means the registerOnViewChangedListener call
        // inside init_ attaches to it rather than to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so prefs, application, utilities, service and intent
        // extras are already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations elsewhere from landing on
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so view fields stay null and afterView has not run until
        // this call returns.
        setContentView(R.layout.activity_search_homework);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type only fails at the explicit casts in
        // onViewChanged, as a ClassCastException.
        return ((T)(findViewById(id)));
    }

    /**
     * Must run while onViewChangedNotifier_ is current (see onCreate), or the registration below
     * goes to another notifier.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is created and before super.onCreate, so both can use
        // stunum and classid.
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so setting content again re-binds all view
        // fields and runs afterView again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, so the field is then null
        // rather than an error being thrown here.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        View view_btn_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // A layout without tv_cancel simply gets no click handler.
        if (view_btn_tv_cancel != null) {
            view_btn_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_cancel();
                }

            }
            );
        }
        // afterView is called last so it sees every field bound above.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, hence the check below.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey guards keep a field's previous value when its key is absent; an
            // intent with only classid leaves stunum at 0 on first creation.
            if (extras_.containsKey(STUNUM_EXTRA)) {
                stunum = extras_.getInt(STUNUM_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after setIntent makes the fields follow the new intent, but only for keys it
        // actually contains.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The superclass body is posted to the main thread with no delay, so the caller returns
        // before it runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showSoftInput() {
        // Posted with a 300 ms delay rather than run at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.showSoftInput();
            }
        }, 300);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean isshow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.setSleepView(isshow);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    void close() {
        // Also delayed by 300 ms before the superclass close runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchHomeWorkActivity_.super.close();
            }
        }, 300);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs on the background executor; anything it throws is passed to the
        // default uncaught-exception handler instead of staying inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchHomeWorkActivity_.super.initFileDirs();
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
                    SearchHomeWorkActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchHomeWorkActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for an intent aimed at SearchHomeWorkActivity_; it records which fragment, if
     * any, should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchHomeWorkActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SearchHomeWorkActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, as getActivity returns null otherwise.
            super(fragment.getActivity(), SearchHomeWorkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchHomeWorkActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Start order: support fragment first, then platform fragment, then an Activity context;
         * only the support-fragment path leaves lastOptions out.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the screen is started
                        // plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition after the start.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ stunum(int stunum) {
            return super.extra(STUNUM_EXTRA, stunum);
        }

        public IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

    }

    /**
     * Row view for search results; its own notifier binds the row's text views after the row
     * layout is inflated.
     */
    public static final class Holder_
        extends SearchHomeWorkActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Built in code rather than from XML, so onFinishInflate is called here by hand to inflate
         * and bind the row.
         */
        public static SearchHomeWorkActivity.Holder build(Context context) {
            SearchHomeWorkActivity_.Holder_ instance = new SearchHomeWorkActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag stops a second inflation when onFinishInflate is called again, for example
            // by build and then by the framework.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search_homework, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity's onCreate: registering while this holder's notifier is
            // current ties the holder to its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T)(findViewById(id)));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // These three fields are null until onFinishInflate has inflated item_search_homework.
            tv_homeworkname = ((TextView) hasViews.internalFindViewById(R.id.tv_homeworkname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
        }

    }

}
