/*
 * Subclass that AndroidAnnotations uses to run GuardCardActivity. It injects prefs, application,
 * util, service and intent extras before the base onCreate, and binds views once a content view is
 * set. onViewChanged finds the title, wires the back button and then runs both setup methods. Some
 * methods are re-routed by thread: toastN, start and setNFC run on the main thread, while
 * checkPatrolCardNo, initNFC and initFileDirs run in the background. IntentBuilder_ builds the
 * launch intent with the two rule ids as extras.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class GuardCardActivity_
    extends GuardCardActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_ and written by the IntentBuilder_ setters, so both sides
     * must use the same names.
     */
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String RULE_ID_EXTRA = "ruleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class for getBean and putBean; putting a second bean of the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes listener registration during init_ go to this activity's notifier, so fields and
        // extras are set before the base onCreate runs; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged through the override below, so views are
        // bound only once the layout exists.
        setContentView(R.layout.activity_guard_card);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type fails where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // Both application fields get the same instance.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is built, so ruleId and ruledayId are ready before
        // any card check.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the base call, so lookups in
        // onViewChanged find the new views.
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

    public static GuardCardActivity_.IntentBuilder_ intent(Context context) {
        return new GuardCardActivity_.IntentBuilder_(context);
    }

    public static GuardCardActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GuardCardActivity_.IntentBuilder_(supportFragment);
    }

    public static GuardCardActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new GuardCardActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        View view_iv_back_ = hasViews.internalFindViewById(R.id.iv_back);
        // Without a back view in the layout no click handler is attached.
        if (view_iv_back_!= null) {
            view_iv_back_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuardCardActivity_.this.iv_back();
                }
            });
        }
        // Sets the title first, then prepares the service headers; ask_service already exists
        // because init_ ran in onCreate.
        afterView();
        afterview();
    }

    /**
     * A missing key leaves the field unchanged, so an absent id stays 0 on first launch.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getInt(RULEDAY_ID_EXTRA);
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
        // setNFC, toastN and start are passed to the main thread with no delay because Android
        // views and activity starts need it and checkPatrolCardNo calls toastN and start from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardActivity_.super.setNFC();
            }
        }
        , 0L);
    }

    @Override
    void toastN(final String typemsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardActivity_.super.toastN(typemsg);
            }
        }
        , 0L);
    }

    @Override
    void start(final String strnfc) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GuardCardActivity_.super.start(strnfc);
            }
        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base method on a background thread; any Throwable goes to the default uncaught
        // exception handler rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GuardCardActivity_.super.initFileDirs();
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
                    GuardCardActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkPatrolCardNo(final String patrolCardNo) {
        // The server check runs in the background so onNewIntent returns at once; its toast and
        // the next screen are passed back to the main thread through toastN and start.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GuardCardActivity_.super.checkPatrolCardNo(patrolCardNo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GuardCardActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GuardCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GuardCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GuardCardActivity_.class);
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
         * Stores the rule id under the same key injectExtras_ reads.
         */
        public GuardCardActivity_.IntentBuilder_ ruleId(int value) {
            return super.extra(RULE_ID_EXTRA, value);
        }

        /**
         * Stores the rule-day id under the key injectExtras_ reads.
         */
        public GuardCardActivity_.IntentBuilder_ ruledayId(int value) {
            return super.extra(RULEDAY_ID_EXTRA, value);
        }

    }

}
