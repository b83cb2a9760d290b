/*
 * Supplies ReportFixListActivity with its prefs, application, util and service fields, its views,
 * its click wiring and its thread hops, through the AndroidAnnotations runtime API. onCreate makes
 * this activity's notifier current while init_ fills the fields, runs the parent onCreate,
 * restores the previous notifier, and then sets the list layout, which triggers onViewChanged.
 * onViewChanged binds the views, connects the right button, type selector and back button to
 * parent methods, and calls afterView. Overrides send several parent methods to the UI thread or
 * to a background executor. IntentBuilder_ starts the screen without extras, and Holder_ is a
 * list-row view that inflates its layout once.
 */
package cc.cybenia.edu.zksc.reportfix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ReportFixService_;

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

public final class ReportFixListActivity_ extends ReportFixListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Listeners registered while this notifier is current (during init_) are notified by each
     * setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Storage for getBean and putBean, holding one bean per class. A later put with the same class
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The notifier swap surrounds init_ and the parent onCreate, so this activity's listener
     * registration lands on its own notifier and other components keep theirs.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the setContentView override still notifies this
        // activity's own notifier, so onViewChanged runs.
        setContentView(R.layout.activity_reportfix_list);
    }

    /**
     * The generic findViewById infers the view type from the assignment, so a wrong type fails
     * with a ClassCastException there.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * No extras are read. Every field is set before the parent's onCreate body runs.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.service = new ReportFixService_(this);
    }

    /**
     * Each variant notifies after the parent has attached the content, so onViewChanged finds the
     * views. Calling one again binds the fields again and runs afterView again.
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
     * Use the overload that matches the caller, so a result started with startForResult returns to
     * that fragment or activity.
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
     * Returns null for a class that was never stored. The cast is unchecked.
     */
    public <T_ extends Object> T_ getBean(Class<T_> beanType) {
        return (T_)this.beans_.get(beanType);
    }

    public <T_ extends Object> void putBean(Class<T_> beanType, T_ bean) {
        this.beans_.put(beanType, bean);
    }

    /**
     * pullListView is bound from R.id.listview and tv_title_name from R.id.tv_name, so the field
     * names differ from the layout ids.
     */
    public void onViewChanged(HasViews hasViews) {
        this.iv_spinner = (ImageView)hasViews.internalFindViewById(R.id.iv_spinner);
        this.rl_select_type = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_select_type);
        this.tv_hint_type = (TextView)hasViews.internalFindViewById(R.id.tv_hint_type);
        this.pullListView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.listview);
        this.rl_sleep = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_sleep);
        this.rl_nodata = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_nodata);
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_name);
        this.webView = (WebView)hasViews.internalFindViewById(R.id.webView);
        // The right-hand area calls the parent's iv_right_button. The listener is skipped if the
        // layout lacks the view.
        View view_rl_right = hasViews.internalFindViewById(R.id.rl_right);
        if (view_rl_right != null)
            view_rl_right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ReportFixListActivity_.this.iv_right_button();
                }
            });
        // rl_select_type is a bound field, so its click goes to the parent method of the same name
        // only when the view exists.
        if (this.rl_select_type != null)
            this.rl_select_type.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ReportFixListActivity_.this.rl_select_type();
                }
            });
        // The back area calls the parent's iv_back.
        View view_rl_back = hasViews.internalFindViewById(R.id.rl_back);
        if (view_rl_back != null)
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ReportFixListActivity_.this.iv_back();
                }
            });
        // Runs after every binding and listener above, so afterView may use any of them.
        afterView();
    }

    /**
     * UI-thread wrapper: the parent body is handed to UiThreadExecutor with delay 0, so it runs on
     * the main thread even when called from a worker.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ReportFixListActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * This wrapper only picks the thread; the parent's runInUIThread receives the same runnable.
     */
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ReportFixListActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    /**
     * Background wrapper: the parent body runs on BackgroundExecutor with delay 0. Any Throwable
     * is passed to the default uncaught-exception handler rather than being lost on the worker
     * thread.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ReportFixListActivity_.super.initFileDirs();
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
                    ReportFixListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The runnable is wrapped once more, so the parent's runInBackgroundThread is itself entered
     * on a worker thread.
     */
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ReportFixListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Has no extra setters, so the screen is always started without arguments.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportFixListActivity_.class);
        }

        /**
         * The fragment constructors use the fragment's host activity as the context and keep the
         * fragment, so the result goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportFixListActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReportFixListActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then platform fragment, then an
         * Activity context. A plain Context cannot receive results, so it falls back to
         * startActivity and requestCode is dropped.
         */
        public PostActivityStarter startForResult(int requestCode) {
            // Reads the fields into locals once, so each null check and its use see the same
            // reference.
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
            // The returned starter wraps the builder's context, whichever path started the
            // activity.
            return new PostActivityStarter(this.context);
        }

    }

    /**
     * Row view for the report list. Its fields are bound after the single inflation of the row
     * layout.
     */
    public static final class Holder_ extends ReportFixListActivity.Holder implements HasViews, OnViewChangedListener {
        /**
         * Guards against inflating twice when onFinishInflate runs both from build and from layout
         * inflation.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use build rather than the bare constructor: build triggers the inflation and binding
         * that the constructor skips.
         */
        public static ReportFixListActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                // Inflates the row layout into this view itself, then notifies so that
                // onViewChanged binds the children.
                inflate(getContext(), R.layout.item_reportfix, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Nothing is injected here; the swap only registers this row as a listener on its own
         * notifier and then restores the previous one.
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
         * Binds the row's fields only; no listeners and no after-view call are set up here.
         */
        public void onViewChanged(HasViews hasViews) {
            this.tv_name = (TextView)hasViews.internalFindViewById(R.id.tv_name);
            this.tv_time = (TextView)hasViews.internalFindViewById(R.id.tv_time);
            this.tv_status = (TextView)hasViews.internalFindViewById(R.id.tv_status);
            this.rl_content = (RelativeLayout)hasViews.internalFindViewById(R.id.rl_content);
        }
    }
}
