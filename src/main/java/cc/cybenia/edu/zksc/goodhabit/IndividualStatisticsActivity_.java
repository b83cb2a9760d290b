/*
 * Subclass of IndividualStatisticsActivity that supplies the wiring its parent relies on. Before
 * the parent's onCreate runs, it builds the preference, application and utility helpers, reads the
 * launch extras into fields, and registers three receivers for in-app broadcasts. Setting the
 * content view fires onViewChanged, which looks up the layout's views, attaches click handlers and
 * then calls afterView. Several parent methods are overridden so that each call posts the parent's
 * body to the main thread or to a background executor. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, and Holder0_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.goodhabit;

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
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.MySingleChartView;
import cc.cybenia.android.view.RadoView;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.GoodHabitService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.ArcView;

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

public final class IndividualStatisticsActivity_
  extends IndividualStatisticsActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These six keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them. If a key is renamed on only one side, the matching field silently keeps its
     * default value.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_CLASS_EXTRA = "isClass";
    public final static String IS_ZB_EXTRA = "isZb";
    public final static String STUDENT_ID_EXTRA = "studentId";
    public final static String STUDENT_NAME_EXTRA = "studentName";
    public final static String TYPE_EXTRA = "type";
    /**
     * Collects the listeners registered during init_. It fires from setContentView, so
     * onViewChanged only runs once the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backs getBean and putBean. The map is keyed by class, so it holds at most one bean per
     * class, and a later put replaces an earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap();

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the whole broadcast intent to initPop, so the parent reads whatever extras the sender
     * attached.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Ignores the broadcast's contents and only calls dismissPop.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Forwards the broadcast intent to del, which decides what to delete from its extras.
     */
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            del(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registerOnViewChangedListener call inside
        // init_ attaches to it. The previous notifier is restored right after super.onCreate, so
        // later registrations elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this runs after super.onCreate, onViewChanged and afterView run after the
        // parent's onCreate body, with the extras and helpers from init_ already in place.
        setContentView(R.layout.activity_statistics_individual);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface, the same way Holder0_
        // does.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp are both set from getInstance, and androidUtils and util
        // likewise from AndroidUtil_.getInstance_. The parent can therefore use either name for
        // each pair.
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.pictureUtil = PictureUtil_.getInstance_(this);
        this.downloader = Downloader_.getInstance_(this, null);
        // Extras are read before the receivers are registered and before the parent's onCreate, so
        // those fields hold their launch values from the start.
        injectExtras_();
        intentFilter1_      .addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_      .addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3_      .addAction("cc.cybenia.edu.zksc.goodhabit.IndividualStatisticsActivity.del");
        this.service = new GoodHabitService_(this);
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app.
        // Each registration here is matched by an unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, initPopReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, dismissPopReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so that findViewById sees the new
        // hierarchy. Each setContentView call re-runs onViewChanged, which rebinds the fields,
        // re-attaches the click handlers and calls afterView again.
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
     * Starting point for launching this activity, used as
     * intent(ctx).studentId(...).type(...).start(). The Fragment overloads make startForResult
     * deliver the result to that fragment.
     */
    public static IndividualStatisticsActivity_.IntentBuilder_ intent(Context context) {
        return new IndividualStatisticsActivity_.IntentBuilder_(context);
    }

    public static IndividualStatisticsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IndividualStatisticsActivity_.IntentBuilder_(fragment);
    }

    public static IndividualStatisticsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IndividualStatisticsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> beanClass) {
        // The cast is unchecked and relies on putBean having stored a matching type. When nothing
        // was stored for the class, this returns null.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type its field declares. An id missing from the layout leaves
        // the field null, while an id bound to a different view type throws ClassCastException
        // here.
        this.rl_back = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_back);
        this.listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        this.rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        this.rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        this.rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        this.rl_select_time = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select_time);
        this.iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
        this.ll_score_report = (LinearLayout) hasViews.internalFindViewById(R.id.ll_score_report);
        this.tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        this.tv_hint_time = (TextView) hasViews.internalFindViewById(R.id.tv_hint_time);
        this.tv_sleep_msg = (TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back view is only wired for clicks and never stored in a field. The null check means
        // a layout without it simply gets no handler.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualStatisticsActivity_.this.iv_back();
                }

            }
            );
        }
        if (rl_select_time!= null) {
            rl_select_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IndividualStatisticsActivity_.this.rl_select_time();
                }

            }
            );
        }
        // Called last, so afterView can rely on every view field and click handler above being
        // set.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; in that case every field keeps
        // its default. Each key is checked with containsKey so an absent key does not overwrite a
        // default with null, 0 or false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(IS_CLASS_EXTRA)) {
                isClass = extras_.getBoolean(IS_CLASS_EXTRA);
            }
            if (extras_.containsKey(IS_ZB_EXTRA)) {
                isZb = extras_.getBoolean(IS_ZB_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the new intent. Keys absent from the new intent
        // leave the previous values in place rather than resetting them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Releases the three receivers registered in init_, before the parent's own teardown runs.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(delReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the parent's body to the main thread with no delay. The caller returns without
        // waiting, so any code that follows cannot assume the work is done. drawBarChartView,
        // drawArcView, refreshRadoView, runInUIThread, refreshUi, showPmProgress and
        // showNetBreakView below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IndividualStatisticsActivity_. super.setNFC();
            }
        }, 0L);
    }

    @Override
    void drawBarChartView(final MySingleChartView chartView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // chartView is captured as final so the posted task draws the same view the caller
                // passed in.
                IndividualStatisticsActivity_. super.drawBarChartView(chartView);
            }
        }, 0L);
    }

    @Override
    void drawArcView(final ArcView arcView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IndividualStatisticsActivity_. super.drawArcView(arcView);
            }
        }, 0L);
    }

    @Override
    void refreshRadoView(final RadoView radoView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IndividualStatisticsActivity_. super.refreshRadoView(radoView);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The given runnable is posted to the main thread and handed to the parent there,
                // so the parent's runInUIThread itself executes on the main thread.
                IndividualStatisticsActivity_. super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    void refreshUi(final int position) {
        // The position value is captured and applied on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IndividualStatisticsActivity_. super.refreshUi(position);
            }
        }, 0L);
    }

    @Override
    void showPmProgress(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // flag is captured at call time, so two quick calls are applied in the order they
                // were posted, and the later value wins.
                IndividualStatisticsActivity_. super.showPmProgress(flag);
            }
        }, 0L);
    }

    @Override
    void showNetBreakView(final boolean isNetBreak) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IndividualStatisticsActivity_. super.showNetBreakView(isNetBreak);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The parent body runs on AndroidAnnotations' background executor with no delay.
        // Exceptions never reach the caller: any Throwable is handed to the thread's default
        // uncaught-exception handler. initNFC, runInBackgroundThread and doDel below work the same
        // way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IndividualStatisticsActivity_. super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IndividualStatisticsActivity_. super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Here the parent's runInBackgroundThread is itself executed on a background
                    // thread, and it receives the caller's runnable unchanged.
                    IndividualStatisticsActivity_. super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void doDel(final int position, final String habitId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // position and habitId are captured as final, so the background deletion uses
                    // the values from the moment of the call even if the list changes afterwards.
                    IndividualStatisticsActivity_. super.doDel(position, habitId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent. The typed setters put the extras under the keys injectExtras_
     * reads, and the fragment fields decide which component receives a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IndividualStatisticsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IndividualStatisticsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the builder's context, and the fragment is kept so
            // that startForResult can route the result back to it.
            super(fragment.getActivity(), IndividualStatisticsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IndividualStatisticsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then an Activity context.
            // A plain Context cannot receive a result, so the activity is started without the
            // request code and no result is delivered.
            if (fragmentSupport_!= null) {
                // This support-fragment call passes no options, so lastOptions is not applied on
                // this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes lastOptions through to the framework's
                        // startActivityForResult.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter refers to the builder's context, not to either fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, writing under the same constant the
         * activity reads back.
         */
        public IndividualStatisticsActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra(STUDENT_NAME_EXTRA, studentName);
        }

        public IndividualStatisticsActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        /**
         * Stored as an int, matching the getInt call in injectExtras_; a value put under this key
         * as another type would not be read back as intended.
         */
        public IndividualStatisticsActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public IndividualStatisticsActivity_.IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

        public IndividualStatisticsActivity_.IntentBuilder_ isClass(boolean isClass) {
            return super.extra(IS_CLASS_EXTRA, isClass);
        }

        public IndividualStatisticsActivity_.IntentBuilder_ isZb(boolean isZb) {
            return super.extra(IS_ZB_EXTRA, isZb);
        }

    }

    /**
     * One list row built in code. It inflates list_individual_statistics_item3 into itself and
     * binds the row's views to the fields declared by Holder0.
     */
    public static final class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated only once, even if onFinishInflate runs both from
         * build and from the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * For rows created in code: onFinishInflate is called directly because no XML inflation
         * will trigger it, which inflates the layout and binds the fields before the row is
         * returned.
         */
        public static Holder0 build(Context context) {
            IndividualStatisticsActivity_ .Holder0_ instance = new IndividualStatisticsActivity_ .Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Uses this view as the root, so the layout's children are attached to the holder.
                // The notify call that follows then finds them through internalFindViewById.
                inflate(getContext(), R.layout.list_individual_statistics_item3, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily installs this holder's notifier so that only this holder registers with
            // it. The previous notifier is restored once app has been set.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            this.app = MyApplication_.getInstance();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only binds the fields; unlike the activity, this row wires no click handlers and
            // calls no after-view hook here.
            this.tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
            this.ll_content = (LinearLayout) hasViews.internalFindViewById(R.id.ll_content);
            this.name = (TextView) hasViews.internalFindViewById(R.id.name);
            this.type = (TextView) hasViews.internalFindViewById(R.id.type);
            this.tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
            this.tv_create = (TextView) hasViews.internalFindViewById(R.id.tv_create);
            this.tv_content_all = (TextView) hasViews.internalFindViewById(R.id.tv_content_all);
            this.tv_content = (TextView) hasViews.internalFindViewById(R.id.tv_content);
            this.portrait = (ImageView) hasViews.internalFindViewById(R.id.portrait);
            this.iv_getall = (ImageView) hasViews.internalFindViewById(R.id.iv_getall);
            this.rl_del = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_del);
            this.rl_content = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_content);
            this.rl_middle = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_middle);
            this.rl_button = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_button);
            this.ll_text = (LinearLayout) hasViews.internalFindViewById(R.id.ll_text);
            this.view_line = hasViews.internalFindViewById(R.id.view_line);
            this.view_line2 = hasViews.internalFindViewById(R.id.view_line2);
        }

    }

}
