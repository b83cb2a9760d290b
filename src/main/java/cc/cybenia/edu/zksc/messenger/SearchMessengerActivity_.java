/*
 * Subclass of SearchMessengerActivity that wires it up through AndroidAnnotations: onCreate
 * injects the prefs, application, utility and service objects and the intent extras, then sets the
 * search layout. Setting the layout makes the notifier call onViewChanged, which binds the view
 * fields, hooks the cancel click and finally calls afterView. Several parent methods are
 * overridden to run their parent body either on the main thread, some after a 300 ms delay, or on
 * BackgroundExecutor. IntentBuilder_ builds the launching intent with the classid and stunum
 * extras, and Holder_ is a list-row view that inflates its own layout once and binds its fields.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;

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

public final class SearchMessengerActivity_
        extends SearchMessengerActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same key strings are written by IntentBuilder_ and read back by injectExtras_, so both
     * sides stay in step as long as they use these constants.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String STUNUM_EXTRA = "stunum";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in before init_ so that registerOnViewChangedListener
        // there attaches this activity to onViewChangedNotifier_. The previous notifier is
        // restored after super.onCreate, so later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after injection, so when onViewChanged reaches afterView the
        // extras, prefs and service are already in place.
        setContentView(R.layout.activity_search_messenger);
    }

    @Override

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException at the caller,
        // and an id missing from the layout gives null.
        return ((T)(findViewById(id)));
    }

    /**
     * myApplication and myApp receive the same application instance, and androidUtils and util
     * both come from AndroidUtil_.getInstance_(this).
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // A key absent from the extras leaves the field at its declared default, for example
        // classid stays 0 unless the parent initializes it.
        injectExtras_();
        service = new MessengerService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the parent has inflated, so the view
        // fields are re-bound whenever the content changes.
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
     * Launch entry points, for example intent(context).classid(3).stunum(s).startForResult(1) puts
     * both extras and starts this activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout uses other view types for these ids.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        View view_btn_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // The click listener is attached only when tv_cancel exists, so a layout without it still
        // binds the other fields.
        if (view_btn_tv_cancel != null) {
            view_btn_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_cancel();
                }
                
            }
            );
        }
        // afterView runs last, once every field above has been looked up.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, in which case classid and
        // stunum keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(STUNUM_EXTRA)) {
                stunum = extras_.getString(STUNUM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent overwrites classid and stunum only for keys it contains; absent keys leave
        // the previous values in place.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the parent body to UiThreadExecutor with no delay so that its view work runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showSoftInput() {
        // The parent body runs 300 ms later rather than at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.showSoftInput();
            }
        }, 300);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.setSleepView(show);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable task) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.runInUIThread(task);
            }
        }, 0);
    }

    @Override
    void close() {
        // close likewise runs its parent body after a 300 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchMessengerActivity_.super.close();
            }
        }, 300);
    }

    @Override
    protected void initFileDirs() {
        // The parent body runs on BackgroundExecutor; any Throwable is passed to the default
        // uncaught exception handler instead of ending silently inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchMessengerActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchMessengerActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable task) {
        // The parent's runInBackgroundThread is itself moved onto BackgroundExecutor, so the task
        // argument reaches it on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchMessengerActivity_.super.runInBackgroundThread(task);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for SearchMessengerActivity_ and records the fragment it was created from,
     * so that startForResult can route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchMessengerActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; both stay null for the
         * Context constructor.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SearchMessengerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context; a fragment not yet attached gives a
            // null context here.
            super(fragment.getActivity(), SearchMessengerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchMessengerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins, then the platform fragment, then the context itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its extra under the shared key and returns the builder for chaining.
         */
        public IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public IntentBuilder_ stunum(String stunum) {
            return super.extra(STUNUM_EXTRA, stunum);
        }

    }

    /**
     * Row view for the search list: constructing it registers the view listener, and inflation
     * binds the four row fields.
     */
    public static final class Holder_
        extends SearchMessengerActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the row layout twice, because build calls onFinishInflate
         * directly and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static SearchMessengerActivity.Holder build(Context context) {
            SearchMessengerActivity_.Holder_ instance = new SearchMessengerActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }


        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as root attaches the inflated children to the holder itself, so
                // findViewById on the holder finds them.
                inflate(getContext(), R.layout.list_item_messenger_search, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore pattern as the activity, so this holder listens only to
            // its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T)(findViewById(id)));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
            iv_eye = ((ImageView) hasViews.internalFindViewById(R.id.iv_eye));
        }

    }

}
