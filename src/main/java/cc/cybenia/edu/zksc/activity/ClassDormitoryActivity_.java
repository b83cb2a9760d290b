/*
 * Subclasses the dormitory statistics activity to inject its collaborators and bind its views
 * around the parent's lifecycle. Preferences, the application instance, utilities, a leave service
 * and the model extra are set before the parent's onCreate runs. Setting the layout then fires a
 * notifier that binds view fields and click handlers and calls afterView. Several parent methods
 * are overridden only to move their work onto the main thread or a background executor. Nested
 * types inflate and bind a list-item view, and build launch intents that carry the model extra.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ClassDormitoryActivity_
    extends ClassDormitoryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key under which the launching intent carries an int; injectExtras_ reads it and
     * IntentBuilder_.model writes the same literal string, so both must change together.
     */
    public static final String MODEL_EXTRA = "model";
    /**
     * Notifier that this activity's view-binding listener is registered with; each setContentView
     * fires it, which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class bean registry backing getBean and putBean, holding one entry per Class key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier the current one for the duration of init_ is what makes
        // registerOnViewChangedListener attach this activity to onViewChangedNotifier_ rather than
        // to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so prefs, services and model are already set when
        // the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made elsewhere afterwards from
        // landing on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound and afterView runs only
        // after super.onCreate has finished.
        setContentView(R.layout.activity_classdormitory);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of a different type fails with ClassCastException at the caller's
        // assignment, not here.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // Both application fields, and below both utility fields, are filled by separate calls to
        // the same factory methods.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read during onCreate, so model reflects the launching intent before the
        // parent code runs.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload calls super first so the views exist before listeners look them up;
        // calling any of them again rebinds every field and runs afterView again.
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

    public static ClassDormitoryActivity_.IntentBuilder_ intent(Context context) {
        return new ClassDormitoryActivity_.IntentBuilder_(context);
    }

    public static ClassDormitoryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassDormitoryActivity_.IntentBuilder_(fragment);
    }

    public static ClassDormitoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassDormitoryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for that class; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the current layout; an id absent from it yields null for that
        // field.
        tv_all = ((TextView) hasViews.internalFindViewById(R.id.tv_all));
        tv_allnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_allnormal));
        tv_allabnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_allabnormal));
        tv_allno = ((TextView) hasViews.internalFindViewById(R.id.tv_allno));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_grade = ((TextView) hasViews.internalFindViewById(R.id.tv_grade));
        tv_sleepType = ((TextView) hasViews.internalFindViewById(R.id.tv_sleepType));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_building = ((TextView) hasViews.internalFindViewById(R.id.tv_building));
        tv_search = ((TextView) hasViews.internalFindViewById(R.id.tv_search));
        re_editext = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_editext));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        ll_topChoose = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_topChoose));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        editext_serch = ((EditText) hasViews.internalFindViewById(R.id.editext_serch));
        // Null checks let the binding run against layouts lacking a view: that view just gets no
        // click handler, e.g. a layout without tv_sleepType still wires the other three.
        if (tv_sleepType!= null) {
            tv_sleepType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassDormitoryActivity_.this.tv_sleepType();
                }
            });
        }
        if (tv_search!= null) {
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassDormitoryActivity_.this.tv_search();
                }
            });
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassDormitoryActivity_.this.iv_back();
                }
            });
        }
        if (tv_grade!= null) {
            tv_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassDormitoryActivity_.this.tv_grade();
                }
            });
        }
        // afterView runs after every field and listener above is set, so it can rely on them.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, or without the key, model keeps its existing value instead of being
        // reset.
        if (extras_!= null) {
            if (extras_.containsKey(MODEL_EXTRA)) {
                model = extras_.getInt(MODEL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras makes a replacement intent's value take effect; e.g. setIntent with
        // model 3 sets model to 3.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts the parent's setNFC to the main thread with no delay so callers on any thread can
        // use it; the following UI methods are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassDormitoryActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The parent's runInUIThread is itself invoked from the main thread and receives
                // the caller's runnable unchanged.
                ClassDormitoryActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassDormitoryActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassDormitoryActivity_.super.setInHaveNetWork();
            }
        }, 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassDormitoryActivity_.super.clearData();
            }
        }, 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The arguments are final so the posted runnable can pass them unchanged to the
                // parent's setHintView.
                ClassDormitoryActivity_.super.setHintView(noChild, noData, noNet);
            }
        }, 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassDormitoryActivity_.super.setHintText();
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on the background executor with no delay, so this call
        // returns before the work is done; initNFC, runInBackgroundThread and getHeader are
        // wrapped the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassDormitoryActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the parent method goes to the default uncaught-exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassDormitoryActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassDormitoryActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getHeader() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassDormitoryActivity_.super.getHeader();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * List-item view that inflates the statistics item layout into itself and binds the class name
     * and three count fields.
     */
    public static final class Holder_
        extends ClassDormitoryActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the item layout twice when both build and the framework call
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registration happens in the constructor, before any inflation, so the first notify
            // reaches onViewChanged.
            init_();
        }

        public static ClassDormitoryActivity.Holder build(Context context) {
            ClassDormitoryActivity_.Holder_ instance = new ClassDormitoryActivity_.Holder_(context);
            // build calls onFinishInflate itself because a holder created in code is not inflated
            // from XML, where the framework would make that call.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the item layout with this view as parent, then notifies so the four
                // TextViews are looked up inside it.
                inflate(getContext(), R.layout.item_dormitorytatistics, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // super is called on every pass, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-and-restore as the activity's onCreate, so the listener lands on this
            // holder's own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
            tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
            tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
            tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        }

    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassDormitoryActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassDormitoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since getActivity supplies the context the intent is
            // built with.
            super(fragment.getActivity(), ClassDormitoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassDormitoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start source precedence is support fragment, then platform fragment, then an
            // Activity context; a non-Activity context falls back to startActivity, which ignores
            // requestCode and delivers no result. The support-fragment branch passes no options
            // bundle.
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

        public ClassDormitoryActivity_.IntentBuilder_ model(int model) {
            // Writes the key MODEL_EXTRA holds; e.g. intent(ctx).model(2) leads injectExtras_ to
            // set model to 2 in the started activity.
            return super.extra("model", model);
        }

    }

}
