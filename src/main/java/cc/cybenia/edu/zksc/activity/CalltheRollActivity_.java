/*
 * Subclass that carries out what CalltheRollActivity's annotations ask for. onCreate injects
 * prefs, application, util, the four string extras and the rest service. setContentView then fires
 * onViewChanged, which binds the views, attaches the two click handlers and finally calls
 * afterView. setAdapter, setStatu, setNodata and setNFC are posted through UiThreadExecutor.
 * getData, comitData, initFileDirs and initNFC run on BackgroundExecutor, and any throwable is
 * passed to the default uncaught handler. IntentBuilder_ stores the extras under the constant keys
 * and starts the activity, for a result when it can.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.http.StudentService_;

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

// @formatter:off
public final class CalltheRollActivity_
    extends CalltheRollActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * The builder writes these keys and injectExtras_ reads them; each key matches its field name.
     */
    public final static String RULEDAY_ID_EXTRA = "ruledayId";
    public final static String TITLENAME_EXTRA = "titlename";
    public final static String DORM_ID_EXTRA = "dormId";
    public final static String RULE_ID_EXTRA = "ruleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so the listener registered in init_ attaches to
        // it. Injection finishes before super.onCreate, so the parent's onCreate already sees the
        // filled fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, which notifies
        // onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, so afterView runs only after the views and
        // extras are in place.
        setContentView(R.layout.activity_calltheroll);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        // getInstance_ fills both the parent's androidUtils and util, just as
        // MyApplication_.getInstance fills both myApplication and myApp.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before the views bind, so afterView can build params from them.
        injectExtras_();
        services = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views bind whichever overload is used.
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
     * Each intent method returns a builder; the fragment variants start the activity from that
     * fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_close = ((ImageView) hasViews.internalFindViewById(R.id.iv_close));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        tv_comit = ((TextView) hasViews.internalFindViewById(R.id.tv_comit));
        tv_titlename = ((TextView) hasViews.internalFindViewById(R.id.tv_titlename));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Handlers are attached only to views the layout actually contains.
        if (tv_comit!= null) {
            tv_comit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_comit();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // afterView runs last, once every view field above is bound.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present overwrite a field; a missing extra leaves the field as it
        // was, which is null on first launch.
        if (extras_!= null) {
            if (extras_.containsKey(TITLENAME_EXTRA)) {
                titlename = extras_.getString(TITLENAME_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getString(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(DORM_ID_EXTRA)) {
                dormId = extras_.getString(DORM_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent reads its extras into the fields again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // UI-thread methods are posted through UiThreadExecutor with an empty id and no delay,
        // then run the parent's body.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CalltheRollActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CalltheRollActivity_.super.setAdapter();
            }

        }
        , 0);
    }

    @Override
    void setStatu(final ResultSave status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CalltheRollActivity_.super.setStatu(status);
            }

        }
        , 0);
    }

    @Override
    void setNodata(final boolean type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CalltheRollActivity_.super.setNodata(type);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Background methods run the parent's body on BackgroundExecutor, and any throwable is
        // passed to the default uncaught handler rather than being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CalltheRollActivity_.super.initFileDirs();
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
                    CalltheRollActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getData() {
        // getData's network call therefore runs off the main thread, and its screen updates return
        // through the setAdapter and setNodata overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CalltheRollActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void comitData() {
        // comitData's blocking okhttp call runs here, and its result returns through the setStatu
        // override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CalltheRollActivity_.super.comitData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The constructor that is used sets at most one of these fragment fields.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CalltheRollActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CalltheRollActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CalltheRollActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Each setter stores its value under the key that injectExtras_ reads back.
         */
        public IntentBuilder_ titlename(String titlename) {
            return super.extra(TITLENAME_EXTRA, titlename);
        }

        public IntentBuilder_ ruleId(String ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public IntentBuilder_ ruledayId(String ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public IntentBuilder_ dormId(String dormId) {
            return super.extra(DORM_ID_EXTRA, dormId);
        }

    }

}
