/*
 * Extends SetScoreActivity to fill in its collaborators, intent extras, views and click handlers,
 * and to move several of its methods onto other threads. onCreate makes this activity's notifier
 * current, runs init_ to set the helpers, read the extras and create the TranscriptService_, calls
 * the parent onCreate and then sets the layout. Setting the layout fires onViewChanged, which
 * binds the views and listeners and then calls afterView. IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads. UI work such as showProgress or close is posted to the main
 * thread, some of it delayed, while getCourse, add, edit, initNFC and initFileDirs run on a
 * background executor.
 */
package cc.cybenia.edu.zksc.transcript;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.http.TranscriptService_;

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

public final class SetScoreActivity_
        extends SetScoreActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * IntentBuilder_ writes these keys and injectExtras_ reads them, so changing one string here
     * changes both sides together.
     */
    public static final String CLASSID_EXTRA = "classid";
    public static final String EXAMID_EXTRA = "examid";
    public static final String ID_EXTRA = "id";
    public static final String INDEX_VALUE_EXTRA = "indexValue";
    public static final String SUBJECTID_EXTRA = "subjectid";
    public static final String SUBJECTNAME_EXTRA = "subjectname";

    /**
     * Holds the listeners registered in init_ and calls them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by their class, so getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the parent onCreate run, this activity's notifier is the current one.
        // The previous notifier is restored afterwards, so an outer notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the helpers, service and extras fields are already
        // set when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent onCreate. The setContentView override below then
        // triggers onViewChanged, so the view fields stay null until this line.
        setContentView(R.layout.activity_setscore);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface instead of calling the
        // activity directly.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {

        // Registers this activity as a listener, so its onViewChanged runs whenever
        // notifyViewChanged fires.
        onViewChangedNotifier_.registerOnViewChangedListener(this);
        prefs = new MyPrefs_(this);
        // myApplication and myApp receive the same instance from the same call. androidUtils and
        // util below are filled the same way.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Reads the launch extras into fields. Keys missing from the intent leave their fields at
        // the values they already had.
        injectExtras_();

        // The service is built last, after the extras have been read.
        service =  new TranscriptService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the super call, so the new views exist
        // when onViewChanged looks them up.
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
     * Entry point for launching this screen, for example
     * SetScoreActivity_.intent(ctx).examid(3).classid(7).startForResult(1) puts both ids as int
     * extras and starts the screen for a result.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds because putBean's signature ties each key class to a value of
        // that same type.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id. The listener
        // blocks below check for that.
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_bg = hasViews.internalFindViewById(R.id.rl_bg);
        tv_select_subject = hasViews.internalFindViewById(R.id.tv_select_subject);
        et_score11 = hasViews.internalFindViewById(R.id.et_score11);
        et_score12 = hasViews.internalFindViewById(R.id.et_score12);
        et_score21 = hasViews.internalFindViewById(R.id.et_score21);
        et_score22 = hasViews.internalFindViewById(R.id.et_score22);
        et_score31 = hasViews.internalFindViewById(R.id.et_score31);
        et_score32 = hasViews.internalFindViewById(R.id.et_score32);
        et_score41 = hasViews.internalFindViewById(R.id.et_score41);
        et_score42 = hasViews.internalFindViewById(R.id.et_score42);
        ll_score4 = hasViews.internalFindViewById(R.id.ll_score4);
        ll_score3 = hasViews.internalFindViewById(R.id.ll_score3);
        ll_score2 = hasViews.internalFindViewById(R.id.ll_score2);
        ll_score1 = hasViews.internalFindViewById(R.id.ll_score1);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);

        // Listeners are attached only to views that were found. Each one forwards its click to the
        // parent's method of the same name.
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save();
                }
            });
        }
        if (tv_select_subject != null) {
            tv_select_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_select_subject();
                }
            });
        }
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        // afterView runs last, once every view field and click listener is in place.
        afterView();
    }

    private void injectExtras_() {
        // With no extras bundle at all, every extras-backed field keeps its current value.
        // Otherwise each key is checked on its own: an intent with only examid=5 sets examid and
        // leaves classid, id and the rest unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXAMID_EXTRA)) {
                examid = extras_.getInt(EXAMID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(SUBJECTID_EXTRA)) {
                subjectid = extras_.getInt(SUBJECTID_EXTRA);
            }
            if (extras_.containsKey(SUBJECTNAME_EXTRA)) {
                subjectname = extras_.getString(SUBJECTNAME_EXTRA);
            }
            if (extras_.containsKey(INDEX_VALUE_EXTRA)) {
                indexValue = extras_.getInt(INDEX_VALUE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras when a new intent replaces the old one. Only the keys present in the new
     * intent overwrite the fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two is set, depending on which constructor was used. startForResult
         * checks them to pick the starter.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SetScoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SetScoreActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SetScoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starters are tried in a fixed order: support fragment, then platform fragment, then an
         * Activity context. A non-Activity context gets a plain startActivity, so requestCode is
         * dropped and no result comes back. Every path passes lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity)(context)), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a PostActivityStarter for the builder's context, whichever starter path was
            // taken.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ examid(int examid) {
            // Each setter stores one extra under its matching key and returns the builder, so
            // calls can be chained.
            return super.extra(EXAMID_EXTRA, examid);
        }

        public IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public IntentBuilder_ subjectid(int subjectid) {
            return super.extra(SUBJECTID_EXTRA, subjectid);
        }

        public IntentBuilder_ subjectname(String subjectname) {
            return super.extra(SUBJECTNAME_EXTRA, subjectname);
        }

        public IntentBuilder_ indexValue(int indexValue) {
            return super.extra(INDEX_VALUE_EXTRA, indexValue);
        }

        public IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

    }

    @Override
    public void setNFC() {
        // Posts the parent's setNFC to the main thread with no added delay, so it can be called
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void clearFocus(final int index) {
        // The parent's clearFocus runs on the main thread 500 ms later. index is captured as final
        // so the posted task can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.clearFocus(index);
            }
        }, 500L);
    }

    @Override
    void initPopuptWindow() {
        // The popup window is set up on the main thread after a 300 ms delay, not at the moment of
        // the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.initPopuptWindow();
            }
        }, 300L);
    }

    @Override
    void finishPage() {
        // finishPage is posted to the main thread with no delay, so background tasks such as add
        // or edit can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.finishPage();
            }
        }, 0L);
    }

    @Override
    void showProgress(final boolean show) {
        // The show flag is captured for the posted task. Calls made in sequence are posted in that
        // order, with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    void close() {
        // close is delayed 300 ms on the main thread, the same delay as initPopuptWindow.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SetScoreActivity_.super.close();
            }
        }, 300L);
    }

    @Override
    protected void initFileDirs() {
        // initFileDirs returns at once and its work runs on a background thread. Any Throwable is
        // passed to the default uncaught-exception handler rather than being thrown inside the
        // executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetScoreActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // initNFC runs in the background with the same error routing as initFileDirs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetScoreActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getCourse(final int examid) {
        // The caller gets control back before the course load runs. The parent body must reach any
        // views through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetScoreActivity_.super.getCourse(examid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void add(final int examid, final Dict course, final String scores1, final String scores2) {
        // The arguments are captured for the background task. course is the same object the caller
        // holds, so changing it before the task runs changes what the parent's add receives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetScoreActivity_.super.add(examid, course, scores1, scores2);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void edit(final int examid, final int subjectid, final String scores1, final String scores2) {
        // edit runs in the background like add, but passes subjectid instead of a course object.
        // Errors take the same default-handler path.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SetScoreActivity_.super.edit(examid, subjectid, scores1, scores2);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
