/*
 * Connects the class temperature screen activity and its row view to the AndroidAnnotations
 * runtime. onCreate injects preferences, application and helper objects, and registers the
 * activity for view notification under its own notifier. It then runs the superclass and sets the
 * layout, whose setContentView override triggers onViewChanged to bind views, hook up the back
 * button and call afterView. Overrides of superclass methods either post the work to the main
 * thread or run it on a background thread, while IntentBuilder_ and Holder_ handle launching the
 * screen and building one list row. Nothing is read from the launching intent here.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class ClassTemperatureActivity_
    extends ClassTemperatureActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity alone; init_ registers the activity on it and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must precede init_, whose registration goes to whichever notifier is current;
        // restoring afterwards returns the shared notifier slot to its prior state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injected fields exist before this call, so superclass onCreate code can use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after super.onCreate; this goes through the override below and so
        // binds views at this point.
        setContentView(R.layout.activity_class_temperature);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Generic unchecked cast; yields null for an id not in the layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the content changes, so every layout swap triggers a full rebind and
        // another afterView call.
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
     * Static factories; the three overloads differ only in which object later launches the
     * activity and receives any result.
     */
    public static ClassTemperatureActivity_.IntentBuilder_ intent(Context context) {
        return new ClassTemperatureActivity_.IntentBuilder_(context);
    }

    public static ClassTemperatureActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassTemperatureActivity_.IntentBuilder_(fragment);
    }

    public static ClassTemperatureActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassTemperatureActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups give null for ids absent from the inflated layout, so iv_back, the only view
        // given a listener, is null-checked first.
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards the tap to the superclass handler without the clicked view.
                    ClassTemperatureActivity_.this.iv_back();
                }

            });
        }
        // Runs after all fields above are assigned, so afterView may use any of them.
        afterView();
    }

    @Override
    public void setNFC() {
        // Posted to the main thread, so this returns before the superclass body runs; every
        // UI-thread override below follows this pattern, which lets background work call them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.runInUIThread(runnable);
            }

        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.getNetDataErr();
            }

        }, 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.setInHaveNetWork();
            }

        }, 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.clearData();
            }

        }, 0);
    }

    @Override
    void setHintView(final int what, final int data, final int visb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.setHintView(what, data, visb);
            }

        }, 0);
    }

    @Override
    void setText(final int normal, final int anomaly, final int noSubmit) {
        // The three counts are captured as final values when posted, so later changes by the
        // caller do not alter what is shown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.setText(normal, anomaly, noSubmit);
            }

        }, 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassTemperatureActivity_.super.setHintText();
            }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Superclass work runs on a background thread and this returns immediately; a Throwable
        // there goes to the default uncaught-exception handler, as in initNFC and
        // runInBackgroundThread below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassTemperatureActivity_.super.initFileDirs();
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
                    ClassTemperatureActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassTemperatureActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Map from class to bean, holding at most one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored for the class.
        beans_.put(beanClass, bean);
    }

    /**
     * Intent builder with no extra setters, matching an activity that reads no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassTemperatureActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassTemperatureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the context, and the fragment is kept so
            // startForResult can route the result to it.
            super(fragment.getActivity(), ClassTemperatureActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassTemperatureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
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
            // Lets the caller chain further steps on the same context.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Row view for the temperature list, inflating item_classtemperature into itself.
     */
    public static final class Holder_
        extends ClassTemperatureActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Set on the first onFinishInflate so the row layout is inflated at most once per
         * instance.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static ClassTemperatureActivity.Holder build(Context context) {
            // Rows made in code get no framework onFinishInflate call, so build makes it to
            // inflate and bind immediately.
            ClassTemperatureActivity_.Holder_ instance = new ClassTemperatureActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_classtemperature, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Always reached, whether or not inflation happened on this call.
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily installs the holder's notifier to register on it, then restores the
            // previous one so the surrounding registration is unaffected.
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
            // Binds the four row views; no click handling is set up for rows.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
            tv_Temperature = ((TextView) hasViews.internalFindViewById(R.id.tv_Temperature));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
        }

    }

}
