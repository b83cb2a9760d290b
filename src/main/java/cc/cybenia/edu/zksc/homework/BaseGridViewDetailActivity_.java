/*
 * Wraps BaseGridViewDetailActivity with wiring that runs around the normal lifecycle: onCreate
 * first fills the shared utility fields and registers two broadcast receivers, then the parent's
 * onCreate runs, and any setContentView call triggers onViewChanged to bind views and the back
 * click. Broadcasts open or close the picture/voice popup through initPop and dismissPop until
 * onDestroy unregisters them. setNFC is moved onto the UI thread, while initFileDirs and initNFC
 * run in the background. Two nested holder views inflate their own item layouts and bind their
 * child views the same way, and IntentBuilder_ starts this screen from a context or a fragment.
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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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

public final class BaseGridViewDetailActivity_
    extends BaseGridViewDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that this instance's setContentView overrides fire. onViewChanged is registered
     * with it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-class bean store behind getBean/putBean. It holds one object per Class key, and a later
     * put replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Any broadcast matching intentFilter1_ passes its Intent to initPop while the receiver is
     * registered, between onCreate and onDestroy.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    }
    ;

    private final IntentFilter intentFilter2_ = new IntentFilter();

    /**
     * Any broadcast matching intentFilter2_ calls dismissPop. Its action string belongs to the
     * pager adapter, so that adapter can close the popup here.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one, so the registration in
        // init_ attaches onViewChanged to onViewChangedNotifier_. The old notifier is put back
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the utility fields and receivers already exist when the
        // parent's onCreate uses them or sets its content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills both field pairs, myApplication/myApp and androidUtils/util, from the same getInstance
     * calls. The Downloader gets a null second argument. It then registers the popup receivers,
     * which onDestroy must unregister.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    /**
     * Each setContentView variant fires the notifier after the view is set, so onViewChanged can
     * find the new views. Calling it again binds them again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * These three factory methods pick which IntentBuilder_ constructor, and so which start path
     * in startForResult, is used.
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

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> classz) {
        return ((T) beans_.get(classz));
    }

    @Override
    public<T> void putBean(Class<T> classz, T bean) {
        beans_.put(classz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast fails with a ClassCastException if rl_back is not a RelativeLayout. If the
        // layout lacks the id, rl_back is set to null.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back));
        View view_iv_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
        // The click handler is attached only when the layout contains iv_back. A tap then calls
        // the parent's iv_back().
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed before the parent's teardown, pairing the registrations in
        // init_. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the parent's setNFC to the UI thread with an empty id and zero delay. Callers
        // therefore get control back before it has necessarily run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewDetailActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // The parent's initFileDirs runs on BackgroundExecutor's worker thread. Any Throwable is
        // handed to the default uncaught-exception handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Same background pattern as initFileDirs. The parent's initNFC must not touch views
        // directly, since it runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent that targets this class. It remembers at most one fragment, and
     * startForResult uses it to decide who launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseGridViewDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read at construction, so a fragment not yet attached gives a null
            // context to the builder.
            super(fragment.getActivity(), BaseGridViewDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseGridViewDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order: support fragment first, then platform fragment, then an Activity
            // context. Only a plain non-Activity context ignores requestCode and launches with
            // startActivity, so no result comes back.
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

    }

    /**
     * Item view for a single picture or voice entry, inflated from homework_item1.
     */
    public static final class Holder_File_Item_
        extends BaseGridViewDetailActivity.Holder_File_Item
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice: build calls onFinishInflate itself, and the framework
         * calls it again when the view is declared in XML.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_File_Item_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating the view in code does not trigger onFinishInflate, so build calls it to inflate
         * the layout and bind the fields before returning.
         */
        public static BaseGridViewDetailActivity.Holder_File_Item build(Context context) {
            BaseGridViewDetailActivity_.Holder_File_Item_ instance = new BaseGridViewDetailActivity_.Holder_File_Item_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.homework_item1, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registration briefly targets this view's own notifier, then restores the previous
            // one, so an enclosing activity's notifier is not disturbed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            util = AndroidUtil_.getInstance_(getContext());
            downloader = Downloader_.getInstance_(getContext(), null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Each field becomes null when its id is absent from the inflated layout. A wrong
            // widget type throws ClassCastException.
            iv_pic = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_pic));
            iv_voice = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_voice));
            tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
            rl_voice_content = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_voice_content));
            rl_pic_content = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_pic_content));
        }

    }

    /**
     * Container view inflated from homework_item2. It binds a GridView plus picture, voice and
     * time views, and only util is set from the injected helpers.
     */
    public static final class Holder_File_
        extends BaseGridViewDetailActivity.Holder_File
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_File_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same construction contract as Holder_File_Item_.build: the layout and view fields are
         * ready once this returns.
         */
        public static BaseGridViewDetailActivity.Holder_File build(Context context) {
            BaseGridViewDetailActivity_.Holder_File_ instance = new BaseGridViewDetailActivity_.Holder_File_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflates homework_item2 into this view once, then notifies so onViewChanged binds
            // gv_file and the other children.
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
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // gv_file is the only GridView bound here. Code that fills it must run after the
            // inflation in onFinishInflate.
            gv_file = ((GridView) hasViews.internalFindViewById(com.cybenia.sc.R.id.gv_file));
            iv_pic = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_pic));
            iv_voice = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_voice));
            rl_voice = ((RelativeLayout) hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_voice));
            tv_time = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time));
        }

    }

}
