/*
 * Fills in GuardCardXgActivity at runtime: it injects prefs, the application, the service and the
 * rule extras before the parent's onCreate, then binds views and the back click when the layout is
 * set and runs both after-views hooks. Methods meant for a given thread are overridden to switch
 * threads: toastN, start and setNFC are posted to the UI thread, while checkPatrolCardNo, initNFC
 * and initFileDirs run on a background executor. IntentBuilder_ builds the launch intent with the
 * two rule extras and starts it for a result from a fragment or an activity.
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

public final class GuardCardXgActivity_
    extends GuardCardXgActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent mechanism is used to reuse component Fragment/Activities.
     * Prefer calling intent(context) rather than new IntentBuilder_(context)
     * 
     * ruleId = ""( String )
     * ruledayId = ""( String )
     */
    public final static String RULE_ID_EXTRA = "ruleId";
    public final static String RULEDAY_ID_EXTRA = "ruledayId";

    /**
     * The registration in init_ lands here, and every setContentView fires this notifier to bind
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept one per class, and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = (Map) new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is in place only while init_ and super.onCreate run, then the previous one
        // is restored. init_ runs first so the fields are set before the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls the after-views
        // hooks.
        setContentView(R.layout.activity_guard_card);
    }

    @Override
	public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Everything set here must exist before setContentView, because afterview reads prefs, myApp
     * and ask_service.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = ((MyApplication_) MyApplication_.getInstance());
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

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

    public static GuardCardXgActivity_.IntentBuilder_ intent(Context context) {
        return new GuardCardXgActivity_.IntentBuilder_(context);
    }

    public static GuardCardXgActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GuardCardXgActivity_.IntentBuilder_(supportFragment);
    }

    public static GuardCardXgActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new GuardCardXgActivity_.IntentBuilder_(fragment);
    }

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
        // Views absent from the layout stay null, and the back listener is attached only if
        // iv_back exists.
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                }
                );
            }
        }
        // View binding comes first; then afterView sets the title and afterview sets up headers,
        // popup and timer.
        afterView();
        afterview();
    }

    private void injectExtras_() {
        // Only keys present overwrite the fields, so a missing key leaves the earlier value or
        // null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getString(RULEDAY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardXgActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * toastN is called from the background check, so the real toast is posted to the UI thread.
     */
    @Override
    void toastN(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardXgActivity_.super.toastN(msg);
            }

        }
        , 0);
    }

    /**
     * start touches the popup and views, so it is posted to the UI thread too.
     */
    @Override
    void start(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardXgActivity_.super.start(code);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Any throwable is passed to the default uncaught-exception handler instead of being
        // dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GuardCardXgActivity_.super.initFileDirs();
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
                    GuardCardXgActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkPatrolCardNo(final String code) {
        // onNewIntent's call dispatches here, so the server check runs on the background executor,
        // not the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GuardCardXgActivity_.super.checkPatrolCardNo(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GuardCardXgActivity_.IntentBuilder_ >
    {

        private Fragment fragment_ ;
        private androidx.fragment.app.Fragment fragmentSupport_ ;

        public IntentBuilder_(Context context) {
            super(context, GuardCardXgActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so the result
            // goes back to it.
            super(fragment.getActivity(), GuardCardXgActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GuardCardXgActivity_.class);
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
         * Sets the extra under the same key that injectExtras_ reads.
         */
        public GuardCardXgActivity_.IntentBuilder_ ruleId(String ruleId) {
            return super.extra("ruleId", ruleId);
        }

        public GuardCardXgActivity_.IntentBuilder_ ruledayId(String ruledayId) {
            return super.extra("ruledayId", ruledayId);
        }

    }

}
