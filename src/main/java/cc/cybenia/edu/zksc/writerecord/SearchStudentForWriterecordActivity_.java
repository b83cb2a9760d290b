/*
 * Wires the student search screen onto its base activity with AndroidAnnotations. onCreate sets
 * the fields, reads the class id extra and builds the service; setContentView then fires
 * onViewChanged, which binds the views, attaches two click handlers and calls afterView.
 * Overridden base methods are rerouted: UI work is queued on the main thread, some of it 300 ms
 * later, while file-directory setup, NFC setup and given runnables run on a background thread.
 * IntentBuilder_ builds the launch intent carrying the class id and picks who starts it. Holder_
 * is the list row view, which inflates its own layout once and binds its children.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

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

public final class SearchStudentForWriterecordActivity_ extends SearchStudentForWriterecordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.classid, which writes it, and injectExtras_, which reads it;
     * changing one side alone would leave classid unset.
     */
    public final static String CLASSID_EXTRA = "classid";
    /**
     * Listeners registered while this notifier is the current one are the ones told when the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; one bean per class, so a second put for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current before init_ so that init_ registers the
        // activity with it. init_ also runs before super.onCreate, so prefs, service and classid
        // are ready when the base class runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout only after the previous notifier is restored fires onViewChanged, and
        // so afterView, at the very end of onCreate.
        setContentView(R.layout.activity_search_writerecord);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier bind views through HasViews; findViewById returns null for an id
        // absent from the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read inside init_, so classid is already set when super.onCreate and later
        // afterView use it.
        injectExtras_();
        service = new WriterecordService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so any way of setting the layout rebinds the
        // view fields and reruns afterView.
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
     * Launch entry point, e.g. intent(context).classid(5).start() puts 5 under CLASSID_EXTRA for
     * injectExtras_ to read back.
     */
    public static SearchStudentForWriterecordActivity_.IntentBuilder_ intent(Context context) {
        return new SearchStudentForWriterecordActivity_.IntentBuilder_(context);
    }

    public static SearchStudentForWriterecordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchStudentForWriterecordActivity_.IntentBuilder_(fragment);
    }

    public static SearchStudentForWriterecordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchStudentForWriterecordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null if nothing was put for beanClass.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null when its id is missing from the layout, and each click listener below
        // is attached only if its view exists.
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_deltext = hasViews.internalFindViewById(R.id.rl_deltext);
        ll_content = hasViews.internalFindViewById(R.id.ll_content);
        et_search = hasViews.internalFindViewById(R.id.et_search);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (rl_deltext!= null) {
            rl_deltext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchStudentForWriterecordActivity_.this.rl_deltext();
                }

            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchStudentForWriterecordActivity_.this.tv_cancel();
                }

            });
        }
        // Called last, once every view field and click handler is in place; a later setContentView
        // call runs it again.
        afterView();
    }

    private void injectExtras_() {
        // With no extras or no classid key, classid keeps its current value instead of being
        // reset.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads classid from the new intent; views are not rebound and afterView does not
        // rerun.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Queues the base method on the main thread, so it may be called from any thread but runs
        // after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void showSoftInput() {
        // The base showSoftInput runs about 300 ms after this call, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.showSoftInput();
            }

        }
        , 300);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean b) {
        // b is final so the queued runnable can capture it; the base method sees the value passed
        // at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.setSleepView(b);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Adds one main-thread hop before the base method, so runnable is handled only after this
        // task is dequeued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void close() {
        // Deferred 300 ms on the main thread, so code that follows a call to close still runs
        // first.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchStudentForWriterecordActivity_.super.close();
            }

        }
        , 300);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base method on a background thread; any throwable is passed to the default
        // uncaught-exception handler, the same handler a crash on an ordinary thread reaches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchStudentForWriterecordActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        // NFC setup runs off the main thread while setNFC is queued on it; this class does not
        // order the two.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchStudentForWriterecordActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Errors from the base method are routed to the default uncaught-exception handler, as
        // with the other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchStudentForWriterecordActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The fragment constructors keep the fragment so that a result is delivered to it rather than
     * to its host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchStudentForWriterecordActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchStudentForWriterecordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchStudentForWriterecordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchStudentForWriterecordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter chosen in order: support fragment, platform fragment, Activity context, then
            // any other context. That last branch uses plain startActivity, so requestCode is
            // dropped and no result returns, e.g. from an application context. The
            // support-fragment branch also drops lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        public SearchStudentForWriterecordActivity_.IntentBuilder_ classid(int classid) {
            // Stored as an int, matching the getInt read in injectExtras_.
            return super.extra(SearchStudentForWriterecordActivity_.CLASSID_EXTRA, classid);
        }

    }

    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating the row layout twice when onFinishInflate is called more than
         * once.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            SearchStudentForWriterecordActivity_.Holder_ instance = new SearchStudentForWriterecordActivity_.Holder_(context);
            // A view created in code gets no onFinishInflate from the framework, so it is called
            // here to inflate the layout and bind fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (alreadyInflated_ == false) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view, then notifies so onViewChanged binds the
                // child fields.
                inflate(getContext(), R.layout.list_item_writerecord_search, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this row with its own notifier by swapping it in and restoring the
            // caller's current notifier afterwards.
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
            // Fields stay null for ids missing from the row layout; no click handlers or follow-up
            // method run here.
            portrait = hasViews.internalFindViewById(R.id.portrait);
            iv_status = hasViews.internalFindViewById(R.id.iv_status);
            tv_name = hasViews.internalFindViewById(R.id.tv_name);
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_type = hasViews.internalFindViewById(R.id.tv_type);
            rl_content = hasViews.internalFindViewById(R.id.rl_content);
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

}
