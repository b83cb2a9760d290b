/*
 * Extends SearchActivity_new with the AndroidAnnotations runtime. On creation it injects
 * preferences, application and utility singletons, a student service and the launch extras, then
 * sets the search layout, binds its views and click handlers, and calls init(). Several parent
 * methods are overridden so that their bodies are queued on the UI thread, some after a delay, or
 * run on a background executor. IntentBuilder_ builds launch intents carrying the three extras
 * that injectExtras_ reads back. Holder_ and Holder_cls_ are list row views that inflate their own
 * layouts once and bind their child views the same way.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.cybenia.sc.R;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;

public final class SearchActivity_new_
        extends SearchActivity_new
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder {

    /**
     * Collects the listeners registered during init_ and calls them whenever a content view is
     * set, which is how onViewChanged gets triggered.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Per-class bean store. getBean returns null for a class that was never put, and putBean
     * replaces any earlier bean for the same class.
     */
    private final java.util.Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it. The previous notifier is restored right after super.onCreate, so objects
        // built later do not register here. Injection runs before super.onCreate, so the parent's
        // onCreate already sees the injected fields.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override, which fires onViewChanged. View fields are
        // therefore still null while super.onCreate runs, and init() runs only after binding.
        setContentView(R.layout.activity_search_new);
    }

    /**
     * Unchecked cast: a mismatched target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    /**
     * myApplication and app receive the same singleton, and androidUtils and util receive the same
     * instance. Extras are read from getIntent() at this point.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new cc.cybenia.edu.zksc.common.MyPrefs_(this);
        // Registers onViewChanged with the notifier that onCreate swapped in.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = cc.cybenia.edu.zksc.common.MyApplication_.getInstance();
        app = cc.cybenia.edu.zksc.common.MyApplication_.getInstance();
        androidUtils = cc.cybenia.android.util.AndroidUtil_.getInstance_(this);
        util = cc.cybenia.android.util.AndroidUtil_.getInstance_(this);
        injectExtras_();
        studentService = new cc.cybenia.edu.zksc.http.StudentService_(this);
    }

    /**
     * Each setContentView variant notifies, so every content replacement rebinds all view fields,
     * re-attaches click listeners and calls init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * These keys are shared by IntentBuilder_ and injectExtras_, so the sender and the receiver
     * use the same names.
     */
    public static final String WEBJUMP_EXTRA = "webjump";
    public static final String PRIORITY_TYPE_EXTRA = "priorityType";
    public static final String SOURCE_EXTRA = "source";

    /**
     * Entry points for building a launch intent from a Context or from either kind of Fragment.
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

    @Override
    public <T>T getBean(Class<T> clazz) {
        return(T) beans_.get(clazz);
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * A lookup yields null when the current layout has no view with that id, so each click
     * listener is attached only to views that exist. init() is called last so it sees every bound
     * field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        search = hasViews.internalFindViewById(R.id.search);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        rl_empty = hasViews.internalFindViewById(R.id.rl_empty);
        rl_type = hasViews.internalFindViewById(R.id.rl_type);
        rl_deltext = hasViews.internalFindViewById(R.id.rl_deltext);
        rl_confirm = hasViews.internalFindViewById(R.id.rl_confirm);
        ll_list = hasViews.internalFindViewById(R.id.ll_list);
        ll_title = hasViews.internalFindViewById(R.id.ll_title);
        ll_bg = hasViews.internalFindViewById(R.id.ll_bg);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_type = hasViews.internalFindViewById(R.id.tv_type);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        iv_arrow = hasViews.internalFindViewById(R.id.iv_arrow);
        tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        pullListViewForStu = hasViews.internalFindViewById(R.id.pullListViewForStu);
        pullListViewForClazzOrDorm = hasViews.internalFindViewById(R.id.pullListViewForClazzOrDorm);
        if (rl_deltext!= null) {
            rl_deltext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_new_.this.rl_deltext();
                }

            });
        }
        if (rl_type!= null) {
            rl_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_new_.this.rl_type();
                }

            });
        }
        if (rl_confirm!= null) {
            rl_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_new_.this.rl_confirm();
                }

            });
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchActivity_new_.this.cancel();
                }

            });
        }
        init();
    }

    /**
     * Only keys that are present overwrite a field. For example, an intent carrying just "source"
     * leaves webjump and priorityType at their previous values. With no extras bundle at all,
     * nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WEBJUMP_EXTRA)) {
                webjump = extras_.getString(WEBJUMP_EXTRA);
            }
            if (extras_.containsKey(PRIORITY_TYPE_EXTRA)) {
                priorityType = extras_.getInt(PRIORITY_TYPE_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getString(SOURCE_EXTRA);
            }
        }
    }

    /**
     * A new intent re-injects the extras into the fields, but views are not rebound and init() is
     * not rerun.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Queues the parent body on the UI thread with no delay, so the caller returns before
        // setNFC's work runs. The other UI-thread overrides below follow the same pattern.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.setNFC();
            }

        }, 0);
    }

    @Override
    void showSoftInput() {
        // Waits 300 ms before the parent shows the soft input, which leaves time for the layout to
        // settle.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.showSoftInput();
            }

        }, 300);
    }

    @Override
    void runInUiWithStu(final Runnable runnable) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.runInUiWithStu(runnable);
            }

        }, 0);
    }

    @Override
    void runInUiWithClaOrDorm(final Runnable runnable) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.runInUiWithClaOrDorm(runnable);
            }

        }, 0);
    }

    @Override
    void setIsClick() {
        // Delayed 200 ms, so the parent body runs at least that long after the call.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.setIsClick();
            }

        }, 200);
    }

    @Override
    void showNoData(final boolean show, final String packpageQueryType) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.showNoData(show, packpageQueryType);
            }

        }, 0);
    }

    @Override
    void showProgress(final boolean show) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.showProgress(show);
            }

        }, 0);
    }

    /**
     * Delayed 300 ms before the parent's close runs on the UI thread.
     */
    @Override
    void close() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_new_.super.close();
            }

        }, 300);
    }

    /**
     * Runs the parent body on a background executor. Any Throwable is passed to the default
     * uncaught-exception handler instead of disappearing inside the executor. initNFC and
     * runInBackground follow the same pattern.
     */
    @Override
    protected void initFileDirs() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_new_.super.initFileDirs();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_new_.super.initNFC();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void runInBackground(final Runnable runnable) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_new_.super.runInBackground(runnable);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    /**
     * Fluent builder for intents that target this activity. The extra setters store values under
     * the same keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchActivity_new_.class);
        }

        /**
         * Uses the fragment's activity as the context, and keeps the fragment so startForResult
         * can deliver the result to that fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchActivity_new_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchActivity_new_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starter precedence: support fragment first, then platform fragment, then an Activity
         * context. Any other context starts the activity plainly, so requestCode is ignored and no
         * result comes back. The support-fragment path does not pass lastOptions.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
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
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder, so calls chain, for example
         * intent(ctx).source(s).priorityType(1).start().
         */
        public IntentBuilder_ webjump(String webjump) {
            return super.extra(WEBJUMP_EXTRA, webjump);
        }

        public IntentBuilder_ priorityType(int priorityType) {
            return super.extra(PRIORITY_TYPE_EXTRA, priorityType);
        }

        public IntentBuilder_ source(String source) {
            return super.extra(SOURCE_EXTRA, source);
        }

    }

    /**
     * Row view that inflates list_item_identification into itself and binds its name, class, dorm,
     * status, image and container views.
     */
    public final static class Holder_ extends SearchActivity_new.Holder
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

        private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
        /**
         * Guards against inflating twice. build calls onFinishInflate by hand, and the framework
         * calls it again when the view comes from XML.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this instead of the constructor, because the constructor alone does not inflate the
         * layout or bind the fields.
         */
        public static SearchActivity_new.Holder build(Context context) {
            SearchActivity_new_.Holder_ instance = new SearchActivity_new_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates the layout and binds the fields. Later calls skip straight
            // to the parent.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_identification, this);
                // Binding happens before super.onFinishInflate, so the parent can already use the
                // bound fields.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps the notifier only around the registration, so this holder listens to its own
            // notifier and the shared one is restored at once.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        /**
         * Unchecked cast, the same as in the activity. The lookup searches only this holder's own
         * subtree.
         */
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T)findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            name = hasViews.internalFindViewById(R.id.name);
            clazzname = hasViews.internalFindViewById(R.id.clazzname);
            dormname = hasViews.internalFindViewById(R.id.dormname);
            tv_out = hasViews.internalFindViewById(R.id.tv_out);
            assistant = hasViews.internalFindViewById(R.id.assistant);
            select = hasViews.internalFindViewById(R.id.select);
            portrait = hasViews.internalFindViewById(R.id.portrait);
            rl_out = hasViews.internalFindViewById(R.id.rl_out);
            rl_select = hasViews.internalFindViewById(R.id.rl_select);
            rl_student = hasViews.internalFindViewById(R.id.rl_student);
        }

    }

    /**
     * Same lifecycle as Holder_, but it inflates list_item_id_cls and binds only the name and
     * select views.
     */
    public final static class Holder_cls_ extends SearchActivity_new.Holder_cls
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

        private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
        /**
         * Same single-inflation guard as in Holder_, since build and the framework may each call
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;

        public Holder_cls_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this instead of the constructor so the layout is inflated and the two fields are
         * bound before the instance is returned.
         */
        public static SearchActivity_new.Holder_cls build(Context context) {
            SearchActivity_new_.Holder_cls_ instance = new SearchActivity_new_.Holder_cls_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_id_cls, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T)findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            name = hasViews.internalFindViewById(R.id.name);
            select = hasViews.internalFindViewById(R.id.select);
        }

    }

}
