/*
 * Extends DormitoryActivity with the wiring its fields and methods rely on. At creation it fills
 * the preference, application, utility and leave-service fields, reads the integer "model" extra
 * and inflates activity_dormitory. Through the view-change notifier it then looks up each view,
 * attaches click handlers and calls afterView. Several superclass methods are overridden so
 * callers on any thread are rerouted: view-related ones are posted to the main thread, and setup
 * or data ones run on a background executor. IntentBuilder_ builds the launching intent with the
 * same extra key, and Holder_ inflates one statistics row.
 */
package cc.cybenia.edu.zksc.activity;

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
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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

public final class DormitoryActivity_ extends DormitoryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same text as the literal key used by injectExtras_ and IntentBuilder_.model, so a value set
     * through the builder is the one read back on creation.
     */
    public static final String MODEL_EXTRA = "model";
    /**
     * Receives this activity as a listener during init_, and fires onViewChanged whenever one of
     * the setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class storage behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public DormitoryActivity_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Makes this activity's notifier current while init_ and the superclass onCreate run, so
        // the registerOnViewChangedListener call in init_ registers with onViewChangedNotifier_;
        // the previous notifier is put back right after.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        // Runs after init_, so injected fields and the model extra are already set if the
        // superclass onCreate uses them, but view fields are still null here.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Still reaches this activity after the notifier is restored, because setContentView
        // notifies onViewChangedNotifier_ directly; that triggers onViewChanged, so views are
        // bound only after super.onCreate has returned.
        setContentView(R.layout.activity_dormitory);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Lookup used by onViewChanged; returns null when the id is not in the current layout.
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Called before the superclass onCreate, so model reflects the launching intent from the
        // start.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    /**
     * Each setContentView overload notifies after the superclass call, so every content change
     * reruns onViewChanged and rebinds every view field and click handler.
     */
    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching; the Fragment overloads make startForResult route the result to
     * that fragment.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> class1)
    {
        // Returns null for a class never passed to putBean.
        return (T) beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        // A later put for the same class replaces the earlier value.
        beans_.put(class1, obj);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // An id missing from the layout leaves its field null; the null checks below then skip the
        // listener for that view.
        tv_all = (TextView)hasviews.internalFindViewById(R.id.tv_all);
        tv_allnormal = (TextView)hasviews.internalFindViewById(R.id.tv_allnormal);
        tv_allabnormal = (TextView)hasviews.internalFindViewById(R.id.tv_allabnormal);
        tv_allno = (TextView)hasviews.internalFindViewById(R.id.tv_allno);
        tv_nodata_msg = (TextView)hasviews.internalFindViewById(R.id.tv_nodata_msg);
        tv_sleep_msg = (TextView)hasviews.internalFindViewById(R.id.tv_sleep_msg);
        tv_title_name = (TextView)hasviews.internalFindViewById(R.id.tv_title_name);
        tv_grade = (TextView)hasviews.internalFindViewById(R.id.tv_grade);
        tv_sleepType = (TextView)hasviews.internalFindViewById(R.id.tv_sleepType);
        tv_sex = (TextView)hasviews.internalFindViewById(R.id.tv_sex);
        tv_building = (TextView)hasviews.internalFindViewById(R.id.tv_building);
        tv_search = (TextView)hasviews.internalFindViewById(R.id.tv_search);
        re_editext = (RelativeLayout)hasviews.internalFindViewById(R.id.re_editext);
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.listView);
        ll_topChoose = (LinearLayout)hasviews.internalFindViewById(R.id.ll_topChoose);
        re_loading = (RelativeLayout)hasviews.internalFindViewById(R.id.re_loading);
        rl_nodata = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_sleep);
        iv_back = (ImageView)hasviews.internalFindViewById(R.id.iv_back);
        iv_loading = (ImageView)hasviews.internalFindViewById(R.id.iv_loading);
        editext_serch = (EditText)hasviews.internalFindViewById(R.id.editext_serch);
        iv_serch = (ImageView)hasviews.internalFindViewById(R.id.iv_serch);
        // Each handler forwards the click to the superclass method named after the view.
        if(tv_sleepType != null)
            tv_sleepType.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    tv_sleepType();
                }

            }
);
        if(tv_grade != null)
            tv_grade.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    tv_grade();
                }

            }
);
        if(tv_search != null)
            tv_search.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    tv_search();
                }

            }
);
        if(tv_sex != null)
            tv_sex.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    tv_sex();
                }

            }
);
        if(iv_back != null)
            iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    iv_back();
                }

            }
);
        if(tv_building != null)
            tv_building.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    tv_building();
                }

            }
);
        // Called last, after every view field and listener is set, so afterView can use them.
        afterView();
    }

    private void injectExtras_()
    {
        // getInt would give 0 for a missing key; the containsKey check instead keeps the current
        // model value when the intent has no extras or no model entry.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            if(bundle.containsKey("model"))
                model = bundle.getInt("model");
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so a new model value takes effect;
     * views are not rebound and afterView is not called again.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras_();
    }

    public void setNFC()
    {
        // Posts the superclass call to the main thread with zero delay, so this method can be
        // called from background work; it may return before the superclass method has run.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.setNFC();
            }

        }, 0L)
;
    }

    /**
     * The given runnable is handed unchanged to the superclass method, which itself is called from
     * the main thread.
     */
    public void runInUIThread(final Runnable runnable1)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.runInUIThread(runnable1);
            }

        }, 0L)
;
    }


    public void getNetDataErr()
    {
        // Same main-thread posting as above, so an error path reached on a background thread can
        // update views.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.getNetDataErr();
            }

        }, 0L)
;
    }

    void setInHaveNetWork()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.setInHaveNetWork();
            }

        }, 0L)
;
    }

    void clearData()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.clearData();
            }

        }, 0L)
;
    }

    /**
     * Parameters are final so the posted runnable can capture them; all three pass through
     * unchanged.
     */
    void setHintView(final int showType, final int noDataType, final int fromType)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.setHintView(showType, noDataType, fromType);
            }

        }, 0L)
;
    }

    void setHintText()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                DormitoryActivity_.super.setHintText();
            }

        }, 0L)
;
    }

    protected void initFileDirs()
    {
        // Runs the superclass method on a background thread; any Throwable is passed to the
        // default uncaught exception handler instead of staying inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    DormitoryActivity_.super.initFileDirs();
                    return;
                }
                catch(Throwable throwable)
                {
                    // Reports the failure as if it were uncaught on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }


        }
);
    }

    public void initNFC()
    {
        // Same background pattern; the caller returns at once and gets no signal of completion or
        // failure.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    DormitoryActivity_.super.initNFC();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }


        }
);
    }

    public void runInBackgroundThread(final Runnable runnable1)
    {
        // The runnable is handed to the superclass method from a background thread, not run
        // directly here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    DormitoryActivity_.super.runInBackgroundThread(runnable1);
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }


        }
);
    }

    void getHeader()
    {
        // Like the other background wrappers, returns immediately, so callers cannot wait on the
        // superclass getHeader finishing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    DormitoryActivity_.super.getHeader();
                    return;
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }


        }
);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * Chooses the launcher in order: support fragment, platform fragment, then an Activity
         * context; any other context can only call startActivity, so no result comes back.
         * Example: built from a plain application Context, startForResult(5) starts the activity
         * but the request code 5 is dropped.
         */
        public PostActivityStarter startForResult(int i)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, i, lastOptions);
            else
            if(fragment_ != null)
                fragment_.startActivityForResult(intent, i, lastOptions);
            else
            if((context instanceof Activity))
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            // Built on the context, which for the fragment constructors is the fragment's
            // activity.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ model(int i)
        {
            // Stored as an int under the key injectExtras_ reads.
            return super.extra("model", i);
        }

        public IntentBuilder_(Context context)
        {
            super(context, cc.cybenia.edu.zksc.activity.DormitoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment1)
        {
            // getActivity is read at construction, so the fragment must already be attached;
            // otherwise the builder's context is null.
            super(fragment1.getActivity(), cc.cybenia.edu.zksc.activity.DormitoryActivity_.class);
            fragment_ = fragment1;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), cc.cybenia.edu.zksc.activity.DormitoryActivity_.class);
            fragmentSupport_ = fragment1;
        }
    }


    /**
     * Row view showing per-class counts; build creates and inflates it in code, while
     * onFinishInflate also covers inflation from XML.
     */
    public static final class Holder_ extends DormitoryActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_;
        private final OnViewChangedNotifier onViewChangedNotifier_;

        public static DormitoryActivity.Holder build(Context context)
        {
            // onFinishInflate is called by hand because a view created with new is not inflated
            // from XML and would never receive that call.
            Holder_ holder_ = new Holder_(context);
            holder_.onFinishInflate();
            return holder_;
        }

        public void onFinishInflate()
        {
            // The flag makes inflation happen once, so a second onFinishInflate call does not add
            // the row layout again.
            if(!alreadyInflated_)
            {
                alreadyInflated_ = true;
                // Inflates the row layout as children of this view, then notifies so onViewChanged
                // binds the four count fields.
                inflate(getContext(), R.layout.item_dormitorytatistics, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_()
        {
            // Same swap as in the activity's onCreate: registration goes to this holder's own
            // notifier, and the previous one is then restored.
            OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        }

        public <T extends View> T internalFindViewById(int i)
        {
            return findViewById(i);
        }

        public void onViewChanged(HasViews hasviews)
        {
            tv_className = (TextView)hasviews.internalFindViewById(R.id.tv_className);
            tv_normalNum = (TextView)hasviews.internalFindViewById(R.id.tv_normalNum);
            tv_abnormalNum = (TextView)hasviews.internalFindViewById(R.id.tv_abnormalNum);
            tv_noNum = (TextView)hasviews.internalFindViewById(R.id.tv_noNum);
        }

        public Holder_(Context context)
        {
            super(context);
            // Both fields are set before init_, because init_ registers this holder with
            // onViewChangedNotifier_, which must already exist.
            alreadyInflated_ = false;
            onViewChangedNotifier_ = new OnViewChangedNotifier();
            init_();
        }
    }

}
