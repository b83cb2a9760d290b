/*
 * Runtime subclass of PostingDetailsActivity that uses AndroidAnnotations to fill its fields, bind
 * its views, read its intent extras and move some parent methods onto other threads. onCreate
 * installs this activity's own OnViewChangedNotifier. While that notifier is current, init_
 * creates the prefs, application, utility and service objects and reads the clazzId and id extras,
 * all before the parent's onCreate runs. setContentView then fires onViewChanged, which binds the
 * views, attaches the back handler and calls afterView last. IntentBuilder_ builds the launching
 * intent, and Holder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.activity;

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
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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

public final class PostingDetailsActivity_
    extends PostingDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String CLAZZ_ID_EXTRA = "clazzId";
    public final static String ID_EXTRA = "id";
    /**
     * Collects the listeners registered in init_. Each setContentView overload fires it, which is
     * what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by putBean, keyed by class. getBean returns null for a class that was never
     * put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that registerOnViewChangedListener in init_
        // attaches to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and extras are already set if the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last because it sets off notifyViewChanged, then onViewChanged, then afterView.
        // This ensures afterView sees both the bound views and the injected fields.
        setContentView(R.layout.activity_postingdetails);
    }

    /**
     * View lookup that onViewChanged reaches through HasViews. It returns null when the current
     * layout has no view with that id.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each field in a pair, such as prefs and myPrefs1, is filled by its own call here.
        prefs = new MyPrefs_(this);
        myPrefs1 = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before the parent's onCreate, and read again whenever setIntent
        // replaces the intent.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view replacement rebinds all view fields and runs afterView again. The
        // same holds for the two overloads below.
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
     * Starting point for launching this screen: chain clazzId(...) and id(...) on the returned
     * builder, then start it.
     */
    public static PostingDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new PostingDetailsActivity_.IntentBuilder_(context);
    }

    /**
     * Platform-fragment variant. With it, startForResult delivers the result to that fragment.
     */
    public static PostingDetailsActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new PostingDetailsActivity_.IntentBuilder_(supportFragment);
    }

    public static PostingDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PostingDetailsActivity_.IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast. A bean put under class K comes back typed as K.
        return((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id. Only iv_back is null-checked before use.
        tv_nodata_msg =((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg =((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name =((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        listView =((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_nodata =((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep =((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back =((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostingDetailsActivity_.this.iv_back();
                }

            }
            );
        }
        // Called only after every view field above has been assigned.
        afterView();
    }

    /**
     * A missing bundle or a missing key leaves the field at its current value. A value of another
     * type stored under the clazzId key makes getInt return 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getInt(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps clazzId and id in line with the new intent. Keys absent from
        // it keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Queued on the main thread's handler with no delay, so the caller returns before the
        // parent's setNFC runs. The other UI-thread overrides below work the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The hop to the main thread happens here first; only then is the runnable handed to the
        // parent's runInUIThread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.clearData();
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int nodata, final int noFonud) {
        // The parameters are final so the queued runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.setHintView(noChild, nodata, noFonud);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PostingDetailsActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on BackgroundExecutor's pool. The empty id and serial
        // give the task no id to cancel it by and no serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PostingDetailsActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Sends any throwable from the parent's method to the default
                    // uncaught-exception handler, so the executor does not drop it silently.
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
                    PostingDetailsActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Two hops in turn: this task runs on the executor, and then the parent's
        // runInBackgroundThread receives the runnable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PostingDetailsActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @SuppressWarnings("unused")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PostingDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostingDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), PostingDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PostingDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, then platform fragment,
            // then Activity, then plain Context. The support-fragment path does not pass
            // lastOptions. The plain-Context path starts without a result and ignores requestCode.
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

        public PostingDetailsActivity_.IntentBuilder_ clazzId(int clazzId) {
            // Uses the same key constant that injectExtras_ reads back.
            return super.extra(CLAZZ_ID_EXTRA, clazzId);
        }

        public PostingDetailsActivity_.IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

    }

    /**
     * Row view for the list. It inflates item_postingdetai into itself and binds the name, number
     * and photo views.
     */
    public final static class Holder_
        extends PostingDetailsActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the layout is inflated only once, even though build calls onFinishInflate
         * directly and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate right away because a holder made in code is not inflated from XML,
         * so its views would otherwise stay unbound.
         */
        public static PostingDetailsActivity.Holder build(Context context) {
            PostingDetailsActivity_.Holder_ holder = new PostingDetailsActivity_.Holder_(context);
            holder.onFinishInflate();
            return holder;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_postingdetai, this);
                // Binds the row's fields only after the inflate has added the child views.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder with its own notifier, then restores the previous one, so
            // registration does not leak into another notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_name =((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_number =((TextView) hasViews.internalFindViewById(R.id.tv_number));
            iv_photo =((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
        }

    }

}
