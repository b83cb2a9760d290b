/*
 * Wraps SyllabusDayActivity and its row holder to inject collaborators, bind views and route
 * certain methods to specific threads. onCreate runs init_ while this activity's notifier is
 * current, calls the parent's onCreate, restores the previous notifier and sets the layout. That
 * notification binds the view fields, attaches click handlers and calls afterView. Several
 * view-updating methods are posted to the main thread through UiThreadExecutor, and the loading
 * and NFC setup methods run on BackgroundExecutor. So each of these overrides returns before the
 * parent's method has run. Holder_ inflates a day row into itself and binds its four text fields.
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

public final class SyllabusDayActivity_ extends SyllabusDayActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Receives this activity's registration in init_ and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds at most one bean per class key; putting a key that is already present replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The same order applies here: inject and register while this notifier is current, let the
     * parent create, restore the previous notifier, then set the layout, which triggers view
     * binding.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_syllabus_date);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * All fields are set before super.onCreate runs, so the parent can use them in its own
     * onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        // Both application fields receive the result of the same getInstance() call.
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        // Both utility fields are obtained from AndroidUtil_.getInstance_ with this activity.
        this.util = AndroidUtil_.getInstance_(this);
        this.service = new SyllabusService_(this);
    }

    /**
     * Every overload notifies after the parent has set the content, so any later call rebinds the
     * fields and runs afterView again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public <T_ extends Object> T_ getBean(Class<T_> beanType) {
        return (T_)this.beans_.get(beanType);
    }

    public <T_ extends Object> void putBean(Class<T_> beanType, T_ bean) {
        this.beans_.put(beanType, bean);
    }

    /**
     * Ids the layout lacks leave their fields null. Listeners are attached only to views that were
     * found.
     */
    public void onViewChanged(HasViews hasViews) {
        this.pullListView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.pullListView);
        this.cancel = (TextView)hasViews.internalFindViewById(R.id.cancel);
        this.save = (TextView)hasViews.internalFindViewById(R.id.save);
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_title_name);
        this.ll_sleep = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_sleep);
        this.ll_nodata = (RelativeLayout)hasViews.internalFindViewById(R.id.ll_nodata);
        this.rl_pre = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_pre);
        this.rl_now = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_now);
        this.rl_next = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_next);
        this.tv_pre = (TextView)hasViews.internalFindViewById(R.id.tv_pre);
        this.tv_now = (TextView)hasViews.internalFindViewById(R.id.tv_now);
        this.tv_next = (TextView)hasViews.internalFindViewById(R.id.tv_next);
        this.tv_pre_time = (TextView)hasViews.internalFindViewById(R.id.tv_pre_time);
        this.tv_now_time = (TextView)hasViews.internalFindViewById(R.id.tv_now_time);
        this.tv_next_time = (TextView)hasViews.internalFindViewById(R.id.tv_next_time);
        this.tv_pre_line = (TextView)hasViews.internalFindViewById(R.id.tv_pre_line);
        this.tv_now_line = (TextView)hasViews.internalFindViewById(R.id.tv_now_line);
        this.tv_next_line = (TextView)hasViews.internalFindViewById(R.id.tv_next_line);
        this.tv_sleep_msg = (TextView)hasViews.internalFindViewById(R.id.tv_sleep_msg);
        this.iv_sleep = (ImageView)hasViews.internalFindViewById(R.id.iv_sleep);
        this.iv_back = (ImageView)hasViews.internalFindViewById(R.id.iv_back);
        this.iv_right_button = (ImageView)hasViews.internalFindViewById(R.id.iv_right_button);
        this.tv_back_name = (TextView)hasViews.internalFindViewById(R.id.tv_back_name);
        if (this.iv_back != null)
            this.iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusDayActivity_.this.iv_back();
                }
            });
        if (this.rl_pre != null)
            this.rl_pre.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusDayActivity_.this.clickHeaderTime(view);
                }
            });
        if (this.rl_now != null)
            this.rl_now.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusDayActivity_.this.clickHeaderTime(view);
                }
            });
        if (this.rl_next != null)
            this.rl_next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusDayActivity_.this.clickHeaderTime(view);
                }
            });
        if (this.iv_right_button != null)
            this.iv_right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SyllabusDayActivity_.this.iv_right_button();
                }
            });
        // Called last, once every field and listener is set.
        afterView();
    }

    public void setNFC() {
        // The parent's method is queued on the main thread with zero delay, so this call returns
        // before the parent's setNFC has run.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * Posted to the main thread like setNFC; any caller that needs the refreshed list must not
     * depend on it having been applied when this returns.
     */
    void refresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.refresh();
            }
        }, 0L);
    }

    /**
     * index is final so the posted task can read the value it had at call time.
     */
    void setSleepView(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.setSleepView(index);
            }
        }, 0L);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    /**
     * The runnable is passed to the parent's runInUIThread only once this task reaches the main
     * thread.
     */
    public void runInUIThread(final Runnable run) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SyllabusDayActivity_.super.runInUIThread(run);
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // The parent's method runs on a BackgroundExecutor thread, so it must not touch views
        // directly; view changes go through the posted methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusDayActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusDayActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void getCurrentDate() {
        // The date load and anything the parent starts from it run on the background thread, and
        // any results return to the views only through the main-thread wrappers.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusDayActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The runnable is passed to the parent's runInBackgroundThread on a background thread, and any
     * failure goes to the default uncaught-exception handler.
     */
    public void runInBackgroundThread(final Runnable run) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SyllabusDayActivity_.super.runInBackgroundThread(run);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an Intent aimed at SyllabusDayActivity_ and starts it from the host it was created
     * with.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SyllabusDayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SyllabusDayActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SyllabusDayActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * The host is tried in this order: support fragment, then platform fragment, then an
         * Activity context. lastOptions is not passed on the support-fragment path.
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
                    // With a non-Activity context the activity is started without a result, and
                    // requestCode is not used.
                    this.context.startActivity(this.intent, this.lastOptions);
                }
            }
            return new PostActivityStarter(this.context);
        }

    }

    /**
     * Builds a day-row holder in code: construct it, inflate its layout into itself, and bind its
     * fields.
     */
    public static final class Holder_ extends SyllabusDayActivity.Holder implements HasViews, OnViewChangedListener {
        /**
         * Guards against inflating twice when onFinishInflate is called both by build and by a
         * later layout pass.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate itself because the holder is created in code, not inflated from
         * XML, where the framework would make that call.
         */
        public static SyllabusDayActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * The layout is inflated into this holder and its fields are bound only on the first call;
         * every call still reaches the parent's onFinishInflate.
         */
        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_syllabus_day, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Makes this holder's notifier current only long enough to register the holder with it,
         * then restores the previous notifier so an enclosing activity's setup is not disturbed.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        /**
         * Looks only inside this row's own views, so ids are resolved within the row and not in
         * the activity.
         */
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Called once, after the first inflation; ids the row layout lacks leave their fields
         * null.
         */
        public void onViewChanged(HasViews hasViews) {
            this.tv_round = (TextView)hasViews.internalFindViewById(R.id.tv_round);
            this.tv_class = (TextView)hasViews.internalFindViewById(R.id.tv_class);
            this.tv_syllabus = (TextView)hasViews.internalFindViewById(R.id.tv_syllabus);
            this.tv_time = (TextView)hasViews.internalFindViewById(R.id.tv_time);
        }
    }
}
