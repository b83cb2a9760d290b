/*
 * Sets up the scan-result screen around its superclass. Before the superclass onCreate runs, it
 * fills the injected fields (preferences, application, util helper, ScanLoginService_) and reads
 * the uuid, type and qrcotype extras. It then sets the layout, and the resulting view-changed
 * notification finds nine views, wires five click handlers and calls init(). Overrides queue four
 * superclass UI methods on the main thread and run three others (initFileDirs, scanLogin,
 * requestCancelScan) on a background executor, so each returns before its work is done. The nested
 * IntentBuilder_ writes the same three extras and starts the screen from a context, a platform
 * fragment or a support fragment.
 */
package cc.cybenia.edu.zksc.scan;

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
import cc.cybenia.edu.zksc.http.ScanLoginService_;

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

public final class ScanResultActivity_
        extends ScanResultActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so renaming one changes both the
     * writer and the reader together.
     */
    public static final String UUID_EXTRA = "uuid";
    public static final String TYPE_EXTRA = "type";
    public static final String QRCOTYPE_EXTRA = "qrcotype";
    /**
     * Owned by this activity; it collects the listener registered in init_ and is fired from every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected fields and extras are already set when the
        // superclass's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that registrations made elsewhere later do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers notifyViewChanged, then onViewChanged, then init(), so init() runs only after
        // super.onCreate has returned and the views are bound.
        setContentView(R.layout.activity_scan_result);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails with ClassCastException where the
        // result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Must run while onCreate has this activity's notifier installed; called at another time
        // it would register with whichever notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new ScanLoginService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-finds the views, re-attaches the listeners and calls init()
        // again, once per setContentView call.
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

    public static ScanResultActivity_.IntentBuilder_ intent(Context context) {
        return new ScanResultActivity_.IntentBuilder_(context);
    }

    public static ScanResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScanResultActivity_.IntentBuilder_(fragment);
    }

    public static ScanResultActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScanResultActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no such id, so any of these fields can
        // stay null.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_msg));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_lginout = ((TextView) hasViews.internalFindViewById(R.id.tv_lginout));
        tv_cancel = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel));
        tv_accept = ((TextView) hasViews.internalFindViewById(R.id.tv_accept));
        iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        // A listener is attached only when the view exists; a missing view is skipped instead of
        // throwing.
        if (tv_cancel!= null) {
            tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanResultActivity_.this.tv_cancel();
                }

            });
        }
        if (tv_accept!= null) {
            tv_accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanResultActivity_.this.tv_accept();
                }

            });
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanResultActivity_.this.iv_back();
                }

            });
        }
        if (tv_lginout!= null) {
            tv_lginout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanResultActivity_.this.tv_lginout();
                }


            });
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScanResultActivity_.this.cancel();
                }

            });
        }
        // Called last so that init() sees every bound view and listener.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries none; then uuid, type and qrcotype keep
        // their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only if its key is present. For example, a new intent
            // holding only "type" updates type and leaves uuid and qrcotype as they were.
            if (extras_.containsKey(UUID_EXTRA)) {
                uuid = extras_.getString(UUID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(QRCOTYPE_EXTRA)) {
                qrcotype = extras_.getString(QRCOTYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates the three fields; the views are not
        // re-bound and init() is not called again here.
        injectExtras_();
    }

    @Override
    void jumpScan() {
        // Queues the superclass call on the main thread with zero delay and returns at once, so
        // the caller cannot assume it has already run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanResultActivity_.super.jumpScan();
            }
        }
                , 0);
    }

    @Override
    void checkPermission() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanResultActivity_.super.checkPermission();
            }
        }
                , 0);
    }

    @Override
    void finishPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanResultActivity_.super.finishPage();
            }
        }
                , 0);
    }

    @Override
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScanResultActivity_.super.showProgress(isShow);
            }
        }
                , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass method on BackgroundExecutor and returns immediately; with no caller
        // left to catch a failure, any Throwable goes to the thread's default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScanResultActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void scanLogin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScanResultActivity_.super.scanLogin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void requestCancelScan() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScanResultActivity_.super.requestCancelScan();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Holds at most one bean per class key; putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ScanResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScanResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached or the
            // builder gets a null context.
            super(fragment.getActivity(), ScanResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScanResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment first, then the platform fragment, then an Activity
            // context; only the support-fragment path passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);;
                    } else {
                        // With a non-Activity context, such as the application, requestCode is
                        // ignored and no result comes back.
                        context.startActivity(intent, lastOptions);;
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ScanResultActivity_.IntentBuilder_ uuid(String uuid) {
            return super.extra(UUID_EXTRA, uuid);
        }

        @Override
        public ScanResultActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ScanResultActivity_.IntentBuilder_ qrcotype(String qrcotype) {
            return super.extra(QRCOTYPE_EXTRA, qrcotype);
        }

    }

}
