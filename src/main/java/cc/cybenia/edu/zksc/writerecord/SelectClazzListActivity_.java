/*
 * Wires the class selection screen onto its base activity with AndroidAnnotations. init_ sets
 * prefs, application, util and service before super.onCreate; setContentView then fires
 * onViewChanged, which binds the list, the state views and the title, attaches the back handler
 * and calls initView. Base methods that touch the UI, such as showProgress and setText, are queued
 * on the main thread, while file-directory setup, NFC setup and given runnables run on a
 * background thread. IntentBuilder_ starts the screen with no extras, and Holder_ is the class row
 * view, which inflates its own layout once and binds its children.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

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

public final class SelectClazzListActivity_
    extends SelectClazzListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Current notifier during init_, so the activity's registration lands here and setContentView
     * can reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans for getBean and putBean, keyed by class; a repeated put overwrites.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are set before super.onCreate so the base class can use them; the notifier swap
        // is undone before setContentView binds the views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last in onCreate, triggering view binding and then initView.
        setContentView(R.layout.activity_writerecord_select_class_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Unlike the search screen, no intent extras are read here.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        service = new WriterecordService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify, so replacing the content view rebinds fields and calls
        // initView again.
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
     * Returns a builder whose start or startForResult launches this activity.
     */
    public static SelectClazzListActivity_ .IntentBuilder_ intent(Context context) {
        return new SelectClazzListActivity_ .IntentBuilder_(context);
    }

    public static SelectClazzListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SelectClazzListActivity_ .IntentBuilder_(fragment);
    }

    public static SelectClazzListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SelectClazzListActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class never put; the cast is unchecked.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave their fields null, and the back handler is attached only when iv_back
        // exists.
        listView = hasViews.internalFindViewById(R.id.listView);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectClazzListActivity_.this.iv_back();
                }

            });
        }
        // Runs after every field above is bound and the back handler is set.
        initView();
    }

    @Override
    public void setNFC() {
        // Queued on the main thread with no delay, so it runs after the calling code returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectClazzListActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean b) {
        // Posts the base showProgress to the main thread with b captured, letting background code
        // toggle the progress view.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectClazzListActivity_.super.showProgress(b);
            }

        }
        , 0);
    }

    @Override
    void setText(final int what) {
        // what is captured at call time; the base setText runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectClazzListActivity_.super.setText(what);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The base method is entered only once this wrapper task reaches the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectClazzListActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs on a background thread; throwables go to the default uncaught-exception handler
        // instead of staying inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectClazzListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        // NFC setup off the main thread; any failure reaches the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectClazzListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The base method itself is entered on a background thread, with errors routed as above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectClazzListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Launch builder for this screen; it defines no extras of its own.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectClazzListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectClazzListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectClazzListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelectClazzListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. A
            // non-Activity context falls back to startActivity, which ignores requestCode and
            // returns no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Set on first inflation so later onFinishInflate calls skip inflate and notify.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            SelectClazzListActivity_.Holder_ instance = new SelectClazzListActivity_.Holder_(context);
            // Called by hand because a view built in code gets no onFinishInflate from the
            // framework.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (alreadyInflated_ == false) {
                alreadyInflated_ = true;
                // Inflates the class row layout as children of this view before notifying the
                // binder.
                inflate(getContext(), R.layout.list_item_writerecord_select_clazz, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers with this row's own notifier while it is current, then restores the
            // previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's text and divider views; any id missing from the layout leaves its
            // field null.
            clazzname = hasViews.internalFindViewById(R.id.clazzname);
            total = hasViews.internalFindViewById(R.id.total);
            tv_loaction = hasViews.internalFindViewById(R.id.tv_loaction);
            subjectname = hasViews.internalFindViewById(R.id.subjectname);
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

}
