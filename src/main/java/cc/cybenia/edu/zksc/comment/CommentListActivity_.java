/*
 * Subclass of CommentListActivity that fills in its dependencies, intent extras, view fields,
 * click handlers and a broadcast receiver, and moves selected superclass methods onto the main
 * thread or a background executor. In onCreate, init_ runs before super.onCreate while this
 * class's own notifier is swapped in, so the later setContentView triggers onViewChanged, which
 * binds the views and then calls afterViews. The receiver registered in init_ calls refreshData
 * whenever the change-success action is broadcast, until onDestroy unregisters it. IntentBuilder_
 * builds the launching intent with the student extras, and Holder_ inflates and binds one comment
 * row.
 */
package cc.cybenia.edu.zksc.comment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.CommentService_;
import cc.cybenia.edu.zksc.view.MoveView;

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

public final class CommentListActivity_ extends CommentListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Key strings shared by injectExtras_ (reading) and IntentBuilder_ (writing); a value stored
     * under any other key is never read.
     */
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String STUDENT_NAME_EXTRA = "studentName";
    /**
     * Holds a single action, added in init_ just before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean keyed by class; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Receivers registered without a Handler get onReceive on the main thread, so refreshData runs
     * there.
     */
    private final BroadcastReceiver refreshDataReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommentListActivity_.this.refreshData();
        }
    };

    @Override
    public <T> T getBean(Class<T> cls) {
        // Unchecked cast; returns null when no bean was put for the class.
        return (T) this.beans_.get(cls);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beans_.put(cls, t);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the view has a different type, the ClassCastException surfaces at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier first makes the registerOnViewChangedListener call inside init_
        // attach this activity to its own notifier; restoring it afterwards keeps later
        // registrations elsewhere off this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so by the end of onCreate the view fields are bound and
        // afterViews has run.
        setContentView(R.layout.activity_comment_list);
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both pairs of fields (myApplication/app and androidUtils/util) are assigned from
        // identical calls.
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        // Extras are read before super.onCreate, so studentName and studentId are already set when
        // the superclass onCreate runs.
        injectExtras_();
        this.intentFilter1_.addAction("addCommentActivity_change_comment_success");
        this.service = new CommentService_(this);
        // Registered at creation, the receiver stays active while the activity is in the
        // background, until onDestroy.
        registerReceiver(this.refreshDataReceiver_, this.intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each call rebinds all view fields and runs
        // afterViews again.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null and leaves the field null; a view of another class throws
        // ClassCastException here.
        this.tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        this.listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        this.rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        this.titlebar = (RelativeLayout) hasViews.internalFindViewById(R.id.titlebar);
        this.mv_add = (MoveView) hasViews.internalFindViewById(R.id.mv_add);
        View view_rl_back = hasViews.internalFindViewById(R.id.rl_back);
        // Listeners are attached only when the view exists in the current layout.
        if (view_rl_back != null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentListActivity_.this.rl_back();
                }
            });
        }
        if (this.mv_add != null) {
            this.mv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentListActivity_.this.mv_add();
                }
            });
        }
        // Runs last, so afterViews can rely on all fields and click handlers being in place.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, or a key absent, the matching field keeps its previous value rather than
        // being cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                this.studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                this.studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading on a new intent overwrites only the keys it carries; for example a new intent
        // with just studentId leaves the old studentName.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in init_, stopping refreshData calls once the activity
        // is being destroyed.
        unregisterReceiver(this.refreshDataReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // UiThreadExecutor queues the superclass body on the main thread with zero delay; the
        // caller does not wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void setAddButtonShow(final boolean show) {
        // The argument is final so the queued Runnable can capture it; it runs with the value
        // given at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.setAddButtonShow(show);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.runInUIThread(r);
            }
        }, 0L);
    }

    @Override
    void commentHintPop(final int posi) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.commentHintPop(posi);
            }
        }, 0L);
    }

    @Override
    void removeData(final int posi) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.removeData(posi);
            }
        }, 0L);
    }

    @Override
    void setHintView(final int isShow) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommentListActivity_.super.setHintView(isShow);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The task has no delay and an empty serial, so it is not queued behind other tasks and
        // may run alongside them on a pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor thread.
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
                    CommentListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The superclass body runs on a background thread, so it must not touch views directly; UI
     * updates go through the UI-thread methods above.
     */
    @Override
    void canCreateNew() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListActivity_.super.canCreateNew();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Wraps the given Runnable so that, through the superclass method, it is started from a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteComment(final int posi) {
        // Deletion runs off the main thread; the position is captured as it was when deleteComment
        // was called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CommentListActivity_.super.deleteComment(posi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Entry points for launching this activity; the fragment variants make the fragment, not its
     * activity, receive the result.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Remembers at most one fragment, which startForResult prefers over the context when
     * delivering the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), CommentListActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CommentListActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                // Only this branch and the Activity branch pass lastOptions; the support fragment
                // call omits them.
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        public IntentBuilder_ studentName(String studentName) {
            // Stores the name under the key that injectExtras_ reads, so the launched activity
            // sees it in studentName.
            return super.extra(CommentListActivity_.STUDENT_NAME_EXTRA, studentName);
        }

        public IntentBuilder_ studentId(String studentId) {
            return super.extra(CommentListActivity_.STUDENT_ID_EXTRA, studentId);
        }
    }

    /**
     * One comment row: a view that inflates list_item_comment into itself and wires its views to
     * the click methods of CommentListActivity.Holder.
     */
    public static final class Holder_ extends CommentListActivity.Holder implements HasViews, OnViewChangedListener {
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards onFinishInflate so the row layout is inflated and bound once, even when both
         * build and the framework call it.
         */
        private boolean alreadyInflated_ = false;

        public static CommentListActivity.Holder build(Context context) {
            Holder_ instance_ = new Holder_(context);
            // A holder created in code is not inflated from XML, so onFinishInflate must be called
            // here to fill it.
            instance_.onFinishInflate();
            return instance_;
        }

        public Holder_(Context context) {
            super(context);
            // The constructor only registers the listener; views appear after onFinishInflate
            // inflates the layout.
            init_();
        }

        @Override
        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                // Passing this as root attaches the row's children to the holder, so findViewById
                // on the holder finds them.
                inflate(getContext(), R.layout.list_item_comment, this);
                // Triggers onViewChanged, which binds the row fields and listeners.
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder with its own notifier, then restores the previous one so other
            // components are unaffected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Field types must match the layout's views or the casts throw; ids missing from the
            // layout leave fields null.
            this.tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
            this.tv_content_s = (TextView) hasViews.internalFindViewById(R.id.tv_content_s);
            this.tv_content_l = (TextView) hasViews.internalFindViewById(R.id.tv_content_l);
            this.tv_creator = (TextView) hasViews.internalFindViewById(R.id.tv_creator);
            this.tv_date = (TextView) hasViews.internalFindViewById(R.id.tv_date);
            this.iv_spinner = (ImageView) hasViews.internalFindViewById(R.id.iv_spinner);
            this.iv_edit = (ImageView) hasViews.internalFindViewById(R.id.iv_edit);
            this.iv_delete = (ImageView) hasViews.internalFindViewById(R.id.iv_delete);
            // Each click handler is attached only if its view was found, so a layout missing a
            // view simply loses that action.
            if (this.iv_edit != null) {
                this.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.iv_edit();
                    }
                });
            }
            if (this.iv_delete != null) {
                this.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.iv_delete();
                    }
                });
            }
            if (this.tv_content_s != null) {
                this.tv_content_s.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.tv_content_s();
                    }
                });
            }
            if (this.tv_content_l != null) {
                this.tv_content_l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.tv_content_l();
                    }
                });
            }
            if (this.iv_spinner != null) {
                this.iv_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Holder_.this.iv_spinner();
                    }
                });
            }
        }
    }
}
