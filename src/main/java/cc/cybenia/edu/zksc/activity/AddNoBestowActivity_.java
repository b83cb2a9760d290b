/*
 * Extends AddNoBestowActivity with its dependencies, view binding and threading. onCreate creates
 * preferences, application and utility singletons and HTTP service objects, and reads the
 * "checkId" extra before the parent's onCreate runs. It then inflates the layout, and each
 * setContentView notifies onViewChanged, which binds the view fields, attaches four click handlers
 * and finally calls init(). Parent methods that touch the UI are posted to the main thread through
 * UiThreadExecutor, while the others run on BackgroundExecutor with any Throwable passed to the
 * default uncaught-exception handler. The nested IntentBuilder_ builds launch intents carrying the
 * checkId extra from a context or from either kind of fragment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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

public final class AddNoBestowActivity_ extends AddNoBestowActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the check id extra. injectExtras_ and IntentBuilder_.checkId spell out the same
     * literal instead of using this constant, so all three must stay equal.
     */
    public static final String CHECK_ID_EXTRA = "checkId";
    /**
     * Notifier owned by this activity; init_ registers the activity itself on it, and every
     * setContentView override fires it so onViewChanged runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean/putBean; putting the same class twice replaces the earlier
     * value, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs, services, utilities and checkId are already
        // assigned when the parent's onCreate code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the static notifier is already restored, this still reaches onViewChanged
        // because the override below notifies onViewChangedNotifier_ directly; view binding and
        // init() therefore happen at the very end of onCreate.
        setContentView(R.layout.activity_add_nobestow);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T surfaces as a ClassCastException at the caller's
        // assignment, and an id absent from the layout yields null.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields receive the same singleton instance, as do androidUtils and util on the next
        // two lines.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Reads getIntent(), which is already set on the activity at this point in onCreate.
        injectExtras_();
        studentService = new StudentService_(this);
        bestowService = new BestowService_(this);
        timeservice = new SyllabusService_(this);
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

    /**
     * Entry points for launching this screen; callers chain checkId(...) and then start or
     * startForResult.
     */
    public static AddNoBestowActivity_ .IntentBuilder_ intent(Context context) {
        return new AddNoBestowActivity_ .IntentBuilder_(context);
    }

    public static AddNoBestowActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddNoBestowActivity_ .IntentBuilder_(fragment);
    }

    public static AddNoBestowActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddNoBestowActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Assigns checkId only when the intent has extras containing the key; otherwise the current
     * value, null on first creation, is kept. getString yields null if the stored value is not a
     * String.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("checkId")) {
                this.checkId = extras_.getString("checkId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates checkId; if the new intent lacks the
        // key, the old checkId stays.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after every setContentView, so all view fields are reassigned each time; any id
        // missing from the current layout leaves its field null.
        this.iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        this.iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        this.save = ((TextView) hasViews.internalFindViewById(R.id.save));
        this.tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        this.cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        this.tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        this.tv_show_type_address = ((TextView) hasViews.internalFindViewById(R.id.tv_show_type_address));
        this.explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        this.rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        this.rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        this.rl_mainbackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mainbackground));
        this.tv_select_time = ((TextView) hasViews.internalFindViewById(R.id.tv_select_time));
        this.tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        {
            // Looked up again rather than reusing the field just set; the listener is attached
            // only when the view exists, and each click forwards to the parent's method of the
            // same name.
            View view = hasViews.internalFindViewById(R.id.tv_select_time);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddNoBestowActivity_.this.tv_select_time();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_show_type_address);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddNoBestowActivity_.this.tv_show_type_address();
                    }

                });
            }
        }
        {
            // The save and cancel buttons, bound below, forward clicks to save() and cancel() in
            // the parent.
            View view = hasViews.internalFindViewById(R.id.save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddNoBestowActivity_.this.save();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddNoBestowActivity_.this.cancel();
                    }

                });
            }
        }
        // Called last so the parent's init() can rely on every bound view and listener; it runs
        // again whenever setContentView is called.
        init();
    }

    @Override
    public void setNFC() {
        // Hands the parent's setNFC to the main thread with no delay; the caller does not wait for
        // it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    void activityResult(final Intent data) {
        // Runs the parent's activityResult on the main thread 200 ms later; a call at time t
        // executes at about t+200 ms, so results are applied after that pause.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.activityResult(data);
            }

        }, 200);
    }

    /**
     * The two progress toggles and the view-state methods below all follow the same pattern: the
     * parent's logic runs on the main thread, so background tasks may call them directly.
     */
    @Override
    void initProgress(final boolean isProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.initProgress(isProgress);
            }

        }, 0);
    }

    @Override
    void initTmProgress(final boolean isProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.initTmProgress(isProgress);
            }

        }, 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.closePage();
            }

        }, 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.initView();
            }

        }, 0);
    }

    @Override
    void setVisittv_show_type_address() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.setVisittv_show_type_address();
            }

        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.showNetBreakView();
            }

        }, 0);
    }

    @Override
    void sendChildRequest() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddNoBestowActivity_.super.sendChildRequest();
            }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs off the main thread. The empty id and serial attach no
        // cancel id and no serial queue, so this and the other background tasks may run
        // concurrently and in any order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddNoBestowActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Forwards any Throwable to the process-wide default handler instead of
                    // letting the executor swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddNoBestowActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getCurrentDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddNoBestowActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Arguments are final so the task can capture them; the parent's request runs later on a
     * worker thread, after this method has returned.
     */
    @Override
    void requestIfTimeLimit(final String classList, final String date) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddNoBestowActivity_.super.requestIfTimeLimit(classList, date);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The list request runs in the background; results reaching views must go through the
     * main-thread methods above.
     */
    @Override
    void reqList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AddNoBestowActivity_.super.reqList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder for the launch intent of this activity; the source it was created from decides how
     * startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddNoBestowActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddNoBestowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), AddNoBestowActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddNoBestowActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment first, then platform fragment, then an Activity context;
         * any other context falls back to startActivity, which delivers no result. The support
         * fragment path does not pass lastOptions.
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
            // Returned so the caller can chain follow-up steps, such as transition animations, on
            // the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under "checkId", the key injectExtras_ reads, and returns the builder
         * for chaining.
         */
        public AddNoBestowActivity_ .IntentBuilder_ checkId(String checkId) {
            return super.extra("checkId", checkId);
        }

    }

}
