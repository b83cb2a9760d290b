/*
 * Extends SyllabusActivity to wire up its dependencies, views, extras, broadcast receiver and
 * threading. onCreate fills fields such as preferences, services and the type extra before the
 * base onCreate runs. setContentView then binds the layout's views into inherited fields, attaches
 * click handlers and calls afterViews. A group of overrides reroutes base methods onto the main
 * thread or onto a background executor. A static IntentBuilder_ launches the screen from a context
 * or from either fragment kind, and two nested holder classes inflate the tablelayout_item_cal
 * layout and bind its views through the same notifier pattern.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ClassService_;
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
 * Serves as the BeanHolder for beans_, as the HasViews through which the notifier looks up views,
 * and as the OnViewChangedListener that receives the binding callback.
 */
public final class SyllabusActivity_ extends SyllabusActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key under which injectExtras_ reads and IntentBuilder_.type writes the string extra, so both
     * sides must use this constant to stay in step.
     */
    public static final String TYPE_EXTRA = "type";
    /**
     * Owned by this activity; init_ registers the activity as its listener, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean storage keyed by class; a second put for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Given its one action in init_ just before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in init_ and unregistered in onDestroy; each matching broadcast is handed whole
     * to jumpShowWarnData.
     */
    private final BroadcastReceiver jumpShowWarnDataReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            jumpShowWarnData(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it instead of to whatever notifier was current; previousNotifier is put back
        // once init_ and the base onCreate have run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that prefs, services, the type extra and the
        // receiver are all set when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // the overridden setContentView fires onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_syllabus);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a mismatched type surfaces as ClassCastException at the caller's
        // assignment, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and myApp are filled from the same call, as are androidUtils and util
        // below, so the base class may use either name of each pair.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Reads the type extra from the launching intent; a later intent re-runs this through
        // setIntent.
        injectExtras_();
        // A sender must broadcast exactly this action string for jumpShowWarnData to run.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.SyllabusActivity.showWarnData");
        service = new SyllabusService_(this);
        service_clazz = new ClassService_(this);
        // Paired with unregisterReceiver in onDestroy; dropping either side leaks the receiver or
        // makes the unregister call throw IllegalArgumentException.
        registerReceiver(jumpShowWarnDataReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged only after the content is attached, so lookups by id find the new
        // layout's views; the same step follows each of the three overloads.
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
     * The three factories differ only in caller kind, which decides how startForResult routes the
     * result back.
     */
    public static SyllabusActivity_.IntentBuilder_ intent(Context context) {
        return new SyllabusActivity_.IntentBuilder_(context);
    }

    public static SyllabusActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SyllabusActivity_.IntentBuilder_(fragment);
    }

    public static SyllabusActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SyllabusActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for beanClass; putBean's signature keeps stored
        // values matching their key class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound from the current layout; an id missing from it leaves the field
        // null, and an explicit cast to the wrong view type throws ClassCastException.
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        tablelayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tablelayout));
        ll_view = hasViews.internalFindViewById(R.id.ll_view);
        iv_xiala = ((ImageView) hasViews.internalFindViewById(R.id.iv_xiala));
        week = ((TextView) hasViews.internalFindViewById(R.id.week));
        title_week = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_week));
        title_week_gone = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_week_gone));
        title_week_gone_class = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_week_gone_class));
        rl_black_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_black_bg));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        tv_monday = ((TextView) hasViews.internalFindViewById(R.id.tv_monday));
        tv_tuesday = ((TextView) hasViews.internalFindViewById(R.id.tv_tuesday));
        tv_wednesday = ((TextView) hasViews.internalFindViewById(R.id.tv_wednesday));
        tv_thursday = ((TextView) hasViews.internalFindViewById(R.id.tv_thursday));
        tv_friday = ((TextView) hasViews.internalFindViewById(R.id.tv_friday));
        tv_saturday = ((TextView) hasViews.internalFindViewById(R.id.tv_saturday));
        tv_sunday = ((TextView) hasViews.internalFindViewById(R.id.tv_sunday));
        {
            // iv_back is looked up only to attach its click handler, which is skipped when the
            // layout lacks that view.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                }
                );
            }
        }
        // Uses the title_week field just bound above, so the listener sits on the same view the
        // base class holds.
        if (title_week!= null) {
            title_week.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    title_week();
                }

            }
            );
        }
        // afterViews runs last, once every view field and both click listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        // getIntent returns the intent most recently passed to setIntent, so this picks up newer
        // extras after setIntent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // type keeps its prior value when there are no extras or the key is absent.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The base setIntent runs first so that injectExtras_ reads the new intent, not the old
        // one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base onDestroy, matching the registration made in init_.
        unregisterReceiver(jumpShowWarnDataReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the base setNFC onto the main thread; this override returns before it runs, so
        // callers get no signal of completion.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void setDate(final String[] dates) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.setDate(dates);
            }
        }, 0L);
    }

    @Override
    void getData() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.getData();
            }
        }, 0L);
    }

    @Override
    void setWeekText(final String calzz) {
        // calzz is captured the same way and passed unchanged to the base setWeekText on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.setWeekText(calzz);
            }
        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    void refresh() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.refresh();
            }
        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    @Override
    void showPage(final boolean isNoMsg) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SyllabusActivity_.super.showPage(isNoMsg);
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // Runs the base initFileDirs on a background executor thread and returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        // Starts the base initNFC off the main thread; any UI work it needs has to go through the
        // main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getCurrentDate() {
        // The base getCurrentDate runs in the background; callers cannot rely on its results being
        // ready when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getKeys() {
        // The base getKeys is dispatched to the background executor in the same way, with errors
        // routed to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.getKeys();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getWeeks() {
        // Same background dispatch for the base getWeeks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.getWeeks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getClazz() {
        // Same background dispatch for the base getClazz.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.getClazz();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void runInBackgroundThread(final Runnable runnable) {
        // The caller's runnable is passed to the base runInBackgroundThread from a task already on
        // a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SyllabusActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at SyllabusActivity_; set extras with type, then start with
     * startForResult or the inherited starters.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SyllabusActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, chosen by the constructor; both stay null for
         * the context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SyllabusActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), SyllabusActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SyllabusActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order is support fragment, then framework fragment, then an activity context
            // through ActivityCompat; the support-fragment path passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity gets a plain startActivity, so
                        // requestCode is not used and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context whichever path ran.
            return new PostActivityStarter(context);
        }

        public SyllabusActivity_.IntentBuilder_ type(String type) {
            // Stores the value under TYPE_EXTRA so the started activity's injectExtras_ reads it
            // back into type.
            return super.extra(TYPE_EXTRA, type);
        }

    }

    /**
     * Extends Holder by inflating tablelayout_item_cal into itself and binding its child views
     * into inherited fields.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops a second inflation when onFinishInflate runs both from build and again later.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            // Made in code rather than from XML, so onFinishInflate is called by hand to inflate
            // the layout and bind the fields before the holder is returned.
            Holder_ holder = new Holder_(context);
            holder.onFinishInflate();
            return holder;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this holder as parent, then fires the notifier so onViewChanged
                // binds the new children.
                inflate(getContext(), R.layout.tablelayout_item_cal, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The base onFinishInflate runs on every call, including those where inflation is
            // skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity's onCreate: register against this holder's own notifier,
            // then restore the previous one.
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
            // Binds each field from the inflated layout; an id not found leaves its field null.
            kc1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc1));
            kc2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc2));
            kc3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc3));
            kc4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc4));
            kc5 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc5));
            kc6 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc6));
            kc7 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc7));
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            kc1_name = ((TextView) hasViews.internalFindViewById(R.id.kc1_name));
            kc2_name = ((TextView) hasViews.internalFindViewById(R.id.kc2_name));
            kc3_name = ((TextView) hasViews.internalFindViewById(R.id.kc3_name));
            kc4_name = ((TextView) hasViews.internalFindViewById(R.id.kc4_name));
            kc5_name = ((TextView) hasViews.internalFindViewById(R.id.kc5_name));
            kc6_name = ((TextView) hasViews.internalFindViewById(R.id.kc6_name));
            kc7_name = ((TextView) hasViews.internalFindViewById(R.id.kc7_name));
            iv_warn1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn1));
            iv_warn2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn2));
            iv_warn3 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn3));
            iv_warn4 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn4));
            iv_warn5 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn5));
            iv_warn6 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn6));
            iv_warn7 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn7));
            view_line_up = hasViews.internalFindViewById(R.id.view_line_up);
            view_line_down = hasViews.internalFindViewById(R.id.view_line_down);
        }

    }

    /**
     * Mirrors Holder_ step for step for the Holder_cal base class, inflating the same layout id.
     */
    public static final class Holder_cal_
        extends Holder_cal
        implements HasViews, OnViewChangedListener
    {

        /**
         * Same single-inflation guard as in Holder_.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_cal_(Context context) {
            super(context);
            init_();
        }

        public static Holder_cal build(Context context) {
            // Built and inflated by hand, as in Holder_.build, before being returned as a
            // Holder_cal.
            Holder_cal_ holder = new Holder_cal_(context);
            holder.onFinishInflate();
            return holder;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates tablelayout_item_cal into this holder and fires its notifier so
                // onViewChanged runs once.
                inflate(getContext(), R.layout.tablelayout_item_cal, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder on its own notifier while it is current, then restores the
            // previous notifier.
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
            // Binds the same ids as Holder_; fields stay null for any id the inflated layout
            // lacks.
            kc1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc1));
            kc2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc2));
            kc3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc3));
            kc4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc4));
            kc5 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc5));
            kc6 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc6));
            kc7 = ((RelativeLayout) hasViews.internalFindViewById(R.id.kc7));
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            kc1_name = ((TextView) hasViews.internalFindViewById(R.id.kc1_name));
            kc2_name = ((TextView) hasViews.internalFindViewById(R.id.kc2_name));
            kc3_name = ((TextView) hasViews.internalFindViewById(R.id.kc3_name));
            kc4_name = ((TextView) hasViews.internalFindViewById(R.id.kc4_name));
            kc5_name = ((TextView) hasViews.internalFindViewById(R.id.kc5_name));
            kc6_name = ((TextView) hasViews.internalFindViewById(R.id.kc6_name));
            kc7_name = ((TextView) hasViews.internalFindViewById(R.id.kc7_name));
            iv_warn1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn1));
            iv_warn2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn2));
            iv_warn3 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn3));
            iv_warn4 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn4));
            iv_warn5 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn5));
            iv_warn6 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn6));
            iv_warn7 = ((ImageView) hasViews.internalFindViewById(R.id.iv_warn7));
            view_line_up = hasViews.internalFindViewById(R.id.view_line_up);
            view_line_down = hasViews.internalFindViewById(R.id.view_line_down);
        }

    }

}
