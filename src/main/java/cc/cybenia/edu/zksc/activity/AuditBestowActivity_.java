/*
 * Subclass of AuditBestowActivity that wires it up at runtime. On creation it fills the injected
 * fields (prefs, application, util, and the student, bestow and syllabus services) and reads the
 * checkId extra. It then sets the layout, and the resulting view-change notice binds the views,
 * attaches click handlers and finally calls init(). Many superclass methods are overridden only to
 * run their bodies on the UI thread or on a background thread through the AndroidAnnotations
 * executors. IntentBuilder_ builds the launching intent, storing checkId under the key that
 * injectExtras_ reads. ViewHolder_ inflates and binds one list row.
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
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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

public final class AuditBestowActivity_ extends AuditBestowActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Intent extra key shared by IntentBuilder_.checkId and injectExtras_, so writer and reader
     * stay in step only through this one constant.
     */
    public static final String CHECK_ID_EXTRA = "checkId";

    /**
     * This activity's own notifier. onCreate installs it as the current one so that registration
     * in init_ lands here, and the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store for BeanHolder, holding one object per class key; putBean with a key already
     * present replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the span of init_ and super.onCreate, so
        // registerOnViewChangedListener in init_ attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and checkId are already set
        // when the superclass's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; every view field
        // is still null before this call.
        setContentView(R.layout.activity_audit_bestow);
    }

    /**
     * Lets the notifier-driven binding in onViewChanged look views up through the HasViews
     * interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Two pairs of fields receive the same object: myApplication and app share the application
     * instance, and androidUtils and util share the util instance.
     */
    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        this.services = new StudentService_(this);
        this.bestowService = new BestowService_(this);
        this.timeservice = new SyllabusService_(this);
    }

    /**
     * Each setContentView variant notifies only after the superclass has installed the views, so
     * the lookups in onViewChanged find the new layout.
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

    /**
     * The three intent() entry points start from a Context, a platform fragment or a support
     * fragment; with a fragment, startForResult delivers the result to that fragment.
     */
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
     * Returns null when no bean of exactly that class has been put; the cast is unchecked and
     * depends on putBean's typing.
     */
    public <T_ extends Object> T_ getBean(Class<T_> beanType) {
        return (T_)this.beans_.get(beanType);
    }

    public <T_ extends Object> void putBean(Class<T_> beanType, T_ bean) {
        this.beans_.put(beanType, bean);
    }

    /**
     * Binds each view field by id. A view missing from the layout leaves its field null and its
     * click handler unset.
     */
    public void onViewChanged(HasViews hasViews) {
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_title_name);
        this.ll_view = (LinearLayout)hasViews.internalFindViewById(R.id.ll_view);
        this.pullListView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.pull_refresh_list);
        this.rl_nodata = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_nodata);
        this.rl_progress = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_progress);
        this.rl_sleep = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sleep);
        this.rl_agree = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_agree);
        this.rl_refuse = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_refuse);
        this.tv_selectclass = (TextView)hasViews.internalFindViewById(R.id.tv_selectclass);
        this.tv_all_num = (TextView)hasViews.internalFindViewById(R.id.tv_all_num);
        this.date = (TextView)hasViews.internalFindViewById(R.id.date);
        if (this.rl_agree != null)
            this.rl_agree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuditBestowActivity_.this.rl_agree();
                }
            });
        if (this.rl_refuse != null)
            this.rl_refuse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuditBestowActivity_.this.rl_refuse();
                }
            });
        if (this.tv_selectclass != null)
            this.tv_selectclass.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuditBestowActivity_.this.tv_selectclass();
                }
            });
        if (this.date != null)
            this.date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuditBestowActivity_.this.date();
                }
            });
        // The back button is not kept in a field; only its click handler is attached.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AuditBestowActivity_.this.iv_back();
                }
            });
        // Called last, after every field above is bound and every listener is attached.
        init();
    }

    /**
     * If the intent has no extras or no checkId key, checkId keeps whatever value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CHECK_ID_EXTRA))
                this.checkId = extras_.getInt(CHECK_ID_EXTRA);
        }
    }

    /**
     * Re-reads the extras so checkId follows a replacement intent, not only the launching one.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * BaseActivity.initNFC calls setNFC from its background thread; this override posts the
     * superclass body to the UI thread, where foreground dispatch is enabled.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * The superclass audit body runs on a background thread, and the caller returns at once.
     */
    void audit(final boolean agree) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AuditBestowActivity_.super.audit(agree);
                } catch (Throwable e) {
                    // Failures on the background thread go to the default uncaught-exception
                    // handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This and the following UI-thread wrappers let code on any thread request a view update; the
     * superclass body runs later on the UI thread with zero delay.
     */
    void setDate(final String[] strs) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.setDate(strs);
            }
        }, 0L);
    }

    void setCount(final String count) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.setCount(count);
            }
        }, 0L);
    }

    void setType(final String type) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.setType(type);
            }
        }, 0L);
    }

    void showProgress(final boolean isshow) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.showProgress(isshow);
            }
        }, 0L);
    }

    void setSleepView(final boolean isshow) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.setSleepView(isshow);
            }
        }, 0L);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    /**
     * Even the runnable passed in is started from inside a UI-thread task.
     */
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AuditBestowActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    /**
     * initFileDirs, initNFC, finishActivity and runInBackgroundThread follow the same
     * background-task pattern as audit.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AuditBestowActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AuditBestowActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void finishActivity() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AuditBestowActivity_.super.finishActivity();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AuditBestowActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that opens this activity; extras added here are read back by
     * injectExtras_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        /**
         * At most one of the two fragment fields is set, by the matching constructor; both stay
         * null when the builder is made from a Context.
         */
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AuditBestowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the intent's context.
            super(fragment.getActivity(), AuditBestowActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AuditBestowActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in priority order: support fragment, platform fragment, the context
         * as an Activity, then plain startActivity. For example, when the builder is made from an
         * Application context, the last branch runs, so requestCode is unused and no result
         * returns.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_ != null) {
                // This branch passes no launch options, unlike the platform-fragment and Activity
                // branches.
                fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment_ = this.fragment_;
                if (fragment_ != null) {
                    fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else if (this.context instanceof Activity) {
                    Activity activity = (Activity)this.context;
                    ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
                } else {
                    this.context.startActivity(this.intent, this.lastOptions);
                }
            }
            return new PostActivityStarter(this.context);
        }


        /**
         * Stores checkId under CHECK_ID_EXTRA as an int, which is the type injectExtras_ reads
         * back.
         */
        public IntentBuilder_ checkId(int checkId) {
            return super.extra(CHECK_ID_EXTRA, checkId);
        }
    }

    /**
     * Row view for the list. build() creates it and inflates item_audit_bestow into it, which
     * binds the row's image and text fields.
     */
    public static final class ViewHolder_ extends AuditBestowActivity.ViewHolder implements HasViews, OnViewChangedListener {
        /**
         * Prevents a second inflation, because build() calls onFinishInflate itself and the
         * framework may call it again.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        public static AuditBestowActivity.ViewHolder build(Context context) {
            ViewHolder_ instance = new ViewHolder_(context);
            // Called explicitly so a row created in code gets its layout and field bindings
            // straight away.
            instance.onFinishInflate();
            return instance;
        }

        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                // Inflates the item layout with this view as root, then the notifier binds the
                // fields from it.
                inflate(getContext(), R.layout.item_audit_bestow, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass call runs on every invocation, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same temporary notifier swap as the activity's onCreate, so the registration lands
            // on this row's own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            this.portrait = (ImageView)hasViews.internalFindViewById(R.id.portrait);
            this.name = (TextView)hasViews.internalFindViewById(R.id.name);
            this.clazzname = (TextView)hasViews.internalFindViewById(R.id.clazzname);
            this.dormname = (TextView)hasViews.internalFindViewById(R.id.dormname);
            this.assistant = (TextView)hasViews.internalFindViewById(R.id.assistant);
            this.liu = (ImageView)hasViews.internalFindViewById(R.id.liu);
        }
    }
}
