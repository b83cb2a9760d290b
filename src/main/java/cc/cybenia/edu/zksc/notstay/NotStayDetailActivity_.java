/*
 * Extends NotStayDetailActivity by filling its fields in code and routing its methods to the right
 * threads. Before the base onCreate runs, onCreate reads the gradeId and gradeName extras into
 * fields and fills the injected services. It then sets the layout, and the view-change callback
 * that follows binds the views and attaches the back, start-time, end-time, submit and list-item
 * handlers before calling initData. getDetail and notStayingSave run their base versions on a
 * background thread, while setNFC, notifyView and showProgress are reposted to the main thread, so
 * a fetched NotStayDetail can be handed back through notifyView. IntentBuilder_ writes the two
 * extras under the same keys that injectExtras_ reads, and Holder_ is a row view built from
 * item_not_stay_count.
 */
package cc.cybenia.edu.zksc.notstay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.NotStayDetail;
import cc.cybenia.edu.zksc.http.BestowService_;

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

public final class NotStayDetailActivity_ extends NotStayDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; changing the key on one side
     * alone stops the grade values from reaching this screen.
     */
    public static final String GRADE_ID_EXTRA = "gradeId";
    public static final String GRADE_NAME_EXTRA = "gradeName";
    /**
     * Private to this activity; onCreate makes it current only while init_ registers the listener,
     * so this activity's view changes are reported here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store for getBean and putBean; a repeated putBean for the same class replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration inside init_ attach here;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read here, before super.onCreate, so gradeId and gradeName already hold the
        // intent values when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Goes through the overridden setContentView, which fires onViewChanged, so initData runs
        // only after every view field and listener is bound.
        setContentView(R.layout.activity_not_stay_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T fails with ClassCastException at the caller, and an id
        // not in the current layout gives null.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        this.service = new BestowService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the super call, so the lookups in onViewChanged see the newly
        // attached views; any later setContentView rebinds them and reruns initData.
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

    public static NotStayDetailActivity_.IntentBuilder_ intent(Context context) {
        return new NotStayDetailActivity_.IntentBuilder_(context);
    }

    public static NotStayDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NotStayDetailActivity_.IntentBuilder_(fragment);
    }

    public static NotStayDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NotStayDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id; only the views given listeners
        // below are null-checked.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_grade_name = ((TextView) hasViews.internalFindViewById(R.id.tv_grade_name));
        tv_start_time_content = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time_content));
        tv_end_time_content = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time_content));
        tv_stay_count = ((TextView) hasViews.internalFindViewById(R.id.tv_stay_count));
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_stay_count = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_stay_count));
        rl_notstay_count = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_notstay_count));
        ll_weekday = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_weekday));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        // These three views are looked up only to attach listeners and are not kept as fields.
        View view_back = hasViews.internalFindViewById(R.id.rl_back);
        View view_start_time = hasViews.internalFindViewById(R.id.rl_start_time);
        View view_end_time = hasViews.internalFindViewById(R.id.rl_end_time);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // loses just that click and does not crash.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotStayDetailActivity_.this.rl_back();
                }
            });
        }
        if (view_start_time!= null) {
            view_start_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotStayDetailActivity_.this.rl_start_time();
                }
            });
        }
        if (view_end_time!= null) {
            view_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotStayDetailActivity_.this.rl_end_time();
                }
            });
        }
        // tv_submit is assigned above as a field, so the same instance the base code holds also
        // gets the submit click.
        if (tv_submit!= null) {
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotStayDetailActivity_.this.tv_submit();
                }
            });
        }
        // Only the row position reaches the base listView method; the clicked View and row id are
        // dropped. Example: tapping the third row calls listView(2).
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NotStayDetailActivity_.this.listView(i);
                }
            });
        }
        // Called last, so initData can rely on gradeId, gradeName and all bound views.
        initData();
    }

    private void injectExtras_() {
        // getExtras gives null for an intent with no extras; in that case both fields keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key that is present with a null value still overwrites the field with null, while
            // an absent key leaves the field unchanged.
            if (extras_.containsKey(NotStayDetailActivity_.GRADE_NAME_EXTRA)) {
                gradeName = extras_.getString(NotStayDetailActivity_.GRADE_NAME_EXTRA);
            }
            if (extras_.containsKey(NotStayDetailActivity_.GRADE_ID_EXTRA)) {
                gradeId = extras_.getString(NotStayDetailActivity_.GRADE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps gradeId and gradeName in step with a replaced intent; views
        // already shown are not refreshed by this call.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayDetailActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void notifyView(final NotStayDetail detail) {
        // notifyView can be called from the background getDetail task; reposting makes the base
        // update run on the main thread after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayDetailActivity_.super.notifyView(detail);
            }
        }, 0);
    }

    @Override
    void showProgress(final int show) {
        // Posted with zero delay, so the progress state changes on the main thread after the
        // caller continues, not at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotStayDetailActivity_.super.showProgress(show);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base initFileDirs off the main thread; this call returns before the directories
        // are set up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught-exception handler rather than
                    // disappearing inside the executor.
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
                    NotStayDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getDetail() {
        // The base getDetail runs off the main thread, so its UI changes belong in the reposted
        // methods such as notifyView and showProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayDetailActivity_.super.getDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void notStayingSave() {
        // Saving runs on a background thread like getDetail; this call returns before the save
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NotStayDetailActivity_.super.notStayingSave();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at this activity, carrying the grade extras and any start options.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NotStayDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NotStayDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NotStayDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NotStayDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support Fragment, then a platform Fragment, then an Activity context, so
            // the result returns to whichever of these created the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context cannot receive a result, so requestCode is
                        // ignored and the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under GRADE_NAME_EXTRA for injectExtras_ to read into gradeName, and
         * returns the builder for chaining, as in
         * intent(ctx).gradeId("5").gradeName(name).startForResult(1).
         */
        public NotStayDetailActivity_.IntentBuilder_ gradeName(String gradeName) {
            return super.extra(NotStayDetailActivity_.GRADE_NAME_EXTRA, gradeName);
        }

        public NotStayDetailActivity_.IntentBuilder_ gradeId(String gradeId) {
            return super.extra(NotStayDetailActivity_.GRADE_ID_EXTRA, gradeId);
        }

    }

    /**
     * Row view that inflates item_not_stay_count into itself and binds its date, count and arrow
     * views into the fields of NotStayDetailActivity.Holder.
     */
    public static final class Holder_
            extends NotStayDetailActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Ensures the row layout is inflated only once, whether onFinishInflate comes from the
         * framework, from build, or from both.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Only registers the listener; the view fields stay null until onFinishInflate
            // inflates the layout.
            init_();
        }

        /**
         * For rows created in code: no inflater will call onFinishInflate, so it is called here,
         * which inflates and binds before the holder is returned.
         */
        public static NotStayDetailActivity.Holder build(Context context) {
            NotStayDetailActivity_.Holder_ instance = new NotStayDetailActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates and notifies; later calls skip straight to the super call,
            // so views are never added twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_not_stay_count, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swapping notifiers around the registration ties this holder only to its own
            // notifier, and the previous current notifier is restored at once.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) (findViewById(id)));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Bound once after inflation, so these fields are null until onFinishInflate has run.
            tv_not_stay_date = ((TextView) hasViews.internalFindViewById(R.id.tv_not_stay_date));
            tv_not_stay_count = ((TextView) hasViews.internalFindViewById(R.id.tv_not_stay_count));
            iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        }

    }

}
