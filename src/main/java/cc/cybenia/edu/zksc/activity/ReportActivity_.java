/*
 * Runtime subclass of ReportActivity that uses AndroidAnnotations to create its prefs,
 * application, utility and upload-service fields, bind its views and click handlers, and move some
 * parent methods onto other threads. onCreate makes this activity's notifier current while init_
 * runs. Once the parent's onCreate is done, setting the content view fires onViewChanged. That
 * binds the text field and title, attaches the back and save handlers and finally calls afterView.
 * report is overridden to run the parent's upload on BackgroundExecutor, so a tap on save returns
 * at once and the request runs off the main thread.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;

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

public final class ReportActivity_
    extends ReportActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload. Its only listener, registered in init_, is this
     * activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this activity's
        // notifier. The previous notifier is restored once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means afterView runs only after init_ has created upLoadSevice
        // and prefs, which it uses right away.
        setContentView(R.layout.activity_report);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // afterView passes this service to the application and sets its session and user headers.
        upLoadSevice = new UpLoadSevice_(this);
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

    public static ReportActivity_.IntentBuilder_ intent(Context context) {
        return new ReportActivity_.IntentBuilder_(context);
    }

    public static ReportActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new ReportActivity_.IntentBuilder_(supportFragment);
    }

    public static ReportActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ReportActivity_.IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editext =((EditText) hasViews.internalFindViewById(R.id.editext));
        tv_title_name =((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // Both views are looked up as plain views because only their clicks are wired. A missing
        // id simply leaves that button without a handler.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_save = hasViews.internalFindViewById(R.id.save);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportActivity_.this.iv_back();
                }

            }
            );
        }
        if (view_save!= null) {
            view_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Runs the parent's empty-text check on the main thread. Only when that check
                    // passes does the flow reach the background report below.
                    ReportActivity_.this.save();
                }

            }
            );
        }
        // Runs after every field and handler is bound, and again on each later content-view
        // replacement.
        afterView();
    }

    @Override
    public void setNFC() {
        // Queued on the main thread's handler with no delay, so the caller returns before the
        // parent's setNFC runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Empty id and serial: the task can run alongside other tasks and cannot be cancelled by
        // id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ReportActivity_.super.initFileDirs();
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
                    ReportActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void report() {
        // Moves the parent's saveComplaint call off the main thread. save calls report, which
        // returns at once while the upload proceeds here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ReportActivity_.super.report();
                } catch (Throwable e) {
                    // A Throwable that escapes the parent's own catch block goes to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @SuppressWarnings("unused")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ReportActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReportActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same target order as the other builders: support fragment, platform fragment,
            // Activity, then plain Context. The last ignores requestCode.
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

    }

}
