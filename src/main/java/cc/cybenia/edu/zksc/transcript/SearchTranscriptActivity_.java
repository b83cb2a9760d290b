/*
 * Extends SearchTranscriptActivity with AndroidAnnotations wiring. Before the superclass onCreate
 * runs, it sets preferences, the application and utility instances, a transcript service and a
 * student service. Setting the layout fires a notifier that binds the search screen's views, hooks
 * up the cancel button and calls afterView. Selected superclass methods are rerouted so that view
 * work is posted to the main thread, two of them after 300 ms, and file, NFC and caller-supplied
 * work runs on a background executor. IntentBuilder_ starts the screen with no extra setters, and
 * Holder_ inflates and binds one search result row.
 */
package cc.cybenia.edu.zksc.transcript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.TranscriptService_;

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
 * Serves as its own view source and as the listener told when its layout is set, and holds beans
 * for BeanHolder in beans_.
 */
public final class SearchTranscriptActivity_ extends SearchTranscriptActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. The listener registered in init_ is attached here, and each
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class; putting a second bean for the same class replaces the first, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registration inside init_
        // lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so both services and prefs already exist if
        // the superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and then calls
        // afterView.
        setContentView(R.layout.activity_search_transcript);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp get the same application instance, and androidUtils and util get
        // the same utility instance.
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        // service is a transcript service and studentService a student service, so they are two
        // separate objects.
        this.service = new TranscriptService_(this);
        this.studentService = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listeners, so a later layout change rebinds
        // the view fields and calls afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchTranscriptActivity_.IntentBuilder_ intent(android.content.Context context) {
        return new SearchTranscriptActivity_.IntentBuilder_(context);
    }

    public static SearchTranscriptActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SearchTranscriptActivity_.IntentBuilder_(fragment);
    }

    public static SearchTranscriptActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchTranscriptActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the search layout's views to the superclass fields; an id absent from
        // activity_search_transcript leaves its field null.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        {
            // tv_cancel is not stored in a field; it is looked up only to attach a click handler
            // that calls the superclass tv_cancel method.
            View view = hasViews.internalFindViewById(R.id.tv_cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchTranscriptActivity_.this.tv_cancel();
                    }

                });
            }
        }
        // afterView runs once every field above is bound.
        afterView();
    }

    @Override
    public void setNFC() {
        // Posts the superclass call to the main thread with no delay instead of running it on the
        // calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchTranscriptActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    void showSoftInput() {
        // The call returns at once and the superclass method runs about 300 ms later on the main
        // thread. A call made at time 0 is carried out near 300 ms, so code that follows the call
        // cannot assume the keyboard request has already happened.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchTranscriptActivity_.super.showSoftInput();
            }

        }, 300);
    }

    @Override
    void close() {
        // Also delayed by 300 ms, so code that runs right after close() still runs before the
        // superclass close does.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchTranscriptActivity_.super.close();
            }

        }, 300);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


          @Override
          public void run() {
            SearchTranscriptActivity_.super.getNetDataErr();
          }

        }, 0);
    }

    @Override
    void setSleepView(final boolean sleep) {
        // sleep is final so the posted task passes the caller's value to the superclass once it
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         SearchTranscriptActivity_.super.setSleepView(sleep);
                                     }

        }, 0);
    }

    @Override
    void showNetBreakView() {
        // getNetDataErr, setSleepView and showNetBreakView are all posted with no delay, so they
        // run on the main thread in the order they were called.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         SearchTranscriptActivity_.super.showNetBreakView();
                                     }

        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The call itself is posted first, so the superclass version receives the runnable from
        // within a main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         SearchTranscriptActivity_.super.runInUIThread(runnable);
                                     }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs on the background executor. Any Throwable is passed to the default uncaught
        // exception handler instead of ending inside the executor task, and initNFC follows the
        // same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchTranscriptActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchTranscriptActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The given runnable reaches the superclass from a background executor thread, and any
        // Throwable raised there goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                                       @Override
                                       public void execute() {
                                           try {
                                               SearchTranscriptActivity_.super.runInBackgroundThread(runnable);
                                           } catch (Throwable e) {
                                               Thread
                                                       .getDefaultUncaughtExceptionHandler()
                                                       .uncaughtException(Thread.currentThread(), e);
                                           }
                                       }

        });
    }

    /**
     * Builder for the intent that opens SearchTranscriptActivity_. It has no extra setters, so
     * only what the caller adds through the base builder travels with the intent.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder < SearchTranscriptActivity_.IntentBuilder_ >
    {

        /**
         * At most one of fragment_ and fragmentSupport_ is set, depending on which constructor
         * ran.
         */
        private android.app.Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, SearchTranscriptActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the intent's context, so the fragment needs to
            // be attached when the builder is made.
            super(fragment.getActivity(), SearchTranscriptActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchTranscriptActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment first (without lastOptions), then the platform
            // fragment, then an Activity context. A context that is not an Activity starts the
            // intent without a request code, so no result is returned.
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

    /**
     * Row view for the search result list. Create it through build, because only onFinishInflate
     * inflates list_item_transcript_search and binds the row's views.
     */
    public final static class Holder_
            extends Holder
            implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Not inflated from XML, so onFinishInflate is called directly to inflate the row and
            // fire the notifier.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag prevents inflating the row layout twice if onFinishInflate is called again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_transcript_search, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers with this holder's own notifier by making it current for the call, then
            // restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's three text views and the portrait image; each stays null if its id
            // is missing from list_item_transcript_search.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_assistant = ((TextView) hasViews.internalFindViewById(R.id.tv_assistant));
            tv_clazzanddorm = ((TextView) hasViews.internalFindViewById(R.id.tv_clazzanddorm));
            iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
        }

    }

}
