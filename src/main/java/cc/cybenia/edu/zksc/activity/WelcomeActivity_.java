/*
 * Extends WelcomeActivity to fill in its preferences, beans, services and views, and to move its
 * marked methods onto the right threads. onCreate builds those objects in init_ before the
 * parent's onCreate runs, then sets the welcome layout. Every setContentView overload triggers
 * onViewChanged, which looks up the views, attaches the tv_time_hint click handler and then calls
 * afterViews. The UI methods post the parent method to the main thread, while checkAppUpdate and
 * getAd run it on BackgroundExecutor. IntentBuilder_ builds the Intent that starts this screen
 * from a Context, a platform Fragment or an AndroidX Fragment.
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
import cc.cybenia.edu.zksc.http.UpdateAppService_;
import cc.cybenia.edu.zksc.utils.LoginUtil_;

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

public final class WelcomeActivity_ extends WelcomeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. A second putBean for the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and super.onCreate, so the listener registered
        // in init_ attaches to this screen's notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fields are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This setContentView triggers onViewChanged, so views are bound and afterViews runs only
        // after super.onCreate has finished.
        setContentView(R.layout.activity_welcome);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a later setContentView binds all views again and runs
        // afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WelcomeActivity_.IntentBuilder_ intent(Context context) {
        return new WelcomeActivity_.IntentBuilder_(context);
    }

    public static WelcomeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WelcomeActivity_.IntentBuilder_(fragment);
    }

    public static WelcomeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WelcomeActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast. It returns null when no bean of that class has been stored.
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        rl_relativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_relativeLayout));
        rl_ad = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_ad));
        welcome_ad = ((ImageView) hasViews.internalFindViewById(R.id.welcome_ad));
        tv_loaction = ((TextView) hasViews.internalFindViewById(R.id.tv_loaction));
        tv_time_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_hint));
        // If the layout has no tv_time_hint, no click handler is attached, but afterViews still
        // runs.
        if (tv_time_hint != null) {
            tv_time_hint.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    WelcomeActivity_.this.tv_time_hint();
                }

            }
            );
        }
        // afterViews runs last, after every view field above is assigned. Any of them may still be
        // null if the layout lacks it.
        afterViews();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        loginUtil = LoginUtil_.getInstance_(this, null);
        updateAppService = new UpdateAppService_(this);
    }

    void toLogin() {
        // Posts the parent's toLogin to the main thread with no delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.toLogin();
            }

        }
        , 0);
    }

    void setTv_progress(final int progress) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.setTv_progress(progress);
            }

        }
        , 0);
    }

    void showUpdate(final Integer status, final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.showUpdate(status, msg);
            }

        }
        , 0);
    }

    void setAdShow(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.setAdShow(url);
            }

        }
        , 0);
    }

    void setTimeHint(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.setTimeHint(i);
            }

        }
        , 0);
    }

    void setPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WelcomeActivity_.super.setPopWindow();
            }

        }
        , 0);
    }

    void checkAppUpdate() {
        // Runs the parent's checkAppUpdate on a worker thread instead of the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    WelcomeActivity_.super.checkAppUpdate();
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught handler, so it is not silently
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void getAd() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    WelcomeActivity_.super.getAd();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WelcomeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WelcomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is created.
            super(fragment.getActivity(), WelcomeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WelcomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: AndroidX fragment, platform fragment, an Activity
            // context, and otherwise plain startActivity. Only the first three can deliver a
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
