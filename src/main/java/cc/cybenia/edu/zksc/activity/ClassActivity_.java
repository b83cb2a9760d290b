/*
 * Subclasses the class-list screen using the AndroidAnnotations runtime, so that its services,
 * preferences and helpers are injected before the base onCreate runs, and its views are bound once
 * the layout is set. onCreate installs this activity's own notifier while the listener is
 * registered. The later setContentView then fires onViewChanged, which looks up the views,
 * attaches the click handlers and finally calls afterView. Several base-class methods are
 * overridden to re-run their parent bodies on the UI thread or a background executor.
 * IntentBuilder_ starts the screen, and Holder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ClassActivity_
    extends ClassActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier that carries view-changed events to this activity only, so lookups are not
     * mixed with other screens sharing the static notifier slot.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class for the BeanHolder contract; one entry per class, with later puts
     * replacing earlier ones.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier so the registration inside init_ lands on it; the
        // previous notifier is kept to be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection must happen before super.onCreate so the base class can already use myPrefs,
        // services and the helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the notifier that was current before, leaving the static slot as it was found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, which makes the view fields non-null
        // (when present) and calls afterView.
        setContentView(R.layout.activity_class);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the field being assigned, so an id whose view has
        // another type fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new MyPrefs_(this);
        // Registers against the notifier swapped in by onCreate, so init_ relies on being called
        // between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        // myApp and myApplication are filled by the same call, as are util and androidUtils below.
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.services = new StudentService_(this);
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

    public static ClassActivity_.IntentBuilder_ intent(Context context) {
        return new ClassActivity_.IntentBuilder_(context);
    }

    public static ClassActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassActivity_.IntentBuilder_(fragment);
    }

    public static ClassActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the current layout has no such id; later code must tolerate
        // that.
        listView = hasViews.internalFindViewById(R.id.listView);
        editext = hasViews.internalFindViewById(R.id.editext);
        iv_close = hasViews.internalFindViewById(R.id.iv_close);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_hint = hasViews.internalFindViewById(R.id.tv_hint);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        // The back button is only needed for its click handler, so it stays a local rather than a
        // field.
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Listeners are attached only to views actually found, so a layout without the close
        // button does not cause a NullPointerException here.
        if (iv_close!= null) {
            iv_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassActivity_ .this.iv_close();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassActivity_ .this.iv_back();
                }

            }
            );
        }
        // Called last, so afterView sees every field bound and every listener set.
        afterView();
    }

    @Override
    public void setNFC() {
        // The parent body is posted to the UI thread with no delay, so callers on any thread can
        // invoke setNFC; it runs asynchronously relative to the caller.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassActivity_ .super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassActivity_ .super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void setNodata(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassActivity_ .super.setNodata(isShow);
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassActivity_ .super.clearData();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's directory setup off the main thread; the call returns before the work
        // is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    // Any throwable from the parent body is handed to the process-wide default
                    // handler, not to the caller, who has already returned.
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
                    ClassActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder that targets ClassActivity_ and remembers which kind of fragment, if any,
     * launched it so results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), ClassActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen in order: support fragment, platform fragment, then an
            // Activity context; a plain Context falls back to startActivity, where requestCode is
            // dropped and no result comes back.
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

    /**
     * Row view for the class list; it inflates its own layout and binds its single text field.
     */
    public final static class Holder_
        extends ClassActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, because build calls onFinishInflate by hand and the
         * framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static ClassActivity.Holder build(Context context) {
            ClassActivity_ .Holder_ instance = new ClassActivity_ .Holder_(context);
            // A holder made in code is never inflated from XML, so onFinishInflate is called here
            // to load item_class and bind tv_classname.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_class, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore pattern as the activity, confining this holder's
            // registration to its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classname = hasViews.internalFindViewById(R.id.tv_classname);
        }

    }

}
