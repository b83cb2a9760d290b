/*
 * Sets up the vote result screen around its parent activity by filling in helpers and intent
 * extras, binding views and moving selected parent methods onto other threads. Callers build the
 * launch intent with intent(...) and the extra setters. On launch, onCreate runs init_, which
 * reads the extras, and only then the parent's onCreate. Setting the content view fires the
 * notifier, which binds views in onViewChanged and finally calls afterView. Holder_ applies the
 * same notifier pattern to one list row, inflating it and binding its child views.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class MessengerVoteResultActivity_
extends MessengerVoteResultActivity
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys link the IntentBuilder_ setters to injectExtras_, so a key must be the same
     * string on both sides or the value is silently lost.
     */
    public final static String ID_EXTRA = "id";
    public final static String CLASS_ID_EXTRA = "classId";
    public final static String VOTE_STATUS_EXTRA = "voteStatus";
    public final static String VOTE_NAME_EXTRA = "voteName";
    /**
     * Collects the listeners registered while init_ runs and fires them each time a content view
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class; getBean returns null for a class that was never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this activity's notifier, and
        // restoring the previous one afterwards keeps later registrations elsewhere off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so that prefs, helpers, service and extras are already
        // set when the parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout, which goes through the override below and triggers onViewChanged, so
        // view fields and afterView exist only after this call.
        setContentView(R.layout.activity_messenger_vote_result);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast, so a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields get the same getInstance() result.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the parent's onCreate, so id, classId, voteStatus and voteName
        // are visible there.
        injectExtras_();
        service = new MessengerService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has installed the layout, so the lookups in onViewChanged
        // can find the views.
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
     * Typical launch: intent(ctx).id(5).classId(2).voteName(name).start(), which puts the values
     * under the keys above.
     */
    public static MessengerVoteResultActivity_ .IntentBuilder_ intent(Context context) {
        return new MessengerVoteResultActivity_ .IntentBuilder_(context);
    }

    public static MessengerVoteResultActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MessengerVoteResultActivity_ .IntentBuilder_(fragment);
    }

    public static MessengerVoteResultActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MessengerVoteResultActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public < T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public < T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no such id, and a view of a different class
        // makes the cast throw.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        {
            // The back button is optional: the click listener that calls iv_back() is attached
            // only if the view exists.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MessengerVoteResultActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        // Called last, so afterView can rely on every field above being bound.
        afterView();
    }

    private void injectExtras_() {
        // With no extras the fields keep their defaults; a missing key also leaves its field
        // untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Bundle.getInt gives 0 if the value was stored under another type.
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(VOTE_STATUS_EXTRA)) {
                voteStatus = extras_.getString(VOTE_STATUS_EXTRA);
            }
            if (extras_.containsKey(VOTE_NAME_EXTRA)) {
                voteName = extras_.getString(VOTE_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras, so keys present in the new intent overwrite the fields while absent
        // keys keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts to the main thread with no delay, so this method returns before the parent's
        // setNFC body runs, even when it is called on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean isData) {
        // isData is final so the posted runnable can capture it for the deferred parent call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.setSleepView(isData);
            }

        }
        , 0);
    }

    @Override
    void setHeader(final int data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.setHeader(data);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The given runnable reaches the parent's runInUIThread only after this posted task runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerVoteResultActivity_ .super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Empty id and serial with zero delay: the task starts as soon as the executor allows and
        // is not queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerVoteResultActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    // The caller has already returned, so any failure goes to the thread's default
                    // uncaught handler instead of being thrown back.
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
                    MessengerVoteResultActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread, and whatever it does with the runnable, runs on a
        // worker thread from here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerVoteResultActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor;
         * startForResult uses it to pick where the result goes.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerVoteResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), MessengerVoteResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessengerVoteResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the targets in order: support fragment, then platform fragment, then an
            // Activity context, so that the result comes back to the object that launched the
            // screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // requestCode is dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Callers can use the returned starter to continue after the launch, for example to
            // set a transition.
            return new PostActivityStarter(context);
        }

        public MessengerVoteResultActivity_ .IntentBuilder_ id(int id) {
            // extra returns this builder, so the setters can be chained.
            return super.extra(ID_EXTRA, id);
        }

        public MessengerVoteResultActivity_ .IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public MessengerVoteResultActivity_ .IntentBuilder_ voteStatus(String voteStatus) {
            return super.extra(VOTE_STATUS_EXTRA, voteStatus);
        }

        public MessengerVoteResultActivity_ .IntentBuilder_ voteName(String voteName) {
            return super.extra(VOTE_NAME_EXTRA, voteName);
        }

    }

    public static final class Holder_
    extends MessengerVoteResultActivity.Holder
    implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated once even if onFinishInflate runs more than once, for
         * example from both build and the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Rows made in code are never inflated from XML, so build calls onFinishInflate itself to
         * inflate and bind the child views.
         */
        public static MessengerVoteResultActivity.Holder build(Context context) {
            MessengerVoteResultActivity_ .Holder_ instance = new MessengerVoteResultActivity_ .Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates list_item_vote_result with this holder as the parent, then notifies so
                // the child fields get filled.
                inflate(getContext(), R.layout.list_item_vote_result, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as in the activity, so this holder registers only on its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public < T extends View > T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Runs after inflation; each field is null if the row layout lacks that id.
            iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
            iv_mobile = ((ImageView) hasViews.internalFindViewById(R.id.iv_mobile));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            iv_mobile_model = ((TextView) hasViews.internalFindViewById(R.id.iv_mobile_model));
        }

    }

}
