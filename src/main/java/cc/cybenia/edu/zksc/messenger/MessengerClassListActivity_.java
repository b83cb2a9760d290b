/*
 * Completes MessengerClassListActivity at runtime by injecting its helpers and HTTP service,
 * registering three broadcast receivers, binding views and click handlers, and moving chosen
 * parent methods onto the main thread or a background executor. In onCreate, this activity's own
 * OnViewChangedNotifier is made current while init_ registers the activity as a listener and sets
 * its fields, and then the parent's onCreate runs. After that, setContentView inflates the layout
 * and fires the notifier, so onViewChanged binds views, attaches listeners and finally calls
 * afterView. The receivers registered in init_ are released in onDestroy. IntentBuilder_ launches
 * this class, and the two holder classes inflate and bind list rows the same way.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;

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

/**
 * The intent() factories below target this class rather than its parent, so a launched screen gets
 * all of the wiring done here.
 */
public final class MessengerClassListActivity_ extends MessengerClassListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_; each setContentView overload fires it so
     * that onViewChanged runs after the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the static current one ensures that registerOnViewChangedListener
        // in init_ adds to it; restoring the previous one afterwards limits the swap to this
        // onCreate call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so service, prefs and the utility fields are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this call comes after super.onCreate, view binding and afterView happen only
        // once the parent's onCreate has returned.
        setContentView(R.layout.activity_messenger_class_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface, whether it is handed
        // this activity or a holder.
        return findViewById(id);
    }

    /**
     * Both androidUtils and util receive the result of AndroidUtil_.getInstance_(this), and both
     * myApplication and myApp receive MyApplication_.getInstance().
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Each action string is added to its own filter, and each filter is paired with one
        // receiver at registration below; senders must use exactly these strings.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.messenger.addOrEditSuccess");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.messenger.MessengerClassListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.messenger.MessengerClassListActivity.copyItem");
        service = new MessengerService_(this);
        // The filters and receivers are field initializers, so they already exist when onCreate
        // calls init_, even though they are declared further down. RECEIVER_NOT_EXPORTED stops
        // broadcasts from other apps reaching them.
        ContextCompat.registerReceiver(this, addOrEditSuccessReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, delReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, editReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
        myApplication = MyApplication_.getInstance();
        prefs = new MyPrefs_(this);
        myApp = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload fires the notifier, so any later setContentView call rebinds all view
        // fields and runs afterView again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The argument chosen here (a context, a platform fragment or an androidx fragment) decides
     * how startForResult launches the activity and where the result is delivered.
     */
    public static MessengerClassListActivity_.IntentBuilder_ intent(android.content.Context context) {
        return new MessengerClassListActivity_.IntentBuilder_(context);
    }

    public static MessengerClassListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MessengerClassListActivity_.IntentBuilder_(fragment);
    }

    public static MessengerClassListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MessengerClassListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A per-activity map keyed by class; getBean returns null for a class that was never put, and
     * a second putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean is returned as whatever type it was put under.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Ignores the broadcast's contents and only triggers addOrEditSuccess, while the other two
     * receivers pass the intent on so its extras can be read.
     */
    private final BroadcastReceiver addOrEditSuccessReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            addOrEditSuccess();
        }
    }
    ;

    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            del(intent);
        }
    }
    ;

    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * Registered for the copyItem action, so a copy broadcast is handled by edit(intent).
     */
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            edit(intent);
        }
    }
    ;

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any field stays null if the layout lacks its id; this is why the listener setup below
        // checks each view for null before attaching a click handler.
        pullListView_publish = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_publish);
        pullListView_unpublish = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView_unpublish);
        tv_unpublish = (TextView) hasViews.internalFindViewById(R.id.tv_unpublish);
        tv_line_unpublish = (TextView) hasViews.internalFindViewById(R.id.tv_line_unpublish);
        tv_publish = (TextView) hasViews.internalFindViewById(R.id.tv_publish);
        tv_line_publish = (TextView) hasViews.internalFindViewById(R.id.tv_line_publish);
        tv_sleep_msg = (TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_button = (TextView) hasViews.internalFindViewById(R.id.tv_button);
        tv_choose_time = (TextView) hasViews.internalFindViewById(R.id.tv_choose_time);
        iv_right = (ImageView) hasViews.internalFindViewById(R.id.iv_right);
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        rl_tip = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_tip);
        re_time = (RelativeLayout) hasViews.internalFindViewById(R.id.re_time);
        rl_bg = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        // These two buttons are looked up only so click listeners can be attached; they are not
        // stored in fields.
        View view_iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Each listener calls the parent method of the same name with no arguments, discarding the
        // clicked view.
        if (re_time!= null) {
            re_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    re_time();
                }
            }
            );
        }
        if (tv_unpublish!= null) {
            tv_unpublish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    tv_unpublish();
                }
            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    tv_publish();
                }
            }
            );
        }
        if (view_iv_right_button!= null) {
            view_iv_right_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    iv_right_button();
                }
            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    iv_back();
                }
            }
            );
        }
        if (tv_button!= null) {
            tv_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    tv_button();
                }
            }
            );
        }
        // Called last so that afterView sees every field bound and every click listener attached.
        afterView();
    }

    @Override
    public void onDestroy() {
        // All three receivers are unregistered before the parent's onDestroy, matching the three
        // registrations made in init_ during onCreate.
        unregisterReceiver(addOrEditSuccessReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The parent's setNFC is handed to the main thread with zero delay, so it can be requested
        // from a background task; callers should not rely on it having finished when this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    void runInUi(final Runnable runnable) {
        // The runnable is captured as final, and the parent's runInUi receives it on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.runInUi(runnable);
            }
        }
        , 0);
    }

    @Override
    void setSleepView(final boolean isSleep) {
        // Passes isSleep through unchanged; the parent's view update always runs on the main
        // thread whichever thread called this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.setSleepView(isSleep);
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        // Hands the parent's network-failure view to the main thread, so a failing background
        // request can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        // id and position are captured as finals and passed unchanged to the parent's popup setup
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.setPopWindow(id, position);
            }
        }
        , 0);
    }

    @Override
    void refresh(final int position) {
        // Lets background work request a list refresh at a position; the parent's refresh runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerClassListActivity_.super.refresh(position);
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The parent's directory setup runs on a BackgroundExecutor thread; any Throwable it
        // raises goes to the default uncaught-exception handler and is not swallowed by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MessengerClassListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // NFC initialisation runs off the main thread, while setNFC above is sent back to the main
        // thread, so the two parts of the NFC setup run on different threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MessengerClassListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void runInBg(final Runnable runnable) {
        // The parent's runInBg receives the runnable already on a background thread, and its
        // failures are reported the same way as initFileDirs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MessengerClassListActivity_.super.runInBg(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delete(final int id, final int position) {
        // The delete request runs in the background with id and position passed unchanged; UI
        // follow-up can use refresh or runInUi, which send work back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MessengerClassListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Wraps an Intent aimed at this class. The fragment constructors take their context from
     * fragment.getActivity(), so the fragment must be attached to a host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessengerClassListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerClassListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessengerClassListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessengerClassListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is androidx fragment, then platform fragment, then an Activity context,
            // then any other context, so the result goes back to the fragment whenever one was
            // given.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain non-Activity context cannot receive a result, so the activity is
                        // started without the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so that callers can chain further actions on the same context after the
            // launch.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Row view for the published list. build() creates it in code and calls onFinishInflate
     * itself, because the framework only calls that method when the view is inflated from XML.
     */
    public final static class Holder_
        extends MessengerClassListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static MessengerClassListActivity.Holder build(Context context) {
            MessengerClassListActivity_.Holder_ instance = new MessengerClassListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The alreadyInflated_ flag makes inflation happen once even if onFinishInflate is
            // called both by build() and by the framework.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_messenger_class, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Registers from the constructor while this holder's notifier is current, then restores
         * the previous notifier so the activity-level registration is not disturbed.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Returns null when the id is absent from the inflated row; otherwise the view is cast
            // unchecked to the caller's type.
            View view = findViewById(id);
            if (view == null) {
                return null;
            }
            return ((T) view);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the three text fields of a published row; no click handlers are attached here.
            tv_classname = (TextView) hasViews.internalFindViewById(R.id.tv_classname);
            tv_classbehaviorkname = (TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorkname);
            tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        }

    }

    /**
     * Row view for the unpublished list, built and bound in the same way as Holder_ but from its
     * own layout.
     */
    public final static class HolderForUnpublish_
        extends MessengerClassListActivity.HolderForUnpublish
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public HolderForUnpublish_(Context context) {
            super(context);
            init_();
        }

        public static MessengerClassListActivity.HolderForUnpublish build(Context context) {
            MessengerClassListActivity_.HolderForUnpublish_ instance = new MessengerClassListActivity_.HolderForUnpublish_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_messenger_unpublish, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            View view = findViewById(id);
            if (view == null) {
                return null;
            }
            return ((T) view);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Besides the texts, this binds the swipe copy and delete labels and the content and
            // trash containers; their click handling is not set up here.
            tv_classbehaviorname = (TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname);
            tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
            swipe_copy = (TextView) hasViews.internalFindViewById(R.id.swipe_copy);
            swipe_delete = (TextView) hasViews.internalFindViewById(R.id.swipe_delete);
            rl_content = (LinearLayout) hasViews.internalFindViewById(R.id.rl_content);
            trash = (LinearLayout) hasViews.internalFindViewById(R.id.trash);
        }

    }

}
