/*
 * Prepares SearchClassBehaviorActivity for use. On create it fills its collaborators and the
 * classid extra, inflates the search layout, and then binds views and listeners through a
 * view-changed notifier before calling afterView. Several base methods are rerouted: the UI ones
 * are posted to the main thread, two of them with a 300 ms delay, while initFileDirs, initNFC and
 * runInBackgroundThread run on a background executor. A nested builder makes launch intents that
 * carry classid, and a nested Holder_ inflates and binds one row of search results.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;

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
 * Acts as its own bean store, as the source of view lookups for the notifier, and as the listener
 * that receives the view-changed callback once a layout is set.
 */
public final class SearchClassBehaviorActivity_ extends SearchClassBehaviorActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_ and written by IntentBuilder_.classid; both must use the same
     * string, or an id sent by a caller is never read.
     */
    public final static String CLASSID_EXTRA = "classid";
    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier are
     * called each time a setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by their class; at most one bean per class, and a later putBean for the same
     * class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in first, so the registerOnViewChangedListener
        // call in init_ adds this activity to its own notifier; the previous notifier is put back
        // afterwards, so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so prefs, service and classid are already set when
        // the base onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; that binds the
        // views and then calls afterView.
        setContentView(R.layout.activity_search_classbehavior);
    }

    /**
     * Unchecked cast to whatever type the caller expects; returns null if the id is not in the
     * current layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Assigns collaborators, reads the extras, and builds the service last; it must be called
     * while this activity's notifier is current so that the registration lands there.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new ClassBehaviorService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after super.setContentView, so the views already exist when
        // onViewChanged looks them up; the same holds for the other two overloads.
        super.setContentView(layoutResID);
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
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean was stored for the class; the cast is unchecked, so the type
     * passed here must match the one given to putBean.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is missing from the layout.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        View view_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // The click listener is attached only if the layout has a cancel view; a click calls
        // tv_cancel().
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchClassBehaviorActivity_.this.tv_cancel();
                }
            });
        }
        TextView textview_et_search = ((TextView) hasViews.internalFindViewById(R.id.et_search));
        if (textview_et_search != null) {
            textview_et_search.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // et_search() runs on every change to the text, for example once per typed or
                // deleted character; the other two watcher callbacks do nothing.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    SearchClassBehaviorActivity_.this.et_search();
                }
            });
        }
        // afterView is called last, so every field and listener above is already in place when it
        // runs.
        afterView();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; otherwise only keys that are
        // present overwrite fields. For example, an intent with classid 7 sets classid to 7, and
        // without that key classid keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again each time the intent is replaced, so classid follows the new
        // intent unless the new intent lacks the key.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts the base call to the main thread with no delay, so callers on any thread may use
        // it; it runs after this method returns, not inside it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showSoftInput() {
        // Delayed by 300 ms on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.showSoftInput();
            }
        }, 300);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean isnodata) {
        // isnodata is captured as final so the posted runnable can pass it to the base method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.setSleepView(isnodata);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    void close() {
        // Also delayed by 300 ms before the base close runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchClassBehaviorActivity_.super.close();
            }
        }, 300);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base method on a background executor with an empty id and serial; any throwable
        // is handed to the default uncaught-exception handler instead of being lost in the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SearchClassBehaviorActivity_.super.initFileDirs();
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
            public void execute() {
                try {
                    SearchClassBehaviorActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The caller's runnable is passed to the base method, which itself runs on a background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SearchClassBehaviorActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds and starts the intent for this activity, remembering any fragment that started it so
     * the result can go back to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<SearchClassBehaviorActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchClassBehaviorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, while the fragment itself is kept so
            // that startForResult can start through it.
            super(fragment.getActivity(), SearchClassBehaviorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchClassBehaviorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then an Activity
            // context; a context that is not an Activity can only start the activity, and in that
            // case requestCode is ignored.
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
            // The returned starter wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }

        /**
         * For example, classid(12) puts 12 under "classid", which injectExtras_ then reads into
         * the classid field of the started activity.
         */
        public SearchClassBehaviorActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

    }

    /**
     * Row view for the search list: it inflates its own layout and binds its text views through
     * its own notifier.
     */
    public static final class Holder_
        extends SearchClassBehaviorActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when onFinishInflate runs both from build and from the
         * framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static SearchClassBehaviorActivity.Holder build(Context context) {
            SearchClassBehaviorActivity_.Holder_ instance = new SearchClassBehaviorActivity_.Holder_(context);
            // Built in code rather than from XML, so onFinishInflate is called by hand to inflate
            // and bind the row.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this view as its parent, then fires onViewChanged
                // to bind the fields.
                inflate(getContext(), R.layout.list_item_classbehavior_search, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The base onFinishInflate runs on every call, even when the inflation was already
            // done.
            super.onFinishInflate();
        }

        private void init_() {
            // The same swap-register-restore pattern as the activity, so this holder listens only
            // to its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // Fields stay null if their ids are absent from the row layout.
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
        }

    }

}
