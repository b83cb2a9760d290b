/*
 * Sets up the student-list screen around GoodHabitStudentListActivity, using the
 * AndroidAnnotations runtime. onCreate injects preferences, the application singleton, the util
 * helpers, the intent extras and the service, then registers two broadcast receivers. Calling
 * setContentView triggers onViewChanged, which binds the layout's views, attaches click handlers
 * and finally calls init(). Most overridden methods re-run the parent's body on the main thread
 * through UiThreadExecutor, or on a pool thread through BackgroundExecutor. IntentBuilder_ builds
 * the launch Intent carrying the four extras, and ViewHolder_ inflates and binds a single list
 * row.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.GoodHabitService_;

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

public final class GoodHabitStudentListActivity_ extends GoodHabitStudentListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the IntentBuilder_ setters write the same literal strings,
     * so a key changed here must also change there.
     */
    public final static String ID_EXTRA = "id";
    public final static String TITLE_NAME_EXTRA = "titleName";
    public final static String IS_ZB_EXTRA = "isZb";
    public final static String IS_CLASS_EXTRA = "isClass";
    /**
     * Collects the listeners registered while init_ runs (this activity) and fires them each time
     * setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; holds one bean per class, and a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to the parent's setCheck(Intent) overload,
     * not to the setCheck(boolean) wrapper further down.
     */
    private final BroadcastReceiver setCheckReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            GoodHabitStudentListActivity_.this.setCheck(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards broadcasts matching intentFilter2_ (the delSuccess action) to the parent's
     * refreshData(Intent).
     */
    private final BroadcastReceiver refreshDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            GoodHabitStudentListActivity_.this.refreshData(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on onViewChangedNotifier_. The previous notifier is restored
        // once super.onCreate returns, so objects registering later are not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the binding and the init() call done in onViewChanged come
        // after the parent's own onCreate body.
        setContentView(R.layout.activity_goodhabit_student_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so the parent's onCreate already sees non-null prefs, app, util,
     * service and extras. The two MyPrefs_ fields get separate objects, while both application
     * fields receive the same getInstance result.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        prefss = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here for the first time and read again whenever setIntent replaces the
        // intent.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.setCheck");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.delSuccess");
        service = new GoodHabitService_(this);
        // Each receiver is registered once per onCreate and paired with an unregisterReceiver in
        // onDestroy.
        registerReceiver(setCheckReceiver_, intentFilter1_);
        registerReceiver(refreshDataReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so every call rebinds the view fields,
        // re-attaches listeners and runs init() again.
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
     * Entry points for building a launch Intent from a Context, a platform Fragment or an androidx
     * Fragment; the fragment variants change where startForResult sends the request.
     */
    public static GoodHabitStudentListActivity_.IntentBuilder_ intent(Context context) {
        return new GoodHabitStudentListActivity_.IntentBuilder_(context);
    }

    public static GoodHabitStudentListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GoodHabitStudentListActivity_.IntentBuilder_(fragment);
    }

    public static GoodHabitStudentListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new GoodHabitStudentListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast from the map; it yields null for a class that was never put.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and the casts pass null through.
        // For this reason the click listeners below are attached only after a null check.
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        rl_deltext = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_deltext));
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_add = ((TextView) hasViews.internalFindViewById(R.id.tv_add));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        tv_quanxuan = ((TextView) hasViews.internalFindViewById(R.id.tv_quanxuan));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        // The back button is looked up only to attach a click handler and is not kept in a field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (rl_deltext!= null) {
            rl_deltext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodHabitStudentListActivity_.this.rl_deltext();
                }

            }
            );
        }
        if (tv_add!= null) {
            tv_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodHabitStudentListActivity_.this.tv_add();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodHabitStudentListActivity_.this.iv_back();
                }

            }
            );
        }
        if (iv_right_button!= null) {
            iv_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodHabitStudentListActivity_.this.iv_right_button();
                }

            }
            );
        }
        // Called last, so init() can rely on every view field and click handler being in place.
        init();
    }

    private void injectExtras_() {
        // An absent key leaves its field unchanged. For example, an intent holding only "id"=5
        // sets id to 5 and keeps titleName, isZb and isClass at their current values, which are
        // their defaults on the first call. A null extras bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_NAME_EXTRA)) {
                titleName = extras_.getString(TITLE_NAME_EXTRA);
            }
            if (extras_.containsKey(IS_ZB_EXTRA)) {
                isZb = extras_.getBoolean(IS_ZB_EXTRA);
            }
            if (extras_.containsKey(IS_CLASS_EXTRA)) {
                isClass = extras_.getBoolean(IS_CLASS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injecting after the swap updates the four extra fields; views are not rebound and
        // init() is not called again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means neither receiver can call back into a
        // destroyed activity.
        unregisterReceiver(setCheckReceiver_);
        unregisterReceiver(refreshDataReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the parent's body to UiThreadExecutor with an empty id and no delay, so it runs on
        // the main thread whichever thread calls setNFC. The methods below that follow this same
        // pattern differ only in the parent method they invoke.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void refreshUi(final String key) {
        // key is captured as final so the Runnable can pass it to the parent's refreshUi on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.refreshUi(key);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.showProgress(isShow);
            }

        }
        , 0);
    }

    @Override
    void setEnabled(final boolean isEnabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.setEnabled(isEnabled);
            }

        }
        , 0);
    }

    /**
     * This wraps only the boolean overload; the broadcast path above calls the Intent overload
     * directly.
     */
    @Override
    void setCheck(final boolean isCheckAll) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.setCheck(isCheckAll);
            }

        }
        , 0);
    }

    @Override
    void setSelectNum(final int selectNum) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.setSelectNum(selectNum);
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.setSleepView(value);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitStudentListActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's body on a BackgroundExecutor pool thread with an empty id, no delay
        // and an empty serial. Any Throwable is passed to the default uncaught-exception handler
        // so that it is reported the same way as a crash rather than vanishing inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitStudentListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitStudentListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getStus(final String keyword) {
        // The search by keyword runs off the main thread. Results meant for views therefore have
        // to reach them through main-thread wrappers such as refreshUi, showProgress or
        // showNetBreakView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitStudentListActivity_.super.getStus(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitStudentListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment reference, which decides how startForResult launches the screen.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GoodHabitStudentListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodHabitStudentListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, while the fragment is
            // kept so the result returns to it.
            super(fragment.getActivity(), GoodHabitStudentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GoodHabitStudentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: androidx fragment first, then platform fragment, then an
            // Activity context. Any other context falls back to plain startActivity, where
            // requestCode is dropped and no result comes back. The androidx branch also passes no
            // lastOptions.
            if (fragmentSupport_!= null) {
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
            // Returned in every branch, built from the context rather than from the fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Same keys as ID_EXTRA, TITLE_NAME_EXTRA, IS_ZB_EXTRA and IS_CLASS_EXTRA, so the values
         * set here are the ones injectExtras_ picks up.
         */
        public GoodHabitStudentListActivity_.IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

        public GoodHabitStudentListActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra("titleName", titleName);
        }

        public GoodHabitStudentListActivity_.IntentBuilder_ isZb(boolean isZb) {
            return super.extra("isZb", isZb);
        }

        public GoodHabitStudentListActivity_.IntentBuilder_ isClass(boolean isClass) {
            return super.extra("isClass", isClass);
        }

    }

    /**
     * A list row view whose layout is inflated into itself and whose child views are bound into
     * the parent ViewHolder's fields.
     */
    public final static class ViewHolder_
        extends cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.ViewHolder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so that a second onFinishInflate call, for example from build and then
         * from the framework, does not add the row layout twice.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        /**
         * The row is created in code rather than from XML, so onFinishInflate is called by hand to
         * inflate and bind it before the row is returned.
         */
        public static GoodHabitStudentListActivity.ViewHolder build(Context context) {
            GoodHabitStudentListActivity_.ViewHolder_ instance = new GoodHabitStudentListActivity_.ViewHolder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view, then notifies so onViewChanged binds the child fields;
                // super.onFinishInflate runs on every call, even when inflation is skipped.
                inflate(getContext(), R.layout.item_goodhabit_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers the row on its own notifier in place of the current one, then restores the
            // previous notifier, mirroring the activity's onCreate.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Lookups go through this row only, so a view missing from item_goodhabit_student
            // leaves its field null. Both the activity and the row have a select field, and each
            // binds its own from its own layout.
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            assistant = ((TextView) hasViews.internalFindViewById(R.id.assistant));
            label1 = ((TextView) hasViews.internalFindViewById(R.id.label1));
            label2 = ((TextView) hasViews.internalFindViewById(R.id.label2));
            label3 = ((TextView) hasViews.internalFindViewById(R.id.label3));
            label4 = ((TextView) hasViews.internalFindViewById(R.id.label4));
            label5 = ((TextView) hasViews.internalFindViewById(R.id.label5));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
            select = ((ImageView) hasViews.internalFindViewById(R.id.select));
            imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
            imageView2 = ((ImageView) hasViews.internalFindViewById(R.id.imageView2));
            imageView3 = ((ImageView) hasViews.internalFindViewById(R.id.imageView3));
            imageView4 = ((ImageView) hasViews.internalFindViewById(R.id.imageView4));
            imageView5 = ((ImageView) hasViews.internalFindViewById(R.id.imageView5));
            rl_student = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_student));
        }

    }

}
