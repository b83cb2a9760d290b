/*
 * Extends BestowListActivity with the wiring its annotations call for: it builds the helpers and
 * services, reads the launch extras, binds layout views to fields, attaches click handlers and
 * moves chosen methods onto the main thread or a background executor. Creation runs init_ first,
 * then the parent's onCreate, then setContentView. The view-change notification from
 * setContentView fires onViewChanged, which binds every view and finally calls init(), so init()
 * sees bound views and injected extras. A broadcast receiver registered in init_ forwards setCheck
 * broadcasts until onDestroy unregisters it. IntentBuilder_ starts this screen with its two
 * extras, and ViewHolder_ inflates and binds one list row.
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
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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

/**
 * Each thread-moving override below calls the parent's method through super inside a Runnable. The
 * parent's body therefore runs on the chosen thread, while callers of the override only queue it.
 */
public final class BestowListActivity_ extends BestowListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * The same literal strings appear in injectExtras_ and IntentBuilder_, so changing a key means
     * changing those places too.
     */
    public static final String CURRDATE_EXTRA = "currdate";

    public static final String NO_EDIT_EXTRA = "noEdit";

    /**
     * This activity owns this notifier. setContentView notifies it, and it holds this activity as
     * its listener once init_ has registered it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * A per-activity bean store keyed by class. getBean returns null for a class that was never
     * put, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * init_ fills this filter with the setCheck action before registerReceiver uses it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Broadcasts with the setCheck action call the Intent-taking setCheck overload, not the
     * boolean one below. For a receiver registered this way, onReceive runs on the main thread.
     */
    private final BroadcastReceiver setCheckReceiver_ = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BestowListActivity_.this.setCheck(intent);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches this activity to it. The previous notifier is restored right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, services and extras are ready for anything
        // the parent does during creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below notifies this activity's own
        // notifier directly, which triggers onViewChanged and with it init().
        setContentView(R.layout.activity_bestow_list);
    }

    /**
     * onViewChanged uses this lookup. It yields null when the id is not in the current content
     * view.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * myApplication and app both get the same application instance, and androidUtils and util get
     * the same AndroidUtil_ instance. The receiver is registered last, after the filter has its
     * action.
     */
    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        this.intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.BestowListActivity.setCheck");
        this.bestowService = new BestowService_(this);
        this.timeservice = new SyllabusService_(this);
        this.services = new StudentService_(this);
        // The receiver is registered on every creation. The unregister in onDestroy is its only
        // release, so the two must stay paired.
        registerReceiver(this.setCheckReceiver_, this.intentFilter1_);
    }

    /**
     * Each setContentView overload notifies again, so replacing the content view rebinds all view
     * fields and calls init() again.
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
     * Entry points for starting this screen. The Fragment forms route startForResult through that
     * fragment.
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
     * Unchecked cast: the stored object is returned as T_ on the assumption that putBean stored it
     * under the matching class.
     */
    public <T_ extends Object> T_ getBean(Class<T_> beanType) {
        return (T_)this.beans_.get(beanType);
    }

    public <T_ extends Object> void putBean(Class<T_> beanType, T_ bean) {
        this.beans_.put(beanType, bean);
    }

    /**
     * Any lookup may return null when the layout lacks that id. The fields are assigned
     * regardless, but click listeners are attached only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        this.rl_nodata = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_nodata);
        this.rl_sleep = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sleep);
        this.rl_progress = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_progress);
        this.select = (ImageView)hasViews.internalFindViewById(R.id.select);
        this.pullListView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.pullListView);
        this.ll_view = (LinearLayout)hasViews.internalFindViewById(R.id.ll_view);
        this.date = (TextView)hasViews.internalFindViewById(R.id.date);
        this.tv_all_num = (TextView)hasViews.internalFindViewById(R.id.tv_all_num);
        this.tv_selectclass = (TextView)hasViews.internalFindViewById(R.id.tv_selectclass);
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_title_name);
        this.tv_sleep_msg = (TextView)hasViews.internalFindViewById(R.id.tv_sleep_msg);
        this.tv_show_type_address = (TextView)hasViews.internalFindViewById(R.id.tv_show_type_address);
        this.tv_select_num = (TextView)hasViews.internalFindViewById(R.id.tv_select_num);
        this.tv_del = (TextView)hasViews.internalFindViewById(R.id.tv_del);
        // iv_back is kept local because no field holds it; its click goes to iv_back().
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (this.tv_del != null)
            this.tv_del.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BestowListActivity_.this.tv_del();
                }
            });
        if (this.tv_selectclass != null)
            this.tv_selectclass.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BestowListActivity_.this.tv_selectclass();
                }
            });
        if (this.tv_show_type_address != null)
            this.tv_show_type_address.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BestowListActivity_.this.tv_show_type_address();
                }
            });
        if (this.date != null)
            this.date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BestowListActivity_.this.date();
                }
            });
        if (view_iv_back != null)
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BestowListActivity_.this.iv_back();
                }
            });
        // init() runs last so it can use all bound views. It also reruns each time a content view
        // is set.
        init();
    }

    /**
     * Only keys present in the extras overwrite the fields. A missing key, or no extras at all,
     * leaves currdate and noEdit at whatever the parent initialised them to. For example,
     * launching with only currdate set leaves noEdit unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("currdate"))
                this.currdate = extras_.getString("currdate");
            if (extras_.containsKey("noEdit"))
                this.noEdit = extras_.getBoolean("noEdit");
        }
    }

    /**
     * A new intent re-reads the extras into the fields but does not rerun init() or any loading,
     * so code that depends on currdate must react on its own.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Releases the receiver registered in init_ before the parent tears down.
     */
    public void onDestroy() {
        unregisterReceiver(this.setCheckReceiver_);
        super.onDestroy();
    }

    /**
     * The UI overrides from here on wrap the parent method in a Runnable for UiThreadExecutor with
     * no delay. The parent body runs on the main thread and the caller returns without waiting.
     * Arguments are captured as final values at call time.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setNFC();
            }
        }, 0L);
    }

    void setText() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setText();
            }
        }, 0L);
    }

    void setPopWindow(final String msgStr) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setPopWindow(msgStr);
            }
        }, 0L);
    }

    void refreshPage() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.refreshPage();
            }
        }, 0L);
    }

    void setTime() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setTime();
            }
        }, 0L);
    }

    void setVisitGone(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setVisitGone(type);
            }
        }, 0L);
    }

    void setEnable() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setEnable();
            }
        }, 0L);
    }

    void settv_show_type_addressGoneVisit(final int Visit) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.settv_show_type_addressGoneVisit(Visit);
            }
        }, 0L);
    }

    void setCount(final String count) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setCount(count);
            }
        }, 0L);
    }

    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    void showProgress(final boolean showDetail) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.showProgress(showDetail);
            }
        }, 0L);
    }

    void setEnabled(final boolean listShow) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setEnabled(listShow);
            }
        }, 0L);
    }

    /**
     * This boolean overload differs from the Intent overload that the receiver calls; only this
     * one is moved to the main thread here.
     */
    void setCheck(final boolean isChecked) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setCheck(isChecked);
            }
        }, 0L);
    }

    void setSelectNum(final int num) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setSelectNum(num);
            }
        }, 0L);
    }

    void setSleepView(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.setSleepView(flag);
            }
        }, 0L);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    /**
     * The Runnable is handed to the parent's runInUIThread from the main thread; what happens to
     * it after that is up to the parent.
     */
    public void runInUIThread(final Runnable run) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                BestowListActivity_.super.runInUIThread(run);
            }
        }, 0L);
    }

    /**
     * The background overrides from here on run the parent method through BackgroundExecutor. Any
     * Throwable is passed to the default uncaught-exception handler, so failures surface as they
     * would on an ordinary thread instead of vanishing inside the executor.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BestowListActivity_.super.initFileDirs();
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
                    BestowListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * ids and currdate are captured at call time, and the call returns before the request runs.
     * Since the request runs off the main thread, view updates from it belong in the main-thread
     * overrides above.
     */
    void requestDelData(final String ids, final String currdate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BestowListActivity_.super.requestDelData(ids, currdate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getCurrentDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BestowListActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's runInBackgroundThread on the executor, with the same exception forwarding.
     */
    public void runInBackgroundThread(final Runnable run) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BestowListActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Holds at most one fragment, set by the matching constructor; the other stays null.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BestowListActivity_.class);
        }

        /**
         * The fragment must be attached, since getActivity supplies the context for the intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BestowListActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BestowListActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, platform fragment, Activity
         * context, then any other context. The support-fragment path passes no options bundle. The
         * last path uses startActivity, so requestCode is dropped and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            androidx.fragment.app.Fragment fragmentSupport_ = this.fragmentSupport_;
            if (fragmentSupport_ != null) {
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
            // The returned starter wraps the context so the caller can chain a transition.
            return new PostActivityStarter(this.context);
        }

        /**
         * The keys match the literals read in injectExtras_. A null currdate is still stored, and
         * containsKey then reports it as present.
         */
        public IntentBuilder_ currdate(String currdate) {
            return super.extra("currdate", currdate);
        }

        public IntentBuilder_ noEdit(boolean noEdit) {
            return super.extra("noEdit", noEdit);
        }
    }

    /**
     * One list row as a view. Either build or XML inflation leads to onFinishInflate, which
     * inflates R.layout.child into this view once and then binds its children.
     */
    public static final class ViewHolder_ extends BestowListActivity.ViewHolder implements HasViews, OnViewChangedListener {
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate itself because a view made in code never gets that callback from
         * an inflater.
         */
        public static BestowListActivity.ViewHolder build(Context context) {
            ViewHolder_ instance = new ViewHolder_(context);
            instance.onFinishInflate();
            return instance;
        }

        public void onFinishInflate() {
            // The flag stops a second inflation if onFinishInflate runs again, which would
            // otherwise add a duplicate child layout.
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                inflate(getContext(), R.layout.child, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Registers this row with its own notifier by swapping that notifier in globally and then
         * restoring the previous one, so the activity's notifier is left untouched.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Binds the row fields only. The row attaches no listeners, leaving clicks to whoever uses
         * the holder.
         */
        public void onViewChanged(HasViews hasViews) {
            this.select = (ImageView)hasViews.internalFindViewById(R.id.select);
            this.name = (TextView)hasViews.internalFindViewById(R.id.name);
            this.clazzname = (TextView)hasViews.internalFindViewById(R.id.clazzname);
            this.dormname = (TextView)hasViews.internalFindViewById(R.id.dormname);
            this.violation = (TextView)hasViews.internalFindViewById(R.id.violation);
            this.assistant = (TextView)hasViews.internalFindViewById(R.id.assistant);
            this.portrait = (ImageView)hasViews.internalFindViewById(R.id.portrait);
            this.view_bottom = hasViews.internalFindViewById(R.id.view_bottom);
            this.view_top = hasViews.internalFindViewById(R.id.view_top);
        }
    }
}
