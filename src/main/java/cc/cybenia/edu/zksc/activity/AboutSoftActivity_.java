/*
 * Subclass of AboutSoftActivity that creates its preferences, utilities, downloader and update
 * service before the superclass's onCreate, then loads activity_about_soft. In onViewChanged it
 * binds five view fields and attaches click handlers for the back button, update row, ICP text,
 * agreement, privacy and score rows, then calls inintData. setHintContent and setTv_progress are
 * moved to the main thread and checkAppUpdate to a background thread, so update-check work can
 * report progress back to the screen. IntentBuilder_ starts the activity from a Context or a
 * fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.UpdateAppService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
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

public final class AboutSoftActivity_ extends AboutSoftActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Raw HashMap backing getBean and putBean; one entry per class, later puts replace earlier
     * ones.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs while this activity's notifier is current, so the listener it registers is attached
        // to it, and before super.onCreate so injected fields are set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, so inintData runs after
        // onCreate's other steps.
        setContentView(R.layout.activity_about_soft);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload re-binds views, re-attaches listeners and calls inintData again after the
        // content changes.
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

    public static AboutSoftActivity_.IntentBuilder_ intent(Context context) {
        return new AboutSoftActivity_.IntentBuilder_(context);
    }

    public static AboutSoftActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AboutSoftActivity_.IntentBuilder_(fragment);
    }

    public static AboutSoftActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AboutSoftActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the view with that id has a different type; a
        // missing id leaves the field null.
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_version = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        tv_hint_update = ((TextView) hasViews.internalFindViewById(R.id.tv_hint_update));
        rl_score_app = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score_app));
        {
            // Each block looks up one view and attaches its listener only when the view exists, so
            // a missing id skips just that handler.
            View view = hasViews.internalFindViewById(R.id.iv_back);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_update_app);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.rl_update_app();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_icp);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.tv_icp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_userAgreement);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.tv_userAgreement();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_userPrivacy);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.tv_userPrivacy();
                    }

                }
                );
            }
        }
        {
            // rl_score_app is both stored in a field above and given a click handler here; the
            // lookup returns the same view both times.
            View view = hasViews.internalFindViewById(R.id.rl_score_app);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        AboutSoftActivity_.this.rl_score_app();
                    }

                }
                );
            }
        }
        // Runs after all fields and click handlers are set.
        inintData();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Both helpers come from their getInstance_ factories with this activity as the context.
        loginUtil = LoginUtil_.getInstance_(this, null);
        downloader = Downloader_.getInstance_(this, null);
        updateAppService = new UpdateAppService_(this);
    }

    void setHintContent(final int type) {
        // The superclass call runs on the main thread via UiThreadExecutor with zero delay; type
        // is captured as a final value.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AboutSoftActivity_.super.setHintContent(type);
            }

        }
        , 0);
    }

    void setTv_progress(final int per) {
        // Lets a background task report progress; per reaches the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                AboutSoftActivity_.super.setTv_progress(per);
            }

        }
        , 0);
    }

    void checkAppUpdate() {
        // Returns immediately; the superclass check runs on a BackgroundExecutor thread and errors
        // go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    AboutSoftActivity_.super.checkAppUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutSoftActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutSoftActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AboutSoftActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutSoftActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then an Activity
         * context; a plain Context starts without a result.
         */
        public PostActivityStarter startForResult(int requestCode) {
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
