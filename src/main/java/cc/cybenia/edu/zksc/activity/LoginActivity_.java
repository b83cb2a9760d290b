/*
 * Extends LoginActivity with view binding, service wiring, thread switching and launch helpers.
 * onCreate runs init_ while this activity's OnViewChangedNotifier is current, so init_ registers
 * the activity as a view listener, creates prefs, utilities and the login service, and registers a
 * receiver for the login-failed broadcast. Setting the content view then fires onViewChanged,
 * which looks up the widgets, attaches click and text listeners and calls init() last. Several
 * overrides move superclass methods onto the main thread or the background executor, and onDestroy
 * unregisters the receiver that init_ registered.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.LoginService_;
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

public final class LoginActivity_ extends LoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; listeners registered while it is current get onViewChanged
     * each time one of the setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods: one object per class key, so a second putBean with the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in init_ and unregistered in onDestroy; each matching broadcast calls
     * loginFail(), which is overridden below to queue the superclass handler on the main thread.
     */
    private final BroadcastReceiver loginFailReceiver_ = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            LoginActivity_.this.loginFail();
        }

    }
;

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be put back; between these lines init_ and
        // super.onCreate register their listeners with this activity's notifier rather than with
        // whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the old notifier is restored, but notifies this activity's own notifier, so
        // this call is what triggers onViewChanged and therefore init().
        setContentView(R.layout.activity_login);
    }

    /**
     * Each overload lets the superclass install the views first and then notifies, so the
     * findViewById calls in onViewChanged see the new hierarchy.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry points for starting this activity from a Context, a platform Fragment or an AndroidX
     * Fragment; the choice decides which object startForResult uses.
     */
    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LoginActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored under the key; yields null when nothing was
        // stored for that class.
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called through the notifier after setContentView; it assigns the widget fields first, so the
     * click handlers and init() can use them.
     */
    public void onViewChanged(HasViews hasViews) {
        loginButton = ((TextView) hasViews.internalFindViewById(R.id.loginButton));
        forgetpwd = ((TextView) hasViews.internalFindViewById(R.id.forgetpwd));
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        cb_select = ((CheckBox) hasViews.internalFindViewById(R.id.cb_select));
        loginName = ((EditText) hasViews.internalFindViewById(R.id.loginName));
        loginPassword = ((EditText) hasViews.internalFindViewById(R.id.loginPassword));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        {
            View view = hasViews.internalFindViewById(R.id.rl_checkbox);
            View view_tv_agree_content = hasViews.internalFindViewById(R.id.tv_agree_content);
            View view_tv_private_content = hasViews.internalFindViewById(R.id.tv_private_content);
            View view_portrait = hasViews.internalFindViewById(R.id.portrait);

            // A null check guards each lookup, so a layout lacking one of these ids simply leaves
            // that view without a listener instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.rl_checkbox();
                    }

                }
                );
            }

            if (view_tv_agree_content != null) {
                view_tv_agree_content.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.tv_agree_content();
                    }

                }
                );
            }

            if (view_tv_private_content != null) {
                view_tv_private_content.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.tv_private_content();
                    }

                }
                );
            }

            if (view_portrait != null) {
                view_portrait.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.portrait();
                    }

                }
                );
            }

        }
        {
            // The login button is looked up again here only to attach its click handler; the field
            // was already set above.
            View view = hasViews.internalFindViewById(R.id.loginButton);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.loginButton();
                    }

                }
                );
            }

        }

        {
            View view = hasViews.internalFindViewById(R.id.forgetpwd);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        LoginActivity_.this.forgetpwd();
                    }

                }
                );
            }

        }

        {
            View view = hasViews.internalFindViewById(R.id.loginName);

            // onTextChanged fires on every edit of the field, including text set from code, and
            // each time calls loginName(); the other two callbacks are left empty.
            if (view!= null) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        LoginActivity_.this.loginName();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.loginPassword);

            // Same pattern for the password field: each change calls loginPassword().
            if (view!= null) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        LoginActivity_.this.loginPassword();
                    }

                }
                );
            }
        }
        // Runs only after every field and listener above is in place.
        init();
    }

    public void onDestroy() {
        // Unregisters the receiver before the superclass teardown, pairing with the
        // registerReceiver call in init_.
        unregisterReceiver(loginFailReceiver_);
        super.onDestroy();
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected view type; a wrong type fails at the assignment
        // in onViewChanged.
        return ((T)(findViewById(id)));
    }

    /**
     * Called from onCreate before super.onCreate, so these fields are set before any superclass
     * setup code reads them.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Adds this activity to the notifier made current in onCreate, which is what makes
        // onViewChanged run after setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Both util and androidUtils are obtained from the same getInstance_ call with this
        // activity.
        loginUtil = LoginUtil_.getInstance_(this, null);
        androidUtils = AndroidUtil_.getInstance_(this);
        intentFilter1_.addAction("cc.cybenia.im.android.BroadcastConstant.LoginFailed");
        service = new LoginService_(this);
        // Registration happens once per onCreate; the matching unregister is in onDestroy.
        registerReceiver(loginFailReceiver_, intentFilter1_);
    }

    public void setNFC() {
        // Queues the superclass call on the main thread with zero delay, so it runs later even
        // when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Reached from the broadcast receiver as well as from code; both paths run the superclass
     * handler on the main thread.
     */
    void loginFail() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.loginFail();
            }

        }
        , 0);
    }

    void hintSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.hintSuccess();
            }

        }
        , 0);
    }

    /**
     * The arguments are final so the queued Runnable can capture them; the two overloads differ
     * only by the status code passed on.
     */
    void initJudgePswPop(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.initJudgePswPop(errorMessage);
            }

        }
        , 0);
    }

    void initJudgePswPop(final String errorMessage, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.initJudgePswPop(errorMessage, status);
            }

        }
        , 0);
    }

    void initBanAccountPop(final String info) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                LoginActivity_.super.initBanAccountPop(info);
            }

        }
        , 0);
    }

    public void initNFC() {
        // Runs the superclass initNFC on the background executor instead of the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    LoginActivity_.super.initNFC();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler, so a
                    // failure in the background task reaches the app's crash handling rather than
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    void changePassword(final String usId, final String password, final String newpassword) {
        // The three strings are captured and passed to the superclass on a background thread; the
        // caller returns at once without a result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    LoginActivity_.super.changePassword(usId, password, newpassword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for LoginActivity_ and picks how to start it from what the builder was
     * created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Support fragment first, then platform fragment, then an Activity context; only those
         * paths request a result for requestCode.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain further steps after the start.
            return new PostActivityStarter(context);
        }

    }

}
