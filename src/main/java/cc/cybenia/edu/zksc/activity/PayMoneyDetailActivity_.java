/*
 * Subclass of PayMoneyDetailActivity that fills its injected members, binds its views and clicks,
 * and sends its thread-bound methods to the right thread. onCreate makes onViewChangedNotifier_
 * current while init_ runs, so this activity registers as that notifier's listener, then puts the
 * previous notifier back. The later setContentView call fires onViewChanged, which looks up every
 * view field, attaches the two click handlers and only then calls initData. The display overrides
 * hop onto the UI thread, while the data, NFC, file and repay overrides move onto a background
 * executor. IntentBuilder_ builds the intent whose id and schoolId extras injectExtras_ reads
 * back.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.PayMoneyDeailBean;
import cc.cybenia.edu.zksc.http.HomeWorkService_;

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

public final class PayMoneyDetailActivity_
        extends PayMoneyDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing one string breaks the hand-off between the two.
     */
    public final static String SCHOOL_ID_EXTRA = "schoolId";
    public final static String ID_EXTRA = "id";
    /**
     * Notifier owned by this activity; init_ registers the activity on it and each setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in before init_ makes registerOnViewChangedListener attach to it
        // rather than to whatever notifier was current; the previous one is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so prefs, app, service and the id and schoolId
        // extras are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound and initData runs only
        // after all injection is done.
        setContentView(R.layout.activity_pay_money_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong class is only caught by the explicit cast in
        // onViewChanged, as a ClassCastException; a missing id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Fills the fields the parent reads: preferences, the application singleton in both
     * myApplication and app, the utility helper, the extras and a new HomeWorkService_ bound to
     * this activity.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers on whichever notifier is current at this moment, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        injectExtras_();
        this.service = new HomeWorkService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so a second setContentView call rebinds the
        // views, attaches new click listeners and calls initData again.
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
     * Entry points for starting this screen from a Context, a platform Fragment or an AndroidX
     * Fragment; the fragment variants let startForResult deliver the result to that fragment.
     */
    public static PayMoneyDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PayMoneyDetailActivity_.IntentBuilder_(context);
    }

    public static PayMoneyDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PayMoneyDetailActivity_.IntentBuilder_(fragment);
    }

    public static PayMoneyDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PayMoneyDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Per-instance bean registry keyed by class; getBean returns null for a class never put, and
     * putBean replaces any earlier bean of the same class.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; only the two clickable views are
        // null-checked below.
        ll_success = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_success));
        ll_refund = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_refund));
        ll_arrears = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_arrears));
        tv_project = ((TextView) hasViews.internalFindViewById(R.id.tv_project));
        tv_order = ((TextView) hasViews.internalFindViewById(R.id.tv_order));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_pay_time = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_time));
        tv_su_tv1 = ((TextView) hasViews.internalFindViewById(R.id.tv_su_tv1));
        tv_su_tv2 = ((TextView) hasViews.internalFindViewById(R.id.tv_su_tv2));
        tv_refund_number = ((TextView) hasViews.internalFindViewById(R.id.tv_refund_number));
        tv_refund_time = ((TextView) hasViews.internalFindViewById(R.id.tv_refund_time));
        tv_Recharge = ((TextView) hasViews.internalFindViewById(R.id.tv_Recharge));
        tv_project1 = ((TextView) hasViews.internalFindViewById(R.id.tv_project1));
        tv_order1 = ((TextView) hasViews.internalFindViewById(R.id.tv_order1));
        tv_money = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
        tv_time1 = ((TextView) hasViews.internalFindViewById(R.id.tv_time1));
        tv_pay_time1 = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_time1));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        text_type = ((TextView) hasViews.internalFindViewById(R.id.text_type));
        tv_pay_zfb1 = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_zfb1));
        tv_pay_zfb = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_zfb));
        tv_pay_time_t = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_time_t));
        tv_project2 = ((TextView) hasViews.internalFindViewById(R.id.tv_project2));
        tv_order2 = ((TextView) hasViews.internalFindViewById(R.id.tv_order2));
        tv_time2 = ((TextView) hasViews.internalFindViewById(R.id.tv_time2));
        tv_reason2 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason2));
        tv_reason3 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason3));
        re_tv_pay_zfb = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_tv_pay_zfb));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // tv_Recharge doubles as the recharge button; tapping it calls the parent's tv_Recharge
        // method.
        View view_50 = tv_Recharge;
        if (view_50 != null) {
            view_50 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_Recharge();
                }

            });
        }
        if (view_back != null) {
            view_back .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            });
        }
        // initData is called only after every field above is assigned, so it can rely on the bound
        // views.
        initData();
    }

    private void injectExtras_() {
        // A field keeps its prior value when its key is absent; getString yields null if the
        // stored value is not a String.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getString(SCHOOL_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here makes a replacement intent update id and schoolId; without it the
        // fields would keep the first intent's values.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Each UI-bound override wraps the parent's method in a Runnable for UiThreadExecutor with
        // an empty id and zero delay, so background code can call it while the view work still
        // happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setNFC();
            }

        }, 0);
    }

    @Override
    void setContenGone(final boolean isgone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setContenGone(isgone);
            }

        }, 0);
    }

    @Override
    void toastMessage(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.toastMessage(msg);
            }

        }, 0);
    }

    @Override
    void lodingGone() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.lodingGone();
            }

        }, 0);
    }

    @Override
    void setTv_Recharge() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setTv_Recharge();
            }

        }, 0);
    }

    @Override
    void setPopDisimis() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setPopDisimis();
            }

        }, 0);
    }

    @Override
    void setTitle(final String money, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setTitle(money, type);
            }

        }, 0);
    }

    @Override
    void setLl_success(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setLl_success(data);
            }

        }, 0);
    }

    @Override
    void setLl_refund(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setLl_refund(data);
            }

        }, 0);
    }

    @Override
    void setLl_fail(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setLl_fail(data);
            }

        }, 0);
    }

    @Override
    void setLl_arrears(final PayMoneyDeailBean.DataBean data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PayMoneyDetailActivity_ .super.setLl_arrears(data);
            }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Each background override runs the parent's method on BackgroundExecutor; any Throwable
        // is handed to the default uncaught-exception handler rather than being dropped inside the
        // executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PayMoneyDetailActivity_.super.initFileDirs();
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
                    PayMoneyDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PayMoneyDetailActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void re_pay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PayMoneyDetailActivity_.super.re_pay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for the launch intent; it remembers which kind of fragment, if any, created
     * it so startForResult can route the result there.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PayMoneyDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayMoneyDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PayMoneyDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PayMoneyDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order is an AndroidX fragment first, then a platform fragment, then an
            // Activity context; a plain Context cannot receive results, so the intent is started
            // without the requestCode. The AndroidX path does not pass lastOptions.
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
         * Stores the value under ID_EXTRA; for example intent(ctx).id("7").schoolId("3") leaves id
         * "7" and schoolId "3" once injectExtras_ runs in the new activity.
         */
        public PayMoneyDetailActivity_.IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

        public PayMoneyDetailActivity_.IntentBuilder_ schoolId(String schoolId) {
            return super.extra(SCHOOL_ID_EXTRA, schoolId);
        }

    }

}
