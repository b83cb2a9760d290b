/*
 * Extends the NotStayClassList screen by filling its fields in code and routing its methods to the
 * right threads. onCreate fills the injected fields and sets the layout, and the view-change
 * callback that follows binds the views and the back click, then calls initData. The UI-facing
 * methods setNFC, showProgress, noData and setData are reposted to the main thread. initFileDirs,
 * initNFC and notStayList run their base versions on a background thread, so a list request can
 * report back through setData or noData from any thread. The nested IntentBuilder_ builds and
 * starts the intent that opens this screen from a Context or from either kind of Fragment.
 */
package cc.cybenia.edu.zksc.notstay;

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
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.NotStayList;
import cc.cybenia.edu.zksc.http.BestowService_;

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

public final class NotStayClassList_ extends NotStayClassList implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Private to this activity; onCreate makes it the current notifier so that the listener
     * registered in init_ attaches here and not to another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for getBean and putBean, keyed by class: a second putBean for the same class
     * replaces the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the prefs, application, utility and service fields are
        // already set if the base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps this screen's registrations apart from whatever is
        // set up after it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Set last, once the fields are ready; the overridden setContentView fires onViewChanged,
        // which binds the views and calls initData, so loading starts only after the layout
        // exists.
        setContentView(R.layout.activity_notstay_class_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the wrong T for an id fails with ClassCastException at the caller's
        // assignment, and an id that is not in the layout yields null.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.service = new BestowService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the super call, so lookups happen only once
        // the views are attached; calling one again rebinds every field and runs initData again.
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

    public static NotStayClassList_.IntentBuilder_ intent(Context context) {
        return new NotStayClassList_.IntentBuilder_(context);
    }

    public static NotStayClassList_.IntentBuilder_ intent(Fragment fragment) {
        return new NotStayClassList_.IntentBuilder_(fragment);
    }

    public static NotStayClassList_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NotStayClassList_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout lacks that id; only the back view is
        // checked before use here.
        rl_right = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_right));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        listView = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.listView));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_back = hasViews.internalFindViewById(R.id.rl_back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotStayClassList_.this.rl_back();
                }
            });
        }
        // Called last so the base code sees every view field already bound.
        initData();
    }

    @Override
    public void setNFC() {
        // Posted to the main thread with zero delay, so the base setNFC runs after this call
        // returns, not inside it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayClassList_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showProgress(final int show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayClassList_.super.showProgress(show);
            }
        }, 0);
    }

    @Override
    void noData(final int show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayClassList_.super.noData(show);
            }
        }, 0);
    }

    @Override
    void setData(final NotStayList list) {
        // setData can be called from the background notStayList task; reposting it lets the base
        // method touch the list views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayClassList_.super.setData(list);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // The base initFileDirs runs on a background thread and this call returns at once, so
        // callers cannot assume the directories exist when it returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayClassList_.super.initFileDirs();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayClassList_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void notStayList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayClassList_.super.notStayList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects the extras and options for an intent aimed at this activity, then starts it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NotStayClassList_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotStayClassList_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotStayClassList_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NotStayClassList_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path depends on what created the builder: a support Fragment first, then a
            // platform Fragment, then an Activity context, so the result goes back to whichever of
            // these started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode is dropped and
                        // the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
