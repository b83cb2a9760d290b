/*
 * Extends BestowClassListActivity to fill its fields, bind its views, attach its click handlers
 * and move some of its methods onto other threads. onCreate makes its own OnViewChangedNotifier
 * the current one while init_ sets the dependency fields and registers the activity as a listener.
 * It then calls setContentView, whose overrides notify that listener, so onViewChanged looks up
 * the views, attaches the save and back clicks and calls init(). Overridden methods send the base
 * implementation to the main thread through UiThreadExecutor or to a worker through
 * BackgroundExecutor. IntentBuilder_ starts this activity, and ViewHolder_ inflates and binds one
 * list row in the same way.
 */
package cc.cybenia.edu.zksc.activity;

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

public final class BestowClassListActivity_
    extends BestowClassListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; the listener registered in init_ lands here only because onCreate
     * makes this notifier current before calling init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ target this activity's notifier, and
        // restoring the previous one afterwards keeps later registrations elsewhere from landing
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the fields it sets are ready for any base onCreate
        // code that reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies listeners, so view binding and the call to init()
        // happen here, after the base onCreate has finished.
        setContentView(R.layout.activity_bestow_class_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Registers with whatever notifier is current at this moment, which is
        // onViewChangedNotifier_ only because of the swap done in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app are both set from MyApplication_.getInstance(), and androidUtils
        // and util both from AndroidUtil_.getInstance_(this).
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        services = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the super call, so the views exist when onViewChanged
        // searches for them; a second setContentView call binds again and runs init() again.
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
     * The three intent overloads pick the IntentBuilder_ constructor, which in turn decides how
     * startForResult launches the activity.
     */
    public static BestowClassListActivity_.IntentBuilder_ intent(Context context) {
        return new BestowClassListActivity_.IntentBuilder_(context);
    }

    public static BestowClassListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BestowClassListActivity_.IntentBuilder_(fragment);
    }

    public static BestowClassListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BestowClassListActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout lacks its id; only save and the back view are
        // null-checked before listeners are attached.
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        tv_selectnum = ((TextView) hasViews.internalFindViewById(R.id.tv_selectnum));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        // The back view is kept only in a local variable, since it is needed just to attach the
        // click handler.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BestowClassListActivity_.this.save();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BestowClassListActivity_.this.iv_back();
                }
            });
        }
        // Called after every lookup and listener, so init() can rely on the bound fields.
        init();
    }

    @Override
    public void setNFC() {
        // Queued through UiThreadExecutor with an empty id and zero delay, so callers on any
        // thread get the base setNFC run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .setNFC();
            }

        }
        , 0);
    }

    @Override
    void setCheck(final boolean isSelectAll) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .setCheck(isSelectAll);
            }

        }
        , 0);
    }

    @Override
    void setData(final int size, final int selectSize) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // For example, setData(10, 3) passes 10 and 3 unchanged to the base setData on the
                // main thread.
                BestowClassListActivity_ . super .setData(size, selectSize);
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .setSleepView(flag);
            }

        }
        , 0);
    }

    @Override
    void setCount(final String val) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .setCount(val);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowClassListActivity_ . super .runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base initFileDirs on a BackgroundExecutor worker with an empty id and serial
        // and zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BestowClassListActivity_ . super .initFileDirs();
                } catch (java.lang.Throwable e) {
                    // Hands a failure to the default uncaught-exception handler, so it is treated
                    // like any uncaught exception and not left inside the executor.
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
                    // Same background wrapping as initFileDirs: the base initNFC runs off the
                    // calling thread, and errors reach the default handler.
                    BestowClassListActivity_ . super .initNFC();
                } catch (java.lang.Throwable e) {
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
                    // The base runInBackgroundThread itself runs on a worker thread here.
                    BestowClassListActivity_ . super .runInBackgroundThread(runnable);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for BestowClassListActivity_ and remembers which kind of caller
     * created it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BestowClassListActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on the constructor used; with the
         * Context constructor both stay null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BestowClassListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), BestowClassListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BestowClassListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the launchers in order: support fragment first, then platform fragment, then
            // an Activity context, so the result returns to whoever built the intent.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so
                        // requestCode is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context for calls made after the
            // start.
            return new PostActivityStarter(context);
        }

    }

    /**
     * One list row that inflates list_item_class_of_bestow into itself and binds select, tv_class
     * and view_top.
     */
    public static final class ViewHolder_
        extends ViewHolder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps the row layout from being inflated twice when onFinishInflate is called more than
         * once.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly, because a holder made with new is never inflated from
         * XML, so the row's content and bindings appear only through this call.
         */
        public static ViewHolder build(Context context) {
            BestowClassListActivity_.ViewHolder_ viewHolder = new BestowClassListActivity_.ViewHolder_(context);
            viewHolder.onFinishInflate();
            return viewHolder;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as the root attaches the row layout's views to the holder, which is
                // why findViewById on the holder finds them.
                inflate(getContext(), R.layout.list_item_class_of_bestow, this);
                // Notifying right after inflation fills select, tv_class and view_top before
                // super.onFinishInflate runs.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity's onCreate: the holder registers only with its own
            // notifier, and the previous notifier is restored straight away.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // These lookups find views only inside this row, since internalFindViewById searches
            // the holder itself.
            select = ((ImageView) hasViews.internalFindViewById(R.id.select));
            tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
            view_top = hasViews.internalFindViewById(R.id.view_top);
        }

    }

}
