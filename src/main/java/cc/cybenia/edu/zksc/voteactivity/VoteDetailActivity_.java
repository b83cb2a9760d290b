/*
 * Wraps VoteDetailActivity with AndroidAnnotations wiring. It builds the preferences, helpers,
 * downloader and vote service, reads the id and title extras, and registers two broadcast
 * receivers that open and close a popup. Once the layout is set, it binds views and click
 * handlers. onCreate installs this activity's notifier around init_ and super.onCreate; the later
 * setContentView then fires onViewChanged, which looks up views, attaches listeners and finally
 * calls afterViews. Overridden methods either queue the parent's work on the UI thread or hand it
 * to a background executor. IntentBuilder_ opens this screen with its extras, and Holder_ inflates
 * and binds one list row.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.VoteService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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
public final class VoteDetailActivity_
    extends VoteDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Keys for the extras. IntentBuilder_.id/title write them and injectExtras_ reads them under
    // the same literals, so all three must stay in step.
    public final static String ID_EXTRA = "id";
    public final static String TITLE_EXTRA = "title";
    // Collects the listeners registered during init_ and calls them whenever one of the
    // setContentView overrides runs.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Backing store for BeanHolder, keyed by class. A second putBean for the same class replaces
    // the first, and getBean returns null for a class never put.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    // Gets its single action in init_ before the receiver is registered, so the filter is never
    // empty when it matches.
    private final IntentFilter intentFilter1_ = new IntentFilter();
    // On each matching broadcast, hands the whole received intent to initPop.
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    // On each broadcast of the dismiss action, closes the popup and ignores the intent's content.
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the previous notifier.
        // This is why the registerOnViewChangedListener call inside init_ lands on this activity's
        // notifier. The old notifier is put back once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that fields, extras, receivers and the service are already
        // set while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so setting the layout here is what triggers view
        // binding and afterViews.
        setContentView(com.cybenia.sc.R.layout.activity_vote_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    // Extras are injected before the receivers are registered. Both receivers are registered once
    // per creation, which pairs with the two unregister calls in onDestroy.
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.pictureUtil = PictureUtil_.getInstance_(this);
        this.downloader = Downloader_.getInstance_(this, null);
        injectExtras_();
        // Receivers fire only for broadcasts whose action equals these strings exactly.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new VoteService_(this);
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has installed the content, so lookups in onViewChanged
        // see the new views. The other two variants follow the same order.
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

    // The Fragment overloads start the activity from that fragment, so a result from
    // startForResult goes back to the fragment instead of its host activity.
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
        // Unchecked cast of whatever putBean stored for this class, or null if nothing was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the current layout has no view with that id. A cast throws
        // ClassCastException if the view has a different type.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back));
        ll_view = ((LinearLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_view));
        lv_detail = ((ListView) hasViews.internalFindViewById(com.cybenia.sc.R.id.lv_detail));
        view_bg = hasViews.internalFindViewById(com.cybenia.sc.R.id.view_bg);
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_progress_tm));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_nodata));
        iv_back = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name));
        {
            View view = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VoteDetailActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteDetailActivity_.this.iv_back();
                }

            }
            );
        }
        // The null check lets a layout without a save view load; when present, a tap calls save on
        // the parent.
        if (save!= null) {
            save.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoteDetailActivity_.this.save();
                }

            }
            );
        }
        // Called last, so every view field and listener above is in place when afterViews runs.
        afterViews();
    }

    // A key that is absent leaves its field as it was. getInt returns 0 when the key holds a value
    // that is not an int.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                this.id = extras_.getInt("id");
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so id and title follow the new intent. Nothing here reloads the
        // screen with them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Releases the two receivers registered in init_ before the parent tears down.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the parent's setNFC on the main thread with zero delay, so callers on any thread
        // may use it; the call returns before the work runs.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.setNFC();
                }

            }
            , 0);
    }

    @Override
    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.setPopWindow();
                }

            }
            , 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.closePage();
                }

            }
            , 0);
    }

    @Override
    void showNetBreak(final boolean netBreak) {
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.showNetBreak(netBreak);
                }

            }
            , 0);
    }

    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.refreshUi();
                }

            }
            , 0);
    }

    @Override
    void hideSoftInput() {
        // Unlike the other UI-thread calls, this one waits 500 milliseconds before the parent's
        // hideSoftInput runs.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.hideSoftInput();
                }

            }
            , 500);
    }

    @Override
    void showProgress(final boolean show) {
        // show is final so the queued runnable can capture it. The value used is the one at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    VoteDetailActivity_.super.showProgress(show);
                }

            }
            , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a background executor. Any Throwable is passed to the
        // default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        VoteDetailActivity_.super.initFileDirs();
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
                        VoteDetailActivity_.super.initNFC();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    @Override
    void requestDel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        VoteDetailActivity_.super.requestDel();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    @Override
    void getDetail(final int id) {
        // The id is captured at call time, so the background fetch uses that value even if the
        // field changes before the task runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        VoteDetailActivity_.super.getDetail(id);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    // Fluent builder for the Intent that opens this activity. Values set with id and title come
    // back through injectExtras_ when the activity is created.
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoteDetailActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields; the Context constructor
         * leaves both null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoteDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses fragment.getActivity() as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), VoteDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VoteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks how to start in this order: support fragment, then framework fragment, then an
            // Activity context. On the support-fragment path lastOptions is not passed. A plain
            // Context can only call startActivity, so requestCode is dropped there and no result
            // returns.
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

        public VoteDetailActivity_.IntentBuilder_ id(int id) {
            // Stored as an int, matching the getInt that injectExtras_ uses for this key.
            return super.extra("id", id);
        }

        public VoteDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

    }

    // One row view of the detail list. It inflates list_item_vote_detail into itself once and
    // binds four child views.
    public static final class Holder_
        extends VoteDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps the row from inflating twice when onFinishInflate runs more than once, for example
         * through build and then again through a layout.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static VoteDetailActivity.Holder build(Context context) {
            // A view created in code never gets onFinishInflate from the framework, so build calls
            // it to inflate the row and bind its fields.
            VoteDetailActivity_.Holder_ view_ = new VoteDetailActivity_.Holder_(context);
            view_.onFinishInflate();
            return view_;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view and then notifies, which runs onViewChanged below.
                inflate(getContext(), com.cybenia.sc.R.layout.list_item_vote_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Installs this holder's notifier only long enough to register itself, then restores
            // the previous notifier so any outer registration in progress is unaffected.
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
            // As in the activity, each lookup gives null if the row layout has no view with that
            // id.
            tv_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_name));
            tv_num = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_num));
            view_left = hasViews.internalFindViewById(com.cybenia.sc.R.id.view_left);
            view_right = hasViews.internalFindViewById(com.cybenia.sc.R.id.view_right);
        }

    }

}
