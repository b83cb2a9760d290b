/*
 * Wires the dormitory screen activity and its list-row view into the AndroidAnnotations runtime.
 * It fills injected fields, reads the clazzId extra, binds views and click handlers once a layout
 * is set, and moves selected superclass methods onto the main thread or a background thread.
 * onCreate fills fields and registers the activity for view notification before the superclass
 * runs. Its later setContentView call then fires onViewChanged, which binds views and ends by
 * calling afterView. IntentBuilder_ builds the launching intent carrying the clazzId extra that
 * injectExtras_ later reads back, and Holder_ does the same inflation and binding for one row of
 * the list.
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
import org.json.JSONObject;

public final class ClassDromitoryActivity_
    extends ClassDromitoryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.clazzId, which writes the extra, and injectExtras_, which reads
     * it, so sender and receiver agree as long as both use this constant.
     */
    public final static String CLAZZ_ID_EXTRA = "clazzId";
    /**
     * Notifier private to this activity; init_ registers the activity on it, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on it rather than on whatever notifier was active; the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields and the clazzId extra are filled before super.onCreate, so superclass code
        // running during onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier swap is undone; the override below still fires this activity's
        // own notifier, which calls onViewChanged to bind views and then afterView.
        setContentView(R.layout.activity_class_dormitory);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        myPrefs1 = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is in place, so onViewChanged runs again on
        // every content change and rebinds all view fields and listeners.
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
     * Entry point for callers: for example intent(context).clazzId(7) yields an intent whose extra
     * injectExtras_ turns into clazzId 7 in the new activity.
     */
    public static ClassDromitoryActivity_.IntentBuilder_ intent(Context context) {
        return new ClassDromitoryActivity_.IntentBuilder_(context);
    }

    public static ClassDromitoryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassDromitoryActivity_.IntentBuilder_(fragment);
    }

    public static ClassDromitoryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassDromitoryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the current layout, which is why the
        // listener blocks below test for null before attaching.
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        additional_recording_tv = ((TextView) hasViews.internalFindViewById(R.id.additional_recording_tv));
        select_tv = ((TextView) hasViews.internalFindViewById(R.id.select_tv));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        all_select_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.all_select_ll));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        // Clicks are forwarded to superclass methods of the same name; the clicked view itself is
        // not passed on.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassDromitoryActivity_.this.iv_back();
                }

            });
        }
        if (select!= null) {
            select.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassDromitoryActivity_.this.select();
                }

            });
        }
        if (select_tv!= null) {
            select_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassDromitoryActivity_.this.select_tv();
                }

            });
        }
        if (additional_recording_tv!= null) {
            additional_recording_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassDromitoryActivity_.this.additional_recording_tv();
                }

            });
        }
        // Called last so afterView can rely on every view field above being assigned; it runs once
        // per content change.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras, so both that case and a missing key
        // leave clazzId at its current value rather than resetting it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                // Bundle.getInt yields 0 if the stored value is not an int, so the extra must be
                // put as an int, as IntentBuilder_.clazzId does.
                clazzId = extras_.getInt(CLAZZ_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here lets a replacement intent update clazzId; views are not rebound
        // and afterView is not rerun.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The superclass body is posted to the main thread, so this returns before it runs and may
        // be called from any thread; the same holds for every UI-thread override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.runInUIThread(runnable);
            }

        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.getNetDataErr();
            }

        }, 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.setInHaveNetWork();
            }

        }, 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.clearData();
            }

        }, 0);
    }

    @Override
    void setHintView(final int what, final int data, final int visb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.setHintView(what, data, visb);
            }

        }, 0);
    }

    @Override
    void setText(final JSONObject jsonData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.setText(jsonData);
            }

        }, 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassDromitoryActivity_.super.setHintText();
            }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // The superclass work runs on a background thread and the call returns at once; any
        // Throwable is handed to the default uncaught-exception handler, as in the other
        // background overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassDromitoryActivity_.super.initFileDirs();
                } catch (Throwable e) {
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
                    ClassDromitoryActivity_.super.initNFC();
                } catch (Throwable e) {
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
                    ClassDromitoryActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Per-activity bean registry keyed by class, holding at most one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Returns null for a class never put; the unchecked cast relies on putBean having stored a
        // matching type.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    /**
     * Builds the intent that opens this activity; the fragment constructors keep the fragment so a
     * result comes back to it rather than to its host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassDromitoryActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassDromitoryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Context is taken from the fragment's host activity at construction time.
            super(fragment.getActivity(), ClassDromitoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassDromitoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // Returned so the caller can chain further actions on the same context.
            return new PostActivityStarter(context);
        }

        public ClassDromitoryActivity_.IntentBuilder_ clazzId(int clazzId) {
            // Stores the value as an int under CLAZZ_ID_EXTRA and returns this builder for
            // chaining.
            return super.extra(CLAZZ_ID_EXTRA, clazzId);
        }

    }

    /**
     * Row view for the dormitory list: it inflates item_classdormitory into itself and binds the
     * row's child views.
     */
    public static final class Holder_
        extends ClassDromitoryActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the row layout twice, since onFinishInflate can be reached both
         * from build and from XML inflation.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory for rows created in code: no XML inflation calls onFinishInflate for them, so it
         * is called here to inflate and bind.
         */
        public static ClassDromitoryActivity.Holder build(Context context) {
            ClassDromitoryActivity_.Holder_ instance = new ClassDromitoryActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this as root adds the row layout as children of the holder
                // itself.
                inflate(getContext(), R.layout.item_classdormitory, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook runs on every call, even when inflation is skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in the holder's notifier only long enough to register itself, then restores
            // the previous one so an enclosing registration is not disturbed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only assigns fields; no click handlers and no after-view hook are set up for rows.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_stau = ((TextView) hasViews.internalFindViewById(R.id.tv_stau));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
            iv_address = ((ImageView) hasViews.internalFindViewById(R.id.iv_address));
            select = ((ImageView) hasViews.internalFindViewById(R.id.select));
            iv_additional = ((ImageView) hasViews.internalFindViewById(R.id.iv_additional));
            tv_Temperature = ((ImageView) hasViews.internalFindViewById(R.id.tv_Temperature));
        }

    }

}
