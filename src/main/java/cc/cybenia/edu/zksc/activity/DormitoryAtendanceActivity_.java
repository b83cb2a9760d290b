/*
 * Subclass of DormitoryAtendanceActivity that sets up its dependencies, intent extras and views,
 * and moves selected superclass methods onto the UI thread or a background executor. In onCreate,
 * init_ builds prefs, application and utility instances and the leave service, and copies extras
 * into fields, all before the superclass onCreate runs. The attendance layout is then set, and
 * each setContentView override fires the notifier so that onViewChanged binds the views, attaches
 * the back listener and calls afterView. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, and Holder_ repeats the view binding for one list row layout.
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
import cc.cybenia.edu.zksc.entity.GetStudentListAttendanceHeanderBean;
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

public final class DormitoryAtendanceActivity_
    extends DormitoryAtendanceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the IntentBuilder_ setters (writers) and injectExtras_ (reader); if only one
     * side's string changes, the extra is never found and the field keeps its default value.
     */
    public final static String DATAID_EXTRA = "dataid";
    public final static String DATAID_TYPE_EXTRA = "dataidType";
    public final static String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public final static String RULEDAY_ID_EXTRA = "ruledayId";
    public final static String RULE_ID_EXTRA = "ruleId";
    public final static String STATISTICS_DATE_EXTRA = "statisticsDate";
    public final static String TYPE_EXTRA = "type";
    /**
     * Collects the listeners registered in init_ and is fired after each setContentView so that
     * the view fields get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean, keyed by class, so it holds at most one bean per class
     * and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, services and extras are already in their
        // fields when the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override fires onViewChanged here, so afterView runs only after the
        // layout exists and the view fields are assigned.
        setContentView(R.layout.activity_dormity_attendance);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a wrong view type fails only at the cast
        // in onViewChanged, with ClassCastException.
        return ((T) findViewById(id));
    }

    /**
     * Prefs and application objects come first, then extras, then the leave service; onCreate has
     * already made this activity's notifier current, so the listener registration lands on
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView, because binding needs the new view hierarchy
        // to be in place.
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

    public static DormitoryAtendanceActivity_.IntentBuilder_ intent(Context context) {
        // Entry point for launching this screen, e.g.
        // intent(context).ruledayId(3).dataidType(s).startForResult(1), which stores the extras
        // that injectExtras_ later reads.
        return new DormitoryAtendanceActivity_.IntentBuilder_(context);
    }

    public static DormitoryAtendanceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DormitoryAtendanceActivity_.IntentBuilder_(fragment);
    }

    public static DormitoryAtendanceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DormitoryAtendanceActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for the class; the cast to T is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the layout; only iv_back is
        // null-checked before use.
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        tv_late = ((TextView) hasViews.internalFindViewById(R.id.tv_late));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DormitoryAtendanceActivity_.this.iv_back();
                }
            }
            );
        }
        // Called after every field above is assigned, so afterView can read them, though any of
        // them may be null.
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras; in that case every field keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // containsKey guards leave a field untouched when its key is absent; for a present key
            // holding a different type, Bundle.getInt returns 0.
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId  = extras_.getInt(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast  = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId  = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(DATAID_EXTRA)) {
                dataid  = extras_.getInt(DATAID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type  = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate  = extras_.getString(STATISTICS_DATE_EXTRA);
            }
            if (extras_.containsKey(DATAID_TYPE_EXTRA)) {
                dataidType  = extras_.getString(DATAID_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the new intent's extras, but keys missing from it keep the old values; e.g. if
        // the old intent had ruleId 5 and the new one has none, ruleId stays 5.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the superclass call to UiThreadExecutor to run on the main thread with no delay;
        // the caller should not count on the UI change having happened by the time this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // The superclass runInUIThread receives r on the main thread; r is captured as given and
        // is not run here directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.runInUIThread(r);
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.setInHaveNetWork();
            }
        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.clearData();
            }
        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.setHintView(noChild, noData, noNet);
            }
        }
        , 0);
    }

    @Override
    void setText(final GetStudentListAttendanceHeanderBean[] studentListAttendanceHeanderBean) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.setText(studentListAttendanceHeanderBean);
            }
        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DormitoryAtendanceActivity_.super.setHintText();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass method on a BackgroundExecutor thread; any Throwable is passed to
        // the default uncaught-exception handler so it is reported rather than lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAtendanceActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void initNFC() {
        // Same background wrapping as initFileDirs; code after an initNFC call keeps running while
        // it is still in progress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAtendanceActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The superclass runInBackgroundThread is itself invoked off the caller's thread, with r
        // passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAtendanceActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The constructor used sets at most one of the two fragment fields, and that choice decides
     * how startForResult launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DormitoryAtendanceActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DormitoryAtendanceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder context; the fragment is kept so
            // that the result is delivered to it.
            super(fragment.getActivity(), DormitoryAtendanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DormitoryAtendanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order: support fragment, then platform fragment, then an Activity context;
            // the result goes back to whichever one started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter built on the same context for calls chained after the
            // launch.
            return new PostActivityStarter(context);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ ruledayId(int ruledayId) {
            // Each setter returns the builder for chaining and stores its value under the key, and
            // with the type, that injectExtras_ reads: int for the ids and type, String for the
            // date and dataidType.
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ ruleId(int ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ dataid(int dataid) {
            return super.extra(DATAID_EXTRA, dataid);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public DormitoryAtendanceActivity_.IntentBuilder_ dataidType(String dataidType) {
            return super.extra(DATAID_TYPE_EXTRA, dataidType);
        }

    }

    /**
     * Row view bound to item_classtemattendanced, exposing the name, status and image fields of
     * DormitoryAtendanceActivity.Holder.
     */
    public static final class Holder_
        extends DormitoryAtendanceActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated only once, even when onFinishInflate is called both
         * by build and by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static DormitoryAtendanceActivity.Holder build(Context context) {
            DormitoryAtendanceActivity_.Holder_ instance = new DormitoryAtendanceActivity_.Holder_(context);
            // The holder is created in code rather than from XML, so build calls onFinishInflate
            // itself to trigger inflation and binding.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this holder as root, so the row's children are attached to it and
                // findViewById can reach them.
                inflate(getContext(), R.layout.item_classtemattendanced, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers with the holder's own notifier, then restores whichever notifier was
            // current before.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Row fields are null if an id is missing from item_classtemattendanced; nothing here
            // checks for that.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
            tv_stauType = ((TextView) hasViews.internalFindViewById(R.id.tv_stauType));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
            ic_call = ((ImageView) hasViews.internalFindViewById(R.id.ic_call));
            ic_address = ((ImageView) hasViews.internalFindViewById(R.id.ic_address));
        }

    }

}
