/*
 * Extends StudentForIndentificationActivity with AndroidAnnotations wiring. onCreate injects
 * preferences, the application, AndroidUtil and a StudentService while this instance's notifier is
 * current. It then sets the identification layout, which binds the views, hooks the cancel and
 * save clicks and calls initData. setNFC, setCheck, showProgress, runInUIThread and getNetDataErr
 * are moved onto the main thread, and initFileDirs, initNFC and runInBackgroundThread onto a
 * background thread. IntentBuilder_ starts the screen, and Holder_ is a list row that inflates its
 * layout once and binds its own fields.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public final class StudentForIndentificationActivity_ extends StudentForIndentificationActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The activity's own notifier. Only listeners registered while it is current, as in init_, are
     * told when content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder. Each class key maps to one bean, and putting a second bean for
     * the same class overwrites the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register onViewChanged with this instance's notifier. The returned
        // notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection comes before super.onCreate, because the parent's onCreate may already read
        // myPrefs, the application or studentService.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // notification goes through the field onViewChangedNotifier_ and not through the current
        // notifier.
        setContentView(R.layout.activity_student_for_identification);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * app and myApplication are filled by the same call, as are util and androidUtils. A new
     * StudentService_ is built for every activity instance.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        studentService = new StudentService_(this);
    }

    /**
     * The parent installs the content first and only then are listeners notified, so view lookups
     * find the new layout. The two other overloads follow the same order.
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

    public static StudentForIndentificationActivity_.IntentBuilder_ intent(Context context) {
        return new StudentForIndentificationActivity_.IntentBuilder_(context);
    }

    public static StudentForIndentificationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentForIndentificationActivity_.IntentBuilder_(fragment);
    }

    public static StudentForIndentificationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentForIndentificationActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Yields null if no bean was put for clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds the header, list and status views by id; any id missing from the layout leaves its
     * field null. cancel and save get click listeners only when they exist. initData runs last, so
     * it can rely on the bound views.
     */
    public void onViewChanged(HasViews hasViews) {
        pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
        iv_back = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        save = (TextView) hasViews.internalFindViewById(R.id.save);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = (TextView) hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_select_num = (TextView) hasViews.internalFindViewById(R.id.tv_select_num);
        select = (ImageView) hasViews.internalFindViewById(R.id.select);
        rl_empty = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_empty);
        rl_progress = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress);
        rl_select = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The call is qualified with the activity, so it resolves to the activity's
                    // save method.
                    StudentForIndentificationActivity_.this.save();
                }
            });
        }
        // Starts loading only after all views are bound.
        initData();
    }

    @Override
    public void setNFC() {
        // Runs the parent's setNFC on the main thread through UiThreadExecutor, with an empty id
        // and zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentForIndentificationActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void setCheck(final boolean isSelect) {
        // isSelect is final so the posted task can capture it. The parent's setCheck then runs on
        // the main thread with the value given here.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentForIndentificationActivity_.super.setCheck(isSelect);
            }
        }, 0L);
    }

    @Override
    void showProgress(final boolean show) {
        // Lets background loading code show or hide the progress view. The parent's showProgress
        // always runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentForIndentificationActivity_.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable action) {
        // The parent's runInUIThread is itself invoked inside a main-thread task, so action is
        // reached from the main thread whichever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentForIndentificationActivity_.super.runInUIThread(action);
            }
        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        // Error reporting after a failed network load is moved to the main thread, because it may
        // be called from background work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentForIndentificationActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // initFileDirs returns at once while the parent's version runs as a background task. A
        // throwable from it is passed to the default uncaught-exception handler on that background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentForIndentificationActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        // NFC initialisation runs off the main thread in the same way, with failures routed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentForIndentificationActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable action) {
        // The parent's runInBackgroundThread is called inside a background task. Any throwable
        // that escapes it, including one thrown by action, goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentForIndentificationActivity_.super.runInBackgroundThread(action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Starts this activity from whatever created the builder. Fragment constructors take the
     * fragment's activity as context, so the fragment must be attached.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentForIndentificationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StudentForIndentificationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentForIndentificationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context, so
         * the result returns to whichever started it. A non-Activity Context cannot receive
         * results, so requestCode is dropped and the activity is started plainly.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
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

    /**
     * A list row view. Its layout is inflated once, and view changes are reported only to its own
     * notifier, so binding stays separate from the activity's.
     */
    public static final class Holder_ extends StudentForIndentificationActivity.Holder implements HasViews, OnViewChangedListener {

        /**
         * Guards inflation so that a second onFinishInflate, from code and from the framework,
         * does not add the layout twice.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Builds a row in code. Calling onFinishInflate by hand here inflates and binds it, as XML
         * inflation would.
         */
        public static StudentForIndentificationActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * On the first call the item layout is inflated with this holder as root, and then
         * listeners are notified so onViewChanged binds the row's fields. Later calls only reach
         * the parent.
         */
        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_identification_for_claordorm, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Makes the holder's own notifier current just long enough to register onViewChanged with
         * it, then restores the previous one. This keeps the row from registering with a notifier
         * that is current elsewhere, such as an activity's during its creation.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Binds the row's fields from the inflated item layout. Here select is a CheckBox, unlike
         * the activity's ImageView field of the same name.
         */
        public void onViewChanged(HasViews hasViews) {
            name = (TextView) hasViews.internalFindViewById(R.id.name);
            clazzordormname = (TextView) hasViews.internalFindViewById(R.id.clazzordormname);
            num = (TextView) hasViews.internalFindViewById(R.id.num);
            assistant = (TextView) hasViews.internalFindViewById(R.id.assistant);
            select = (CheckBox) hasViews.internalFindViewById(R.id.select);
            portrait = (ImageView) hasViews.internalFindViewById(R.id.portrait);
            rl_select = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_select);
            rl_student = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_student);
        }

    }

}
