/*
 * Sets up StudentListForNotifyActivity at runtime: it reads the "url" intent extra, creates the
 * prefs and shared helper objects, binds views once content is set, and then calls afterView. Some
 * parent methods are overridden so that view work is queued on the main thread and directory, NFC
 * and runnable work runs on BackgroundExecutor. onCreate has an order that matters: init_
 * registers the activity on its own notifier, the parent onCreate runs, and then setContentView
 * fires that notifier, which binds the fields. IntentBuilder_ builds the launch intent with the
 * url extra. Holder_ is a list row that inflates item_student_notify once and binds its children.
 */
package cc.cybenia.edu.zksc.jxgy;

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
 * Generated-pattern subclass of StudentListForNotifyActivity: the url extra, views, prefs and
 * beans, view updates on the main thread and the list reads on a background thread.
 */
public final class StudentListForNotifyActivity_
    extends StudentListForNotifyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key shared by IntentBuilder_.url and injectExtras_, so a value the builder
     * stores comes back in the url field.
     */
    public final static String URL_EXTRA = "url";
    /**
     * Holds the listeners registered during init_ and fires them from each setContentView, so view
     * binding for this activity stays separate from other components' notifiers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean/putBean, keyed by class, so it keeps one bean per class and a second
     * put replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registerOnViewChangedListener
        // call inside init_ lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that prefs, the helper objects and the url extra are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations elsewhere don't land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the fields and calls afterView, so
        // afterView runs only after super.onCreate has returned.
        setContentView(R.layout.activity_education_students);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so replacing the content rebinds every field and
        // calls afterView again.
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
     * Three entry points for the builder; passing a fragment makes startForResult deliver the
     * result to that fragment instead of the activity.
     */
    public static StudentListForNotifyActivity_.IntentBuilder_ intent(Context context) {
        return new StudentListForNotifyActivity_.IntentBuilder_(context);
    }

    public static StudentListForNotifyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentListForNotifyActivity_.IntentBuilder_(fragment);
    }

    public static StudentListForNotifyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentListForNotifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; it returns null for any class never passed to putBean.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run against the current content view: an id missing from the layout leaves its
        // field null, and a widget of another type throws ClassCastException.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional, and its click handler is attached only when the layout
        // contains it.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // Called last, after every field above has been assigned.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, or no url key below, url keeps whatever value it already held.
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(URL_EXTRA)) {
            url = extras_.getString(URL_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps url in step with the replacement intent.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // These UI overrides pass the parent implementation to UiThreadExecutor with no delay, so
        // view changes made by the base class are queued on the main thread whichever thread calls
        // them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StudentListForNotifyActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StudentListForNotifyActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StudentListForNotifyActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StudentListForNotifyActivity_.super.setSleepView(isShow);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // These background overrides run the parent's work on BackgroundExecutor and return at
        // once; a Throwable is handed to the default uncaught handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StudentListForNotifyActivity_.super.initFileDirs();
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
                    StudentListForNotifyActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StudentListForNotifyActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentListForNotifyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListForNotifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Both fragment constructors take the fragment's host activity as the context for the
            // intent.
            super(fragment.getActivity(), StudentListForNotifyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListForNotifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // For a context that is not an Activity, the activity starts plainly,
                        // requestCode has no effect and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, intent(ctx).url(u) stores u under "url", which injectExtras_ later copies
         * into the url field.
         */
        public StudentListForNotifyActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

    }

    /**
     * A row view for the notify list that inflates its layout itself instead of relying on XML
     * inflation.
     */
    public static final class Holder_
        extends StudentListForNotifyActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Rows made in code get no onFinishInflate from XML inflation, so build calls it here to
         * inflate the layout and bind the fields.
         */
        public static StudentListForNotifyActivity.Holder build(Context context) {
            StudentListForNotifyActivity_.Holder_ instance = new StudentListForNotifyActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // This flag stops a second inflation when the framework also calls onFinishInflate.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_student_notify, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // This holder's notifier is current only while it registers, so onViewChanged fires
            // from this row's own inflate and not from the activity's.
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
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_code = ((TextView) hasViews.internalFindViewById(R.id.tv_code));
            ll_name_code = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_name_code));
        }

    }

}
