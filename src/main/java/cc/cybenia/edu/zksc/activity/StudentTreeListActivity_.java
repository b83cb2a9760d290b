/*
 * Extends StudentTreeListActivity with dependency setup, view binding and thread dispatch, and
 * provides a builder for starting it. onCreate makes this instance's notifier current, runs init_
 * to assign collaborators and register for view callbacks, then runs the superclass onCreate and
 * restores the earlier notifier. It then sets the layout; each setContentView overload fires
 * onViewChanged, which binds the view fields, attaches three click handlers and calls afterviews.
 * The loading methods run their superclass bodies on BackgroundExecutor, and the view-updating
 * setters run theirs on the UI thread through UiThreadExecutor. IntentBuilder_ picks how to launch
 * the activity from whatever started it.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassTreelistBean;
import cc.cybenia.edu.zksc.entity.GetStudentListBean;
import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.http.HomeWorkService_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentTreeListActivity_
    extends StudentTreeListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered here, including this activity, get onViewChanged whenever any
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean: a class never put yields null, and putting the same class again
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, service and the other collaborators are already
        // assigned when the superclass body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The listener was registered on onViewChangedNotifier_ itself, so restoring the previous
        // notifier does not stop this call from binding views and calling afterviews, after
        // super.onCreate has finished.
        setContentView(R.layout.activity_student_tree_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // A new prefs wrapper is built for each activity instance.
        prefs= new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app both take the result of the same getInstance call.
        myApplication= MyApplication_.getInstance();
        app= MyApplication_.getInstance();
        androidUtils= AndroidUtil_.getInstance_(this);
        service= new HomeWorkService_(this);
    }



    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting content again rebinds every field, reattaches the
        // click handlers and runs afterviews again.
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
     * Entry point for launching this activity: configure the returned builder, then start it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under beanClass; null when nothing was put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned even when the id is absent, leaving them null, whereas the
        // three click targets below are wired only when found.
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_choose_num = hasViews.internalFindViewById(R.id.tv_choose_num);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        editext = hasViews.internalFindViewById(R.id.editext);
        rl_background = hasViews.internalFindViewById(R.id.rl_background);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        View view_tv_search = hasViews.internalFindViewById(R.id.tv_search);
        View view_tv_comit = hasViews.internalFindViewById(R.id.tv_comit);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);

        if (view_tv_search!= null) {
            view_tv_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StudentTreeListActivity_.this.tv_search();
                }

            }
            );
        }
        if (view_tv_comit!= null) {
            view_tv_comit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StudentTreeListActivity_.this.tv_comit();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StudentTreeListActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last so that afterviews sees every field bound and every click handler attached.
        afterviews();
    }

    @Override
    public void setNFC() {
        // The superclass body runs on the UI thread with zero delay, so background code can call
        // this; the body is not guaranteed to have run when this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    void setNewData(final List<ClassTreelistBean.DataBean> dataBean) {
        // Same UI-thread hand-off as setNFC; the list reference is captured as-is, so later
        // changes to it by the caller are visible when the body runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setNewData(dataBean);
            }

        }
        , 0L);
    }

    @Override
    void setPeonum(final int data, final Node node) {
        // data and node are captured as final so the posted task uses the values given at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setPeonum(data, node);
            }

        }
        , 0L);
    }

    @Override
    void setStudentData(final List<GetStudentListBean.DataBean> dataBean, final String pid, final int isSelect) {
        // All three arguments are captured for the UI-thread task that runs the superclass body.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setStudentData(dataBean, pid, isSelect);
            }

        }
        , 0L);
    }

    @Override
    void setData(final List<ClassTreelistBean.DataBean> bean) {
        // setData likewise defers its superclass body to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setData(bean);
            }

        }
        , 0L);
    }

    @Override
    void setPopWindow(final String popId) {
        // popId is captured and passed unchanged to the superclass body on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentTreeListActivity_.super.setPopWindow(popId);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs off the UI thread; any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Because this runs on a background thread, the body must not touch views
                    // directly; the UI-thread setters above exist for that.
                    StudentTreeListActivity_.super.initFileDirs();
                } catch (Throwable throwableException) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwableException);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // initNFC is also run as a background task, so it returns before the superclass body
        // completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentTreeListActivity_.super.initNFC();
                } catch (Throwable throwableException) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwableException);
                }
            }

        }
        );
    }

    @Override
    void getData() {
        // getData returns at once; its superclass body runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentTreeListActivity_.super.getData();
                } catch (Throwable throwableException) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwableException);
                }
            }

        }
        );
    }

    @Override
    void getDataSearch(final String msg) {
        // The search text is captured and handed to the superclass body on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentTreeListActivity_.super.getDataSearch(msg);
                } catch (Throwable throwableException) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwableException);
                }
            }

        }
        );
    }

    @Override
    void getStudentData(final String classid, final int isSelect) {
        // classid and isSelect are captured for the background task; isSelect is passed through
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentTreeListActivity_.super.getStudentData(classid, isSelect);
                } catch (Throwable throwableException) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwableException);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment origin besides the context; startForResult uses it to decide
     * which object launches the intent.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentTreeListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the intent's context, and the fragment is kept so
            // the result returns to it.
            super(fragment.getActivity(), StudentTreeListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentTreeListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, then any other context.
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
                        // requestCode is ignored here and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context so callers can chain follow-up calls
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

}
