/*
 * Extends StudentAttendanceActivity with the AndroidAnnotations wiring it relies on. onCreate
 * fills the injected fields (preferences, application, AndroidUtil, leave service) while this
 * activity's own OnViewChangedNotifier is current. It then sets the attendance layout, which fires
 * onViewChanged to bind the views and the back click before afterView runs. setNFC is moved onto
 * the main thread, and initFileDirs and initNFC onto a background thread. IntentBuilder_ starts
 * the screen from a Context, a framework Fragment or a support Fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.widget.CircleProgressBar;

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

public final class StudentAttendanceActivity_ extends StudentAttendanceActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this instance only. init_ registers onViewChanged with it, and
     * every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so each class holds at most one bean and a
     * later putBean replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it displaced.
        // That way the registration inside init_ lands here and not on a notifier that other
        // components share.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate so that the parent's onCreate can already use
        // prefs, the application and the services.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the displaced notifier after the parent's onCreate keeps later registrations
        // made elsewhere from reaching this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and that triggers notifyViewChanged. So onViewChanged and
        // afterView see fully injected fields and a finished super.onCreate.
        setContentView(R.layout.activity_student_attendance);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each pair of fields (myApplication/myApp and androidUtils/util) is filled by the same call.
     * Code in the parent may use either name.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has just made this
        // activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        ask_service = new AskForLeaveService_(this);
    }

    /**
     * Notifies only after the parent has installed the content, so onViewChanged searches the new
     * view tree.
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

    public static StudentAttendanceActivity_.IntentBuilder_ intent(Context context) {
        return new StudentAttendanceActivity_.IntentBuilder_(context);
    }

    public static StudentAttendanceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentAttendanceActivity_.IntentBuilder_(fragment);
    }

    public static StudentAttendanceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentAttendanceActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was put for clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds fields by id. findViewById returns null for ids absent from the layout, so a missing
     * view leaves its field null, and the back button gets a listener only when it exists.
     * afterView comes last so it sees every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_teacher_name = (TextView) hasViews.internalFindViewById(R.id.tv_teacher_name);
        tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        tv_leavenum = (TextView) hasViews.internalFindViewById(R.id.tv_leavenum);
        tv_normalnum = (TextView) hasViews.internalFindViewById(R.id.tv_normalnum);
        ll_dataAll = (LinearLayout) hasViews.internalFindViewById(R.id.ll_dataAll);
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        tv_nopeople_normal = (TextView) hasViews.internalFindViewById(R.id.tv_nopeople_normal);
        tv_nopeople_leavenum = (TextView) hasViews.internalFindViewById(R.id.tv_nopeople_leavenum);
        recyCclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyCclerView);
        recyCclerView_leavenum = (RecyclerView) hasViews.internalFindViewById(R.id.recyCclerView_leavenum);
        recyCclerView_normalnum = (RecyclerView) hasViews.internalFindViewById(R.id.recyCclerView_normalnum);
        circleView = (CircleProgressBar) hasViews.internalFindViewById(R.id.circleView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        afterView();
    }

    @Override
    public void setNFC() {
        // The parent's setNFC is handed to UiThreadExecutor with an empty id and no delay. It runs
        // on the main thread whichever thread calls this override.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentAttendanceActivity_.super.setNFC();
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // The parent's initFileDirs runs as a background task, and this method returns at once.
        // Callers therefore cannot assume the directories exist when it returns. Any throwable
        // goes to the default uncaught-exception handler so it is not swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentAttendanceActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        // Same background handoff as initFileDirs. The parent's NFC setup finishes some time after
        // this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentAttendanceActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Carries the intent for this activity. The constructor used decides which object starts it in
     * startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<StudentAttendanceActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentAttendanceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), StudentAttendanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentAttendanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Choice order: support fragment, then framework fragment, then an Activity context, and
         * only these deliver the result back. A plain Context cannot receive results, so the last
         * branch starts the activity with the options but drops requestCode. The support-fragment
         * branch passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
    }

}
