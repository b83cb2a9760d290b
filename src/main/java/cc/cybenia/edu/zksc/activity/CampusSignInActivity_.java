/*
 * Subclass of CampusSignInActivity that fills in its dependencies, binds its views and moves
 * selected methods onto the main thread or a background executor. onCreate installs the
 * dependencies and registers this activity for view-change callbacks, then sets the layout. Each
 * setContentView override fires the notifier, which calls onViewChanged to look up every view
 * field, attach click handlers and finally run afterView. Methods wrapped with UiThreadExecutor
 * are queued to the main thread and those wrapped with BackgroundExecutor run off it, so callers
 * may invoke either from any thread. IntentBuilder_ builds intents that target this class and
 * starts them.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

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

public final class CampusSignInActivity_ extends CampusSignInActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity: listeners registered during init_ attach to it, and each
     * setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one instance per class key; putting an existing key replaces
     * the earlier instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that registerOnViewChangedListener
        // inside init_ attaches to it; the notifier it replaces is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are assigned before super.onCreate, so they are already set while the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations elsewhere are not routed to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the override below fires the notifier, so view fields and
        // afterView are only ready from this point.
        setContentView(R.layout.activity_campussignin);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through HasViews; an id absent from the current layout
        // yields null.
        return findViewById(id);
    }

    /**
     * Creates the prefs and service objects per activity, and assigns the same MyApplication_
     * instance to both myApplication and myApp.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds every view field and runs afterView again, so replacing the content
        // view repeats the whole setup.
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
     * Entry points for starting this screen; chain options on the returned builder, then start it.
     */
    public static CampusSignInActivity_.IntentBuilder_ intent(Context context) {
        return new CampusSignInActivity_.IntentBuilder_(context);
    }

    public static CampusSignInActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CampusSignInActivity_.IntentBuilder_(fragment);
    }

    public static CampusSignInActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CampusSignInActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T beanInstance) {
        beans_.put(beanClass, beanInstance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the views with these ids have these types; an id missing from the
        // layout leaves its field null.
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_normal));
        tv_abnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal));
        tv_no = ((TextView) hasViews.internalFindViewById(R.id.tv_no));
        tv_normalstudentnum =
            ((TextView) hasViews.internalFindViewById(R.id.tv_normalstudentnum));
        tv_abnormalstudentnum =
            ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalstudentnum));
        tv_leavestudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_leavestudentnum));
        tv_nostudentnum = ((TextView) hasViews.internalFindViewById(R.id.tv_nostudentnum));
        tv_classNum = ((TextView) hasViews.internalFindViewById(R.id.tv_classNum));
        tv_allNum = ((TextView) hasViews.internalFindViewById(R.id.tv_allNum));
        tv_spla = ((TextView) hasViews.internalFindViewById(R.id.tv_spla));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_date_signinout =
            ((TextView) hasViews.internalFindViewById(R.id.tv_date_signinout));
        tv_week_signinout =
            ((TextView) hasViews.internalFindViewById(R.id.tv_week_signinout));
        tv_date_nosignin =
            ((TextView) hasViews.internalFindViewById(R.id.tv_date_nosignin));
        tv_week_nosignin =
            ((TextView) hasViews.internalFindViewById(R.id.tv_week_nosignin));
        cardView = ((CardView) hasViews.internalFindViewById(R.id.cardView));
        tv_splash = ((TipTextView) hasViews.internalFindViewById(R.id.tv_splash));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        re_splash_bottom =
            ((RelativeLayout) hasViews.internalFindViewById(R.id.re_splash_bottom));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        rc_nosigin = ((RelativeLayout) hasViews.internalFindViewById(R.id.rc_nosigin));
        rc_signout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rc_signout));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        // This id comes from androidx.media's R class rather than the app's own R.
        right_icon = ((ImageView) hasViews.internalFindViewById(androidx.media.R.id.right_icon));
        iv_abnormal_detail =
            ((ImageView) hasViews.internalFindViewById(R.id.iv_abnormal_detail));
        ic_rightintent =
            ((ImageView) hasViews.internalFindViewById(R.id.ic_rightintent));
        recyclerView =
            ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
        re_normal = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_normal));
        re_abnormal = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_abnormal));
        re_no = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_no));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        umExpand = ((UMExpandLayout) hasViews.internalFindViewById(R.id.umExpand));
        // iv_right has no field; its click handler is attached only when the layout contains the
        // view.
        View view_iv_right = hasViews.internalFindViewById(R.id.iv_right);
        if (view_iv_right != null) {
            view_iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CampusSignInActivity_.this.iv_right();
                }
            }
            );
        }
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CampusSignInActivity_.this.iv_back();
                }
            }
            );
        }
        // Runs last, so every field assigned above is set by the time afterView uses it.
        afterView();
    }

    @Override
    public void setNFC() {
        // Posts super.setNFC to the main thread with zero delay; the caller does not wait for it
        // to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void ToastNotime(final String toast) {
        // The toast text is captured as final and passed unchanged to the superclass call on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.ToastNotime(toast);
            }
        }, 0L);
    }

    @Override
    void setNodata() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.setNodata();
            }
        }, 0L);
    }

    @Override
    void setNodataOut() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.setNodataOut();
            }
        }, 0L);
    }

    @Override
    void toastError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.toastError();
            }
        }, 0L);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CampusSignInActivity_.super.setInHaveNetWork();
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass work on the background executor with no delay and no serial key; any
        // Throwable is passed to the default uncaught-exception handler instead of staying inside
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CampusSignInActivity_.super.initFileDirs();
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
                    CampusSignInActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getStudentView(final int ruleDayId) {
        // ruleDayId is captured and passed unchanged to the superclass method on the background
        // thread; the caller returns without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CampusSignInActivity_.super.getStudentView(ruleDayId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CampusSignInActivity_.IntentBuilder_> {

        /**
         * Only one of these is set, depending on the constructor used, and that choice decides how
         * startForResult launches.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CampusSignInActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), CampusSignInActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CampusSignInActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then framework fragment, then an Activity
            // context, so the result goes back to the fragment when one was given.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter bound to the same context that launched the intent.
            return new PostActivityStarter(context);
        }

    }

}
