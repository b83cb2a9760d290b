/*
 * Subclass of PhotoListActivity that supplies the wiring its parent depends on. In onCreate it
 * creates the preference, application, utility and HTTP service objects and reads the classId and
 * className extras. When the content view is set, it looks up the views, attaches the click
 * handlers and calls afterView. Overridden parent methods are re-posted either to the main thread
 * through UiThreadExecutor or to a worker through BackgroundExecutor, so callers return at once
 * and the parent's body runs later. IntentBuilder_ builds the launching intent, and Holder_
 * inflates and binds one item_photolist row.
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
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Classalbum;
import cc.cybenia.edu.zksc.entity.EditPicEvent;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.view.CustomizedProgressBar;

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
import org.springframework.http.ResponseEntity;

/**
 * Also acts as a BeanHolder and as both the source and the listener of view-changed notifications
 * for its own layout.
 */
public final class PhotoListActivity_ extends PhotoListActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public final static String CLASS_ID_EXTRA = "classId";
    public final static String CLASS_NAME_EXTRA = "className";
    /**
     * Collects the listeners registered while it is the current notifier; notifyViewChanged then
     * calls their onViewChanged, which here is this activity's own.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean returns null for any class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public PhotoListActivity_() {
    }

    /**
     * Order matters here. This notifier is made current so that the registration inside init_
     * lands on it. init_ runs before super.onCreate so every field exists when the parent's
     * onCreate runs. The previous notifier is then restored so that nothing created later
     * registers here by mistake.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setContentView is overridden, this call fires onViewChanged, which binds the
        // views and ends in afterView; any view use before this point sees null fields.
        this.setContentView(R.layout.activity_photo_list);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Fills the parent's injected fields. myPrefs and prefs get two separate MyPrefs_ objects, and
     * the three application fields each come from MyApplication_.getInstance(). Extras are read
     * before the services are built.
     */
    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new MyPrefs_(this);
        this.prefs = new MyPrefs_(this);
        // Works only because onCreate has made onViewChangedNotifier_ current; called elsewhere,
        // the listener would attach to some other notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.pictureUtil = PictureUtil_.getInstance_(this);
        this.injectExtras_();
        this.services = new StudentService_(this);
        this.upLoadSevice = new UpLoadSevice_(this);
        this.service = new JXGYService_(this);
    }

    /**
     * Each setContentView variant notifies only after super has installed the views, so the
     * lookups in onViewChanged can find them; setting the content again rebinds every field and
     * runs afterView again.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotoListActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoListActivity_.IntentBuilder_(context);
    }

    public static PhotoListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PhotoListActivity_.IntentBuilder_(fragment);
    }

    public static PhotoListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PhotoListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast; a value put under one class and read as another would fail only where it is
     * used.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Runs after every setContentView. An id missing from the layout leaves its field null and
     * skips its listener; afterView comes last so it can rely on every lookup having been done.
     */
    public void onViewChanged(HasViews hasViews) {
        this.listView = (PullToRefreshListView)hasViews.internalFindViewById(R.id.listView);
        this.progress = (CustomizedProgressBar)hasViews.internalFindViewById(R.id.progress);
        this.re_loading = (RelativeLayout)hasViews.internalFindViewById(R.id.re_loading);
        this.iv_uoload = (ImageView)hasViews.internalFindViewById(R.id.iv_uoload);
        this.tv_title_name = (TextView)hasViews.internalFindViewById(R.id.tv_title_name);
        this.tv_hint = (TextView)hasViews.internalFindViewById(R.id.tv_hint);
        this.tv_manager = (TextView)hasViews.internalFindViewById(R.id.tv_manager);
        this.tv_delete = (TextView)hasViews.internalFindViewById(R.id.tv_delete);
        this.tv_size = (TextView)hasViews.internalFindViewById(R.id.tv_size);
        this.tv_m = (TextView)hasViews.internalFindViewById(R.id.tv_m);
        this.re_nophoto = (RelativeLayout)hasViews.internalFindViewById(R.id.re_nophoto);
        // The back view is not kept in a field; it is looked up only to hang the click handler on
        // it.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (this.tv_delete != null) {
            this.tv_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PhotoListActivity_.this.tv_delete();
                }
            });
        }

        if (this.tv_manager != null) {
            this.tv_manager.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PhotoListActivity_.this.tv_manager();
                }
            });
        }

        if (this.iv_uoload != null) {
            this.iv_uoload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PhotoListActivity_.this.iv_uoload();
                }
            });
        }

        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PhotoListActivity_.this.iv_back();
                }
            });
        }

        this.afterView();
    }

    /**
     * Only keys that are present overwrite the fields. An intent with no extras, or without one of
     * the keys, leaves the earlier value in place, which is null on first creation. The key
     * strings match CLASS_ID_EXTRA and CLASS_NAME_EXTRA.
     */
    private void injectExtras_() {
        Intent intent_ = this.getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("classId")) {
                this.classId = extras_.getString("classId");
            }

            if (extras_.containsKey("className")) {
                this.className = extras_.getString("className");
            }
        }

    }

    /**
     * A replacement intent re-reads classId and className, but views and data are not rebound
     * here, so the screen keeps showing the old class until something reloads it.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Each UI wrapper hands the parent's body to UiThreadExecutor with an empty id and zero delay.
     * The PhotoListActivity_.super call inside the runnable reaches the parent's code rather than
     * recursing into this override.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * The arguments are final so the runnable captures them; the parent sees the values as they
     * were at call time.
     */
    void setName(final Result model, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setName(model, position);
            }
        }, 0L);
    }

    void setStatu(final int temp, final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setStatu(temp, show);
            }
        }, 0L);
    }

    void setProgressBar(final float i) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setProgressBar(i);
            }
        }, 0L);
    }

    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    /**
     * Lets background work pass a server response into view updates, which must happen on the main
     * thread.
     */
    void setNodata(final ResponseEntity<Classalbum> result, final boolean isEmpty) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setNodata(result, isEmpty);
            }
        }, 0L);
    }

    void setDeleteType() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setDeleteType();
            }
        }, 0L);
    }

    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.clearData();
            }
        }, 0L);
    }

    void setLoadingGone() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setLoadingGone();
            }
        }, 0L);
    }

    /**
     * Like the other wrappers, it returns before the loading state actually changes, so callers
     * must not read the views right after calling it.
     */
    void setLodingState(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                PhotoListActivity_.super.setLodingState(isShow);
            }
        }, 0L);
    }

    /**
     * Each background wrapper queues the parent's body as a BackgroundExecutor task with empty id
     * and serial and zero delay. An empty serial does not make tasks wait for one another, so
     * these calls may overlap. Any Throwable goes to the default uncaught exception handler,
     * because the caller has already returned and cannot catch it.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void getPicSize() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.getPicSize();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void addPic() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.addPic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * model and position are captured as passed; if the list changes before the task runs,
     * position may no longer match the row.
     */
    void examineImage(final Result model, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.examineImage(model, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    void delePic() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.delePic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Double hand-off: the runnable is given to the parent's runInBackgroundThread, and that call
     * itself already runs on a worker thread.
     */
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * size is captured by value, so later changes to the caller's count do not reach this task.
     */
    void checkTotalSize(final int size) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.checkTotalSize(size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Each call makes its own task, so several uploads may run at once with no order among them.
     */
    void reqUploadPic(final String path, final int where, final int i) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.reqUploadPic(path, where, i);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * The event object is shared with the caller, not copied, so changes made to it before the
     * task runs will be seen.
     */
    void updateName(final EditPicEvent model) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    PhotoListActivity_.super.updateName(model);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Remembers the fragment it was built from so that startForResult can route the result back to
     * that fragment rather than to its activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PhotoListActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's hosting activity as context; Fragment.getActivity() is null
            // while the fragment is detached.
            super(fragment.getActivity(), PhotoListActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoListActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Launch route, first match wins: support fragment, then platform fragment, then an
         * Activity context, else a plain startActivity. On the last route requestCode is dropped
         * and no result comes back. The support-fragment route also leaves out lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            // Returned on every route, so callers can chain actions on the launching context.
            return new PostActivityStarter(this.context);
        }

        /**
         * Uses the same key that injectExtras_ reads, so the value becomes the activity's classId
         * field.
         */
        public PhotoListActivity_.IntentBuilder_ classId(String classId) {
            return super.extra("classId", classId);
        }

        public PhotoListActivity_.IntentBuilder_ className(String className) {
            return super.extra("className", className);
        }
    }

    /**
     * Row view for the photo list. It binds its own child views from item_photolist through a
     * private notifier, in the same way the activity binds its screen.
     */
    public static final class Holder_ extends Holder implements HasViews, OnViewChangedListener {
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            this.init_();
        }

        /**
         * A view built in code never gets onFinishInflate from the framework, so build calls it
         * directly to inflate the layout and bind the fields.
         */
        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * The flag makes inflation happen only once even if onFinishInflate runs twice, once from
         * build and once from a layout inflater; super is called on every pass.
         */
        public void onFinishInflate() {
            if (!this.alreadyInflated_) {
                this.alreadyInflated_ = true;
                // Passing this as the root attaches the row layout's children directly to this
                // holder, so findViewById on the holder finds them.
                inflate(this.getContext(), R.layout.item_photolist, this);
                this.onViewChangedNotifier_.notifyViewChanged(this);
            }

            super.onFinishInflate();
        }

        /**
         * Registers on its own notifier only for the span of the registration, then restores the
         * previous one, so that an activity already being set up keeps receiving its own
         * notifications.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return this.findViewById(id);
        }

        /**
         * Binds only the fields and attaches no listeners; any id missing from item_photolist
         * leaves its field null.
         */
        public void onViewChanged(HasViews hasViews) {
            this.tv_time = (TextView)hasViews.internalFindViewById(R.id.tv_time);
            this.iv_select = (ImageView)hasViews.internalFindViewById(R.id.iv_select);
            this.recyclerview = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerview);
        }
    }
}
