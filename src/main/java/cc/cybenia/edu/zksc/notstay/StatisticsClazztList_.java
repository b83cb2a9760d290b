/*
 * Subclass of StatisticsClazztList that supplies its dependencies, intent extras, view bindings
 * and thread dispatch through the AndroidAnnotations runtime. Before the parent's onCreate it
 * fills the prefs, application, util and service fields and reads the dataList, position and
 * gradeId extras. Setting the layout afterwards triggers onViewChanged, which looks up the views,
 * binds four click targets and calls initData. Parent methods such as setPopWindow, showProgress
 * and refreView are reposted to the main thread, and file, NFC and background work runs on
 * BackgroundExecutor. IntentBuilder_ writes the three extras, and Holder_ and Holder2_ are
 * self-inflating rows.
 */
package cc.cybenia.edu.zksc.notstay;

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
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.http.BestowService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;

import java.util.ArrayList;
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

public final class StatisticsClazztList_
    extends StatisticsClazztList
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so both sides must use the same strings.
     */
    public static final String DATA_LIST_EXTRA = "dataList";
    public static final String GRADE_ID_EXTRA = "gradeId";
    public static final String POSITION_EXTRA = "position";
    /**
     * Receives the listener registered in init_ and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. It holds one bean per class, and a later put
     * replaces an earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so init_ registers against it, then restores the
        // previous one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so fields and extras such as dataList and gradeId are ready when the parent's
        // onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so view binding and initData happen at the
        // very end of onCreate.
        setContentView(R.layout.activity_statistics_clazz_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller assigns it to, and a mismatch throws
        // ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected before service is created and before the parent's onCreate runs.
        injectExtras_();
        service = new BestowService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent installs the layout so the lookups in onViewChanged see the
        // new views.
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

    public static StatisticsClazztList_ .IntentBuilder_ intent(Context context) {
        return new StatisticsClazztList_ .IntentBuilder_(context);
    }

    public static StatisticsClazztList_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new StatisticsClazztList_ .IntentBuilder_(fragment);
    }

    public static StatisticsClazztList_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new StatisticsClazztList_ .IntentBuilder_(fragment);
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
        // A lookup for an id absent from the layout stores null in its field.
        tv_not_stay = ((TextView) hasViews.internalFindViewById(R.id.tv_not_stay));
        tv_line_not_stay = ((TextView) hasViews.internalFindViewById(R.id.tv_line_not_stay));
        tv_stay = ((TextView) hasViews.internalFindViewById(R.id.tv_stay));
        tv_line_stay = ((TextView) hasViews.internalFindViewById(R.id.tv_line_stay));
        tv_title_date = ((TextView) hasViews.internalFindViewById(R.id.tv_title_date));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        iv_xiala = ((ImageView) hasViews.internalFindViewById(R.id.iv_xiala));
        rl_title_date = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title_date));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        // The back view is kept in a local variable because only its click handler needs it.
        View view_rl_back = hasViews.internalFindViewById(R.id.rl_back);
        // Each click target is bound only if it was found. rl_title_date, rl_back, tv_not_stay and
        // tv_stay each call the method of the same name on this activity.
        if (rl_title_date!= null) {
            rl_title_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsClazztList_.this.rl_title_date();
                }

            }
            );
        }
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsClazztList_.this.rl_back();
                }

            }
            );
        }
        if (tv_not_stay!= null) {
            tv_not_stay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsClazztList_.this.tv_not_stay();
                }

            }
            );
        }
        if (tv_stay!= null) {
            tv_stay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsClazztList_.this.tv_stay();
                }

            }
            );
        }
        // Runs after all ten view fields are assigned. Every later setContentView call reruns the
        // binding and initData.
        initData();
    }

    private void injectExtras_() {
        // With no extras bundle, dataList, position and gradeId keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(DATA_LIST_EXTRA)) {
                // The stored value is cast to ArrayList<Data>. A value put under this key through
                // IntentBuilder_.dataList satisfies the cast, while any other type would throw
                // ClassCastException.
                dataList = ((ArrayList<Data> ) extras_.getSerializable(DATA_LIST_EXTRA));
            }
            // Keys are checked separately. For example, an intent carrying only position 2 changes
            // position and leaves dataList and gradeId untouched.
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(GRADE_ID_EXTRA)) {
                gradeId = extras_.getString(GRADE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reapplies extras from a replacement intent, and missing keys leave the earlier values.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Forwards to the parent setNFC inside a UiThreadExecutor task with zero delay, so it runs
        // on the main thread and may complete after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.setNFC();
            }
        }, 0L);
    }

    @Override
    void setPopWindow() {
        // The parent setPopWindow is likewise run on the main thread, possibly after this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.setPopWindow();
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable action) {
        // Only the call into the parent's runInUIThread is moved to the main thread; action is
        // passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.runInUIThread(action);
            }
        }
        , 0L);
    }

    @Override
    void showProgress(final int visibility) {
        // visibility is captured and passed to the parent showProgress on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.showProgress(visibility);
            }
        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        // The parent getNetDataErr is deferred to the main thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.getNetDataErr();
            }
        }, 0L);
    }

    @Override
    void refreView(final int count1, final int count2) {
        // Both counts are captured as final so the runnable can pass them to the parent refreView
        // in the same order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StatisticsClazztList_. super.refreView(count1, count2);
            }
        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // The parent initFileDirs runs on a BackgroundExecutor worker. A thrown Throwable goes to
        // the default uncaught exception handler of that worker thread rather than staying inside
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StatisticsClazztList_. super.initFileDirs();
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // Same background dispatch and error routing, applied to the parent initNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StatisticsClazztList_. super.initNFC();
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable action) {
        // The parent runInBackgroundThread is called on a worker with action passed through, and
        // errors are routed the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StatisticsClazztList_. super.runInBackgroundThread(action);
                } catch (final Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(currentThread, e);
                }
            }
        });
    }

    /**
     * Intent builder for this activity. The stored fragment, if any, decides which component
     * starts it and receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StatisticsClazztList_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StatisticsClazztList_.class);
        }

        /**
         * Takes its context from fragment.getActivity, so the fragment must be attached at this
         * point.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StatisticsClazztList_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StatisticsClazztList_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // lastOptions is not passed on this branch.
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
            // Wraps the builder's context for any follow-up calls after the start.
            return new PostActivityStarter(context);
        }

        /**
         * The list goes into the Intent as a Serializable, so each Data element must itself be
         * serializable when the Intent is written.
         */
        public StatisticsClazztList_ .IntentBuilder_ dataList(ArrayList<Data> dataList) {
            return super.extra(DATA_LIST_EXTRA, dataList);
        }

        /**
         * Like the other setters, this stores its value under the key that injectExtras_ reads and
         * returns the builder, as in intent(context).gradeId(g).position(0).start().
         */
        public StatisticsClazztList_ .IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

        public StatisticsClazztList_ .IntentBuilder_ gradeId(String gradeId) {
            return super.extra(GRADE_ID_EXTRA, gradeId);
        }

    }

    /**
     * Row view that inflates list_item_class_of_not_stay into itself and binds tv_class_name and
     * tv_student_count.
     */
    public final static class Holder_
        extends StatisticsClazztList.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated only once, even when onFinishInflate runs again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate by hand because a view constructed in code gets no inflation
         * callback, so the returned row is already fully bound.
         */
        public static StatisticsClazztList.Holder build(Context context) {
            StatisticsClazztList_.Holder_ instance = new StatisticsClazztList_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_class_of_not_stay, this);
                // Fires onViewChanged only after the children are attached, so the lookups find
                // them.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Runs on every call, including repeat calls that skip inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // Makes this holder's notifier current just long enough to register itself, then
            // restores the previous one.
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
            tv_class_name = ((TextView) hasViews.internalFindViewById(R.id.tv_class_name));
            tv_student_count = ((TextView) hasViews.internalFindViewById(R.id.tv_student_count));
        }

    }

    /**
     * Row view inflated from listview_popwindow_item_date with a single bound tv_title. It is
     * built and bound the same way as Holder_.
     */
    public final static class Holder2_
        extends StatisticsClazztList.Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Same inflate-once guard as Holder_.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Builds and inflates in one call, because no inflation callback reaches a view made in
         * code.
         */
        public static StatisticsClazztList.Holder2 build(Context context) {
            StatisticsClazztList_.Holder2_ instance = new StatisticsClazztList_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The layout is added as children of this holder, which is passed as the root.
                inflate(getContext(), R.layout.listview_popwindow_item_date, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder with its own notifier, then restores the previous current
            // notifier.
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
            // tv_title stays null if listview_popwindow_item_date has no view with that id.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
