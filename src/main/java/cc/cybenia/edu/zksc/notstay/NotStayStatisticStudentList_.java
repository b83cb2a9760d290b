/*
 * Subclass of NotStayStatisticStudentList that supplies its dependencies, intent extras, view
 * bindings and thread dispatch through the AndroidAnnotations runtime. onCreate fills the prefs,
 * application, util and service fields and reads the extras before the parent's onCreate runs. It
 * then sets the layout, whose change notification looks up the views, binds the back click and
 * calls initData. UI-facing parent methods are reposted through UiThreadExecutor, and file, NFC
 * and background work goes through BackgroundExecutor. IntentBuilder_ packs the four extras into
 * the launching Intent, and Holder_ is a list row that inflates and binds its own children.
 */
package cc.cybenia.edu.zksc.notstay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.view.CircleImageView;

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

public final class NotStayStatisticStudentList_
    extends NotStayStatisticStudentList
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. Changing a string on only one side means that value never arrives.
     */
    public static final String CLAZZ_ID_EXTRA = "clazzId";
    public static final String DATE_EXTRA = "date";
    public static final String TIME_EXTRA = "time";
    public static final String TYPE_EXTRA = "type";
    /**
     * Collects the listener registered during init_ and fires it each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so each class holds at most one bean
     * and a second putBean replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registerOnViewChangedListener call
        // inside init_ attaches to it. The previous notifier is restored once the parent's
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so injected fields and extras are already set when
        // that code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The overridden setContentView then fires
        // onViewChanged, so views are bound and initData runs as the last step of onCreate.
        setContentView(R.layout.activity_notstay_student_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view, otherwise a
        // ClassCastException is thrown where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before service is built and before the parent's onCreate, so date, time,
        // clazzId and type are ready for both.
        injectExtras_();
        service = new BestowService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the parent has installed the layout, so
        // the lookups in onViewChanged find the new views.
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

    public static NotStayStatisticStudentList_ .IntentBuilder_ intent(Context context) {
        return new NotStayStatisticStudentList_ .IntentBuilder_(context);
    }

    public static NotStayStatisticStudentList_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NotStayStatisticStudentList_ .IntentBuilder_(fragment);
    }

    public static NotStayStatisticStudentList_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new NotStayStatisticStudentList_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds no view with the given id stores null in its field.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_stay_count = ((TextView) hasViews.internalFindViewById(R.id.tv_stay_count));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_rl_back = hasViews.internalFindViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            // The click handler calls rl_back on this activity. The null check lets a layout
            // without that id skip the binding instead of throwing.
            view_rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NotStayStatisticStudentList_.this.rl_back();
                }

            }
            );
        }
        // Called after every field above is assigned, so initData can use the views. Each later
        // setContentView call runs it again.
        initData();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, in which case every field
        // keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked separately. For example, an intent with only clazzId set to 5
            // updates clazzId and leaves date, time and type as they were.
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
            }
            if (extras_.containsKey(TIME_EXTRA)) {
                time = extras_.getLong(TIME_EXTRA);
            }
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getInt(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Rereads extras so a replacement intent's values override the fields. Keys it lacks keep
        // the old values.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The parent setNFC runs inside a task handed to UiThreadExecutor with zero delay, so it
        // executes on the main thread and may finish after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotStayStatisticStudentList_. super.setNFC();
            }
        }, 0L);
    }

    @Override
    void refreView(final String count) {
        // count is captured by the runnable, which forwards it unchanged to the parent refreView
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotStayStatisticStudentList_. super.refreView(count);
            }
        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable action) {
        // Only the call into the parent's runInUIThread is moved to the main thread; action is
        // passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotStayStatisticStudentList_. super.runInUIThread(action);
            }
        }
        , 0L);
    }

    @Override
    void showNoNet(final int show) {
        // show is forwarded to the parent showNoNet once the task runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotStayStatisticStudentList_. super.showNoNet(show);
            }
        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotStayStatisticStudentList_. super.getNetDataErr();
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The parent initFileDirs runs on a BackgroundExecutor worker. Any Throwable is handed to
        // the default uncaught exception handler for that thread, so it is reported rather than
        // kept inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotStayStatisticStudentList_. super.initFileDirs();
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // Same background dispatch and error routing as initFileDirs, applied to the parent
        // initNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotStayStatisticStudentList_. super.initNFC();
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable action) {
        // The parent runInBackgroundThread receives action on a worker thread, with the same error
        // routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotStayStatisticStudentList_. super.runInBackgroundThread(action);
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity. The fragment fields decide which component starts it,
     * so a result returns to that component.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NotStayStatisticStudentList_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotStayStatisticStudentList_.class);
        }

        /**
         * The fragment supplies the context through getActivity, so it must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotStayStatisticStudentList_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NotStayStatisticStudentList_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes no options, so lastOptions is not used when starting from a
                // support fragment.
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

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining, as in intent(context).clazzId(3).type(1).start().
         */
        public NotStayStatisticStudentList_ .IntentBuilder_ date(String date) {
            return super.extra(DATE_EXTRA, date);
        }

        public NotStayStatisticStudentList_ .IntentBuilder_ time(long time) {
            return super.extra(TIME_EXTRA, time);
        }

        public NotStayStatisticStudentList_ .IntentBuilder_ clazzId(int clazzId) {
            return super.extra(CLAZZ_ID_EXTRA, clazzId);
        }

        public NotStayStatisticStudentList_ .IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

    /**
     * List row view for this screen that inflates list_item_student_not_stay into itself and binds
     * pic and the two name text views.
     */
    public final static class Holder_
        extends NotStayStatisticStudentList.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so the row layout is added only once, even if onFinishInflate is called
         * more than once.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly because a view built in code gets no inflation callback.
         * This inflates the row and binds its children before returning.
         */
        public static NotStayStatisticStudentList.Holder build(Context context) {
            NotStayStatisticStudentList_.Holder_ instance = new NotStayStatisticStudentList_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_student_not_stay, this);
                // Fires onViewChanged on this holder only after the children exist, so the lookups
                // succeed.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including repeat calls that skip
            // inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // Registration must target this holder's own notifier, so that notifier is made
            // current briefly and the previous one is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T)findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            pic = ((CircleImageView) hasViews.internalFindViewById(R.id.pic));
            tv_student_name = ((TextView) hasViews.internalFindViewById(R.id.tv_student_name));
            tv_class_name = ((TextView) hasViews.internalFindViewById(R.id.tv_class_name));
        }

    }

}
