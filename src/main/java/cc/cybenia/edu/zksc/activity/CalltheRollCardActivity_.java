/*
 * Subclass of CalltheRollCardActivity that supplies the wiring its annotations call for. Before
 * the parent's onCreate it creates the preferences, application, utility and REST service objects
 * and reads the intent extras; setting the layout afterwards fires onViewChanged, which finds the
 * views, hooks up the two click handlers and calls afterView. Methods the parent marks @Background
 * are re-run through BackgroundExecutor and those marked @UiThread through UiThreadExecutor, so
 * callers return at once. IntentBuilder_ builds the launch intent with the three extras and starts
 * it from an activity, another context or either fragment type.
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
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public final class CalltheRollCardActivity_
        extends CalltheRollCardActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_ and tells them when the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is made current only while init_ and the parent's onCreate run, so
        // the registration in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so views are bound and
        // afterView runs only once the extras and services are in place.
        setContentView(R.layout.activity_calltherollcadr);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and androidUtils are inherited fields; each gets the same shared instance
        // as its like-typed field on CalltheRollCardActivity.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is created and before any view callback, so afterView
        // sees ruleId, ruledayId and patrolCardNo.
        injectExtras_();
        services = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listeners, so a second call would bind the
        // views and run afterView again.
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Holds beans by class for the activity's lifetime; getBean returns null for any class never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any view missing from the layout is left null; only the two clickable views are
        // null-checked here.
        iv_close = hasViews.internalFindViewById(R.id.iv_close);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_hint = hasViews.internalFindViewById(R.id.tv_hint);
        tv_comit = hasViews.internalFindViewById(R.id.tv_comit);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        ll_root = hasViews.internalFindViewById(R.id.ll_root);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (tv_comit != null) {
            tv_comit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalltheRollCardActivity_.this.tv_comit();
                }
            });
        }
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalltheRollCardActivity_.this.iv_back();
                }
            });
        }
        // afterView runs last, once every field above is bound.
        afterView();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields, so a missing ruleId or ruledayId stays
        // 0 and a missing patrolCardNo stays null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getInt(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(PATROL_CARD_NO_EXTRA)) {
                patrolCardNo = extras_.getString(PATROL_CARD_NO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, so later requests use the new values; data
        // already loaded is not fetched again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts the parent's method to the main thread with no delay and returns at once;
        // setStatu, setAdapter and setNodata below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalltheRollCardActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void setStatu(final ResultSave result) {
        // A background caller such as comitData returns immediately, and the result is applied
        // later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalltheRollCardActivity_.super.setStatu(result);
            }
        }, 0L);
    }

    @Override
    void setAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalltheRollCardActivity_.super.setAdapter();
            }
        }, 0L);
    }

    @Override
    void setNodata(final boolean is) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CalltheRollCardActivity_.super.setNodata(is);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's method on a background thread; any throwable is handed to the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CalltheRollCardActivity_.super.initFileDirs();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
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
                    CalltheRollCardActivity_.super.initNFC();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void getData() {
        // The parent catches Exception inside getData, so only throwables that aren't Exceptions
        // reach the handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CalltheRollCardActivity_.super.getData();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void comitData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Exceptions thrown while comitData builds its list, before its own try, reach
                    // the default uncaught handler.
                    CalltheRollCardActivity_.super.comitData();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Keys shared by injectExtras_ and IntentBuilder_, matching the parent's field names.
     */
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String PATROL_CARD_NO_EXTRA = "patrolCardNo";

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CalltheRollCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CalltheRollCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CalltheRollCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context; a context that isn't an activity can only start the screen without a
            // result, so requestCode is not used there.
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
         * Each setter stores one extra and returns the builder for chaining, for example
         * intent(context).ruleId(3).ruledayId(5).patrolCardNo(card).startForResult(code).
         */
        public IntentBuilder_ ruleId(int ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public IntentBuilder_ ruledayId(int ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public IntentBuilder_ patrolCardNo(String patrolCardNo) {
            return super.extra(PATROL_CARD_NO_EXTRA, patrolCardNo);
        }
    }

}
