/*
 * A concrete subclass of XgDetailActivity that AndroidAnnotations launches in its place. In init_,
 * before super.onCreate, it injects the prefs, application, util beans, extras and REST service.
 * When the content view is set, it looks up the views, attaches the click handlers and calls
 * afterView. Its overrides of the @UiThread and @Background methods wrap the parent's body in a
 * Runnable or Task handed to UiThreadExecutor or BackgroundExecutor. IntentBuilder_ builds the
 * launch Intent with the four extras, and Holder_ inflates and binds one list row.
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
import cc.cybenia.edu.zksc.http.StudentService_;

import com.flyco.tablayout.CommonTabLayout;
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

public final class XgDetailActivity_
    extends XgDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * injectExtras_ reads these keys and IntentBuilder_ writes them. A caller using plain putExtra
     * must use these exact strings.
     */
    public static final String FLOOR_ID_EXTRA = "floorId";
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String TITLENAME_EXTRA = "titlename";
    /**
     * Collects the listeners registered during init_ and notifies them whenever a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A map keyed by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier sends the registrations made in init_, this activity
        // included, to this instance's notifier. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is called after onCreate, so it triggers onViewChanged and then afterView only once
        // the fields and extras are injected.
        setContentView(R.layout.activity_xgdetail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and androidUtils are not declared in XgDetailActivity, so they are
        // inherited fields. They are filled by the same factory calls as myApp and util.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // The extras are injected before super.onCreate and before the layout is set, so afterView
        // sees ruleId, ruledayId, floorId and titlename.
        injectExtras_();
        services = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so setting a layout again reruns onViewChanged,
        // which looks up the views again and calls afterView again.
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // An unchecked cast of whatever was stored under beanClass.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and casting null does not throw.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        iv_close = ((ImageView) hasViews.internalFindViewById(R.id.iv_close));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        tabLayout = ((CommonTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        View view_re_splash = hasViews.internalFindViewById(R.id.re_splash);
        // Click handlers are attached only to views that exist in the layout.
        if (view_re_splash!= null) {
            view_re_splash.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgDetailActivity_.this.re_splash();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgDetailActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs last, after every view field is assigned.
        afterView();
    }

    private void injectExtras_() {
        // If the Intent has no extras bundle, all four fields keep their current values. Otherwise
        // only the keys that are present overwrite them.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLENAME_EXTRA)) {
                titlename = extras_.getString(TITLENAME_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getString(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(FLOOR_ID_EXTRA)) {
                floorId = extras_.getString(FLOOR_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement Intent re-runs injection. Keys missing from it leave the earlier values
        // untouched.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posted to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgDetailActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // The parent just runs r, so wrapping it here is what puts r on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgDetailActivity_.super.runInUIThread(r);
            }

        }
        , 0L);
    }

    @Override
    void setNodata(final boolean isShow) {
        // Lets loadList, running in the background, change the empty-state view safely on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgDetailActivity_.super.setNodata(isShow);
            }

        }
        , 0L);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgDetailActivity_.super.clearData();
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent body on a background task. Any Throwable is passed to the default
        // uncaught-exception handler rather than swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    XgDetailActivity_.super.initFileDirs();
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
                    XgDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // This override is how PullListHelper's loading work leaves the main thread. Errors go to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    XgDetailActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, XgDetailActivity_.class);
        }

        /**
         * The fragment constructors use the fragment's activity as the context but keep the
         * fragment, so startForResult can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), XgDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XgDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch is tried in order: support fragment, then framework fragment, then
            // Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context starts the screen without a request code, so no
                        // result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key constant and returns the builder for
         * chaining.
         */
        public IntentBuilder_ titlename(String titlename) {
            return super.extra(TITLENAME_EXTRA, titlename);
        }

        public IntentBuilder_ ruledayId(String ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public IntentBuilder_ ruleId(String ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public IntentBuilder_ floorId(String floorId) {
            return super.extra(FLOOR_ID_EXTRA, floorId);
        }

    }

    public final static class Holder_
        extends XgDetailActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated once, even if onFinishInflate is called again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Rows are created in code rather than from XML, so build calls onFinishInflate itself to
         * inflate the layout and bind the views.
         */
        public static XgDetailActivity.Holder build(Context context) {
            XgDetailActivity_ .Holder_ instance = new XgDetailActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_xgdetail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier swap makes the registration land only on this holder's notifier, which
            // onFinishInflate later fires.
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
            // Binds the two row text views once the row layout is inflated.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
        }

    }

}
