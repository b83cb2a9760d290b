/*
 * Subclass of MessengerBaseGridViewDetailActivity that supplies its dependencies, view bindings,
 * broadcast receivers and thread dispatch before the parent's code runs. onCreate puts this
 * activity's own view-change notifier in place and lets init_ fetch the singletons and register
 * two receivers. It then runs the parent onCreate, where any setContentView call fires
 * onViewChanged to bind the back views. Several parent methods are overridden only to re-dispatch
 * them to the UI thread or to a background executor. The nested holders do the same binding for
 * inflated item layouts, and IntentBuilder_ starts this activity from a context or from either
 * kind of fragment.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.utils.Downloader_;

import java.util.ArrayList;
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

public final class MessengerBaseGridViewDetailActivity_ extends MessengerBaseGridViewDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ registers this activity, so the registration
        // lands on this activity's own notifier. The previous notifier is put back afterwards, so
        // later registrations elsewhere are not collected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the fields and receivers are already set when
        // the parent's onCreate, and any setContentView it calls, uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Each filter carries one action: initPopReceiver_ answers the first and
        // dismissPopReceiver_ the second.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        // Both registrations are undone in onDestroy; the register and unregister calls must stay
        // paired, because unregistering a receiver that was never registered throws.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the parent has installed the layout, so the lookups in onViewChanged
        // can find the new views.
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
     * Each overload returns a fresh builder; startForResult picks the starting component from
     * whichever source was given here.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored with putBean, since beans_ starts empty
        // for each activity instance.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // rl_back stays null if the layout lacks that id. The click listener is attached only when
        // iv_back exists, and a tap calls the parent's iv_back().
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back));
        {
            View view = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }
                }
                );
            }
        }
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerBaseGridViewDetailActivity_.this.initPop(intent);
        }
    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MessengerBaseGridViewDetailActivity_.this.dismissPop();
        }
    };

    @Override
    public void onDestroy() {
        // Undoes the two registerReceiver calls from init_ before the parent tears down.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }


    @Override
    public void setNFC() {
        // The parent's setNFC is posted to the UI thread with zero delay, so callers on any thread
        // can use this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MessengerBaseGridViewDetailActivity_.super.setNFC();
            }
        }, 0);
    }


    @Override
    protected void initFileDirs() {
        // The parent's initFileDirs runs on a background executor and this call returns at once,
        // so its work may not be finished on return. A Throwable is handed to the default
        // uncaught-exception handler instead of dying silently on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessengerBaseGridViewDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


    @Override
    public void initNFC() {
        // Same background dispatch and error forwarding as initFileDirs, applied to the parent's
        // initNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessengerBaseGridViewDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Item view that inflates homework_item1 into itself and binds the picture, voice and time
     * views. build() is the way to create it, because it calls onFinishInflate, and that is where
     * the layout gets inflated.
     */
    public static final class Holder_File_Item_
            extends MessengerBaseGridViewDetailActivity.Holder_File_Item
            implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps the layout from being inflated a second time when the framework also calls
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


        public Holder_File_Item_(Context context) {
            super(context);
            init_();
        }

        public static MessengerBaseGridViewDetailActivity.Holder_File_Item build(Context context) {
            Holder_File_Item_ instance = new Holder_File_Item_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The notifier fires only after inflation, so onViewChanged finds the new
                // children.
                inflate(getContext(), com.cybenia.sc.R.layout.homework_item1, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The same notifier swap as in the activity, so this holder registers only on its own
            // notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            util = AndroidUtil_.getInstance_(getContext());
            downloader = Downloader_.getInstance_(getContext(), null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_pic = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_pic));
            iv_voice = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_voice));
            tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
            rl_voice_content = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_voice_content));
            rl_pic_content = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_pic_content));
        }

    }

    /**
     * Item view for homework_item2 with the same build-and-inflate-once steps. It also sends
     * showFileList and openfile to the UI thread and downLoadVoice to a background executor.
     */
    public static final class Holder_File_
            extends MessengerBaseGridViewDetailActivity.Holder_File
            implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


        public Holder_File_(Context context) {
            super(context);
            init_();
        }

        public static MessengerBaseGridViewDetailActivity.Holder_File build(Context context) {
            Holder_File_ instance = new Holder_File_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.homework_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            util = AndroidUtil_.getInstance_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            gv_file = ((GridView) hasViews.internalFindViewById(com.cybenia.sc.R.id.gv_file));
            iv_pic = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_pic));
            iv_voice = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_voice));
            rl_voice = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_voice));
            tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
            recyclerView_file_main = ((RecyclerView) hasViews.internalFindViewById(com.cybenia.sc.R.id.recyclerView_file_main));
            re_recycl = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.re_recycl));
        }

        @Override
        void showFileList(final ArrayList<File> filesPath) {
            // The list reference is captured, so changes made to it before the posted task runs
            // are seen by the parent method.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder_File_.super.showFileList(filesPath);
                }
            }, 0);
        }


        @Override
        void openfile(final java.io.File file) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Holder_File_.super.openfile(file);
                }
            }, 0);
        }


        @Override
        void downLoadVoice(final String url) {
            // Runs the parent's download off the calling thread. Errors go to the default
            // uncaught-exception handler, as in the activity's background overrides.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        Holder_File_.super.downLoadVoice(url);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
        }

    }

    /**
     * Builds the intent that targets this activity and remembers which fragment, if any, should
     * start it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerBaseGridViewDetailActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The context comes from the fragment's activity, and the fragment is kept so that
            // results are delivered back to it.
            super(fragment.getActivity(), MessengerBaseGridViewDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessengerBaseGridViewDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context.
            // A context that is not an Activity cannot receive results, so there the activity is
            // started without a request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context instanceof Activity)) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
