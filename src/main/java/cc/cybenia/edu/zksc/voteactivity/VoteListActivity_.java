/*
 * Wraps VoteListActivity with AndroidAnnotations wiring. It sets up preferences, application and
 * util helpers and the vote service, then binds the list screen once its layout is set. onCreate
 * installs this activity's notifier around init_ and super.onCreate; the following setContentView
 * fires onViewChanged. That method looks up the pull-to-refresh list and status views, wires the
 * back and right buttons, and calls afterView. Overrides queue UI work on the main thread or run
 * the parent's work on a background executor. IntentBuilder_ starts the screen, and Holder_
 * inflates and binds one vote row.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.VoteService_;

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

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class VoteListActivity_
    extends VoteListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Holds the listener registered in init_ and fires it from each setContentView override.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Class-keyed store behind getBean and putBean. A later put for the same class replaces the
    // earlier bean.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, so the
        // registration reaches onViewChangedNotifier_. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so the helpers and service exist while the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, which ends with afterView.
        setContentView(R.layout.activity_vote_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    // Unlike the detail screen, this screen reads no extras and registers no receivers, so
    // onDestroy has nothing to release.
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        service = new VoteService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has set the content, so view lookups find the new layout;
        // the other two variants keep the same order.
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

    // The Fragment overloads start the activity from that fragment, so results return to it.
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null if activity_vote_list has no view with that id. A wrong view type
        // makes the cast throw.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // These two views are looked up only to attach click handlers and are not stored in
        // fields.
        View iv_right_buttonView = hasViews.internalFindViewById(R.id.iv_right_button);
        View iv_backView = hasViews.internalFindViewById(R.id.iv_back);
        // The null checks let the layout omit either button without crashing. When present, a tap
        // runs iv_right_button or iv_back on the parent.
        if (iv_right_buttonView!= null) {
            iv_right_buttonView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteListActivity_.this.iv_right_button();
                }

            }
            );
        }
        if (iv_backView!= null) {
            iv_backView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteListActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs after all fields and listeners above are set.
        afterView();
    }

    @Override
    public void setNFC() {
        // Queues the parent's setNFC on the main thread with zero delay; the call returns before
        // it runs.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteListActivity_.super.setNFC();
                }

            }
            , 0);
    }

    @Override
    void setSleepView(final boolean noData) {
        // noData is final so the queued runnable can capture its value at call time.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteListActivity_.super.setSleepView(noData);
                }

            }
            , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteListActivity_.super.showNetBreakView();
                }

            }
            , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Queues the parent's runInUIThread on the main thread, so the parent's handling of
        // runnable begins there; the caller returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteListActivity_.super.runInUIThread(runnable);
                }

            }
            , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a background executor. A Throwable goes to the default
        // uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        VoteListActivity_.super.initFileDirs();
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
                        VoteListActivity_.super.initNFC();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread runs on the executor thread. A Throwable it throws is
        // reported through the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        VoteListActivity_.super.runInBackgroundThread(runnable);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    // Builds the Intent for this screen. It has no extra setters, since this activity reads none.
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoteListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoteListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VoteListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VoteListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the framework fragment, then an
            // Activity context. A plain Context falls back to startActivity, which drops
            // requestCode.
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

    }

    // One row view of the vote list. It inflates list_item_vote into itself once and binds time,
    // name, class and status views.
    public static final class Holder_
        extends VoteListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Set on first inflation so a repeat onFinishInflate call does not inflate the row twice.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static VoteListActivity.Holder build(Context context) {
            // Calls onFinishInflate itself because a view built in code never gets that callback
            // from the framework.
            VoteListActivity_.Holder_ view_ = new VoteListActivity_.Holder_(context);
            view_.onFinishInflate();
            return view_;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this row and then notifies, which runs onViewChanged to fill the
                // fields.
                inflate(getContext(), R.layout.list_item_vote, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Briefly installs this row's notifier to register itself, then restores the previous
            // one so an enclosing registration stays intact.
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
            // Each field is null if list_item_vote lacks that id, and a mismatched view type makes
            // the cast throw.
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
            iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
        }

    }

}
