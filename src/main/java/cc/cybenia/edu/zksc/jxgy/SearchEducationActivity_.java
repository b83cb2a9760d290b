/*
 * Extends SearchEducationActivity with the wiring it needs at run time: it fills dependency fields
 * and intent extras, binds views and listeners once a layout is set, and reroutes several base
 * methods onto the main thread or a background executor. During onCreate it installs its own
 * view-change notifier, runs init_, lets the base onCreate run, restores the previous notifier and
 * sets the layout, whose notification calls onViewChanged and then afterView. IntentBuilder_
 * builds the start intent with classid and stunum extras, and Holder_ is a list row that inflates
 * its layout once and binds three text views.
 */
package cc.cybenia.edu.zksc.jxgy;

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
import cc.cybenia.edu.zksc.http.JXGYService_;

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

public final class SearchEducationActivity_
    extends SearchEducationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_; IntentBuilder_.classid and stunum write the same literal
     * keys, so a change on one side must be mirrored on the other.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String STUNUM_EXTRA = "stunum";
    /**
     * Collects the listeners registered while this activity's notifier is current;
     * notifyViewChanged on it drives onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, holding one entry per class; a second putBean for
     * the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Entry point for starting this screen: returns a builder whose classid and stunum setters add
     * the extras that injectExtras_ reads back.
     */
    public static SearchEducationActivity_.IntentBuilder_ intent(Context context) {
        return new SearchEducationActivity_.IntentBuilder_(context);
    }

    public static SearchEducationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchEducationActivity_.IntentBuilder_(fragment);
    }

    public static SearchEducationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchEducationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registerOnViewChangedListener call inside
        // init_ lands on it; the previous notifier is put back after the base onCreate, so
        // components built later register with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so the base already sees prefs, service, utility
        // fields and the injected classid and stunum; calling it afterwards would leave them unset
        // there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view fields are bound and afterView
        // runs only after the base onCreate has finished.
        setContentView(R.layout.activity_search_education);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The pairs myApplication/myApp and androidUtils/util are each filled from separate calls
        // to the same factory methods.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new JXGYService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout is in place, so a later setContentView call
        // rebinds all view fields, adds another set of listeners and runs afterView again.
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

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast from the map; returns null when no bean was stored for the class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the current layout, and a cast throws
        // ClassCastException if the view there has a different type.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // Guarded so a layout without tv_cancel gets no click handler; a click calls tv_cancel().
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_cancel();
                }

            }
            );
        }
        // The search box is looked up again as a TextView only to attach a watcher; onTextChanged
        // fires on every edit, including programmatic setText, so et_search() runs once per
        // change, e.g. typing three characters calls it three times.
        TextView expandTextView0 = ((TextView) hasViews.internalFindViewById(R.id.et_search));
        if (expandTextView0!= null) {
            expandTextView0.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    et_search();
                }

            }
            );
        }
        // Called last, after every field and listener above is set.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, classid and stunum keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        // Each key is read only when present, so an intent carrying just stunum keeps the earlier
        // classid; Bundle.getInt yields 0 when the stored value is not an int.
        if (extras_.containsKey(CLASSID_EXTRA)) {
            classid = extras_.getInt(CLASSID_EXTRA);
        }
        if (extras_.containsKey(STUNUM_EXTRA)) {
            stunum = extras_.getInt(STUNUM_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever setIntent replaces the intent; this override does not rebind
        // views or reload data.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the base setNFC to the main thread's executor with no delay, so it may be called
        // from any thread; the base body runs there, not inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void showSoftInput() {
        // The base showSoftInput runs on the main thread no sooner than 300 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.showSoftInput();
            }

        }
        , 300);
    }

    @Override
    public void getNetDataErr() {
        // As with the other wrapped methods, the base error handler runs on the main thread, so it
        // can touch views even when called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean netbreak) {
        // netbreak is captured as final so the deferred call receives the value passed here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.setSleepView(netbreak);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable is passed through unchanged; the base runInUIThread itself is also invoked
        // from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void close() {
        // close is delayed 300 ms on the main thread, like showSoftInput.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchEducationActivity_.super.close();
            }

        }
        , 300);
    }

    @Override
    protected void initFileDirs() {
        // The base initFileDirs runs on a background executor thread with no delay; any Throwable
        // is handed to the thread's default uncaught-exception handler rather than dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchEducationActivity_.super.initFileDirs();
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
                    SearchEducationActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Both the base method and the runnable handed to it start on a background thread; what
        // the base does with runnable decides where it finally runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchEducationActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Intent builder for this activity; the stored fragment fields decide in startForResult which
     * component launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchEducationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchEducationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context; getActivity returns null for a
            // detached fragment.
            super(fragment.getActivity(), SearchEducationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchEducationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source in order: support fragment, then platform fragment, then the context;
            // a context that is not an Activity starts the screen without a result, so requestCode
            // is ignored there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores classid under the same key injectExtras_ reads as CLASSID_EXTRA, e.g. classid(7)
         * later yields classid == 7 in the activity.
         */
        public SearchEducationActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        public SearchEducationActivity_.IntentBuilder_ stunum(int stunum) {
            return super.extra("stunum", stunum);
        }

    }

    /**
     * List row view; build creates and inflates one in code, while a row inflated from XML gets
     * the same setup through onFinishInflate.
     */
    public static final class Holder_
        extends SearchEducationActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so onFinishInflate adds the layout only once, even when build and the
         * framework both call it.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static SearchEducationActivity.Holder build(Context context) {
            SearchEducationActivity_.Holder_ instance = new SearchEducationActivity_.Holder_(context);
            // Called by hand because a Holder_ created in code is never inflated from XML, so the
            // framework would not call onFinishInflate.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_education_search, this);
                // Binds the three row fields only after the layout is attached to this view.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this row's notifier just long enough to register the row as its listener,
            // then restores the previous one.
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
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
        }

    }

}
