/*
 * Sets up the exam-arrangement screen around its base activity by filling its helper fields and
 * the plan id before the base onCreate runs, then binding views and the back button once the
 * layout is set. Every setContentView variant notifies onViewChangedNotifier_, which calls
 * onViewChanged, and that ends by calling afterView. setNFC, setData and setNodata are handed to
 * UiThreadExecutor. initFileDirs, initNFC and getData run through BackgroundExecutor, so a
 * background getData can pass its rows back through the UI-thread setData. IntentBuilder_ builds
 * the launch intent and carries the planId extra.
 */
package cc.cybenia.edu.zksc.activity;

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
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ExaminationRcBean;
import cc.cybenia.edu.zksc.http.StudentService_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationArrangementActivity_ extends ExaminationArrangementActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String PLAN_ID_EXTRA = "planId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own so that the listener
        // registration inside init_ lands on onViewChangedNotifier_. The previous notifier is put
        // back after super.onCreate so that other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier swap is undone, but it goes through the override below,
        // which notifies onViewChangedNotifier_ directly, so the views are still bound.
        setContentView(R.layout.activity_examination_arrangement);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Every field is assigned here, before super.onCreate, so base-class code in onCreate can use
     * it. myApplication and myApp get the same singleton, and so do androidUtils and util.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        services = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-runs onViewChanged, so a second layout change looks the
        // views up again and calls afterView again.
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

    public static ExaminationArrangementActivity_ .IntentBuilder_ intent(Context context) {
        return new ExaminationArrangementActivity_ .IntentBuilder_(context);
    }

    public static ExaminationArrangementActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ExaminationArrangementActivity_ .IntentBuilder_(fragment);
    }

    public static ExaminationArrangementActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ExaminationArrangementActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Looks up beans_ by exact class. An unknown class gives null, and the cast is unchecked.
     */
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is absent from the layout leaves its field null here; the cast does not
        // fail.
        rv_examination = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_examination));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The back click is only wired when the layout contains iv_back.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ExaminationArrangementActivity_.this.iv_back();
                    }
                }
                );
            }
        }
        // afterView is called last so that every view field above is already bound when it runs.
        afterView();
    }

    /**
     * planId is only overwritten when the extra is present; otherwise the field keeps its previous
     * value. The extra is read with getInt, so it must have been stored as an int, as planId(int)
     * does.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PLAN_ID_EXTRA)) {
                planId = extras_.getInt(PLAN_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are injected again so planId follows an intent passed to setIntent, not only the
        // launch intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The call is posted to UiThreadExecutor with an empty id and zero delay, so the base view
        // code runs on the main thread even when it is called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationArrangementActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    void setData(final List<ExaminationRcBean> rows) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationArrangementActivity_.super.setData(rows);
            }
        }
        , 0);
    }

    @Override
    void setNodata(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationArrangementActivity_.super.setNodata(isShow);
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The base method runs in BackgroundExecutor with an empty id, no delay and an empty
        // serial. Any Throwable goes to the default uncaught-exception handler of the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExaminationArrangementActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExaminationArrangementActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ExaminationArrangementActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the intent that opens this screen from a Context, a framework Fragment or an AndroidX
     * Fragment. The fragment is kept so that results return to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExaminationArrangementActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ExaminationArrangementActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ExaminationArrangementActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExaminationArrangementActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An AndroidX fragment is used first, then a framework fragment, then an Activity
            // context. Only the framework-fragment and Activity paths pass lastOptions. A plain
            // Context falls back to startActivity, where requestCode is ignored and no result
            // comes back.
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

        public ExaminationArrangementActivity_ .IntentBuilder_ planId(int planId) {
            // Stores the id as an int under PLAN_ID_EXTRA, which is the form injectExtras_ reads.
            return super.extra(PLAN_ID_EXTRA, planId);
        }

    }

}
