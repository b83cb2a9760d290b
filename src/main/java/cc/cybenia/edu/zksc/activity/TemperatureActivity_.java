/*
 * Prepares TemperatureActivity in a fixed order: preferences, application, utility and
 * AskForLeaveService_ fields are set before the parent's onCreate, then loading
 * R.layout.activity_temperature binds 27 view fields, hooks the back and abnormal-detail clicks
 * and calls afterView(). setNFC and setData are rerouted to the main thread, and initFileDirs and
 * initNFC to a background executor, by wrapping the parent's own methods. Static intent(...)
 * methods return an IntentBuilder_ that starts this class from a context or either kind of
 * fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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
 * Activity that injects fields and views for TemperatureActivity before its afterView() runs;
 * setData, called from the loading thread, is handed to the main thread.
 */
public final class TemperatureActivity_
    extends TemperatureActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Current notifier only during the parent's onCreate; each setContentView overload fires it to
     * run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in first lets the registration in init_ attach the activity to
        // it; the old notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // ask_service and the other fields exist before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the notifier is restored, is what triggers view binding
        // and afterView(), so afterView follows the parent's onCreate.
        setContentView(R.layout.activity_temperature);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view behind the id must match the field's declared type, or the
        // assignment in onViewChanged fails with ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        // A new AskForLeaveService_ bound to this activity is created on each onCreate.
        this.ask_service = new AskForLeaveService_(this);
    }

    /**
     * Any overload fires the notifier, so a later setContentView call rebinds the views, adds
     * fresh click handlers and reruns afterView().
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

    public static TemperatureActivity_.IntentBuilder_ intent(Context context) {
        return new TemperatureActivity_.IntentBuilder_(context);
    }

    public static TemperatureActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TemperatureActivity_.IntentBuilder_(fragment);
    }

    public static TemperatureActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TemperatureActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class never stored with putBean; a second putBean for the same class
     * replaces the first.
     */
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
        // Each target type is inferred from the field being assigned, so every id must name a view
        // of that field's type.
        titlebar = hasViews.internalFindViewById(R.id.titlebar);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        re_abnormal = hasViews.internalFindViewById(R.id.re_abnormal);
        re_normal = hasViews.internalFindViewById(R.id.re_normal);
        re_no = hasViews.internalFindViewById(R.id.re_no);
        re_splash_bottom = hasViews.internalFindViewById(R.id.re_splash_bottom);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        cardView = hasViews.internalFindViewById(R.id.cardView);
        tv_splash = hasViews.internalFindViewById(R.id.tv_splash);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_spla = hasViews.internalFindViewById(R.id.tv_spla);
        tv_time = hasViews.internalFindViewById(R.id.tv_time);
        tv_abnormal = hasViews.internalFindViewById(R.id.tv_abnormal);
        tv_normal = hasViews.internalFindViewById(R.id.tv_normal);
        tv_no = hasViews.internalFindViewById(R.id.tv_no);
        tv_classNum = hasViews.internalFindViewById(R.id.tv_classNum);
        tv_allNum = hasViews.internalFindViewById(R.id.tv_allNum);
        tv_normalstudentnum = hasViews.internalFindViewById(R.id.tv_normalstudentnum);
        tv_abnormalstudentnum = hasViews.internalFindViewById(R.id.tv_abnormalstudentnum);
        tv_leavestudentnum = hasViews.internalFindViewById(R.id.tv_leavestudentnum);
        tv_nostudentnum = hasViews.internalFindViewById(R.id.tv_nostudentnum);
        tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        right_icon = hasViews.internalFindViewById(R.id.right_icon);
        iv_abnormal_detail = hasViews.internalFindViewById(R.id.iv_abnormal_detail);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        umExpand = hasViews.internalFindViewById(R.id.umExpand);
        // The abnormal-detail container is looked up locally; it is not stored, only given a click
        // handler.
        View view_re_abnormaldetail = hasViews.internalFindViewById(R.id.re_abnormaldetail);
        // Click handlers are added only for views the layout actually contains.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TemperatureActivity_.this.iv_back();
                }

            }
            );
        }
        if (view_re_abnormaldetail!= null) {
            view_re_abnormaldetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TemperatureActivity_.this.re_abnormaldetail();
                }

            }
            );
        }
        // Runs last, after all 27 view fields and both click handlers are in place.
        afterView();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Package-access override: the parent's setData runs inside a UiThreadExecutor task with no
     * delay, whichever thread makes the call.
     */
    @Override
    void setData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureActivity_.super.setData();
            }

        }
        , 0);
    }

    /**
     * Parent's initFileDirs runs on a background task; a Throwable goes to the default
     * uncaught-exception handler of that worker thread.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TemperatureActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background hand-off and error routing, for the parent's initNFC.
     */
    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TemperatureActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for TemperatureActivity_; a fragment passed to the constructor
     * becomes the receiver of any result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TemperatureActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TemperatureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TemperatureActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TemperatureActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context; a
         * plain context gets startActivity, where requestCode has no effect.
         */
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
            // Built from the context whichever branch was taken.
            return new PostActivityStarter(context);
        }

    }

}
