/*
 * Adds view binding, helper setup and thread dispatch to the feedback chat screen, using
 * AndroidAnnotations. During onCreate the activity fills its helper fields. Once the layout is
 * set, the view notifier calls onViewChanged, which looks up widgets, attaches click handlers and
 * then runs afterViews. Overridden methods such as showData or addMsg do not run their work at
 * once: each wraps the superclass method in a task queued on the main thread or on
 * BackgroundExecutor, so callers return before the work happens. IntentBuilder_ launches this
 * screen from a context or from either kind of fragment, and the three row holders inflate their
 * own item layouts and bind their children in the same notifier-driven way.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Feedback;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.view.CircleImageView;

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
 * Stores beans in beans_ and plays both roles in view binding: it supplies views (HasViews) and
 * receives the change notification that binds them (OnViewChangedListener).
 */
public final class FeedbackActivity_ extends FeedbackActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This activity's own notifier. onCreate makes it the current one so that init_ registers this
     * activity on it, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry keyed by class. HashMap.get means getBean returns null for a
     * class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registerOnViewChangedListener in init_ attaches to whichever notifier is
        // current, so this activity's notifier is swapped in first. The previous one is put back
        // after super.onCreate, leaving other components' binding unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the prefs, application, utility and service fields
        // are already set if the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires the notifier and so runs
        // onViewChanged and then afterViews. Every widget field stays null until this line.
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets registered listeners resolve ids against this activity's content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Registers on the notifier swapped in by onCreate. Calling init_ from anywhere else would
        // register on whatever notifier is current at that moment.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Two pairs of fields get the same object: myApplication and app both receive the
        // application instance, and androidUtils and util both receive the AndroidUtil_ instance
        // returned for this activity.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // A new upload service is built for each activity instance, constructed with this activity
        // as its context.
        service = new UpLoadSevice_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every layout change fires the notifier, a second setContentView call re-assigns
        // the widget fields, attaches fresh click handlers and runs afterViews again.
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
     * Each intent overload returns a builder whose target class is FeedbackActivity_, so launches
     * go to this wired subclass rather than to the plain activity.
     */
    public static FeedbackActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackActivity_.IntentBuilder_(context);
    }

    public static FeedbackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FeedbackActivity_.IntentBuilder_(fragment);
    }

    public static FeedbackActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FeedbackActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // The cast is unchecked and returns null when nothing was put for clazz.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup result is cast to the field's widget type. An id missing from the layout
        // leaves its field null.
        chatList = (ListView) hasViews.internalFindViewById(R.id.chatList);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        ll_chatlist_parent = (LinearLayout) hasViews.internalFindViewById(R.id.ll_chatlist_parent);
        chatInput = (EditText) hasViews.internalFindViewById(R.id.chatInput);
        send = (TextView) hasViews.internalFindViewById(R.id.send);
        rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        // The three click targets are fetched as plain View and null-checked, so a layout without
        // one of them simply gets no handler for it.
        View view_rl_select = hasViews.internalFindViewById(R.id.rl_select);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_fl = hasViews.internalFindViewById(R.id.fl);
        if (view_rl_select!= null) {
            view_rl_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_select();
                }
            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_fl!= null) {
            view_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fl();
                }
            });
        }
        // afterViews runs last, after every widget field above is assigned and every click handler
        // is attached.
        afterViews();
    }


    @Override
    public void setNFC() {
        // Queues the superclass setNFC on the main thread with zero delay. It can be called from
        // any thread and returns before the work runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void setPop() {
        // Uses the same main-thread dispatch but with a 500 ms delay, so the superclass setPop
        // runs half a second after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.setPop();
            }
        }, 500);
    }

    @Override
    void showProgress(final boolean flag) {
        // flag is captured as a final, so the queued task uses the value passed at call time even
        // if the call is repeated.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.showProgress(flag);
            }
        }, 0);
    }

    @Override
    void showData() {
        // Widget updates in the superclass showData run on the main thread, whichever thread calls
        // this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.showData();
            }
        }, 0);
    }

    @Override
    void notifyData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.notifyData();
            }
        }, 0);
    }

    @Override
    void addPicMsg(final String pic, final int id) {
        // pic and id are captured at call time and handed to the superclass method on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FeedbackActivity_.super.addPicMsg(pic, id);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass directory setup on a BackgroundExecutor thread. This call returns
        // immediately, so code right after it cannot assume the directories exist yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Every Throwable, errors included, is caught and forwarded to the default
                // uncaught-exception handler. A failure therefore surfaces as it would on an
                // ordinary thread instead of ending silently inside the executor.
                try {
                    FeedbackActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // Runs the superclass NFC setup off the main thread and returns at once. Failures follow
        // the same handler path as in initFileDirs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getListData() {
        // Loads the list off the main thread, so any screen update it causes must go through the
        // main-thread methods above, such as showData or notifyData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.getListData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addMsg(final String content, final String pic, final int id) {
        // addMsg returns before the message is added. content, pic and id are captured as finals
        // at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.addMsg(content, pic, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void remove(final Feedback msg) {
        // msg, the feedback to delete, is captured when remove is called but used later on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.remove(msg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadPic(final String picPath, final int id) {
        // picPath and id are captured at call time. The superclass upload runs on a background
        // thread, so the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedbackActivity_.super.uploadPic(picPath, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Holds at most one of the two fragment kinds. Which constructor was used decides how
     * startForResult launches the screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a fragment that is not attached, so only build this while
            // the fragment is attached.
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launchers are tried in this order: support fragment, then platform fragment, then an
            // Activity context, and the result returns to whichever one launched. The
            // support-fragment path passes no options, so lastOptions is dropped there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored and the screen is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Row view for one kind of feedback item. The constructor registers the binder but inflates
     * nothing; build() returns an instance that is already inflated and bound.
     */
    public static final class Holder0_
        extends FeedbackActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops a repeated onFinishInflate call, whether from build() or from the framework when
         * the view comes from XML, from inflating feedback_item0 a second time.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        public static FeedbackActivity.Holder0 build(Context context) {
            FeedbackActivity_.Holder0_ instance = new FeedbackActivity_.Holder0_(context);
            // Calling onFinishInflate directly inflates feedback_item0 into this view and binds
            // the child fields before the instance is returned.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The item layout is inflated with this view as its parent, so its widgets become
                // children of the holder and findViewById can reach them.
                inflate(getContext(), R.layout.feedback_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook runs on every call, and on the first call it runs after binding.
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier swap makes the static registration attach this holder to its own
            // notifier. Restoring the previous notifier afterwards keeps an enclosing activity's
            // binding intact.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            content = (TextView) hasViews.internalFindViewById(R.id.content);
            time = (TextView) hasViews.internalFindViewById(androidx.media.R.id.time);
            userpic = (CircleImageView) hasViews.internalFindViewById(R.id.userpic);
            receiveIamge = (ImageView) hasViews.internalFindViewById(R.id.receiveIamge);
            // Long-click handlers are attached only to views present in the layout. Each handler
            // returns true, which consumes the long press so no click follows.
            if (content!= null) {
                content.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder0_.this.content();
                        return true;
                    }
                });
            }
            if (receiveIamge!= null) {
                receiveIamge.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder0_.this.receiveIamge();
                        return true;
                    }
                });
            }
        }

        @Override
        void showDialogForContent() {
            // The superclass dialog appears on the main thread 300 ms after the call.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder0_.super.showDialogForContent();
                }
            }, 300);
        }

        @Override
        void showDialogForImage() {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder0_.super.showDialogForImage();
                }
            }, 300);
        }

    }

    /**
     * Follows the same inflate-once and bind pattern as Holder0_ but with feedback_item1. Only
     * image gets a long-click handler, and showDialog is delayed 300 ms on the main thread.
     */
    public static final class Holder1_
        extends FeedbackActivity.Holder1
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        public static FeedbackActivity.Holder1 build(Context context) {
            FeedbackActivity_.Holder1_ instance = new FeedbackActivity_.Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.feedback_item1, this);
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
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = (TextView) hasViews.internalFindViewById(androidx.media.R.id.time);
            image = (ImageView) hasViews.internalFindViewById(R.id.image);
            userpic = (CircleImageView) hasViews.internalFindViewById(R.id.userpic);
            // sendStatus is bound here, but this class attaches no handler to it.
            sendStatus = (FrameLayout) hasViews.internalFindViewById(R.id.sendStatus);
            if (image!= null) {
                image.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder1_.this.image();
                        return true;
                    }
                });
            }
        }

        @Override
        void showDialog() {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder1_.super.showDialog();
                }
            }, 300);
        }

    }

    /**
     * Follows the same inflate-once and bind pattern as Holder0_ but with feedback_item2. Only
     * content gets a long-click handler, and its long press is consumed by returning true.
     */
    public static final class Holder2_
        extends FeedbackActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static FeedbackActivity.Holder2 build(Context context) {
            FeedbackActivity_.Holder2_ instance = new FeedbackActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.feedback_item2, this);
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
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = (TextView) hasViews.internalFindViewById(androidx.media.R.id.time);
            content = (TextView) hasViews.internalFindViewById(R.id.content);
            userpic = (CircleImageView) hasViews.internalFindViewById(R.id.userpic);
            sendStatus = (FrameLayout) hasViews.internalFindViewById(R.id.sendStatus);
            if (content!= null) {
                content.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Holder2_.this.content();
                        return true;
                    }
                });
            }
        }

        @Override
        void showDialog() {
            // The superclass dialog runs on the main thread after a 300 ms delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder2_.super.showDialog();
                }
            }, 300);
        }

    }

}
