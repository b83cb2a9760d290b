/*
 * Extends the payment detail screen so its fields are filled in at runtime. On creation it builds
 * the preferences, application, utility and service objects and copies the "id" and "arrears"
 * intent extras into fields. It then sets the layout, which fires onViewChanged to look up views,
 * attach click handlers and call initData. Overridden UI methods hand their superclass call to the
 * main-thread executor, and background methods hand theirs to BackgroundExecutor. A nested builder
 * starts the screen with extras, and a nested row view inflates a list item layout once and binds
 * its text and image views.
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
import cc.cybenia.edu.zksc.entity.UpdatePayStatusEntity;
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

public final class PayBilingDetailActivity_ extends PayBilingDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_, which reads them, and IntentBuilder_.id and arrears,
     * which write them; changing either string breaks that pairing.
     */
    public final static String ARREARS_EXTRA = "arrears";
    public final static String ID_EXTRA = "id";
    /**
     * Collects this activity's view listeners; every setContentView overload fires it, so view
     * fields are rebound whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class; it holds one entry per class, and a second putBean
     * for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in while init_ and the superclass onCreate run, so
        // registerOnViewChangedListener calls land here; the previous notifier is restored
        // afterwards so outer code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, which binds views and
        // then runs initData; by then init_ has already filled prefs, service and the extras.
        setContentView(R.layout.activity_paybiling_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills the fields the superclass reads before super.onCreate runs; both application fields
     * get the same instance and both utility fields the same helper, and extras are injected
     * before the service is built.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the views; without it every
        // view field would stay null.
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
     * Entry points for opening this screen from a context, a framework fragment or a support
     * fragment; each returns a builder to which id and arrears can be added.
     */
    public static PayBilingDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PayBilingDetailActivity_.IntentBuilder_(context);
    }

    public static PayBilingDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PayBilingDetailActivity_.IntentBuilder_(fragment);
    }

    public static PayBilingDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PayBilingDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored object; returns null when nothing was put for that class.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; the casts assume the declared widget
        // types.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        empty_list_view = ((TextView) hasViews.internalFindViewById(R.id.empty_list_view));
        tv_choose_time = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_time));
        tv_choose_type = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_type));
        tv_repayment = ((TextView) hasViews.internalFindViewById(R.id.tv_repayment));
        tv_success = ((TextView) hasViews.internalFindViewById(R.id.tv_success));
        tv_fail = ((TextView) hasViews.internalFindViewById(R.id.tv_fail));
        tv_refund = ((TextView) hasViews.internalFindViewById(R.id.tv_refund));
        tv_arrears = ((TextView) hasViews.internalFindViewById(R.id.tv_arrears));
        tv_sumnum = ((TextView) hasViews.internalFindViewById(R.id.tv_sumnum));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        ll_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_nodata));
        ll_nonet = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_nonet));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Listeners are attached only when the view exists, so a layout without one of these ids
        // does not fail here.
        if (tv_choose_time!= null) {
            tv_choose_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_choose_time();
                }

            }
            );
        }
        if (tv_choose_type!= null) {
            tv_choose_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_choose_type();
                }

            }
            );
        }
        if (tv_repayment!= null) {
            tv_repayment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_repayment();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        // Runs last so initData sees every bound view and click handler.
        initData();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves id or arrears at its previous value rather than setting
        // it to null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(ARREARS_EXTRA)) {
                arrears = extras_.getString(ARREARS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras so id and arrears follow the new intent; views and data are not
        // reloaded here.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Each UI method of this kind wraps the superclass body in a Runnable handed to
        // UiThreadExecutor with zero delay, so callers on background threads can still update
        // views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setBtgone() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setBtgone();
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    void gone() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.gone();
            }

        }
        , 0);
    }

    /**
     * Parameters are final so the Runnable can capture them; they reach the superclass unchanged.
     */
    @Override
    void setTv(final String successMoney, final String failedMoney, final String refund, final String s, final String arrears, final int listSize) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setTv(successMoney, failedMoney, refund, s, arrears, listSize);
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int nodata, final int nonet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setHintView(nodata, nonet);
            }

        }
        , 0);
    }

    @Override
    void setRepay() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.setRepay();
            }

        }
        , 0);
    }

    @Override
    void toastMessage(final UpdatePayStatusEntity updatePayStatusEntity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.toastMessage(updatePayStatusEntity);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayBilingDetailActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs on a BackgroundExecutor thread, and any Throwable is passed to
        // the default uncaught handler instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PayBilingDetailActivity_.super.initFileDirs();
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
                    PayBilingDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void re_pay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PayBilingDetailActivity_.super.re_pay();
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
                    PayBilingDetailActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps extras in its intent and launches the screen from whichever caller it was constructed
     * with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayBilingDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; the Context constructor
         * sets neither.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayBilingDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PayBilingDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PayBilingDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result routing prefers a support fragment, then a framework fragment, then an
            // Activity context; a plain Context cannot receive results, so it only starts the
            // activity and requestCode goes unused. The support-fragment branch passes no options
            // bundle.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stored under ID_EXTRA and read back into the id field by injectExtras_ on the started
         * activity.
         */
        public PayBilingDetailActivity_.IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

        public PayBilingDetailActivity_.IntentBuilder_ arrears(String arrears) {
            return super.extra(ARREARS_EXTRA, arrears);
        }

    }

    /**
     * List-row view whose fields belong to the superclass Holder; the row layout is inflated only
     * in onFinishInflate.
     */
    public final static class Holder_
        extends PayBilingDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents inflating the row layout twice when onFinishInflate is called both by build and
         * by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Constructing alone registers the listener but leaves the row empty; calling
         * onFinishInflate here inflates and binds it before it is returned.
         */
        public static PayBilingDetailActivity.Holder build(Context context) {
            PayBilingDetailActivity_.Holder_ instance = new PayBilingDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this view as parent, then notifies so onViewChanged binds the
                // child views.
                inflate(getContext(), R.layout.item_paydetail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The row's own notifier is installed only for the registration, then the previous one
            // is restored so the activity's notifier is untouched.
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
            // Runs once per inflation; any id missing from the row layout leaves its field null.
            tv_addressname = ((TextView) hasViews.internalFindViewById(R.id.tv_addressname));
            tv_money = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_pay_time = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_time));
            uc_paytype = ((ImageView) hasViews.internalFindViewById(R.id.uc_paytype));
            iv_line = ((ImageView) hasViews.internalFindViewById(R.id.iv_line));
        }

    }

}
