/*
 * Wires a message-list activity and its list rows to the views, extras, helpers and broadcasts
 * they depend on, then defers selected superclass methods to the main thread or a background
 * executor. During onCreate, helpers, intent extras and four broadcast receivers are set up before
 * the superclass runs; setContentView then triggers onViewChanged, which binds views, attaches
 * click handlers and finally calls afterView. The receivers stay registered until onDestroy.
 * IntentBuilder_ packs the same extra keys that injectExtras_ reads back, and Holder_ applies the
 * same view-binding sequence to a single row layout.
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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;

import com.daimajia.swipe.SwipeLayout;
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

public final class MessengerListActivity_
    extends MessengerListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (which writes them) and injectExtras_ (which reads
     * them); changing one side alone silently drops that value.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    public final static String ELECTRON_SUBMIT_EXTRA = "electron_submit";
    public final static String STU_COUNT_EXTRA = "stuCount";
    /**
     * Collects this activity's OnViewChangedListener registrations so setContentView can hand the
     * inflated hierarchy to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; getBean returns null for a class never passed to putBean, and
     * a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each receiver forwards a broadcast to one superclass method on the main thread; the matching
     * filter is given its action in init_, so the receiver fires only for that action.
     */
    private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerListActivity_.this.jump(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerListActivity_.this.del(intent);
        }

    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver editReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerListActivity_.this.edit(intent);
        }

    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerListActivity_.this.closePage();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that registerOnViewChangedListener inside init_
        // attaches to this activity's notifier; the previous one is restored afterwards so that
        // other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first so that prefs, service, helpers and extras are already populated when
        // the superclass onCreate uses them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged, so view fields are still null during
        // super.onCreate and become set only after this call returns through onViewChanged.
        setContentView(R.layout.activity_messenger_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Both myApplication and myApp receive the same singleton, as do androidUtils and util, so
     * either name in the superclass refers to one shared object.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.messenger.MessengerListActivity.jumpMessengerDetail");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.messenger.MessengerListActivity.deleteItem");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.messenger.MessengerListActivity.editItem");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.messenger.addOrEditSuccess");
        this.service = new MessengerService_(this);
        // Registration happens at creation and is undone only in onDestroy, so broadcasts are
        // handled even while the activity is stopped or in the background.
        registerReceiver(jumpReceiver_, intentFilter1_);
        registerReceiver(delReceiver_, intentFilter2_);
        registerReceiver(editReceiver_, intentFilter3_);
        registerReceiver(closePageReceiver_, intentFilter4_);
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

    /**
     * Entry points for starting this screen; the Context, platform Fragment or support Fragment
     * passed in decides how startForResult launches it.
     */
    public static MessengerListActivity_ .IntentBuilder_ intent(Context context) {
        return new MessengerListActivity_ .IntentBuilder_(context);
    }

    public static MessengerListActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MessengerListActivity_ .IntentBuilder_(fragment);
    }

    public static MessengerListActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new MessengerListActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Looks up each view by id through internalFindViewById; a view absent from the layout leaves
     * its field null, and an id bound to a different widget type fails with a ClassCastException
     * at the cast.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        ll_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Click handlers are attached only when the view exists, so a layout without the search
        // button or back icon still inflates without a NullPointerException.
        if (view_rl_search_button!= null) {
            view_rl_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessengerListActivity_.this.rl_search_button();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessengerListActivity_.this.iv_back();
                }
            });
        }
        // Called last so that afterView can rely on every field above having been assigned.
        afterView();
    }

    /**
     * Reads only the keys that are present. Missing keys, or a null extras bundle, leave the
     * fields at their current values. For example, an intent that carries only classid updates
     * classid, while classname, stuCount and electron_submit keep their defaults.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ELECTRON_SUBMIT_EXTRA)) {
                electron_submit = extras_.getString(ELECTRON_SUBMIT_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(STU_COUNT_EXTRA)) {
                stuCount = extras_.getString(STU_COUNT_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced, so the fields follow the newest intent
     * rather than the one that created the activity.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters the four receivers registered in init_, before the superclass teardown runs; a
     * receiver that was never registered here would make unregisterReceiver throw.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(jumpReceiver_);
        unregisterReceiver(delReceiver_);
        unregisterReceiver(editReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    /**
     * This and the following overrides post the superclass method to the main thread with no
     * delay, so the caller returns before the work runs and may call these from any thread.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.setNFC();
            }

        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.getNetDataErr();
            }

        }, 0L);
    }

    /**
     * The final num is captured by the Runnable, so the value shown is the one passed in at call
     * time even though the update runs later.
     */
    @Override
    void showNum(final int num) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.showNum(num);
            }

        }, 0L);
    }

    @Override
    void setSleepView(final boolean noData) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.setSleepView(noData);
            }

        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.showNetBreakView();
            }

        }, 0L);
    }

    /**
     * The given runnable is passed to the superclass inside a posted task, so it does not run
     * synchronously with this call.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.runInUIThread(runnable);
            }

        }, 0L);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.setPopWindow(id, position);
            }

        }, 0L);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MessengerListActivity_.super.refresh(position);
            }

        }, 0L);
    }

    /**
     * This and the following overrides run the superclass method on BackgroundExecutor instead of
     * the calling thread, so any view access inside them must be posted back to the main thread.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MessengerListActivity_.super.initFileDirs();
                } catch (final Throwable e) {
                    // Throwables are handed to the default uncaught-exception handler on the
                    // worker thread, so a failure surfaces as an uncaught exception and is not
                    // silently dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MessengerListActivity_.super.initNFC();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MessengerListActivity_.super.runInBackgroundThread(runnable);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Deletion runs off the main thread; id and position are captured at call time, so later list
     * changes do not alter which entry is targeted.
     */
    @Override
    void delete(final int id, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MessengerListActivity_.super.delete(id, position);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for launch intents; each setter stores one extra under the key constant that
     * injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessengerListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessengerListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessengerListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order of preference: support fragment, then platform fragment, then an Activity
         * context; only these three routes deliver the result back to the caller.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context such as an Application cannot receive a result,
                        // so the requestCode is dropped and the screen starts as a plain activity.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder, so calls chain, e.g.
         * intent(ctx).classid(3).classname(name).start().
         */
        public MessengerListActivity_ .IntentBuilder_ electron_submit(String electron_submit) {
            return super.extra(ELECTRON_SUBMIT_EXTRA, electron_submit);
        }

        public MessengerListActivity_ .IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public MessengerListActivity_ .IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public MessengerListActivity_ .IntentBuilder_ stuCount(String stuCount) {
            return super.extra(STU_COUNT_EXTRA, stuCount);
        }

    }

    /**
     * A list row that inflates its own layout into itself and binds its child views to the Holder
     * fields.
     */
    public static final class Holder_
        extends MessengerListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps the row layout from being inflated twice when onFinishInflate is called both by
         * build and by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A row created in code is not inflated from XML, so onFinishInflate is called explicitly
         * here to inflate the layout and bind the fields before the row is returned.
         */
        public static MessengerListActivity.Holder build(Context context) {
            MessengerListActivity_.Holder_ instance = new MessengerListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * The first call inflates list_item_messenger into this view and notifies the listeners,
         * which binds the fields; later calls skip straight to the superclass.
         */
        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext() , R.layout.list_item_messenger, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Same swap-and-restore as the activity's onCreate: the listener is attached to this row's
         * own notifier, not to whichever notifier is current globally.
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
         * Binds the row fields only; unlike the activity, no click handlers or follow-up callback
         * are attached here.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classbehaviorname = ((TextView) hasViews.internalFindViewById(R.id.tv_classbehaviorname));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_readnum = ((TextView) hasViews.internalFindViewById(R.id.tv_readnum));
            tv_yulan = ((TextView) hasViews.internalFindViewById(R.id.tv_yulan));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            swipe = ((SwipeLayout) hasViews.internalFindViewById(R.id.swipe));
            trash = ((LinearLayout) hasViews.internalFindViewById(R.id.trash));
            iv_eye = ((ImageView) hasViews.internalFindViewById(R.id.iv_eye));
            iv_eye_left = ((ImageView) hasViews.internalFindViewById(R.id.iv_eye_left));
        }

    }

}
