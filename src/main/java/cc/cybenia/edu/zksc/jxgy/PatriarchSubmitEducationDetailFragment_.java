/*
 * Runs the base detail fragment with its collaborators and views wired in by AndroidAnnotations.
 * onCreate swaps in this fragment's own notifier so init_ can build the helpers and register for
 * view callbacks before the superclass runs. onViewCreated then fires onViewChanged, which binds
 * every view field, attaches the image click handler and finally calls initData. Several base
 * methods are overridden only to change the thread they run on: UI updates go through
 * UiThreadExecutor, and data or image loading goes through BackgroundExecutor. The nested Holder_
 * does the same inflate-then-bind sequence for one list row.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.CustomGridView;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PatriarchSubmitEducationDetailFragment_
    extends PatriarchSubmitEducationDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before the view exists and after
     * onDestroyView, and internalFindViewById relies on that.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored through putBean and read back by getBean, keyed by their class; a class never
     * put returns null.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers with whichever notifier is current, so
        // this fragment's own notifier must be installed first and the previous one restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs, service and the other helpers are already set when
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no hierarchy to search, so every
        // lookup returns null and onViewChanged leaves the fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_education_patriarch_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released; onViewChanged
        // binds them again when the next view is created.
        contentView_ = null;
        tv_time_result_hint = null;
        tv_commit_content = null;
        tv_title = null;
        tv_result_status = null;
        iv_sigle_pic_result = null;
        gridView_result = null;
        rl_sleep = null;
        rl_nodata = null;
        rl_progress_tm = null;
        sv_content = null;
        tv_bottom = null;
        rl_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // The helpers come from getInstance_ factories, but the service is built fresh for each
        // fragment instance.
        util = AndroidUtil_.getInstance_(getActivity());
        downloader = Downloader_.getInstance_(getActivity(), this);
        pictureUtil = PictureUtil_.getInstance_(getActivity());
        service = new JXGYService_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and then starts loading
        // through initData.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Fragments should be created through this builder or this class so that the wiring above
     * runs; a bare base-class instance gets none of it.
     */
    public static PatriarchSubmitEducationDetailFragment_.FragmentBuilder_ builder() {
        return new PatriarchSubmitEducationDetailFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> beanClazz) {
        // The stored object is cast to the requested type without checking.
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public<T extends Object > void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_time_result_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_time_result_hint));
        tv_commit_content = ((TextView) hasViews.internalFindViewById(R.id.tv_commit_content));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_result_status = ((TextView) hasViews.internalFindViewById(R.id.tv_result_status));
        iv_sigle_pic_result = ((ImageView) hasViews.internalFindViewById(R.id.iv_sigle_pic_result));
        gridView_result = ((CustomGridView) hasViews.internalFindViewById(R.id.gridView_result));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        sv_content = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        tv_bottom = ((TextView) hasViews.internalFindViewById(R.id.tv_bottom));
        rl_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_view));
        // The click handler is attached only if the layout actually contains this image view.
        if (iv_sigle_pic_result!= null) {
            iv_sigle_pic_result.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_sigle_pic_result();
                }

            })
            ;
        }
        // Called last, once every field above is assigned, so initData can use the views.
        initData();
    }

    @Override
    void setProgress(final int visibility) {
        // Each UI-thread override wraps the superclass body in a Runnable that UiThreadExecutor
        // runs on the main thread with zero delay. This lets background code such as getData
        // update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.setProgress(visibility);
            }

        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.showNetBreakView();
            }

        }, 0L);
    }

    @Override
    void initCommitData(final ClassBehavior result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.initCommitData(result);
            }

        }, 0L);
    }

    @Override
    void setViewHint(final ImageView view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.setViewHint(view);
            }

        }, 0L);
    }

    @Override
    void setHintTime(final int time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.setHintTime(time);
            }

        }, 0L);
    }

    @Override
    public void startTimer(final TextView http_tv, final int progress_status, final ImageView http_loadimg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.startTimer(http_tv, progress_status, http_loadimg);
            }

        }, 0L);
    }

    @Override
    public void stopTimer() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailFragment_.super.stopTimer();
            }

        }, 0L);
    }

    @Override
    void getData() {
        // The superclass body runs on a BackgroundExecutor thread, so any view changes it makes
        // must go through the UI-thread overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailFragment_.super.getData();
                } catch (Throwable e) {
                    // A Throwable thrown inside the task is handed to the process's default
                    // uncaught-exception handler, so the executor cannot silently discard it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void setImageloaderHint(final ImageView view) {
        // The 3000L argument delays this task by three seconds before the superclass body runs in
        // the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailFragment_.super.setImageloaderHint(view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PatriarchSubmitEducationDetailFragment_.FragmentBuilder_, PatriarchSubmitEducationDetailFragment>
    {


        @Override
        public PatriarchSubmitEducationDetailFragment build() {
            // Building the subclass ensures onCreate performs the wiring above. The args collected
            // by the builder become the fragment arguments.
            PatriarchSubmitEducationDetailFragment_ fragment_ = new PatriarchSubmitEducationDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated and bound only once, even if onFinishInflate is
         * called again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A Holder_ created in code is never inflated from XML, so build calls onFinishInflate
         * itself to inflate the row and bind its views.
         */
        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view itself, then notifies so onViewChanged
                // can bind the three child views.
                inflate(getContext(), R.layout.list_item_education_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the fragment's onCreate: it registers this holder with its own
            // notifier and then restores the previous global one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            // Searches this row's own children, so each holder binds only its own views.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
            progress = ((ImageView) hasViews.internalFindViewById(R.id.progress));
            tv_voice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_time));
        }
    }
}
