/*
 * Extends the report-fix detail activity to supply its helpers, view fields, launch extra,
 * broadcast receivers and threading around the superclass logic. onCreate makes a local
 * view-change notifier current while init_ builds helpers, reads the "id" extra and registers two
 * receivers; the later setContentView fires onViewChanged, which binds views, attaches the back
 * click and finally calls afterViews. Several overridden methods re-run the superclass method
 * either posted to the UI thread or on a background executor, so callers can invoke them from any
 * thread. IntentBuilder_ launches the screen with an id extra, and Holder_ inflates and binds one
 * list row.
 */
package cc.cybenia.edu.zksc.reportfix;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.http.ReportFixService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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

public final class ReportFixDetailActivity_
    extends ReportFixDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; IntentBuilder_.id writes the same literal "id", so the two must
     * stay equal.
     */
    public final static String ID_EXTRA = "id";
    /**
     * Collects listeners registered while it is the current notifier during init_, and is fired by
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class, so a second put for the same class replaces the
     * first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the received intent on to initPop; it is registered in init_ for the showPicOrVoice
     * action.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Calls dismissPop for the popDismiss action; like the receiver above it stays registered
     * until onDestroy.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current is what lets registerOnViewChangedListener in init_ attach
        // the activity to it; the previous notifier is restored right after super.onCreate so
        // other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so helpers, service and the id extra are already set when
        // the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored and super.onCreate has returned; the overridden
        // setContentView then triggers onViewChanged and afterViews.
        setContentView(R.layout.activity_reportfix_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the same instance, as do androidUtils and util below, so
        // either name reaches the same object.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Extras are read before the receivers are registered, so id is set before any broadcast
        // can reach initPop.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new ReportFixService_(this);
        // Both registrations are undone in onDestroy; a receiver registered here and not
        // unregistered there would leak past the activity.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is set lets onViewChanged find views through
        // internalFindViewById.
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

    public static ReportFixDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new ReportFixDetailActivity_ .IntentBuilder_(context);
    }

    public static ReportFixDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ReportFixDetailActivity_ .IntentBuilder_(fragment);
    }

    public static ReportFixDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ReportFixDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; yields null when nothing was put for that class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and the cast fails if the view
        // has a different type.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
        lv_detail = ((ListView) hasViews.internalFindViewById(R.id.lv_detail));
        view_bg = hasViews.internalFindViewById(R.id.view_bg);
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_button1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_button1));
        rl_button2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_button2));
        ll_buttons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons));
        tv_button1 = ((TextView) hasViews.internalFindViewById(R.id.tv_button1));
        tv_button2 = ((TextView) hasViews.internalFindViewById(R.id.tv_button2));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The null check lets the method run on layouts without iv_back instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                }
                );
            }
        }
        // Called last so afterViews sees every field above already bound.
        afterViews();
    }

    private void injectExtras_() {
        // Extras are null when the intent carried none; then, or when the key is missing, id keeps
        // its current value. For example intent(ctx).id(42).start() leaves id equal to 42 here.
        Bundle extras_ = ((Activity) this).getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps id in step with the replaced intent; nothing here reloads data
        // for the new id.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the two receivers registered in init_, before the superclass
        // teardown runs.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the superclass call to the UI thread with no delay, so it runs later on the main
        // thread even when called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void showNetBreak(final boolean showNetBreak) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.showNetBreak(showNetBreak);
            }

        }
        , 0);
    }

    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.refreshUi();
            }

        }
        , 0);
    }

    @Override
    void hideSoftInput() {
        // Same posting pattern but delayed by 500 ms before the soft input is hidden.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.hideSoftInput();
            }

        }
        , 500);
    }

    @Override
    void finishPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.finishPage();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean ifShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.showProgress(ifShow);
            }

        }
        , 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportFixDetailActivity_.super.closePage();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass method on the background executor; any Throwable is handed to the
        // default uncaught exception handler instead of being dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReportFixDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReportFixDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The button argument is final so the background task can capture it; the call returns before
     * the work is done.
     */
    @Override
    void manageReportFix(final Dict button) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReportFixDetailActivity_.super.manageReportFix(button);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The id parameter, not the field, is passed to the superclass, so callers choose which detail
     * to load.
     */
    @Override
    void getDetail(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReportFixDetailActivity_.super.getDetail(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of caller started it so
     * results go back to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportFixDetailActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportFixDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the intent context, while the fragment itself
            // is kept for startForResult.
            super(fragment.getActivity(), ReportFixDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReportFixDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context; a
         * plain Context only gets startActivity, so no result comes back in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }  else {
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
         * Stores the value under the same "id" key that injectExtras_ reads.
         */
        public ReportFixDetailActivity_ .IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

    }

    /**
     * List row view that inflates list_item_reportfix_detail into itself and binds its text and
     * divider fields.
     */
    public final static class Holder_
        extends ReportFixDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so the row layout is added only once even if onFinishInflate is called
         * again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Rows built in code are not inflated from XML, so build calls onFinishInflate itself to
         * inflate and bind the views.
         */
        public static ReportFixDetailActivity.Holder build(Context context) {
            ReportFixDetailActivity_.Holder_ resultView = new ReportFixDetailActivity_.Holder_(context);
            resultView.onFinishInflate();
            return resultView;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_reportfix_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity's onCreate, registering this row only with its
            // own notifier.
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
            // Fields bound here are null until the row has been inflated through onFinishInflate.
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_operater = ((TextView) hasViews.internalFindViewById(R.id.tv_operater));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            view_top = hasViews.internalFindViewById(R.id.view_top);
            view_bottom = hasViews.internalFindViewById(R.id.view_bottom);
            view_middle = hasViews.internalFindViewById(R.id.view_middle);
            view_bottom_s = hasViews.internalFindViewById(R.id.view_bottom_s);
        }

    }

}
