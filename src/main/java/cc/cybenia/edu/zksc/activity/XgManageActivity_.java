/*
 * Wires XgManageActivity up for use. It creates the collaborators and preferences the base class
 * relies on, binds the layout's views to base-class fields once content is set, and attaches click
 * handlers that forward to base-class methods. Selected base methods are overridden so their
 * bodies run on the main thread through UiThreadExecutor, or on a worker through
 * BackgroundExecutor, so callers may invoke them from any thread. IntentBuilder_ launches the
 * activity from a context or either fragment type. Holder_ is a row view that inflates its own
 * layout and binds two text fields.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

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

public final class XgManageActivity_ extends XgManageActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It collects this activity as a listener during init_ and fires
     * onViewChanged whenever any setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class. One entry per class, so a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener in init_
        // lands on this activity's own notifier. The previous one is restored right after
        // super.onCreate, so other components built later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that prefs, services and utilities are already set
        // when the base onCreate body uses them. View fields are still null at that point, because
        // binding only happens in onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after super.onCreate triggers notifyViewChanged, which leads to
        // onViewChanged, then view binding, then afterView. Anything in the base onCreate that
        // touches view fields would therefore see null.
        setContentView(R.layout.activity_xgmanage);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through the HasViews interface. It returns null when the id
        // is absent from the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the result of the same call, as do androidUtils and util
        // below. The base class can therefore use either name.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // The leave-request service is built per activity with this activity as its context.
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners after the content is in place. Any
        // content change therefore re-runs onViewChanged, rebinding every field and calling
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
     * Entry point for starting the activity. Typical use is intent(context) followed by builder
     * calls and then a start or startForResult call.
     */
    public static XgManageActivity_.IntentBuilder_ intent(Context context) {
        return new XgManageActivity_.IntentBuilder_(context);
    }

    public static XgManageActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new XgManageActivity_.IntentBuilder_(supportFragment);
    }

    public static XgManageActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new XgManageActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under beanClass. It returns null if nothing was
        // put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's declared type. A view with the same id but a
        // different type in the layout throws ClassCastException here, while a missing id just
        // leaves the field null.
        tv_noday = ((TextView) hasViews.internalFindViewById(R.id.tv_noday));
        tv_state = ((TextView) hasViews.internalFindViewById(R.id.tv_state));
        tv_1_signinout = ((TextView) hasViews.internalFindViewById(R.id.tv_1_signinout));
        tv_2_signinout = ((TextView) hasViews.internalFindViewById(R.id.tv_2_signinout));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_building = ((TextView) hasViews.internalFindViewById(R.id.tv_building));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_normal));
        tv_abnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal));
        tv_no = ((TextView) hasViews.internalFindViewById(R.id.tv_no));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_date_signinout = ((TextView) hasViews.internalFindViewById(R.id.tv_date_signinout));
        tv_week_signinout = ((TextView) hasViews.internalFindViewById(R.id.tv_week_signinout));
        tv_date_nosignin = ((TextView) hasViews.internalFindViewById(R.id.tv_date_nosignin));
        tv_week_nosignin = ((TextView) hasViews.internalFindViewById(R.id.tv_week_nosignin));
        tv_splash = ((TipTextView) hasViews.internalFindViewById(R.id.tv_splash));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rc_nosigin = ((RelativeLayout) hasViews.internalFindViewById(R.id.rc_nosigin));
        rc_signout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rc_signout));
        re_allgrade = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_allgrade));
        right_icon = ((ImageView) hasViews.internalFindViewById(androidx.media.R.id.right_icon));
        iv_lablestate = ((ImageView) hasViews.internalFindViewById(R.id.iv_lablestate));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ll_topChoose = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_topChoose));
        ll_manmade = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_manmade));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        umExpand = ((UMExpandLayout) hasViews.internalFindViewById(R.id.umExpand));
        View re_state = hasViews.internalFindViewById(R.id.re_state);
        View iv_right = hasViews.internalFindViewById(R.id.iv_right);
        View re_splash = hasViews.internalFindViewById(R.id.re_splash);
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Clickable views are held in locals, not fields, and only get a listener if present. A
        // layout lacking one of these ids skips that handler instead of failing.
        if (re_state!= null) {
            re_state.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgManageActivity_.this.re_state();
                }

            }
            );
        }
        // Unlike the other clickable views, re_allgrade is also kept as a field, so the same bound
        // view serves both the click handler and base-class code.
        if (this.re_allgrade!= null) {
            this.re_allgrade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgManageActivity_.this.re_allgrade();
                }

            }
            );
        }
        if (iv_right!= null) {
            iv_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgManageActivity_.this.iv_right();
                }

            }
            );
        }
        if (re_splash!= null) {
            re_splash.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgManageActivity_.this.re_splash();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgManageActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last, so every field above is bound before the base class's post-layout setup
        // runs.
        afterView();
    }

    @Override
    public void setNFC() {
        // UiThreadExecutor runs the base body on the main thread. If the caller is already there,
        // the call is direct. Otherwise it is posted, and the caller returns before the body has
        // run. The same pattern applies to every UI wrapper down to getNetDataErr.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setRotate(final boolean isTrue) {
        // The flag is final so the Runnable can capture it. The value is the one passed at call
        // time, even if the body runs later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setRotate(isTrue);
            }

        }
        , 0);
    }

    @Override
    void getGradeDate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.getGradeDate();
            }

        }
        , 0);
    }

    @Override
    void splashdata() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.splashdata();
            }

        }
        , 0);
    }

    @Override
    void ToastNotime(final String toast) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.ToastNotime(toast);
            }

        }
        , 0);
    }

    @Override
    void setNodata() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setNodata();
            }

        }
        , 0);
    }

    @Override
    void setNodataOut() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setNodataOut();
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void setLoadingVisit(final int visit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setLoadingVisit(visit);
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgManageActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The base body runs on a BackgroundExecutor worker, so this method returns immediately.
        // Any Throwable is passed to the thread's default uncaught-exception handler instead of
        // being lost in the pool. The same pattern applies to the wrappers down to
        // runInBackgroundThread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    XgManageActivity_.super.initFileDirs();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    XgManageActivity_.super.initNFC();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void getAdressDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    XgManageActivity_.super.getAdressDate();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void getHomeData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    XgManageActivity_.super.getHomeData();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    XgManageActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<XgManageActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor ran.
         * startForResult uses them to choose who receives the result.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XgManageActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is used as the context. The fragment therefore has to be
            // attached when the builder is created.
            super(fragment.getActivity(), XgManageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XgManageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result target is chosen in priority order: support fragment, then platform
            // fragment, then an Activity context. The result comes back to whichever of these
            // launched it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result. The intent is
                        // then started plainly, and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain follow-up actions, such as transitions, on the
            // launching context.
            return new PostActivityStarter(context);
        }

    }

    public final static class Holder_
        extends XgManageActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice. build calls onFinishInflate itself, and a later call to
         * onFinishInflate then only reaches super.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creates the row in code and calls onFinishInflate directly, so the child layout is
         * inflated and tv_name and tv_stau are bound before the instance is returned.
         */
        public static XgManageActivity.Holder build(Context context) {
            XgManageActivity_.Holder_ instance = new XgManageActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates item_pagedorm with this view as parent. The notification after it then
                // binds the two text fields from the new children.
                inflate(getContext(), R.layout.item_pagedorm, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registration goes through the static notifier slot. Temporarily installing this
            // holder's own notifier makes it listen to itself only, and restoring the previous one
            // keeps the enclosing activity's registration path intact.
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
            // Only these two fields are bound. The lookups search this holder's own children, so
            // each row binds its own text views.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
        }

    }

}
