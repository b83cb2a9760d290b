/*
 * Subclass of StudentSelectListActivity that carries out its annotations. onCreate injects the
 * beans, and setting the content view fires onViewChanged, which binds the view fields and the
 * back click and then calls afterView. setNodata and setNFC are posted to the UI thread, while
 * initFileDirs and initNFC run on BackgroundExecutor. IntentBuilder_ launches the screen from a
 * context or either kind of fragment, and Holder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;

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

public final class StudentSelectListActivity_
    extends StudentSelectListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while this activity is being initialised; setContentView
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean with one bean per class, where a later put replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration in init_ goes to this activity's
        // notifier, and the previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; the overridden setContentView notifies listeners, so
        // onViewChanged, and with it afterView, runs inside onCreate.
        setContentView(R.layout.activity_student_select_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity for view changes and fills the injected fields; both androidUtils
     * and util are obtained through AndroidUtil_.getInstance_(this).
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
    }

    /**
     * Each setContentView overload notifies after the view is set, so the view fields are bound
     * again whenever the content is replaced.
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

    /**
     * Entry points for launching the screen; the Fragment variants let startForResult deliver the
     * result to that fragment.
     */
    public static StudentSelectListActivity_ .IntentBuilder_ intent(Context context) {
        return new StudentSelectListActivity_ .IntentBuilder_(context);
    }

    public static StudentSelectListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new StudentSelectListActivity_ .IntentBuilder_(fragment);
    }

    public static StudentSelectListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentSelectListActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never put, and the cast is unchecked.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Views are looked up first, so afterView runs with the fields bound. A view id missing from
     * the layout leaves its field null, and the back listener is attached only if iv_back exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            StudentSelectListActivity_.this.iv_back();
                        }

                    }
                );
            }
        }
        afterView();
    }

    /**
     * Posted with UiThreadExecutor with no delay, so the parent's setNFC runs on the main thread;
     * setNodata below works the same way.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentSelectListActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    void setNodata(final boolean canUse) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentSelectListActivity_.super.setNodata(canUse);
            }
        }
        , 0);
    }

    /**
     * The parent's initFileDirs runs on a BackgroundExecutor thread, and any Throwable is passed
     * to the default uncaught-exception handler instead of escaping the task; initNFC below works
     * the same way.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        StudentSelectListActivity_.super.initFileDirs();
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
                        StudentSelectListActivity_.super.initNFC();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentSelectListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentSelectListActivity_.class);
        }

        /**
         * The fragment's activity becomes the context for the intent, so the fragment must be
         * attached when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StudentSelectListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentSelectListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then framework fragment, then an Activity context
         * through ActivityCompat. Any other context uses plain startActivity, so the request code
         * is not used. The support-fragment path does not pass lastOptions.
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
            return new PostActivityStarter(context);
        }

    }

    /**
     * Row view built in code. It inflates item_select_student into itself and binds tv_name,
     * tv_number and iv_photo.
     */
    public static final class Holder_
        extends StudentSelectListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the row layout twice if onFinishInflate is called again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * The view is created in code rather than from XML, so onFinishInflate is called here by
         * hand to inflate and bind the row.
         */
        public static StudentSelectListActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_select_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Like the activity, the notifier is swapped so that this row registers with its own
         * notifier, and the previous one is put back.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Runs when onFinishInflate notifies after inflation, filling the fields that Holder.show
         * uses.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_number = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
        }

    }

}
